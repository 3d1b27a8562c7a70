/*
 * Displays audit records from a device in a filterable Swing table, and can also export them to a
 * spreadsheet or JSON file, reload a JSON file, or write a button for auditing. The audit button
 * and setIButtonToAudit each open a wait dialog and start a background Task. In read mode the Task
 * fetches an AuditList through LeaderProtocol, and in write mode it drives LeaderButtonReader.
 * Every change of displayed rows goes through setTableModel on the event thread. auditDataList is
 * the shared state that Task, loadAudit and openFile replace and that the filter and the exports
 * read. A warning code reported by the protocol makes the next status update flash and is then
 * cleared.
 */
package com.belsaro.gui.form;

import com.belsaro.app.Language;
import com.belsaro.data.AuditDataModel;
import com.belsaro.data.OperationComboBoxModel;
import com.belsaro.data.OperationComboBoxModel.Op;
import com.belsaro.data.UserComboBoxModel;
import com.belsaro.gui.CTTableCellRenderer;
import com.belsaro.gui.DateRenderer;
import com.belsaro.gui.FormWaitDialog;
import com.belsaro.gui.FormWaitDialogInterface;
import com.belsaro.gui.controls.JTimeChooser;
import com.belsaro.leader.LeaderButtonReader;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.LeaderProtocolInterface;
import com.belsaro.leader.data.AuditItem;
import com.belsaro.leader.data.AuditList;
import com.belsaro.leader.data.UserStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sourceforge.jdatepicker.JDateComponentFactory;
import net.sourceforge.jdatepicker.JDatePicker;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * A panel embedded in the LeaderBuilder owner, which supplies the status bar, the bounds used to
 * centre dialogs and the newReadAudit notification.
 */
public class AuditForm extends JPanel implements FormWaitDialogInterface {
    
         // Local
        private LeaderBuilder owner = null;
        /**
         * Created just before each Task starts and disposed and nulled by that Task when it
         * finishes; the Task's progress and message callbacks write to it.
         */
        private FormWaitDialog auditWaitDialog = null;
        private Task task;
        private JPanel fromDatePicker;
        private JPanel toDatePicker;
        private JTimeChooser fromTimePicker;
        private JTimeChooser toTimePicker;
        /**
         * Starts as an empty AuditList, so the record count, exports and status text have a list
         * to read before any device read or file load.
         */
        private AuditList auditDataList = new AuditList();
        /**
         * Zero means no warning; a positive code stored by serialWarning makes the next
         * setTableModel flash the status message.
         */
        private int warningActive = 0;
         
        public AuditForm(LeaderBuilder owner) {
            // Must run first because it creates the picker containers and the table that the
            // following lines fill in.
            initComponents();

            // Assigned before setTableModel below, which writes to the owner's status bar.
            this.owner = owner;

            fromDatePicker = (JPanel) JDateComponentFactory.createJDatePicker();
            fromDatePickerContainer.add(fromDatePicker, BorderLayout.CENTER);

            toDatePicker = (JPanel) JDateComponentFactory.createJDatePicker();
            toDatePickerContainer.add(toDatePicker, BorderLayout.CENTER);

            fromTimePicker = new JTimeChooser();
            fromTimePickerContainer.add(fromTimePicker, BorderLayout.CENTER);

            // The upper-bound time picker is built with JTimeChooser.LASTDAYMINUTE, while the
            // lower-bound picker uses the default constructor.
            toTimePicker = new JTimeChooser(JTimeChooser.LASTDAYMINUTE);
            toTimePickerContainer.add(toTimePicker, BorderLayout.CENTER);

            // TABLE
            jAuditTable.setRowHeight(25);
            // Renderers are chosen by column class, so the AuditDataModel's column classes decide
            // which renderer draws each cell.
            jAuditTable.setDefaultRenderer( Integer.class, new CTTableCellRenderer() );
            jAuditTable.setDefaultRenderer( String.class, new CTTableCellRenderer() );
            jAuditTable.setDefaultRenderer( Date.class, new DateRenderer() );
            jAuditTable.getTableHeader().setFont(new Font("Arial", Font.BOLD, 14));
            jAuditTable.setFont(new Font("Arial", Font.PLAIN, 14));

           // Audit table model
            setTableModel(new AuditDataModel()); //initialize structure

            // Index 0 acts as "no restriction": filterTableContent only applies the user or
            // operation test when the selected index is greater than 0.
            jOpComboBox.setSelectedIndex(0);
            jUserComboBox.setSelectedIndex(0);
        }
        
        // Reset Warning
        private void resetWarning() {
                // Called at the end of every setTableModel, so a warning flashes the status only
                // once.
                warningActive = 0;
        }
        // Set Warning
        private void activeWarnig(int code) {
                // The code is stored as is; isWarningActive only tests whether it is above zero.
                warningActive = code;
        }
        // Check Warning Active
        private boolean isWarningActive() {
                return (warningActive > 0);
        }
        
        /**
         * Runs off the event thread and is also the protocol callback target. With set true it
         * writes a button through LeaderButtonReader; with set false it reads audits through
         * LeaderProtocol. Every UI change it makes after the work is posted with
         * SwingUtilities.invokeLater.
         */
        private class Task extends Thread implements LeaderProtocolInterface {
            private boolean set = false;

             public Task(boolean set) {
                this.set = set;
            }

             @Override
            public void run() {

                // In write mode the method returns after closing the dialog, so there is no beep
                // and no table refresh.
                if(set) {
                    LeaderButtonReader lbr = new LeaderButtonReader(this);
                    try {
                        lbr.setIButtonForAudit();
                        // Disposing and nulling happen on the event thread, after the write has
                        // completed.
                        SwingUtilities.invokeLater(new Runnable() {
                           public void run() {
                               // Close Wait Dialog
                                auditWaitDialog.dispose();
                                auditWaitDialog = null;
                           }
                       });
                    }
                    catch(Exception ex) {
                        ex.printStackTrace();

                        // On failure the dialog is closed first and only then is the generic
                        // serial error shown, so the message is not hidden behind the wait dialog.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                auditWaitDialog.dispose();
                                auditWaitDialog = null;

                                JOptionPane.showMessageDialog(
                                    null, 
                                    Language.getString("SERIAL_ERROR"), 
                                    "Leader Builder", 
                                    JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    }
                    return;
                }
                
                // The task passes itself, so the protocol's progress, warning and error callbacks
                // land on the methods below.
                LeaderProtocol leaderProtocol = LeaderProtocol.getInstance(this);
                
                // Open, read and parse serial port
                try {
                    AuditList audits = leaderProtocol.getAudits();
                    // A null result keeps the previous list and table unchanged; any error message
                    // is expected to come through serialError.
                    if(audits != null) {
                        // Assigned on this worker thread before the runnable is posted, and the
                        // runnable reads the field when it runs on the event thread.
                        auditDataList = audits;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Audit table model
                                setTableModel(new AuditDataModel(auditDataList.getAudits()));
                            }
                        });
                    }
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
                
                // Reached whether the read succeeded, returned null or threw, so in read mode the
                // wait dialog is closed and a beep sounds every time.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Toolkit.getDefaultToolkit().beep();
                        // Close Wait Dialog
                        auditWaitDialog.dispose();
                        auditWaitDialog = null;
                    }
                });
                
            }

            public void serialWaitCode() {
                // Replaces the wait dialog text with the localized prompt to insert a code.
                auditWaitDialog.setMessage(Language.getString("INSERT_CODE"));
            }
            public void serialWarning(int warning) {
                // Only stores the code; its effect appears on the next setTableModel call.
                activeWarnig(warning);
            }
            public void serialError(int code) {
                 
                // Copied into a final local so the anonymous Runnable can read it.
                final int error = code;
                
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Codes 1, 2 and 3 map to the invalid-port, read-error and no-audit-data
                        // messages; any other code shows the generic serial error.
                        switch(error) {
                            case 1 :
                                JOptionPane.showMessageDialog(
                                    null, 
                                    Language.getString("SELECT_VALID_SERIAL_PORT"), 
                                    "Leader Builder", 
                                    JOptionPane.ERROR_MESSAGE);

                                break;
                            case 2 :
                                JOptionPane.showMessageDialog(
                                    null, 
                                    Language.getString("READ_ERROR"),  
                                    "Leader Builder", 
                                    JOptionPane.ERROR_MESSAGE);

                                break;
                            case 3 :
                                JOptionPane.showMessageDialog(
                                    null, 
                                    Language.getString("NO_AUDIT_DATA_FOUND"), 
                                    "Leader Builder", 
                                    JOptionPane.ERROR_MESSAGE);
                                break;
                            default :
                                JOptionPane.showMessageDialog(
                                    null, 
                                    Language.getString("SERIAL_ERROR"), 
                                    "Leader Builder", 
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
             }

             public void serialStartRead(double total) {
                // Switches the dialog text to the reading message; the total is not used here.
                auditWaitDialog.setMessage(Language.getString("READING_AUDIT"));
             }

             public void serialStartWrite(double total) {
             }
             
             public void serialPortProgress(double current, double total) {
                 // A zero total returns before the division. Otherwise the result is a percentage,
                 // for example current 512 and total 2048 gives 25.
                 if(total == 0)
                     return;

                final int progress = (int) ((current/total)*100);

                 SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Set Progress Value
                        auditWaitDialog.updatProgress(Math.min(progress, 100));
                    }
                });
             }
        }
        
        // Return the number of records in the table
        public int numberOfRecords() {
            // Counts the full list, not the filtered rows currently in the table.
            if(auditDataList == null) 
                return 0;
            
            return auditDataList.getAudits().size();
        }
        
        public void loadAudit(AuditList auditList) {
            // A null list is ignored, leaving the current data and table as they are.
            if(auditList != null) {
                auditDataList = auditList;
                setTableModel(new AuditDataModel(auditDataList.getAudits())); 
            }
        }


        // UTILITY METHODS: to export file
        private void createCell(Workbook wb, 
                Row row, 
                short column, 
                short halign,
                short valign,
                String value) {

            // Each call creates its own CellStyle carrying the given horizontal and vertical
            // alignment.
            Cell cell = row.createCell(column);
            CellStyle cellStyle = wb.createCellStyle();
            cellStyle.setAlignment(halign);
            cellStyle.setVerticalAlignment(valign);
            cell.setCellStyle(cellStyle);
            cell.setCellValue(value);
        }

        /**
         * Same as the String variant, but writes a numeric cell. A null value throws
         * NullPointerException when it is unboxed.
         */
        private void createCell(Workbook wb, 
                Row row, 
                short column, 
                short halign,
                short valign,
                Integer value) {

            Cell cell = row.createCell(column);
            CellStyle cellStyle = wb.createCellStyle();
            cellStyle.setAlignment(halign);
            cellStyle.setVerticalAlignment(valign);
            cell.setCellStyle(cellStyle);
            cell.setCellValue(value.intValue());
        }

        // used for datetime
        private void createCell(Workbook wb, 
                Row row, 
                short column, 
                short halign, 
                short valign,
                Date value) {

            // Adds a date format to the alignment, so the numeric date value shows as day, month,
            // year, hours and minutes.
            Cell cell = row.createCell(column);
            CellStyle cellStyle = wb.createCellStyle();
            cellStyle.setAlignment(halign);
            cellStyle.setVerticalAlignment(valign);
            CreationHelper createHelper = wb.getCreationHelper();
            cellStyle.setDataFormat(createHelper.createDataFormat().getFormat("dd/MM/yyyy hh:mm"));
            cell.setCellStyle(cellStyle);
            cell.setCellValue(value);
        }
        
        /**
         * Writes the full list, not the filtered view, to an HSSF workbook. Headers go on row
         * index 2 and data starts at index 4, leaving index 3 empty; for example three items fill
         * rows 4, 5 and 6.
         */
        public void saveExcelFile(File file) throws IOException {
            
            Workbook wb = new HSSFWorkbook();
            Sheet sheet = wb.createSheet();
            Row row = sheet.createRow(2);
            short rowIndex = 4;
            
            // create field headers
            createCell(wb, row, (short) 0, CellStyle.ALIGN_CENTER, CellStyle.VERTICAL_CENTER, "ID");
            createCell(wb, row, (short) 1, CellStyle.ALIGN_CENTER, CellStyle.VERTICAL_CENTER, "User");
            createCell(wb, row, (short) 2, CellStyle.ALIGN_CENTER, CellStyle.VERTICAL_CENTER, "Date/Time");
            createCell(wb, row, (short) 3, CellStyle.ALIGN_CENTER, CellStyle.VERTICAL_CENTER, "Operation");
            createCell(wb, row, (short) 4, CellStyle.ALIGN_CENTER, CellStyle.VERTICAL_CENTER, "Parameter");
        
            // Format header
            CellStyle style = wb.createCellStyle();
            // This style replaces the alignment-only styles that createCell gave the header cells,
            // adding an aqua fill and thin black borders on all four sides.
            style.setFillForegroundColor(new HSSFColor.AQUA().getIndex());
            style.setFillPattern(CellStyle.SOLID_FOREGROUND);
            style.setAlignment(CellStyle.ALIGN_CENTER);
            style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
            style.setBorderBottom(CellStyle.BORDER_THIN); //single line border
            style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
            style.setBorderLeft(CellStyle.BORDER_THIN); //single line border
            style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
            style.setBorderRight(CellStyle.BORDER_THIN); //single line border
            style.setRightBorderColor(IndexedColors.BLACK.getIndex());
            style.setBorderTop(CellStyle.BORDER_THIN); //single line border
            style.setTopBorderColor(IndexedColors.BLACK.getIndex());
        
             // set style for headers
            for (int i=0; i<5; i++)  
                row.getCell(i).setCellStyle(style);
        
            List<AuditItem> list = auditDataList.getAudits();
                    
            // Leave the format date engine creation outside of the loop
            Row dataRow;
            // One date style is built once and shared by every data row, rather than created per
            // row as the Date createCell variant does.
            CellStyle dateTimeCellStyle;
            CreationHelper createHelper = wb.getCreationHelper();
            dateTimeCellStyle = wb.createCellStyle();
            dateTimeCellStyle.setDataFormat(createHelper.createDataFormat().getFormat("dd/MM/yyyy hh:mm"));   
            dateTimeCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
                
            for (AuditItem item : list) {
                dataRow = sheet.createRow(rowIndex++);
                dataRow.createCell(0).setCellValue(item.getLogId().intValue());
                dataRow.createCell(1).setCellValue(item.getUser());
                // The Date is stored as a spreadsheet date number and becomes readable only
                // through the style applied to column 2 below.
                dataRow.createCell(2).setCellValue(item.getDatetime());
                dataRow.createCell(3).setCellValue(item.getOperation());
                dataRow.createCell(4).setCellValue(item.getParam());
                dataRow.getCell(2).setCellStyle(dateTimeCellStyle);
            }
            
            // Sizing runs after all rows are written so the widths fit the data as well as the
            // headers.
            sheet.autoSizeColumn(0); // ID column
            sheet.autoSizeColumn(1); // username column
            sheet.autoSizeColumn(2); // date time column
            sheet.autoSizeColumn(3); // operation column
            sheet.autoSizeColumn(4); // parameter column
            
            FileOutputStream fileOut = new FileOutputStream(file);
            // The stream is closed in finally even if writing fails; the IOException still reaches
            // the caller.
            try {
                wb.write(fileOut);
            } finally {
                fileOut.close();
            }
        }
        
        /**
         * Writes an object holding "serialnumber" and a "data" array with one toJSON entry per
         * item, indented by one space per level. This is the shape openFile reads back.
         */
        public void saveFile(File file) throws IOException {

            JSONObject objects = new JSONObject();
            objects.put("serialnumber", auditDataList.getSerialNumber());
            
            JSONArray array = new JSONArray();
            
            List<AuditItem> list = auditDataList.getAudits();
            for(AuditItem item : list) {
                array.add(item.toJSON());
            }
            
            objects.put("data", array);
            
            PrintWriter writer = new PrintWriter(file);
            writer.write(objects.toString(1));
            writer.close();
        }

        
        public void openFile(File file) throws IOException {
            

            // Lines are joined without separators before parsing; JSON treats line breaks between
            // tokens only as whitespace.
            BufferedReader input =  new BufferedReader(new FileReader(file));
            StringBuilder buffer = new StringBuilder();
            String text;
            
            try {
                while((text = input.readLine()) != null) {
                    buffer.append(text);
                }
            } finally {
                input.close();
            }
            
            // Expects an object at the top level with a string "serialnumber" and an array "data",
            // as written by saveFile.
            JSONObject json = (JSONObject) JSONSerializer.toJSON( buffer.toString() );

            String serialNumber = (String) json.get("serialnumber");
            JSONArray array = (JSONArray) json.get("data");
            
            List<AuditItem> audits = new ArrayList<AuditItem>();
            
            for(int i=0; i< array.size(); i++) {
                JSONObject obj = array.getJSONObject(i);
                AuditItem auditItem = new AuditItem();
                // Each entry is parsed into a fresh AuditItem through fromJSON.
                auditItem.fromJSON(obj);
                audits.add(auditItem);
            }
             
            // The list is replaced before setTableModel because the status text reads its serial
            // number.
            auditDataList = new AuditList(serialNumber, audits);
            setTableModel(new AuditDataModel(audits)); 
            
        }
        

        /**
         * Starts write mode. The dialog is centred on the owner: an owner at (100, 50) sized
         * 1000x800 and a dialog of 400x200 give offsets 300 and 300, so the dialog is placed at
         * (400, 350).
         */
        public void setIButtonToAudit() {
               
            // Setup and show wait dialog
            auditWaitDialog = new FormWaitDialog(owner, this);
            Rectangle rect = owner.getBounds();
            Dimension dimension = rect.getSize();
            int x = (int) ((dimension.getWidth() - auditWaitDialog.getWidth()) / 2);
            int y = (int) ((dimension.getHeight() - auditWaitDialog.getHeight()) / 2);
            auditWaitDialog.setLocation(rect.getLocation().x + x, rect.getLocation().y + y);
            auditWaitDialog.setVisible(true);

            // The task starts only after setVisible has returned.
            task = new Task(true);
            task.setPriority(Thread.MIN_PRIORITY);
            task.start();
           
        }
        
    /**
     * Builds the layout. The table sits in the centre. Along the top is the filter strip, with the
     * user and operation combos on the left, the from/to check boxes, labels, time pickers and
     * date containers in the middle, and the filter toggle on the right. The audit button is at
     * the far right.
     */
    private void initComponents() {

        jLabel3 = new JLabel();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jAuditTable = new JTable();
        jPanel3 = new JPanel();
        jPanel1 = new JPanel();
        jPanel9 = new JPanel();
        jFilterButton = new JToggleButton();
        jPanel12 = new JPanel();
        jPanel7 = new JPanel();
        jPanel8 = new JPanel();
        jPanel10 = new JPanel();
        jPanel15 = new JPanel();
        jFromCheckBox = new JCheckBox();
        jToCheckBox = new JCheckBox();
        jPanel17 = new JPanel();
        jLabel4 = new JLabel();
        jLabel1 = new JLabel();
        jPanel11 = new JPanel();
        fromTimePickerContainer = new JPanel();
        toTimePickerContainer = new JPanel();
        jPanel14 = new JPanel();
        jPanel16 = new JPanel();
        fromDatePickerContainer = new JPanel();
        toDatePickerContainer = new JPanel();
        jPanel13 = new JPanel();
        jPanel5 = new JPanel();
        jLabel5 = new JLabel();
        jUserComboBox = new JComboBox<UserStatus>();
        jPanel6 = new JPanel();
        jLabel7 = new JLabel();
        jOpComboBox = new JComboBox<Op>();
        jPanel4 = new JPanel();
        jAuditButton = new JButton();
        jPanel18 = new JPanel();
        jPanel19 = new JPanel();

        jLabel3.setText("jLabel3");

        setBackground(new Color(153, 153, 153));
        setPreferredSize(new Dimension(800, 600));
        setLayout(new BorderLayout());

        jPanel2.setPreferredSize(new Dimension(800, 600));
        jPanel2.setLayout(new BorderLayout());

        // A placeholder four-column model that the constructor replaces through setTableModel.
        jAuditTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(jAuditTable);

        jPanel2.add(jScrollPane1, BorderLayout.CENTER);

        add(jPanel2, BorderLayout.CENTER);

        jPanel3.setMinimumSize(new Dimension(506, 70));
        jPanel3.setPreferredSize(new Dimension(800, 100));
        jPanel3.setLayout(new BorderLayout());

        jPanel1.setBorder(BorderFactory.createTitledBorder("Filter:"));
        jPanel1.setMinimumSize(new Dimension(362, 25));
        jPanel1.setPreferredSize(new Dimension(800, 70));
        jPanel1.setLayout(new BorderLayout());

        jPanel9.setBorder(BorderFactory.createEtchedBorder());

        // The icon is loaded from the classpath resource path.
        jFilterButton.setIcon(new ImageIcon(getClass().getResource("/com/belsaro/resources/filter.gif"))); // NOI18N
        jFilterButton.setIconTextGap(0);
        jFilterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jFilterButtonActionPerformed(evt);
            }
        });
        jPanel9.add(jFilterButton);

        jPanel1.add(jPanel9, BorderLayout.EAST);

        jPanel12.setLayout(new GridLayout(1, 4));

        jPanel7.setBorder(new LineBorder(new Color(204, 204, 204), 1, true));
        jPanel7.setLayout(new BorderLayout());

        jPanel8.setMinimumSize(new Dimension(250, 32));
        jPanel8.setPreferredSize(new Dimension(250, 32));
        jPanel8.setLayout(new BorderLayout());

        jPanel10.setLayout(new BorderLayout());

        // Two-row grids are used here and in the label, time and date panels, so the top row of
        // each lines up as "from" and the bottom row as "to".
        jPanel15.setLayout(new GridLayout(2, 1));

        jFromCheckBox.setMinimumSize(new Dimension(0, 5));
        jFromCheckBox.setPreferredSize(new Dimension(25, 5));
        jFromCheckBox.setSize(new Dimension(10, 0));
        jPanel15.add(jFromCheckBox);

        jToCheckBox.setMinimumSize(new Dimension(5, 5));
        jToCheckBox.setPreferredSize(new Dimension(25, 5));
        jPanel15.add(jToCheckBox);

        jPanel10.add(jPanel15, BorderLayout.LINE_START);

        jPanel17.setLayout(new GridLayout(2, 1));

        // Label texts come from this bundle, while dialogs and status messages use Language.
        ResourceBundle bundle = ResourceBundle.getBundle("com/belsaro/gui/form/Bundle"); // NOI18N
        jLabel4.setText(bundle.getString("FROM")); // NOI18N
        jPanel17.add(jLabel4);

        jLabel1.setText(bundle.getString("TO")); // NOI18N
        jPanel17.add(jLabel1);

        jPanel10.add(jPanel17, BorderLayout.CENTER);

        jPanel8.add(jPanel10, BorderLayout.WEST);

        jPanel11.setLayout(new GridLayout(2, 1));
        jPanel11.add(fromTimePickerContainer);
        jPanel11.add(toTimePickerContainer);

        jPanel8.add(jPanel11, BorderLayout.CENTER);

        jPanel7.add(jPanel8, BorderLayout.WEST);

        jPanel14.setLayout(new BorderLayout());

        jPanel16.setPreferredSize(new Dimension(200, 62));
        jPanel16.setLayout(new GridLayout(2, 1));
        jPanel16.add(fromDatePickerContainer);
        jPanel16.add(toDatePickerContainer);

        jPanel14.add(jPanel16, BorderLayout.CENTER);

        jPanel7.add(jPanel14, BorderLayout.CENTER);

        jPanel12.add(jPanel7);

        jPanel1.add(jPanel12, BorderLayout.CENTER);

        jPanel13.setMaximumSize(new Dimension(300, 32767));
        jPanel13.setPreferredSize(new Dimension(350, 62));
        jPanel13.setSize(new Dimension(350, 0));
        jPanel13.setLayout(new GridLayout(1, 2));

        jPanel5.setBorder(new LineBorder(new Color(204, 204, 204), 1, true));
        jPanel5.setMaximumSize(new Dimension(150, Integer.MAX_VALUE));
        jPanel5.setPreferredSize(new Dimension(100, 45));
        jPanel5.setLayout(new BorderLayout());

        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText(bundle.getString("USERS")); // NOI18N
        jPanel5.add(jLabel5, BorderLayout.CENTER);

        // The user and operation combos get their items from their models; index 0 of each is
        // treated by the filter as no restriction.
        jUserComboBox.setModel(new UserComboBoxModel());
        jUserComboBox.setMaximumSize(new Dimension(150, 32767));
        jPanel5.add(jUserComboBox, BorderLayout.SOUTH);

        jPanel13.add(jPanel5);

        jPanel6.setBorder(new LineBorder(new Color(204, 204, 204), 1, true));
        jPanel6.setMaximumSize(new Dimension(150, Integer.MAX_VALUE));
        jPanel6.setLayout(new BorderLayout());

        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText(bundle.getString("OPERATIONS")); // NOI18N
        jPanel6.add(jLabel7, BorderLayout.CENTER);

        jOpComboBox.setModel(new OperationComboBoxModel());
        jOpComboBox.setMaximumSize(new Dimension(150, 32767));
        jOpComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jOpComboBoxActionPerformed(evt);
            }
        });
        jPanel6.add(jOpComboBox, BorderLayout.SOUTH);

        jPanel13.add(jPanel6);

        jPanel1.add(jPanel13, BorderLayout.WEST);

        jPanel3.add(jPanel1, BorderLayout.CENTER);

        jPanel4.setMinimumSize(new Dimension(144, 30));
        jPanel4.setPreferredSize(new Dimension(75, 70));
        jPanel4.setLayout(new BorderLayout());

        jAuditButton.setIcon(new ImageIcon(getClass().getResource("/com/belsaro/resources/logger_01.png"))); // NOI18N
        jAuditButton.setHorizontalTextPosition(SwingConstants.CENTER);
        jAuditButton.setMaximumSize(new Dimension(64, 100));
        jAuditButton.setMinimumSize(new Dimension(144, 60));
        jAuditButton.setPreferredSize(new Dimension(75, 60));
        jAuditButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jAuditButtonActionPerformed(evt);
            }
        });
        jPanel4.add(jAuditButton, BorderLayout.CENTER);
        jPanel4.add(jPanel18, BorderLayout.PAGE_START);
        jPanel4.add(jPanel19, BorderLayout.PAGE_END);

        jPanel3.add(jPanel4, BorderLayout.EAST);

        add(jPanel3, BorderLayout.NORTH);
    }
    
       // Implements FormWaitDialogInterface
        public void cancel() {
            // Called from the wait dialog. It uses the no-argument getInstance and aborts only if
            // an instance exists, so it does nothing when no read is under way.
            LeaderProtocol leaderProtocol = LeaderProtocol.getInstance();
            if(leaderProtocol != null)
                leaderProtocol.abort();
        }
        
    private void jAuditButtonActionPerformed(ActionEvent evt) {
        // Opens the dialog with a third argument of false, unlike setIButtonToAudit, then centres
        // it over the owner the same way.
        auditWaitDialog = new FormWaitDialog(owner,  this, false);

        // Setup wait dialog
        Rectangle rect = owner.getBounds();
        Dimension dimension = rect.getSize();
        int x = (int) ((dimension.getWidth() - auditWaitDialog.getWidth()) / 2);
        int y = (int) ((dimension.getHeight() - auditWaitDialog.getHeight()) / 2);
        auditWaitDialog.setLocation(rect.getLocation().x + x, rect.getLocation().y + y);
        // show dialog
        auditWaitDialog.setVisible(true);

        // False selects read mode, which fetches audits and refreshes the table.
        task = new Task(false);
        task.setPriority(Thread.MIN_PRIORITY);
        task.start();
    }

    private void jOpComboBoxActionPerformed(ActionEvent evt) {
    }

    private void setTableModel(AuditDataModel model) {
        
        // Reads the serial number from auditDataList, so callers assign the list before building
        // the model for it.
        owner.setStatusMessage(Language.getString("NUMBER_OF_RECORDS", new Object[]{Integer.valueOf(model.getRowCount()), auditDataList.getSerialNumber()}));
        
        // A warning stored by serialWarning during the last device operation turns the same
        // message into a flashing one.
        if(isWarningActive())
            owner.setStatusMessageFlash(Language.getString("NUMBER_OF_RECORDS", new Object[]{Integer.valueOf(model.getRowCount()), auditDataList.getSerialNumber()}));
        
        resetWarning();
        
        // Replacing the model rebuilds the columns, so the widths below must be set after every
        // swap. Because column 4 is addressed, the model needs at least five columns.
        jAuditTable.setModel(model);

        // Table Style
        jAuditTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        jAuditTable.getColumnModel().getColumn(1).setPreferredWidth(120);
        jAuditTable.getColumnModel().getColumn(4).setPreferredWidth(30);

        // Feedback for user
        if(jFilterButton.isSelected())
            jAuditTable.getTableHeader().setForeground(Color.RED);
        else
            jAuditTable.getTableHeader().setForeground(Color.BLACK);

        // Called on every model change, including filter toggles, not only after device reads.
        owner.newReadAudit();
    }

    // Apply filter to table content
    private AuditDataModel filterTableContent() {
    
        // A null bound means that side of the date range is not checked.
        Calendar fromDate = null;
        Calendar toDate = null;
        
        if(jFromCheckBox.isSelected()) {
            fromDate = Calendar.getInstance();
            JDatePicker datePicker = (JDatePicker)fromDatePicker;
            
            // If no date has been picked, the bound stays on today's date and only its time of day
            // comes from the time picker.
            if (datePicker.getModel().isSelected()) {
                fromDate.set(Calendar.YEAR, datePicker.getModel().getYear());
                fromDate.set(Calendar.MONTH, datePicker.getModel().getMonth());
                fromDate.set(Calendar.DAY_OF_MONTH, datePicker.getModel().getDay());
            }
            
            fromDate.set(Calendar.HOUR_OF_DAY, fromTimePicker.getHours());
            fromDate.set(Calendar.MINUTE, fromTimePicker.getMinutes());
            fromDate.set(Calendar.SECOND, fromTimePicker.getSeconds());
            // Milliseconds are zeroed so the lower bound starts exactly at the chosen second.
            fromDate.set(Calendar.MILLISECOND, 0);
        }

        if(jToCheckBox.isSelected()) {
            toDate = Calendar.getInstance();
            JDatePicker datePicker = (JDatePicker)toDatePicker;
            
            if (datePicker.getModel().isSelected()) {
                toDate.set(Calendar.YEAR, datePicker.getModel().getYear());
                toDate.set(Calendar.MONTH, datePicker.getModel().getMonth());
                toDate.set(Calendar.DAY_OF_MONTH, datePicker.getModel().getDay());
            }
            
            toDate.set(Calendar.HOUR_OF_DAY, toTimePicker.getHours());
            toDate.set(Calendar.MINUTE, toTimePicker.getMinutes());
            toDate.set(Calendar.SECOND, toTimePicker.getSeconds());
        }
        
        UserStatus user = (UserStatus) jUserComboBox.getSelectedItem();
        Op operation = (Op) jOpComboBox.getSelectedItem();
        
        List<AuditItem> list = auditDataList.getAudits();
        List<AuditItem> filteredItem = new ArrayList<AuditItem>();
        
        for(AuditItem item : list) {
        
            // before and after drop only items strictly outside the range, so both bounds are
            // inclusive. For example, an item at exactly the from time is kept.
            if(fromDate != null && item.getDatetime().before(fromDate.getTime()))
                continue;
            
            if(toDate != null && item.getDatetime().after(toDate.getTime()))
                continue;
            
            // Users are matched by comparing the item's user string with the selected entry's
            // toString.
            if(user != null && jUserComboBox.getSelectedIndex() > 0 && 
                    !item.getUser().equals(user.toString()))
                continue;
            
            // Operations are matched by their integer codes, not by display text.
            if(operation != null && jOpComboBox.getSelectedIndex() > 0 && 
                    item.getOperationCode().intValue() != operation.code.intValue())
                continue;
            
            filteredItem.add(item);
        }
        
        return new AuditDataModel(filteredItem);
    }
    
    // On filter button presses,filter table rows according to the selected options
    private void jFilterButtonActionPerformed(ActionEvent evt) {
        // The filtered rows are computed once, when the toggle is switched on; changing the
        // controls afterwards has no effect until it is toggled again.
        if(jFilterButton.isSelected()) {
            setTableModel(filterTableContent());
            owner.setStatusMessageFlash(Language.getString("FILTER_ACTIVATED"));
        }
        else {
            // Turning the filter off rebuilds the model from the full list.
            setTableModel(new AuditDataModel(auditDataList.getAudits()));
            owner.setStatusMessageFlash(Language.getString("FILTER_DEACTIVATED"));
        }
    }

    /**
     * Components created and laid out by initComponents; the picker containers are filled by the
     * constructor.
     */
    private JButton jAuditButton;
    private JTable jAuditTable;
    private JToggleButton jFilterButton;
    private JCheckBox jFromCheckBox;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JComboBox jOpComboBox;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel19;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JCheckBox jToCheckBox;
    private JComboBox jUserComboBox;
    private JPanel fromDatePickerContainer;
    private JPanel fromTimePickerContainer;
    private JPanel toDatePickerContainer;
    private JPanel toTimePickerContainer;

}
