/*
 * A modal Swing dialog for choosing a summary column's attribute. The user first picks an
 * attribute set, then either an attribute from that set's supported attributes or, for the
 * user-defined set, a property name from a combo box. All edits go to clones of the three
 * DataTypes passed in. save() copies them back into the originals only when a clone reports a
 * change; cancel and the window close button discard them. The supported sets come from
 * AttributeManager for the given classId, and the last size and location are kept in static fields
 * so the next dialog reopens there.
 */
package com.rennovio.metasys.ui.component.summarydef.attribute;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.summarydef.AttributeSet;
import com.rennovio.domain.summarydef.SupportedAttr;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.enumDic.DictionaryItem;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.InterfaceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SelectColumnAttrDialog extends JDialog {

	/**
	 * Passed to AttributeManager.retrieveSupportedAttrs, which reads a different XML resource when
	 * the id is 2010.
	 */
	private final Integer classId;
    /**
     * Static, so shared by every instance: written by save() and cancel(), read by
     * setVisible(true) when the next dialog opens.
     */
    private static Dimension prevSize;
    private static Point prevLocation;

    private JComboBox<DictionaryItem> attributesCombo;
    /**
     * Stays false while the combo is being filled, so its action listener ignores the events that
     * addItem and setSelectedIndex fire and does not overwrite userDefDT with whatever item
     * happened to be selected first.
     */
    private boolean attributesComboInitialized = false;

    private JTextArea userDefAttrLbl;
    private JList<String> attrFilterListBox;
    private JList<String> attrListBox;
    private JLabel attrLbl;
    private JTextArea instructArea;
    private JScrollPane attrListScroll;

    private Logger logger = LogManager.getLogger(SelectColumnAttrDialog.class); 

    private String noUserDefAttrInstruct = LangStringResources.getString("summary.definition.attr.nouserdef.instruct");
    private String userDefAttrInstruct = LangStringResources.getString("summary.definition.attr.userdef.instruct");

    private IAttributeManager manager;
    /**
     * Static and reassigned by every createComponents call, so the last opened dialog's classId
     * decides the sets seen by all instances.
     */
    private static Vector<AttributeSet> attrFilterList;
    /**
     * Last valid selections, used by the list listeners to reselect when a list's selection is
     * cleared and its index becomes -1.
     */
    private int selFilterIndex = 0;
    private int selAttrIndex = 0;
    
    /**
     * Enum set whose items give the display names of attribute sets; the ids below are items of
     * it, used by name comparison in reloadAttrListBox and updateVisibility.
     */
    private static int SUPPORTED_ATTR_SET_ENUM_SET = 1268;
    private static int USER_DEFINED_ENUM_ID = 5;
    private static int UNFILTERED_ENUM_ID = 0;
    
    /**
     * Working copies that the listeners and save() modify.
     */
    private DataType userDefDT;
    private DataType attrDT;
    private DataType attrFilterDT;
    
    /**
     * Caller's DataTypes; they are read for the initial selection and written only in save().
     */
    private DataType origUserDefDT;
    private DataType origAttrDT;
    private DataType origAttrSetDT;
    

    /**
     * Constructor.
     * @param origAttrSetDT Attribute Set datatype
     * @param origAttrDT Column attribute datatype
     * @param origUserDefDT User Defined Object Attribute
     * @param classId class ID
     */
    public SelectColumnAttrDialog(DataType origAttrSetDT, DataType origAttrDT, DataType origUserDefDT, Integer classId) {

    	this.classId = classId;
    	
    	try {
        	//work on clones of the original attributes; they are copied back only on save

			Data clonedAttrSetData = (Data) ((Data) origAttrSetDT.getDomainObject()).clone();
			Data clonedAttrData = (Data) ((Data) origAttrDT.getDomainObject()).clone();
			Data clonedUserDefData = (Data) ((Data) origUserDefDT.getDomainObject()).clone();

			// Each clone is wrapped in a new DataType, so setData calls made by the dialog reach
			// only the copies.
			this.attrFilterDT = DataTypeFactory.getDataType(clonedAttrSetData);
			this.attrDT = DataTypeFactory.getDataType(clonedAttrData);
			this.userDefDT = DataTypeFactory.getDataType(clonedUserDefData);

		} catch (CloneNotSupportedException e) {
			logger.error("Clone failed.");
		}

    	this.origAttrSetDT = origAttrSetDT;
		this.origAttrDT = origAttrDT;
		this.origUserDefDT = origUserDefDT;

		// Must run last, because createComponents reads classId and the orig fields assigned
		// above.
		createComponents();
    }


    /**
     * method for setting up the GUI
     */
    private void createComponents() {
        // Modal, so the caller's setVisible(true) blocks until save() or cancel() hides the
        // dialog.
        setModal(true);
        setTitle(LangStringResources.getString("summary.definition.attrdlg.title")); 
        setSize(new Dimension(400, 400));

        //turn off default window close behavior
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        //listen for attempted window close
        addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent e) {
            	cancel();
            }
        });

        // Gives the attribute set list keyboard focus whenever the dialog window gains focus.
        addWindowFocusListener(new WindowAdapter() {
            @Override
			public void windowGainedFocus(WindowEvent e) {
            	attrFilterListBox.requestFocusInWindow();
            }
        });

        manager = new AttributeManager();
        attrFilterList = manager.retrieveSupportedAttrs(classId);

        JPanel buttonAndInstructPane = new JPanel(new GridBagLayout());
        instructArea = new JTextArea();
        instructArea.setOpaque(false);
        instructArea.setEditable(false);
        instructArea.setWrapStyleWord(true);
        instructArea.setLineWrap(true);
        instructArea.setBackground(UIManager.getColor("JCI.background")); //$NON-NLS-1$
        instructArea.setForeground(UIManager.getColor("JCI.foreground")); //$NON-NLS-1$
        instructArea.setText(noUserDefAttrInstruct);

        // Places the instruction text in the one cell of the north panel, filling it with 10-pixel
        // side insets.
        buttonAndInstructPane.add(instructArea, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,10,5,10),0,0));
        buttonAndInstructPane.setBackground(UIManager.getColor("JCI.background")); //$NON-NLS-1$

        GridBagLayout layout = new GridBagLayout();

        JPanel dataPane = new JPanel(layout);
        dataPane.setOpaque(true);
        GridBagConstraints c1 = new GridBagConstraints();
        c1.anchor = GridBagConstraints.LINE_START;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(2,10,2,10);

        //attrSetList box
        JLabel attrSetNameLbl = new JLabel(LangStringResources.getString("summary.definition.attr.attrsetlbl")); 
        dataPane.add(attrSetNameLbl, c1);
        // c1 is reused for every component; GridBagLayout keeps its own copy per add, so changing
        // gridy or weightx afterwards affects only later components.
        c1.gridy = 1;
        c1.weightx = 1.0;

        // The list shows enum names, not ids, sorted alphabetically, so list indexes do not match
        // attrFilterList order; later code matches sets by name.
        Vector<String> listBoxItems = new Vector<String>();
        for(AttributeSet attrSet : attrFilterList) {
            listBoxItems.add(DictionaryUtil.getEnumItem(SUPPORTED_ATTR_SET_ENUM_SET, attrSet.getId().intValue()));
        }

        Collections.sort(listBoxItems);
        attrFilterListBox = new JList<String>(listBoxItems); 
        attrFilterListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        attrFilterListBox.setVisibleRowCount(5);
        dataPane.add(new JScrollPane(attrFilterListBox), c1);

        c1.gridy = 2;
        c1.weightx = 0.0;
        //currently selected column list box label
        attrLbl = new JLabel(LangStringResources.getString("summary.definition.attribute")); 
        dataPane.add(attrLbl, c1);
        c1.gridy = 3 ;
        c1.weightx = 1.0;
        
        //selected column list box
        attrListBox = new JList<String>();
        attrListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        attrListBox.setVisibleRowCount(5);
        attrListScroll = new JScrollPane(attrListBox);
        dataPane.add(attrListScroll, c1);

        // The user-defined label and combo take the same rows 2 and 3 as attrLbl and the attribute
        // list; updateVisibility shows only one of the two pairs at a time.
        c1.gridy = 2;
        c1.weightx = 0.0;
        //user defined list box attr lbl
        userDefAttrLbl = new JTextArea(LangStringResources.getString("summary.definition.attr.userdefattrlbl")); 
        userDefAttrLbl.setOpaque(false);
        userDefAttrLbl.setEditable(false);
        dataPane.add(userDefAttrLbl, c1);
        c1.gridy = 3 ;
        c1.weightx = 1.0;

        EnumDictionary enumDic = DictionaryUtil.getEnumDictionary(DictionaryUtil.PROPERTY_NAMES);
        List<DictionaryItem> ddList = new ArrayList<DictionaryItem>();

        attributesCombo = new JComboBox<DictionaryItem>();
        attributesCombo.addActionListener(new ActionListener()  {
            @Override
			public void actionPerformed(ActionEvent e) {
                if (attributesComboInitialized) {
                    DictionaryItem attr = (DictionaryItem)attributesCombo.getSelectedItem();
                    // The selected item's id is stored as a decimal string; for example id 42
                    // becomes "42".
                    userDefDT.setData("" + attr.getId()); 
                }
            }
        });

        // The dictionary's keys are cast to Integer so that each key and its value can become a
        // DictionaryItem.
        for (Integer key : (Set<Integer>) (Set) enumDic.keySet()) { 
            ddList.add(new DictionaryItem(key.intValue(), enumDic.getValue(key)));
        }


        //Add count of option, special case where value is 0xFFFF
        ddList.add(new DictionaryItem(65535, LangStringResources.getString("summaryDefinition.CountOf")));

        // Sorted by DictionaryItem's natural ordering, so the 65535 item may end up anywhere in
        // the list.
        Collections.sort(ddList);
        int selectedDDIndex = 0;

        // Finds the item whose id string equals the stored value; if several match, the last one
        // wins, and if none match, index 0 is selected.
        for (int i=0; i<ddList.size(); i++) {
            DictionaryItem item = ddList.get(i); 
            attributesCombo.addItem(item);
            if (userDefDT.getData().equals("" + item.getId())) { 
                selectedDDIndex = i;
            }
        }

        // Done while attributesComboInitialized is still false, so this selection does not write
        // to userDefDT.
        attributesCombo.setSelectedIndex(selectedDDIndex);
        attributesComboInitialized = true;

        dataPane.add(attributesCombo, c1);

        //button panel
        JPanel buttonPane = new JPanel();
        JButton ok = new JButton(LangStringResources.getString("common.ok")); 
        JButton cancel = new JButton(LangStringResources.getString("common.cancel")); 

        buttonPane.setBackground(UIManager.getColor("JCI.background")); //$NON-NLS-1$
        buttonPane.setLayout(new FlowLayout());
        buttonPane.add(ok);
        buttonPane.add(cancel);

        JScrollPane dataScrollPane = new JScrollPane(dataPane);


        //setup the main container
        setLayout(new BorderLayout());
        getContentPane().add(buttonAndInstructPane, "North"); //$NON-NLS-1$
        getContentPane().add(dataScrollPane, "Center"); //$NON-NLS-1$
        getContentPane().add(buttonPane, "South"); //$NON-NLS-1$

        //setup the default values for listboxes
        attrFilterListBox.setSelectedValue(origAttrSetDT.getData(), true);
        // If the stored set name is not in the list, no item is selected, the index is -1, and
        // both calls below return at once.
        selFilterIndex = attrFilterListBox.getSelectedIndex();
        // Fills the attribute list with reset false, so no default is picked and the stored
        // attribute can be selected next.
        reloadAttrListBox(false);
        updateVisibility();
        // Selects from the original's value; at this point the clone holds the same data.
        attrListBox.setSelectedValue(origAttrDT.getData(), true);
        selAttrIndex = attrListBox.getSelectedIndex();


        //attach update listeners
        setupListeners(ok,cancel);
    }


    /**
     * This method setups listeners on the GUI
     * @param okButton Ok Button
     * @param cancelButton Cancel button
     */
    private void setupListeners(JButton okButton, JButton cancelButton) {
        attrFilterListBox.addListSelectionListener(new ListSelectionListener() {
            @Override
			public void valueChanged(ListSelectionEvent e) {
                int currSelFilterIndex = attrFilterListBox.getSelectedIndex();
                // A cleared selection (-1) is undone by reselecting the previous index; the nested
                // event this fires sees the same index and does nothing more.
                if(currSelFilterIndex == -1) {
                    //reset the selection
                    attrFilterListBox.setSelectedIndex(selFilterIndex);
                }
                else if(selFilterIndex != currSelFilterIndex) {
                    selFilterIndex = currSelFilterIndex;
                    // Reloads with reset true, so a new set preselects its default attribute and
                    // fires attrListBox's listener, which updates attrDT.
                    reloadAttrListBox(true);
                    updateVisibility();
                    attrFilterDT.setData(attrFilterListBox.getSelectedValue());
                }
            }
        });

        attrListBox.addListSelectionListener(new ListSelectionListener() {
            @Override
			public void valueChanged(ListSelectionEvent e) {            	
                // When the selection is cleared, for example when setListData replaces the
                // contents, the previous index is selected again.
                if(attrListBox.getSelectedIndex() == -1) {
                    attrListBox.setSelectedIndex(selAttrIndex);
                }
                else {
                    selAttrIndex = attrListBox.getSelectedIndex();
                }
                // Runs on every event, including the restore above, so attrDT always holds the
                // currently shown name.
                attrDT.setData(attrListBox.getSelectedValue());
            }
        });

        okButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                save();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
    }

    /**
     * This method populates the list box values from the attributes of the selected attribute set
     * @param reset Reset Flag
     */
    private void reloadAttrListBox(boolean reset) {
        // Null when no set is selected, as after an unmatched initial value.
        String attrSet = attrFilterListBox.getSelectedValue();
        if(attrSet == null) { 
            return;
        }
        // When the unfiltered set is selected, the attributes of every set are merged.
        String unfilteredStr = DictionaryUtil.getEnumItem(SUPPORTED_ATTR_SET_ENUM_SET, UNFILTERED_ENUM_ID);
        // A HashSet, so an attribute listed in several sets appears once.
        Set<String> attrSupported = new HashSet<String>();

        attrListBox.removeAll();
        String mandatory = ""; 

        for(AttributeSet attrSetObj : attrFilterList) {
            if(DictionaryUtil.getEnumItem(SUPPORTED_ATTR_SET_ENUM_SET, attrSetObj.getId().intValue()).equalsIgnoreCase(attrSet) ||
                    attrSet.equalsIgnoreCase(unfilteredStr)) {
                for(SupportedAttr supportedAttrObj : attrSetObj.getAttrList()) {
                	String fetchStr = DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, supportedAttrObj.getId().intValue());
                    attrSupported.add(fetchStr);
                    if(supportedAttrObj.getIsDefaultId().booleanValue()){
                    	// If more than one matched attribute is flagged default, the last one
                    	// found wins.
                    	mandatory = fetchStr; 
                    }
                }
            }
        }

        Vector<String> sortedAttr = new Vector<String>(attrSupported);
        Collections.sort(sortedAttr);

        attrListBox.setListData(sortedAttr);
        if(reset) {
            // The unfiltered set has no default; its first alphabetical attribute is selected
            // instead.
            if(attrSet.equalsIgnoreCase(unfilteredStr)) {
                mandatory = "";
            }
            if(!mandatory.isEmpty()) {
                attrListBox.setSelectedValue(mandatory, true);
            }
            else if(attrSupported.size() > 0) {
                attrListBox.setSelectedIndex(0);
            }
        }

    }


    /**
     * Depending on the selection in attribute set list, this method update
     * the visibility of the buttons and text boxes.
     */
    private void updateVisibility() {
        String attrSet = attrFilterListBox.getSelectedValue();
        if(attrSet == null) { 
            return;
        }

        // Names are compared ignoring case; only the user-defined set shows the combo in place of
        // the attribute list.
        if(attrSet.equalsIgnoreCase(DictionaryUtil.getEnumItem(SUPPORTED_ATTR_SET_ENUM_SET, USER_DEFINED_ENUM_ID))) {
            userDefAttrLbl.setVisible(true);
            attributesCombo.setVisible(true);
            attrLbl.setVisible(false);
            attrListBox.setVisible(false);
            attrListScroll.setVisible(false);
            instructArea.setText(userDefAttrInstruct);
        }

        else {
            userDefAttrLbl.setVisible(false);
            attributesCombo.setVisible(false);
            attrLbl.setVisible(true);
            attrListBox.setVisible(true);
            attrListScroll.setVisible(true);

        	instructArea.setText(noUserDefAttrInstruct);
        }
    }

    /**
     * Setting the values from temporary copy to actual variables
     */
    private void save() {
        // Uses the modified flags of the clones; if none changed, the originals are left untouched
        // and the dialog only closes.
        if (attrDT.isModified() || attrFilterDT.isModified() || userDefDT.isModified()) {
            // A visible combo means the user-defined set is selected, so its property id is taken
            // from the combo.
            if (attributesCombo.isVisible()) {
            	// 0xFFFC is the user defined attribute
            	attrDT.setData(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 65532)); 
            	// The combo's id is written again even if it is unchanged, so the original always
            	// gets the shown item.
            	userDefDT.setData("" + ((DictionaryItem) attributesCombo.getSelectedItem()).getId());
            } else {
                // An ordinary attribute was chosen, so any earlier user-defined property is
                // cleared.
                userDefDT.setData("");
            }

            // Copies all three values back, including those that did not change.
            origAttrDT.setData(attrDT.getData());
            origAttrSetDT.setData(attrFilterDT.getData());
            origUserDefDT.setData(userDefDT.getData());
        }

        // The geometry is saved before dispose so the next dialog can reopen in the same place.
        prevSize = getSize();
        prevLocation = getLocation();
        setVisible(false);
        dispose();
    }

    /**
     * close the window on clicking cancel
     */
    private void cancel() {
        // Same closing steps as save() but without copying anything, so the clones are simply
        // discarded.
        prevSize = getSize();
        prevLocation = getLocation();
        setVisible(false);
        dispose();
    }


    /**
     * Making the dialog visible and locating it to the appropriate position.
     */
    @Override
	public void setVisible(boolean visible) {
        if (visible) {
            //restore the previous size and location, or center the dialog
            if (prevSize != null) {
                setSize(prevSize);
            }
            if (prevLocation != null) {
                setLocation(prevLocation.x, prevLocation.y);
            }
            else {
                InterfaceUtil.centerWindow(this, JOptionPane.getRootFrame());
            }
        }
        super.setVisible(visible);
    }
}
