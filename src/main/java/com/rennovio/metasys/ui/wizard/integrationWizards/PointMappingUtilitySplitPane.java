/*
 * Shows import data as a tree of categories and objects above a property table, and lets the user
 * tag tree nodes for mapping. setPointData loads the data, rebuilds the tree with createNodes and
 * insertExtensionNodes, and recounts tagged rows into numRowsMapped. Clicking a node loads its
 * rows into the table, and a double-click toggles tagging. Edits to the table rename parent-name
 * cells and flag duplicate identifiers. A count above zero and no flagged identifiers make the
 * pane valid, and updateValidation tells the owner only when that state flips. All instances share
 * one static table utility.
 */
package com.rennovio.metasys.ui.wizard.integrationWizards;

import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.getImportData.AbstractImportNode;
import com.rennovio.domain.getImportData.Category;
import com.rennovio.domain.getImportData.ExtensionImportDataUtil;
import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.controllerdatasource.AutoDetectPanel;
import com.rennovio.metasys.ui.wizard.controllerdatasource.GenericComponentDlg;
import com.rennovio.metasys.ui.wizard.imports.DefaultImportDataTableEditor;
import com.rennovio.metasys.ui.wizard.imports.DefaultImportDataTableRenderer;
import com.rennovio.metasys.ui.wizard.imports.ImportDataTable;
import com.rennovio.metasys.ui.wizard.imports.ImportDataTableModel;
import com.rennovio.metasys.ui.wizard.imports.ImportDataTableUtil;
import com.rennovio.metasys.ui.wizard.imports.ImportTreeNodeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as the owner's ChildListener and as the listener for its own table's model changes;
 * setPointData must run before any button or tree click, since those read importData and
 * firstCategory.
 */
public class PointMappingUtilitySplitPane extends JSplitPane implements ChildListener, TableModelListener, IDisposable {

	private static final long		serialVersionUID		= 318509520166859394L;

	/**
	 * Result of the last validateItem call, kept so updateValidation can notify the owner only
	 * when it changes.
	 */
	private boolean					isValid					= false;

	private ChildListener			owner					= null;

	private DefaultMutableTreeNode	currentTreeNode			= null;
	private AutoDetectPanel			autoDetectPanel			= null;
	/**
	 * parentRef and nonFolderParentRef are handed to the auto-detect panel on relearn; subRef
	 * labels the tree root and prefixes every identifier checked for duplicates.
	 */
	private String					parentRef				= null;
	private String					subRef					= null;
	private String					nonFolderParentRef		= null;
	boolean							discoverySupported		= false;

	/**
	 * First element of importData's category collection; tree building and the map-all and
	 * unmap-all buttons all start from it.
	 */
	private Category				firstCategory			= null;

	private BorderLayout			treeViewMainLayout		= new BorderLayout();
	private JPanel					treeViewMainPanel		= new JPanel( treeViewMainLayout );
	private FlowLayout				treeButtonLayout		= new FlowLayout();
	private JPanel					treeButtonPanel			= new JPanel( treeButtonLayout );
	private JButton					treeViewMapAllButton	= new JButton( LangStringResources.getString( "pointmapping.mapall" ) );
	private JButton					treeViewUnmapAllButton	= new JButton( LangStringResources.getString( "pointmapping.unmapall" ) );
	private JButton					treeViewRelearnButton	= new JButton( LangStringResources.getString( "pointmapping.relearn" ) );
	/**
	 * Tree root; setPointData empties it and relabels it with subRef instead of creating a new
	 * tree.
	 */
	private DefaultMutableTreeNode	top;
	private JTree					tree					= null;

	private ImportDataTable			importTable;
	private String					lineStyle				= LangStringResources.getString( "pointmapping.angled" );

	private BorderLayout			tableViewMainLayout		= new BorderLayout();
	private JPanel					tableViewMainPanel		= new JPanel( tableViewMainLayout );
	private JPanel					tableButtonPanel		= new JPanel();
	public JLabel					mappedLabel				= new JLabel( LangStringResources.getString( "Wizard.PointsToMap" ) );

	private ImportData				importData				= null;
	/**
	 * Number of nodes currently tagged for mapping; countTagged, setTaggedMappedState and
	 * mappButtonPressed must all keep it in step with the data, or validation goes wrong.
	 */
	private int						numRowsMapped			= 0;

	/**
	 * Lowercased references of existing nodes under subRef; an identifier matching one is flagged.
	 * Filled by map-all, emptied by unmap-all and cleanUp.
	 */
	ArrayList<String>				treeIdentifierList		= new ArrayList<String>();
	private boolean					tableIsValid			= true;
	/**
	 * Lowercased "subRef.identifier" for every table row, rebuilt on each validation; a value
	 * whose first and last index differ is a duplicate.
	 */
	private ArrayList<String>		tableIdentifierList		= new ArrayList<String>();
	/**
	 * Static, so every pane shares it; getDomainObjectData returns whatever the most recent
	 * updatePropertyTable call of any instance loaded.
	 */
	private static ImportDataTableUtil	importDataTableUtil	= new ImportDataTableUtil();

	/**
	 * The tree is built first because createAndAddTree puts its scroll pane in the centre of
	 * treeViewMainPanel; the buttons then go north of it.
	 */
	public PointMappingUtilitySplitPane( ChildListener owner ) {
		this.owner = owner;
		createAndAddTree( "" );

		this.treeButtonPanel.add( this.treeViewMapAllButton );
		this.treeButtonPanel.add( this.treeViewUnmapAllButton );
		this.treeButtonPanel.add( this.treeViewRelearnButton );
		this.treeViewMainPanel.add( this.treeButtonPanel, BorderLayout.NORTH );
		if ( MetasysProperties.serviceModeIsSimulation() ) {
			this.treeViewRelearnButton.setEnabled( false );
		}

		// -- Button actions of the tree view --
		this.treeViewMapAllButton.addActionListener( new ActionListener() {
			// Tags every mappable node under firstCategory, shows the summary, and loads the
			// existing references so new identifiers that collide with them get flagged.
			public void actionPerformed( ActionEvent e ) {
				mappButtonPressed( firstCategory, true );
				updatePropertyTableSumaryView();
				mappedLabel.setText( LangStringResources.getString( "Wizard.PointsToMapSumary" ) );
				importTable.getTable().setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
				tree.repaint();
				// Selecting row 0 selects the root, matching the summary now shown in the table.
				tree.setSelectionRow( 0 );
				buildTreeIdentifierList();
			}
		} );
		this.treeViewUnmapAllButton.addActionListener( new ActionListener() {
			// Lists are emptied first so no identifier stays flagged against references once
			// nothing is tagged.
			public void actionPerformed( ActionEvent e ) {
				clearIdentifierLists();
				mappButtonPressed( firstCategory, false );
				updatePropertyTableSumaryView();
				tree.repaint();
			}
		} );
		this.treeViewRelearnButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				relearnButtonPressed();
			}
		} );

		this.importTable = new ImportDataTable();
		this.mappedLabel.setForeground( Color.blue );
		this.tableButtonPanel.add( this.mappedLabel );
		this.tableViewMainPanel.add( this.tableButtonPanel, BorderLayout.NORTH );
		this.tableViewMainPanel.add( this.importTable, BorderLayout.CENTER );

		// Tree panel goes on top and table panel below.
		setTopComponent( this.treeViewMainPanel );
		setBottomComponent( this.tableViewMainPanel );

		updateButtonImages();
	}

	public void clearData() {
		// --- not used ---
	}

	/**
	 * Passing null makes updatePropertyTable fall back to the shared utility's root node.
	 */
	public void updateView() {
		this.tree.updateUI();
		updatePropertyTable( null );
	}

	/**
	 * Shows the first category's rows with column auto-resize off; importData must already be set.
	 */
	public void updatePropertyTableSumaryView() {
		this.importTable.getTable().setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		updatePropertyTable( (Category) this.importData.getCategory().toArray()[ 0 ] );
	}

	/**
	 * Returns a JTable with the summary view of point mapping.
	 */
	public JTable getPropertyTableSummaryView() {
		// A separate utility and model are used so the shared static utility and the live table
		// stay untouched; original class-id and property values and the renderer's component map
		// come from the live table.
		ImportDataTableUtil tableUtil = new ImportDataTableUtil();
		tableUtil.setImportData( (Category) this.importData.getCategory().toArray()[ 0 ] );
		JTable table = new JTable();

		// Add gov compliant table header renderer
		table.getTableHeader().setDefaultRenderer( new GOVHeaderRenderer( table.getTableHeader().getDefaultRenderer() ) );

		ImportDataTableModel model = new ImportDataTableModel( tableUtil.getRowData(), tableUtil.getColumnNames(), this.importData.getCommonProperties(), this.importTable.getOriginalClassIdVals(), this.importTable.getOriginalPropVals() );
		model.setDomainObjectData( tableUtil.getDomainObjectData() );
		table.setModel( model );
		// Add data type renderer
		DefaultImportDataTableRenderer dataTypeRenderer = (DefaultImportDataTableRenderer) this.importTable.getTable().getDefaultRenderer( DataType.class );
		// The cast expects the live table's DataType renderer to be a
		// DefaultImportDataTableRenderer.
		table.setDefaultRenderer( DataType.class, new DefaultImportDataTableRenderer( dataTypeRenderer.getCurrentComponentMap() ) );

		int numColumns = table.getColumnCount();
		for (int ii = 0; ii < numColumns; ii++) {
			// Each column is sized to fit its content so the detached table needs no manual
			// layout.
			TableUtilities.sizeToFitTableColumn( table, ii, true );
		}

		return table;
	}

	/**
	 * Order matters: store references, reset the count, load the table, then rebuild the tree,
	 * whose construction counts tagged nodes, and only then validate.
	 */
	public boolean setPointData( ImportData irlrData, AutoDetectPanel autoDetectPanel, String parentRef, String nonFolderParentRef, String subRef, boolean discoverySupported ) {
		this.discoverySupported = discoverySupported;
		this.autoDetectPanel = autoDetectPanel;
		// Relearn is enabled only outside simulation mode and only when discovery is supported.
		if ( MetasysProperties.serviceModeIsSimulation() ) {
			this.treeViewRelearnButton.setEnabled( false );
		} else {
			if ( this.discoverySupported ) {
				this.treeViewRelearnButton.setEnabled( true );
			} else {
				this.treeViewRelearnButton.setEnabled( false );
			}
		}
		this.parentRef = parentRef;
		this.subRef = subRef;
		this.nonFolderParentRef = nonFolderParentRef;
		this.importData = irlrData;
		// Reset before createNodes, because countTagged adds one per already-tagged node; without
		// it a reload such as relearn would count those nodes twice.
		this.numRowsMapped = 0;
		this.firstCategory = (Category) this.importData.getCategory().toArray()[ 0 ];

		updatePropertyTable( this.firstCategory );

		// -- Prepare tree for population --
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// This root is the same node as top, since the tree was built around top.
		root.removeAllChildren();
		root.setUserObject( subRef );
		((DefaultTreeModel) tree.getModel()).reload();
		// Extension objects are held back here and attached only after every other node exists, so
		// their parent can be found whatever order the data lists them in.
		ArrayList<DefaultMutableTreeNode> extensionNodes = new ArrayList<DefaultMutableTreeNode>();

		// -- Populate tree --
		createNodes( firstCategory, top, extensionNodes );

		insertExtensionNodes( top, extensionNodes );
		((DefaultTreeModel) tree.getModel()).reload();

		tree.expandRow( 0 );
		tree.repaint();
		this.treeViewMainPanel.repaint();
		// Runs after the count has been rebuilt so the owner sees the state of the new data.
		updateValidation();

		// -- Currently we always return false--
		return false;
	}

	public ImportData getPointData() {
		return this.importData;
	}

	public AbstractImportNode[] getDomainObjectData() {
		return importDataTableUtil.getDomainObjectData();
	}

	/**
	 * Valid only when the tagged count is non-zero and no identifier cell is flagged.
	 */
	public boolean validateItem() {
		if ( this.numRowsMapped != 0 && tableIsValid == true ) {
			return true;
		}
		return false;
	}

	/**
	 * The owner hears only transitions, for example false to true when the first node is tagged.
	 */
	public void updateValidation() {
		boolean oldState = isValid;
		isValid = validateItem();
		if ( isValid != oldState ) {
			this.owner.updateValidation();
		}
	}

	/**
	 * Parent-name cells are renamed before validation so the new values are the ones checked.
	 */
	public void tableChanged( TableModelEvent e ) {
		updateParentIdentifiers( e );
		validateIdentifiers();
	}

	/**
	 * Already-mapped nodes are never mappable, and a null mapped flag counts as not mapped; a
	 * category also needs isMappable true, with null treated as false; any other unmapped node is
	 * mappable.
	 */
	private boolean canBeMapped( AbstractImportNode importNode ) {
		boolean mappable = true;

		if ( importNode.getMapped() != null && importNode.getMapped() ) {
			mappable = false;
		} else if ( importNode.getIsCategory() ) {
			Category category = (Category) importNode;
			if ( category.getIsMappable() == null || !category.getIsMappable() ) {
				mappable = false;
			}
		}

		return mappable;
	}

	// -- internal and support methods --
	private void createAndAddTree( String rootName ) {
		// -- Creates a tree that allows one selection at a time. --
		// -- make root for tree --
		top = new DefaultMutableTreeNode( rootName );
		tree = new JTree( top );

		tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		// A toggle count of three keeps a double-click, which toggles tagging, from also expanding
		// or collapsing the node.
		tree.setToggleClickCount( 3 );
		tree.setShowsRootHandles( true );
		tree.setCellRenderer( new ImportTreeNodeRenderer() );
		// -- Set value of key "JTree.lineStyle" as a means to indicate whether
		// -- tree lines are drawn between parents and children (Angled).
		tree.putClientProperty( "JTree.lineStyle", this.lineStyle );

		// -- tree item selected action --
		tree.addMouseListener( new MouseAdapter() {
			// A click outside any row gives a null path and is ignored. The root shows the
			// summary. Otherwise a node is chosen whose contents fill the table, and a
			// double-click updates tagging.
			public void mouseClicked( MouseEvent e ) {
				TreePath path = tree.getPathForLocation( e.getX(), e.getY() );
				if ( path == null ) {
					return;
				}
				// The row under the click has just been selected, so the last selected component
				// is the clicked node.
				currentTreeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				if ( currentTreeNode == null ) {
					return;
				}
				if ( currentTreeNode.isRoot() ) {
					String labelString = LangStringResources.getString( "Wizard.PointsToMapSumary" );
					mappedLabel.setText( labelString );
					importTable.getTable().setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
					updatePropertyTable( (Category) importData.getCategory().toArray()[ 0 ] );
				} else {
					AbstractImportNode importNode = (AbstractImportNode) currentTreeNode.getUserObject();
					DefaultMutableTreeNode updatedNode = currentTreeNode;
					if ( importNode instanceof Category ) {
					} else {
						// A clicked object shows its parent's contents, so the table lists it
						// among its siblings.
						updatedNode = (DefaultMutableTreeNode) currentTreeNode.getParent();
						if ( updatedNode.getUserObject() instanceof Category ) {
							// --Do nothing as we now have our parent Category node--
						} else { // for extensions, find the node whose contents are shown in the table
							// An extension whose recorded parent name equals its tree parent's
							// name sits under that object, so the table shows the grandparent's
							// contents instead.
							Property extNameProp = ExtensionImportDataUtil.getParentNameAttrProperty( importNode );
							Property parentNameProp = getObjectNameAttrProperty( updatedNode );
							// names match, so the extension sits under its parent object
							if ( extNameProp != null && parentNameProp != null && extNameProp.getValueAsString().equals( parentNameProp.getValueAsString() ) ) {
								// next node up is the grandparent node
								updatedNode = (DefaultMutableTreeNode) updatedNode.getParent();
								// if the grandparent is not an import node, give it a stand-in category
								if ( !(updatedNode.getUserObject() instanceof AbstractImportNode) && importData != null ) {
									// Use the first category of the import data as the stand-in
									Category fauxCategory = (Category) importData.getCategory().toArray()[ 0 ];
									fauxCategory.setSet( -1 ); // specially treat this
									fauxCategory.setText( updatedNode.toString() );
									updatedNode.setUserObject( fauxCategory );
								}
							} else {
								// object node not in tree, so fake out a category. The purpose of this is to get the null
								// domain object out of the import data for the table view. If people want to get the object
								// then they will have to click on the "real" tree node
								if ( importData == null )
									return;
								Category fauxCategory = (Category) importData.getCategory().toArray()[ 0 ];
								fauxCategory.setSet( -1 ); // specially treat this
								fauxCategory.setText( updatedNode.toString() );
								updatedNode.setUserObject( fauxCategory );
							}
						}
					}
					// The label names the node whose contents the table shows, which can differ
					// from the clicked node.
					String mapTextString = LangStringResources.getString( "Wizard.PointsToMap" ) + ": " + updatedNode.toString();
					mappedLabel.setText( mapTextString );
					// toggle mapped state if double-clicked and mappable.
					if ( e.getClickCount() == 2 ) {
						// Tagging follows the clicked node, not the node whose contents are shown.
						if ( canBeMapped( importNode ) ) {
							toggleTaggedMappedState( importNode );
							tree.updateUI();
						}
						// check if it is an extension
						if ( null != ExtensionImportDataUtil.getParentNameAttrProperty( importNode ) ) {
							// If extension node is selected map its parent as well if it has not yet been mapped
							if ( importNode.getIsTaggedForMapping() ) {
								// A newly tagged extension also tags its tree parent, unless that
								// parent is already tagged or mapped; an untagged extension leaves
								// its parent alone.
								AbstractImportNode node = (AbstractImportNode) ((DefaultMutableTreeNode) currentTreeNode.getParent()).getUserObject();
								if ( !node.getIsTaggedForMapping() && (null == node.getMapped() || !node.getMapped()) ) {
									setTaggedMappedState( node, true );
								}
							}
						} else {
							// If the parent object was selected, then map its extension children or unmap
							// them if the parent is getting unmapped.
							Property parentNameProp = getObjectNameAttrProperty( currentTreeNode );
							// The null check in the loop condition skips nodes without a name
							// property. Children whose parent name matches copy the clicked node's
							// new tag state, so tagging or untagging an object does the same to
							// its extensions.
							for ( int iChild = 0; null != parentNameProp && iChild < currentTreeNode.getChildCount(); ++iChild ) {
								DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) currentTreeNode.getChildAt( iChild );
								Property extNameProp = ExtensionImportDataUtil.getParentNameAttrProperty( childNode.getUserObject() );
								// ensure name prop exists and matches name
								if ( null != extNameProp && parentNameProp.getValueAsString().equals( extNameProp.getValueAsString() ) ) {
									// now either map or unmap these children as appropriate
									if ( importNode.getIsTaggedForMapping() ) {
										setTaggedMappedState( (AbstractImportNode) childNode.getUserObject(), true );
									} else {
										setTaggedMappedState( (AbstractImportNode) childNode.getUserObject(), false );
									}
								}
							}
						}
					}
					// Auto-resize is off for a node's view and subsequent-columns for the root's
					// summary.
					importTable.getTable().setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
					updatePropertyTable( (AbstractImportNode) updatedNode.getUserObject() );
				}
			}
		} );

		JScrollPane scrollPane = new JScrollPane( tree );
		// A minimum size keeps the tree usable when the divider is dragged.
		scrollPane.setMinimumSize( new Dimension( 100, 100 ) );
		this.treeViewMainPanel.add( scrollPane, BorderLayout.CENTER );
	}

	/**
	 * The panel is created lazily and kept; once the dialog has been shown, the panel's import
	 * data goes back through setPointData, rebuilding tree, table and count.
	 */
	private void relearnButtonPressed() {
		if ( autoDetectPanel == null ) {
			autoDetectPanel = new AutoDetectPanel( this );
		}
		String titleString = new String( LangStringResources.getString( "pointmapping.wizardautodetectutil" ) );

		Frame owner = JOptionPane.getFrameForComponent( MetasysProperties.metasysFrameRootPane );
		GenericComponentDlg dlg = new GenericComponentDlg( owner, titleString, true, treeViewMainPanel, autoDetectPanel, new Dimension( 650, 300 ) );
		// -- Update the components UI --
		autoDetectPanel.setAllowRowSelection( false );
		autoDetectPanel.populateTheTable( parentRef, nonFolderParentRef, false, new Long( 0 ), new Long( 0 ), null );
		// -- Place dialog on the screen/ remove from screen --
		dlg.setVisible( true );
		// -- Get data from dlg --
		setPointData( autoDetectPanel.getDirectable().getImportData(), autoDetectPanel, parentRef, nonFolderParentRef, subRef, discoverySupported );
	}

	/**
	 * Only objects and categories can be tagged; other node types are left as they are.
	 */
	private void toggleTaggedMappedState( AbstractImportNode importNode ) {
		if ( ((importNode instanceof com.rennovio.domain.getImportData.Object) || (importNode instanceof Category)) ) {
			if ( importNode.getIsTaggedForMapping() ) {
				setTaggedMappedState( importNode, false );
			} else {
				setTaggedMappedState( importNode, true );
			}
		}
	}

	/**
	 * The count changes only on a real state change, so repeated calls with the same value do not
	 * drift; validation still runs on every call.
	 */
	private void setTaggedMappedState( AbstractImportNode importNode, boolean mapped ) {
		if ( ((importNode instanceof com.rennovio.domain.getImportData.Object) || (importNode instanceof Category)) ) {
			if ( importNode.getIsTaggedForMapping() != mapped ) {
				this.numRowsMapped += (mapped ? 1 : -1);
				importNode.setIsTaggedForMapping( mapped );
			}
			updateValidation();
		}
	}

	/**
	 * Loads the given node, or the utility's root node for null, into the shared utility, then
	 * rebuilds the table model from it, passing this pane along.
	 */
	private void updatePropertyTable( AbstractImportNode irlrObject ) {
		importDataTableUtil.setIncludeAll( false );
		importDataTableUtil.setImportData( (irlrObject != null) ? irlrObject : importDataTableUtil.getRootNode() );
		this.importTable.setupTableModel( importDataTableUtil.getRowData(), importDataTableUtil.getColumnNames(), importDataTableUtil.getDomainObjectData(), this.importData.getCommonProperties(), this );
		this.importTable.setVisible(true);
	}

	/**
	 * Depth first: each category's child categories are added and recursed into before its
	 * objects. Every node created is counted if tagged. Objects carrying a parent-name property go
	 * into visitedNodeList instead of the tree.
	 */
	private void createNodes( Category category, DefaultMutableTreeNode parent, ArrayList<DefaultMutableTreeNode> visitedNodeList ) {

		DefaultMutableTreeNode node = null;
		Collection cats = category.getCategory();
		Collection objects = category.getObject();
		// -- process categories --
		if ( cats != null ) {
			for ( int i = 0; i < cats.size(); i++ ) {
				node = new DefaultMutableTreeNode( cats.toArray()[ i ] );
				countTagged( node );
				parent.add( node );
				createNodes( (Category) cats.toArray()[ i ], node, visitedNodeList );
			}
		}
		// -- no objects --
		if ( objects == null ) {
			return;
		}
		// -- process objects; extensions are collected and inserted later --
		for ( int i = 0; i < objects.size(); i++ ) {
			node = new DefaultMutableTreeNode( objects.toArray()[ i ] );
			countTagged( node );

			if ( null != getParentNameAttrProperty( node.getUserObject() ) ) {
				visitedNodeList.add( node );
			} else {
				parent.add( node );
			}
		}
	}

	// Rows already tagged in the given data count as mapped, so the counter matches the data.
	private void countTagged( DefaultMutableTreeNode node ) {
		if ( ((AbstractImportNode) node.getUserObject()).getIsTaggedForMapping() ) {
			this.numRowsMapped++;
		}
	}

	/**
	 * Each extension is attached to the object whose name equals its parent name, at index 0 so
	 * extensions come before other children. Failing that, it goes under the root only when the
	 * root label, parsed as a fully qualified reference, ends in that name; for example a last
	 * fragment "AHU1" matches parent name "AHU1". A label that does not parse drops the extension.
	 */
	private void insertExtensionNodes( DefaultMutableTreeNode root, ArrayList<DefaultMutableTreeNode> extensionNodeList ) {
		for ( DefaultMutableTreeNode extensionNode : extensionNodeList ) {
			final Property prop = getParentNameAttrProperty( extensionNode.getUserObject() );
			if ( null != prop ) {
				Object parentNameObj = prop.getData().getCurrentValue();

				DefaultMutableTreeNode parent = findParentOfNode( root, parentNameObj );
				if ( null != parent ) {
					parent.insert( extensionNode, 0 ); // found parent, add extension as child
				} else { // if not found then use root when its name matches the parent name
					try {
						FullyQualifiedReference fullyQualifiedReference = FullyQualifiedReference.parse( root.getUserObject().toString() );

						// The cast expects the parent-name value to be a DomainString.
						DomainString parentNameStr = (DomainString) parentNameObj;
						if ( fullyQualifiedReference.getLastItemFragment().equals( parentNameStr.getString() ) ) {
							root.insert( extensionNode, 0 );
						}
					} catch ( FullyQualifiedReferenceFormatException e ) {
					}

					// NOTE: extensions whose parent name does not match root are not added,
					// otherwise all extensions that are not children of their parent would dump into root
				}
			}
		}
		// Pruning runs last so categories that just received extensions are kept.
		removeEmptyCategoryNodes( root );
	}

	/**
	 * Removes category nodes with no children and recurses into nodes that have some. Example:
	 * children [empty category, B]; removing index 0 moves B to 0, and the decrement makes the
	 * next pass look at 0 again.
	 */
	private void removeEmptyCategoryNodes( DefaultMutableTreeNode root ) {
		for ( int iChild = 0; iChild < root.getChildCount(); ++iChild ) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) root.getChildAt( iChild );
			if ( childNode.isLeaf() ) { // node with children will return false (so they will not be nuked)
				if ( childNode.getUserObject() instanceof Category ) {
					root.remove( childNode );
					--iChild; // the next child has moved into this index
				}
			} else {
				removeEmptyCategoryNodes( childNode ); // recurse for children
			}
		}
	}

	/**
	 * Pre-order search returning the first node whose name property's current value equals
	 * parentNameObj; the loop condition stops once a recursive call has found one.
	 */
	private DefaultMutableTreeNode findParentOfNode( final DefaultMutableTreeNode root, final Object parentNameObj ) {
		DefaultMutableTreeNode parent = null;

		for ( int iChild = 0; null == parent && iChild < root.getChildCount(); ++iChild ) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) root.getChildAt( iChild );
			Property nameProp = getObjectNameAttrProperty( childNode );
			if ( null != nameProp ) {
				if ( parentNameObj.equals( nameProp.getData().getCurrentValue() ) ) {
					parent = childNode;
					break;
				}
			}

			parent = findParentOfNode( childNode, parentNameObj ); // recurse for children
		}

		return parent;
	}

	/**
	 * Only import Object nodes have a name; it is their first property with id 77, and null
	 * otherwise.
	 */
	private Property getObjectNameAttrProperty( DefaultMutableTreeNode node ) {
		Property property = null;
		Object object = node.getUserObject();

		if ( object instanceof com.rennovio.domain.getImportData.Object ) {
			com.rennovio.domain.getImportData.Object domainObject = (com.rennovio.domain.getImportData.Object) object;
			for ( Property prop : domainObject.getProperty() ) {
				if ( prop.getId().equals( 77 ) ) { // object name attribute
					property = prop;
					break;
				}
			}
		}
		return property;
	}

	/**
	 * Returns an import Object's first property whose id is DLLRConstants.PARENT_NAME_ATTR, or
	 * null; a non-null result is what marks an object as an extension.
	 */
	private Property getParentNameAttrProperty( Object object ) {
		Property property = null;

		if ( object instanceof com.rennovio.domain.getImportData.Object ) {
			com.rennovio.domain.getImportData.Object domainObject = (com.rennovio.domain.getImportData.Object) object;
			for ( Property prop : domainObject.getProperty() ) {
				if ( prop.getId().equals( DLLRConstants.PARENT_NAME_ATTR ) ) {
					property = prop;
					break;
				}
			}
		}
		return property;
	}

	/**
	 * Tags or untags all mappable categories and objects below the given category.
	 */
	private void mappButtonPressed( Category parentCategory, boolean mapped ) {
		com.rennovio.domain.getImportData.Object child = null;
		Category childCategory = null;
		Collection childCategories = parentCategory.getCategory();
		Collection childObjects = parentCategory.getObject();
		// -- process child categories --
		if ( childCategories != null ) {
			for ( int i = 0; i < childCategories.size(); i++ ) {
				childCategory = (Category) childCategories.toArray()[ i ];
				if ( canBeMapped( childCategory ) ) {
					if ( mapped ) {
						if ( !childCategory.getIsTaggedForMapping() ) {
							childCategory.setIsTaggedForMapping( mapped );
							this.numRowsMapped++;
						}
					} else {
						if ( childCategory.getIsTaggedForMapping() ) {
							childCategory.setIsTaggedForMapping( mapped );
							this.numRowsMapped--;
						}
					}
				}
				mappButtonPressed( childCategory, mapped );
			}
		}
		// -- process child objects --
		if ( childObjects != null ) {
			for ( int i = 0; i < childObjects.size(); i++ ) {
				child = (com.rennovio.domain.getImportData.Object) childObjects.toArray()[ i ];
				if ( canBeMapped( child ) ) {
					if ( mapped ) {
						if ( !child.getIsTaggedForMapping() ) {
							child.setIsTaggedForMapping( mapped );
							this.numRowsMapped++;
						}
					} else {
						if ( child.getIsTaggedForMapping() ) {
							child.setIsTaggedForMapping( mapped );
							this.numRowsMapped--;
						}
					}
				}
			}
		}
		updateValidation();
	}

	/**
	 * If an icon cannot be loaded the buttons keep their text only.
	 */
	private void updateButtonImages() {
		try {
			this.treeViewMapAllButton.setIcon( IconResources.getIcon( "common.mappedObject" ) );
			this.treeViewUnmapAllButton.setIcon( IconResources.getIcon( "common.unmappedObject" ) );
		} catch ( Exception exception ) {
			// -- Do nothing leave the button without the icon --
		}
	}

	/** {@inheritDoc} **/
	public void cleanUp() {
		// Releases the auto-detect panel and empties and nulls the tree and panels; methods that
		// use them afterwards would meet null fields.
		clearIdentifierLists();
		if ( this.autoDetectPanel != null ) {
			this.autoDetectPanel.cleanUp();
			this.autoDetectPanel = null;
		}
		if ( this.treeViewMainPanel != null ) {
			this.treeViewMainPanel.removeAll();
			this.treeViewMainPanel = null;
		}
		if ( this.treeButtonPanel != null ) {
			this.treeButtonPanel.removeAll();
			this.treeButtonPanel = null;
		}
		if ( this.tree != null ) {
			this.tree.removeAll();
			this.tree = null;
		}
		if ( this.tableViewMainPanel != null ) {
			this.tableViewMainPanel.removeAll();
			this.tableViewMainPanel = null;
		}
		if ( this.tableButtonPanel != null ) {
			this.tableButtonPanel.removeAll();
			this.tableButtonPanel = null;
		}
		this.removeAll();
	}

	/**
	 * The table list is rebuilt first so duplicate checks use the current cells. A non-empty
	 * identifier is flagged if subRef plus "." plus its text, lowercased, matches an existing
	 * reference, occurs on more than one row, or the text is blank. Example: subRef "X" with rows
	 * "ahu" and "AHU" both give "x.ahu", so indexOf 0 and lastIndexOf 1 flag both.
	 */
	private void validateIdentifiers() {
		this.tableIsValid = true;
		ImportDataTableModel model = (ImportDataTableModel) importTable.getTable().getModel();

		buildTableIdentifierList( model );
		if ( getIdentifierColumn() >= 0 ) {
			for ( int i = 0; i < importTable.getTable().getRowCount(); i++ ) {
				if ( !model.getValueAt( i, getIdentifierColumn() ).equals( "" ) ) {
					StringDataType identifier = (StringDataType) model.getValueAt( i, getIdentifierColumn() );
					// Built exactly as in buildTableIdentifierList, and lowercased like both
					// lists, so matching ignores case.
					String fullIdentifier = this.subRef.concat( "." ).concat( identifier.getData() ).toLowerCase();
					if ( this.treeIdentifierList.contains( fullIdentifier ) || this.tableIdentifierList.indexOf( fullIdentifier ) != this.tableIdentifierList.lastIndexOf( fullIdentifier ) || identifier.getData().trim().equals( "" ) ) {
						identifier.setDuplicate( true );
						tableIsValid = false;
					} else {
						identifier.setDuplicate( false );
					}
				}
			}
		}
		updateValidation();
		importTable.repaint();
	}

	/**
	 * Acts only on edits to the identifier column, and only when a parent-name column exists. The
	 * edited cell's default data is the old name and its data the new one; every row whose parent
	 * name, current or default, equals the old name takes the new one. Example: renaming "AHU1" to
	 * "AHU2" moves its extensions' parent name to "AHU2". Only the event's first row is read.
	 */
	private void updateParentIdentifiers( TableModelEvent e ) {

		// -- Renaming an object updates the parent name of its extensions

		if ( (e.getColumn() == getIdentifierColumn())

				// Only objects that define the field 'parent name'
				//    have this functionality.
				&& (-1 < getParentNameColumn()) ) {
			ImportDataTableModel model = (ImportDataTableModel) importTable.getTable().getModel();
			StringDataType currentIdentifier = (StringDataType) model.getValueAt( e.getFirstRow(), getIdentifierColumn() );
			String oldValue = currentIdentifier.getDefaultData();
			String newValue = currentIdentifier.getData();
			for ( int i = 0; i < importTable.getTable().getRowCount(); i++ ) {
				if ( ((StringDataType) model.getValueAt( i, getParentNameColumn() )).getData().equals( oldValue ) || ((StringDataType) model.getValueAt( i, getParentNameColumn() )).getDefaultData().equals( oldValue ) ) {
					((StringDataType) model.getValueAt( i, getParentNameColumn() )).setData( newValue );
				}
			}
		}

	}

	/**
	 * Found by matching the localized header text; -1 skips identifier validation and propagation.
	 */
	private int getIdentifierColumn() {
		for ( int i = 0; i < importTable.getTable().getColumnCount(); i++ ) {
			if ( importTable.getTable().getColumnName( i ).equals( LangStringResources.getString( "Wizard.HeaderName" ) ) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Header text comes from the dictionary for a fixed property id; -1 disables parent-name
	 * propagation.
	 */
	private int getParentNameColumn() {
		String headerName = DictionaryUtil.getPropertyName( 2089 ); // parent name property

		for ( int i = 0; i < this.importTable.getTable().getColumnCount(); i++ ) {
			if ( this.importTable.getTable().getColumnName( i ).equals( headerName ) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fills the list from the navigation view WizardUtil returns for subRef; if that view or its
	 * node list is null, the old contents stay.
	 */
	private void buildTreeIdentifierList() {
		Node navView = WizardUtil.getNavView( this.subRef, 1 );

		if ( (navView != null) && (navView.getNode() != null) ) {
			this.treeIdentifierList.clear();
			for ( Node node : navView.getNode() ) {
				this.treeIdentifierList.add( node.getReference().toLowerCase() );
			}
		}
	}

	/**
	 * Besides collecting identifiers, it tells each row's editor and renderer which column holds
	 * identifiers, when they are the import table's own types.
	 */
	private void buildTableIdentifierList( ImportDataTableModel model ) {
		this.tableIdentifierList.clear();

		if ( getIdentifierColumn() >= 0 ) {
			for ( int i = 0; i < importTable.getTable().getRowCount(); i++ ) {
				if ( !model.getValueAt( i, getIdentifierColumn() ).equals( "" ) ) {
					StringDataType identifier = (StringDataType) model.getValueAt( i, getIdentifierColumn() );
					String fullIdentifier = this.subRef.concat( "." ).concat( identifier.getData() );
					this.tableIdentifierList.add( fullIdentifier.toLowerCase() );

					// Set identifier column index on the editor and renderer
					TableCellEditor editor = importTable.getTable().getCellEditor( i, getIdentifierColumn() );
					if ( editor instanceof DefaultImportDataTableEditor ) {
						((DefaultImportDataTableEditor) editor).setIdentifierColumnIndex( getIdentifierColumn() );
					}
					TableCellRenderer renderer = importTable.getTable().getCellRenderer( i, getIdentifierColumn() );
					if ( renderer instanceof DefaultImportDataTableRenderer ) {
						((DefaultImportDataTableRenderer) renderer).setIdentifierColumnIndex( getIdentifierColumn() );
					}
				}
			}
		}
	}

	/**
	 * Empties both lists, so no identifier is flagged as a duplicate until they are rebuilt.
	 */
	private void clearIdentifierLists() {
		this.treeIdentifierList.clear();
		this.tableIdentifierList.clear();
	}

}
