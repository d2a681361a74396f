package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisabledJList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/***********************************************************************
 * This panel holds two lists and buttons with a generic way to add items 
 * from one list to another.  This component also uses a DualListSelectionListener
 * to control when the buttons are enable/disabled.
 * @see DualListSelectionListener
 ***********************************************************************/
public class DualListManager<T> extends JPanel {

    private static final long serialVersionUID = 31L;
    private static final int LIST_WIDTH = 180;
    private static final int VISIBLE_LIST_SIZE = 10;
    private static final Dimension LIST_SIZE = new Dimension(LIST_WIDTH, 1);
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private JList column1;
    private JLabel column1Label = new JLabel();
    protected DefaultListModel column1Model = new DefaultListModel();
    protected JList column2;
    private JLabel column2Label = new JLabel();
    private DefaultListModel column2Model = new DefaultListModel();
    private JPanel leftPanel;
    private JPanel middlePanel = new JPanel();
    private JPanel rightPanel;
    private JPanel buttonPanel = new JPanel(new GridBagLayout());
    protected DualListManagerActionValidator validator;
    private ParentContainer parent;
    
    public static<T> DualListManager<T> createNormal(ParentContainer parent){
        return new DualListManager<T>(parent);
    }
    
    public static<T> DualListManager<T> createNonRemoveable(ParentContainer parent){
        // The right-hand list is a DisabledJList, so items already chosen cannot be selected to
        // move back.
        return new DualListManager<T>(parent, new JList(), new DisabledJList());
    }
    
    public static<T> DualListManager<T> createDisabled(ParentContainer parent){
        return new DualListManager<T>(parent, new DisabledJList(), new DisabledJList());
    }

    /**
     * Default constructor with two JLists
     */
    protected DualListManager(ParentContainer parent){
        // The parent is set after the shared constructor runs, so nothing in that constructor may
        // call updateParent.
        this(new JList(), new JList());
        this.parent = parent;
    }

    /**
     * Constructor for instances with customized JLists
     */
    private DualListManager(ParentContainer parent, JList column1, JList column2){
        this(column1, column2);
        this.parent = parent;
    }

    /**
     * Class constructor
     */
    private DualListManager(JList column1, JList column2) {

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        addButton.addActionListener(new AddActionListener());
        removeButton.addActionListener(new RemoveActionListener());

        addButton.setEnabled(false);
        removeButton.setEnabled(false);

        this.column1 = column1;
        this.column2 = column2;

        // add the selection listener to each list
        this.column1.addListSelectionListener(new DualListSelectionListener(addButton));
        this.column2.addListSelectionListener(new DualListSelectionListener(removeButton));
        
        this.column1.setVisibleRowCount(VISIBLE_LIST_SIZE);
        this.column2.setVisibleRowCount(VISIBLE_LIST_SIZE);
        
        // Each list gets its own model from this class, replacing whatever model the passed-in
        // JList had.
        this.column1.setModel(column1Model);        
        this.column2.setModel(column2Model);
        
        leftPanel = makeListPanel(column1Label, this.column1);
        add(leftPanel, BorderLayout.WEST);

        middlePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));

        GridBagConstraints cc = new GridBagConstraints();
        cc.fill = GridBagConstraints.HORIZONTAL;

        middlePanel.add(new JPanel());
        middlePanel.add(buttonPanel);
        buttonPanel.add(addButton, cc);
        cc.gridy = 1;
        buttonPanel.add(removeButton, cc);
        middlePanel.add(new JPanel());

        add(middlePanel,BorderLayout.CENTER);

        rightPanel = makeListPanel(column2Label, this.column2);
        add(rightPanel, BorderLayout.EAST);
    }

    /**
     * Make each list panel
     * @param label
     * @param list
     * @return JPanel containing list and label passed into method
     */
    private JPanel makeListPanel(JLabel label, JList list){
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(label, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(list);
        panel.add(scrollPane, BorderLayout.WEST);

        // A height of 1 leaves the vertical size to the layout; only the width is fixed.
        scrollPane.setPreferredSize(LIST_SIZE);

        panel.setPreferredSize(LIST_SIZE);

        return panel;
    }

    /**
     * Allows a validator to be set on this component
     * 
     * @param validator
     */
    void setActionValidator(DualListManagerActionValidator validator){
        this.validator = validator;
    }
    
    /**
     *  Description for left list, column 1
     * @param str
     */
    public void setColumn1Label(String str){
        column1Label.setText(str);
    }

    /**
     * Description for right list, column 2
     * @param str
     */
    public void setColumn2Label(String str){
        column2Label.setText(str);
    }

    /**
     * Sets text for add button
     * @param str
     */
    public void setAddButtonText(String str){
        addButton.setText(str);
    }

    /**
     * Sets text for remove button
     * @param str
     */
    public void setRemoveButtonText(String str){
        removeButton.setText(str);
    }

    /**
     * Set available items
     * @param model
     */
    public void setColumn1Contents(Collection<T> model){
        // Items are appended without clearing first; call clearModels before loading fresh
        // contents to avoid duplicates.
        for(T automationEngine: model)
            column1Model.addElement(automationEngine);
    }

    /**
     * Get available items
     * @return Set<T>
     */
    public Set<T> getColumn1Contents(){
        // A HashSet drops duplicate entries and loses the list order.
        Set<T> selections = new HashSet<T>();

        for(int i = 0; i < column1Model.size(); i++)
            selections.add((T) column1Model.elementAt(i));

        return selections;
    }

    /**
     * Get selected items
     * @return Set<T>
     */
    public Set<T> getColumn2Contents(){
        Set<T> selections = new HashSet<T>();

        for(int i = 0; i < column2Model.size(); i++)
            selections.add((T) column2Model.elementAt(i));

        return selections;
    }

    /**
     * Set selected items
     * @param model
     */
    public void setColumn2Contents(Collection<T> model){
        for(T automationEngine: model)
            column2Model.addElement(automationEngine);
    }

    /**
     * Clears list items
     *
     */
    public void clearModels(){
        column1Model.clear();
        column2Model.clear();
    }

    /**
     * Convenience method for displaying error messages
     * @param message
     */
    void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(JOptionPane.getRootFrame()
                , message
                , LangStringResources.getString("error.dialogbox.title")
                , JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Generic method for moving list items between JLists
     * 
     * @param srcList
     * @param srcModel
     * @param destModel
     */
    protected void processTransfers(JList srcList, DefaultListModel srcModel, DefaultListModel destModel){
        boolean isList1Model = (srcModel == column1Model);
        // Indices are taken once before any item moves, so later ones must be shifted down by the
        // number already removed.
        int[] deletes = srcList.getSelectedIndices();
        int cntSelected = 0;

        if (null != validator)
            validator.clearErrorMessage();

        for(int i = 0; i < deletes.length; i++){
            // use item count to keep track of selection index
            boolean allowTransfer = true;
            if(isList1Model){
                // Indices from getSelectedIndices ascend, so subtracting cntSelected corrects for
                // items already removed: selecting 2 and 5 and moving 2 leaves the second item at
                // 4.
                allowTransfer = !(validator!= null && !validator.validateTransferFromList1(srcModel.get(deletes[i] - cntSelected))) ? true :  false;
            } else {
                allowTransfer = !(validator!= null && !validator.validateTransferFromList2(srcModel.get(deletes[i] - cntSelected))) ? true :  false;
            }

            // move the item only if it is allowed to transfer
            if(allowTransfer){
                // cntSelected only rises when an item really leaves the source list, so rejected
                // items keep their index.
                destModel.addElement(srcModel.remove(deletes[i] - cntSelected));
                cntSelected++;
                updateParent();
            }
        }
        
        // if all the items were not selected and transferred and error message
        // was specified then show that specified message
        if((null != validator) && (cntSelected != deletes.length)){
            showErrorMessage(validator.getErrorMessage());
        }
    }
    
    /**
     * Only use when page can have unsaved changes
     */
    protected void updateParent(){
        // Marks the page as changed once per moved item; without a parent nothing is marked.
        if(parent != null)
            parent.setChanged(true);
    }
    
    private class DualListSelectionListener implements ListSelectionListener{

        protected JButton dualListButton;

        public DualListSelectionListener(JButton dualListButton){
            // A null button is replaced by an unattached one so valueChanged never needs a null
            // check.
            this.dualListButton = (dualListButton == null) ? new JButton() : dualListButton;
        }

        public void valueChanged(ListSelectionEvent e) {
            // Waits until a drag selection has finished before enabling or disabling the button.
            if (!e.getValueIsAdjusting()) {
                JList list = (JList) e.getSource();
                // enable the button only if the list has a selection
                if (isJListSelected(list)) {
                    dualListButton.setEnabled(true);
                } else {
                    dualListButton.setEnabled(false);
                }
            }
        }
        private boolean isJListSelected(JList list){
            return (list.getSelectedIndices().length > 0);
        }
    }    

    private class RemoveActionListener implements ActionListener{
        public void actionPerformed(ActionEvent event) {
            processTransfers(column2, column2Model, column1Model);
        }
    }    

    private class AddActionListener implements ActionListener{
        public void actionPerformed(ActionEvent event) {
            processTransfers(column1, column1Model, column2Model);
        }
    }
}
