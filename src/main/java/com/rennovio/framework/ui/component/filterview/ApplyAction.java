/*
 * Turns the criteria selected in the data filter model into a DataFilter and hands it to the audit
 * or event viewer's table model. actionPerformed builds a fresh filter on each apply and switches
 * on each criterion's numeric key to convert its comma-separated value string into dates,
 * booleans, integers or dictionary ids. setAndInvokeFilter then picks the table model by viewer id
 * and passes the filter to FilterUtils. It reads the typed controller field that the constructor
 * chose, so the controller handed in must match the viewer id.
 */
package com.rennovio.framework.ui.component.filterview;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.audit.AbstractEventAndAuditTableModel;
import com.rennovio.metasys.ui.component.audit.AuditViewerController;
import com.rennovio.metasys.ui.component.audit.EventViewerController;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class ApplyAction extends BaseFilterAction {
    
    
	/**
	 * The constructor.
	 * 
	 * @param aViewId viewerId (1 = audit viewer, 2 = event viewer)
	 * @param acontroller controller
	 * @param dm data filter model
	 */
    public ApplyAction(int aViewId, Object acontroller, DataFilterModel dm) {
        // The base class keeps the controller untyped; the branch below also stores a typed
        // reference in this class's own field, and a controller of the wrong type throws
        // ClassCastException. Field initializers run after super() and before this body, so the
        // null initializers further down do not overwrite these assignments.
        super(aViewId, acontroller, dm);
        if(aViewId == 1) {
            auditController = (AuditViewerController)acontroller;
        }
        else if (aViewId == 2) {
            eventController = (EventViewerController) acontroller;
        }
    }
    
    /**
     * Only one of these two is ever set; for a viewer id other than 1 or 2 both stay null.
     */
    private AuditViewerController auditController = null;
    private EventViewerController eventController = null;
    /**
     * Re-read from the model on every apply, so it reflects the selection at the moment of the
     * click.
     */
    private Vector<FilterCriteria> selectedList = null;
    private FilterUtils filterUtils = new FilterUtils();

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        // Any other action command is ignored, so the event source must use the localized apply
        // label as its command.
        if(event.getActionCommand().equals(LangStringResources.getString("datafilter.label.apply"))) {
            // A new filter per apply means criteria no longer selected stay null and so drop out
            // of the query.
            DataFilter filter = new DataFilter();
            selectedList = this.getDataFilterModel().getSelectedList();
            // Without an attached view the filter is marked as not custom-configured.
            if(this.getDataFilterView() != null) {
                filter.setCustomFilterConfigured(this.getDataFilterView().isCustomFilterConfigured());
            } else {
                filter.setCustomFilterConfigured(false);
            }
 
            // for filter with multiple selection or multiple value input,
            // "," is the separator
            FilterCriteriaImpl criteria = null;
            // Elements are treated as FilterCriteriaImpl through a raw cast; an element of another
            // FilterCriteria type throws ClassCastException when assigned.
            for (Iterator<FilterCriteriaImpl> it = (Iterator<FilterCriteriaImpl>)(Iterator)selectedList.iterator(); it.hasNext(); ) {
                criteria = it.next();
                // Keys with no case here are skipped without error. If two selected criteria share
                // a key, the later one overwrites the earlier setting.
                switch(criteria.getNameKey()) {
                    case 1: // date after
                        // Date and time both come from the same value string, so that string must
                        // carry both parts.
                        filter.setDateAfter(filterUtils.convertToBACnetDate(criteria.getValueString()));
                        filter.setTimeAfter(filterUtils.convertToBACnetTime(criteria.getValueString()));
                        break;
                    case 2: // date before
                        filter.setDateBefore(filterUtils.convertToBACnetDate(criteria.getValueString()));
                        filter.setTimeBefore(filterUtils.convertToBACnetTime(criteria.getValueString()));
                        break;
                    case 3: // user
                        // Users stay as names; unlike the cases below, no id lookup is done.
                        filter.setUsers(filterUtils.convertToString(criteria.getValueString(), ","));
                        break;
                        
                    case 4: // class level
                    		/*what is stored in filterCriteriaImpl is already name. 
                    		* The Id is got from name here
                    		*/
                    		ArrayList<String> classLevelList = filterUtils.convertToString(criteria.getValueString(), ",");
                    		// Each name is turned into an id through dictionary 568 in the order
                    		// of the value string, and the new list replaces any earlier class
                    		// levels.
                    		ArrayList<Integer> classLevelIdList = new ArrayList<Integer>();
                    		for(int i=0;i< classLevelList.size();i++){
                    			
                    			String className = classLevelList.get(i);
                    			int classId = DictionaryUtil.getId(568,className);
                    			classLevelIdList.add(new  Integer(classId));
                    		}
                    		filter.setClassLevels(classLevelIdList);
         	            		
                        break;
                    case 5: // action type
	                    /*what is stored in filterCriteriaImpl is already name. 
	                    * The Id is got from name here
	                    */
                		ArrayList<String>  actionTypeList = filterUtils.convertToString(criteria.getValueString(), ",");
                		ArrayList<Integer> actionTypeIdList = new ArrayList<Integer>();
                		for(int i=0;i< actionTypeList.size();i++){
                			
                			String className = actionTypeList.get(i);
                			// Same name-to-id conversion as for class level, but with dictionary
                			// 577.
                			int classId = DictionaryUtil.getId(577,className);
                			actionTypeIdList.add(new  Integer(classId));
                		}
                		filter.setActionTypes(actionTypeIdList);
        	            		
                        break;
                    case 6: // discarded
                        filter.setDiscarded(getBooleanFromString(criteria.getValueString()));
                        break;
                    case 7: // priority range "min,max"
                        String valString = criteria.getValueString();
                        // Example: for "10,200" the comma is at index 2, so min is "10" and max is
                        // the text from index 3, "200". Without a comma indexOf returns -1 and
                        // substring(0, -1) throws StringIndexOutOfBoundsException; a non-numeric
                        // part throws NumberFormatException.
                        filter.setMinPriority(new Integer(valString.substring(0, valString.indexOf(","))));
                        filter.setMaxPriority(new Integer(valString.substring(valString.indexOf(",")+1, valString.length())));
                        
                        break;
                    case 8: // alarm type
	            		ArrayList<String> alarmTypeList = filterUtils.convertToString(criteria.getValueString(), ",");
	            		ArrayList<Integer> alarmTypeIdList = new ArrayList<Integer>();
	            		for(int i=0;i< alarmTypeList.size();i++){
	            			String typeName = alarmTypeList.get(i);
	            			// Alarm type names are converted to ids through dictionary 108.
	            			int typeId = DictionaryUtil.getId(108,typeName);
	            			alarmTypeIdList.add(new  Integer(typeId));
	            		}
	            		filter.setAlarmTypes(alarmTypeIdList);
                        break;
                    case 9: // user selected category
                    	// Category names are passed on as they are; DataFilter converts them to
                    	// ids and drops names it does not know.
                    	filter.setUserSelectedCategories(filterUtils.convertToString(
                                criteria.getValueString(), ","));
                    	break;
                    case 10: // ack required
                        filter.setAckRequired(getBooleanFromString(criteria.getValueString()));
                        break;
                    case 11: // acknowledged
                        filter.setAcknowledged(getBooleanFromString(criteria.getValueString()));
                        break;
                    case 12: // origin application
	                    /*what is stored in filterCriteriaImpl is already name. 
	                    * The Id is got from name here
	                    */
	               	ArrayList<String> originAppTypeList = filterUtils.convertToString(criteria.getValueString(), ",");
	            		ArrayList<Integer> originAppTypeIdList = new ArrayList<Integer>();
	            		for(int i=0;i< originAppTypeList.size();i++){
	            			
	            			String appName = originAppTypeList.get(i);
	            			// Origin application names are converted with dictionary 578.
	            			int appId = DictionaryUtil.getId(578,appName);
	            			originAppTypeIdList.add(new  Integer(appId));
	            		}
	            		filter.setOriginApps(originAppTypeIdList);
	    	            		
	                    break;
                }
            }
            setAndInvokeFilter(filter);
        }
    }
    
    /**
     * The model is cast to AbstractEventAndAuditTableModel; with a viewer id other than 1 or 2 the
     * model passed on below is null.
     */
    private void setAndInvokeFilter(DataFilter filter) {
        AbstractEventAndAuditTableModel tableModel = null;
        if(this.getViewerId() == 1) {
            tableModel = (AbstractEventAndAuditTableModel)auditController.getAuditViewerTableModel();
        } else if(this.getViewerId() == 2) {
            tableModel = (AbstractEventAndAuditTableModel)eventController.getTableModel();
        }
        // The close call is made before the new filter is installed, and both calls go to the same
        // table model.
        filterUtils.sendCloseRequest(tableModel);
        filterUtils.setAndInvokeNewFilter(tableModel, filter);
    }
    

    /**
     * Compares against the localized strings of enum set 90 rather than fixed text, so the value
     * must be in the same language as those strings. Text matching neither entry returns FALSE,
     * the same result as the "no" entry, and a null argument throws NullPointerException.
     */
    private Boolean getBooleanFromString(String booleanString) {
        // enum set 90: 0 = no, 1 = yes
        if(booleanString.equals (WizardUtil.getEnumString(90, 0, new FullyQualifiedReference[0]))) {
            return Boolean.FALSE;
        }
        if(booleanString.equals (WizardUtil.getEnumString(90, 1, new FullyQualifiedReference[0]))) {
            return Boolean.TRUE;
        }
        // just default
        return Boolean.FALSE;
    }
}
