package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

/**
 * Provide information about the results of an RAC merge operations.
 */
public class RacMergeResult extends AbstractBusinessObject
{
    /**
     * Stored as a primitive, so an unset value reads back as 0 and means "not changed".
     */
    private int archiveChanged;
    private Collection<RoomScheduleErrorGroup> errorGroups;
    private String note;
    
    /**
     * @return int 1 if the archive was changed or 0 if not
     */
	public Integer getArchiveChanged()
	{
		// Autoboxed, so this never returns null even when the setter was never called.
		return archiveChanged;
	}
	
	/**
	 * @param flag 1 if the archive was changed or 0 if not
	 */
	public void setArchiveChanged(Integer flag)
	{
		// Unboxes the argument, so passing null throws a NullPointerException.
		this.archiveChanged = flag.intValue();
	}
	
	/**
	 * Set the collection of controller error groups added during the merge
	 * operation.
	 * @param errorGroups collection of {@link RoomScheduleErrorGroup}s
	 */
	public void setErrorGroups(Collection<RoomScheduleErrorGroup> errorGroups)
	{
		this.errorGroups = errorGroups;
	}
	
	/**
	 * Get the collection of controller error groups added during the merge
	 * operation.
	 * @return errorGroups collection of {@link RoomScheduleErrorGroup}s
	 */
	public Collection<RoomScheduleErrorGroup> getErrorGroups()
	{
		return errorGroups;
	}
	
	/**
	 * True if the archived changed during the merge.
	 * @return boolean true or false
	 */
	public boolean archiveChanged()
	{
		// Only the exact value 1 counts as changed; any other number, such as 2, reads as false.
		return this.archiveChanged == 1 ? true : false;
	}
	
	/**
	 * @param note note containing possible errors or warnings from the merge
	 */
	public void setNote(String note)
	{
		this.note = note;
	}
	
	/**
	 * @return String containing warnings from the merge operation that could
	 * not be classified.
	 */
	public String getNote()
	{
		return this.note;
	}
}
