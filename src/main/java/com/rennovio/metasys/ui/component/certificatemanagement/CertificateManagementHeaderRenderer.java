/*
 * Draws table headers through the wrapped original renderer and turns the selection column's
 * header into a check-box icon. Which column that is depends on the panel type: 1 for the list
 * panel, 2 for the tree panel, SELECTED_COLUMN for the CSR panel. Rendering that column also
 * registers this object as a mouse listener on the header and stores the column. A mouse press
 * followed by a click on that column calls doClick on the hidden JCheckBox, which notifies the
 * ItemListener given at construction. The header is then repainted so the icon shows the new
 * state.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.framework.image.IconResources;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class CertificateManagementHeaderRenderer extends DefaultTableCellRenderer 
	implements MouseListener 
{
	/**
	 * View index of the selection column. It is set only when that header is rendered, and is 0
	 * until then.
	 */
	protected int column;
	/**
	 * Set by a press and cleared by the click that follows, so a click only counts after a
	 * matching press.
	 */
	protected boolean mousePressed = false;
	private TableCellRenderer originalRenderer;
	private JPanel view;
	/**
	 * Not added to the header; its selected state picks which icon is drawn, and its ItemListener
	 * receives each toggle.
	 */
	private JCheckBox component; //CheckBox as header component
	
	public CertificateManagementHeaderRenderer(JPanel v, TableCellRenderer tableCellRenderer, ItemListener list) 
	{
		originalRenderer = tableCellRenderer;
		view = v;
		component = new JCheckBox("", false);
		if (list != null)
			component.addItemListener(list);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		// The original renderer must return a JLabel, or this cast throws.
		JLabel aRendererComp = (JLabel) originalRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		boolean isSelCol = false;
		
		if(view instanceof CertificateManagementListPanel)
		{
			if (column == 1)
				isSelCol = true;
		}
		else if (view instanceof CertificateManagementTreePanel)
		{
			if (column == 2)
				isSelCol = true;
		}
		else if (view instanceof CertificateManagementCSRPanel)
		{
			if (column == CertificateManagementCSRTableModel.SELECTED_COLUMN)
				isSelCol = true;
		}
		
		if (isSelCol) 
		{
		    // Runs on every header repaint, so any earlier registration of this listener is
		    // removed before it is added to the header again.
		    table.getTableHeader().removeMouseListener(this);
		    table.getTableHeader().addMouseListener(this);
		    // The renderer receives view column indexes, so the stored value is compared with the
		    // view column under the mouse.
		    setColumn(column);
		    
			if (component.isSelected())
			{
				aRendererComp.setIcon(IconResources.getIcon("certificatemanagement.icon.checkboxselected"));
			} 
			else
			{
				aRendererComp.setIcon(IconResources.getIcon("certificatemanagement.icon.checkbox"));
			}
			// The title text is dropped so only the check-box icon shows.
			aRendererComp.setText("");
			component.setVerticalAlignment(SwingConstants.CENTER);
			component.setHorizontalAlignment(SwingConstants.CENTER);
		}
		// Applies to every header, not only the selection column.
		aRendererComp.setVerticalAlignment(SwingConstants.CENTER);
		aRendererComp.setHorizontalAlignment(SwingConstants.CENTER);
		return aRendererComp;
	}

	protected void setColumn(int column)
	{
		this.column = column;
	}

	public int getColumn()
	{
		return column;
	}

	public JCheckBox getComponent()
	{
		return component;
	}

	protected void handleClickEvent(MouseEvent e) 
	{
		if (mousePressed) 
		{
		    mousePressed = false;
		    JTableHeader header = (JTableHeader) e.getSource();
		    JTable tableView = header.getTable();
		    TableColumnModel columnModel = tableView.getColumnModel();
		    // getColumnIndexAtX returns -1 outside all columns, and converting -1 gives -1 as
		    // well, so such clicks are ignored.
		    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
		    int column = tableView.convertColumnIndexToModel(viewColumn);
			
			if (viewColumn == this.column && column != -1)
			{
				// doClick flips the check box's selected state, which fires its ItemListener and
				// changes the icon drawn on the next repaint.
				component.doClick();
			}
		}
	}

	public void mouseClicked(MouseEvent e) 
	{
		// Repainting after handling re-runs getTableCellRendererComponent, so the icon picks up
		// the new selected state.
		handleClickEvent(e);
		((JTableHeader)e.getSource()).repaint();
	}

	public void mousePressed(MouseEvent e) 
	{
		mousePressed = true;
	}

	/**
	 * The other MouseListener callbacks are not needed and do nothing.
	 */
	public void mouseReleased(MouseEvent e) {}
	
	public void mouseEntered(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}
}
