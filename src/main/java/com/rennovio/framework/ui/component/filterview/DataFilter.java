/*
 * Carries the criteria of one audit or event query. Each criterion field stays null unless set,
 * and ApplyAction fills only those the user selected. Paging defaults to page 1 with a page size
 * of 1000. On construction it loads the authorized category names and ids for category type 8 into
 * a map, which setUserSelectedCategories uses to turn selected names into ids.
 */
package com.rennovio.framework.ui.component.filterview;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.metasys.ui.component.filedlg.filetree.FileTreeUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DataFilter {
    /**
     * Unlike the criteria below it starts as false rather than null; ApplyAction sets it on every
     * apply.
     */
    private Boolean customFilterConfigured = false;
    private BACnetDate dateAfter = null;
    private BACnetTime timeAfter = null;
    private BACnetDate dateBefore = null;
    private BACnetTime timeBefore = null;
    private ArrayList<String> users = null;
    
    /* If an object is NULL, it was not set for
     * inclusion in the filter.
     * */
    
    private ArrayList<Integer> classLevels = null;
    private ArrayList<Integer> actionTypes = null;
    private ArrayList<Integer> originApps = null;
    private ArrayList<Integer> alarmTypes = null;
    /**
     * ApplyAction never sets this field, so it stays null unless other callers set it.
     */
    private ArrayList<Integer> itemCategory = null;
    private ArrayList<Integer> userSelectedCategories = null;
    private Boolean discarded = null;
    private Integer minPriority = null;
    private Integer maxPriority = null;
    private Boolean ackRequired = null;
    private Boolean acknowledged = null;
    /**
     * ApplyAction never sets this field either.
     */
    private Boolean completed = null;
    
    /**
     * Paging starts at page 1 with a page size of 1000 until the setters change it.
     */
    private Integer pageNo = 1;
    private Integer pageSize = 1000;
    /**
     * Held as a String, unlike the int viewer id in BaseFilterAction.
     */
    private String viewerId = null;
    private String uri = null;
    private Integer taskId = null;
    
    /**
     * Filled once in the constructor; keys are category names and values their ids.
     */
    private Hashtable<String, Integer> categoriesMap = new Hashtable<String, Integer>();
    
	public DataFilter() {
		 // maps the authorized category names of category type 8 to their ids
		 List<Integer> categories = FileTreeUtil.getAuthorizedCategoryIds(8);
		 // The id and name lists are paired by position, so name i maps to id i; for example,
		 // names [A, B] with ids [5, 9] give {A=5, B=9}. An id list shorter than the name list
		 // throws IndexOutOfBoundsException, extra ids are ignored, a duplicate name keeps the
		 // later id, and a null name or id makes Hashtable throw NullPointerException.
		 List<String> categoryNames = FileTreeUtil.getAuthorizedCategoryNames(8);
		 
		 for(int i = 0; i < categoryNames.size(); i++) {
			 categoriesMap.put(categoryNames.get(i), categories.get(i));
		 }
	}
    
    public Boolean getAcknowledged() {
        return acknowledged;
    }
	
    public Integer getPageNo() {
		return pageNo;
	}
	
    public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}
	
    public Integer getPageSize() {
		return pageSize;
	}
	
    public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	
    public String getUri() {
		return uri;
	}
	
    public void setUri(String uri) {
		this.uri = uri;
	}
	
    public String getViewerId() {
		return viewerId;
	}
	
    public void setViewerId(String viewerId) {
		this.viewerId = viewerId;
	}
	
    public void setAcknowledged(Boolean acknowledged) {
        this.acknowledged = acknowledged;
    }
    
    public Boolean getAckRequired() {
        return ackRequired;
    }
    public void setAckRequired(Boolean ackRequired) {
        this.ackRequired = ackRequired;
    }
    public Boolean getCompleted() {
        return completed;
    }
    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }
    public Integer getMaxPriority() {
        return maxPriority;
    }
    /**
     * No check that the minimum is not above the maximum is made here or in the setter below.
     */
    public void setMaxPriority(Integer maxPriority) {
        this.maxPriority = maxPriority;
    }
    public Integer getMinPriority() {
        return minPriority;
    }
    public void setMinPriority(Integer minPriority) {
        this.minPriority = minPriority;
    }
    public ArrayList<Integer> getActionTypes() {
        return actionTypes;
    }
    /**
     * The list reference is stored as given, so later changes to the caller's list show up in this
     * filter.
     */
    public void setActionTypes(ArrayList<Integer> actionTypes) {
        this.actionTypes = actionTypes;
    }
    public ArrayList<Integer> getOriginApps() {
        return originApps;
    }
    public void setOriginApps(ArrayList<Integer> originApps) {
        this.originApps = originApps;
    }
    public ArrayList<Integer> getClassLevels() {
        return classLevels;
    }
    public void setClassLevels(ArrayList<Integer> classLevels) {
        this.classLevels = classLevels;
    }
    /**
     * Date and time are held separately; ApplyAction fills both from one value string.
     */
    public BACnetDate getDateAfter() {
        return dateAfter;
    }
    public BACnetTime getTimeAfter() {
        return timeAfter;
    }
    public void setDateAfter(BACnetDate dateAfter) {
        this.dateAfter = dateAfter;
    }
    public void setTimeAfter(BACnetTime timeAfter) {
        this.timeAfter = timeAfter;
    }
    public BACnetDate getDateBefore() {
        return dateBefore;
    }
    public BACnetTime getTimeBefore() {
        return timeBefore;
    }
    public void setDateBefore(BACnetDate dateBefore) {
        this.dateBefore = dateBefore;
    }
    public void setTimeBefore(BACnetTime timeBefore) {
        this.timeBefore = timeBefore;
    }
    public Boolean getDiscarded() {
        return discarded;
    }
    public void setDiscarded(Boolean discarded) {
        this.discarded = discarded;
    }
    public ArrayList<String> getUsers() {
        return users;
    }
    public void setUsers(ArrayList<String> users) {
        this.users = users;
    }
    /**
     * Returns the Boolean object; unboxing it in a condition throws NullPointerException if null
     * was passed to the setter.
     */
    public Boolean isCustomFilterConfigured() {
        return customFilterConfigured;
    }
    public void setCustomFilterConfigured(Boolean customFilterConfigured) {
        this.customFilterConfigured = customFilterConfigured;
    }
	public ArrayList<Integer> getItemCategory() {
		return itemCategory;
	}
	public void setItemCategory(ArrayList<Integer> itemCategory) {
		this.itemCategory = itemCategory;
	}

	public ArrayList<Integer> getAlarmTypes() {
		return alarmTypes;
	}

	public void setAlarmTypes(ArrayList<Integer> alarmTypes) {
		this.alarmTypes = alarmTypes;
	}

	public ArrayList<Integer> getUserSelectedCategories() {
		return userSelectedCategories;
	}

	/**
	 * @param userSelectedCategories the names of the selected categories; unknown names are skipped
	 */
	public void setUserSelectedCategories(ArrayList<String> userSelectedCategories) {
		// Unlike the other setters this converts rather than stores: each name is looked up in
		// categoriesMap, unknown names are dropped and order is kept. Example: with the map {A=3,
		// B=7}, the input [B, C] yields [7]. A null list throws NullPointerException at size(),
		// and an empty list gives an empty rather than null list, so the criterion still counts as
		// set.
		ArrayList<Integer> categories  = new ArrayList<Integer>();
		
		for(int i = 0; i < userSelectedCategories.size(); i++) {
			Integer id = categoriesMap.get(userSelectedCategories.get(i));
			if(id != null) {
				categories.add(id);
			}
		}
		
		this.userSelectedCategories = categories;
	}
	
	/**
	 * @return the taskId
	 */
	public Integer getTaskId() {
		// ApplyAction never sets the task id, so it stays null unless other callers set it.
		return taskId;
	}

	/**
	 * @param taskId the taskId to set
	 */
	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}
}
