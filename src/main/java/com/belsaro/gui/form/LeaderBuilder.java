/*
 * Main Swing window of the application, which builds the menus, status bar, device-port selector
 * and feature tabs, and turns menu and button events into calls on the shared audit and lock
 * forms. The constructor reads the activation flags once, sets the global read-only flag, lays out
 * the components and then adds only the tabs those flags allow. File actions go through openFile,
 * saveFile, saveFileAs and saveExcel, which all delegate to AuditForm and remember the current
 * file and the last Excel folder. Port lists come back through serialPortListDone and port errors
 * through serialError. Activation runs on a background Task whose result reaches activationProcess
 * and is shown on the event thread, with the wait dialog field shared between the two threads.
 */
package com.belsaro.gui.form;

import com.belsaro.app.ActivationManager;
import com.belsaro.app.ActivationManagerInterface;
import com.belsaro.app.Constants;
import com.belsaro.app.Language;
import com.belsaro.data.PortComboBoxModel;
import com.belsaro.gui.FormWaitDialog;
import com.belsaro.gui.FormWaitDialogInterface;
import com.belsaro.leader.LeaderPortsInterface;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.SerialConnection;
import com.belsaro.leader.data.AuditList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.IntrospectionException;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.swingx.JXCollapsiblePaneBeanInfo;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXStatusBar;
import org.jdesktop.swingx.plaf.JXTitledPanelAddon;

/**
 * Receives port-list results as a LeaderPortsInterface and the wait dialog's cancel callback as a
 * FormWaitDialogInterface, so it passes itself to LeaderProtocol and FormWaitDialog.
 */
public class LeaderBuilder extends javax.swing.JFrame implements LeaderPortsInterface, FormWaitDialogInterface{

  private static final String  newline = "\n";

  /**
   * Both forms are created once in the constructor and kept for the frame's lifetime; lockForm is
   * disabled on every tab selection change, so it must exist before the first tab is added.
   */
  private AuditForm auditForm = null;
  private LockForm  lockForm  = null; 

  /**
   * File last opened or saved as an .lb file. Null means Save falls back to Save As; when set, its
   * folder is where the open and save choosers start.
   */
  private File currentFile = null;
  /**
   * Folder of the last Excel export, kept apart from currentFile so exports never change where
   * Save writes.
   */
  private File lastExcelPath = null;
  private Timer timer = null;
  /**
   * Non-null only while an activation request is pending. active() sets it on the event thread and
   * the Task callbacks dispose and clear it, always through invokeLater, so every access stays on
   * the event thread.
   */
  private FormWaitDialog auditWaitDialog = null;

  public LeaderBuilder() {

  	super("Leader Builder");

    // Activation flags are read once here and decide which tabs are built below; READ_ONLY is set
    // before any form is created.
    ActivationManager am = new ActivationManager(null);
    boolean isActivated = am.isActivated();
    boolean isReadWrite = am.isReadWrite();
    boolean isOnlyAudit = am.isOnlyAudit();
    boolean isLockSatellite = am.isLockSatellite();
    Constants.READ_ONLY = !isReadWrite;

    // Replaces any look and feel chosen in main with the system one; it must run before
    // initComponents so the components are created with it.
    try {
    	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (InstantiationException ex) {
      Logger.getLogger(LeaderBuilder.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IllegalAccessException ex) {
      Logger.getLogger(LeaderBuilder.class.getName()).log(Level.SEVERE, null, ex);
    } catch (UnsupportedLookAndFeelException ex) {
      Logger.getLogger(LeaderBuilder.class.getName()).log(Level.SEVERE, null, ex);
    } catch (ClassNotFoundException ex) {
    	Logger.getLogger(LeaderBuilder.class.getName()).log(Level.SEVERE, null, ex);
    }
   
    // Inizializzo i componenti dell'interfaccia grafica
    initComponents();  
    
    // Se il prodotto non è attivato chiedo il codice all'apertura della finestra
   WindowListener listener= new WindowAdapter() {
      @Override
      public void windowOpened(WindowEvent w) {    	
      	// A fresh manager is queried when the window opens, so the activation prompt appears only
      	// while the product is still not activated at that moment.
      	ActivationManager am = new ActivationManager(null);
      	if(!am.isActivated()) {
      		active();
      	}
      }  
    };  
    
    addWindowListener(listener);     
    setLocationRelativeTo(null);
    
    // Created before the first addTab because inserting the first tab selects it, which fires
    // jMainTabStateChanged and calls lockForm.disableAll().
    auditForm = new AuditForm(this);
    lockForm  = new LockForm(this); 
    
    // Home is always index 0. In every activated layout Audit is index 1, which loadCustomAudit
    // depends on.
    jMainTab.addTab(Language.getString("HOME"), new MainForm());
    
    // Tab sets: audit-only gives Home and Audit; lock/satellite gives Home, Audit, Setup, Lock and
    // Satellite; otherwise Home, Audit and Setup. Without activation only Home is shown and no
    // port list is requested, so the port combo stays disabled.
    if( isActivated ) { 
    	
    	if( isOnlyAudit ) { // Solo audit
    		jMainTab.addTab(Language.getString("AUDIT"), auditForm);
    	} else {    		
    		if( isLockSatellite ) { // Tutto    			
    			jMainTab.addTab(Language.getString("AUDIT"), auditForm);
        	 jMainTab.addTab(Language.getString("SETUP"), new ConfigForm(this));    			 
    			jMainTab.addTab(Language.getString("LOCK"), lockForm);	
    			jMainTab.addTab(Language.getString("SATELLITE"), new SatelliteForm(this));	

    		} else {

        	jMainTab.addTab(Language.getString("AUDIT"), auditForm);
         jMainTab.addTab(Language.getString("SETUP"), new ConfigForm(this));    			
    			
    		}
    	}    	
    	    
    	// The list is delivered to serialPortListDone, which fills and enables the port combo.
    	LeaderProtocol.getPortsList(this);

    }
	   
    // Stays disabled until openFile or saveFileAs sets currentFile.
    jSaveMenu.setEnabled(false);
    
    // Overwrites the bundle text set in initComponents; the Info dialog shows this text.
    jVersionMenuItem.setText("Ver. 1.0.46 20/10/2014");  
    
   SerialConnection.listSerial();
    
  }
	
  /**
   * Forgets the current file so the next Save goes through Save As and cannot overwrite the file
   * of an earlier audit.
   */
  public void newReadAudit() {
  	currentFile = null;
  }
  
  /**
   * Hands the audit data to the audit form and switches to tab index 1, the Audit tab.
   */
  public void loadCustomAudit(AuditList auditList) {
  	auditForm.loadAudit(auditList);
  	jMainTab.setSelectedIndex(1);
  }
  
  /**
   * Returns true when the file does not exist or the user answers Yes to overwriting. No or
   * closing the dialog returns false.
   */
  private boolean testContinueIfFileExist(File file) {
   
   if(file.exists()) {
	    int ret = JOptionPane.showConfirmDialog(this, Language.getString("THE_FILE_EXISTS"), "Leader Builder", JOptionPane.YES_NO_OPTION);
	    if(ret == JOptionPane.YES_OPTION) {  
	      return true;
	    } else {
	    	return false; 
	    }
    } else {
    	return true;
    }
    	    
  }

  
  /**
   * Runs the activation request off the event thread while the wait dialog is shown. The manager
   * is built with this task as its listener, so the outcome arrives through activationProcess.
   */
  private class Task extends Thread implements ActivationManagerInterface {

    private String code = null;

    public Task(String code) {
      this.code = code;
    }

    public void run() {

      try {
        ActivationManager am = new ActivationManager(this);        
       	am.activationRequestWithCode(code);
      } catch (Exception ex) {
        ex.printStackTrace();
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {
        		if(auditWaitDialog != null) {
        			auditWaitDialog.dispose();
        			auditWaitDialog = null;
        			JOptionPane.showMessageDialog(null, Language.getString("ACTIVATION_UNKNOW_ERROR"), "Leader Builder", JOptionPane.ERROR_MESSAGE);
        		}
        	}
        });
      }

    }

		/**
		 * Can be called from the task thread, so the code is copied into a final local and all
		 * Swing work is moved to the event thread.
		 */
		@Override
		public void activationProcess(int aRetCode) {
		 final int retCode = aRetCode;

     SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if(auditWaitDialog != null) {
        	auditWaitDialog.dispose();
        	auditWaitDialog = null;
        }
         // Codes 100, 101, 1001 and 1002 map to their message keys; any other value, for example
         // 0, shows the generic activation error.
         switch(retCode) {
          case 100 : JOptionPane.showMessageDialog(null, Language.getString("CODE_IS_ALREADY_ACTIVATED"), "Leader Builder", JOptionPane.ERROR_MESSAGE); break;
          case 101 : JOptionPane.showMessageDialog(null, Language.getString("ACTIVATION_IS_DONE"), "Leader Builder", JOptionPane.INFORMATION_MESSAGE); break;
          case 1001: JOptionPane.showMessageDialog(null, Language.getString("ACTIVATION_ERROR"), "Leader Builder", JOptionPane.ERROR_MESSAGE); break;
          case 1002: JOptionPane.showMessageDialog(null, Language.getString("ACTIVATION_CODE_NOT_FOUND"), "Leader Builder", JOptionPane.ERROR_MESSAGE); break;          
          default  : JOptionPane.showMessageDialog(null, Language.getString("ACTIVATION_UNKNOW_ERROR"), "Leader Builder", JOptionPane.ERROR_MESSAGE); break;
         } 
       }
     });

		}

  }
  
  /**
   * Safe to call from any thread because the dialog is queued with invokeLater. Codes -2 and -4
   * both show NO_DATA; any unlisted code, such as -1, -3 or 0, shows SERIAL_ERROR.
   */
  public void serialError(int code) {
  	final int error = code;   	
  	SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        switch(error) {
         case -7 : JOptionPane.showMessageDialog(null, Language.getString("DEVICE_NOT_ANSWER"), "Leader Builder", JOptionPane.ERROR_MESSAGE); break;
         case -6 : JOptionPane.showMessageDialog(null, Language.getString("FUNCTION_NOT_AVAILABLE_FOR_IBUTTON"), "Leader Builder", JOptionPane.ERROR_MESSAGE); break; 
         case -5 : JOptionPane.showMessageDialog(null, Language.getString("NO_VALID_DATA"), "Leader Builder", JOptionPane.ERROR_MESSAGE); break; 
         case -4 : JOptionPane.showMessageDialog(null, Language.getString("NO_DATA"), "Leader Builder", JOptionPane.ERROR_MESSAGE); break;  
         case -2 : JOptionPane.showMessageDialog(null, Language.getString("NO_DATA"), "Leader Builder", JOptionPane.ERROR_MESSAGE); break;  
         case 1  : JOptionPane.showMessageDialog(null, Language.getString("SELECT_VALID_SERIAL_PORT"), "Leader Builder", JOptionPane.ERROR_MESSAGE); break;
         case 2  : JOptionPane.showMessageDialog(null, Language.getString("READ_ERROR"), "Leader Builder", JOptionPane.ERROR_MESSAGE); break;          
         
         default : JOptionPane.showMessageDialog(null, Language.getString("SERIAL_ERROR"), "Leader Builder", JOptionPane.ERROR_MESSAGE); break;
        }      
      }    	
    });
  	
  }
  
  /**
   * Refuses to open a chooser when the audit form has no records. On success it remembers the
   * chosen file and enables Save.
   */
  private void saveFileAs() {
  	
  	if(auditForm.numberOfRecords() <= 0 ) {
	   	 JOptionPane.showMessageDialog(null, Language.getString("NOTHING_TO_SAVE"), "Leader Builder", JOptionPane.INFORMATION_MESSAGE);	   	
	   	 return;
  	}
  	
    JFileChooser fc = new JFileChooser();

    if(currentFile != null) {
    	fc.setCurrentDirectory(currentFile.getParentFile());
    }

    FileFilter filter = new FileNameExtensionFilter("LeaderBuilder files", "lb");
    fc.addChoosableFileFilter(filter);

    int returnVal = fc.showSaveDialog(this);

    if(returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();

      // The check trims and lower-cases only the name: "report" becomes "report.lb", while
      // "REPORT.LB" is kept as is.
      if (!file.getName().trim().toLowerCase().endsWith(".lb")) {
        file = new File(file.getAbsolutePath()+".lb");
      }

      // currentFile changes only after a successful write, so a failed save leaves Save pointing
      // at the previous file.
      if(testContinueIfFileExist(file)) {

        try {
        	auditForm.saveFile(file);
      	  currentFile = file;
      	  jSaveMenu.setEnabled(true);
          setStatusMessageFlash(Language.getString("FILE_SAVED"));
        } catch(Exception ex) {

        	ex.printStackTrace();
        	JOptionPane.showMessageDialog(null, Language.getString("ERROR_SAVING_FILE"), "Leader Builder", JOptionPane.ERROR_MESSAGE);
        }

      } 
      
    }

	}
  
  /**
   * Callback from the wait dialog; it has no body, so the task is not stopped.
   */
  @Override
  public void cancel() {
  	
  }
  
  /**
   * A null code means the input dialog was cancelled and nothing happens; any other string,
   * including an empty one, is sent for activation.
   */
  private void active() {
  
    String code = JOptionPane.showInputDialog(Language.getString("ENTER_ACTIVATION_CODE"));
    
    if(code != null) {
	    
	    // Apro la finestra di attesa
	    auditWaitDialog = new FormWaitDialog(this, this);
	    // Centro la finestra di attesa sul Frame
	    Rectangle rect = getBounds();
	    Dimension dimension = rect.getSize();
	    // Centres the dialog on the frame: a 1024x768 frame and a 300x100 dialog give offsets 362
	    // and 334, which are added to the frame's screen origin.
	    int x = (int) ((dimension.getWidth() - auditWaitDialog.getWidth()) / 2);   
	    int y = (int) ((dimension.getHeight() - auditWaitDialog.getHeight()) / 2);  
	    auditWaitDialog.setLocation(rect.getLocation().x + x, rect.getLocation().y + y);
	    auditWaitDialog.setVisible(true);
	    
	    Task task = new Task(code);
	    // Runs at minimum priority so the waiting UI keeps precedence.
	    task.setPriority(Thread.MIN_PRIORITY);
	    task.start();
  	
    }  
  	  	
  } 

  /**
   * Same flow as saveFileAs but for .xls output. It remembers only the export folder and leaves
   * currentFile and the Save item untouched.
   */
  private void saveExcel() {
  	
  	if(auditForm.numberOfRecords() <= 0 ) {
	   	 JOptionPane.showMessageDialog(null, Language.getString("NOTHING_TO_SAVE"), "Leader Builder", JOptionPane.INFORMATION_MESSAGE);	   	
	   	 return;
  	}
  	
    JFileChooser fc = new JFileChooser();

    if(lastExcelPath != null) {
    	fc.setCurrentDirectory(lastExcelPath);
    }

    FileFilter filter = new FileNameExtensionFilter("LeaderBuilder Excel", "xls");
    fc.addChoosableFileFilter(filter);

    int returnVal = fc.showSaveDialog(this);

    if(returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();

      if (!file.getName().trim().toLowerCase().endsWith(".xls")) {
        file = new File(file.getAbsolutePath()+".xls");
      }

      if(testContinueIfFileExist(file)) {

        try {
        	auditForm.saveExcelFile(file);
        	lastExcelPath = file.getParentFile();
          setStatusMessageFlash(Language.getString("FILE_SAVED"));
        } catch(Exception ex) {

        	ex.printStackTrace();
        	JOptionPane.showMessageDialog(null, Language.getString("ERROR_SAVING_FILE"), "Leader Builder", JOptionPane.ERROR_MESSAGE);
        }

      } 
      
    }

	}   
  
  /**
   * With a file already chosen it rewrites that file without asking; otherwise it runs the full
   * Save As flow.
   */
  private void saveFile() {  
  	
  	if(currentFile == null) {
  		saveFileAs();
  		return;
  	}
  	
  	try {
    	auditForm.saveFile(currentFile);
      setStatusMessageFlash(Language.getString("FILE_SAVED"));
    } catch(Exception ex) {
    	ex.printStackTrace();
    	JOptionPane.showMessageDialog(null, Language.getString("ERROR_SAVING_FILE"), "Leader Builder", JOptionPane.ERROR_MESSAGE);
    }
  	
	} 
  
  /**
   * Opens without an existing-file check; currentFile and the Save item change only when
   * AuditForm.openFile succeeds.
   */
  private void openFile() {
  	
    JFileChooser fc = new JFileChooser();

		fc.setDialogTitle("Leader Builder");
    
    if(currentFile != null) {
    	fc.setCurrentDirectory(currentFile.getParentFile());
    }

    FileFilter filter = new FileNameExtensionFilter("LeaderBuilder files", "lb");
    fc.addChoosableFileFilter(filter);

    int returnVal = fc.showOpenDialog(this);
    
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      
      try {

        auditForm.openFile(file);
        currentFile = file;
        jSaveMenu.setEnabled(true);
        
      } catch(Exception ex) {
      	ex.printStackTrace();
      	JOptionPane.showMessageDialog(null, Language.getString("ERROR_OPENING_FILE"), "Leader Builder", JOptionPane.ERROR_MESSAGE);
      }

    }

	}
  
  /**
   * On Yes the window is disposed first and the process ends two seconds later, when the Swing
   * timer fires on the event thread. Closing the window through its frame button instead uses
   * EXIT_ON_CLOSE and skips this prompt.
   */
  private void exitApp() {      

  	int ret = JOptionPane.showConfirmDialog(this, Language.getString("DO_YOU_WANT_TO_EXIT"), "Leader Builder", JOptionPane.YES_NO_OPTION);
  	if(ret == JOptionPane.YES_OPTION) {
  		dispose();
      
      int delay = 2000; //milliseconds
      ActionListener taskPerformer = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
       	 System.exit(0);
        }
      };
      new Timer(delay, taskPerformer).start();
    }
    
	}

	/**
	 * Each call replaces the whole model. Selecting an index fires the combo's action event, which
	 * passes the selected port to LeaderProtocol.selectPort. The list must hold at least one
	 * entry, because selecting index 0 in an empty model throws.
	 */
	@Override
	public void serialPortListDone(List<String> ports) {  
	  jComboBox1.setModel(new PortComboBoxModel(ports));	
	  jComboBox1.setEnabled(true);
	  if(ports.size() > 1) {
	  	jComboBox1.setSelectedIndex(1); // La prima è sempre none
	  } else {
	  	jComboBox1.setSelectedIndex(0);
	  }
	}
	
	/**
	 * Red text marks a warning; setStatusMessage uses black for normal text.
	 */
	public void setStatusWarning(String message) {
		jStatusMessage.setForeground(Color.RED);
		jStatusMessage.setText(message);
  }

  public void setStatusMessage(String message) {
    jStatusMessage.setForeground(Color.BLACK);
    jStatusMessage.setText(message);
  }
  
  /**
   * Bookkeeping for the flash: lastMessage is the text to restore and currentMessage is the
   * flashed text.
   */
  private String lastMessage = "";
  private String currentMessage  = "";

  /**
   * Example: the label shows "Ready" and "Saved" is flashed, so lastMessage becomes "Ready" and
   * "Saved" shows in red; 2000 ms later a one-shot timer restores "Ready" in black. A second flash
   * within that time sees the label equal to currentMessage, keeps "Ready" as lastMessage, and
   * both timers restore it.
   */
  public void setStatusMessageFlash(String message) {

    if (!jStatusMessage.getText().equals(currentMessage))
      lastMessage  = jStatusMessage.getText();
    currentMessage = message;

		jStatusMessage.setForeground(Color.RED);
		jStatusMessage.setText(currentMessage);

    int delay = 2000; //milliseconds
    ActionListener taskPerformer = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        setStatusMessage(lastMessage);
      }
    };
    Timer flashTimer = new Timer(delay, taskPerformer);
    flashTimer.setRepeats(false);
    flashTimer.start();

  }
  
  private void setIButtonToAudit() {
  	auditForm.setIButtonToAudit();
  }

  // Al cambio di tab disabilito la form Lock
  private void changePanel(JTabbedPane pane) {
  	lockForm.disableAll();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  @SuppressWarnings("deprecation")
	private void initComponents() {
	  
    try {
			// A failure while creating this bean info object is only printed, and layout
			// continues.
			jXCollapsiblePaneBeanInfo1 = new JXCollapsiblePaneBeanInfo();
		} catch (Exception e1) {			
			e1.printStackTrace();
		}
    jXTitledPanelAddon1 = new JXTitledPanelAddon();
    jPanel6 = new JPanel();
    jPanel1 = new JPanel();
    jPanel4 = new JPanel();
    jLabel1 = new JLabel();
    jPanel2 = new JPanel();
    jStatusMessage = new JLabel();
    jPanel7 = new JPanel();
    jPanel13 = new JPanel();
    jPanel3 = new JPanel();
    jLabel4 = new JLabel();
    jComboBox1 = new JComboBox<String>();
    jRefreshButton = new JButton();
    jClearAuditButton = new JButton();
    jPanel5 = new JPanel();
    jXPanel1 = new JXPanel();
    jMainTab = new JTabbedPane();
    jPanel8 = new JPanel();
    jPanel9 = new JPanel();
    jMenuBar1 = new JMenuBar();
    jMenu5 = new JMenu();
    jOpenMenu = new JMenuItem();
    jSaveMenu = new JMenuItem();
    jSaveasMenu = new JMenuItem();
    jSaveExcelMenu = new JMenuItem();
    jExitMenuItem = new JMenuItem();
    jMenu1 = new JMenu();
    jActiveMenu = new JMenuItem();
    jMenuItem1 = new JMenuItem();
    jVersionMenuItem = new JMenuItem();

    // Closing the window ends the process at once, without the exitApp confirmation.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setTitle("Leader Builder");
    setPreferredSize(new Dimension(1024, 768));
    jPanel6.setLayout(new BorderLayout());

    jPanel1.setMinimumSize(new Dimension(100, 300));
    jPanel1.setLayout(new BorderLayout());

    jPanel4.setLayout(new BorderLayout());

    jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD, 20.0f));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setMaximumSize(new Dimension(135, 50));
    jLabel1.setMinimumSize(new Dimension(135, 50));
    jLabel1.setPreferredSize(new Dimension(135, 1));
    jLabel1.setVerticalTextPosition(SwingConstants.TOP);
    jPanel4.add(jLabel1, BorderLayout.CENTER);

    jPanel1.add(jPanel4, BorderLayout.CENTER);

    jPanel6.add(jPanel1, BorderLayout.NORTH);

    jPanel2.setLayout(new BorderLayout());

    jStatusMessage.setFont(new Font("Lucida Grande", 0, 16));
    jPanel2.add(jStatusMessage, BorderLayout.CENTER);

    jPanel2.add(jPanel7, BorderLayout.SOUTH);

    jPanel13.setMinimumSize(new Dimension(411, 10));
    jPanel13.setPreferredSize(new Dimension(400, 30));
    jPanel13.setLayout(new BorderLayout());

    jPanel3.setLayout(new GridBagLayout());

    jLabel4.setFont(new Font("Lucida Grande", 0, 12));
    ResourceBundle bundle = ResourceBundle.getBundle("com/belsaro/gui/form/Bundle");
    jLabel4.setText(bundle.getString("SELECT_DEVICE")); // NOI18N
    jPanel3.add(jLabel4, new GridBagConstraints());

    jComboBox1.setFont(new Font("Arial Hebrew", 0, 14));
    jComboBox1.setToolTipText("null");
    // Stays disabled until serialPortListDone installs a model.
    jComboBox1.setEnabled(false);
    jComboBox1.setMinimumSize(new Dimension(200, 25));
    jComboBox1.setPreferredSize(new Dimension(200, 25));
    // Every selection change, whether by the user or by serialPortListDone, is forwarded to
    // LeaderProtocol.selectPort.
    jComboBox1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jComboBox1ActionPerformed(evt);
      }
    });
    jPanel3.add(jComboBox1, new GridBagConstraints());

    jRefreshButton.setIcon(new ImageIcon(getClass().getResource("/com/belsaro/resources/seria-port-monitor1.jpg"))); // NOI18N
    jRefreshButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jRefreshButtonActionPerformed(evt);
      }
    });
    jPanel3.add(jRefreshButton, new GridBagConstraints());
    
    jClearAuditButton.setIcon(new ImageIcon(getClass().getResource("/com/belsaro/resources/1402D.jpg")));
    jClearAuditButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          jClearAuditButtonActionPerformed(evt);
        }
    });
    jPanel3.add(jClearAuditButton, new GridBagConstraints());

    jPanel13.add(jPanel3, BorderLayout.CENTER);

    jPanel5.setLayout(new BorderLayout());
    jPanel13.add(jPanel5, BorderLayout.EAST);

    jPanel2.add(jPanel13, BorderLayout.EAST);

    jPanel6.add(jPanel2, BorderLayout.SOUTH);

    jXPanel1.setLayout(new BorderLayout());

    jMainTab.setFont(new Font("Lucida Grande", 0, 14)); // NOI18N
    // Every tab change goes through changePanel, which disables the lock form.
    jMainTab.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        jMainTabStateChanged(evt);
      }
    });
    jXPanel1.add(jMainTab, BorderLayout.CENTER);

    jPanel6.add(jXPanel1, BorderLayout.CENTER);

    getContentPane().add(jPanel6, BorderLayout.CENTER);

    getContentPane().add(jPanel8, BorderLayout.LINE_END);

    getContentPane().add(jPanel9, BorderLayout.LINE_START);

    jMenu5.setText(bundle.getString("FILE")); // NOI18N

    jOpenMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
    jOpenMenu.setIcon(new ImageIcon(getClass().getResource("/com/belsaro/resources/Open16.gif"))); // NOI18N
    jOpenMenu.setText(bundle.getString("OPEN")); // NOI18N
    jOpenMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jOpenMenuActionPerformed(evt);
      }
    });
    jMenu5.add(jOpenMenu);

    jSaveMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
    jSaveMenu.setIcon(new ImageIcon(getClass().getResource("/com/belsaro/resources/Save16.gif"))); // NOI18N
    jSaveMenu.setText(bundle.getString("SAVE")); // NOI18N
    jSaveMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jSaveMenuActionPerformed(evt);
      }
    });
    jMenu5.add(jSaveMenu);

    jSaveasMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
    jSaveasMenu.setIcon(new ImageIcon(getClass().getResource("/com/belsaro/resources/Save16.gif"))); // NOI18N
    jSaveasMenu.setText(bundle.getString("SAVE_AS")); // NOI18N
    jSaveasMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jSaveasMenuActionPerformed(evt);
      }
    });
    jMenu5.add(jSaveasMenu);

    jSaveExcelMenu.setIcon(new ImageIcon(getClass().getResource("/com/belsaro/resources/Save16.gif"))); // NOI18N
    jSaveExcelMenu.setText(bundle.getString("SAVE_EXCEL")); // NOI18N
    jSaveExcelMenu.setActionCommand("");
    jSaveExcelMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jSaveExcelMenuActionPerformed(evt);
      }
    });
    jMenu5.add(jSaveExcelMenu);

    jExitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
    jExitMenuItem.setText(bundle.getString("EXIT")); // NOI18N
    jExitMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jExitMenuItemActionPerformed(evt);
      }
    });
    jMenu5.add(jExitMenuItem);

    jMenuBar1.add(jMenu5);

    jMenu1.setText(bundle.getString("HELP")); // NOI18N

    jActiveMenu.setText(bundle.getString("ACTIVATE")); // NOI18N
    jActiveMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jActiveMenuActionPerformed(evt);
      }
    });
    jMenu1.add(jActiveMenu);

    jMenuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
    jMenuItem1.setText(bundle.getString("INFO")); // NOI18N
    jMenuItem1.setActionCommand("null");
    jMenuItem1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jMenuItem1ActionPerformed(evt);
      }
    });
    jMenu1.add(jMenuItem1);

    jVersionMenuItem.setText(bundle.getString("VER")); // NOI18N
    jVersionMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jVersionMenuItemActionPerformed(evt);
      }
    });
    jMenu1.add(jVersionMenuItem);

    jMenuBar1.add(jMenu1);

    setJMenuBar(jMenuBar1);

    // Sizes the frame from the 1024x768 preferred size set above.
    pack();
  }

  private void jComboBox1ActionPerformed(ActionEvent evt) {
    LeaderProtocol.getInstance(); 
  	// Passes the selected item as a String, including the placeholder first entry when it is
  	// selected.
  	LeaderProtocol.selectPort((String)jComboBox1.getModel().getSelectedItem());
  }

  /**
   * Asks again for the port list; serialPortListDone then replaces the combo model.
   */
  private void jRefreshButtonActionPerformed(ActionEvent evt) {
    LeaderProtocol.getInstance();
  	LeaderProtocol.getPortsList(this);
  }

  private void jOpenMenuActionPerformed(ActionEvent evt) {
  	openFile();
  }

  private void jSaveMenuActionPerformed(ActionEvent evt) {
  	saveFile();
  }

  private void jSaveasMenuActionPerformed(ActionEvent evt) {
  	saveFileAs();
  }

  private void jMenuItem1ActionPerformed(ActionEvent evt) {
  	// Shows the version text that the constructor placed on jVersionMenuItem.
  	JOptionPane.showMessageDialog(this, "Leader Builder\n" + jVersionMenuItem.getText(), "Leader Builder", JOptionPane.INFORMATION_MESSAGE);
  }

  private void jExitMenuItemActionPerformed(ActionEvent evt) {
  	exitApp();
  }


  /**
   * Selecting the version item does nothing; the item only displays the version text.
   */
  private void jVersionMenuItemActionPerformed(ActionEvent evt) {

  }
  

  private void jSaveExcelMenuActionPerformed(ActionEvent evt) {
  	saveExcel();
  }

  private void jActiveMenuActionPerformed(ActionEvent evt) {
  	active();
  }

  private void jClearAuditButtonActionPerformed(ActionEvent evt) {
      setIButtonToAudit();
  }

  private void jMainTabStateChanged(ChangeEvent evt) {
  	// The event source is always jMainTab, the only component with this listener.
  	changePanel((JTabbedPane)evt.getSource());
  }
  
  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {

  	// Nimbus is used only when installed, otherwise the default stays; the constructor then
  	// switches to the system look and feel.
  	try {

  		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {

  			if ("Nimbus".equals(info.getName())) {
  				UIManager.setLookAndFeel(info.getClassName());
  				break;
  			}
  		}
  	} catch (ClassNotFoundException ex) {
  		Logger.getLogger(LeaderBuilder.class.getName()).log(Level.SEVERE, null, ex);
  	} catch (InstantiationException ex) {
  		Logger.getLogger(LeaderBuilder.class.getName()).log(Level.SEVERE, null, ex);
  	} catch (IllegalAccessException ex) {
  		Logger.getLogger(LeaderBuilder.class.getName()).log(Level.SEVERE, null, ex);
  	} catch (UnsupportedLookAndFeelException ex) {
  		Logger.getLogger(LeaderBuilder.class.getName()).log(Level.SEVERE, null, ex);
  	}

    /* Create and display the form */
    EventQueue.invokeLater(new Runnable() {
      // The frame is built and shown on the event thread, as Swing requires.
      public void run() {
        new LeaderBuilder().setVisible(true);
      }
    });
    
    
  }

  // Variables declaration
  private JMenuItem jActiveMenu;
  private JButton jClearAuditButton;
  private JComboBox jComboBox1;
  private JMenuItem jExitMenuItem;
  private JLabel jLabel1;
  private JLabel jLabel4;
  /**
   * Tab order matters: index 1 is the Audit tab that loadCustomAudit selects.
   */
  private JTabbedPane jMainTab;
  private JMenu jMenu1;
  private JMenu jMenu5;
  private JMenuBar jMenuBar1;
  private JMenuItem jMenuItem1;
  private JMenuItem jOpenMenu;
  private JPanel jPanel1;
  private JPanel jPanel13;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private JPanel jPanel6;
  private JPanel jPanel7;
  private JPanel jPanel8;
  private JPanel jPanel9;
  private JButton jRefreshButton;
  private JMenuItem jSaveExcelMenu;
  private JMenuItem jSaveMenu;
  private JMenuItem jSaveasMenu;
  /**
   * Shared by setStatusWarning, setStatusMessage and setStatusMessageFlash; its current text is
   * what a flash restores.
   */
  private JLabel jStatusMessage;
  private JMenuItem jVersionMenuItem;
  private JXCollapsiblePaneBeanInfo jXCollapsiblePaneBeanInfo1;
  private JXPanel jXPanel1;
  private JXTitledPanelAddon jXTitledPanelAddon1;
  // End of variables declaration

  
}
