package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Swing panel listing a schedule's exceptions by description and showing the selected one in an
 * ExceptionViewer. listData and exceptionArrayList are parallel: index i of the list always names
 * exceptionArrayList.get(i), so every add, remove or replace must touch both at the same position.
 */
public class ExceptionCard extends JPanel implements ListSelectionListener, ViewerSelectionListener
{
    
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    public JButton jExNewButton = BaseComponentFactorySingleton.instance().createJciButton();
    public JButton jExDeleteButton = BaseComponentFactorySingleton.instance().createJciButton();
    public JButton jExEvtDeleteButton = BaseComponentFactorySingleton.instance().createJciButton();
    public JButton jExEvtNewButton = BaseComponentFactorySingleton.instance().createJciButton();
    private static final Logger logger = LogManager.getLogger(ExceptionCard.class.getName());;
    private Vector<String> listData = new Vector<String >(3,1);
    private ArrayList<SchedException> exceptionArrayList = new ArrayList<SchedException>(3);
    private ExceptionViewer exception_viewer1 = new ExceptionViewer();
    private ExcepDialog exceptionDialog = null;
    private boolean bEnabled = true;
    private JPanel masterPanel = new JPanel(null);
    private String siteAndDevice = null;
    /**
     * Shared by every card; the detail dialog is owned by this root frame rather than by the
     * window holding the card.
     */
    private static Frame parentFrame = JOptionPane.getRootFrame();
    private Deck parentDeck = null;
    JScrollPane jScrollPane1 = new JScrollPane();
    JList<String> jExceptionList = new JList<String>();
    JLabel jExceptionListLabel = new JLabel();

    /**
     * initializes the ExceptionCard
     * 
     */
    public ExceptionCard(Deck parentDeck)
    {
        this.parentDeck = parentDeck;
        try
        {
            // A failure here is only logged, so the card can come up partly built and later calls
            // on exceptionDialog may meet a null.
            jbInit();
        }
        catch (Exception e)
        {
            logger.error(e);
        }
    }

    /**
     * Initialize GUI
     * 
     * @throws Exception
     */
    void jbInit() throws Exception
    {
        this.setFont(UIManager.getFont("JCI.Bold"));
        this.setLayout(gridBagLayout2);
        this.exception_viewer1.setMinimumSize(new Dimension(530, 100));
        this.exception_viewer1.setPreferredSize(new Dimension(530, 100));
        // masterPanel has a null layout, so these bounds alone place each child; the preferred
        // sizes only matter to masterPanel's own size.
        this.exception_viewer1.setBounds(new Rectangle(92, 144, 490, 75));
        this.exception_viewer1.setLayout(null);
        this.jExNewButton.setText(LangStringResources.getString("schedule.NewException"));
        this.jExNewButton.setMargin(UIManager.getInsets("JCI.noInsets"));
        this.jExNewButton.setBounds(new Rectangle(549, 61, 95, 24));
        this.jExNewButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jExNewButton_actionPerformed(e);
            }
        });
        this.jExDeleteButton.setMaximumSize(new Dimension(80, 27));
        this.jExDeleteButton.setMinimumSize(new Dimension(60, 27));
        this.jExDeleteButton.setPreferredSize(new Dimension(75, 27));
        this.jExDeleteButton.setText(LangStringResources.getString("schedule.Delete"));
        this.jExDeleteButton.setBounds(new Rectangle(549, 107, 95, 24));
        this.jExDeleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jExDeleteButton_actionPerformed(e);
            }
        });
        this.jExEvtDeleteButton.setText(LangStringResources.getString("schedule.Delete"));
        this.jExEvtDeleteButton.setBounds(new Rectangle(181, 241, 70, 23));
        this.jExEvtDeleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jExEvtDeleteButton_actionPerformed(e);
            }
        });
        this.jExceptionList.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                jExceptionList_mousePressed(e);
            }

            public void mouseClicked(MouseEvent e)
            {
                jExceptionList_mouseClicked(e);
            }
        });
        masterPanel.setMinimumSize(new Dimension(700, 300));
        masterPanel.setPreferredSize(new Dimension(700, 300));
        this.jScrollPane1.setBounds(new Rectangle(101, 46, 433, 104));
        this.jExceptionListLabel.setFont(UIManager.getFont("JCI.Bold"));
        this.jExceptionListLabel.setText(LangStringResources.getString("schedule.ExceptionList"));
        this.jExceptionListLabel.setBounds(new Rectangle(101, 24, 283, 19));
        this.jExEvtNewButton.setText(LangStringResources.getString("schedule.NewEvent"));
        this.jExEvtNewButton.setMargin(UIManager.getInsets("JCI.noInsets"));
        this.jExEvtNewButton.setBounds(new Rectangle(104, 241, 70, 23));
        this.jExEvtNewButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jExEvtNewButton_actionPerformed(e);
            }
        });
        masterPanel.add(exception_viewer1);
        masterPanel.add(jScrollPane1);
        masterPanel.add(jExNewButton);
        masterPanel.add(jExDeleteButton);
        masterPanel.add(jExceptionListLabel, null);
        masterPanel.add(jExEvtNewButton, null);
        masterPanel.add(jExEvtDeleteButton);
        this.jScrollPane1.getViewport().add(jExceptionList, null);
        // The card's single GridBag cell; ipady 16 adds 16 pixels of height below the 700 by 300
        // preferred size of masterPanel.
        add(masterPanel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0,
                0, 0), 0, 16));
        // initialize the exception dialog
        exceptionDialog = new ExcepDialog(ExceptionCard.parentFrame, LangStringResources
                .getString("schedule.ExceptionDetail"), false,this.parentDeck);
        exceptionDialog.setBounds(0, 0, 440, 300);
        exceptionDialog.setLocationRelativeTo(masterPanel);
        // Registered after the list is built so that valueChanged drives the button states from
        // here on.
        jExceptionList.addListSelectionListener(this);
        // Nothing is selected yet, so there is nothing to delete.
        jExDeleteButton.setEnabled(false);
        jExEvtDeleteButton.setEnabled(false);
        this.exception_viewer1.addSelectionListener(this);
        // Single selection keeps getSelectedIndex() as the one index used for both parallel lists.
        jExceptionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jExEvtNewButton.setToolTipText(LangStringResources.getString("schedule.ExceptionNewEventButton"));
        jExEvtDeleteButton.setToolTipText(LangStringResources.getString("schedule.ExceptionDeleteEventButton"));
        jExNewButton.setToolTipText(LangStringResources.getString("schedule.ExceptionNewExceptionButton"));
        jExDeleteButton.setToolTipText(LangStringResources.getString("schedule.ExceptionDeleteExceptionButton"));
        jExceptionList.setToolTipText(LangStringResources.getString("schedule.ExceptionListTip"));
    }

    /**
     * Returns the button that creates a new exception
     * 
     * @return The new exception button
     */
    public JButton getNewExceptionButtonRef()
    {
        return jExNewButton;
    }

    /**
     * sets the Enable-state of Add New Event button
     * 
     * @param - true or false
     */
    public void setEnableAddNewEvent(boolean bAddEventEnableFlag)
    {
        exception_viewer1.bAddEventEnableFlag = bAddEventEnableFlag;
    }

    /**
     * This is called when the NEW button is clicked This method instantiates a new Exception and shows the dialog for editing it If the user accepts the
     * changes made in the dialog, then the new Exception is added to the list
     */
    void jExNewButton_actionPerformed(ActionEvent e)
    {
        // The new exception is tied to the current site and device before editing; a null
        // siteAndDevice is passed through as is.
        SchedException newExcep = new SchedException();
        newExcep.setScheduleOnDevice(siteAndDevice);
        // Clears whatever the dialog held from the last edit before the new exception is put in.
        exceptionDialog.initialize();
        exceptionDialog.setSchedException(newExcep);
        exceptionDialog.setVisible(true);
        if (exceptionDialog.exceptionSaved())
        {
            // Appended to both lists together so the new row's index is listData.size() - 1 in
            // each; with 2 rows before, it becomes row 2.
            exceptionArrayList.add(exceptionDialog.getExceptionFromDialog());
            listData.add(exceptionDialog.getExceptionFromDialog().getDescription());
            jExceptionList.setListData(listData);
            jExceptionList.setSelectedIndex(listData.size() - 1);
            exception_viewer1.loadException(exceptionArrayList.get(listData.size() - 1));
            // The viewer's dirty flag is the card's only change marker, so adding an exception
            // marks it even though the viewer content came from the list.
            exception_viewer1.setDirty(true);
            jExDeleteButton.setEnabled(true);
        }
    }

    /**
     * adds the schedExceptions array to the listbox
     * 
     * @param schedExceptions
     *            array of exceptions
     */
    public void addExceptions(ArrayList<SchedException> schedExceptions)
    {
        // Null and empty both reset the card to an empty state; the guards only matter if this is
        // reached during a failed init.
        if (schedExceptions == null || schedExceptions.size() == 0)
        {
            if (jExceptionList != null)
            {
                jExceptionList.removeAll();
            }
            if (listData != null)
            {
                listData.clear();
                jExceptionList.setListData(listData);
            }
            if (exceptionArrayList != null)
            {
                exceptionArrayList.clear();
            }
            if (exception_viewer1 != null)
            {
                // Only the viewer's events are cleared; the card's dirty flag is left as it was.
                exception_viewer1.clearEvents();
            }
        }
        else
        {
            // removeAll drops child components, not list rows; the rows are replaced by the
            // setListData call below.
            jExceptionList.removeAll();
            listData.clear();
            exceptionArrayList.clear();
            for (int i = 0; i < schedExceptions.size(); i++)
            {
                SchedException exception = schedExceptions.get(i);
                listData.addElement(exception.getDescription());
                exceptionArrayList.add(exception);
            }
            jExceptionList.setListData(listData);
            // With at least one exception, the first is always selected and shown.
            jExceptionList.setSelectedIndex(0);
            exception_viewer1.loadException(exceptionArrayList.get(0));
        }
    }

    /**
     * This is called when the DELETE is clicked The currently selected Exception is deleted from the list
     */
    void jExDeleteButton_actionPerformed(ActionEvent e)
    {
        // Expects a selection; the Delete button is enabled only while one exists, since with none
        // the index is -1 and removal would throw.
        int selectedIndex = jExceptionList.getSelectedIndex();
        listData.removeElementAt(selectedIndex);
        exceptionArrayList.remove(selectedIndex);
        jExceptionList.setListData(listData);
        // The viewer is emptied rather than moved to a neighbouring exception; the list is left
        // with no selection.
        exception_viewer1.clearEvents();
        exception_viewer1.setDirty(true);
        if (jExceptionList.getModel().getSize() <= 0)
        {
            jExDeleteButton.setEnabled(false);
        }
    }

    /**
     * This is called when the DELETE EVT is clicked The currentlu selected event is deleted from the currently selected Exception's Event list
     */
    void jExEvtDeleteButton_actionPerformed(ActionEvent e)
    {
        // call the exception viewers remove event method.
        exception_viewer1.removeEvent();
        exception_viewer1.setDirty(true);
    }

    /**
     * This is called when an item in the list is clicked When double clicked a dialog is shown to edit the selected Exception
     */
    void jExceptionList_mouseClicked(MouseEvent e)
    {
        // Guards the get below; a double click on an empty list has no exception to edit.
        if (exceptionArrayList.isEmpty())
            return;
        if (e.getClickCount() == 2)
        {
            exceptionDialog.setSchedException(exceptionArrayList.get(jExceptionList.getSelectedIndex()));
            exceptionDialog.setVisible(true);
            if (exceptionDialog.exceptionSaved())
            {
                // The exception object is edited in place by the dialog, so only the displayed
                // description needs replacing in listData.
                listData.setElementAt(exceptionDialog.getExceptionFromDialog().getDescription(), jExceptionList.getSelectedIndex());
                exception_viewer1.setDirty(true);
                // setElementAt does not notify the JList, so a repaint is needed for the new text
                // to show.
                jExceptionList.repaint();
            }
        }
    }

    /**
     * This is called when the selection changes from one Exception to another This made is loaded into the viewer
     */
    void jExceptionList_mousePressed(MouseEvent e)
    {
        // Runs on press, before the list may have updated its selection, so this can load the row
        // that was selected before the click.
        loadSelectedException();
    }

    /**
     * Loads the selected item's exception into the viewer. With no selection (-1) nothing is
     * loaded.
     */
    private void loadSelectedException()
    {
        int index = jExceptionList.getSelectedIndex();
        if (index >= 0)
            exception_viewer1.loadException(exceptionArrayList.get(index));
    }

    /**
     * @return The arraylist that contains the exception objects
     */
    public ArrayList<SchedException> getExceptionArrayList()
    {
        return exceptionArrayList;
    }

    /**
     * returns whether anything has changed
     * 
     * @return if someting has been modified
     * @see ExceptionViewer#isDirty()
     */
    public boolean isDirty()
    {
        return exception_viewer1.isDirty();
    }

    /**
     * Set the color information for this card
     * 
     * @param cci
     *            The color information
     * @see CaptionColorInfo
     */
    public void setCaptionColorInfo(CaptionColorInfo cci)
    {
        if (cci == null)
            return;
        exception_viewer1.setCaptionColorInfo(cci);
    }

    /**
     * Sets the context to editable or readonly
     * 
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled)
    {
        // Stored so that later selection events do not re-enable buttons while the card is
        // read-only.
        bEnabled = enabled;
        exception_viewer1.setEnabled(enabled);
        exceptionDialog.setEditMode(bEnabled);
        if (!enabled)
        {
            jExDeleteButton.setEnabled(enabled);
            jExNewButton.setEnabled(enabled);
            jExEvtDeleteButton.setEnabled(false);
            jExEvtNewButton.setEnabled(false);
        }
        else if (enabled)
        {
            if (jExceptionList.getSelectedIndex() < 0)
            {
                jExEvtDeleteButton.setEnabled(false);
                jExEvtNewButton.setEnabled(false);
                jExDeleteButton.setEnabled(false);
                jExNewButton.setEnabled(true);
            }
            else
            {
                // An event delete is never enabled here; it waits for selectionChanged to report a
                // selected event.
                jExEvtDeleteButton.setEnabled(false);
                jExEvtNewButton.setEnabled(true);
                jExDeleteButton.setEnabled(true);
                jExNewButton.setEnabled(true);
            }
        }
    }

    /**
     * Called from outside when the datatype has been changed. This will set/reset the information on the viewer and on the exceptions' time-value
     * pairs. Then the first exception is reloaded into the viewer.
     * 
     * @param cci
     *            The new datatype information
     * @see CaptionColorInfo
     * @see ExceptionViewer#notifyDataTypeChange(CaptionColorInfo)
     */
    public void notifyDataTypeChange(CaptionColorInfo cci)
    {
        // Every time-value pair of every exception is reset to this type and the value "0", since
        // old values may not fit the new type.
        int valueType = cci.getType();
        String value = "0";
        exception_viewer1.setDirty(true);
        // set the viewer and all its children
        exception_viewer1.notifyDataTypeChange(cci);
        // reset the value type and value of every exception's time-value pairs
        for (int i = 0; i < exceptionArrayList.size(); i++)
        {
            ArrayList tvps = exceptionArrayList.get(i).getTVPArrayList();
            for (int j = 0; j < tvps.size(); j++)
            {
                TimeValuePair tvp = (TimeValuePair) tvps.get(j);
                tvp.setValueType(valueType);
                tvp.setValue(value);
            }
        }
        // Applies the colours to the viewer a second time, after notifyDataTypeChange has already
        // been given the same cci.
        setCaptionColorInfo(cci);
        if (exceptionArrayList.size() > 0)
        {
            // Loaded before the selection is set, so selecting row 0 does not leave the viewer
            // showing an older exception.
            exception_viewer1.loadException(exceptionArrayList.get(0));
            jExceptionList.setSelectedIndex(0);
        }
    }

    public void setSiteAndDevice(String sd)
    {
        siteAndDevice = sd;
    }

    /**
     * Shows the viewer's dialog for creating a new event
     */
    void jExEvtNewButton_actionPerformed(ActionEvent e)
    {
        exception_viewer1.showCreateDialog();
    }

    /**
     * 
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e)
    {
        // Fires for every selection change, including the clearing caused by setListData.
        loadSelectedException();
        if (jExceptionList.getSelectionModel().isSelectionEmpty())
        {
            jExDeleteButton.setEnabled(false);
            jExEvtNewButton.setEnabled(false);
            jExEvtDeleteButton.setEnabled(false);
            exception_viewer1.setEnabled(false);
        }
        else if (bEnabled)
        {
            jExDeleteButton.setEnabled(true);
            jExEvtNewButton.setEnabled(true);
            exception_viewer1.setEnabled(true);
        }
    }

    /**
     * 
     * @see ViewerSelectionListener#selectionChanged(ViewerSelectionEvent)
     */
    public void selectionChanged(ViewerSelectionEvent vse)
    {
        // Event delete follows whether the viewer has events selected, but only while the card is
        // editable.
        if (bEnabled)
        {
            if (exception_viewer1.getAreEventsSelected())
            {
                jExEvtDeleteButton.setEnabled(true);
            }
            else
            {
                jExEvtDeleteButton.setEnabled(false);
            }
        }
    }

    /**
     * Sets the viewer's dirty flag.
     */
    public void setDirty(boolean b)
    {
        exception_viewer1.setDirty(b);
    }

    /**
     * Disposes the dialog and detaches this card from the viewer
     */
    public void prepareForDelete()
    {
        // After this the card must not be used again, since exceptionDialog is null and the other
        // handlers would fail on it.
        exceptionDialog.dispose();
        exceptionDialog = null;
        exception_viewer1.prepareForDelete();
        exception_viewer1.removeSelectionListener(this);
    }

    /**
     * Returns the exception viewer
     * 
     * @return The exception viewer
     */
    public ExceptionViewer getExceptionViewer()
    {
        return exception_viewer1;
    }
}
