package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.ui.IDisposable;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Constructs a panel consisting of a textbox and label, used to display field
 * data values with their associated description.
 * This is used only with the Summary of the Object Wizards.
 */
public class SummaryValuePanel extends JPanel implements IDisposable {
    /**
     * The Dimensions of the Edit Panel has a value which and can be changed from the
     * default value.  This allows it to be resized to the dimension of the parent container.
     */
    private Dimension stdDimEdits = new Dimension(170, 17);

    /**
     * The Dimensions of the Labels in left justified have a value which can be changed
     * from the default value.  This allows it to be resized to the dimension of the parent
     * container.  The default size is good for most descriptions.
     */
    private Dimension stdDimLabels = new Dimension(120, 17);

    /**
     * The Text Field is a Regular Java Swing Component, with a Preferred Size
     * and a PlainDocument so that the text is displayed, but user information is rejected.
     */
    private JTextField theValue = new JTextField();

    /**
     * The Text Label is a Regular Java Swing Component.
     * It displays the information which is tied to another Regular Java Swing Component,
     * which is often but not necessarily used as the left part of the display as a label.
     * The Label is set immediately.
     */
    private JLabel theLabel = new JLabel();

    /**
     * The document is not editable by the user.  It is created once.
     */
    private SummaryEditsDocument theDoc = new SummaryEditsDocument();

    /**
     * Default Constructor with Preset textbox and label dimensions.
     * <p> All Summary Component lines in the Wizards should have these same text
     * lines and Value lines.
     */
    public SummaryValuePanel() {

        // Add the textbox and label, both with fixed requested size for uniformity.
        // The document takes no input from the user.
        theValue.setPreferredSize(stdDimEdits);
        // The document rejects edits unless allowed, so typing in the field changes nothing.
        theValue.setDocument(theDoc);
        theLabel.setPreferredSize(stdDimLabels);
        theLabel.setText("");
        this.add(theLabel);
        this.add(theValue);
    }

    /**
     * Set the value in the secondary field to the right of the label.
     *
     * @param text String which fills the space to the right.
     */
    public void setValue(String text) {
        // Turn on the Document flag so that any programmatic set occurs, then turn off.
        ((SummaryEditsDocument) theValue.getDocument()).allowInput(true);
        // setText removes the old text and then inserts the new text. Both steps need input turned
        // on, or the old value would stay.
        theValue.setText(text);
        ((SummaryEditsDocument) theValue.getDocument()).allowInput(false);
    }

    /**
     * Set the label to the left of the Value.  The caller should use
     * the LangStringResources methods to get the internationalized string
     * and then call this method.<p>
     *
     * Typically, the label is set when the panel is created.  This method
     * can be used if the same panel is reused and the label text changes.
     *
     * @param text String which matches a description.
     */
    public void setLabel(String text) {
        theLabel.setText(text);
    }

    /**
     * @return String if set.
     */
    public String getLabel() {
        return (theLabel.getText());
    }

    /**
     * Allow the optional change to the Edit textbox dimensions. The default size is constant and
     * used to to a uniform appearance.
     *
     * @param dim Dimension to use as the editbox dimensions.
     */
    public void setEditDimensions(Dimension dim) {
        // Only the preferred size changes. The actual size still depends on the parent's layout.
        stdDimEdits = dim;
        theValue.setPreferredSize(stdDimEdits);
    }

    /**
     * Allow the optional change to the Label dimensions. The default size is constant and
     * used to to a uniform appearance.
     *
     * @param dim Dimension to use as the label dimensions.
     */
    public void setLabelDimensions(Dimension dim) {
        stdDimLabels = dim;
        theLabel.setPreferredSize(stdDimLabels);
    }

    /**
     * Dump references to all the UI Components.
     */
    public void cleanUp() {

        removeAll();
    }
}
