/*
 * Contract that ViewTable relies on: the model installs its own renderers on a table and keeps the
 * set of disabled row indexes.
 */
package com.rennovio.metasys.ui.component.extensionviewer;

import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public interface ViewTableModel extends TableModel {

	void setRenderers( JTable table );

	void setDisabledRows( Set disabledRows );

	void addDisabledRow( Integer row );

	void removeDisabledRow( Integer row );

	void clearDisabledRows();

	Set getDisabledRows();
	
	boolean prepareForDelete();

}
