package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.core.ClassItem;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.domain.util.NMToken;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.ListOfInterface;
import com.rennovio.framework.ui.component.DropComponent;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.ui.component.ClassIdConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This component displays a list of values for a dataType. 
 */
public class ListOfDataTypeField extends JPanel 
implements DataTypeComponent, CellEditorComponent, DropComponent {
	
	/** The logger */
	private static final Logger logger = LogManager.getLogger(ListOfDataTypeField.class);

	// The modify button and the table
	private JButton modifyButton = new JButton();
	private DataTypeCollectionTable table ;
	
	// The list of data type held by this component.
	private ListOfInterface curListOf;

	// The cell editor used when asking the table to stop editing.
	private DataTypeCellEditor curCellEditor;

	/**
	 * The flag is passed straight to the table and decides how it is built.
	 */
	public ListOfDataTypeField(boolean inBoundValueListField) {
		super();	
		table = new DataTypeCollectionTable(inBoundValueListField);
		init();
	}

	//Override the set Background property on JComponent to pass along to the table
	public void setBackground(Color bg) {
		super.setBackground(bg);
		
		if (table != null) {
			table.setBackground(bg);
		}
	}
	
	/**
	 * @see com.rennovio.framework.ui.component.type.DataTypeComponent#getDataType()
	 */
	public DataType getDataType() {
		return curListOf;
	}

	/**
	 * @see com.rennovio.framework.ui.component.type.DataTypeComponent#setDataType(DataType, boolean, boolean)
	 */
	public void setDataType(DataType outList, boolean writable, boolean configurable) {
		curListOf = (ListOfInterface) outList;
		table.setDataType(outList, writable, configurable);
		
		modifyButton.setVisible(DataTypeUtilities.isWritableOrConfigurable(writable, configurable, outList));
	}
	
	/**
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	public void setEnabled(boolean newVal) {
		super.setEnabled(newVal);
		
		table.setEnabled(newVal);
		modifyButton.setEnabled(newVal);
	}

	public void setCellEditor(DataTypeCellEditor editor) {
		curCellEditor = editor;
		table.setCellEditor(editor);
	}
	
	/**
	 * React to the modify button. It will display the ListOfModificationPane. 
	 */
	private void modifyButton_actionPerformed(ActionEvent event) {
		Component c = getParent();
		// Assumes this field sits directly inside a JTable, as when used as a cell editor;
		// elsewhere the cast fails.
		int row = ((JTable)c).getSelectedRow();
		ListOfModificationPane  listOfField = new ListOfModificationPane(curListOf, curCellEditor,row);
		InterfaceUtil.centerWindow(listOfField, JOptionPane.getRootFrame());
		listOfField.setVisible(true);
		
		// this is to update the value but the cell editor may does not 
		//know about changes
		curCellEditor.stopCellEditing();	
	}	

	private void init() {
		// Set the layout for the component
		setLayout(new BorderLayout());
		
		// Add the table to the center of the layout
		add(table, BorderLayout.CENTER);

		// Set the text on the modify button
		modifyButton.setText(LangStringResources.getString("ButtonTextField.dots"));
                modifyButton.addActionListener(new ActionListener() {
                    public void actionPerformed (ActionEvent e){
                        modifyButton_actionPerformed(e);
                    }
                });
                // Change the size of the button.
		modifyButton.setPreferredSize(new Dimension(20, 18));
		
		// Add the button to the east side of the layout
	    add(modifyButton, BorderLayout.EAST);
	}

	public void refresh(){}

	/**
	 * @see com.rennovio.framework.ui.component.DropComponent.acceptDrag
	 */
	public int acceptDrag(java.awt.dnd.DropTargetDragEvent dtde) {
		
		if (table.isEditMode() && 
				dtde.getTransferable().isDataFlavorSupported(new DataFlavor(NavNode[].class, "NavTreePaths"))) {
			// An empty array when extraction fails, so the checks below still run against zero
			// dropped nodes.
			NavNode[] transferData = new NavNode[0];
			try {
				transferData = (NavNode[]) dtde.getTransferable().getTransferData(new DataFlavor(NavNode[].class, "NavTreePaths"));
			} catch (UnsupportedFlavorException e) {
				logger.error("Failed to exract drop transferable",e);
			} catch (IOException e) {
				logger.error("Failed to exract drop transferable",e);
			}
			
			// Refuses the drop when it would exceed the list limit, e.g. limit 5 with 4 entries
			// and 2 dropped nodes.
			if ((curListOf.getLimit() != null) &&
				((curListOf.getDataTypes().length + transferData.length)
						 > curListOf.getLimit().intValue()))
				return DnDConstants.ACTION_NONE;
						
			// Object-reference lists accept only nodes whose class id is in the declared class
			// items; with none declared, any class outside the restricted set is accepted.
			if (NMToken.getType(((ListOfDataType)curListOf).getDomainData()
									.getUniqueProp().getListofProp().getType()) == 
									NMToken.OBJREF) {
				ClassItem classItem[] = ((ListOfDataType)curListOf).getDomainData()
											.getUniqueProp().getListofProp()
											.getUniqueProp().getObjrefProp().getClassItem();
				List<Integer> curListOfClassItems = new ArrayList<Integer>();
				
				for (ClassItem ci : classItem)
					curListOfClassItems.add(ci.getId());
						
				if (curListOfClassItems.size() > 0) {
					for (NavNode navNode : transferData) {
						if (!(curListOfClassItems.contains(navNode.getClassId())))
							return DnDConstants.ACTION_NONE;
					}
				} else {
					for (NavNode navNode2 : transferData) {
						if (ClassIdConstants.RESTRICTED_CLASSIDS.contains(navNode2.getClassId()))
							return DnDConstants.ACTION_NONE;
					}
				}							
			} else {		
				// Other list types only reject nodes of restricted classes.
				for (NavNode navNode : transferData) {
					if (ClassIdConstants.RESTRICTED_CLASSIDS.contains(navNode.getClassId()))
						return DnDConstants.ACTION_NONE;
				}
			}
			
			// LINK is returned because the drop adds references to the nodes rather than moving or
			// copying them.
			return DnDConstants.ACTION_LINK;
		}

		return DnDConstants.ACTION_NONE;
	}

	/**
	 * @see com.rennovio.framework.ui.component.DropComponent.drop
	 */
	public void drop(DropTargetDropEvent dtde)throws UnsupportedFlavorException, IOException,
	InvalidPropertyException {
		NavNode[] transferData = (NavNode[]) dtde.getTransferable().getTransferData(new DataFlavor(NavNode[].class, "NavTreePaths"));
		NMToken type = NMToken.getType(((ListOfDataType)curListOf).getDomainData()
				.getUniqueProp().getListofProp().getType());
				
		Data riskDomainObject = ((ListOfDataType)curListOf).getDomainData();
		ValueList valueList = riskDomainObject.getListof();
		
		// Nodes of a class not in the class items are skipped without error; with no class
		// items declared every dropped node is added, as acceptDrag allows.
		if (type == NMToken.OBJREF) {
			ClassItem classItem[] = ((ListOfDataType)curListOf).getDomainData()
										.getUniqueProp().getListofProp()
										.getUniqueProp().getObjrefProp().getClassItem();

			List<Integer> curListOfClassItems = new ArrayList<Integer>();
			for (ClassItem ci : classItem)
				curListOfClassItems.add(ci.getId());
			
			for (NavNode navNode : transferData) {
				if (curListOfClassItems.isEmpty() || curListOfClassItems.contains(navNode.getClassId())) {
					valueList = DomainObjectUtilities.addElement(valueList,
						   type, new String[] {navNode.getReference(), navNode.getName()});
				}
			}		
		}
		
		if (type == NMToken.ATTRREF) {
			// enter the default attribute id
			for (NavNode navNode : transferData) {
				valueList = DomainObjectUtilities.addElement(valueList,
					   type, new String[] {navNode.getReference(), navNode.getName(), Integer.valueOf(85).toString()});
			}
		}
		
		// List types other than OBJREF, ATTRREF and STRING add nothing, but the list is still
		// marked modified.
		if (type == NMToken.STRING) {
			for (NavNode navNode : transferData) {
				valueList = DomainObjectUtilities.addElement(valueList,
					   type, new String[] {navNode.getReference()});
			}
		}

		// The updated value list is written back and the domain object reset so the data type sees
		// the new entries before the modified flag is raised.
		riskDomainObject.setListof(valueList);
		((ListOfDataType)curListOf).setDomainObject(riskDomainObject, curListOf.getPropMap());
		curListOf.setModified(true);
	}
}
