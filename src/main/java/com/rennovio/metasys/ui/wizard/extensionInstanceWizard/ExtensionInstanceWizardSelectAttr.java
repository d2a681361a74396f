/*
 * A wizard page where the user picks a parent item or one of its views, then a non-numeric
 * attribute of it, and which derives the class to give the new extension instance. The owner calls
 * populateViewList, which fetches the views, fills theParents and viewList row for row, and
 * selects row 0. That selection triggers viewList_valueChanged, which calls populateAttrList to
 * load theProperties and attributeList and pick a default row. That in turn triggers
 * attributeList_valueChanged, which sets classSelected through considerClassSelector. Each handler
 * ends in updateValidation, which reports to the owner only when validity flips. cleanUp nulls the
 * components, so no handler may run after it.
 */
package com.rennovio.metasys.ui.wizard.extensionInstanceWizard;

import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.getviewlist.ViewDefn;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.GetViewListDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.PropertyListDirectable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.SelectorPane;
import com.rennovio.metasys.ui.wizard.TextPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extension Instance wizard item for selecting an attribute.
 */

public class ExtensionInstanceWizardSelectAttr extends JPanel implements ChildListener, IDisposable
{
    private static final Logger cat = LogManager.getLogger(ExtensionInstanceWizardSelectAttr.class);

    /**
     * Both labels are static but are reloaded from the language resources by every constructor.
     * otherPushed compares the button's current text with OTHER_TEXT to decide which way to
     * toggle.
     */
    private static String OTHER_TEXT = "";
    private static String HIDE_TEXT = "";

    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Holds the last result of validateItem, so updateValidation can tell the owner only about
     * transitions.
     */
    private boolean isValid = false;
    private ChildListener theOwner;
    private HeaderPanel theHeader = null;
    /**
     * Holds the non-numeric properties in the same order as the attributeList rows, so a list
     * index is also an index into toArray().
     */
    private Collection theProperties = null;
    /**
     * Holds the parent itself as entry 0, then one entry per view with a non-empty reference, kept
     * row for row with viewList.
     */
    private Collection theParents = null;
    private JScrollPane attrScrollPane = new JScrollPane();
    private JScrollPane viewScrollPane = new JScrollPane();
    private JPanel attrPanel = new JPanel();
    private JPanel viewPanel = new JPanel();
    private JList viewList = new JList();
    private JList attributeList = new JList();
    private ViewListSelectionListener viewListSelectionListener = null;
    private AttributeListSelectionListener attributeListSelectionListener = null;

    private JPanel userData = new JPanel();
    private BorderLayout userLayout = new BorderLayout();
    private BorderLayout attrLayout = new BorderLayout();
    private BorderLayout viewLayout = new BorderLayout();
    private TextPanel infoPanel = null;
    /**
     * populateViewList returns early when called again with this same reference; nulling it forces
     * the next call to fetch again.
     */
    private String currentParentRef = null;
    private String currentParentName = null;
    /**
     * Holds the reference whose attributes are loaded now, so repeated selection events for the
     * same row don't fetch again.
     */
    private String currentSelectedView = null;
    /**
     * Selects the branch in considerClassSelector; any value outside its cases makes the first
     * attribute selection throw.
     */
    private Integer theBaseClass = null;
    /**
     * Offers classes 276 and 275. It stays hidden unless the base class is 274–276 and the chosen
     * attribute is enum or boolean.
     */
    private SelectorPane classSelector = new SelectorPane(this);
    private JLabel attributeLabel; 
    private JTextField attributeEditBox = new JTextField();
    private JPanel attributeSelectedPanel = new JPanel();
    private BorderLayout attributeSelectedLayout = new BorderLayout();
    private JPanel attrlistPanel = new JPanel();
    private BorderLayout attrlistLayout = new BorderLayout();
    private JButton otherButton = new JButton();
    private JPanel attrctrlPanel = new JPanel();
    private BorderLayout attrctrlLayout = new BorderLayout();
    /**
     * -1 means no class chosen, which validateItem rejects. It is set by considerClassSelector,
     * and by validateItem from the selector when the selector is visible.
     */
    private int classSelected = -1;
    
    
    /**
     * Throws a RuntimeException before building anything if the owner or the base class is null.
     * Builds the layout: header at north, the description panel with the hidden class selector at
     * east, and at centre the view list above the attribute panel.
     */
    public ExtensionInstanceWizardSelectAttr(int nLevel, ChildListener theOwner, Integer theBaseClass) 
    {
        OTHER_TEXT = LangStringResources.getString("Wizard.OtherButton");
        HIDE_TEXT = LangStringResources.getString("Wizard.HideButton");
        if ((theOwner == null) || (theBaseClass == null))
            throw new RuntimeException(LangStringResources.getString("Wizard.NULLinput"));
        this.theOwner = theOwner;
        this.theBaseClass = theBaseClass;
        setLayout(borderLayout1);
        
        // Create title strip
        // ------------------
        theHeader = new HeaderPanel();
        theHeader.setBackground(UIManager.getColor("JCI.background"));
        theHeader.setForeground(UIManager.getColor("JCI.foreground"));
        theHeader.setHeaderText(LangStringResources.getString("ExtensionInstanceWizard.SelectAttr"));
        
        this.add(theHeader,  BorderLayout.NORTH);

        // Create info panel
        // -----------------
        // User controllable description strip.
        infoPanel = new TextPanel(this);
        infoPanel.setDescription(LangStringResources.getString("ExtensionInstanceWizard.SelectObjAndAttrDesc"));
        // getClassName falls back to the numeric id as text when the dictionary has no name, so
        // both entries always get a label.
        this.classSelector.insertItem(getClassName(276), new Integer(276), null);
        this.classSelector.insertItem(getClassName(275), new Integer(275), null);
        this.classSelector.setVisible(false);
        this.infoPanel.addVertically(classSelector, 2);
        
        this.add(infoPanel, BorderLayout.EAST);
        
        // Create the user controls
        // ------------------------
        Dimension pnlDim = new Dimension(300, 80);

        // View list
        this.viewList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
        this.viewScrollPane.getViewport().add(viewList); 
        this.viewPanel.setPreferredSize(pnlDim); 
        this.viewPanel.setLayout(viewLayout); 
        this.viewPanel.add(viewScrollPane,  BorderLayout.CENTER);

        // Attribute list
        this.attrPanel.setLayout(attrLayout);
        this.attributeLabel = new JLabel();
        this.attributeLabel.setText(LangStringResources.getString("Wizard.AttributeLabel"));
        // The box only shows the chosen attribute's name; the selection itself is made in
        // attributeList.
        this.attributeEditBox.setEnabled(false);
        this.attributeSelectedPanel.setLayout(attributeSelectedLayout);
        this.attributeSelectedPanel.add(attributeLabel,  BorderLayout.WEST);
        this.attributeSelectedPanel.add(attributeEditBox,  BorderLayout.CENTER);
        this.attrPanel.add(attributeSelectedPanel,  BorderLayout.NORTH);
        this.attributeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
        this.attrScrollPane.getViewport().add(attributeList);
        this.attrLayout.setHgap(5);  
        this.attrLayout.setVgap(5);  
        this.attrlistPanel.setLayout(attrlistLayout);
        this.attrlistPanel.add(attrScrollPane,  BorderLayout.CENTER);
        // The full attribute list starts hidden, so the user first sees only the default attribute
        // in the edit box until otherButton reveals the list.
        this.attrlistPanel.setVisible(false);
        this.attrctrlPanel.setLayout(attrctrlLayout);
        this.attrctrlPanel.add(attrlistPanel,  BorderLayout.CENTER);
        this.otherButton.setText(OTHER_TEXT);
        this.attrctrlPanel.add(otherButton,  BorderLayout.NORTH);
        this.attrPanel.add(attrctrlPanel,  BorderLayout.CENTER);
        
        // Layout container
        this.userData.setLayout(userLayout); 
        this.userLayout.setHgap(5);  
        this.userLayout.setVgap(5);  
        this.userData.add(viewPanel,  BorderLayout.NORTH);
        this.userData.add(attrPanel,  BorderLayout.CENTER);
        
        this.add(userData,  BorderLayout.CENTER); 
        
        // The listeners are kept in fields so the populate methods can detach and reattach the
        // same instances around setListData.
        viewListSelectionListener = new ViewListSelectionListener();
        viewList.addListSelectionListener(viewListSelectionListener);
        attributeListSelectionListener = new AttributeListSelectionListener();
        attributeList.addListSelectionListener(attributeListSelectionListener);
        otherButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { otherPushed(); } } );
    }

    /**
     * Runs validateItem for its side effects too: it sets the error text and may store
     * classSelected. The owner is called only on a change, for example from invalid to valid.
     */
    public void updateValidation()
    {
        if (cat.isInfoEnabled())
        {
            cat.info((new StringBuffer (LangStringResources.getString("Wizard.updateValidation"))).toString());
        }
        boolean oldValid = isValid;
        isValid = validateItem();

        if (isValid != oldValid)
        {
            theOwner.updateValidation();
        }
    }

    /**
     * Checks in a fixed order: view selection, then attribute selection, then a class id that is
     * neither null nor negative. The first failure sets its own message and returns false. On
     * success the error text is cleared and the id is stored in classSelected.
     */
    public boolean validateItem()
    {
        if (viewList.isSelectionEmpty() == true)
        {
            infoPanel.setErrorText(LangStringResources.getString("ExtensionInstanceWizard.EmptyParent"));
            return false;
        }
        if (attributeList.isSelectionEmpty() == true)
        {
            infoPanel.setErrorText(LangStringResources.getString("ExtensionInstanceWizard.EmptyAttr"));
            return false;
        }
        Integer selId = getClassSelected();
        if ((selId == null) || (selId.intValue() < 0))
        {
            infoPanel.setErrorText(LangStringResources.getString("ExtensionInstanceWizard.EmptyClass"));
            return false;
        }
        
        classSelected = selId.intValue();
        infoPanel.setErrorText("");
        return true;
    }

    private void populateAttrList(String ref, Integer classId, String version)
    {
		// Each call fetches the property list of the given reference afresh through a new
		// directable from the factory.
		PropertyListDirectable pld = (PropertyListDirectable)(MetasysComponentFactory.instance().createPropertyListDirectable());
    	pld.setReference(ref);
    	// Only class ids 263, 517 and 17 are passed on as they are; every other class is sent as
    	// "-1".
    	if ((classId.equals(263)) || (classId.equals(517)) || (classId.equals(17))) 
    	{
    		pld.setClassId(classId.toString());
    	}
    	else
    	{
    		pld.setClassId("-1");
    	}
    	pld.setClassVersion(version);
    	pld.setFilter("1");
    	pld.getPropertyList();

    	// Error string convention: null means the call itself failed, so throw. Non-empty means
    	// show it and return, leaving the list the caller already cleared. Empty means success.
    	String err = pld.getErrorString();
    	if (err == null)
    	{
    		throw new RuntimeException(LangStringResources.getString("Wizard.GetPropertyListFailed"));
    	}
    	else if (!err.equals(""))
    	{
    		WizardUtil.displayErrorBox(this, err);
    		return;
    	}
    	
    	pld.updatePropertyNames(true);   	
    	theProperties = pld.getReturnedProperties();
        if (theProperties == null)
        {
            throw new RuntimeException(LangStringResources.getString("ExtensionInstanceWizard.GetAttrsFailed"));
        }

        // Numeric attributes are dropped here. Every later index, into the list or into
        // theProperties, refers to this filtered collection.
        Object temp[] = theProperties.toArray();
        Property p = null;
        Collection newSet = new ArrayList();
        for (int i = 0; i < temp.length; ++i)
        {
            p = (Property)temp[i];

            // Keep only the attributes whose type is not numeric.
            if (p.getType().equalsIgnoreCase("numeric") == false)
                newSet.add(p);
        }
        temp = null;
        theProperties = newSet;

        Vector v = new Vector();
        int itemToSelect = 0;
        int numItems = theProperties.size();

        // Throws if nothing is left after filtering, for example when every property is numeric.
        if (numItems <= 0)
        {
            throw new RuntimeException(LangStringResources.getString("ExtensionInstanceWizard.GetAttrsEmpty"));
        }

        // The last property flagged as default wins, and row 0 is used if none is flagged.
        // Example: flags on rows 1 and 3 select row 3.
        Boolean chosenIndicator = null;
        for (int i = 0; i < numItems; ++i)
        {
            p = (Property)(theProperties.toArray())[i];
            v.add(p.getName());
            
            // Find the default item to select.
            chosenIndicator = p.getDefaultVal();
            if ((chosenIndicator != null) && (chosenIndicator.booleanValue() == true))
            {
                itemToSelect = i;
            }
        }
        // setListData runs with the listener detached. The handler then fires only once, from
        // setSelectedIndex below, and for the chosen row.
        attributeList.removeListSelectionListener(attributeListSelectionListener);
        attributeList.setListData(v);
        //Set the default selection if only as a fallback to additional navigation through the wizard
        attributeList.addListSelectionListener(attributeListSelectionListener);
        if (v.size() > 0)
        {
        	attributeList.setSelectedIndex(itemToSelect);
        	attributeList.ensureIndexIsVisible(itemToSelect);
        }
        attributeList.revalidate();
	}

    /**
     * Forces the type of known special-case properties.
     * Assume bad input data isn't possible and just throw a Run-time
     * if it happens.
     * @param id object type Id.
     * @param prop property to fix up.
     */
    private void handleSpecialOverrides(Integer id, Property prop)
    {
        // A null id or property throws instead of being skipped.
        if ((id == null) || (prop == null))
        {
            throw new RuntimeException(LangStringResources.getString("ExtensionInstanceWizard.GetAttrsFailed"));
        }

        // Changes the passed Property itself: with id 263, a property whose id is 85 gets type
        // "boolean". Every other combination is left unchanged.
        switch (id.intValue())
        {
            case 263:
                switch (prop.getId())
                {
                    case 85:
                        prop.setType("boolean");
                        break;
                }
                break;

            default:
        }
    }

    /**
     * Get the selected entry of the object-attribute table.
     * @return a Property that represents the selected attribute AND
     * remains owned by this object's member.
     */
    public Property getAttrSelection()
    {
        if (theProperties == null)
            return null;

        // getSelectedIndex is -1 when nothing is selected; the check below turns that into null.
        int selection = attributeList.getSelectedIndex();
        if ((selection >= theProperties.size()) 
                || (selection < 0))
        {
            cat.debug("Selection Index is out of range.");
            return null;
        }

        return (Property)theProperties.toArray()[selection];
    }

    /**
     * Get the selected entry of the parent reference table.
     * @return a ParentSelection object that represents the selected Parent Reference
     * and remains owned by this object's member.
     */
    public ParentSelection getParentSelection()
    {
        if (theParents == null)
            return null;

        // Relies on theParents being in the same order as the viewList rows, as populateViewList
        // builds them.
        int selection = viewList.getSelectedIndex();
        if ((selection >= theParents.size()) 
                || (selection < 0))
        {
            cat.error("Selection Index is out of range.");
            return null;
        }

        return (ParentSelection)theParents.toArray()[selection];
    }
    
    /**
     * True if the view list holds no item.
     * @return true if the list would be empty.
     */
    public boolean isEmpty()
    {
        // Counts list rows; the parent row is always added first, so this is true only before
        // populateViewList has filled the list.
        if (viewList.getModel().getSize() == 0)
            return true;

        return false;
    }

    void viewList_valueChanged(ListSelectionEvent e)
    {
        // null when no row is selected or theParents is not built yet.
        ParentSelection p = getParentSelection();
        if (p == null)
        {
            // Validation runs first. The empty view selection fails the first check whatever the
            // attribute list still holds.
            updateValidation();
            attributeList.removeListSelectionListener(attributeListSelectionListener);
            attributeList.setListData(new Vector(0));
            attributeList.addListSelectionListener(attributeListSelectionListener);
            currentParentRef = null;  // Force reload
            currentParentName = null;
            currentSelectedView = null;
            attributeEditBox.setText("");
            viewList.setToolTipText("");
            return;
        }
        
        // Selection events can repeat for the same row; returning here avoids fetching the
        // attributes again.
        if (p.getReference().equals(currentSelectedView))
            return;
        
        currentSelectedView = p.getReference();
        viewList.setToolTipText(p.getReference());
        // For the parent row these are the values given to populateViewList. For a view row,
        // classId comes from ParentSelection's properties lookup and version is null.
        Integer classId = p.getClassId();
        String version = p.getClassVersion();

        // The old attributes are cleared before the fetch, so an error return from
        // populateAttrList leaves an empty list rather than the previous parent's attributes.
        attributeList.removeListSelectionListener(attributeListSelectionListener);
        attributeList.setListData(new Vector(0));
        attributeList.addListSelectionListener(attributeListSelectionListener);
        this.populateAttrList(p.getReference(), classId, version);
        updateValidation();
    }

    void attributeList_valueChanged(ListSelectionEvent e)
    {
        // Either null or the property at the selected row of theProperties.
        Property p = getAttrSelection();
        String type = null;
        if (p != null)
        {
            type = p.getType();
            String usrname = p.getName();
            attributeEditBox.setText(usrname);
        }
        else
        {
            attributeEditBox.setText("");
        }
        // With no selection there is no type, so the selector is hidden and classSelected keeps
        // its last value.
        if (type == null)
        	this.hideClassSelector();
        else
        	considerClassSelector(type);

    	updateValidation();
    }

    /**
     * A blank itemName makes the reference the display name. Each fetch rebuilds theParents in
     * place and reselects row 0, which loads that row's attributes.
     */
    public void populateViewList(String parentRef, String itemName, Integer classId, String version)
    {
    	if ((currentParentRef != null) && (currentParentRef.equals(parentRef)))
    		return;
    	
    	currentParentRef = parentRef;
    	if ((itemName == null) || (itemName.equals("")))
    		currentParentName = currentParentRef;
    	else
    		currentParentName = itemName;

        GetViewListDirectable gvld = (GetViewListDirectable)(MetasysComponentFactory.instance().createGetViewListDirectable());
    	gvld.setReference(currentParentRef);
    	gvld.setIsActiveViewsOnly(false);
    	gvld.setIsEditMode(false);
    	gvld.setIsReturnDefaultView(false);
    	gvld.getTheViews();

        // Same convention as in populateAttrList: null throws, non-empty is shown and leaves the
        // lists as they were, empty continues.
        String err = gvld.getErrorString();
        if (err == null)
        {
        	throw new RuntimeException(LangStringResources.getString("Wizard.GetViewListFailed"));
        }
        else if (!err.equals(""))
        {
            WizardUtil.displayErrorBox(this, err);
            return;
        }
        
    	// Row 0 is always the parent itself, with the classId and version given by the caller.
    	ParentSelection p = new ParentSelection(currentParentRef, currentParentName, classId, version);
        Vector v = new Vector();
        if (theParents == null)
        	theParents = new ArrayList(5);
        else
        	theParents.clear();
    	v.add(currentParentName);
    	theParents.add(p);

        ViewDefn curView = null;
        Collection tempViews = gvld.getViewDefns();
        int numItems = tempViews.size();

        for (int i = 0; i < numItems; ++i)
        {
        	curView = (ViewDefn)(tempViews.toArray())[i];
        	String ref = curView.getReference();
            // Builds "name {view name}", with the reference as the name when the item name is
            // blank.
            String usrname = getCurrentItemName(curView.getItemName(), curView.getReference(), curView.getId());

            // Ensure a name other than blank
            if ((usrname == null) || (usrname.length() == 0))
            	usrname = ref;
            // Views without a reference are skipped before either collection is touched, so rows
            // and entries stay aligned.
            if ((ref == null) || (ref.equals("")))
            	continue;
            
            p = new ParentSelection(curView);
            theParents.add(p);
        	v.add(usrname);
        }

        viewList.removeListSelectionListener(viewListSelectionListener);
        viewList.setListData(v);
        viewList.addListSelectionListener(viewListSelectionListener);
        // The listener is attached again by this point, so selecting row 0 fires
        // viewList_valueChanged and loads the parent's attributes.
        if (v.size() > 0)
        	viewList.setSelectedIndex(0);

        // Only the parent row exists, so the view chooser is hidden and the description drops the
        // mention of choosing an object.
        if (v.size() == 1)
        {
            this.viewPanel.setVisible(false);
    		infoPanel.setDescription(LangStringResources.getString("ExtensionInstanceWizard.SelectAttrDesc"));
        }

        // Lays the panel out again, because viewPanel's visibility may have changed.
        this.invalidate();
        this.validate();
        this.repaint();
    }
    
    
    /**
     * Example: a blank userName with ref "R" gives "R {view name}". If the base text is empty it
     * is returned without the suffix, so the caller falls back to the reference.
     */
    private String getCurrentItemName(String userName, String ref, Integer id)
    {
    	StringBuilder item = new StringBuilder();
    	if ((userName == null) || (userName.equals("")))
    		item.append(ref);
    	else
    		item.append(userName);
    	if ((item == null) || (item.length() == 0))
    		return item.toString();
    	
    	String viewName = DictionaryUtil.getViewName(id);
    	item.append(" {");
    	item.append(viewName);
    	item.append("}");
    	
    	return item.toString();
    }

    /**
     * Consider presenting a class override selector.
     * -and-
     * Set the class to be assigned to the
     * extension instance being created.
     */
    private void considerClassSelector(String type)
    {
    	// Maps base class and attribute type to classSelected. 155 and 677 map to themselves. 156
    	// and 172 give 172 for enum or boolean and 156 otherwise. 274–276 show the selector for
    	// enum or boolean and give 274 otherwise.
    	switch (theBaseClass.intValue())
    	{
    		case 155:
    			hideClassSelector();
    			classSelected = 155;
	    		break;
	    	case 156:
	    	case 172:
    			hideClassSelector();
	    		if ((type.equals("enum")) || (type.equals("boolean")))
		    		classSelected = 172;
	    		else
	    			classSelected = 156;
	    		break;
	    	case 274:
	    	case 275:
	    	case 276:
	    		if ((type.equals("enum")) || (type.equals("boolean")))
	    		{
	    			showClassSelector();
	    	    	// classSelected holds the id stored by the last successful validation, so
	    	    	// returning to an enum or boolean attribute shows the earlier choice again.
	    	    	classSelector.selectId(new Integer(classSelected));
	    		}
	    		else
	    		{
	    			hideClassSelector();
		    		classSelected = 274;
	    		}
    			break;
	    	case 677:
    			hideClassSelector();
	    		classSelected = 677;
		    	break;
	    	default:
	    		// A base class outside these cases fails here, on the first attribute selection,
	    		// not in the constructor.
	    		throw new RuntimeException(LangStringResources.getString("Wizard.UnexpectedBaseClass"));
    	}
    }

    private void showClassSelector()
    {
    	classSelector.setVisible(true);
    }
    
    private void hideClassSelector()
    {
    	classSelector.setVisible(false);
    }
    
    private String getClassName(int classId)
    {
    	// A missing name is logged and replaced by the id as text, e.g. "275".
    	String ret = DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, classId);
    	if (ret == null)
    	{
    		ret = Integer.toString(classId);
    		cat.error("Missing dictionary entry: Set = OBJECT_TYPE_ENUM_SET : id = " + ret);
    	}

    	return ret;
    }
    
    
    private void otherPushed()
    {
    	// The current label shows the state: OTHER_TEXT means the list is hidden, so the button
    	// opens it and switches to HIDE_TEXT.
    	if (otherButton.getText().equals(OTHER_TEXT))
    	{
        	otherButton.setText(HIDE_TEXT);
    		attrlistPanel.setVisible(true);
    	}
    	else
    	{
    		otherButton.setText(OTHER_TEXT);
    		attrlistPanel.setVisible(false);
    	}
    }
    
    /**
     * While the selector is visible its choice wins, even if classSelected still holds an older
     * value.
     */
    public Integer getClassSelected()
    {
    	if (classSelector.isVisible() == true)
    		return classSelector.getSelectedId();
    	else
    		return new Integer(classSelected);
    }
    
    /**
     * Free any resource by releasing components owned by this object.
     */
    public void cleanUp()
    {
        // Each field is released and nulled, so later calls to the handlers or getters that use
        // these fields would dereference null.
        if (theHeader != null) {theHeader.cleanUp(); theHeader = null;}
    	if (attrScrollPane != null) {attrScrollPane.removeAll(); attrScrollPane = null;}
    	if (viewScrollPane != null) {viewScrollPane.removeAll(); viewScrollPane = null;}
    	if (attrPanel != null) {attrPanel.removeAll(); attrPanel = null;}
    	if (viewPanel != null) {viewPanel.removeAll(); viewPanel = null;}
        if (viewList != null) {viewList.removeAll(); viewList = null;}
        if (attributeList != null) {attributeList.removeAll(); attributeList = null;}
    	if (userData != null) {userData.removeAll(); userData = null;}
        if (infoPanel != null) {infoPanel.cleanUp(); infoPanel = null;}
        if (attributeSelectedPanel != null) {attributeSelectedPanel.removeAll(); attributeSelectedPanel = null;}
        if (attrlistPanel != null) {attrlistPanel.removeAll(); attrlistPanel = null;}
        if (attrctrlPanel != null) {attrctrlPanel.removeAll(); attrctrlPanel = null;}
        if (classSelector != null) {classSelector.cleanUp(); classSelector = null;}
        viewListSelectionListener = null;
        attributeListSelectionListener = null;
        removeAll();
    }

    /**
     * Named inner classes, so the same listener instance can be removed and added again around
     * list refills.
     */
    private class ViewListSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            viewList_valueChanged(e);
        }
    }

    private class AttributeListSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            attributeList_valueChanged(e);
        }
    }
}
