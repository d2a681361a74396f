/*
 * Shows and edits a hierarchical point list that lives on the server as a zipped, Base64-encoded
 * XML file of the parent item, in a tree table with a toolbar. On construction the view reads the
 * alarm priority and the file, and builds a tree of rows from the flat object list by the dot
 * depth of each reference. The shared `model` and `treeTable` are changed by toolbar buttons, key
 * bindings and drag and drop. Those changes are allowed only after the edit panel's Edit action
 * switches on edit mode. Save validates the rows, writes a filename property and then the file,
 * and leaves edit mode. The Get Points button either asks the server to repopulate from a template
 * or from a chosen controller, and then reloads.
 */
package com.rennovio.metasys.ui.component.pointlisteditor;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.SystemSelection;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.synth.SynthButtonUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Edit mode is the inherited flag read through `isInEditMode`. `updateEditing` sets it, and the
 * key actions and `adjustButtonEnablement` check it before anything changes the model.
 */
@SuppressWarnings("serial")
public class PointListEditorView extends AbstractExtensionView
{
	/**
	 * Values for populateTemplate parameter flags
	 */
	private static int DELETE_OBSOLETE_PTS = 4;
	private static int APPEND_MISSING_CAF_PTS  = 3;
	/**
	 * `CONTROLLER_POINTS` is sent only from the controller-selection branch of the Get Points
	 * button, together with the chosen controller reference. The other four values come from the
	 * radio buttons of the template branch.
	 */
	private static int CONTROLLER_POINTS  = 2;
	private static int DISPALY_DATA  = 1;
	private static int BACNET_EXPOSED_PTS = 0;

	/**
	 * These pixel sizes are given to `createTransparentImageButton`, which uses them as both the
	 * maximum and the preferred size of every toolbar button.
	 */
	private static final int IMAGE_BUTTON_HEIGHT = 24;
	private static final int IMAGE_BUTTON_WIDTH = 28;

	/**
	 * These action-map keys join the keystrokes in the table's input map to the actions registered
	 * in `initTableKeyActions`.
	 */
	private static final String KEY_CODE_CREATE_ALARM = "createAlarm";
	private static final String KEY_CODE_CREATE_POINT = "createPoint";
	private static final String KEY_CODE_CREATE_TREND = "createTrend";
	private static final String KEY_CODE_CREATE_TOTALIZATION = "createTotalization";
	private static final String KEY_CODE_CREATE_FOLDER = "createFolder";
	private static final String KEY_CODE_DELETE = "delete";
	
	/**
	 * Each string is parsed by `KeyStroke.getKeyStroke`. The bindings only work while the tree
	 * table has focus.
	 */
	static final String KEY_STROKE_CREATE_ALARM = "alt A";
	static final String KEY_STROKE_CREATE_POINT = "alt P";
	static final String KEY_STROKE_CREATE_TREND = "alt T";
	static final String KEY_STROKE_CREATE_TOTALIZATION = "alt Z";
	static final String KEY_STROKE_CREATE_FOLDER = "alt F";
	static final String KEY_STROKE_DELETE = "DELETE";
	private static Logger logger = LogManager.getLogger(PointListEditorView.class);

	/**
	 * `setupTable` applies this as the minimum width of every column. The row height is set to a
	 * fixed value rather than a minimum.
	 */
	private static final int MIN_COLUMN_WIDTH = 80;
	private static final int MIN_ROW_HEIGHT = 26;

	private JButton addButton;
	private JButton removeButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	private JButton folderButton;
	private JButton alarmExtensionButton;
	private JButton trendExtensionButton;
	private JButton totalizationExtensionButton;
	private JButton expandAllButton;
	private JButton collapseAllButton;
	private JPanel buttonPanel;
	/**
	 * `updateEditing` switches the editor and renderer in and out of edit mode together. On
	 * leaving edit mode the editor is stopped first, so a cell edit in progress ends.
	 */
	private DataTypeCellEditor dataTypeEditor;
	private DataTypeCellRenderer dataTypeRenderer;
	protected EditModePanel editModePanel;
	/**
	 * The model is created once in `setupTable`. Later reloads replace its rows through
	 * `resetData` rather than replacing the model, so listeners registered on it stay in place.
	 */
	private PointListEditorTreeTableModel model;
	/**
	 * Field initialisers run after the superclass constructor and before `createUIComponents`, so
	 * this button already exists when `createButtonPanel` attaches its listener.
	 */
	private JButton repopButton = BaseComponentFactorySingleton.instance().createJciButton("PointListEditor.repopulate.getPoints");
	/**
	 * `updatePointListEditor` sets this field. A non-null value turns on `repopulateFromCAF`,
	 * which makes the Get Points button open the radio-choice dialog. Until the view is first
	 * activated the field stays null, so the button uses the controller-selection path.
	 */
	private String resourceExtensionRef = null;
	private boolean repopulateFromCAF = false;
	/**
	 * These ids are the class filter passed to the controller selection dialog in the Get Points
	 * handler.
	 */
	ArrayList<Integer> controllerClassIds = new ArrayList<Integer>(Arrays.asList(197, 508, 863));
	private TableScrollPane tableScrollPane;

	private TreeTable treeTable;

	/**
	 * Building the UI reads the alarm priority and the point list file from the server while the
	 * constructor runs, so construction waits on those remote calls.
	 */
	public PointListEditorView(String name, int id, boolean orionMode, String ref, int classId)
	{
		super(name, id, orionMode, ref, classId);
		createUIComponents();
	}

	@Override
	public void accept(Visitable in)
	{

	}

	/**
	 * The tree table's model listener runs this after every model change, and `setupTable` runs it
	 * once. All columns are first shown again, so a column that gains a value reappears. For
	 * example, if a column is blank in all three rows it is hidden. As soon as one row gets a
	 * value there, the next model event shows it again.
	 */
	protected void updateVisibleColumns()
	{
		// show all columns to start
		TableColumnChooser.showAllColumns(treeTable);
		int numColumns = treeTable.getColumnCount();
		int numRows = treeTable.getRowCount();
		// for each column determine if there is any data populating it, hide empty columns
		for (int column = 0; column < numColumns; column++)
		{
			// The category column is always hidden
			if (column != PointListEditorColumns.CATEGORY.getIndex())
			{
				boolean hasValues = false;
				// The scan stops at the first non-blank cell. With no rows, every column is
				// hidden.
				for (int row = 0; row < numRows && !hasValues; row++)
				{
					hasValues = !model.isCellBlank(row, column);
				}

				if (!hasValues)
				{
					TableColumnChooser.hideColumn(treeTable, column);
				}
			}
			else
			{
				TableColumnChooser.hideColumn(treeTable, column);
			}
		}
	}

	/**
	 * The alarm toolbar button and the alt A key action both call this method.
	 */
	public void addAlarmExtension()
	{
		addExtension(156);
	}

	private void addEditButtonListeners()
	{
		// The anonymous listener itself is passed on as the `listener` argument of `updateEditing`
		// and `save`.
		editModePanel.addEditActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				updateEditing(this, true);
			}
		});

		editModePanel.addCancelActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Edit mode is switched off first, and this stops any cell edit in progress. The
				// reload then throws away all unsaved changes.
				updateEditing(this, false);
				// Refresh the model when cancel is clicked
				refresh();
			}
		});

		editModePanel.addSaveActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// `save` leaves edit mode itself, and only when validation and the file write both
				// succeed. Otherwise the view stays editable.
				save(this);
			}
		});
	}
	
	/**
	 * The method adds one extension per selected point row. It does nothing when no rows are
	 * selected. Folder rows (class id 176) are skipped, and so are rows whose point class is not
	 * in `PointListRow.getSupportedPoints()`. The alarm (156) and totalization (274) requests are
	 * switched to another class id for seven point classes. Trend requests (155) pass through
	 * unchanged.
	 */
	private void addExtension(int classId)
	{
		int[] selectionRows = treeTable.getSelectedRows();
		if (selectionRows.length == 0)
			return;

		// All selected view rows are resolved to row objects before any extension is created. This
		// way the selection indices are read against the table as it was before the model changes.
		List<PointListRow> targets = new ArrayList<PointListRow>();

		for (int row : selectionRows)
		{
			PointListRow r = (PointListRow) treeTable.getRowAt(row);
			if (r.getClassId() != 176)
			{
				targets.add(r);
			}
		}

		for (PointListRow r : targets)
		{
			int extensionClassId = classId;
			// The CLASS_ID column must hold an `EnumDataType`; the enum item is the point's class
			// used below. Any other value type makes this cast throw.
			EnumDataType enumType = (EnumDataType) r.getValueAt(PointListEditorColumns.CLASS_ID.getIndex());
			int enumItem = enumType.getEnumItem();

			if (!PointListRow.getSupportedPoints().contains(Integer.valueOf(enumItem)))
			{
				continue;
			}
			// these point classes get a different variant of the alarm / totalization extension
			else if (extensionClassId == 156)
			{
				// For example, a row with enum item 503 turns an alarm request (156) into 172. A
				// row with enum item 100 keeps 156, provided it is in the supported set.
				if (enumItem == 606
						|| enumItem == 503 
						|| enumItem == 504 
						|| enumItem == 505 
						|| enumItem == 602
						|| enumItem == 603
						|| enumItem == 604)
				{
					extensionClassId = 172;
				}
			}
			else if (extensionClassId == 274)
			{
				if (enumItem == 606
						|| enumItem == 503 
						|| enumItem == 504 
						|| enumItem == 505 
						|| enumItem == 602
						|| enumItem == 603
						|| enumItem == 604)
				{
					extensionClassId = 275;
				}
			}

			model.createExtension(r, extensionClassId);
		}
	}

	/**
	 * When a single folder is selected, the new folder is nested under it. Otherwise it is
	 * appended as the last model row, then selected and scrolled into view.
	 */
	private void addNewFolder()
	{
		if (isSingleFolderSelected())
		{
			model.createFolder((PointListRow) model.getRowAt(treeTable.getSelectedRow()));
		}
		else
		{
			model.createFolder();
			treeTable.setSelectedRow(model.getRowAt(model.getRowCount() - 1));
			treeTable.scrollRectToVisible(treeTable.getCellRect(treeTable.getSelectedRow(), 0, true));
		}
	}

	/**
	 * Figure if there is a only one selected a folder with the selected rows
	 */
	private boolean isSingleFolderSelected()
	{
		// This is true only when exactly one row is selected and that row has class id 176, the id
		// used for the folder button icon and for folder checks elsewhere.
		return (treeTable.getSelectedRowCount() == 1 && (((PointListRow) model.getRowAt(treeTable.getSelectedRow())).getClassId() == 176));
	}

	/**
	 * This follows the same rule as `addNewFolder`: a new point goes inside a single selected
	 * folder, or else at the end with selection and scrolling.
	 */
	private void addNewRow()
	{
		if (isSingleFolderSelected())
		{
			model.createRow((PointListRow) model.getRowAt(treeTable.getSelectedRow()));
		}
		else
		{
			model.createRow();
			treeTable.setSelectedRow(model.getRowAt(model.getRowCount() - 1));
			treeTable.scrollRectToVisible(treeTable.getCellRect(treeTable.getSelectedRow(), 0, true));
		}
	}

	private void addTrendExtension()
	{
		addExtension(155);
	}
	
	private void addTotalizationExtension()
	{
		addExtension(274);
	}
	
	/**
	 * Adjust the button enable state
	 */
	private void adjustButtonEnablement()
	{
		// Remove, move up and move down need edit mode and at least one selected row. The
		// selection listener and `updateEditing` both call this. Add, folder and extension buttons
		// depend only on edit mode.
		boolean enable = isInEditMode() && treeTable.getSelectedRows().length > 0;
		removeButton.setEnabled(enable);
		moveUpButton.setEnabled(enable);
		moveDownButton.setEnabled(enable);
	}

	/**
	 * Build the row tree from the flat object list, nesting rows by the depth of their reference
	 */
	private List<PointListRow> convertObjectsToRows(Collection<com.rennovio.domain.getview.Object> objects)
	{
		// Rows are grouped by the number of dots in their reference. For example "A" is level 0,
		// "A.B" is level 1 and "A.B.C" is level 2. Within each level the input order is kept.
		Map<Integer, List<PointListRow>> rowMap = new HashMap<Integer, List<PointListRow>>();

		for (com.rennovio.domain.getview.Object o : objects)
		{
			PointListRow r = new PointListRow(o);

			// determine based on the number of periods in the item ref the level of indentation
			String ref = r.getReference();

			int level = 0;
			for (int i = 0; i < ref.length(); i++)
			{
				level += ref.charAt(i) == '.' ? 1 : 0;
			}

			List<PointListRow> rows = rowMap.get(level);

			if (rows == null)
			{
				rows = new ArrayList<PointListRow>();
				rowMap.put(level, rows);
			}

			rows.add(r);
		}

		// for every item in the map (other than the first which should be the root), find its parent
		for (int i = rowMap.size() - 1; i > 0; i--)
		{
			List<PointListRow> rows = rowMap.get(i);
			for (PointListRow row : rows)
			{
				String ref = row.getReference();
				// Cutting at the last dot gives the parent reference; for example "A.B.C" gives
				// "A.B". A row whose parent is not found is never attached, so it does not appear
				// in the result.
				String parentRef = ref.substring(0, ref.lastIndexOf("."));

				List<PointListRow> parentRows = rowMap.get(i - 1);
				for (PointListRow parentRow : parentRows)
				{
					if (parentRow.getReference().equalsIgnoreCase(parentRef))
					{
						parentRow.addChild(row);
						break;
					}
				}
			}
		}

		List<PointListRow> result = new ArrayList<PointListRow>();
		// Only top-level rows are returned; deeper rows are reached through their parents'
		// children. At least one level-0 row must exist for this lookup to return a list.
		result.addAll(rowMap.get(0));

		return result;
	}

	/**
	 * Build the button panel, edit panel and population button
	 */
	private void createButtonPanel()
	{
		// `addEditButtonListeners` runs after this method and registers on this panel, so the
		// panel must be created here first.
		editModePanel = new EditModePanel();

		buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
		repopButton.setVisible(true);
		repopButton.setEnabled(true);
		repopButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The template branch shows four radio choices, one for each `populateTemplate`
				// flag. The other branch asks for a controller and sends `CONTROLLER_POINTS` with
				// that controller's reference.
				if (repopulateFromCAF)
				{
					ButtonGroup radioButtonGroup = new ButtonGroup();
					// This radio button starts selected, and the others share its button group.
					// Exactly one option is therefore always selected, and one of the four
					// `populateTemplate` calls below always runs.
					JRadioButton radioFDD = new JRadioButton(LangStringResources.getString("PointListEditor.repopulate.displayData"), true);
					JRadioButton radioBACnetPointProperties = new JRadioButton(LangStringResources.getString("PointListEditor.repopulate.bacnetPoints"));
					JRadioButton radioAppendPoints = new JRadioButton(LangStringResources.getString("PointListEditor.repopulate.appendCafPoints"));
					JRadioButton radioDeletePoints = new JRadioButton(LangStringResources.getString("PointListEditor.repopulate.deleteObsoletePoints"));
					radioButtonGroup.add(radioFDD);
					radioButtonGroup.add(radioBACnetPointProperties);
					radioButtonGroup.add(radioAppendPoints);
					radioButtonGroup.add(radioDeletePoints);

					JPanel rb = new JPanel();
					rb.setLayout(new BoxLayout(rb, BoxLayout.PAGE_AXIS));
					rb.add(Box.createRigidArea(new Dimension(1, 10)));
					rb.add(new JLabel(LangStringResources.getString("PointListEditor.repopulate.message")));
					rb.add(Box.createRigidArea(new Dimension(1, 10)));
					rb.add(new JLabel(LangStringResources.getString("PointListEditor.repopulate.warning")));
				    rb.add(radioFDD);
				    rb.add(radioBACnetPointProperties);
				    rb.add(Box.createRigidArea(new Dimension(1, 10)));
				    rb.add(new JLabel(LangStringResources.getString("PointListEditor.repopulate.reconcileMessage")));
			    rb.add(radioAppendPoints);
                rb.add(radioDeletePoints);
				
			    rb.add(Box.createRigidArea(new Dimension(1, 10)));

				Object[] optionButtons = new Object[] { LangStringResources.getString("PointListEditor.repopulate.pointList"), LangStringResources.getString("PointListEditor.repopulate.cancel") };
				// The dialog uses custom options, so it returns their index. The first button
				// gives 0, which equals `YES_OPTION`. Cancel gives 1, and closing the window gives
				// -1; neither runs a repopulate.
				int selectedValue = JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane, rb, LangStringResources.getString("PointListEditor.repopulate.getPoints"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						optionButtons, optionButtons[0]);

				if (selectedValue == JOptionPane.YES_OPTION)
				{
					try
					{
						int resultStatus = -1;
						if (radioFDD.isSelected())
						{
							resultStatus = ArchiveWS.populateTemplate(resourceExtensionRef, DISPALY_DATA, "");
						}
						else if (radioBACnetPointProperties.isSelected())
						{
							resultStatus = ArchiveWS.populateTemplate(resourceExtensionRef, BACNET_EXPOSED_PTS, "");
						}
	                    else if (radioAppendPoints.isSelected())
	                    {
	                        resultStatus = ArchiveWS.populateTemplate(resourceExtensionRef, APPEND_MISSING_CAF_PTS, "");
	                    }
	                    else if (radioDeletePoints.isSelected())
	                    {
	                        resultStatus = ArchiveWS.populateTemplate(resourceExtensionRef, DELETE_OBSOLETE_PTS, "");
	                    } 
						
						// A status of 0 is success and shows nothing. `INVALID_CLASS_ID` gets its
						// own warning. Any other code is logged and shown by name through
						// `ERROR_CODE_NAMES`.
						if (resultStatus == StatusConstants.INVALID_CLASS_ID)
						{
							JOptionPane.showMessageDialog(PointListEditorView.this, LangStringResources.getString("PointListEditor.warning.repopulate.invalidClassIds"),
									LangStringResources.getString("PointListEditor.warning.repopulate.title"), JOptionPane.WARNING_MESSAGE);
						}
						else if (resultStatus != 0)
						{
							logger.error("Repopulate failed with error: " + resultStatus);
							JOptionPane.showMessageDialog(PointListEditorView.this, MessageFormat.format(LangStringResources.getString("PointListEditor.error.repopulate.with.status.code"), DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, resultStatus)),
									LangStringResources.getString("PointListEditor.error.repopulate.title"), JOptionPane.ERROR_MESSAGE);
						}
					}
					catch (Exception ex)
					{
						logger.error("Repopulate failed. Likely cause is server communication error.", ex);
						JOptionPane.showMessageDialog(PointListEditorView.this, LangStringResources.getString("PointListEditor.error.repopulate"), LangStringResources.getString("PointListEditor.error.repopulate.title"), JOptionPane.ERROR_MESSAGE);
					}
				}
				}
				else{
					// If the template node or its reference is missing, the handler returns at
					// once. That return also skips the final refresh.
					Node controllerTemplateNode = getControllerTemplateNode();
					if (controllerTemplateNode == null || controllerTemplateNode.getReference() == null || controllerTemplateNode.getReference().isEmpty()){
						return;
					}
					String itemReference = controllerTemplateNode.getReference();
					
					ObjectRefSelectionPane objRefSelectionPane = (ObjectRefSelectionPane) MetasysComponentFactory.instance().createObjectRefSelectionPane();
					objRefSelectionPane.setTitle(LangStringResources.getString("PointListEditor.selectController.title"));
					objRefSelectionPane.showClearButtonOnDialog(false);
					// The selection dialog lists only objects of the classes in
					// `controllerClassIds`. Cancelling it returns null and ends the handler
					// without a refresh.
					NavNode selectedNode = objRefSelectionPane.showObjectSelectionDialogWithShowFilter(controllerClassIds, false);
					if (selectedNode == null ||selectedNode.getReference() == null || selectedNode.getReference().isEmpty()){
						return;
					}
					final String controllerRef = selectedNode.getReference();
					JPanel confirmPanel = new JPanel();
					confirmPanel.setLayout(new BoxLayout(confirmPanel, BoxLayout.PAGE_AXIS));
					confirmPanel.add(new JLabel(LangStringResources.getString("PointListEditor.selectController.confirm.message")));
					confirmPanel.add(Box.createRigidArea(new Dimension(5, 10)));
					confirmPanel.add(new JLabel(controllerRef));
					confirmPanel.add(Box.createRigidArea(new Dimension(5, 10)));
					
					confirmPanel.add(Box.createRigidArea(new Dimension(5, 10)));
					int messageType = JOptionPane.PLAIN_MESSAGE;
					// The repopulate warning appears only when the table already has rows; the
					// dialog is then shown as a question with a tighter border.
					if (model.getRowCount() > 0){
						
						confirmPanel.setBorder(new EmptyBorder(7, 0, 0, 25));
						confirmPanel.add(new JLabel(LangStringResources.getString("PointListEditor.repopulate.warning")));
						messageType = JOptionPane.QUESTION_MESSAGE;
					}
					else {
						confirmPanel.setBorder(new EmptyBorder(10,10,10,10));
					}

					Object[] optionButton = new Object[] { LangStringResources.getString("PointListEditor.repopulate.pointList"), LangStringResources.getString("PointListEditor.repopulate.cancel") };
					int chosenValue = JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane, confirmPanel, LangStringResources.getString("PointListEditor.repopulate.getPoints"), JOptionPane.OK_CANCEL_OPTION, messageType, null, optionButton,
							optionButton[0]);

					if (chosenValue == JOptionPane.YES_OPTION)
					{
						try
						{
							// This branch runs only when `resourceExtensionRef` is null, so the
							// template node's own reference is sent instead, along with the chosen
							// controller.
							int resultStatus = ArchiveWS.populateTemplate(itemReference, CONTROLLER_POINTS, controllerRef);						
							if (resultStatus != 0)
							{
								logger.error("Repopulate failed with error: " + resultStatus);
								JOptionPane.showMessageDialog(PointListEditorView.this, MessageFormat.format(LangStringResources.getString("PointListEditor.error.repopulate.with.status.code"), DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, resultStatus)),
										LangStringResources.getString("PointListEditor.error.repopulate.title"), JOptionPane.ERROR_MESSAGE);
							}
						}
						catch (Exception ex)
						{
							logger.error("Repopulate failed. Likely cause is server communication error.", ex);
							JOptionPane.showMessageDialog(PointListEditorView.this, LangStringResources.getString("PointListEditor.error.repopulate"), LangStringResources.getString("PointListEditor.error.repopulate.title"), JOptionPane.ERROR_MESSAGE);
						}
					}
				}	
				// The reload runs after both branches finish, including after Cancel or a failed
				// request. It does not run after the early returns above.
				refresh(); // Refresh the model when get points is clicked.
			}
		});

		actionPanel.add(editModePanel);
		actionPanel.add(repopButton);

		buttonPanel.add(actionPanel, BorderLayout.NORTH);
		buttonPanel.add(createToolBar(), BorderLayout.SOUTH);
	}

	/**
	 * Create the toolbar
	 * 
	 * @return the toolbar
	 */
	private JToolBar createToolBar()
	{
		// Every editing button starts disabled, and `updateEditing` enables them. Expand, collapse
		// and help are never disabled.
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setMargin(new Insets(6, 6, 6, 6));

		addButton = createTransparentImageButton(LangStringResources.getString("PointListEditor.add.tooltip"), IconResources.getIcon("datafilter.add"), IMAGE_BUTTON_WIDTH, IMAGE_BUTTON_HEIGHT, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addNewRow();
			}
		});
		addButton.setEnabled(false);
		toolBar.add(addButton);

		removeButton = createTransparentImageButton(LangStringResources.getString("PointListEditor.remove.tooltip"), IconResources.getIcon("datafilter.remove"), IMAGE_BUTTON_WIDTH, IMAGE_BUTTON_HEIGHT, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				removeSelectedRows();
			}
		});
		removeButton.setEnabled(false);
		toolBar.add(removeButton);
		toolBar.addSeparator();

		moveUpButton = createTransparentImageButton(LangStringResources.getString("PointListEditor.moveup.tooltip"), IconResources.getIcon("datafilter.moveup"), IMAGE_BUTTON_WIDTH, IMAGE_BUTTON_HEIGHT, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The selected view indices are resolved to row objects. The rows are moved one
				// step up, and then their new indices are selected and the first one is scrolled
				// into view.
				int[] indicies = treeTable.getSelectedRows();

				List<PointListRow> rows = new ArrayList<PointListRow>();
				List<PointListRow> extensions = new ArrayList<PointListRow>();

				for (int i : indicies)
				{
					PointListRow row = (PointListRow) model.getRowAt(i);
					if (model.isPointExtension(row.getClassId()))
					{
						extensions.add(row);
					}
					else
					{
						rows.add(row);
					}
				}

				// Extension rows are moved before ordinary rows, and each group keeps its
				// selection order.
				extensions.addAll(rows);

				List<Integer> newIndicies = new ArrayList<Integer>(extensions.size());
				for (PointListRow row : extensions)
				{
					model.moveUpRow(row);
				}

				for (PointListRow row : extensions)
				{
					newIndicies.add(model.getRowIndex(row));
				}

				for (Integer index : newIndicies)
				{
					treeTable.getSelectionModel().addSelectionInterval(index, index);
				}
				// This line needs at least one selected row. The button is enabled only with a
				// selection, and no key binding calls this action.
				treeTable.scrollRowToVisible(newIndicies.get(0));
			}
		});
		moveUpButton.setEnabled(false);
		toolBar.add(moveUpButton);

		moveDownButton = createTransparentImageButton(LangStringResources.getString("PointListEditor.movedown.tooltip"), IconResources.getIcon("datafilter.movedown"), IMAGE_BUTTON_WIDTH, IMAGE_BUTTON_HEIGHT, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// reverse the selection indices
				int[] indicies = treeTable.getSelectedRows();

				List<Integer> indexList = new ArrayList<Integer>(indicies.length);

				for (int i : indicies)
				{
					indexList.add(i);
				}

				// Rows are moved from the bottom-most selection upward. For example, a selection
				// of [2, 5, 3] is processed as 5, 3, 2.
				Collections.sort(indexList, Collections.reverseOrder());

				List<Integer> selectedIndices = new ArrayList<Integer>(indexList.size());
				for (int index : indexList)
				{
					// `getActualRowAt` converts the view index to a model index before the row is
					// looked up.
					PointListRow row = (PointListRow) model.getRowAt(treeTable.getActualRowAt(index));
					model.moveDownRow(row);
					selectedIndices.add(model.getRowIndex(row));
				}

				for (Integer index : selectedIndices)
				{
					treeTable.getSelectionModel().addSelectionInterval(index, index);
				}
				treeTable.scrollRowToVisible(selectedIndices.get(0));
			}
		});
		moveDownButton.setEnabled(false);
		toolBar.add(moveDownButton);
		toolBar.addSeparator();

		// The folder button uses the icon for class id 176, the same id `isSingleFolderSelected`
		// checks.
		folderButton = createTransparentImageButton(LangStringResources.getString("PointListEditor.add.folder.tooltip"), IconResources.getIcon(176, false, false), IMAGE_BUTTON_WIDTH, IMAGE_BUTTON_HEIGHT, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addNewFolder();
			}
		});
		folderButton.setEnabled(false);
		toolBar.add(folderButton);

		trendExtensionButton = createTransparentImageButton(LangStringResources.getString("PointListEditor.add.trend.tooltip"), IconResources.getIcon(155, false, false), IMAGE_BUTTON_WIDTH, IMAGE_BUTTON_HEIGHT, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addTrendExtension();
			}
		});
		trendExtensionButton.setEnabled(false);
		toolBar.add(trendExtensionButton);

		alarmExtensionButton = createTransparentImageButton(LangStringResources.getString("PointListEditor.add.alarm.tooltip"), IconResources.getIcon(156, false, false), IMAGE_BUTTON_WIDTH, IMAGE_BUTTON_HEIGHT, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addAlarmExtension();
			}
		});
		alarmExtensionButton.setEnabled(false);
		toolBar.add(alarmExtensionButton);
		
		totalizationExtensionButton = createTransparentImageButton(LangStringResources.getString("PointListEditor.add.totalization.tooltip"), IconResources.getIcon(274, false, false), IMAGE_BUTTON_WIDTH, IMAGE_BUTTON_HEIGHT, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addTotalizationExtension();
			}
		});
		totalizationExtensionButton.setEnabled(false);
		toolBar.add(totalizationExtensionButton);
		toolBar.addSeparator();

		// Expand and collapse work on the model in any mode, since viewing the tree needs no edit
		// rights.
		expandAllButton = createTransparentImageButton(LangStringResources.getString("common.tree.expand"), IconResources.getIcon("tree.expand"), IMAGE_BUTTON_WIDTH, IMAGE_BUTTON_HEIGHT, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				model.expandAll();
			}
		});

		toolBar.add(expandAllButton);

		collapseAllButton = createTransparentImageButton(LangStringResources.getString("common.tree.collapse"), IconResources.getIcon("tree.collapse"), IMAGE_BUTTON_WIDTH, IMAGE_BUTTON_HEIGHT, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				model.collapseAll();
			}
		});

		toolBar.add(collapseAllButton);
		toolBar.addSeparator();

		JButton helpButton = createTransparentImageButton(LangStringResources.getString("common.help"), IconResources.getIcon("common.help"), IMAGE_BUTTON_WIDTH, IMAGE_BUTTON_HEIGHT, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				showHelpDialog();
			}
		});

		toolBar.add(helpButton);

		return toolBar;
	}

	/**
	 * Create a button with the specified properties
	 * 
	 * @param text
	 *            the text
	 * @param icon
	 *            the icon
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @param listener
	 *            the listener
	 * @return the button
	 */
	private JButton createTransparentImageButton(String text, Icon icon, int width, int height, ActionListener listener)
	{
		// The button takes the passed text only as a tooltip. It is not focusable, so clicking it
		// leaves keyboard focus on the table, where the key bindings are active.
		JButton b = new JButton();
		b.setUI(new SynthButtonUI());
		b.setMaximumSize(new Dimension(width, height));
		b.setPreferredSize(new Dimension(width, height));
		b.setIcon(icon);
		b.addActionListener(listener);
		b.setToolTipText(text);
		b.setFocusable(false);
		return b;
	}

	private void createUIComponents()
	{
		// The button panel is created before `addEditButtonListeners`, which needs
		// `editModePanel`. `setupTable` creates `tableScrollPane` before it is added.
		setLayout(new BorderLayout());
		createButtonPanel();
		this.add(buttonPanel, BorderLayout.NORTH);
		setupTable();
		this.add(tableScrollPane);
		addEditButtonListeners();
	}

	@Override
	public Container getContainer()
	{
		return this;
	}

	protected String getResourceExtensionRef()
	{
		// The result is the reference of the first child of the template node. It is null when the
		// node, its children or the nav-view call are missing.
		String resourceRef = null;
		Node templateRef = getControllerTemplateNode();

		if (templateRef != null && templateRef.getNode() != null && templateRef.getNode().size() > 0)
		{
			Iterator<Node> i = templateRef.getNode().iterator();
			
			if (i.hasNext())
				resourceRef = i.next().getReference();
		}

		return resourceRef;
	}

	protected Node getControllerTemplateNode()
	{
		try
		{
			// A `CommandExecutionException` is logged and turned into null. Every caller treats
			// null as having no template.
			return ItemMonitoringAndCommandingWS.getNavView(getParentReference(), "Hardware", 52, 1, true, -1, "1.0");
		}
		catch (CommandExecutionException e)
		{
			logger.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * The default priority of 70 is kept only when the remote read throws
	 * `CommandExecutionException`. Otherwise the priority comes from `SystemSelection`, using
	 * whatever equipment type was found, or null if none was found.
	 */
	protected int getAlarmPriority()
	{
		int result = 70;

		try
		{
			// get the equipment type
			String parentRef = getParentReference();

			ReadProperties body = new ReadProperties();

			List<ReadPropertiesInputs> objects = new ArrayList<ReadPropertiesInputs>(1);
			List<ReadPropertiesProp> props = new ArrayList<ReadPropertiesProp>(1);
			ReadPropertiesInputs input = new ReadPropertiesInputs();

			ReadPropertiesProp prop = new ReadPropertiesProp();
			prop.setId(3670);

			input.setName(parentRef);
			props.add(prop);
			input.setReadProps(props);
			objects.add(input);
			body.setObjects(objects);

			// The request reads one property of the parent item. The string value of that property
			// is then used as the equipment type's standard name.
			ReadPropertyMultipleResult properties = ItemMonitoringAndCommandingWS.readPropertyMultiple(parentRef, body);

			String equipmentType = null;

			if (properties != null)
			{
				// Each item with properties overwrites `equipmentType`, so the last such item in
				// the result wins.
				for (Item i : properties.getItems().getItems())
				{
					if (i.getObject() != null && i.getObject().getProperty().size() > 0)
					{
						Iterator<Property> iterator = i.getObject().getProperty().iterator();
						if (iterator.hasNext())
						{
							equipmentType = iterator.next().getData().getString().getString();
						}
					}
				}
			}

			result = SystemSelection.getAlarmPriorityByEquipmentType(SystemSelection.getEquipmentTypeByStandardName(equipmentType));
		}
		catch (CommandExecutionException e)
		{
			logger.error(e.getMessage(), e);
		}

		return result;
	}

	private void initTableKeyActions()
	{
		// The bindings stay installed in every mode, so each action checks edit mode itself;
		// outside edit mode the keys do nothing. Move up, move down, expand and collapse have no
		// keys.
		InputMap im = treeTable.getInputMap();
		KeyStroke createFolder = javax.swing.KeyStroke.getKeyStroke(KEY_STROKE_CREATE_FOLDER);
		KeyStroke createTrend = javax.swing.KeyStroke.getKeyStroke(KEY_STROKE_CREATE_TREND);
		KeyStroke createAlarm = javax.swing.KeyStroke.getKeyStroke(KEY_STROKE_CREATE_ALARM);
		KeyStroke createPoint = javax.swing.KeyStroke.getKeyStroke(KEY_STROKE_CREATE_POINT);
		KeyStroke createTotalization = javax.swing.KeyStroke.getKeyStroke(KEY_STROKE_CREATE_TOTALIZATION);
		KeyStroke removePoint = javax.swing.KeyStroke.getKeyStroke(KEY_STROKE_DELETE);
		im.put(createFolder, KEY_CODE_CREATE_FOLDER);
		im.put(createTrend, KEY_CODE_CREATE_TREND);
		im.put(createAlarm, KEY_CODE_CREATE_ALARM);
		im.put(createPoint, KEY_CODE_CREATE_POINT);
		im.put(createTotalization, KEY_CODE_CREATE_TOTALIZATION);
		im.put(removePoint, KEY_CODE_DELETE);

		treeTable.setInputMap(JComponent.WHEN_FOCUSED, im);

		ActionMap ap = treeTable.getActionMap();
		ap.put(KEY_CODE_CREATE_TREND, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				if (isInEditMode())
				{
					addTrendExtension();
				}
			}
		});

		ap.put(KEY_CODE_CREATE_POINT, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (isInEditMode())
				{
					addNewRow();
				}
			}
		});

		ap.put(KEY_CODE_CREATE_ALARM, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				if (isInEditMode())
				{
					addAlarmExtension();
				}
			}
		});

		ap.put(KEY_CODE_DELETE, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				if (isInEditMode())
				{
					removeSelectedRows();
				}
			}
		});

		ap.put(KEY_CODE_CREATE_FOLDER, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				if (isInEditMode())
				{
					addNewFolder();
				}
			}
		});

		ap.put(KEY_CODE_CREATE_TOTALIZATION, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				if (isInEditMode())
				{
					addTotalizationExtension();
				}
			}
		});
		treeTable.setActionMap(ap);
	}

	/**
	 * The method reads the file stored in property 902 of the parent item. The returned element
	 * must be named `ZipAndEncode.BASE64_ZIP_TAG`, and its text is decoded, unzipped and parsed as
	 * `Objects`. Any other element, an empty payload, an empty object list or a
	 * `CommandExecutionException` gives an empty list; the method never returns null.
	 */
	public List<PointListRow> loadData()
	{
		Objects objects = null;

		try
		{
			Element xml = ItemMonitoringAndCommandingWS.readFileXml(getParentReference(), 902);

			if (xml != null)
			{
				String nodeName = xml.getNodeName();
				if (nodeName != null && nodeName.equals(ZipAndEncode.BASE64_ZIP_TAG))
				{
					String s = ZipAndEncode.decodeAndUnzipTheString(xml.getTextContent());
					if (s != null && !s.isEmpty())
					{
						objects = (Objects) BusinessObjectFactory.createBusinessObject(Objects.class, new StringReader(s), true);
					}
				}
			}
		}
		catch (CommandExecutionException e)
		{
			logger.error(e.getMessage(), e);
			return new ArrayList<PointListRow>();
		}

		if (objects == null || objects.getObject() == null || objects.getObject().size() < 1)
		{
			logger.warn("Cannot create table for " + getParentReference());
			return new ArrayList<PointListRow>();
		}

		// The flat object list becomes a list of top-level rows, with deeper rows nested under
		// them by reference depth.
		List<PointListRow> result = convertObjectsToRows(objects.getObject());

		return result;
	}

	@Override
	public void parentActivated()
	{
		updatePointListEditor();
	}

	/**
	 * This runs on every activation of the parent, so the repopulate mode and the button tooltip
	 * follow the current template node.
	 */
	public void updatePointListEditor()
	{
		resourceExtensionRef = getResourceExtensionRef();
		repopulateFromCAF = resourceExtensionRef != null;
        if (repopulateFromCAF)
        {
            repopButton.setToolTipText(LangStringResources.getString("PointListEditor.repopulate.tooltip"));
        }
        else
        {
        	repopButton.setToolTipText(LangStringResources.getString("PointListEditor.repopulate.tooltip.controllerPoints"));
        }
	}

	@Override
	public void refresh()
	{
		// Reloading from the server replaces every row, including any unsaved edits.
		model.resetData(loadData());
	}

	private void removeSelectedRows()
	{
		// The selected view indices are passed to the model as they are; the model decides how to
		// remove the rows and their children.
		model.removeRows(treeTable.getSelectedRows());
	}

	/**
	 * A failed validation shows an error and keeps the view in edit mode. After that, the parent's
	 * filename property is written, and a failure there is only logged. The point list file is
	 * written next; if that fails, the view also stays in edit mode. Only after both steps does
	 * the view leave edit mode.
	 */
	protected void save(ActionListener listener)
	{
		// validate data
		if (!model.isValid())
		{
			JOptionPane.showMessageDialog(PointListEditorView.this, LangStringResources.getString("PointListEditor.error.invalidFields"), LangStringResources.getString("PointListEditor.error.invalidFields.title"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		Objects objects = new Objects();
		objects.setObject(model.getObjects());

		Document dom = XmlUtil.createNewDocument();
		try
		{
			// A reference that cannot be parsed throws `FullyQualifiedReferenceFormatException`.
			// This skips the filename write but not the file write below.
			FullyQualifiedReference frf = FullyQualifiedReference.parse(getParentReference());

			Objects owner = new Objects();
			com.rennovio.domain.getview.Object o = new com.rennovio.domain.getview.Object();
			Property property = new Property();
			property.setId(902);

			Data data = new Data();
			Struct struct = new Struct();

			// The struct holds four elements in order: the file name, two false booleans and an
			// empty list. An item reference `X` gives the file name `X.xml`.
			Collection<StructElement> elements = new ArrayList<StructElement>();

			StructElement element = new StructElement();
			element.setString(frf.getItemReference() + ".xml");

			elements.add(element);

			StructElement booleanElement = new StructElement();
			booleanElement.setBooleanVal(new BooleanPointer(Boolean.valueOf(false)));

			elements.add(booleanElement);
			elements.add(booleanElement);

			StructElement listElement = new StructElement();
			listElement.setListof(new ValueList());

			elements.add(listElement);

			struct.setStructElement(elements);
			data.setStruct(struct);
			property.setData(data);

			o.setProperty(Arrays.asList(property));
			o.setClassId(2008);
			o.setClassVersion(1f);
			o.setRef(getParentReference());

			owner.addObject(o);

			ItemMonitoringAndCommandingWS.writePropertyMultiple(owner, getParentReference(), 2008, 1.0f, null);
		}
		catch (FullyQualifiedReferenceFormatException | RemoteException e)
		{
			logger.error("Failed to set filename attribute", e);
		}

		try
		{
			// The rows are serialized into the new DOM, and its root element is sent as the
			// content of property 902, the same property `loadData` reads.
			BusinessObjectFactory.serializeBusinessObject(objects, dom);

			ItemMonitoringAndCommandingWS.writeFileXml(getParentReference(), 902, dom.getDocumentElement());
		}
		catch (Exception e)
		{
			logger.error("Unable to save changes to PointList.");
			JOptionPane.showMessageDialog(PointListEditorView.this, LangStringResources.getString("PointListEditor.error.save"), LangStringResources.getString("common.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		updateEditing(listener, false);
	}

	private void setupTable()
	{
		// The alarm priority is read before the model is built, because the model constructor
		// takes it.
		int priority = getAlarmPriority();
		model = new PointListEditorTreeTableModel(loadData(), priority);

		// `createTable` is overridden so the main table is a `TreeTable`. The cast of
		// `getMainTable()` below depends on this.
		tableScrollPane = new TableScrollPane(model)
		{
			@Override
			protected JTable createTable(TableModel model, boolean withAlternateRowShading, int autoResizeMode)
			{
				JTable table;
				table = new TreeTable(model);
				((TreeTable) table).setExportCollapsedRowsToExcel(true);

				return table;
			}
		};

		treeTable = (TreeTable) tableScrollPane.getMainTable();

		treeTable.setShowTreeLines(true);
		treeTable.setShowVerticalLines(true);

		// create custom renderers and editors
		dataTypeRenderer = new PointListDataTypeCellRenderer(new DefaultDTCRComponentMap());
		// Column zero is rendered too, and both the renderer and the editor start outside edit
		// mode to match the read-only start.
		dataTypeRenderer.setRenderColumnZero(true);
		dataTypeRenderer.setEditMode(false);

		dataTypeEditor = new PointListDataTypeCellEditor(new DefaultDTCEComponentMap());
		dataTypeEditor.setEditMode(false);
		// Using the default editors for these cells will make sure cells in all columns have a cell editor.
		treeTable.setDefaultRenderer(DataType.class, dataTypeRenderer);
		treeTable.setDefaultRenderer(PointListRow.class, new PointListTreeCellRenderer());
		treeTable.setDefaultEditor(Object.class, dataTypeEditor);
		treeTable.setDefaultEditor(DataType.class, dataTypeEditor);
		
		// The default renderers are set up before these registrations, so the custom renderers for
		// `DataType` and `PointListRow` are in place for the grid library's renderer lookups.
		CellRendererManager.initDefaultRenderer();

		CellRendererManager.registerRenderer(DataType.class, dataTypeRenderer);
		CellRendererManager.registerRenderer(PointListRow.class, new PointListTreeCellRenderer());
		
		/**
		 * Set up the drag and drop support
		 */

		treeTable.setDragEnabled(false);
		// Dragging stays off until `updateEditing` turns it on in edit mode. The transfer handler
		// performs the row moves on drop.
		treeTable.setDropMode(DropMode.ON_OR_INSERT_ROWS);
		treeTable.setTransferHandler(new TableRowTransferHandler(treeTable));
		// This is the hover time in milliseconds that the drop-location listener below waits
		// before it expands a folder.
		treeTable.setDragExpandDelay(400);

		// This removes the table's own drop-location listeners, found by their enclosing class, so
		// that the listener below alone decides when a folder expands while dragging.
		for (PropertyChangeListener pcl : treeTable.getPropertyChangeListeners("dropLocation"))
		{
			if (pcl.getClass().getEnclosingClass() == TreeTable.class)
			{
				treeTable.removePropertyChangeListener("dropLocation", pcl);
			}
		}

		treeTable.addPropertyChangeListener("dropLocation", new PropertyChangeListener()
		{
			// `Long.MAX_VALUE` means no timer. The elapsed time, now minus `Long.MAX_VALUE`, is
			// then negative and never reaches the delay.
			private long dragLocationStartTime = Long.MAX_VALUE;

			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				// The timer starts when the drop location becomes an insert position and is
				// cleared when it stops being one. While the insert position stays, the row just
				// above it is checked. For example, a start at 1000 ms and an event at 1450 ms
				// give 450 ms, which is at least 400, so a folder above the insert row expands.
				// Expansion happens only when another drop-location event arrives.
				Object oldValue = evt.getOldValue();
				Object newValue = evt.getNewValue();
				int newDropRow = -1;
				boolean oldInsert = false;
				boolean newInsert = false;
				if (oldValue instanceof JTable.DropLocation)
				{
					oldInsert = ((JTable.DropLocation) oldValue).isInsertRow();
				}
				if (newValue instanceof JTable.DropLocation)
				{
					newDropRow = ((JTable.DropLocation) newValue).getRow();
					newInsert = ((JTable.DropLocation) newValue).isInsertRow();
				}
				if (!oldInsert && newInsert)
				{
					// record the time when we started to drag to a new location as folder
					// row is a new target
					dragLocationStartTime = System.currentTimeMillis();
				}
				else if (!newInsert)
				{
					// turn off the timer if we aren't hovering over a folder row
					dragLocationStartTime = Long.MAX_VALUE;
				}
				else if (newInsert && evt.getSource() instanceof TreeTable && newDropRow > 0)
				{
					// check if we have hovered enough time over the folder row to open it
					if (((PointListRow) ((TreeTable) evt.getSource()).getRowAt(newDropRow - 1)).getClassId() == 176
							&& (System.currentTimeMillis() - dragLocationStartTime) >= ((TreeTable) evt.getSource()).getDragExpandDelay())
					{
						((TreeTable) evt.getSource()).expandRow(newDropRow - 1, true);
						// reset the timer
						dragLocationStartTime = Long.MAX_VALUE;
					}
				}
			}
		});

		/*
		 * Disable table column reordering
		 */
		treeTable.getTableHeader().setReorderingAllowed(false);


		treeTable.setEnabled(true);
		treeTable.setRowSelectionAllowed(true);
		treeTable.setColumnSelectionAllowed(false);
		treeTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Every selection change re-evaluates the remove and move buttons.
		treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent event)
			{
				adjustButtonEnablement();
			}
		});

		// The minimum width is set on every column before grouping and auto-resize, so hidden
		// columns keep it when they are shown again.
		for (int i = 0; i < treeTable.getColumnCount(); i++)
		{
			treeTable.getColumnModel().getColumn(i).setMinWidth(MIN_COLUMN_WIDTH);
		}

		/**
		 * Set up the column groups
		 */
		TableColumnModel columnModel = treeTable.getColumnModel();

		treeTable.setNestedTableHeader(true);
		NestedTableHeader header = (NestedTableHeader) treeTable.getTableHeader();

		// A group gets a header only when at least one column belongs to it. Group names are
		// resource keys, and an empty name is shown as a single space instead of being looked up.
		PointListEditorColumnGroups[] groups = PointListEditorColumnGroups.getColumnGroups();
		HashMap<PointListEditorColumnGroups, ArrayList<PointListEditorColumns>> columnsByColumnGroup = PointListEditorColumns.getColumnsByColumnGroup();

		for (PointListEditorColumnGroups g : groups)
		{
			if (columnsByColumnGroup.containsKey(g))
			{
				ArrayList<PointListEditorColumns> columns = columnsByColumnGroup.get(g);
				if (columns.size() > 0)
				{
					TableColumnGroup tableColumnGroup = new TableColumnGroup(g.getName().isEmpty() ? " " : LangStringResources.getString(g.getName()));
					for (PointListEditorColumns column : columns)
					{
						tableColumnGroup.add(columnModel.getColumn(column.getIndex()));
					}

					header.addColumnGroup(tableColumnGroup);
				}
			}
		}

		treeTable.setEnabled(true);
		treeTable.setColumnAutoResizable(true);
		// The columns are sized to their content after the groups are built, and then the fixed
		// row height is applied.
		TableUtils.autoResizeAllColumns(treeTable);
		treeTable.setRowHeight(MIN_ROW_HEIGHT);

		initTableKeyActions();

		// Column visibility is recomputed after every model change, such as a reload, an added row
		// or an edited cell.
		treeTable.getModel().addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent e)
			{
				updateVisibleColumns();
			}
		});

		// The first pass hides the columns that are empty in the data first loaded.
		updateVisibleColumns();
	}

	@Override
	public void setViewEditable(boolean editMode)
	{
		// Listeners are told of the change through an enter or exit event that carries this view
		// as its source.
		if (editMode)
		{
			fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(this)));
		}
		else
		{
			fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(this)));
		}
	}

	private void showHelpDialog()
	{
		JDialog dlg = new PointListEditorHelpDialog();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	@Override
	public void unselect()
	{

	}

	/**
	 * `setEditMode` runs before `adjustButtonEnablement`, because that method reads `isInEditMode`
	 * and would otherwise use the old mode. On exit, the cell edit is stopped before the editor
	 * leaves edit mode. The Get Points button is hidden while editing.
	 */
	public void updateEditing(ActionListener listener, boolean editMode)
	{
		setEditMode(editMode);
		treeTable.setDragEnabled(editMode);
		setViewEditable(editMode);
		editModePanel.setEditMode(editMode);
		model.setEditMode(editMode);
		if (!editMode)
		{
			dataTypeEditor.stopCellEditing();
		}
		dataTypeEditor.setEditMode(editMode);
		dataTypeRenderer.setEditMode(editMode);

		addButton.setEnabled(editMode);
		adjustButtonEnablement();
		trendExtensionButton.setEnabled(editMode);
		alarmExtensionButton.setEnabled(editMode);
		folderButton.setEnabled(editMode);
		totalizationExtensionButton.setEnabled(editMode);
		
		repopButton.setVisible(!editMode);
	}

	/**
	 * This renderer is used for `PointListRow` values. It shows the icon for the row's class id
	 * and the full reference. An invalid reference or cell turns the cell red with white text.
	 * Otherwise selection colours apply, or alternating colours: even rows use
	 * `Table.alternateRowColor` and odd rows use `Table.rowColor`.
	 */
	private class PointListTreeCellRenderer extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component comp = super.getTableCellRendererComponent(table, o, isSelected, hasFocus, row, column);

			JLabel label = (JLabel) comp;
			PointListRow r = (PointListRow) o;

			label.setIcon(IconResources.getIcon(r.getObject().getClassId(), false));
			label.setText(r.getReference());

			if (!model.isReferenceValid(r) || !model.isCellValid(r, column))
			{
				comp.setBackground(Color.RED);
				comp.setForeground(Color.WHITE);
			}
			else if (isSelected)
			{
				comp.setBackground(UIManager.getColor("Table.selectionBackground"));
				comp.setForeground(UIManager.getColor("Table.selectionForeground"));
			}
			else
			{
				comp.setBackground(row % 2 == 0 ? UIManager.getColor("Table.alternateRowColor") : UIManager.getColor("Table.rowColor"));
				comp.setForeground(Color.BLACK);
			}

			return comp;
		}
	}

	/**
	 * `SetPointDataType` values are drawn as a combo box when the cell is editable and as a plain
	 * label otherwise. Every other type is drawn by the base renderer. The cell then turns red,
	 * and gets an HTML tooltip, when validation of its row reports errors for this column.
	 */
	private class PointListDataTypeCellRenderer extends DataTypeCellRenderer
	{

		public PointListDataTypeCellRenderer(DataTypeCellRendererComponentMap componentMap)
		{
			super(componentMap);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Hidden columns shift view indices, so validation and attribute lookups use the model
			// column index.
			int columnIndex = treeTable.convertColumnIndexToModel(column);

			Component comp;
			if (o instanceof SetPointDataType)
			{
				SetPointDataType dt = (SetPointDataType) o;

				if (table.isCellEditable(row, column))
				{
					DataTypeComboBox cmb = new DataTypeComboBox(isEditMode());
					cmb.setDataType(dt, isEditMode(), isEditMode());
					super.updateRendererComponent(cmb, table, o, row, column, isSelected);

					comp = cmb;
				}
				else
				{
					JLabel label = new JLabel(dt.toString());
					super.updateRendererComponent(label, table, o, row, column, isSelected);

					comp = label;
				}

			}
			else
			{
				comp = super.getTableCellRendererComponent(table, o, isSelected, hasFocus, row, column);
			}

			// The REFERENCE column holds the `PointListRow` itself, so validation runs only when
			// that cell yields a row.
			Object ref = table.getModel().getValueAt(row, PointListEditorColumns.REFERENCE.getIndex());
			if (ref instanceof PointListRow)
			{
				PointListRow r = (PointListRow) ref;
				if (!model.isCellValid(r, columnIndex))
				{
					comp.setBackground(Color.RED);
				}

				// The tooltip lists only errors whose properties include this column's attribute
				// id; the other properties of such an error are named in brackets. For example, an
				// error E on this column's attribute plus P1 and P2 becomes a red bold E followed
				// by "(P1 name, P2 name)". When no error touches this column, no tooltip is set.
				List<ValidationError> errors = model.performCellValidation(r, columnIndex);
				if (errors.size() > 0)
				{
					boolean cellError = false;
					StringBuilder errString = new StringBuilder();
					errString.append("<html>");

					for (ValidationError e : errors)
					{
						boolean foundError = false;
						List<Integer> affectedColumns = new ArrayList<Integer>();
						for (Property p : e.getProperties())
						{
							if (p.getId().intValue() == PointListEditorColumns.getColumn(columnIndex).getAttributeId())
							{
								foundError = true;
								cellError = true;
							}
							else
							{
								affectedColumns.add(p.getId());
							}
						}

						if (foundError)
						{
							errString.append("<p>");
							errString.append("<b style='color: red;'>");
							errString.append(e.getError());
							errString.append("</b>");

							if (affectedColumns.size() > 0)
							{
								errString.append(" (");
								for (int i = 0; i < affectedColumns.size(); i++)
								{
									if (i != 0)
									{
										errString.append(", ");
									}

									errString.append(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, affectedColumns.get(i).intValue()));

									if (i == affectedColumns.size() - 1)
									{
										errString.append(")");
									}
								}
							}
							errString.append("</p>");
						}
					}

					if (cellError && comp instanceof JComponent)
					{
						comp.setBackground(Color.RED);
						errString.append("</html>");

						((JComponent) comp).setToolTipText(errString.toString());
					}
				}
			}

			return comp;
		}
	}

	/**
	 * Tree column cells hold a `PointListRow`. They are edited as a cloned `StringDataType` that
	 * shows only the last reference segment, so the row's own data type is not touched while
	 * editing. `SetPointDataType` cells always get an editable combo box. All other values use the
	 * base editor.
	 */
	private class PointListDataTypeCellEditor extends DataTypeCellEditor
	{
		public PointListDataTypeCellEditor(DataTypeCellEditorComponentMap componentMap)
		{
			super(componentMap);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object o, boolean isSelected, int row, int column)
		{
			int columnIndex = treeTable.convertColumnIndexToModel(column);

			if (o instanceof PointListRow)
			{
				PointListRow r = (PointListRow) o;
				DataType type = null;
				try
				{
					// If the clone fails, no editor is returned, so the cell cannot be edited.
					type = (DataType) r.getDataTypeForColumn(columnIndex).clone();
				}
				catch (CloneNotSupportedException e)
				{
					return null;
				}

				// process the data type to remove unneeded path elements
				String ref = ((StringDataType) type).getData();
				// For example, "A.B.C" is edited as "C", and "A.B." becomes an empty string. A
				// reference without a dot stays as it is.
				if (ref.contains("."))
				{
					if (ref.endsWith("."))
					{
						((StringDataType) type).setData("");
					}
					else
					{
						String[] tokens = ref.split("\\.");
						((StringDataType) type).setData(tokens[tokens.length - 1]);
					}
				}

				return super.getTableCellEditorComponent(table, type, isSelected, row, column);
			}

			if (o instanceof SetPointDataType)
			{
				SetPointDataType dt = (SetPointDataType) o;

				DataTypeComboBox cmb = new DataTypeComboBox(true);
				cmb.setDataType(dt, true, true);

				return cmb;
			}

			return super.getTableCellEditorComponent(table, o, isSelected, row, column);
		}

		@Override
		public boolean isCellEditable(EventObject eo)
		{
			// After the base check, a mouse click on an enum or object-reference cell starts
			// editing at once, and other cells need a double click. Events that are not mouse
			// events, such as key presses, start editing straight away.
			if (super.isCellEditable(eo))
			{
				if (eo instanceof MouseEvent)
				{
					MouseEvent e = (MouseEvent) eo;
					Point pt = e.getPoint();
					TreeTable table = (TreeTable) e.getSource();

					int row = table.rowAtPoint(pt);
					int column = table.columnAtPoint(pt);

					Object obj = table.getValueAt(row, column);

					// enum and object reference fields start editing on a single click
					if (obj instanceof EnumDataType || obj instanceof ObjRefDataType)
					{
						return true;
					}
					else
					{
						return e.getClickCount() >= 2;
					}
				}
				return true;
			}

			return true;
		}
	}
}
