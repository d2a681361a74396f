package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Right-hand panel with a description, the name field and red error text; it reports edits to the
 * owner and error text changes to its listeners.
 */
public class NamePanel extends JCIVertFlowPanel implements ChildListener, IDisposable {

    public static final int MAX_NAME_LENGTH = 32;
    public static final int MAX_COMPUTER_NAME_LENGTH = 15;
    private JTextArea descriptionText = new JTextArea();
    private JTextField objectName = new JTextField();
    private JTextArea errorText = new JTextArea();
    private ObjectNameDocument theDoc = null;
    private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
    private static final Insets TEXTINSETS = new Insets(10, 10, 10, 10);
    private static final int TEXTCOLUMNS = 10;
    private ChildListener owner = null;
    private Vector<ErrorStatusChangedListener> errorListeners;
    
    public NamePanel(ChildListener owner) {
        super();
        
        this.owner = owner;

        descriptionText.setOpaque(false);
        descriptionText.setForeground(getForeground());
        descriptionText.setEditable(false);
        descriptionText.setMargin(TEXTINSETS);
        descriptionText.setText(LangStringResources.getString("NamePanel.DefaultNote"));
        descriptionText.setColumns(TEXTCOLUMNS);
        descriptionText.setLineWrap(true);
        descriptionText.setWrapStyleWord(true);
        descriptionText.setFont(TEXTFONT);

        // make error text red, but when it shows, set colors
        errorText.setOpaque(false);
        errorText.setForeground(Color.red);                
        errorText.setMargin(TEXTINSETS);
        errorText.setText("");
        errorText.setColumns(TEXTCOLUMNS);
        errorText.setLineWrap(true);
        errorText.setWrapStyleWord(true);
        errorText.setFont(TEXTFONT);
        errorText.setEditable(false);
        theDoc = new ObjectNameDocument(this);
        objectName.setText(LangStringResources.getString("NamePanel.DefaultName"));
        objectName.setColumns(TEXTCOLUMNS);
        objectName.setDocument(theDoc);
        objectName.setFont(TEXTFONT);
        addVertically(descriptionText);
        addVertically(objectName);
        addVertically(errorText);
        setPreferredSize(WizardConstants.EAST_PANEL_SIZE);
        errorListeners = new Vector<ErrorStatusChangedListener>();

    } // end ctor

    public void giveObjectNameFocus() {
        objectName.requestFocusInWindow();
    } // end method giveObjectNameFocus()

    /**
     * Value is trimmed, so leading or trailing spaces never count toward length or uniqueness
     * checks.
     */
    public String GetValue() {

        // return but keep clear of white space
        return (objectName.getText().trim());
    } // end method GetValue()

    public void SetValue(String name) {
        objectName.setText(name);
    } // end method SetValue(String)

    public JTextField getObjectName() {
        return (objectName);
    } // end method getObjectName()

    public void SetDescription(String value) {

        // match the panel background, then show the new description
        descriptionText.setBackground(getBackground());
        descriptionText.setText(value);
    } // end method SetDescription(String)

    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        descriptionText.setEnabled(enable);
        objectName.setEnabled(enable);
        errorText.setEnabled(enable);
    } // end method setEnabled(boolean)

    public void updateValidation() {

        // pass it up
        if (owner != null) {
            owner.updateValidation();
        }
    } // end method updateValidation()

    /**
     * Device names are limited to 15 characters before the first dot, or in total with no dot;
     * other names are limited to MAX_NAME_LENGTH.
     */
    public boolean validateItem() {

        // device names are checked as host names, others only for length
        if (theDoc.isDevice()) {
            String name = this.GetValue();

            // Empty labels such as "a..b" are rejected.
            if (name.contains("..")) { 

                    setErrorText(LangStringResources.getString("domainNotFound")); 

                return false;

            }

            int dotW = name.indexOf('.', 0);

            // A leading dot means an empty host part.
            if (dotW == 0) { 

                    setErrorText(LangStringResources.getString("domainNotFound")); 
                return false;
            }

            // The limit applies only to the first label, so "abc.longdomainname" passes.
            if (dotW > 15) { 

                    setErrorText(LangStringResources.getString("NamePanel.ComputerNameTooLong")); 

                return false;
            }
            if (dotW < 0) {
                if (name.length() > 15) {

                        setErrorText(LangStringResources.getString("NamePanel.ComputerNameTooLong")); 

                    return false;
                }
            }
            // Names made only of digits are rejected for devices only.
            if (name.matches("[0-9]+")) {

                    setErrorText(LangStringResources.getString("Wizard.NoFullyNumericNames"));

                return false;
            }

        } else if (GetValue().length() > MAX_NAME_LENGTH) {

            setErrorText(LangStringResources.getString("NamePanel.NameTooLong"));

            return false;
        }	

        // now that all major validation has been passed
        // can clear this one
        setErrorText("");

        return true;
    } // end method validateItem()

    /**
     * Every call notifies listeners, even when the text does not change.
     */
    public void setErrorText(String value) {

        // match the panel background
        errorText.setBackground(getBackground());

        // now handle the error text
        errorText.setText(value);

        for (ErrorStatusChangedListener listener : errorListeners) {
            listener.errorStatusChanged();
        }
    } // end method setErrorText(String)
    
    /**
     * Return whether the panel contains an error message.
     * @return   true if there is an error.
     */
    public boolean hasError() {
          return !errorText.getText().isEmpty(); 
    }

    /**
     * Selects the whole text so typing replaces the default name.
     */
    public void setFocusInEdit() {
        objectName.requestFocus();
        int nameLen = objectName.getText().length();
        objectName.select(0, nameLen);
    } // end method setFocusInEdit

    public void addInvalidCharacter(Character c) {
        theDoc.addInvalidCharacter(c);
    }

    public void removeInvalidCharacter(Character c) {
        theDoc.removeInvalidCharacter(c);
    }

    public void overrideAsDeviceName() {
        theDoc.overrideAsDeviceName();
    } // end method overrideAsDeviceName()

    public void overrideAsArchiveName() {
        theDoc.overrideAsArchiveName();
        // Archive names get a fixed panel size instead of EAST_PANEL_SIZE.
        setPreferredSize(new Dimension(250, 100));
    }

    public void cleanUp() {
        super.cleanUp();
        descriptionText = null;
        objectName = null;
        errorText = null;
        theDoc = null;
        owner = null;
        errorListeners = null;
    } // end method cleanUp()
    
    /**
     * Add a listener for when the error status changes
     * @param listener
     */
    public void addErrorStatusChangedListener(ErrorStatusChangedListener listener) {
    	errorListeners.add(listener);
    }
    
    /**
     * Remove a listener for when the error status changes
     * @param listener
     */
    public void removeErrorStatusChangedListener(ErrorStatusChangedListener listener) {
    	errorListeners.remove(listener);
    }

} // end class NamePanel
