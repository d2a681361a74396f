/*
 * A Swing panel that lets the user choose which log entry types, which date range and which
 * archives to show, and keeps an UpgradeLogFilterModel in step with those controls. Construction
 * builds three titled panels side by side and then copies the model into the controls. When the
 * user changes a control, UpdateModelActionListener copies every control back into the model and
 * tells registered listeners with ACTION_MODEL_CHANGED. The all box and the reset button fire
 * their own event ids. The deferEvents flag is set only while updateView runs, and it stops model
 * write-backs and events during that time.
 */
package com.rennovio.metasys.ui.component.upgradelog.views;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DateField;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.metasys.ui.component.upgradelog.controllers.UpgradeLogUtility;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogFilterModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * Filter view for the upgrade log.
 */
public class UpgradeLogFilterView extends PrintableComponent 
{
	/************************  Class/Static Attributes ************************/

    final public static int ACTION_ALL_CHECKED = 2000;      
    /**
     * Event ids passed to registered listeners. 2000 follows the all box setting every archive,
     * 2001 follows any control updating the model, and 2002 means reset was pressed; this view
     * does not change the dates itself on reset.
     */
    final public static int ACTION_MODEL_CHANGED = 2001;
    final public static int ACTION_RESET_DATES = 2002;

    
	/*************************  Instance Attributes ***************************/

    private ArrayList<ActionListener> actionListeners = new ArrayList<ActionListener>();
    private JCheckBox allCheckBox;
    private JPanel archivesPanel;
    private JPanel archivesViewport;
    private JPanel dateRangePanel;
    /**
     * True only inside updateView, while the model is being copied into the controls.
     * UpdateModelActionListener ignores any event that arrives then, so the model is not rebuilt
     * from partly filled controls.
     */
    private boolean deferEvents;
    private JPanel entryPanel;
    /**
     * Read by updateView and written by updateModel. getFilter returns this same instance, so
     * callers see every later change.
     */
    private UpgradeLogFilterModel filter = new UpgradeLogFilterModel();
    private DateField fromDateField;
    private JCheckBox includeErrorCheckBox;
    private JCheckBox includeInfoCheckBox;
    private JCheckBox includeWarningCheckBox;
    private JButton resetDatesButton;    
    private DateField toDateField;
    
    // source of the events fired from the inner listener classes
    private UpgradeLogFilterView upgradeLogFilterView = this;

    
    /*************************** Constructors/Finalizers ***********************/

    public UpgradeLogFilterView()
    {
        // The controls must exist before updateView writes the model's values into them.
        buildView();
        updateView();
    }
    
    
    /****************************** Instance Methods ***************************/

    public void addActionListener(ActionListener listener)
    {
        // A listener added twice is kept once, so it is called once per event.
        if(! actionListeners.contains(listener)) {
            actionListeners.add(listener);
        }
    }
    
    protected void buildArchivesPanel() 
    {
        // The all box is the first row. updateArchivesView adds ArchiveCheckBox rows after it, and
        // collectArchiveCheckBoxes picks out only those rows by type.
        archivesViewport = new JPanel();
        archivesViewport.setLayout(new BoxLayout(archivesViewport, BoxLayout.Y_AXIS));
        
        allCheckBox = new JCheckBox(LangStringResources.getString("upgradelog.all"));
        allCheckBox.addActionListener(this.new AllCheckBoxActionListener());
        archivesViewport.add(allCheckBox);
        
        JScrollPane viewport = new JScrollPane(archivesViewport);       
        // The small preferred size keeps a long archive list from enlarging the panel. buildView
        // stretches this column instead, and the scroll pane shows a bar when the rows do not fit.
        viewport.setPreferredSize(new Dimension(100, 20));
        viewport.setBorder(null);
        // Each scroll step moves 24 pixels.
        viewport.getVerticalScrollBar().setUnitIncrement(24);

        archivesPanel = new JPanel();
        archivesPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(LangStringResources.getString("upgradelog.archives")),
            BorderFactory.createEmptyBorder(0,4,4,4)
        ));
        archivesPanel.setLayout(new BorderLayout());
        archivesPanel.add(viewport);
    }

    protected void buildDateRangePanel()
    {
        final Border cellPaddingBorder;
        final Border labelPaddingBorder;

        labelPaddingBorder = BorderFactory.createEmptyBorder(2,0,2,4);
        cellPaddingBorder = BorderFactory.createEmptyBorder(2,4,2,4);
        dateRangePanel = new JPanel();
        dateRangePanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(LangStringResources.getString("upgradelog.daterange")),
            BorderFactory.createEmptyBorder(0,4,4,4)
        ));
        
        dateRangePanel.setLayout(new GridBagLayout());

        // One constraints object is reused for every cell, moving gridx and gridy between adds.
        // Column 0 holds the labels and column 1 the fields; rows 0 to 3 are from, to, reset and
        // the filler.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Set once, so every cell in the grid is left aligned.
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        
		JLabel fromlabel = new JLabel(LangStringResources.getString("upgradelog.fromdate") + ":");
        fromlabel.setBorder(labelPaddingBorder);
        dateRangePanel.add(fromlabel, gridBagConstraints);

        fromDateField = new DateField();
        fromDateField.setPreferredSize(new Dimension(200, 28));
        fromDateField.setBorder(cellPaddingBorder);
        fromDateField.addActionListener(new UpdateModelActionListener("From date field selection."));
        gridBagConstraints.gridx = 1;
        dateRangePanel.add(fromDateField, gridBagConstraints);

        final JLabel tolabel = new JLabel(LangStringResources.getString("upgradelog.todate") + ":");
        tolabel.setBorder(labelPaddingBorder);

        toDateField = new DateField();
        toDateField.setPreferredSize(new Dimension(200, 28));
        toDateField.setBorder(cellPaddingBorder);
        toDateField.addActionListener(new UpdateModelActionListener("To date field selection."));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        dateRangePanel.add(tolabel, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        dateRangePanel.add(toDateField, gridBagConstraints);

        // An empty cell in column 0 of row 2 keeps the reset button in the field column, under the
        // date fields.
        final Component glueComponent = Box.createHorizontalGlue();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        dateRangePanel.add(glueComponent, gridBagConstraints);

        resetDatesButton = new JButton(LangStringResources.getString("upgradelog.reset"));
        // The button only fires ACTION_RESET_DATES; setting new dates is left to whoever listens.
        resetDatesButton.addActionListener(this.new ResetDatesActionListener());
        final JPanel resetPanel = new JPanel();
        resetPanel.setBorder(BorderFactory.createEmptyBorder(0,3,0,0));
        resetPanel.setLayout(new BorderLayout());
        resetPanel.add(resetDatesButton, BorderLayout.CENTER);
        gridBagConstraints.gridx = 1;
        dateRangePanel.add(resetPanel, gridBagConstraints);

        // vertical glue takes up the area not used by the other components
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        dateRangePanel.add(Box.createVerticalGlue(), gridBagConstraints);
    }

    protected void buildEntryPanel()
    {
        entryPanel = new JPanel();
        entryPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(LangStringResources.getString("upgradelog.type")),
            BorderFactory.createEmptyBorder(0,4,4,4)
        ));
        
        includeInfoCheckBox = new JCheckBox(LangStringResources.getString("upgradelog.info"));
        includeInfoCheckBox.addActionListener(new UpdateModelActionListener(
                "Include info check-box selection."));
        includeWarningCheckBox = new JCheckBox(LangStringResources.getString("upgradelog.warning"));
        includeWarningCheckBox.addActionListener(new UpdateModelActionListener(
                "Include warning check-box selection."));
        includeErrorCheckBox = new JCheckBox(LangStringResources.getString("upgradelog.error"));
        includeErrorCheckBox.addActionListener(new UpdateModelActionListener(
                "Include error check-box selection."));

        // The three type boxes are stacked top to bottom in info, warning, error order.
        entryPanel.setLayout(new BoxLayout(entryPanel, BoxLayout.Y_AXIS));
        entryPanel.add(includeInfoCheckBox);
        entryPanel.add(includeWarningCheckBox);
        entryPanel.add(includeErrorCheckBox);
    }

    protected void buildView()
    {
        // Each build method sets the panel field that is added below, so these calls must come
        // first.
        buildEntryPanel();
        buildDateRangePanel();
        buildArchivesPanel();

        
        setLayout(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        
        // panels fill vertically; the archives panel also takes the remaining width
        c.fill = GridBagConstraints.VERTICAL;
        c.weighty = 1.0;
        add(entryPanel, c);
        c.gridx = 1;
        add(dateRangePanel, c);
        c.gridx = 2;
        // weightx is set only here, so the first two panels keep their preferred widths and all
        // extra width goes to the archives column.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        add(archivesPanel, c);
    }

    /**
     * setSelected raises no action event, so the model is updated directly here. The event sent is
     * ACTION_ALL_CHECKED rather than ACTION_MODEL_CHANGED.
     */
    protected void checkAllArchives(boolean checkValue)
    {
        Iterator<ArchiveCheckBox> iter = collectArchiveCheckBoxes().iterator();
        while(iter.hasNext()) {
            iter.next().setSelected(checkValue);
        }
        updateModel();
        fireActionEvent(new ActionEvent(
                upgradeLogFilterView, ACTION_ALL_CHECKED, "All Checkbox Selection"));
    }
    
    /**
     * The range is invalid only when the from date is strictly after the to date; equal dates
     * pass. For example, a from date one day later than the to date turns both fields red and
     * returns false. A valid range puts back this panel's background.
     */
    public boolean checkValidity()
    {
        if(filter.getFromDate().after(filter.getToDate())) {
            fromDateField.setBackground(Color.red);
            toDateField.setBackground(Color.red);
            return false;
        } else {
            fromDateField.setBackground(this.getBackground());
            toDateField.setBackground(this.getBackground());
            return true;
        }
    }

    @Override
    public void cleanUp()
    {
        // Once these references are dropped, the view must not be used again, since its methods
        // dereference these fields.
        actionListeners = null;
        archivesPanel = null;
        archivesViewport = null;
        dateRangePanel = null;
        entryPanel = null;
        filter = null;
        fromDateField = null;
        includeErrorCheckBox = null;
        includeInfoCheckBox = null;
        includeWarningCheckBox = null;
        toDateField = null;
        super.cleanUp();
    }

    /**
     * Returns the archive rows in container order and leaves out the all box.
     */
    protected ArrayList<ArchiveCheckBox> collectArchiveCheckBoxes()
    {
        ArrayList<ArchiveCheckBox> checkBoxes = new ArrayList<ArchiveCheckBox>();
        
        Iterator<?> iter = Arrays.asList(archivesViewport.getComponents()).iterator();
        while(iter.hasNext()) {
            Object component = iter.next();
            if(component instanceof ArchiveCheckBox) {
                checkBoxes.add((ArchiveCheckBox) component);
            }
        }
        return checkBoxes;
    }
    
    /**
     * Listeners run one after another, in the order they were added, on the calling thread, before
     * this returns.
     */
    protected void fireActionEvent(ActionEvent actionEvent)
    {
        Iterator<ActionListener> iter;

        iter = actionListeners.iterator();
        while(iter.hasNext()) {
            iter.next().actionPerformed(actionEvent);
        }
    }

    public UpgradeLogFilterModel getFilter()
    {
        return filter;
    }
    
    public Component getPrintableComponent()
    {
        return this;
    }
    
    public void removeActionListener(ActionListener listener)
    {
        actionListeners.remove(listener);
    }

    /**
     * The all box is ticked only if no archive box is unticked. For example, with three archives
     * of which two are ticked, it comes out unticked. With no archive rows the loop never runs, so
     * it comes out ticked.
     */
    protected void updateAllCheckBox()
    {
        boolean allChecked;

        allChecked = true;
        for(ArchiveCheckBox checkBox : collectArchiveCheckBoxes()) {
            if(! checkBox.isSelected()) {
                allChecked = false;
                break;
            }
        }
        allCheckBox.setSelected(allChecked);
    }

    /**
     * Rebuilds the archive rows from the model. The old rows are removed, but the all box is kept.
     */
    protected void updateArchivesView()
    {
        Iterator<?> iter;
        
        iter = collectArchiveCheckBoxes().iterator();
        while(iter.hasNext()) {
            archivesViewport.remove((Component) iter.next());
        }
        
        iter = filter.getArchives().iterator();
        while(iter.hasNext()) {
            String archive = (String) iter.next();
            ArchiveCheckBox checkBox = new ArchiveCheckBox(archive);
            // Each row both rewrites the model and refreshes the all box when the user clicks it.
            checkBox.addActionListener(new UpdateModelActionListener("Archives view updates selected archives."));
            checkBox.addActionListener(this.new UpdateAllCheckboxActionListener());
            // A row starts ticked only if its name is in the model's selected archives.
            if(filter.getSelectedArchives().contains(archive)) {
                checkBox.setSelected(true);
            }
            archivesViewport.add(checkBox);
        }

        // Rows were added and removed after layout, so the panel must be laid out and painted
        // again.
        archivesPanel.revalidate();
        archivesPanel.repaint();
        updateAllCheckBox();
    }

    protected void updateDateRangeView()
    {
        // The tooltips show the date in MEDIUM style and the time in LONG style for the default
        // locale. Each is formatted from the field's date after setDate.
        final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);

        fromDateField.setDate(filter.getFromDate());
        fromDateField.setToolTipText(df.format(fromDateField.getDate()));
        toDateField.setDate(filter.getToDate());
        toDateField.setToolTipText(df.format(toDateField.getDate()));
    }

    protected void updateEntryTypesView()
    {
        includeErrorCheckBox.setSelected(filter.isIncludeError());
        includeWarningCheckBox.setSelected(filter.isIncludeWarning());
        includeInfoCheckBox.setSelected(filter.isIncludeInfo());
    }
    
    /**
     * Copies every control into the model. The entry types and dates are written each time, and
     * the new dates are then passed to UpgradeLogUtility.updateDateRangeTimes.
     */
    protected void updateModel()
    {
        filter.setIncludeError(includeErrorCheckBox.isSelected());
        filter.setIncludeInfo(includeInfoCheckBox.isSelected());
        filter.setIncludeWarning(includeWarningCheckBox.isSelected());
        
        filter.setFromDate(fromDateField.getDate());
        filter.setToDate(toDateField.getDate());
        UpgradeLogUtility.updateDateRangeTimes(filter);
        
        // When the model lists no archives, its selected archives are left as they are rather than
        // emptied.
        if(filter.getArchives().size() > 0) {
            // The selection is rebuilt only from the ticked rows. For example, with archives a, b
            // and c and only b ticked, the selection becomes just b.
            filter.getSelectedArchives().clear();
            Iterator<Component>iter = Arrays.asList(archivesViewport.getComponents()).iterator();
            while(iter.hasNext()) {
                Component component = iter.next();
                if(component instanceof ArchiveCheckBox) {
                    ArchiveCheckBox checkBox = (ArchiveCheckBox) component;
                    if(checkBox.isSelected()) {
                        filter.getSelectedArchives().add(checkBox.getArchive());
                    }
                }
            }
        }
    }
    

    protected void updateView()
    {
        // Any listener calls made while the controls are being filled find deferEvents set and do
        // nothing.
        deferEvents = true;
        updateEntryTypesView();
        updateDateRangeView();
        updateArchivesView();
        updateAllCheckBox();
        deferEvents = false;
    }    
    

    /***************************** Inner Classes *********************************/
    

    protected class AllCheckBoxActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            // The click has already toggled the all box, so its new state is pushed to every
            // archive row.
            checkAllArchives(allCheckBox.isSelected());
        }
    }

    protected class ArchiveCheckBox extends JCheckBox
    {
        private String archive;

        
        public ArchiveCheckBox(String archiveName)
        {
            // An empty archive name is shown with the localized blank label. getArchive still
            // returns the empty string, so the model's selection matches the real name.
            super(archiveName.isEmpty() ? LangStringResources.getString("upgradelog.blank") : archiveName);
            this.archive = archiveName;
        }
        
        
        public String getArchive()
        {
            return archive;
        }
    }
    
    protected class ResetDatesActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            // Only tells listeners; the date fields and the model are not changed here.
            fireActionEvent(new ActionEvent(
                upgradeLogFilterView, ACTION_RESET_DATES, "Reset dates."));
        }
    }
    
    protected class UpdateAllCheckboxActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            // Keeps the all box in step after a single archive row is toggled.
            updateAllCheckBox();
        }
    }
    
    protected class UpdateModelActionListener implements ActionListener
    {
        private String actionDescription;
        
        public UpdateModelActionListener(String actionDescription)
        {
            this.actionDescription = actionDescription;
        }

        public void actionPerformed(ActionEvent actionEvent)
        {
            // Ignored during updateView. Otherwise the model is refreshed, and listeners get the
            // description given at construction as the event's command string.
            if(! deferEvents) {
                updateModel();
                fireActionEvent(new ActionEvent(
                        upgradeLogFilterView, ACTION_MODEL_CHANGED, actionDescription));                
            }
        }
    }
}
