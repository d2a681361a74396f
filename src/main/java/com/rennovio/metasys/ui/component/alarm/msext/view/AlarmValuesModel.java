/*
 * Declares the model behind an alarm values editor: the normal state, whether a command reference
 * is defined, the maximum number of states and read-only mode, plus the Swing table and selection
 * models that show the rows. Row operations add and delete rows, and the two move operations
 * return an int. Modification queries, acceptChanges and canRollback cover the edited state.
 * Because it extends AlarmValuesValidationDataProvider, a model can be passed to
 * AlarmValuesListImpl as the provider its state validator consults.
 */
package com.rennovio.metasys.ui.component.alarm.msext.view;

import com.rennovio.domain.type.DataTypeAccess;
import com.rennovio.framework.ui.component.type.AlarmValuesValidationDataProvider;

import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public interface AlarmValuesModel extends AlarmValuesValidationDataProvider {

    public void setNormalState(String normalState);

    public String getNormalState();

    public void setCommandReferenceDefined(boolean commandReferenceDefined);

    public boolean isCommandReferenceDefined();

    public int getMaximumStates();

    public void setMaximumStates(int maximumStates);

    public List<String> getStates();

    public boolean isReadOnly();

    public void setReadOnly(boolean readonly);

    public TableModel getAlarmValuesTableModel();

    public ListSelectionModel getAlarmValuesSelectionModel();

    public void addRowAt(int row);

    public void deleteRow(int row);

    public int moveRowUp(int row);

    public int moveRowDown(int row);

    public boolean isAlarmValuesRowModified(int row);

    public boolean isModified();

    public boolean isChangesAccepted();

    public int[] getSelectedRows();

    public void setSelectedRows(int[] rows);

    public void setSelectedRows(int rows);

    public void removeSelectionAt(int i);

    public void clearSelections();

    public void setData(AlarmValuesList alarmValuesList);

    public void acceptChanges();

    public int getStateColumnIndex();

    public int getPriorityColumnIndex();

    public int getModifiedIconColumnIndex();

    public void setDataTypeAccess(DataTypeAccess propertyWritability);

    public boolean canRollback();

}
