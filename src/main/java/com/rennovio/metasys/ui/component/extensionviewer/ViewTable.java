/*
 * Table that works together with a ViewTableModel, which it reaches by casting getModel(), so each
 * disabled-row method and the renderer assume the current model implements that interface. The
 * model keeps the set of disabled rows, and prepareRenderer reads it on every cell paint to grey
 * those rows out and apply selection or per-row colors.
 */
package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.metasys.ui.laf.LAFUtilities;

import java.awt.Component;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ViewTable extends JTable {

	private static final Logger logger = LogManager.getLogger(ViewTable.class);

	public void setDisabledRows( Set disabledRows) {
		((ViewTableModel)getModel()).setDisabledRows( disabledRows );
	}

	public void addDisabledRow( Integer row) {
		((ViewTableModel)getModel()).addDisabledRow( row );
	}

	public void removeDisabledRow( Integer row) {
		((ViewTableModel)getModel()).removeDisabledRow( row );
	}

	public void clearDisabledRows() {
		((ViewTableModel)getModel()).clearDisabledRows();
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		try {
			// Row is the view index, boxed to an Integer, so the disabled set must hold Integer
			// values for contains to match.
			Set disabledRows = ((ViewTableModel)getModel()).getDisabledRows();
			Component c = super.prepareRenderer(renderer, row, column);
			if (c instanceof JComponent ) {
				((JComponent)c).setEnabled(!disabledRows.contains( new Integer(row) ));
				((JComponent)c).setOpaque(true);
				if ( isCellSelected(row, column) ) {
					c.setBackground( UIManager.getColor( "JCI.selectionBackground") );
					c.setForeground( UIManager.getColor( "JCI.selectionForeground"));
				} else {
					c.setBackground( LAFUtilities.getTableRowColor(row) );
					c.setForeground( getForeground() );
				}
			}
			return c;
		} catch (RuntimeException e) {
			// Guard the table against runtime errors while rendering
			logger.error("Error preparing renderer.", e);

			// A failing cell shows this placeholder instead of breaking the paint of the whole
			// table.
			return new JLabel("UI ERROR");
		}
	}

	/**
	 * This overload runs only when the argument's static type is ViewTableModel; a call typed as
	 * TableModel goes to JTable.setModel and skips this setup.
	 */
	public void setModel( ViewTableModel model ) {
		model.setRenderers( this );
		setShowGrid( false );
		getTableHeader().setReorderingAllowed( false );
		setCellSelectionEnabled( false );
		setColumnSelectionAllowed( false );
		setRowSelectionAllowed( true );
		super.setModel( (TableModel)model );
	}

	@Override
	public TableModel createDefaultDataModel() {
		return new DefaultViewTableModel();
	}

}
