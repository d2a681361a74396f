/*
 * A read-only text field and browse button for a date-time struct whose date and time are separate
 * members. setDataType keeps the StructDataType, fetches its time and date members by their struct
 * IDs, and displays the struct's text. The button opens an EntryDialog seeded from those members;
 * on save, it writes the start date and start time into them and redisplays the struct's text. The
 * panel's colour follows both members: invalid if either is invalid, otherwise modified if either
 * is modified.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.DateDataType;
import com.rennovio.domain.type.StructDataType;
import com.rennovio.domain.type.TimeDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.ui.component.DateEntity;
import com.rennovio.metasys.ui.component.DateEntityConstants;
import com.rennovio.metasys.ui.component.EntryDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DateTimePatternTypeField extends JPanel implements DataTypeComponent {
    protected JTextField              textField            = null;
    protected JButton                 browseBtn            = BaseComponentFactorySingleton
                                                                   .instance().createJciButton(
                                                                           "ButtonTextField.dots");
    /**
     * The struct being displayed; the two fields below are its members, fetched once in
     * setDataType.
     */
    private StructDataType            datetimeDataType;
    private TimeDataType              timeDT;
    private DateDataType              dateDT;


    /**
     * Fixed value passed to the EntryDialog as its protocol-revision argument.
     */
    private final int             bacNetProtocolRevisionForDevice  = 12;
    
    /**
     * Constructor
     */
    public DateTimePatternTypeField() {
        initComponents();
        
        setButtonAction(new AbstractAction(LangStringResources
                .getString("ButtonTextField.dots")) {

            public void actionPerformed(ActionEvent ae) {
                launchEnterDateTimePatternDialog();
            }
            
        });
        // Every document change revalidates. A plain JTextField reports setText through insert and
        // remove, so text updates recolour the field here.
        textField.getDocument().addDocumentListener( new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent arg0) {
               validateDateTime();
                
            }

            @Override
            public void insertUpdate(DocumentEvent arg0) {
               validateDateTime();
                
            }

            @Override
            public void removeUpdate(DocumentEvent arg0) {
               validateDateTime();
                
            }
        });
        // The text changes only through the dialog or setDataType.
        textField.setEditable(false);
    }
    
    protected void setButtonAction(AbstractAction action) {
        browseBtn.setAction(action);
    }
    
    /**
     * Lays out the text field and the browse button.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        textField = createTextField();
        textField.setBorder(null);
        browseBtn.setMargin(new Insets(0, 0, 0, 0));

        textField.setPreferredSize(new Dimension(90, 18));
        browseBtn.setPreferredSize(new Dimension(20, 18));
        setBorder(new LineBorder(Color.lightGray));
        // This verifier accepts every value, so focus can always leave the field.
        textField.setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(JComponent component) {
                return true;
            }

        });

        add(textField, BorderLayout.CENTER);
        add(browseBtn, BorderLayout.EAST);
    }

    protected JTextField createTextField() {
        JTextField field = new JTextField();
        field.setName("BrowseDataTypeField");
        return field;
    }
    
    private void launchEnterDateTimePatternDialog(){
        // Opened in date-time pattern mode, with a fixed size and centred on this panel.
        EntryDialog entryDialog = new EntryDialog(JOptionPane.getRootFrame(),"Enter DateTime", false,null,bacNetProtocolRevisionForDevice,DateEntityConstants.DATE_TIME_PATTERN_TYPE);
        entryDialog.setBounds(0, 0, 530, 360);
        entryDialog.setLocationRelativeTo(this);
        
        DateEntity entity = new DateEntity("datetime");
        entryDialog.setEditMode(true);
        // Assumes setDataType has already supplied a struct whose date and time, with their domain
        // data, are non-null; an unset date or time leaves the entity's own start in place.
        if (null != dateDT.getDomainData().getDate().getDate())
            entity.setStartDate(dateDT.getDomainData().getDate().getDate());
        if (null != timeDT.getDomainData().getTime().getTime())
            entity.setStartTime(timeDT.getDomainData().getTime().getTime());
        // initialize runs before setDateEntity; the entity was filled beforehand with the current
        // date and time.
        entryDialog.initialize();
        entryDialog.setDateEntity(entity);
        entryDialog.setVisible(true);
        if ( entryDialog.entitySaved()){
            DateEntity myNewEntity = entryDialog.getEntityFromDialog(); 
            String datetime= myNewEntity.getStartDate() + " " + myNewEntity.getStartTime();
            // The date and the time are written separately into their members, and the shown text
            // is then read back from the struct as a whole.
            dateDT.setData(myNewEntity.getStartDate());
            timeDT.setData(myNewEntity.getStartTime());
            textField.setText(datetimeDataType.getData());
            
            
        }
    }

    @Override
    public DataType getDataType() {
       return null;
    }

    @Override
    public void setDataType(DataType dataType, boolean isReadTransaction, boolean isWritable) {
       // Other data types are ignored and the previous struct stays in place.
       if (dataType instanceof StructDataType) {
            datetimeDataType = (StructDataType) dataType;
            // The isReadTransaction flag is passed to the struct's edit-mode setting.
            datetimeDataType.setIsComponentInEditMode(isReadTransaction);
            // The casts require the members at these IDs to be a TimeDataType and a DateDataType;
            // anything else throws ClassCastException.
            timeDT = (TimeDataType) datetimeDataType.getDataType(StructDataType.TIME_STRUCT_ID);
            dateDT = (DateDataType) datetimeDataType.getDataType(StructDataType.DATE_STRUCT_ID);
            
            // setText fires the document listener, so the colour is refreshed for the new struct.
            textField.setText(datetimeDataType.getData());           
        }
    }
    
    public void refresh() {

    }
    
    protected void validateDateTime() {
        // A null struct gives the unmodified colour. Otherwise one invalid member is enough for
        // the invalid colour, and one modified member is enough for the modified colour.
        if ((null != datetimeDataType) && (!dateDT.isValid() || !timeDT.isValid())) {
            setBackground(UIManager.getColor("JCI.invalidBackground"));
            this.setBorder(new LineBorder(UIManager.getColor("JCI.invalidBackground")));
        } else if ((null != datetimeDataType) && (dateDT.isModified() || timeDT.isModified())) {
            setBackground(UIManager.getColor("JCI.modifiedBackground"));
            this.setBorder(new LineBorder(UIManager.getColor("JCI.modifiedBackground")));
        } else {
            setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
            this.setBorder(new LineBorder(UIManager.getColor("JCI.unmodifiedBackground")));
        }

    }

}
