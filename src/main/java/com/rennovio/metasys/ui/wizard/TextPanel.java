package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.ui.IDisposable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * JCIVertFlowPanel which sits beside the source or destination trees,
 * so as to provide text fields which flow to display warnings, errors and informational
 * messages.
 */
public class TextPanel extends JCIVertFlowPanel implements ChildListener, IDisposable
{
    private static final Logger LOGGER =  LogManager.getLogger(TextPanel.class);

    /**
     * Text areas for the description and for the error message.
     */
    private JTextArea descriptionText = new JTextArea();
    private JTextArea errorText = new JTextArea();

    private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
    private static final java.awt.Insets TEXTINSETS = new java.awt.Insets(10, 10, 10, 10);

    /**
     * Use a Pre-defined Number of Columns as the Preferred Size.  That way long text fields
     * are wrapped because of the preferred size restrictions and not requiring scrolling
     * either vertically or horizontally.
     */
    private static final int TEXTCOLUMNS = 10;

    private ChildListener owner = null;

    /**
     * The widget constructor gives an empty description text and an empty error text.
     *
     * @param parent ChildListener which is used to call back if the validation is changed.
     */
    public TextPanel(ChildListener parent) {
        owner = parent;

        descriptionText.setOpaque(false);
        descriptionText.setForeground(getForeground());
        descriptionText.setEditable(false);
        descriptionText.setMargin(TEXTINSETS);
        descriptionText.setText("");
        // A narrow column count makes long messages wrap at word boundaries instead of widening
        // the panel.
        descriptionText.setColumns(TEXTCOLUMNS);
        descriptionText.setLineWrap(true);
        descriptionText.setWrapStyleWord(true);
        descriptionText.setFont(TEXTFONT);

        errorText.setOpaque(false);
        errorText.setForeground(Color.red);
        errorText.setMargin(TEXTINSETS);
        errorText.setText("");
        errorText.setColumns(TEXTCOLUMNS);
        errorText.setLineWrap(true);
        errorText.setWrapStyleWord(true);
        // Same family and size as the description, but bold.
        errorText.setFont(new Font(TEXTFONT.getName(), Font.BOLD, TEXTFONT.getSize()));
        errorText.setEditable(false);

        this.addVertically(descriptionText);
        this.addVertically(errorText);
        // Use the preferred dimensions of the east panel for the whole area.
        setPreferredSize(WizardConstants.EAST_PANEL_SIZE);
    }

    /**
     * Make the description visible, based on the Foreground color of this Panel.
     */
    public void setDescription(String text) {
        descriptionText.setBackground(getBackground());
        descriptionText.setText(text);
    }

    /**
     * Logged as an error because nothing here is expected to call it. The call is still passed on
     * to the owner when there is one.
     */
    public void updateValidation() {
        LOGGER.error("Unexpected updateValidation used.");
        if (owner != null) {
            owner.updateValidation();
        }
    }

    /**
     * The text panel has nothing to validate, so it always reports valid.
     */
    public boolean validateItem() {
        return(true);
    }

    /**
     * Make the error text visible, which is shown in Red.
     */
    public void setErrorText(String text) {
        errorText.setBackground(getBackground());
        errorText.setText(text);
    }

    /**
     * Release the panel's resources.
     */
    public void cleanUp() {

        super.cleanUp();
    }
}
