/*
 * Shows a wizard page where the user picks the target device in one of two ways: by selecting a
 * supervisory device in a navigation tree, or by typing a hostname or IP address. The tree way is
 * offered only when an archive is open. Two radio buttons switch a CardLayout between the two
 * entry panels, and the tree is filled the first time its option is chosen. Option switches and
 * text edits recompute validity, and the owner is told only when validity flips.
 * getIPAddressOrHostname returns either the typed text or a target read from the selected item's
 * properties through a web service call.
 */
package com.rennovio.metasys.ui.wizard.deviceDebugFilesWizard;

import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.ClassIDFilteredTreePanel;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DeviceInfoPage extends JPanel implements ChildListener, IDisposable, DocumentListener
{
	/**
	 * Parent listener whose updateValidation is called only when this page's validity changes
	 * between true and false.
	 */
	ChildListener owner;
	
	private HeaderPanel titlePanel = new HeaderPanel();
	JPanel outerPanel = new JPanel();
	JPanel 					connectionTypePanel = new JPanel();
	ButtonGroup				connectionOptions = new ButtonGroup();
    JRadioButton		    navOption = new JRadioButton();
    JRadioButton		    ipOption = new JRadioButton();
    
    JPanel 					connectionEntryCards = new JPanel();
    JPanel					navPanel = new JPanel();
    JPanel 					ipPanel = new JPanel();

	/**
	 * Built only when an archive is open, so it stays null otherwise; every tree branch depends on
	 * navOption being selected, and navOption is disabled when there is no archive.
	 */
	ClassIDFilteredTreePanel tree;
	/**
	 * Selections handed in by the caller; they are applied to the tree once, right after it is
	 * first filled.
	 */
	ArrayList<DefaultNavNodeModel> navSelections = null;
	
	/**
	 * Makes the tree fill only once, so clicking the tree option again does not refill the tree or
	 * reapply navSelections.
	 */
	boolean					treeIsPopulated = false;
	      
    JLabel                  hostnameOrIpAddressLabel = new JLabel(LangStringResources.getString("devicediagnostics.debugfiles.wizard.deviceinformation.ipoption.label"));
    JTextField              hostnameOrIpAddressField = new JTextField();
    

	/**
	 * Fixed in the constructor; it decides whether the tree is built and whether the tree option
	 * can be chosen.
	 */
	boolean archiveIsOpen = false;
	
	/**
	 * Last computed validity; updateValidation compares against it to detect a change.
	 */
	boolean isValid = false;

	/**
	  * 
	  * Constructor, initializes the UI
	  * 
	  */

	public DeviceInfoPage(ChildListener owner, ArrayList<DefaultNavNodeModel> navSelections)
	{
		this.owner = owner;
		this.navSelections = navSelections;
		// An archive counts as open only when the name is non-null and non-empty, so a name of ""
		// behaves like no archive.
		String archiveName = MetasysProperties.getArchiveName();
		if (archiveName == null || archiveName.equals(""))
			archiveIsOpen = false;
		else
			archiveIsOpen = true;
		
		// Must run after archiveIsOpen is set, because initUI uses that flag to decide whether to
		// build the tree.
		initUI();
		
	}
	
	/**
	  * 
	  * Method that initializes the UI
	  * 
	  */
 		
	private void initUI()
	{
		setLayout(new BorderLayout());
		this.removeAll();

        titlePanel.setBackground(UIManager.getColor("JCI.background") );
        titlePanel.setForeground(UIManager.getColor("JCI.foreground"));

        titlePanel.setHeaderText(LangStringResources.getString("devicediagnostics.debugfiles.wizard.deviceinformation.header"));
			
		//Sets up connection type panel
		connectionOptions.add(navOption);
		// The ButtonGroup keeps the two options mutually exclusive; neither is selected until
		// initialize clicks one.
		connectionOptions.add(ipOption);
		
		navOption.setText(LangStringResources.getString("devicediagnostics.debugfiles.wizard.deviceinformation.allitemsoption"));
		ipOption.setText(LangStringResources.getString("devicediagnostics.debugfiles.wizard.deviceinformation.ipoption"));

		connectionTypePanel.add(navOption);
		connectionTypePanel.add(ipOption);
			
		// Shows the NAV card; on the first click with an archive open, it fills the tree and then
		// applies navSelections, in that order.
		navOption.addActionListener(new ActionListener()
                    {
                    @Override
                    public void actionPerformed(ActionEvent ae)
                        {
                        CardLayout cl = (CardLayout) connectionEntryCards.getLayout();
                        cl.show(connectionEntryCards, "NAV");
                        // The flag is set before populateTree, so any later click skips this
                        // block.
                        if (treeIsPopulated == false && archiveIsOpen)
                            {
                            treeIsPopulated = true;
                            tree.populateTree(1);
                            tree.setSelections(navSelections);
                            }
                    
                        // Switching cards changes which rule validateItem applies, so validity is
                        // recomputed here.
                        updateValidation();
                        }
                    });
			
		ipOption.addActionListener(new ActionListener()
                    { 
                    @Override
                    public void actionPerformed(ActionEvent ae)
                        {
                        // shows the IP panel
                        CardLayout cl = (CardLayout) connectionEntryCards.getLayout();
                        cl.show(connectionEntryCards, "IP");
                        updateValidation();
                        }
                    });
		
		// With no archive the tree is never created, so the option is greyed out to keep its
		// listener from being fired by a click.
		if (!archiveIsOpen)
			navOption.setEnabled(false);

		outerPanel.setLayout(new BorderLayout());
		outerPanel.add(connectionTypePanel, BorderLayout.NORTH);

        navPanel.setLayout(new BorderLayout());
		// The card names "NAV" and "IP" must match the strings passed to cl.show in both
		// listeners.
		connectionEntryCards.setLayout(new CardLayout());
        connectionEntryCards.add(navPanel, "NAV");
        // The IP form sits in the NORTH slot of a wrapper, so BorderLayout keeps it at its
        // preferred height instead of stretching it over the card.
        JPanel ipOuterPanel = new JPanel(new BorderLayout());
        connectionEntryCards.add(ipOuterPanel, "IP");
		outerPanel.add(connectionEntryCards, BorderLayout.CENTER);
        
        if (archiveIsOpen)
        	{
            // The tree gets this page as its ChildListener.
            tree = new ClassIDFilteredTreePanel(this);
            tree.setRecursiveDepth("2");
            tree.setShowExtensions( false );
            tree.setUseNodeFilter(false);
        	tree.setTreeForLocalApplDownload(false);
        	
            navPanel.add(tree, BorderLayout.CENTER);
            // Limits what the tree offers for selection to the supervisory device types listed by
            // NodeUtil.
            ArrayList selectableObjects = new ArrayList();
    		selectableObjects.addAll(NodeUtil.getSupervisoryDeviceTypes());
    		tree.setChildClasses(selectableObjects);
        	}
        
        
        GroupLayout layout = new GroupLayout(ipPanel);
        ipPanel.setLayout(layout);
        ipOuterPanel.add(ipPanel, BorderLayout.NORTH);
        
        // Widens the field to 225 pixels and keeps its default height.
        hostnameOrIpAddressField.setPreferredSize(new Dimension(225,	hostnameOrIpAddressField.getPreferredSize().height));
        // Every edit reaches one of the three DocumentListener methods below, and each of them
        // re-runs updateValidation.
        hostnameOrIpAddressField.getDocument().addDocumentListener(this);

        layout.setAutoCreateContainerGaps(true);

        // The label and field share one horizontal column and are stacked vertically with a
        // related gap.
        layout.setHorizontalGroup(layout.createParallelGroup()
            .addComponent(hostnameOrIpAddressLabel)
            .addComponent(hostnameOrIpAddressField));
    				
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addComponent(hostnameOrIpAddressLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(hostnameOrIpAddressField));
			
			
        this.add(titlePanel, BorderLayout.NORTH);
        this.add(outerPanel, BorderLayout.CENTER); 
		}
		
	/**
	 * 
	 * Method that initializes the panel.  If the archive is open, the tree option is selected and 
	 * the tree populated; otherwise, the IP Address option is selected
	 * 
	 */
	public void initialize()
		{
		// doClick fires the option's action listener, so this call also switches the card, fills
		// the tree if needed and computes validity; call it after construction.
		if (archiveIsOpen)
			{
			navOption.doClick();
			}
		else
			ipOption.doClick();
		}
	
	public void updateValidation()
		{
		boolean oldValid = isValid;
		
		// Stores the new validity before comparing, so a repeated call with no change notifies
		// nobody.
		isValid = validateItem();
		
		// only notify the owner when the validation state actually changes
		if (oldValid!=isValid )
			owner.updateValidation();
		}
	
	/**
	 * Returns the typed text as entered, without trimming. In tree mode it makes a blocking remote
	 * read and returns "" on a command failure, or null when no target can be worked out.
	 */
	public String getIPAddressOrHostname()
		{
		String targetText = null;
		if (navOption.isSelected())
			{
			// Uses the single selection item, even though validateItem checks the list of all
			// selections.
			DefaultNavNodeModel navModel = tree.getSelectionItem();
			ReadProperties 		properties = new ReadProperties();
			
			ReadPropertiesProp hostnameOrIPProp = new ReadPropertiesProp();
			// Both property ids are asked for in one ReadPropertyMultiple request on the selected
			// item's reference; ProcessReadPropertyResult matches the same ids in the reply.
			hostnameOrIPProp.setId(1138);
			ReadPropertiesProp targetIP = new ReadPropertiesProp();
			targetIP.setId(1135);
			
			ReadPropertiesInputs input = new ReadPropertiesInputs();
			input.setName(navModel.getReference());
			input.setReadProps(Arrays.asList(hostnameOrIPProp, targetIP));
			
			properties.setObjects(Arrays.asList(input));

			try {
				ReadPropertyMultipleResult result = ItemMonitoringAndCommandingWS.readPropertyMultiple(navModel.getReference(), properties);
				targetText = ProcessReadPropertyResult(navModel.getReference(), result);
				}
			catch (CommandExecutionException cee)
				{
				// A failed call shows an error and returns "", not null.
				WizardUtil.displayErrorBox(this,  "Unable to retrieve the hostname or IP address from the selected item.");
				targetText = "";
				}
				
			}
		else
			{
			targetText = hostnameOrIpAddressField.getText();
			}
		
		
		return targetText;
		}

	
	/**
	  * This method processes the result of ReadPropertyMultiple and returns the resulting
	  *  hostname or IP address, or null if it cannot be determined.
	  */
	private String  ProcessReadPropertyResult(String reference, 		ReadPropertyMultipleResult result) 
		{
		// Any exception thrown while walking the result makes this method return null.
		try 
			{
			Collection<Item> allItems = result.getItems().getItems();
			Boolean useHostname = null;
			ArrayList<Integer> ipAddress = null;
			String referenceHostname = null;
			
			try 
				{
				 // The hostname comes from parsing the reference itself, not from the properties
				 // read; if parsing fails, referenceHostname stays null.
				 FullyQualifiedReference fqr = FullyQualifiedReference.parse(reference);
				 referenceHostname = fqr.getDeviceHostname();
				} 
			catch (Exception e) 
				{} // not really an error, this may simply not be a device
			        
			if (allItems != null) 
				{
				// Loops over every item and property; if an id appears more than once, its last
				// value wins.
				for (Item currentItem : allItems) 
					{
					com.rennovio.domain.getview.Object currentObject = currentItem.getObject();

					if (currentObject != null) 
						{	
						for (Property p : currentObject.getProperty()) 
							{
							if (p.getId().intValue() == 1138) // target hostname enabled
								{
								useHostname = p.getData().getBooleanVal().getValue();
								}
							else if (p.getId().intValue() == 1135) // target IP address
								{
								if(!p.getData().getArray().isNil())
									{
									IntegerPointer[] iplist = p.getData().getArray().getUnsignedByte(); 
									// Only a four-element byte array is accepted; any other length
									// leaves ipAddress null.
									if (iplist.length == 4)
										{
										ipAddress = new ArrayList<Integer>();
										ipAddress.add(iplist[0].getValue());
										ipAddress.add(iplist[1].getValue());
										ipAddress.add(iplist[2].getValue());
										ipAddress.add(iplist[3].getValue());
										}
									}
								}
							}
						}
					}
				}
			
			// now that all properties have been inspected, return the correct information we retrieved
			if (useHostname == null || useHostname.equals(Boolean.TRUE))
				return referenceHostname;
			else
				{
				// The hostname flag was read as false but no usable four-byte address came back.
				if (ipAddress == null)
					return null;
				
				StringBuilder stringTargetIP = new StringBuilder();
				stringTargetIP.append(ipAddress.get(0).toString());
				stringTargetIP.append(".");
				stringTargetIP.append(ipAddress.get(1).toString());
				stringTargetIP.append(".");
				stringTargetIP.append(ipAddress.get(2).toString());
				stringTargetIP.append(".");
				stringTargetIP.append(ipAddress.get(3).toString());

				return stringTargetIP.toString();
				}

			}
		catch (Exception e)
			{ //not an error for this call
			return null;
			}
		}
	
	
	/**
	 * In tree mode the tree must validate its selection and return a non-null selection list. In
	 * IP mode the trimmed text must be non-empty, so "   " is invalid.
	 */
	public boolean validateItem()
		{
		boolean valid = false;
		
		if (navOption.isSelected())
			{
			if (tree.validateTreeSelection(false))
				{
				if (tree.getAllSelectionItems() != null)
					valid = true;
				}
			}
		else
			{
			if (hostnameOrIpAddressField.getText().trim().length() > 0)
				valid = true;
			}

		return valid;
		}

	@Override
	public void cleanUp() {
		
		
	}


	/**
	 * Insertions, removals and attribute changes all count as edits that may change validity.
	 */
	@Override
	public void insertUpdate(DocumentEvent de)
		{
		updateValidation();
		}

	@Override
	public void removeUpdate(DocumentEvent de)
		{
		updateValidation();
		}

	@Override
	public void changedUpdate(DocumentEvent de) {
		updateValidation();
		}
	}
