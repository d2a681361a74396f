/*
 * Edits an attribute reference as two stacked rows: an object-reference field on top, and a label
 * with an AttrRefDataTypeComboBox for the attribute below it. setDataType binds both children to
 * the same AttrRefInterface. When the object part changes, either through the reference field's
 * change listener or through a drag-and-drop of a navigation node, the combo box is rebuilt from
 * that data type so its options match the new object. A drag is accepted only when the reference
 * field accepts it and every dragged node passes a class-id filter. The cell editor is kept in a
 * static field and is shared by every instance.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.AttrRefInterface;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.ui.component.DropComponent;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.ClassIdConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The class which represents AttrRef.
 *
 */
public class AttrRefDataTypeField extends JPanel implements DataTypeComponent, CellEditorComponent, DropComponent
{

	private static final Logger logger = LogManager.getLogger(AttrRefDataTypeField.class);

	private AttrRefDataTypeComboBox attrComboBox;

	protected ObjRefDataTypeComponent objRefField = new ObjRefDataTypeComponent();

	private JLabel attrLabel = new JLabel();

	private JLabel objRefLabel = new JLabel();

	private AttrRefInterface attrRef;

	protected GridBagLayout gridBagLayout1 = new GridBagLayout();

	protected JPanel objPanel = new JPanel();

	private JPanel attrPanel = new JPanel();

	private GridBagLayout gridBagLayout2 = new GridBagLayout();

	protected GridBagLayout gridBagLayout3 = new GridBagLayout();

	/**
	 * Static, so setCellEditor on any instance replaces the editor seen by all instances and
	 * returned by getCellEditor.
	 */
	public static DataTypeCellEditor dtCellEditor;

	public AttrRefDataTypeField(boolean editable)
	{
		super();

		try
		{
			// create the attribute combo box
			attrComboBox = new AttrRefDataTypeComboBox(editable);

			jbInit();
			// When the object reference changes, the combo box reloads its options. The combo box
			// ignores the two false flags; its own editable flag decides which model it builds.
			objRefField.addObjRefChangeListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					attrComboBox.setDataType(attrRef, false, false);

					revalidate();
					repaint();
				}
			});

		}
		catch (Exception ex)
		{
			// A failure during layout or listener setup is only logged, and the panel is left
			// partly built.
			logger.error(ex);
		}

	}

	public DataType getDataType()
	{
		return attrRef;
	}

	public void setDataType(DataType dataType, boolean contentsEditable, boolean visible)
	{


		attrRef = (AttrRefInterface) dataType;

		// Both children share one data type instance, so a change made through one of them is
		// visible to the other.
		objRefField.setDataType(attrRef, contentsEditable, visible);
		attrComboBox.setDataType(attrRef, contentsEditable, visible);

	}

	public void setBackground(Color color)
	{
		super.setBackground(color);
		// The JPanel constructor can call setBackground while the look and feel installs its
		// colours, which happens before this class's field initialisers run, so each child is
		// checked for null.
		if (objRefField != null)
		{
			objRefField.setBackground(color);
		}
		if (attrLabel != null)
		{
			attrLabel.setBackground(color);
		}
		if (objRefLabel != null)
		{
			objRefLabel.setBackground(color);
		}
		if (objPanel != null)
		{
			objPanel.setBackground(color);
		}
		if (attrPanel != null)
		{
			attrPanel.setBackground(color);
		}
	}

	protected void jbInit() throws Exception
	{

		this.setLayout(gridBagLayout1);

		// setting up labels and combo
		attrLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		attrLabel.setLabelFor(attrComboBox);
		attrLabel.setText(LangStringResources.getString("attrref.attr"));
		objRefLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		objRefLabel.setLabelFor(objRefField);
		objRefLabel.setText(LangStringResources.getString("attrref.object"));

		// setting up the object reference field

		objRefField.setDoubleBuffered(false);
		objRefField.setOpaque(false);
		objRefField.setToolTipText("");

		attrPanel.setLayout(gridBagLayout2);
		objPanel.setLayout(gridBagLayout3);

		objPanel.add(objRefField, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		attrPanel.add(attrLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		attrPanel.add(attrComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		this.add(objPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(attrPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Runs after the children are added, so the override passes the colour to the panels,
		// labels and reference field.
		setBackground(UIManager.getColor("JCI.unmodifiedBackground"));

	}

	/**
	 * This method is not used in this class.
	 */
	public void refresh()
	{
		return;
	}

	public String getToolTipText(MouseEvent event)
	{
		// Checks, in order, the reference field, the attribute combo box, and then the data type's
		// object reference when the data type is an ObjRefDataType; otherwise there is no tooltip.
		if (objRefField.contains(event.getPoint()))
		{
			return objRefField.getToolTipText(event);
		}
		else if (attrComboBox.contains(event.getPoint()))
		{
			return attrComboBox.getSelectedItem().toString();
		}
		else if (getDataType() instanceof ObjRefDataType && ((ObjRefDataType) getDataType()).getObjRef() != null)
		{
			return ((ObjRefDataType) getDataType()).getObjRef().getReference();
		}
		else
		{
			return null;
		}
	}

	/** {@inheritDoc} - See parent class method for details */
	public void setCellEditor(DataTypeCellEditor dtCellEditor)
	{
		AttrRefDataTypeField.dtCellEditor = dtCellEditor;
	}

	public static DataTypeCellEditor getCellEditor()
	{
		return dtCellEditor;
	}

	public int acceptDrag(DropTargetDragEvent dtde)
	{
		// verifying object reference field
		int accept = objRefField.acceptDrag(dtde);
		// Only a drag that the reference field already accepts is examined further.
		if (accept != DnDConstants.ACTION_NONE)
		{
			if (dtde.getTransferable().isDataFlavorSupported(new DataFlavor(NavNode[].class, "NavTreePaths")))
			{
				// If extracting the nodes fails, this empty array remains, so neither check below
				// rejects anything and the drag is reported as a link.
				NavNode[] nodes = new NavNode[0];
				try
				{
					nodes = (NavNode[]) dtde.getTransferable().getTransferData(new DataFlavor(NavNode[].class, "NavTreePaths"));

				}
				catch (UnsupportedFlavorException ufe)
				{
					logger.error("Failed to exract drop transferable", ufe);
				}
				catch (IOException ioe)
				{
					logger.error("Failed to exract drop transferable", ioe);
				}

				ArrayList<?> filteredClasses = attrRef.getFilteredClassIds();
				// A non-empty filter from the data type takes priority and every dragged node must
				// have a listed class id; for example, a filter of {A, B} with nodes of classes A
				// and C rejects the drag.
				if(filteredClasses != null && filteredClasses.size() > 0)
				{
					//validate only filtered devices
					for(NavNode node : nodes)
					{
						if(!filteredClasses.contains(node.getClassId()))
							return DnDConstants.ACTION_NONE;
					}
				}
				else  // Hard coded filters
				{
					// With no filter, the drag is rejected if any node has a class id in the fixed
					// restricted set.
					for (NavNode node : nodes)
					{
						if(ClassIdConstants.RESTRICTED_CLASSIDS.contains(node.getClassId()))
							return DnDConstants.ACTION_NONE;
					}
				}

				return DnDConstants.ACTION_LINK;
			}
		}
		return DnDConstants.ACTION_NONE;
	}

	public void drop(DropTargetDropEvent dtde) throws UnsupportedFlavorException, IOException, InvalidPropertyException
	{
		// Only the first dropped node becomes the new object, and the combo box is then rebuilt
		// for that object's attributes.
		NavNode[] node = (NavNode[]) dtde.getTransferable().getTransferData(new DataFlavor(NavNode[].class, "NavTreePaths"));
		attrRef.setObjRef(node[0]);

		attrComboBox.setDataType(attrRef, false, false);

		revalidate();
		repaint();
	}
}
