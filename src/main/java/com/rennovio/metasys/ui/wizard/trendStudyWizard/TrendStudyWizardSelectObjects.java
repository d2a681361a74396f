package com.rennovio.metasys.ui.wizard.trendStudyWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.ClassIDFilteredTreePanel;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.TextPanel;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wizard page where the user selects the objects for the trend study.
 */
public class TrendStudyWizardSelectObjects extends JPanel 
	implements ChildListener, IDisposable
{
	/**
	 * Log entries for this page go under the DestPage logger.
	 */
	private static final Logger cat = 
		LogManager.getLogger(DestPage.class);
    
    private BorderLayout     borderLayout1 = new BorderLayout();
    private ClassIDFilteredTreePanel dest = null;
    private TextPanel        info = null;
    private boolean          isValid = false;
    private ChildListener    owner;
    private HeaderPanel      header = null;
    @SuppressWarnings("unused")
    private int currentObjectType = -1;

    /**
     * Constructor.
     * @param step The wizard step of this page
     * @param callBack The listener notified when validation changes
     */
    public TrendStudyWizardSelectObjects(int step, ChildListener callBack)
    {
        super();
        owner = callBack;      
        setLayout(borderLayout1);
 
        header = new HeaderPanel();
        header.setBackground(UIManager.getColor("JCI.background"));
        header.setForeground(UIManager.getColor("JCI.foreground"));
        header.setHeaderText(LangStringResources.getString("TrendStudyWizard.SelectObjects"));
        
        add(header, BorderLayout.NORTH);
        
        dest = new ClassIDFilteredTreePanel(this);

        add(dest, BorderLayout.CENTER);
        
        info = new TextPanel(this);
        info.setDescription(LangStringResources.getString("TrendStudyWizard.SelectObjectsDesc"));
        
        add(info, BorderLayout.EAST);
    }
    
    /* (non-Javadoc)
     * @see com.rennovio.metasys.ui.wizard.ChildListener#updateValidation()
     */
    public void updateValidation()
    {
        if (cat.isInfoEnabled()) 
          cat.info(new StringBuffer(LangStringResources.getString("Wizard.updateValidation")).toString());

        boolean wasValid = isValid;
        // The owner is told only when validity flips, not on every selection change.
        isValid = validateItem();
        if (isValid != wasValid)
            owner.updateValidation();
    }
    
    /**
     * Validate the tree selection and show an error text when it is invalid.
     * @return True if the tree selection is valid.
     */
    public boolean validateItem()
    {
        boolean valid = dest.validateTreeSelection(false);
        if (valid)
        {
            info.setErrorText("");
        }
        else
        {
            // An empty selection and an invalid selection show different error texts.
            if (dest.getSelectionItem() == null)
            {
                info.setErrorText(LangStringResources.getString("TrendStudyWizard.EmptyObjects"));                
            }
            else
            {
                info.setErrorText(LangStringResources.getString("TrendStudyWizard.InvalidObjects"));
            }
        }
        return valid;
    }
    
    /**
     * Populate the tree using the objects installed in the system.
     */    
    public void populateTree()
    {
        // If this tree has not been populated yet
        if (dest.getComponentCount() <= 1)
        {
            dest.populateTree();
        }
    }
    
    /*
     * Populate the tree using the objects installed in the system.
     * @param classId the class id to be used as a filter
     * @param classVersion the class version passed to the tree
     * @param parentClassId the class id of the destination device, may be null
     */
    @SuppressWarnings("unchecked")
	public void populateClassIdTree(Integer classId, String classVersion, Integer parentClassId)
    {
        // If this tree has not been populated yet
        if (dest.getComponentCount() <= 1)
        {
            dest.setRecursiveDepth("1");
            // The request is filtered by class only for ADS destinations; -1 turns off the request
            // filter.
            if ((parentClassId != null) && (NodeUtil.isADS(parentClassId)))
            {
            	dest.setRequestClassIdFilter(classId);
            }
            else
            {
            	dest.setRequestClassIdFilter(new Integer(-1));
            }
            
            // The tree is loaded with the child filter set to -1, and the real child filter is
            // applied only after loading.
            dest.setChildClass(new Integer(-1), classVersion);            
            dest.populateTree();
            
            // For class 155 the tree also accepts the classes 520, 760, 758 and 864.
            if (classId == 155)
            {
                ArrayList classList = new ArrayList();
                classList.add(155);
                classList.add(520);
                classList.add(760);
                classList.add(758);
                classList.add(864);
                dest.setChildClass(classList, classVersion);
            }
            else
            {
                dest.setChildClass(classId, classVersion);
            	
            }
        }
    }
    
    /**
     * Sets the tree selection.
     * @param itemToSet The item to select in the tree.
     */
    public void setSelection(DefaultNavNodeModel itemToSet)
    {
        dest.setSelection(itemToSet);
    }
    
    /**
     * Sets the tree selection.
     * @param itemsToSet The array list of items to select in the tree.
     */
    public void setSelections(ArrayList itemsToSet)
    {
        dest.setSelections(itemsToSet);
    }

    /**
     * Returns the selected item in the tree.
     * @return The DefaultNavNodeModel of the selected item.
     */
    public DefaultNavNodeModel getTreeSelection()
    {
        return dest.getSelectionItem();
    }
    
    /**
     * Returns the selected items in the tree.
     * @return The ArrayList of DefaultNavNodeModels of the selected items.
     */
    @SuppressWarnings("unchecked")
	public ArrayList getTreeSelections()
    {
    	// The returned list's nodes are changed in place: each gets its tree parent, which the
    	// data panel reads to find the host device.
    	ArrayList arrayList = (ArrayList)dest.getAllSelectionItems();

    //set each selection's parent from the tree
    	if (arrayList != null)
    	{
    		for(int index = 0; arrayList != null && index < arrayList.size(); index++)
    		{	
    			DefaultNavNodeModel parent = dest.getParentOfItem((DefaultNavNodeModel)arrayList.get(index));
    			if (parent != null)
    			{
    				((DefaultNavNodeModel)arrayList.get(index)).setParent(parent);
    			}
    		}
    	}
		return arrayList;
    }
    
    /**
     * Return the current state of the page.
     * 
     * @return
     * <code>true</code>if the page is empty; <code>false</code> otherwise.
     */
    public boolean isEmpty()
    {
        if (dest == null)
        {
            return true;
        }
        else if (dest.getTheTree().getRowCount() > 0)
        {
            return false;
        }

        return true;
    }

    /* (non-Javadoc) 
     * @see com.rennovio.framework.ui.IDisposable#cleanUp()
     */
    public void cleanUp()
    {
        if (dest != null)
        {
            dest.cleanUp();
            dest = null;
        }
        if (info != null)
        {
            info.cleanUp();
            info = null;
        }
        if (header != null)
        {
            header.cleanUp();
            header = null;
        }
        owner = null;
        // Once this runs, dest is null and other methods other than isEmpty will throw.
        removeAll();
    }
    
}
