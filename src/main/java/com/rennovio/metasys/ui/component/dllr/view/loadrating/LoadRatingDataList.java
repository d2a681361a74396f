package com.rennovio.metasys.ui.component.dllr.view.loadrating;

import com.rennovio.framework.type.DataType;

import java.util.List;

/**
 * The abstract interface between the data lists and the load rating VOs used
 * by the data table and the tabular footprint calculation code to obtain 
 * the data required for calculations in either mode.
 *
 */
public interface LoadRatingDataList {
  /**
   * Get the number of elements in the list.
   * @return the number of elements.
   */
  public int size();
  /**
   * Register a listener for events indicating the data list has been changed.
   * @param listener - the new listener.
   */
  public void addChangeListener(LoadRatingDataListChangeListener listener);
  /**
   * Unregister a listener for events indicating the data list has been changed.
   * @param listener - the listener to remove.
   */
  public void removeChangeListener(LoadRatingDataListChangeListener listener);
  /**
   * Obtain the energy savings units for this list.  Used in the footprint.
   * @return units string, may be empty.
   */
  public String getEnergySavingsUnits();
  /**
   * Obtain the shedFrom units for this list.  Used in the footprint.
   * @return units string, may be empty.
   */
  public String getShedFromUnits();
  /**
   * Get the energy savings values in the current order.
   * @return - a list of floating point values to be used directly when performing the actual calculations.
   */
  public List<Float> getEnergySavings();
  /**
   * Get the shed from values in the current order.
   * @return - a list of floating point values to be used directly when performing 
   * the footprint calculations.
   */
  public List<Float> getAnalogShedFromValues();
  /**
   * Get the analog shed to value.
   * @return - the single float value to be used directly when performing 
   * the footprint calculations, only available, and required for analog types of load ratings.
   */
  public Float getAnalogShedToValue();
  /**
   * Get the list of energy savings data types.
   * @return - the list in the current order.
   */
  public List<DataType> getEnergySavingsDataTypes();
  /**
   * Get the list of shed from data types, only applicable for discrete types of lists.
   * @return - the list in the current order.
   */
  public List<DataType> getShedFromDataTypes();
  /**
   * Get the energy savings data type for the specified index.
   * @param currentRecord - the index into the current list, not the model index.
   * @return - the data type for the specified index.
   */
  public DataType getEnergySavingsDataTypeAt(final int currentRecord);
  /**
   * Get the shed from data type for the specified index.
   * @param currentRecord - the index into the current list, not the model index.
   * @return the data type for the specified index.
   */
  public DataType getShedFromDataTypeAt(final int currentRecord);
  /**
   * Get the shed to data type for analog types of lists.
   * @return - the data type for use with the analog shed to value.
   */
  public DataType getShedToDataType();
  /**
   * Get the underlying object type for this list.
   * @return - the underlying object type that describes the type of this list.
   */
  public LoadRatingType getType();
  /**
   * Add a new row to this list at the specified index.  If the row cannot be added 
   * the implementation should throw an exception.
   * @param index - the index into the list to add this row.
   */
  public void addNewRowAt(final int index);
  /**
   * Remove the row from this list at the specified index.  If the row cannot be removed 
   * the implementation should throw an exception or log an error for the issue.
   * @param index - the index into the list to be removed.
   */
  public void removeRowAt(final int index);
  /**
   * Move some index in the list higher in the list.  If the index cannot be moved
   * higher in the list the implementation should throw an exception or log an error for the issue.
   * @param index - the index in the list to move.
   * @return - the index of the new location.
   */
  public int moveIndexUp(final int index);
  /**
   * Move some index in the list lower in the list.  If the index cannot be moved
   * lower in the list the implementation should throw an exception or log an error for the issue.
   * @param index - the index in the list to move.
   * @return - the index of the new location.
   */
  public int moveIndexDown(final int index);
  /**
   * Get the maximum number of ratings.  Used by some lists.  If the number of ratings is set 
   * to this maximum, some implementations may be prevented from adding more records for a particular load rating type.
   * @return - the maximum number of ratings.
   */
  public Integer getMaxRatings();
  /**
   * Create a copy of this data list.  Makes a backup copy of this data list.  Must be an exact copy
   * that matches the original when .equals() is invoked.
   * @return - a copy of this data list.  
   */
  public LoadRatingDataList createCopy();
  /**
   * Update this data list with the values from another implementation.  The values are updated 
   * from another instance of the same type.
   * @param copy - the replacement data list.
   */
  public void updateData(final LoadRatingDataList copy);
  /**
   * Compares this object with another instance to determine whether or not a copy was done earlier that has changed since the last update.
   * @param copy - the instance to check for difference.
   * @return - boolean indicating whether or not difference are present.
   */
  boolean hasBeenUpdatedWith(final LoadRatingDataList copy);
  /**
   * If this load rating data list can have its data presented in a sorted order in the energy savings column, then this method will 
   * perform the sort.
   */
  void sortEnergySavings();
}
