/*
 * Builds a wizard page where the user picks devices from a filtered navigation tree, with
 * instruction, click-hint and error text areas stacked in a scrollable east panel. Both
 * constructors store a recursion depth and call jbInit, which lays out the page and configures the
 * tree panel with that depth. Callers then set the texts and selection classes, populate the tree
 * and call validateItem, which shows or hides the error text. The local-application-only flag is
 * static, so a value set through any instance is shared by every page. cleanUp releases the tree,
 * header and panels and nulls dest, so methods that use dest must not be called after it.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Used to present a ClassIDFilteredTreePanel to the user in a wizard
 * based panel.
 * @see #setWizardSelDevText
 */
public class WizardSelectDevicesPage extends AbstractSelectDevicesPage
{

	private static final Logger logger = LogManager.getLogger(WizardSelectDevicesPage.class);
	
	protected ClassIDFilteredTreePanel dest = null;
	/**
	 * Shared by all instances; jbInit applies it when the page is built and populateTree applies
	 * it again, so a change made after construction reaches a tree only on its next populateTree
	 * call.
	 */
	private static boolean isLocalApplOnly = false;
	private HeaderPanel headerPanel = null;
	private static final Dimension TEXTDIMERROR = new Dimension(135, 75);
	
	private static final Dimension TEXTDIMNORTH = new Dimension(135,150);
	private static final Dimension TEXTDIMSOUTH = new Dimension(135,125);

	/**
	 * Depth values passed as strings to the tree panel's setRecursiveDepth; the two-argument
	 * constructor uses DEVICE_LEVEL.
	 */
	public static final String DEVICE_LEVEL = "2";
	public static final String INTEGRATION_LEVEL = "3";
	public static final String FIELD_CONTROLLER_LEVEL = "4";

	private String _recursiveDepth;
	
	private BorderLayout borderLayout1 = new BorderLayout();
	private JScrollPane scrollPane = null;
	private JPanel jPanelEast = new JPanel();
	protected JCITextArea jTextAreaInstruction = new JCITextArea();
	protected JCITextArea jTextAreaClickInstruction = new JCITextArea();
	protected JCITextArea jTextAreaError = new JCITextArea();
	private Border border1;
	private String errorTextEmptyDest;
	
	private FlowLayout flowLayout1 = new FlowLayout();
	public WizardSelectDevicesPage(int navMode, ChildListener listener)
	{
		super(listener);
		_recursiveDepth = DEVICE_LEVEL;
		// A failure in jbInit is only logged, not thrown, so the constructor still returns and the
		// page may be only partly laid out.
		try	
		{
			jbInit();
		}
		catch (Exception e)
		{
			logger.error(e);
		}
	}
	
	public WizardSelectDevicesPage(int navMode, ChildListener listener, String recursiveDepth)
	{
		super(listener);
		_recursiveDepth = recursiveDepth;
		try	
		{
			jbInit();
		}
		catch (Exception e)
		{
			logger.error(e);
		}
	}
	
	private void jbInit() throws Exception
	{
		border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(4,4,4,4));

		setLayout(borderLayout1);

		headerPanel = new HeaderPanel();
		jPanelEast.setLayout(flowLayout1);
		jPanelEast.setPreferredSize(new Dimension(150, 325));
		jPanelEast.setAutoscrolls(true);
		this.add(headerPanel, BorderLayout.NORTH);
		jTextAreaInstruction.setPreferredSize(TEXTDIMNORTH);
		// Stays hidden until validateItem fails.
		jTextAreaError.setVisible(false); // Text area hidden by default.
		jTextAreaClickInstruction.setPreferredSize(TEXTDIMSOUTH);
		jTextAreaError.setBackground(this.getBackground());
		jTextAreaError.setForeground(Color.red);
		jTextAreaError.setPreferredSize(TEXTDIMERROR);
		jTextAreaError.setBorder(border1);
		jTextAreaError.revalidate();
		scrollPane = new JScrollPane(jPanelEast);
		this.add(scrollPane, BorderLayout.EAST);
		// The tree panel is configured with depth, extension, filter and local flags before it is
		// added to the centre region.
		dest = new ClassIDFilteredTreePanel(this);
		dest.setRecursiveDepth(_recursiveDepth);
		dest.setShowExtensions(false);
		dest.setUseNodeFilter(false);
		dest.setTreeForLocalApplDownload(isLocalApplOnly);


		jPanelEast.add(jTextAreaError, null);
		jPanelEast.add(jTextAreaInstruction, null);
		jPanelEast.add(jTextAreaClickInstruction, null);
		jTextAreaClickInstruction.setText(LangStringResources.getString("loadWizard.LoadSelDevClickInstruct"));
		add(dest, BorderLayout.CENTER);
		this.add(scrollPane, BorderLayout.EAST);
		
	}
	
	/** {@inheritDoc} */
	@Override
	public void setWizardSelDevText(String textInstruction, String textHeader, String textErrorTreeMode)
	{
		jTextAreaInstruction.setText(textInstruction);
		headerPanel.setHeaderText(textHeader);
		// Only stored here; validateItem shows this text when validation fails.
		errorTextEmptyDest = textErrorTreeMode;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setSelectionClass(Integer classID)
	{
		dest.setChildClass(classID, null);
	}
	
	/** {@inheritDoc} */
	@Override
	public void setSelectionClasses(ArrayList<Integer> classIDs)
	{
		dest.setChildClasses(classIDs);
	}
		
	/** {@inheritDoc} */
	@Override
	public boolean validateItem()
	{
		boolean ret = false;
		// With nothing selected, validation is skipped and ret stays false, so the error text is
		// shown.
		if(dest.getTheTree().getSelectionCount() > 0)
		{
			ret = dest.validateTreeSelection(skipPackageValidation());
			// The count is checked again after validation, so a selection that ends up empty fails
			// even if validateTreeSelection returned true.
			if (dest.getTheTree().getSelectionCount() == 0)
				ret = false;
		}
		
		if (ret == true)
		{
			jTextAreaError.setText("");
			jTextAreaError.setVisible(false);
		}
		else
		{
			jTextAreaError.setText(errorTextEmptyDest);
			jTextAreaError.setVisible(true);
		}
	
		return ret;
			
	}

    /** {@inheritDoc} */
    @Override
    public void populateTree(ArrayList<NavNode> rootNodes, int initialExpansionLevel)
    {
		// The tree is filled only while it has no rows; later calls keep the existing tree and
		// only reapply the local flag and the selections.
		if (dest.getTheTree().getRowCount() == 0)
		{
			dest.getTheTree().setExpandSites(true);
			dest.populateTree(initialExpansionLevel);
		}
		dest.setTreeForLocalApplDownload(isLocalApplOnly);
		dest.setSelections(rootNodes);
    }

	public void setSelection(DefaultNavNodeModel selection)
	{
		dest.setSelection(selection);
	}

	public boolean isEmpty()
	{
		if(dest.getTheTree().getRowCount() > 0)
		{
			return false;
		}
		
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public Vector<NavNode> getSelectedItems()
	{
		Collection<? extends NavNode> selections;
		Vector<NavNode> navNode = new Vector<NavNode>();
		
		// A null result leaves the returned vector empty rather than null.
		selections = dest.getAllSelectionItems();

		if(selections != null)
			navNode.addAll(selections);
		
		return navNode;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setTreeForLocalApplDownload(boolean treeForLocalOnly) 
	{
		// Writes the static flag, so it affects every page; an existing tree sees it only at the
		// next populateTree.
		isLocalApplOnly = treeForLocalOnly;
	}

	public static boolean isLocalApplOnly() 
	{
		return isLocalApplOnly;
	}

	/** {@inheritDoc} */
	@Override
	public void cleanUp()
	{
		// Each member is nulled after release, so a second cleanUp call skips the parts already
		// released.
		if(dest != null)
		{
			dest.cleanUp();
			dest = null;
		}
		if(headerPanel != null)
		{
			headerPanel.cleanUp();
			headerPanel = null;
		}
		if(scrollPane != null)
		{
			scrollPane.removeAll();
			scrollPane = null;
		}
		if(jPanelEast != null)
		{
			jPanelEast.removeAll();
			jPanelEast = null;
		}
		this.removeAll();
	}
	
	public void setLicenseCapabilityCheck(String feature)
	{
		dest.setLicenseCapabilityCheck(feature);
	}
	
}
