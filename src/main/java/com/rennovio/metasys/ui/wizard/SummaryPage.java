package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.table.TableUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * This summary page is a Panel which contains a Header Text, an optional Status of
 * a process step, and then a key-value list of information.<P>
 * 
 * The way to add data at an optional construction time or before the Panel is used is
 * to use the this order and type of calls:
 * <ul>
 * <li>setInfoText
 * <li>setDescText
 * <li>addValue
 * <li>addTable -or- setValue to update a value
 * <li>setDefaults
 * </ul>
 * <P>
 * The Info Text can display information which states that the operation was successful,
 * or it can display the error message if the previous operation failed.
 */
public class SummaryPage extends JPanel implements IDisposable {
    private static final Font TEXTFONT  = new Font("SansSerif", Font.PLAIN, 12);
    private static final Font ERRORFONT = new Font("SansSerif", Font.BOLD, 16);
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Main Panel which is always added to the SummaryPage.
     * All other components are added to this Panel.
     */
    private JPanel thePanel = new JPanel();
    /**
     * This Layout Manager is used for the thePanel, which is used as the Layout
     * to contain the header, the information panel and the description.
     * This is a BorderLayout, and it allows any vertical growth.
     */
    private BorderLayout borderLayout2 = new BorderLayout();
    /**
     * Container for the status text and the configuration data below the Header.
     */
    private JPanel infoPanel = new JPanel();
    /**
     * Panel to contain key-value associations to display to the user.
     * This is maintained as a vertical List, and adds information
     * dynamically with the use of a Layout Constraint.
     */
    private JPanel configDataPanel = new JPanel();
    /**
     * Label below the Header which is used to display the status.
     */
    private JLabel infoText = new JLabel();
    /**
     * Label at the bottom of the page which is used to display instructions.
     */
    private JLabel descText = new JLabel();
    /**
     * Container to use the Image which explains what is going on with the
     * wizard step.
     */
    private HeaderPanel header = new HeaderPanel();

    /**
     * Constraints for the Information Panels.
     */
    private GridBagConstraints c = new GridBagConstraints();

    /**
     * Initialize the Summary Layout, with the Configuration Data Panel having
     * a Grid Bag Layout to support a number of information fields.
     */
    public SummaryPage() {
        super();

        // Status text on top and the value rows below it, stacked vertically.
        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
        infoPanel.setBorder(BorderFactory.createEtchedBorder());
        configDataPanel.setLayout(new GridBagLayout());
        configDataPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        configDataPanel.setBorder(BorderFactory.createEtchedBorder());

        // These constraints are shared by every row added later. A RELATIVE gridy puts each new
        // row under the previous one in a single column.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.PAGE_START;
        c.gridx = 0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.weightx = 1.0;
        c.weighty = 0.0;

        setBackground(UIManager.getColor("JCI.background"));
        setForeground(UIManager.getColor("JCI.foreground"));
        header.setBackground(getBackground());
        header.setForeground(getForeground());
        header.setHeaderText(LangStringResources.getString("Wizard.SummaryLabel"));
        infoText.setText(LangStringResources.getString("Wizard.ConfigComplete"));
        infoText.setOpaque(false);

        descText.setHorizontalAlignment(JLabel.CENTER);
        descText.setText(LangStringResources.getString("ObjectWizard.Click_FINISH_to"));

        infoPanel.add(infoText);
        JPanel p = new JPanel(new GridBagLayout());
        p.add(configDataPanel, c);
        // The blank label takes all the spare height, which keeps the value rows packed at the
        // top. Weighty is reset so later rows do not stretch.
        c.weighty = 1.0;
        p.add(new JLabel(), c);
        c.weighty = 0.0;
        p.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        infoPanel.add(p);

        thePanel.setLayout(borderLayout2);
        thePanel.add(header, BorderLayout.NORTH);
        thePanel.add(infoPanel, BorderLayout.CENTER);
        thePanel.add(descText, BorderLayout.SOUTH);
        // Small preferred size, so the surrounding wizard layout decides the real size.
        thePanel.setPreferredSize(new Dimension(130, 100));

        this.setLayout(borderLayout1);
        this.add(thePanel, BorderLayout.CENTER);

        this.setBorder(null);
    }

    /**
     * Put this text in the area below the header.  This complements
     * the description information in the Header.  It also determines what
     * Foreground color is needed.
     *
     * @param text String to display at the top of the information area.
     * @param error boolean if the results are an Error or not; this is used to highlight
     * what is being displayed.
     */
    public void setInfoText(String text, boolean error) {
        infoText.setText((text != null ? text : ""));
        if (error) {
            infoText.setForeground(Color.red);
            infoText.setFont(ERRORFONT);
            // An error hides the value rows but leaves other components, such as a table, visible.
            int nComponents = configDataPanel.getComponentCount();
            for (int i = 0; i < nComponents; i++) {
                Object object = configDataPanel.getComponent(i);
                if (object instanceof SummaryValuePanel) {
                    SummaryValuePanel svp = (SummaryValuePanel) object;
                    if (svp != null) {
                        svp.setVisible(false);
                    }
                }
            }
        } else {
            infoText.setForeground(Color.black);
            infoText.setFont(TEXTFONT);
            int nComponents = configDataPanel.getComponentCount();
            for (int i = 0; i < nComponents; i++) {
                Object object = configDataPanel.getComponent(i);
                if (object instanceof SummaryValuePanel) {
                    SummaryValuePanel svp = (SummaryValuePanel) object;
                    if (svp != null) {
                        svp.setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Set the Description Label at the bottom of the page.
     *
     * @param text String to display as the Description.  This usually should give
     * an indication of what to do if need be.  It usually gives context that explains
     * where the Wizard is at in the process.
     */
    public void setDescText(String text) {
        descText.setText(text);
    }

    /**
     * @param label The label at the left.
     * @param value The value at the right.
     * @param position Integer, where at the Zero position is the label and value
     * put at the very first part of the List or sublist at the labeled position.
     * null or negative whole means to add at the end of the list.
     */
    public void addValue(String label, String value, Integer position) {

        SummaryValuePanel edit = new SummaryValuePanel();
        edit.setLabel(label);
        edit.setValue(value);

        // Rows without a position use the shared constraints. An indexed add passes the same
        // constraints, so that row is also laid out in the single column.
        if (position == null || position.intValue() < 0) {
            configDataPanel.add(edit, c);
        }
        else {
            configDataPanel.add(edit, c, position.intValue());
        }
    }

    /**
     * Display a Table in the ConfigDataPanel.<p>
     *
     * The Table is not editable, so that the results displayed are reported to the user.<p>
     *
     * A previous table is removed from the ConfigDataPanel.  The table will occupy
     * all the remaining vertical space and can be scrolled, with the row heights
     * resized to their content.<p>
     *
     * @param att JTable with information to display.
     */
    public void addTable(JTable att) {
        // Only have the Table for the Attribute Wizard Step, where the Attributes are listed.
        // So we remove the prior table if one exists.
        if (configDataPanel.getComponentCount() == 2) {
            // Removes index 1 only when the panel holds exactly two components, i.e. one row plus
            // a previous table.
            configDataPanel.remove(1);
        }

        att.setEnabled(false);

        // Resize the Row Height
        TableUtilities.resizeTableRows(att);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(att);

        // Fill and weighty are saved and restored so that only the table grows both ways. Later
        // rows keep horizontal fill with no vertical weight.
        int fill = c.fill;
        c.fill = GridBagConstraints.BOTH;
        double weighty = c.weighty;
        c.weighty = 1.0;
        configDataPanel.add(scrollPane, c);
        c.fill = fill;
        c.weighty = weighty;

        // The panel is rebuilt without the filler wrapper, so the table can use the full remaining
        // height.
        infoPanel.removeAll();
        infoPanel.add(infoText);
        infoPanel.add(configDataPanel);
    }

    /**
     * @param label String which matches the label in the display
     * @param value String where the value will display to the right.  If no value is found, then this will be an empty String.
     */
    public void setValue(String label, String value) {

        int nComponents = configDataPanel.getComponentCount();
        for (int i = 0; i < nComponents; i++) {
            Object object = configDataPanel.getComponent(i);
            if (object instanceof SummaryValuePanel) {
                SummaryValuePanel svp = (SummaryValuePanel) object;
                if (svp != null) {
                    String s = svp.getLabel();
                    // Every row whose label matches is updated, not just the first one. Rows with
                    // a null label are skipped.
                    if (s != null && s.equals(label)) {
                        svp.setValue(value);
                    }
                }
            }
        }
    }

    /**
     * Dump the data and return to the default state of nothing.
     */
    public void setDefaults() {
        setInfoText(LangStringResources.getString("Wizard.ConfigComplete"), false);
        setDescText(LangStringResources.getString("ObjectWizard.Click_FINISH_to"));

        // Labels are kept and only the values are cleared, so the same rows can be filled again.
        int nComponents = configDataPanel.getComponentCount();
        for (int i = 0; i < nComponents; i++) {
            Object object = configDataPanel.getComponent(i);
            if (object instanceof SummaryValuePanel) {
                SummaryValuePanel svp = (SummaryValuePanel) object;
                if (svp != null) {
                    svp.setValue("");
                }
            }
        }
    }
    /**
     * After this call the fields are null, and every other method here would throw.
     */
    public void cleanUp() {
        borderLayout1 = null;
        if (thePanel != null) {
            thePanel.removeAll();
            thePanel = null;
        }
        borderLayout2 = null;
        if (infoPanel != null) {
            infoPanel.removeAll();
            infoPanel = null;
        }
        if (configDataPanel != null) {
            configDataPanel.removeAll();
            configDataPanel = null;
        }
        infoText = null;
        descText = null;
        if (header != null) {
            header.cleanUp();
            header = null;
        }
        removeAll();
    }

}
