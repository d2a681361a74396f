/*
 * Shows and edits the action configuration of a multiple-command object: a states-text set, a
 * number of states, a relinquish default, a command priority and one action table per state.
 * Values move from an MCOActionsModel into the screen fields through receivedNewValues and back
 * through retrieveNewValues. The action tables themselves live in the MCOcontroller's table
 * models, indexed by state. The lists actionsGroupViews and dropTargets and the rows of
 * actionTablesPanel use that same index. Every edit re-runs validateItem, which sets the error
 * text, enables or disables Save and marks the model valid. The Edit, Save, Cancel and Refresh
 * buttons switch modes, write the view remotely on save and rebuild the model through
 * prepareNewModel.
 */
package com.rennovio.metasys.ui.component.mco;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.DisplayPanelUpdateDropListenerEvent;
import com.rennovio.framework.ui.component.event.GetViewEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.WritePropertyMultipleException;
import com.rennovio.metasys.ui.component.INavNodeAddable;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.NavNodeDropTargetTargetListener;
import com.rennovio.metasys.ui.component.eeo.ModelListener;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;
import com.rennovio.metasys.ui.component.interlock.ActionsGroupModel;
import com.rennovio.metasys.ui.component.interlock.ActionsGroupView;
import com.rennovio.metasys.ui.component.notification.NumericValidationDocument;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Besides being a view, it listens as a ModelListener (it registers itself in setModel) and as a
 * CellEditorListener, so any finished or cancelled cell edit in an action table re-runs
 * validation.
 */
public class MCOActionsView extends AbstractExtensionView implements ChildListener, ModelListener, CellEditorListener {

	private static final long serialVersionUID = 31L;
	
	static private final Logger logger = LogManager.getLogger(MCOActionsView.class);

	static private final Font labelFont = new Font("Dialog", Font.BOLD, 12);
	/**
	 * Shared preferred size of 150 by 21 pixels for the value fields, so the three value rows line
	 * up.
	 */
	static private final Dimension labelDim = new Dimension(150, 21);
	
	static private final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
	static private final Insets TEXTINSETS = new Insets(10, 10, 10, 10);
	static private final int TEXTCOLUMNS = 40;

	
	/**
	 * Cleared in prepareForHide; the first prepareForShow with no model set asks for view data and
	 * sets the table up.
	 */
	private boolean activated = false; // Is this panel on screen

	/**
	 * Null until setModel runs; retrieveNewValues, receivedNewValues and populateRelDefault read
	 * it directly, so they need setModel first.
	 */
	private MCOActionsModel theModel = null;

	private boolean editMode = false;
	
	//Reference to Multiple Command Object
	private String reference = null;
	/**
	 * Parsed form of reference, passed to every dictionary and renderer lookup; it becomes an
	 * empty FullyQualifiedReference if parsing fails.
	 */
	private FullyQualifiedReference fqr;
	
    private JSplitPane valuesAndActions = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private JPanel valuesPanel = new JPanel();  // panel that has top part of screen
    private JCIVertFlowPanel actionTablesPanel = new JCIVertFlowPanel(); // panel that has the action tables
	private JLabel statesTextLabel = new JLabel();
	private JComboBox statesTextValues = new JComboBox();
	private JPanel statesTextPanel = new JPanel();
	private JCheckBox commandPriCheckBox = new JCheckBox();
	private JLabel commandPriLabel = new JLabel();
	private JLabel commandPriPrompt = new JLabel();
	private JComboBox commandPriValues = new JComboBox();
	private JPanel commandPriPanel = new JPanel();
	private JPanel commandPriEastPanel = new JPanel();
	private BorderLayout commandPriEastLayout = new BorderLayout();
	private JLabel numStatesLabel = new JLabel();
	private JTextField numStatesValue = new JTextField();
	private JPanel numStatesPanel = new JPanel();
	private BorderLayout numStatesLayout = new BorderLayout();
	private JLabel relDefaultLabel = new JLabel();
	private JComboBox relDefaultValues = new JComboBox();
	private BorderLayout relDefaultLayout = new BorderLayout();
	private JPanel relDefaultPanel = new JPanel();
	private BorderLayout mainLayout = new BorderLayout();
	private EditModePanel editModePanel = new EditModePanel();
	/**
	 * Text document for the number-of-states field; manageLayout sets its minimum to 1 and
	 * statesTextChanged sets its maximum to the size of the chosen states-text set.
	 */
	private NumericValidationDocument numStatesDoc = new NumericValidationDocument(this, 5);
	private EnumListCellRenderer statesTextRenderer;
	private EnumListCellRenderer relDefaultRenderer;
	private EnumListCellRenderer commandPriRenderer;

    /**
     * Upper bound for the number of states. It is the size of the chosen states-text enumeration,
     * or 33 when setStatesText finds non-writable fields not editable; validateItem rejects any
     * value of 0 or less.
     */
    private int maxStates = 1;

	private JPanel errorPanel = new JPanel();
	private JTextArea errorText = new JTextArea();

	/**
	 * One group view per state; entry i shows controller table model i and pairs with dropTargets
	 * entry i and actionTablesPanel row i, so all three must be grown and shrunk together.
	 */
	private ArrayList<ActionsGroupView> actionsGroupViews = new ArrayList<ActionsGroupView>(10); //Allocate tables in blocks of 10;
	
	private MCOcontroller controller = null;
	
	/**
	 * Together with the service mode, decides in canEditNonWritable whether the non-writable
	 * fields may be edited.
	 */
	private boolean configuring = false;
	
	/**
	 * Kept in a field so prepareForDelete can remove exactly this listener from the checkbox
	 * model.
	 */
	private ItemListener cpcItemListener = null;
	
	/**
	 * Parsed by getClassMajorVersion; the default "1.0" gives major version 1.
	 */
	private String configClassVersion = "1.0";
	
	/**
	 * One DropTarget per action group, in group order; manageEditMode switches them all on or off
	 * with editMode.
	 */
	private Vector<DropTarget> dropTargets;
	
	private JCheckBox copyToAllCheckBox = new JCheckBox();
	private JLabel copyToAllActionViewsLabel  =  new JLabel();
	
	/**
	 * Uses object type 5 for the base class; the other constructor takes the object type from the
	 * caller.
	 */
	public MCOActionsView(String reference, int categoryId, boolean editMode, boolean configuring) {
		super(reference, categoryId, editMode, "", 5);
		initialize(reference, editMode, configuring);
	}
	
	public MCOActionsView(String reference, int categoryId, boolean editMode, boolean configuring, int objectType) {
		super(reference, categoryId, editMode, "", objectType);
		initialize(reference, editMode, configuring);
	}
	
	
	/**
	 * Order matters here: fqr must be parsed before the renderers are built, and the controller
	 * must exist before manageLayout, which takes button models, combo models and actions from it.
	 */
	private void initialize(String reference, boolean editMode, boolean configuring) {
		this.reference = reference;
		try {
			this.fqr = FullyQualifiedReference.parse(this.reference);
		}
		catch (FullyQualifiedReferenceFormatException fError) {
			logger.error("Failed to parse MCOActionsView reference: " + this.reference);
			// An empty reference keeps fqr non-null, so later dictionary lookups still receive a
			// reference object.
			this.fqr = new FullyQualifiedReference();
		}
		
		this.editMode = editMode;
		this.configuring = configuring;
		this.controller = new MCOcontroller(this.getReference(), this.editMode);
		
		 // Set renderers.
        statesTextRenderer = new EnumListCellRenderer(802, fqr);
        relDefaultRenderer = new EnumListCellRenderer(802, fqr);
        commandPriRenderer = new EnumListCellRenderer(1, fqr);

        dropTargets = new Vector<DropTarget>();
        
		manageLayout(); // Creates and arranges components.		
		setupListeners(); // Set up listeners.
		
		// Without permission for this category and action, the Edit button is disabled and the
		// view stays read-only.
		if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(this.getCategory(), 70004))
		{
			this.editModePanel.disableEditButton();
		}

	}
	
	public void parentActivated() {
	}

	/**
	 * Removes the listeners and per-state components while the model is still set, then returns
	 * the model's own answer. It returns true at once when no model was ever set.
	 */
	public boolean prepareForDelete() {
		
		if (this.getModel() != null) {
			
			commandPriEastPanel.removeAll();
			
			// Both the controller action and the item listener added in manageLayout are detached,
			// so the checkbox model no longer calls back into this view.
			commandPriCheckBox.removeActionListener(controller.getPriorityCheckBoxAction());
			commandPriCheckBox.getModel().removeItemListener(cpcItemListener);
			cpcItemListener = null;
			
			controller.prepareForDelete();
	
			this.actionsGroupViews.clear();
			
			this.dropTargets.clear();
			
			actionTablesPanel.removeAllVertically();


			return this.getModel().prepareForDelete();
		}
		
		return true;
	}
	
	/**
	 * Tells the display panel to update its drop listener for this view.
	 */
	private void setupTable() {
		fireComponentChangedEvent(new DisplayPanelUpdateDropListenerEvent(new ViewSourceContainer(this)));
	}

	public boolean isInEditMode() {
		return editMode;
	}
	
	/**
	 * Does nothing in edit mode, so unsaved screen values are not replaced. Otherwise it fires a
	 * GetViewEvent asking for fresh view data.
	 */
	public void refresh() {
		
		if (this.isInEditMode()) {
			return;
		}
		
		fireComponentChangedEvent(new GetViewEvent(this));
	}
	
	/**
	 * Loads data only on the first show with no model; later shows and shows with a model skip
	 * straight to the base class.
	 */
	public synchronized void prepareForShow() {
        if (!activated) {
            
            if (this.getModel() == null) {
                refresh();
                setupTable();
            }
            activated = true;
        }
        super.prepareForShow();
    }

	public synchronized void prepareForHide() {
        if (activated) {
            activated = false;
        }
    }

    public void unselect() {
    	//do nothing
    }

    
    public void hideStateButtons(boolean hidden) {
		editModePanel.hideButtons(hidden);
	}
    
    
	/**
	 * The field is assigned before receivedNewValues, because that method and everything it calls
	 * read theModel.
	 */
	public void setModel(MCOActionsModel theModel) {
		theModel.addModelChangeListener(this);
		this.theModel = theModel;
		theModel.setParent(this);
		
		// Set view components (screen fields) from Model data.
		receivedNewValues();
	}
	
	public boolean isEditMode() {
		return editMode;
	}
	
	public boolean isConfiguring() {
		return configuring;
	}
	
	
	public MCOActionsModel getModel() {
		return theModel;
	}

	public void accept(Visitable visitor) {
		((MetasysVisitable) visitor).visit(this);
	}

	public java.awt.Container getContainer() {
		return this;
	}
	
	public void setViewEditable(boolean editable) {
		setEditMode(editable);
	}
	
	
	/**
	 * Pushes the mode to the button panel and the controller first, then manageEditMode re-enables
	 * fields and drop targets for the new mode.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		editModePanel.setEditMode(editMode);		
		if (controller != null) {
			controller.setEditMode(editMode);
		}
		manageEditMode();
	}

	
	
	/**
	 * Builds the component tree: a top box with the states text, number of states and relinquish
	 * default rows beside the priority section, a fixed split above the action tables, and the
	 * error text at the bottom.
	 */
	private void manageLayout() {
	    
		// Number of States
		numStatesValue.setDocument(numStatesDoc);
		numStatesDoc.setMinValue(1);
		numStatesLayout.setHgap(20);
		numStatesPanel.setLayout(numStatesLayout);
		numStatesValue.setPreferredSize(labelDim);
		numStatesLabel.setText(LangStringResources.getString("MCO.NumStates")); //$NON-NLS-1$
		numStatesLabel.setFont(labelFont);
		numStatesPanel.add(numStatesLabel, BorderLayout.CENTER);
		numStatesPanel.add(numStatesValue, BorderLayout.EAST);

		// States Text
        BorderLayout statesTextLayout = new BorderLayout();
        statesTextLayout.setHgap(20);
		statesTextPanel.setLayout(statesTextLayout);
		statesTextValues.setRenderer(statesTextRenderer);
		statesTextValues.setPreferredSize(labelDim);
		statesTextLabel.setText(LangStringResources.getString("MCO.StatesText")); //$NON-NLS-1$
		statesTextLabel.setFont(labelFont);
		statesTextPanel.add(statesTextLabel, BorderLayout.CENTER);
		statesTextPanel.add(statesTextValues, BorderLayout.EAST);

		// Relinquish Default
	 	relDefaultPanel.setLayout(relDefaultLayout);
		relDefaultValues.setRenderer(relDefaultRenderer);
		relDefaultValues.setPreferredSize(labelDim);
		relDefaultLabel.setText(LangStringResources.getString("MCO.RelinquishDefault")); //$NON-NLS-1$
		relDefaultLabel.setFont(labelFont);
		relDefaultLayout.setHgap(20);
		relDefaultPanel.add(relDefaultLabel, BorderLayout.CENTER);
		relDefaultPanel.add(relDefaultValues, BorderLayout.EAST);

		// Command Priority 
        commandPriEastPanel.setLayout(commandPriEastLayout);
		commandPriValues.setRenderer(commandPriRenderer);
		commandPriValues.setPreferredSize(labelDim);
		commandPriLabel.setText(LangStringResources.getString("MCO.CommandPriority")); //$NON-NLS-1$
		commandPriLabel.setFont(labelFont);
		commandPriPrompt.setText(LangStringResources.getString("MCO.CommandPriorityPrompt")); //$NON-NLS-1$
		commandPriCheckBox.setSelected(true);
		// The copy-to-all checkbox shares the controller's button model, so its state is read and
		// set through the controller.
		copyToAllCheckBox.setModel(controller.getCopyToAllCheckBoxModel());
		
		JPanel commandPriCheckBoxPanel = new JPanel(new BorderLayout());
		commandPriCheckBoxPanel.add(commandPriCheckBox, BorderLayout.WEST);
		commandPriCheckBoxPanel.add(commandPriLabel, BorderLayout.CENTER);

		commandPriEastPanel.add(commandPriCheckBoxPanel, BorderLayout.CENTER);
		commandPriEastPanel.add(commandPriValues, BorderLayout.EAST);
		commandPriPanel.setLayout(new GridBagLayout());
		commandPriPanel.add(commandPriEastPanel,     new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		commandPriPanel.add(commandPriPrompt,        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));	
		// The priority combo shares the controller's model and action, so the chosen priority is
		// kept in the controller.
		commandPriValues.setModel(controller.getAllCommandsPriorityComboBoxModel());
		commandPriValues.setAction(controller.getPriorityComboBoxAction());
		// This replaces the checkbox's button model with the controller's. The item listener below
		// must be added after this line, because a listener added earlier would stay on the
		// discarded model.
		commandPriCheckBox.setModel(controller.getAllCommandsPriorityCheckBoxModel());
		
		copyToAllActionViewsLabel.setText(LangStringResources.getString("interlock.copyToAll"));
		copyToAllActionViewsLabel.setBorder(new EmptyBorder(0,0,0,10));
		copyToAllActionViewsLabel.setFont(labelFont);
        
        JPanel copyToAllCheckBoxPanel =new JPanel(new BorderLayout());
        copyToAllCheckBoxPanel.add(copyToAllCheckBox, BorderLayout.WEST);
        copyToAllCheckBoxPanel.add(copyToAllActionViewsLabel, BorderLayout.CENTER);
        
        commandPriPanel.add(copyToAllCheckBoxPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
		// Enables the priority combo's action only while the checkbox is selected.
		cpcItemListener = new ItemListener() {
										 public void itemStateChanged(ItemEvent event) {
										 	commandPriCheckBoxChanged(event);	
										 }
									};
			
		commandPriCheckBox.getModel().addItemListener(cpcItemListener);
		commandPriCheckBox.setAction(controller.getPriorityCheckBoxAction());
		
		// Layout valuesPanel
		valuesPanel.setLayout(new BoxLayout(valuesPanel, BoxLayout.Y_AXIS));
		valuesPanel.add(statesTextPanel);
		valuesPanel.add(numStatesPanel);
		valuesPanel.add(relDefaultPanel);
		
		// Group valuesPanel and commandPriPanel on a panel
		JPanel top = new JPanel();
		top.setLayout(new GridBagLayout());
		top.add(valuesPanel,      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 16, 4, 0), 0, 0));			
		top.add(commandPriPanel,  new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		top.setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)));

		// Setup split panel with top and actionTablesPanel
		valuesAndActions.setEnabled(false); // User has no control over split pane.
		valuesAndActions.add(top);
		valuesAndActions.add(actionTablesPanel);
		
		// Format errorText.
		errorText.setForeground(Color.red);
		errorText.setMargin(TEXTINSETS);
		errorText.setText("");
		errorText.setColumns(TEXTCOLUMNS);
		errorText.setLineWrap(true);
		errorText.setWrapStyleWord(true);
		errorText.setFont(TEXTFONT);
		errorText.setEditable(false);
		
		// Put errorText on a errorPanel to allow dynamic resizing.
		errorPanel.add(errorText);

		// Add all panels sections to main panel.
		setLayout(mainLayout);
		add(editModePanel, BorderLayout.NORTH);
		add(valuesAndActions, BorderLayout.CENTER);
		add(errorPanel, BorderLayout.SOUTH);
		
		// Applies the initial edit mode to the fields, which were all created enabled.
		manageEditMode();
	}


	/**
	 * True only when in edit mode and either configuring or in config service mode. For example,
	 * edit mode with configuring false outside config service mode gives false.
	 */
	private boolean canEditNonWritable() {
		boolean canEdit = editMode;
		if (!configuring && (!MetasysProperties.serviceModeIsConfig())) {
			canEdit = false;
		}
		return canEdit;
	}
	
	
	/**
	 * Priority, its checkbox and copy-to-all follow editMode alone. States text, number of states
	 * and relinquish default also need canEditNonWritable. Drop targets follow editMode.
	 */
	private void manageEditMode() {
		boolean editable = editMode;
		commandPriValues.setEnabled(editable);
		commandPriCheckBox.setEnabled(editable);
		copyToAllCheckBox.setEnabled(editable);
		editable = canEditNonWritable();
		statesTextValues.setEnabled(editable);
		
		enableReleqDefaults(editable);
		
		numStatesValue.setEnabled(editable);

        Iterator<DropTarget> iterator = dropTargets.iterator();
        while(iterator.hasNext()) {
        	DropTarget target = iterator.next();
        	target.setActive(editMode);
        }
	}
	
	private void enableReleqDefaults(boolean enabled) {
		boolean enable = enabled;
		relDefaultValues.setEnabled(enable);
	}
	
	private void setupListeners() {	
		statesTextValues.addActionListener(
				new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						statesTextChanged();
					}
				});		
		relDefaultValues.addActionListener(
				new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						relDefaultChanged();
					}
				});	
		commandPriValues.addActionListener(
				new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						commandPriChanged();
					}
				});

		editModePanel.addEditActionListener(
				new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						editButtonPressed();
					}
				});
		editModePanel.addSaveActionListener(
				new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						saveButtonPressed();
					}
				});
		editModePanel.addCancelActionListener(
				new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						cancelButtonPressed();
					}
				});
		
		//REFRESH
		editModePanel.addRefreshListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});

	}
	
	/**
	 * A negative id means no valid set is selected, so it only validates. Otherwise the set size
	 * becomes maxStates and the document maximum, and the tooltip reads, for example, "Range = 1 -
	 * 4" for a four-state set.
	 */
	void statesTextChanged() {
		
		int statesTextValue = getStatesText();
		if (statesTextValue < 0) {
			validateItem();
			return;
		}
		
		List enumList = DictionaryUtil.getEnumDictionary(statesTextValue, fqr).getSortedKeyList();
	    
	    Collections.reverse(enumList);
	    
		int size = enumList.size();

		maxStates = size; // Record maximum number of states for this State Text set.
		numStatesDoc.setMaxValue(size);
		numStatesValue.setToolTipText(LangStringResources.getString("MCO.Range") + " = 1 - " + Integer.toString(size)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// Clear all current Action Tables and start over.
		this.controller.removeAllActionGroups();
		actionsGroupViews.clear();
		dropTargets.clear();
		actionTablesPanel.removeAllVertically();
		
		
		// An empty set gives 0 states, which validateItem then reports through its maxStates
		// check.
		if (size <= 0) {
			setNumberOfStates(0);
		}
		else {
			setNumberOfStates(1);
		}
		// Rebuilt because the relinquish-default choices come from the new set and the new number
		// of states.
		populateRelDefault();
		validateItem();
	}
	
	/**
	 * Validates first so the error text updates even for out-of-range input. It then adds or
	 * removes tables only when the number is within 1 to maxStates and differs from the current
	 * table count.
	 */
	private void numberOfStatesChanged() {
		validateItem();
		if ((getNumberOfStates() > maxStates) || (getNumberOfStates() <= 0)) {
			return;
		}
		int numStates = getNumberOfStates();
		
		int statesTextId = getStatesText();
		int existingActionTables = actionTablesPanel.getVerticalCount();
		// If Action Tables are the right number, do nothing.
		if (existingActionTables == numStates) {
			return;
		}
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		DropTarget newDropTarget;
		
		// The controller's table models are resized before any view is built, because the loop
		// below asks for table model i.
		this.controller.adjustActionGroupsCount(numStates);
				
		if (existingActionTables < numStates) {
			// Need to add Action Tables.
			
			List enumList = DictionaryUtil.getEnumDictionary(statesTextId, fqr).getSortedKeyList();

			// Returns early without building anything if the set has fewer keys than requested,
			// restoring the normal cursor first.
			if (enumList.size() < numStates) {
				// Not enough states in the states text set.
				validateItem();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}
			
			// Starts at the current count, so table i is labelled with the i-th key of the sorted
			// set. Going from 2 to 4 states adds tables for keys at positions 2 and 3.
			for (int i = existingActionTables; i < numStates; i++) {
				
				Integer key = (Integer) enumList.get(i);
				String stateText = WizardUtil.getEnumString(statesTextId, key, fqr);
				
				ActionsGroupView newGroup = new ActionsGroupView();
				
				newGroup.setTitle(LangStringResources.getString("MCO.AGtitle") + ": " + stateText); //$NON-NLS-1$ //$NON-NLS-2$
				newGroup.setTableModel(this.controller.getTableModel(i));
				this.controller.setTableRenderers(newGroup.getInternalTable());
				this.controller.setTableEditors(newGroup.getInternalTable(), this);
			
				newGroup.setDeleteAction(controller.getDeleteAction(i));
				newGroup.setAddAction(controller.getAddAction(i));
				newGroup.setCommandAction(controller.getCommandAction(i));
				
				newGroup.checkEditMode();
				// Nav nodes dropped on this group are added to controller table model i; the
				// target is active only in edit mode.
				newDropTarget = new DropTarget(newGroup, new NavNodeDropTargetTargetListener((INavNodeAddable) this.controller.getTableModel(i)));
				newDropTarget.setActive(this.editMode);
				
				this.dropTargets.add(newDropTarget);
				this.actionsGroupViews.add(newGroup);
				actionTablesPanel.addVertically(newGroup);
			}
		}
		else {
			// Need to remove Action Tables.
			for (int i = existingActionTables-1; i >= numStates; i--) {
				actionsGroupViews.remove(i);
				actionTablesPanel.removeVertically(i);
				
				dropTargets.remove(i);
			}
		}
		// The relinquish-default list is capped at the number of states, so it is rebuilt after
		// every change.
		populateRelDefault();
		validateItem();
		actionTablesPanel.validate();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	void relDefaultChanged() {
		validateItem();
		
	}
	
	void commandPriChanged() {
		validateItem();
	}

	/**
	 * Copies screen values into the model; theModel must be set.
	 */
	public void retrieveNewValues() {

		// Transfer values from screen fields to Model.
		theModel.setStatesText(getStatesText());
		theModel.setNumberOfStates(getNumberOfStates());
		theModel.setRelDefault(getRelDefault());
		theModel.setCommandPriority(getCommandPriority());
		theModel.setActionTables(getActionTables());
	}
	
	/**
	 * Order matters: the states text is selected before the number of states and relinquish
	 * default, which populateRelDefault reads. setActionTables only applies data when the number
	 * of group views already equals the number of tables.
	 */
	public void receivedNewValues() {
		
		// Transfer values from Model to screen fields.
		setStatesText(theModel.getStatesText());
		setCommandPrioritySize(theModel.getCommandPrioritySize());
		setNumberOfStates(theModel.getNumberOfStates());
		setRelDefault(theModel.getRelDefault());
		setActionTables(theModel.getActionTables(), theModel.getActionTablesUniqueProps());
		
		controller.setCurAllPriorityProp(theModel.getCommandPriorityProp());
		controller.updateController();
		
		// Non-Writable Properties
		boolean canEditRelq = this.canEditNonWritable() || theModel.getRelDefaultCategory() == DataType.MCO_RELINQUISH_DEFAULT_CATEGORY; // Editable in all modes.
		canEditRelq = editMode && canEditRelq;
		enableReleqDefaults(canEditRelq);
		validateItem();
	}
	 
	
	public void setClassVersion(String classVersion) {
		this.configClassVersion = classVersion;
	}

	public String getClassVersion() {
		return this.configClassVersion;
	}
	
	/**
	 * Truncates the parsed version, so "1.0" gives 1 and "2.5" gives 2; text that is not a number
	 * gives -1.
	 */
	public int getClassMajorVersion() {
		int majorVersion = 0; 
		
		try {
			majorVersion =  (int) Float.parseFloat(this.configClassVersion);
		} catch (NumberFormatException e) {
			majorVersion = -1;
		}
		
		return majorVersion;
	}

	
	
	private void setStatesText(int value) {
		// Fills the combo on first use. If no item matches the value, the earlier selection stays.
		if (statesTextValues.getItemCount() <= 0) {
			populateStatesText();
		}
		int size = statesTextValues.getItemCount();
		for (int i = 0; i < size; i++) {
			if (((Integer)statesTextValues.getItemAt(i)).intValue() == value) {
				statesTextValues.setSelectedIndex(i);
				break;
			}
		}
		// Sets maxStates to 33 when the fields cannot be edited here.
		if (!canEditNonWritable()) {
			// Non-writable fields are not editable here, so allow the full range of states.
			maxStates = 33;
		}
	}

	/**
	 * Returns -1 when nothing is selected or the item is not an Integer; validateItem treats any
	 * negative result as no states text.
	 */
	private int getStatesText() {
		Object test = statesTextValues.getSelectedItem();
		if (test == null) {
			return -1;
		}
		if (!(test instanceof Integer)) {
			return -1;
		}
		return ((Integer)test).intValue();
	}
	
	/**
	 * A negative value selects the first item, which is the -1 "none" entry when
	 * populateRelDefault added one. Otherwise it selects the item equal to value, if there is one.
	 */
	private void setRelDefault(int value) {
		if (relDefaultValues.getItemCount() <= 0) {
			populateRelDefault();
		}
		int size = relDefaultValues.getItemCount();

		if ((value < 0) && (size > 0)) {
			relDefaultValues.setSelectedIndex(0);
		} 
		for (int i = 0; i < size; i++) {
			if (((Integer)relDefaultValues.getItemAt(i)).intValue() == value) {
				relDefaultValues.setSelectedIndex(i);
				break;
			}
		}
	}

	private int getRelDefault() {
		Object test = relDefaultValues.getSelectedItem();
		if (test == null) {
			return -1;
		}
		if (!(test instanceof Integer)) {
			return -1;
		}
		return ((Integer)test).intValue();
	}
	
	/**
	 * Empty text counts as 0, which validation reports as out of range. Integer.parseInt throws
	 * NumberFormatException for text that is not a number.
	 */
	private int getNumberOfStates() {
		String stateString = null;
		stateString = numStatesValue.getText();		
		if ((stateString == null) || (stateString.length() <= 0)) {
			return 0;
		} 
		return Integer.parseInt(stateString);
	}
	
	private void setNumberOfStates(int value) {
		numStatesValue.setText(Integer.toString(value));
	}
	
	/**
	 * Reads the priority as the enum content of the controller's current all-commands priority
	 * property. Any exception, including a missing property, gives -1, which validateItem reports
	 * as no priority.
	 */
	private int getCommandPriority() {
		try {
            return Integer.parseInt(this.controller.getCurAllPriorityProp().getData().getEnum().getContent());
		} catch (Exception e) {
			return -1;
		}
	}
	
	private void setCommandPrioritySize(int value) {
		// Nothing to do
	}

	
	/**
	 *  Method populateStatesText.
	 */
	private void populateStatesText() {
        // Items are the enumeration keys sorted by their display names; the renderer turns each
        // key into its text.
        List enumList = DictionaryUtil.getEnumDictionary(DictionaryUtil.MULTISTATE_NAMES, fqr).getSortedKeyListByValue();
		
		int size = enumList.size();
		for (int i = 0; i < size; i++) {
			statesTextValues.addItem(enumList.get(i));	
		}
	}
	
	/**
	 *  Method populateRelDefault.
	 */
	private void populateRelDefault() {
		relDefaultValues.removeAllItems();
		boolean hasPriority = this.theModel.isRelDefaultRequired();
		if (!hasPriority) {
			relDefaultValues.addItem(Integer.valueOf(-1)); // No relinquish default required
		}
		
		// Populate based on states text and number of states. 
		int states = getStatesText();
		int numStates = getNumberOfStates();
		relDefaultRenderer.setEnumSet(states);

    	List enumList = DictionaryUtil.getEnumDictionary(states, fqr).getSortedKeyList();
		int size = enumList.size();
		if (size > numStates) {
			size = numStates;
		}
		for (int i = 0; i < size; i++) {
			relDefaultValues.addItem(enumList.get(i));	
		}
		if (size > 0) {
			relDefaultValues.setSelectedIndex(0);
		}
	}
	
	/**
	 * Null input is ignored. Otherwise there must be exactly one entry per group view, or nothing
	 * is applied. Entries that are null or have no struct leave that table as the controller has
	 * it.
	 */
	private void setActionTables(ValueList[] value, UniqueProp pointProp) {
		
		if (value == null) {
			return;
		}
		
		int noActionGroups = value.length;
		if (noActionGroups != actionsGroupViews.size()) {
			// Invalid MCO data
			logger.error("Invalid MCO data. Wrong number of states in action tables list.");
			return; 
		}
		
		this.controller.adjustActionGroupsCount(noActionGroups);
		
		for (int i = 0; i < noActionGroups; i++) {
			ValueList valueList = value[i];
			if ( (valueList != null) && (valueList.getStruct() != null)) {
				
				Data actionTableData = new Data();
				actionTableData.setListof(valueList);
				actionTableData.setUniqueProp(pointProp);
				
				Property actionTableProp = new Property();
				actionTableProp.setData(actionTableData);
				// Each property has the table index as its id and the W and C flags set to true
				// before being handed to controller slot i.
				actionTableProp.setId(new Integer(i));
				actionTableProp.setW(new Boolean(true));
				actionTableProp.setC(new Boolean(true));
				
				this.controller.setProp(i, actionTableProp);
				
			}//end if
		}//end for
	}
	
	/**
	 * Reads each table's list back from controller table model i; the array length is the number
	 * of group views.
	 */
	private ValueList[] getActionTables() {
		int noActionTables = actionsGroupViews.size();
		ValueList[] actionTables = new ValueList[noActionTables];

		for (int i = 0; i < noActionTables; i++) {
			ActionsGroupModel currentGroup = (ActionsGroupModel) this.controller.getTableModel(i);
			actionTables[i] = currentGroup.getProperty().getData().getListof();
		}
		return actionTables;
	}
	
	public void updateValidation() {
		numberOfStatesChanged();
	}
	
	/**
	 * Mirrors the result onto the Save button and, when a model is set, onto the model, then
	 * returns the same flag.
	 */
	private boolean modelValid(boolean valid) {
		
		if (!valid) {
			editModePanel.disableSaveButton();
		} else {
			editModePanel.enableSaveButton();
		}
		
		if (this.getModel() != null) {
			this.getModel().setValid(valid);
		}
		return valid;
	}
	
	/**
	 * Checks run in order and the first failure sets its message and returns false. The checks
	 * are: states text selected, a non-empty set, number of states within 1 to maxStates, a
	 * priority, relinquish default below the number of states, and no action-table errors.
	 */
	public boolean validateItem() {
		
		if (getStatesText() < 0) {
			setErrorText(LangStringResources.getString("MCO.NoStatesText")); //$NON-NLS-1$
			return modelValid(false);
		}
		if (maxStates <= 0) {
			setErrorText(LangStringResources.getString("MCO.NoStates")); //$NON-NLS-1$
			return modelValid(false);
		}
		if ((getNumberOfStates() > maxStates) || (getNumberOfStates() <= 0)) {
			setErrorText(LangStringResources.getString("MCO.NumStatesOutOfRange")); //$NON-NLS-1$
			return modelValid(false);
		}
		if (getCommandPriority() < 0) {
			setErrorText(LangStringResources.getString("MCO.NoCommandPriority")); //$NON-NLS-1$
			return modelValid(false);
		}
		// Compares the relinquish-default key with the count. With 3 states, key 3 fails, key 2
		// passes, and the -1 "none" entry always passes.
		if (getRelDefault() >= getNumberOfStates()) {
			setErrorText(LangStringResources.getString("MCO.RelDefOutOfRange")); //$NON-NLS-1$
			return modelValid(false);
		}
		if (actionTablesHasError()) {
			editModePanel.disableSaveButton();
			setErrorText(LangStringResources.getString("MCO.InvalidActionTable")); //$NON-NLS-1$
			
			
			
			return modelValid(false);
		}
		
		editModePanel.enableSaveButton();
		setErrorText(""); //$NON-NLS-1$
		return modelValid(true);
	}

	/**
	 * Null is treated as empty text; empty text also resets the area's background to the panel's
	 * background.
	 */
	public void setErrorText(String errorString) {
		String text = errorString;
		if (text == null) {
			text = "";
		}
		if (text.equals("")) {
			errorText.setBackground(getBackground());
		}
		errorText.setText(text);
	}

	
	/**
	 * 
	 * Methods to manage the editModePanel buttons
	 * 
	 */
	private void editButtonPressed() {
		setEditMode(true);
		fireComponentChangedEvent( new ViewEnterEditModeEvent(new ViewSourceContainer(this)) );
        prepareNewModel(getModel().getViewData(true));
	}
	
	/**
	 * Writes nothing unless validation passes. On any write failure or cancelled validation it
	 * returns still in edit mode, so the user's values stay on screen. Only a successful write
	 * leaves edit mode and rebuilds the model.
	 */
	private void saveButtonPressed() {		
		if (!validateItem()) {
			return;
		}	
		// In config service mode a non-null view first goes through the property-modification
		// warning.
		View view = getModel().getViewData(false);
		
		// Warn about property modifications when in config service mode
		if (MetasysProperties.serviceModeIsConfig() && (view != null)) {
			DomainObjectUtilities.throwPropModificationWarning(view);
		}
		
		try {
			
			ItemMonitoringAndCommandingWS.writePropertyMultiple(view, this.getReference(),
					144, null);
		
		} catch (WritePropertyMultipleException ex) {
			logger.error("Remote call Failed", ex);
			WizardUtil.displayErrorBox(this,
					LangStringResources.getString("Wizard.FailedWrite") + "\n"
							+ DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, ex.getStatusCode()));
			return;
			
		} catch (MVEValidationCanceledException ex) {
			return; // validation was canceled
		} catch (RemoteException exception) {
			logger.error("Remote call Failed", exception);
			WizardUtil.displayErrorBox(this, LangStringResources.getString("Wizard.FailedWrite"));
			return;
		}
		setEditMode(false);
		fireComponentChangedEvent( new ViewExitEditModeEvent(new ViewSourceContainer(this)) );
        prepareNewModel(getModel().getViewData(true));
	}
	
	/**
	 * Leaves edit mode without writing, then fires a GetViewEvent so the shown values are
	 * reloaded.
	 */
	private void cancelButtonPressed() {
		setEditMode(false);
		fireComponentChangedEvent( new ViewExitEditModeEvent(new ViewSourceContainer(this)) );
		fireComponentChangedEvent(new GetViewEvent(this));
		this.validate();
	}
	
	/**
	 * Clears the controller groups, views, drop targets and table rows before building the new
	 * model, so setModel starts from no tables at all.
	 */
	public void prepareNewModel(View view) {
		// Clear all current Action Tables and start over.
		this.controller.removeAllActionGroups();
		this.actionsGroupViews.clear();
		this.dropTargets.clear();
		this.actionTablesPanel.removeAllVertically();
		
		MCOActionsModel model = new MCOActionsModel(this.reference, this.editMode, this.configuring, this);
		model.setViewData(view);
		this.setModel(model);
		
		this.validate();
	}
	
	/**
	 * Follows the checkbox: selected enables the priority combo's action, deselected disables it.
	 */
	void commandPriCheckBoxChanged(ItemEvent event) 
	{
		if (event.getStateChange() == ItemEvent.SELECTED)
		{
			this.commandPriValues.getAction().setEnabled(true);
		}
		else
		{
			this.commandPriValues.getAction().setEnabled(false);
		}
	}


	/**
	 * Prints only the action-table list panel.
	 */
	public Component getPrintableComponent() {
		if (null != this.actionTablesPanel) {
			return this.actionTablesPanel.getListPanel();
		}
		
		return null;
	}
	
	/**
	 * Method to get the printed header names 
	 */
	protected Vector<String> getPrintedHeaderNames() {
		Vector<String> nameList = new Vector<String>();
		nameList.add(this.statesTextLabel.getText()+"  ");
		nameList.add(this.relDefaultLabel.getText()+"  ");
		nameList.add(this.numStatesLabel.getText()+"  ");
		nameList.add(this.commandPriLabel.getText()+"  ");
		return nameList;
	}

	/**
	 * Method to get the printed header values 
	 */
	protected Vector<String> getPrintedHeaderValues() {
		Vector<String> valueList = new Vector<String>();
		try {
			valueList.add(DictionaryUtil.getEnumItem(DictionaryUtil.MULTISTATE_NAMES, getStatesText()));
		}
		catch (Exception ex) {
			valueList.add("");
		}
		try {
			valueList.add(DictionaryUtil.getEnumItem(getStatesText(), getRelDefault()));
		}
		catch (Exception ex) {
			valueList.add("");
		}
		valueList.add(this.numStatesValue.getText());
		try {
			if (this.commandPriCheckBox.isSelected()) {
				valueList.add(DictionaryUtil.getEnumItem(DictionaryUtil.PRIORITY_NAMES, getCommandPriority()));
			}
			else {
				valueList.add(LangStringResources.getString("actionsViews.seeIndividualCommands"));
			}
		}
		catch (Exception ex) {
			valueList.add("");
		}
		return valueList;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.CellEditorListener#editingStopped(javax.swing.event.ChangeEvent)
	 */
	public void editingStopped(ChangeEvent e) {
		validateItem();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.CellEditorListener#editingCanceled(javax.swing.event.ChangeEvent)
	 */
	public void editingCanceled(ChangeEvent e) {
		validateItem();
	}
	
	/**
	 * True as soon as any controller table model for the current groups reports an error.
	 */
	private boolean actionTablesHasError() {
		int count = this.actionsGroupViews.size();
		for (int i = 0; i < count; i++) {
			ActionsGroupModel model =(ActionsGroupModel) this.controller.getTableModel(i);
			model = (ActionsGroupModel) this.controller.getTableModel(i);
			
			if(model.hasError()) {
				return true;
			}
		}//end for loop
		return false;
	}
	
	/**
	 * Drops the model, panels, renderers and lists and clears the collections before the base
	 * class cleanup. The view cannot be used afterwards, since later calls would find these fields
	 * null.
	 */
	public void cleanUp() {
		theModel = null;
		if (valuesAndActions != null) {
			valuesAndActions.removeAll();
			valuesAndActions = null;
		}
		
		if (valuesPanel != null) {
			valuesPanel = null;
		}

		if (actionTablesPanel != null) {
			actionTablesPanel.cleanUp();
			actionTablesPanel = null;
		}
		
		if (statesTextPanel != null) {
			statesTextPanel.removeAll();
			statesTextPanel = null;
		}
		
		if (commandPriPanel != null) {
			commandPriPanel.removeAll();
			commandPriPanel = null;
		}
		
		if (commandPriEastPanel != null) {
			commandPriEastPanel.removeAll();
			commandPriEastPanel = null;
		}
				

		if (numStatesPanel != null) {
			numStatesPanel.removeAll();
			numStatesPanel = null;
		}
		if (relDefaultPanel != null) {
			relDefaultPanel.removeAll();
			relDefaultPanel = null;
		}
		
		if (editModePanel != null) {
			editModePanel.cleanUp();
			editModePanel = null;
		}
		
		statesTextRenderer = null;
		relDefaultRenderer = null;
		commandPriRenderer = null;
		
		if (errorPanel != null) {
			errorPanel.removeAll();
			errorPanel = null;
		}

		if (actionsGroupViews != null) {
			actionsGroupViews.clear();
			actionsGroupViews = null;
		}
		
		cpcItemListener = null;
		
		if (dropTargets != null) {
			dropTargets.clear();
			dropTargets = null;
		}
		
		super.cleanUp();
	
	}
	
	
}
