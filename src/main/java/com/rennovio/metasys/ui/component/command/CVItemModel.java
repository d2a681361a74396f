/*
 * Table model for one command entry in a command view. It adds change listeners, the wrapped
 * command, a selected flag, validation through invalid field names and isCommandValid, default
 * renderer and editor maps, and a factory for its CommandItemView.
 */
package com.rennovio.metasys.ui.component.command;

import com.rennovio.domain.command.Command;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;

import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

/**
 * Command view item model.
 */
public interface CVItemModel extends TableModel
{
	void addChangeListener(ChangeListener listener);
	void removeChangeListener(ChangeListener  listener);
	
	Command getCommand();	
	void setCommand(Command command);
	boolean isSelected();
	void setSelected(boolean select);
	String[] getInvalidFieldNames();
    DataTypeCellRendererComponentMap getDefaultDTCRCMap();
	DataTypeCellEditorComponentMap getDefaultDTCECMap();
	CommandItemView createView();	
	boolean isCommandValid();
}
