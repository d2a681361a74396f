package com.rennovio.metasys.ui.component.alarm.msext.view;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.AlarmValuesValidationDataProvider;

import java.util.List;

import javax.swing.event.ChangeListener;

/**
 * A list of alarm values, each with a state, a text and a priority.
 * 
 */
public interface AlarmValuesList {

  /**
   * @return int The number of elements in the data structure.
   */
  public int size();

  /**
   * @post listener added if not already there
   * 
   * @invariant structure does not change
   * 
   * @param l
   *          the listener to add
   */
  public void addChangeListener(AlarmValuesListChangeListener l);

  /**
   * @post listener not in listener list
   * 
   * @invariant structure does not change
   * 
   * @param l
   *          the listener to remove
   */
  public void removeChangeListener(AlarmValuesListChangeListener l);

  /**
   * @return List: a list of state values of type Strings
   */
  public List<String> getStates();

  /**
   * @return List: a list of text values of type Strings
   */
  public List<String> getTexts();

  /**
   * @return List: a list of priority values of type Integers
   */
  public List<Integer> getPriorities();

  /**
   * @return List: a list of state values of type DataTypes
   */
  public List<DataType> getStateDataTypes();

  /**
   * @return List: a list of text values of type DataTypes
   */
  public List<DataType> getTextDataTypes();

  /**
   * @return List: a list of priority values of type DataTypes
   */
  public List<DataType> getPriorityDataTypes();

  /**
   * Gets the state data type object at the specified row index.
   * 
   * @param rowIndex
   *          The row index to retrieve data from
   * @return DataType A data type
   */
  public DataType getStateDataTypeAt(int rowIndex);

  /**
   * @param stateMapIndex
   * @return DataType
   */
  public DataType getTextDataTypeAt(int stateMapIndex);

  /**
   * @param stateMapIndex
   * @return DataType
   */
  public DataType getPriorityDataTypeAt(int stateMapIndex);

  /**
   * Add a new unassigned state at the specified row index.
   * 
   * @param rowIndex
   *          The row index to insert state.
   */
  public void addNewRowAt(int rowIndex);

  /**
   * Remove the row at index.
   * 
   * @param rowIndex
   */
  public void removeRowAt(int rowIndex);

  /**
   * @param index
   *          the index to move up
   * @return int the new index
   */
  public int moveIndexUp(int index);

  /**
   * @param index
   *          the index to move down
   * @return int the new index
   */
  public int moveIndexDown(int index);

  /**
   * Creates a copy of this object.
   * 
   * @param newAlarmValuesValidationDataProvider
   *          The AlarmValuesValidationDataProvider to use
   * @return AlarmValuesList
   */
  public AlarmValuesList createCopy(
      AlarmValuesValidationDataProvider newAlarmValuesValidationDataProvider);

  /**
   * Updates this with the data of the passed list.
   */
  public void updateData(AlarmValuesList rhs);

  /**
   * @param rhs
   * @return boolean
   */
  public boolean hasBeenUpdatedWith(AlarmValuesList rhs);

  /**
   * @return int
   */
  public int getMaximumStates();

  /**
   * @param maximum
   */
  public void setMaximumStates(int maximum);

  /**
   * @return boolean isValid
   */
  public boolean isValid();

  /**
   * Provides the data used to check the values; createCopy takes its own provider for the same
   * purpose.
   */
  public void setAlarmValuesValidationDataProvider(
      AlarmValuesValidationDataProvider dataProvider);

  /**
   * Receives changes to the values' data types, separately from the list change listeners.
   */
  public void setValuesDataTypeChangeListener(ChangeListener l);

  public void setParentReference(FullyQualifiedReference parent);
}
