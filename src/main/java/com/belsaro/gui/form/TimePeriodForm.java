/*
 * Provides a Swing panel for editing a list of time periods, shown as appointments on a resource
 * scheduler grid, with radio buttons that switch between four period views. Appointments live in a
 * shared LeaderScheduleModel, which is filled from three sources: scheduler clicks and dialogs, a
 * stored binary table chosen in a combo box, or a read through LeaderProtocol on a background Task
 * thread. getTimePeriodList turns the model back into a TimePeriodList, both for saving to a named
 * binary table and for Task's write path. The wait dialog field is shared between the event
 * thread, which creates it, and Task, which updates it and finally disposes of it. The panel also
 * listens for LoadBinary changes so that the combo box tracks the stored time period tables.
 */
package com.belsaro.gui.form;

import com.belsaro.app.Language;
import com.belsaro.binary.LoadBinary;
import com.belsaro.binary.LoadBinaryChangeListener;
import com.belsaro.gui.FormWaitDialog;
import com.belsaro.gui.FormWaitDialogInterface;
import com.belsaro.gui.scheduler.LeaderCategory;
import com.belsaro.gui.scheduler.LeaderComponentFactory;
import com.belsaro.gui.scheduler.LeaderPeriod;
import com.belsaro.gui.scheduler.LeaderResource;
import com.belsaro.gui.scheduler.LeaderScheduleModel;
import com.belsaro.gui.scheduler.PeriodDialog;
import com.belsaro.gui.scheduler.PeriodListener;
import com.belsaro.gui.scheduler.ResourceDialog;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.LeaderProtocolInterface;
import com.belsaro.leader.data.TimePeriod;
import com.belsaro.leader.data.TimePeriodList;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.thirdnf.resourceScheduler.Appointment;
import com.thirdnf.resourceScheduler.Resource;
import com.thirdnf.resourceScheduler.ScheduleListener;
import com.thirdnf.resourceScheduler.Scheduler;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.joda.time.LocalTime;

/**
 * Serves as the wait dialog's callback target and as a LoadBinary listener, so it must stay
 * registered for as long as the combo box should follow table changes.
 */
public class TimePeriodForm extends javax.swing.JPanel implements FormWaitDialogInterface, LoadBinaryChangeListener {

    private LeaderBuilder   _owner     = null;
    private LeaderScheduleModel _model = null;
    /**
     * Created on the event thread just before a Task starts; Task's callbacks write to it, and the
     * end of Task.run disposes of it and sets it back to null.
     */
    private FormWaitDialog waitDialog = null;
    /**
     * Holds the last started Task; a new read or write simply replaces the reference.
     */
    private Task                task;
    /**
     * Both add paths check count < 80, so the 81st appointment is refused with a message;
     * updateContents adds without this check.
     */
    private static final int MAX_RECORDS = 80;

    /**
     * initComponents must run first, because it creates _scheduler and periodCombo, which the
     * following lines use.
     */
    public TimePeriodForm(LeaderBuilder owner, TimeExceptionsForm tef) {
        initComponents();

        // Create a listener to handle creation of appointments on the schedule
        _scheduler.addScheduleListener(new ScheduleListener() {
            // Scheduler clicks arrive with the clicked resource, period and time, which prefill
            // the new period dialog.
            public void actionPerformed(Resource resource, int period, LocalTime time) {
                handleAddAppointment(resource, period, time);
            }
        });

        _owner = owner;
        _model = new LeaderScheduleModel(tef);

        LeaderComponentFactory componentFactory = new LeaderComponentFactory();
        componentFactory.setAppointmentListener(new PeriodListener() {
            public void handleClick(Appointment appointment, int clickCount) {
                // A single click only shows details in the side pane; any other click count opens
                // the edit dialog.
                if (clickCount == 1) {
                    handleAppointmentClick(appointment);
                } else {
                    handleAppointmentEdit(appointment);
                }
            }

            public void handleDelete(Appointment appointment) {
                // Removes the appointment straight from the model, with no confirmation or count
                // check.
                _model.deleteAppointment(appointment);
            }

            public void handleEdit(Appointment appointment) {
                handleAppointmentEdit(appointment);
            }
        });

        // Passing null means this form installs no listener for clicks on resources.
        componentFactory.setResourceListener(null);

        // The combo box is filled before the model is attached; showPeriod(0) then shows the first
        // period, matching the radio button that starts out selected.
        addComboData();
        _scheduler.setComponentFactory(componentFactory);
        _scheduler.setModel(_model);
        _scheduler.showPeriod(0);
        
        LoadBinary load = LoadBinary.getInstance();
        // Registration makes binaryChanged refresh or empty the combo box when stored tables
        // change.
        load.addLoadBinaryChangeListener(this);            
    }

    /** To prompt a list of all available time period object from binaries to combo box */
    private void addComboData(){
        LoadBinary load = LoadBinary.getInstance();
        String []periods = load.getTimePeriods();
        String []items = new String[periods.length + 1];
        items[0] = "   --   ";
        System.arraycopy(periods, 0, items, 1, periods.length);
        periodCombo.setModel(new DefaultComboBoxModel<String>(items));            
    }

    private void handleAppointmentClick(Appointment appointment) {
        StringBuilder stringBuilder = new StringBuilder();
        LocalTime startTime = appointment.getTime();
        // End time is start plus duration in minutes, for example 08:00 plus 90 gives 09:30; Joda
        // LocalTime arithmetic wraps, so 23:30 plus 60 shows 00:30.
        LocalTime endTime = appointment.getTime().plus(appointment.getDuration().toStandardMinutes());
        stringBuilder
                .append( Language.getString("INFO_ABOUT") ).append(appointment.getTitle())
                .append('\n').append( Language.getString("START_TIME") ).append(startTime.toString("HH:mm"))
                .append('\n').append( Language.getString("END_TIME") ).append(endTime.toString("HH:mm"))
                .append('\n');
        stringBuilder.append( Language.getString("FOR_RESOURCE") ).append(appointment.getResource());
        
        _detailsPane.setText(stringBuilder.toString());
    }

    /**
     * Only LeaderPeriod instances can be edited; anything else is logged to stderr and ignored. On
     * OK, the dialog's period replaces the matching one in the model.
     */
    public void handleAppointmentEdit(Appointment appointment) {
        if (!(appointment instanceof LeaderPeriod)) {
            System.err.println( Language.getString("CAN_T_EDIT_NON-EXAMPLE_APPOINTMENT") );
            return;
        }
        LeaderPeriod leaderPeriod = (LeaderPeriod) appointment;
        PeriodDialog dialog = new PeriodDialog(_owner, leaderPeriod, _model);
        dialog.setOkayListener(new PeriodDialog.IOkayListener() {
            public void handleOkay(LeaderPeriod appointment) {
                _model.updateAppointment(appointment);
            }
        });
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * Mirrors handleAppointmentEdit for resources: a non-LeaderResource is logged and skipped, and
     * on OK the model updates the resource. The row number passed to the listener is ignored.
     */
    public void handleResourceEdit(Resource resource) {
        if (!(resource instanceof LeaderResource)) {
            System.err.println( Language.getString("CAN_T_EDIT_A_NON-EXAMPLE_RESOURCE") );
            return;
        }
        LeaderResource leaderResource = (LeaderResource) resource;
        ResourceDialog dialog = new ResourceDialog(_owner, leaderResource);
        dialog.setOkayListener(new ResourceDialog.IOkayListener() {
            public void handleOkay(LeaderResource resource, int rowNumber) {
                _model.updateResource(resource);
            }
        });
        dialog.pack();
        dialog.setVisible(true);
    }

    private void handleAddResource() {
    }

    /**
     * idx is 0 to 3 from the radio buttons and is mapped through the model's TP table to the
     * scheduler's period value.
     */
    private void handleSelectTP(int idx){
        _scheduler.showPeriod( LeaderScheduleModel.TP[idx] );
    }

    /**
     * The target period comes from the selected radio button and falls back to TP[0]. The else-if
     * chain relies on the ButtonGroup allowing only one selection.
     */
    private void handleAddAppointment() {
        if ( _model.getNumberOfAppointments() < MAX_RECORDS ) {
            Integer period = LeaderScheduleModel.TP[0];
            if ( _tp02Radio.isSelected() )
                period = LeaderScheduleModel.TP[1];
            else
            if ( _tp03Radio.isSelected() )
                period = LeaderScheduleModel.TP[2];
            else
            if ( _tp04Radio.isSelected() )
                period = LeaderScheduleModel.TP[3];
            PeriodDialog dialog = new PeriodDialog(_owner, period, _model );
            dialog.setOkayListener(new PeriodDialog.IOkayListener() {
                public void handleOkay(LeaderPeriod appointment) {
                    _model.addAppointment(appointment);
                }
            });
            dialog.pack();
            dialog.setVisible(true);
        } else
            JOptionPane.showMessageDialog( null, Language.getString("REACHED_THE_MAXIMUM_NUMBER_OF_PERIODS"), "Leader Builder", JOptionPane.INFORMATION_MESSAGE );
    }

    /**
     * Same limit and dialog flow as the no-argument version, but the dialog is prefilled from the
     * scheduler cell that was clicked.
     */
    private void handleAddAppointment(Resource resource, int period, LocalTime dateTime) {
        if ( _model.getNumberOfAppointments() < MAX_RECORDS ) {
            PeriodDialog dialog = new PeriodDialog(_owner, resource, period, dateTime, _model);
            dialog.setOkayListener(new PeriodDialog.IOkayListener() {
                public void handleOkay(LeaderPeriod appointment) {
                    _model.addAppointment(appointment);
                }
            });
            dialog.pack();
            dialog.setVisible(true);
        } else
            JOptionPane.showMessageDialog( null, Language.getString("REACHED_THE_MAXIMUM_NUMBER_OF_PERIODS"), "Leader Builder", JOptionPane.INFORMATION_MESSAGE );
    }

    public void cancel() {
        LeaderProtocol.getInstance();
    }

    /**
     * Every appointment is cast to LeaderPeriod, so the model must hold only LeaderPeriod
     * instances or a ClassCastException is thrown. Duration is cut to whole minutes as an int.
     */
    public TimePeriodList getTimePeriodList(){
        List<TimePeriod> timePeriods = new ArrayList<TimePeriod>();
        List<Appointment> appointments = _model.getAppointments();
        for ( Appointment app : appointments ){
            TimePeriod   tp = new TimePeriod();
            LeaderPeriod lp = (LeaderPeriod)app;
            
            tp.setStartTime( app.getTime() );
            tp.setMinutes( (int) app.getDuration().getStandardMinutes() );
            tp.setDay( app.getDay() );
            tp.setTimePeriod( LeaderScheduleModel.getTimePeriod( app ) );
            
            LeaderCategory category = lp.getCategory();
            // The category identifier is stored as the valid week, the reverse of the
            // _model.getCategory(tp.getValidWeek()) lookup in updateContents.
            tp.setValidWeek( category.getIdentifier() );
            
            // tdOption is 0 by default, 1 for short and 2 for long; if both flags are set, 2 wins
            // because it is checked last.
            tp.setTdOption( 0 );
            if ( app.isShortTd() )
                tp.setTdOption( 1 );
            if ( app.isLongTd() )
                tp.setTdOption( 2 );
            
            timePeriods.add( tp );
        }
        return new TimePeriodList( timePeriods );
    }
    
    /**
     * Thread per la lettura e scrittura dei periodi sul leader
     */
    private class Task extends Thread implements LeaderProtocolInterface {

        /**
         * true makes run write the current model through the protocol; false, the default
         * constructor, reads periods into the form.
         */
        private boolean set = false;
        
        public Task() { 
        }

        public Task(boolean set) { 
            this.set = set;
        }
        
        public void run() {
            // Passing this registers the serial callbacks below for progress, messages and errors
            // during the transfer.
            final LeaderProtocol leaderProtocol = LeaderProtocol.getInstance(this);
            try {
                if ( set ){
                    // getTimePeriodList runs here on the worker thread, reading the model while
                    // the wait dialog is up.
                    TimePeriodList timePeriods = getTimePeriodList();
                    leaderProtocol.setTimePeriods(timePeriods);
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                        }
                    });
                }
                else { 
                    // A null result is reported as error code -2, separate from code 0, which is
                    // used for any thrown exception.
                    final TimePeriodList timePeriods = leaderProtocol.getTimePeriods();
                    if ( timePeriods != null ) {
                        
                        SwingUtilities.invokeLater( new Runnable() {
                            public void run() {
                                // Selecting the placeholder first means the combo box no longer
                                // names a stored table while data from the read is shown;
                                // updateContents then replaces all appointments.
                                if ( periodCombo.getItemCount() > 0 ) periodCombo.setSelectedIndex(0);
                                updateContents( timePeriods );
                            }
                        });
                    }
                    else
                        serialError(-2);
                                        
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                serialError(0);
            }
            
            // Reached after success, a null read or a caught exception, so the dialog is closed
            // after each run; it beeps, then disposes of and clears the shared field on the event
            // thread.
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    Toolkit.getDefaultToolkit().beep();
                    waitDialog.dispose();
                    waitDialog = null;
                }
            });
        }

        public void serialWaitCode() {
            // Unlike serialPortProgress, these message updates call waitDialog directly from the
            // protocol's calling thread.
            waitDialog.setMessage( Language.getString("INSERT_CODE") );
        }

        public void serialWarning(int warning) { }

        public void serialError(int code) {
             // Errors are passed to the owner frame, which decides how to show them.
             _owner.serialError(code);
        }

        public void serialStartRead(double total) {
            waitDialog.setMessage( Language.getString("READING_DATA") );
        }
        
        public void serialStartWrite(double total) {
            waitDialog.setMessage( Language.getString("WRITING_DATA") );
        }
        
        public void serialPortProgress(double current, double total) {
            // Skipping a zero total avoids dividing by zero before any size is known.
            if (total == 0) {
                return;
            }
            // The percentage truncates, for example 30 of 120 gives 25; Math.min below keeps it at
            // 100 or less if current runs past total.
            final int progress = (int) ((current / total) * 100);
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    waitDialog.updatProgress( Math.min(progress, 100) );
                }
            });
        }

    }
    
    /**
     * Clears the model first, so the list fully replaces what was shown. Each entry becomes a
     * LeaderPeriod with an empty title, its category found by valid week and its resource by day
     * and period.
     */
    public void updateContents( TimePeriodList timePeriods ){
        clearData();
        for ( TimePeriod tp : timePeriods.getTimePeriods() ){
            LeaderCategory category = _model.getCategory( tp.getValidWeek() );
            LeaderResource resource = LeaderScheduleModel.getResource( tp.getDay(), tp.getTimePeriod() );
            LeaderPeriod   period = LeaderPeriod.create( "", tp.getDay(), tp.getTimePeriod(), category, resource, tp.getStartTime(), tp.getMinutes(), tp.getTdOption() );
            _model.addAppointment( period );
        }                            
    }    
        
    /**
     * The Read button: opens the wait dialog centred on the owner, then starts a low-priority read
     * Task.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        waitDialog = new FormWaitDialog(_owner, this);
        Rectangle rect              = _owner.getBounds();
        Dimension dimension          = rect.getSize();
        
        // calcolo la posizione della finestra di dialogo
        int x = (int) ((dimension.getWidth() - waitDialog.getWidth()) / 2);
        int y = (int) ((dimension.getHeight() - waitDialog.getHeight()) / 2);
        waitDialog.setLocation(rect.getLocation().x + x, rect.getLocation().y + y);
        waitDialog.setVisible(true);        
        
        task = new Task();
        task.setPriority( Thread.MIN_PRIORITY );
        task.start();        
    }
    
    /**
     * Same dialog placement as the Read handler, but the Task writes the current model instead of
     * reading.
     */
    private void storeData(){
        waitDialog = new FormWaitDialog(_owner, this);
        Rectangle rect              = _owner.getBounds();
        Dimension dimension          = rect.getSize();
        
        // calcolo la posizione della finestra di dialogo
        int x = (int) ((dimension.getWidth() - waitDialog.getWidth()) / 2);
        int y = (int) ((dimension.getHeight() - waitDialog.getHeight()) / 2);
        waitDialog.setLocation(rect.getLocation().x + x, rect.getLocation().y + y);
        waitDialog.setVisible(true);        
        
        task = new Task( true );
        task.setPriority( Thread.MIN_PRIORITY );
        task.start();                
    }

    @Override
    public void binaryChanged(Integer table, int action) {
        // For action 0, a change to the time period table rebuilds the combo box with its
        // placeholder; other tables are ignored.
        if ( action == 0 ){
            if ( table.equals(LoadBinary.TIMEPERIOD) )
                addComboData();
        }
        else 
        if ( action == 4 ){
            // Action 4 empties the combo box whatever the table, and action 3 empties it only for
            // the time period table; any other action leaves it unchanged.
            periodCombo.setModel( new DefaultComboBoxModel<String>() );
        }
        else
        if ( action == 3 ){
            if ( table.equals(LoadBinary.TIMEPERIOD) )
                periodCombo.setModel( new DefaultComboBoxModel<String>() );
        }
    }
    
    private void clearData(){      
        // Deleting works from a copy, so removals never change the list being iterated if the
        // model returns its live list.
        List<Appointment> list = new ArrayList<Appointment>();
        list.addAll( _model.getAppointments() );
        for ( Appointment app : list )        
            _model.deleteAppointment(app);
    }
    
    private void saveActionPerformed(ActionEvent evt) {                                     
        // Saving needs at least one appointment. A cancelled name prompt returns null and skips
        // the save, while an empty name is passed to saveTimePeriods.
        if ( _model.getAppointments().size() > 0 ){
            LoadBinary load = LoadBinary.getInstance();     
            String inputValue = JOptionPane.showInputDialog( Language.getString("INSERT_TABLE_NAME") ); 
            if ( inputValue != null ){
                try {
                    load.saveTimePeriods(inputValue, getTimePeriodList().toBuffer() );   
                }
                catch( Exception ex ){
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog( null, Language.getString("SAVE_ERROR"), "Leader Builder", JOptionPane.ERROR_MESSAGE );
                }                
            }
        }
        else
            JOptionPane.showMessageDialog( null,  Language.getString("NO_DATA_TO_SAVE"), "Leader Builder", JOptionPane.INFORMATION_MESSAGE );        
    }
    
    private void handleDataChange(ActionEvent e) {
        LoadBinary load = LoadBinary.getInstance();    
        // Looks up the selected name in the stored tables; a null result leaves the schedule
        // untouched, and any data found replaces all current appointments.
        int data[] = load.getTimePeriod((String)periodCombo.getSelectedItem());
        if ( data != null )
            updateContents( TimePeriodList.fromBuffer(data) );
    }
    
    private void initComponents() {
        panel1 = new JPanel();
        panel2 = new JPanel();
        panel3 = new JPanel();
        JPanel panel4 = new JPanel();
        label1 = new JLabel();
        _tp01Radio = new JRadioButton();
        _tp02Radio = new JRadioButton();
        _tp03Radio = new JRadioButton();
        _tp04Radio = new JRadioButton();
        scrollPane1 = new JScrollPane();
        _detailsPane = new JTextPane();
        _scheduler = new Scheduler();
        button2 = new JButton();
        button3 = new JButton();
        button1 = new JButton();
        button4 = new JButton();
        periodCombo = new JComboBox<String>();

        //======== this ========
        _detailsPane.setEditable(false);
        setMinimumSize(new Dimension(500, 300));
        // One growing cell holds panel1, placed with 5-pixel insets at the end of this method.
        setLayout(new FormLayout(
            "default:grow",
            "default:grow"));

        //======== panel1 ========
        {
            // Columns 1 and 3 hold the controls and column 5 grows for the scheduler. Rows 1 to 3
            // come first, then gap/default pairs put the combo box and buttons on rows 5, 7, 9 and
            // 11.
            panel1.setLayout(new FormLayout(
                "2*(default, $lcgap) ,default:grow",
                "2*(default), default:grow, 4*($lgap, default)"));

            //======== panel4 ========
            {
                // The TP label goes into panel4 and the radio buttons into panel2, giving two
                // stacked rows of the same fixed 350x23 size.
                panel4.setLayout(new BoxLayout(panel4, BoxLayout.X_AXIS));
                panel4.setMaximumSize(new Dimension(350, 23));
                panel4.setMinimumSize(new Dimension(350, 23));

                //======== panel2 ========
                {
                    panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
                    panel2.setMaximumSize(new Dimension(350, 23));
                    panel2.setMinimumSize(new Dimension(350, 23));

                    //---- label1 ----
                    label1.setText("TP: ");
                    label1.setVerticalAlignment(SwingConstants.CENTER);
                    label1.setHorizontalTextPosition(SwingConstants.CENTER);
                    panel4.add(label1);

                    //---- _tp01Radio ----
                    _tp01Radio.setText("1");
                    _tp01Radio.setSelected(true);
                    _tp01Radio.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            handleSelectTP(0);
                        }
                    });
                    panel2.add(_tp01Radio);

                    //---- _tp02Radio ----
                    _tp02Radio.setText("2");
                    _tp02Radio.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            handleSelectTP(1);
                        }
                    });
                    panel2.add(_tp02Radio);

                    //---- _tp03Radio ----
                    _tp03Radio.setText("3");
                    _tp03Radio.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            handleSelectTP(2);
                        }
                    });
                    panel2.add(_tp03Radio);

                    //---- _tp04Radio ----
                    _tp04Radio.setText("4");
                    _tp04Radio.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            handleSelectTP(3);
                        }
                    });
                    panel2.add(_tp04Radio);
                }
            }
            panel1.add(panel4, CC.xywh(1,1,3,1,CC.DEFAULT,CC.FILL));
            panel1.add(panel2, CC.xywh(1,2,3,1,CC.DEFAULT,CC.FILL));

            //======== scrollPane1 ========
            {
                scrollPane1.setMinimumSize(new Dimension(330, 23));

                //---- _detailsPane ----
                _detailsPane.setBorder(new TitledBorder( Language.getString("PERIOD_DETAILS") ));
                scrollPane1.setViewportView(_detailsPane);
            }
            panel1.add(scrollPane1, CC.xywh(1,3,3,1,CC.DEFAULT,CC.FILL));
            // The scheduler spans rows 1 to 7 of the growing column, so it takes the free space
            // beside the controls.
            panel1.add(_scheduler, CC.xywh(5,1,1,7));

            //======== panel3 ========
            {
                panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));

                //---- periodCombo ----
                periodCombo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        handleDataChange(e);
                    }
                });
                panel3.add(periodCombo);
            }
            panel1.add(panel3, CC.xy(1,5));

            //---- button2 ----
            button2.setText( Language.getString("SAVE_TO_FILE") );
            button2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    saveActionPerformed(e);
                }
            });
            panel1.add(button2, CC.xy(1,7));

            //---- button1 ----
            button1.setText( Language.getString("READ") );
            button1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1ActionPerformed(e);
                }
            });
            panel1.add(button1, CC.xy(1,9));

            //---- button4 ----
            button4.setText( Language.getString("CLEAR") );
            button4.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clearData();
                }
            });
            panel1.add(button4, CC.xy(1,11));
        }
        add(panel1, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.FILL, new Insets(5, 5, 5, 5)));

        //---- buttonGroup1 ----
        ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(_tp01Radio);
        buttonGroup1.add(_tp02Radio);
        buttonGroup1.add(_tp03Radio);
        buttonGroup1.add(_tp04Radio);
    }
    
    private JPanel panel1;
    private JPanel panel2;
    private JPanel panel3;
    private JLabel label1;
    private JRadioButton _tp01Radio;
    private JRadioButton _tp02Radio;
    private JRadioButton _tp03Radio;
    private JRadioButton _tp04Radio;
    private JScrollPane scrollPane1;
    private JTextPane _detailsPane;
    /**
     * Created in initComponents and given the component factory and model in the constructor; it
     * shows one period at a time.
     */
    private Scheduler _scheduler;
    private JButton button2;
    private JButton button3;
    private JButton button1;
    private JButton button4;
    private JComboBox periodCombo;
        
}
