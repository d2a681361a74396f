/*
 * Turns a collection of view definitions into Swing views for the current service mode. Each
 * definition's mapping key is normalized by getMappingMatrix and translated to an integer view
 * code through the AbstractViewTable registered for MetasysProperties.getServiceMode(); wizard
 * lookups prefix the key with "wizard.". The code then selects a MetasysComponentFactory call in
 * createView. Definitions that share a normalized key produce a single top-level view, and when
 * that view is a Viewer with a model, each definition also adds a child view to it. Lookups depend
 * on the static block having filled viewMappingStrategies, and the class keeps no other state.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.xamlgraphic.GraphicViewUtil;
import com.rennovio.framework.ui.component.xamlgraphic.XAMLGraphicView;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.component.tailoredsummary.TSView;
import com.rennovio.ugt.UGTEditorView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ViewFactory {

	private static final Logger logger = LogManager.getLogger(ViewFactory.class.getName());
	/**
	 * Prefix used by getMappedViewRequest to look up wizard-specific entries, giving keys of the
	 * form "wizard.<key>".
	 */
	private static final String WIZARD = "wizard";
	/**
	 * Empty context marker; getMappedViewRequest compares against it with equals and then looks
	 * the key up without any prefix.
	 */
	private static final String NON_WIZARD = "";
	/**
	 * Maps a service mode string to its view table; filled once in the static block and only read
	 * afterwards.
	 */
	private static HashMap<String, AbstractViewTable> viewMappingStrategies = new HashMap<String, AbstractViewTable>();
	
	/**
	 * Dispatches on aViewKey to a factory method of the MetasysComponentFactory singleton, with
	 * unknown codes falling to the generic object view, then titles the result from DictionaryUtil
	 * using the definition id; the spaces-and-equipment case can return null instead.
	 */
	private static View createView(int aViewKey, ViewDefinition aViewDefinition, com.rennovio.domain.getview.View viewType, String graphicTarget, String graphicTargetId)
	{
		if (logger.isDebugEnabled()) {
			logger.debug("Creating view for aViewKey: " + aViewKey);
		}
		// Held as Object because some branches store a UGTEditorView.ErrorView rather than a
		// factory result; everything is cast to View only at the end.
		Object v = null;
		switch (aViewKey)
		{
			case 1:
				v = MetasysComponentFactory.instance().createWizardScheduleView(aViewDefinition, viewType, graphicTargetId);
				break;
			case 2:
				v = MetasysComponentFactory.instance().createWizardCalendarView(aViewDefinition);
				break;
			case 3:
				v = MetasysComponentFactory.instance().createWizardActionsView(aViewDefinition);
				break;
			case 4:
				v = MetasysComponentFactory.instance().createWizardDefinitionsView(aViewDefinition);
				break;
			case 5:
				v = MetasysComponentFactory.instance().createWizardGroupView(aViewDefinition);
				break;
			case 6:
				v = MetasysComponentFactory.instance().createWizardMCOActionsView(aViewDefinition);
				break;	
			case 7:
				v = MetasysComponentFactory.instance().createWizardEEOView(aViewDefinition);
				break;
			case 8:
				v = MetasysComponentFactory.instance().createWizardGenericObjectView(aViewDefinition);
				break;
			case 104:
				v = MetasysComponentFactory.instance().createNavTreeView(aViewDefinition);
				break;
			case 105:
				v = MetasysComponentFactory.instance().createMCOActionsView(aViewDefinition);
				break;
			case 106:
				v = MetasysComponentFactory.instance().createResourceFileView(aViewDefinition);
				break;				
			case 34:
				v = MetasysComponentFactory.instance().createScheduleView(aViewDefinition, viewType, graphicTargetId);
				break;
			case 35:
				v = MetasysComponentFactory.instance().createTomahawkView(aViewDefinition);
				break;
			case 36:
				v = MetasysComponentFactory.instance().createCalendarView(aViewDefinition, viewType);
				break;
			case 37:
				v = MetasysComponentFactory.instance().createEngineeringView(aViewDefinition);
				break;
			case 38:
				v = MetasysComponentFactory.instance().createDefinitionsView(aViewDefinition);
				break;
			case 39:
				v = MetasysComponentFactory.instance().createActionsView(aViewDefinition);
				break;
			case 40:
				v = MetasysComponentFactory.instance().createSummaryView(aViewDefinition);
				break;
			case 41:
				// Class id 717 takes the XAML graphic path, and every other class id falls through
				// to the UGT graphic view below.
				if (aViewDefinition.getClassId() == 717) {
					// The editor view is created only so its inner ErrorView can be built; on Mac
					// the error view is returned before any XAML creation is attempted.
					UGTEditorView ugtEditorView = UGTEditorView.createUGTEditorView("");
					if(FrameworkProperties.isMac()) {
						v = ugtEditorView.new ErrorView("Graphics+ is not currently supported on Mac OS X");
						break;
					}
					v = MetasysComponentFactory.instance().createXamlGraphicView(aViewDefinition, graphicTarget); 
					// A null from the factory becomes the "not trusted" error view, and a XAML
					// view still validating is replaced by the "validation in progress" error
					// view.
					if (v == null) {
						v = ugtEditorView.new ErrorView(LangStringResources.getString("Graphics.ErrorView.NotTrusted"));
					} else if (v instanceof XAMLGraphicView && ((XAMLGraphicView) v).isValidationInProgress()) {
						v = ugtEditorView.new ErrorView(LangStringResources.getString("Graphics.ErrorView.ValidationInProgress"));
					}
					break;
				}
				v = MetasysComponentFactory.instance().createUGTGraphicView(aViewDefinition);				
				break;
			case 42:
				v = MetasysComponentFactory.instance().createTrendStudyView(aViewDefinition);
				break;        
            case 43:
                v = MetasysComponentFactory.instance().createGroupView(aViewDefinition);
                break;
            case 44:
                v = MetasysComponentFactory.instance().createEEOView(aViewDefinition);
                break;
            case 101:
                v = MetasysComponentFactory.instance().createTrendView(aViewDefinition);
                break;
            case 29:
            	v = MetasysComponentFactory.instance().createTrendExtensionViewer(aViewDefinition);
                break;
            case 102:
				v = MetasysComponentFactory.instance().createAlarmView(aViewDefinition);
				break;
			case 31:
				v = MetasysComponentFactory.instance().createAlarmExtensionViewer(aViewDefinition);
				break;
			case 30:
				v = MetasysComponentFactory.instance().createTotalizationExtensionViewer(aViewDefinition);
				break;
			case 103:
				v = MetasysComponentFactory.instance().createTotalizationView(aViewDefinition);
				break;
			case 81:
				v = MetasysComponentFactory.instance().createAveragingExtensionViewer(aViewDefinition);
				break;
			case 677:
				v = MetasysComponentFactory.instance().createAveragingView(aViewDefinition);
				break;
            case 45:
                v = MetasysComponentFactory.instance().createCommunicationView(aViewDefinition);
                break;
            case 46:
                v = MetasysComponentFactory.instance().createNetworkView(aViewDefinition);
                break;
            case 47:
                v = MetasysComponentFactory.instance().createEmailView(aViewDefinition);
                break;
            case 48:
                v = MetasysComponentFactory.instance().createPagerView(aViewDefinition);
                break;
            case 49:
                v = MetasysComponentFactory.instance().createPrinterView(aViewDefinition);
                break;
            case 50:
                v = MetasysComponentFactory.instance().createSNMPView(aViewDefinition);
                break;
            case 33:
                // Gateway classes get their own hardware views; every other class gets the generic object view
				 if(aViewDefinition.getClassId()== 359){
				   v = MetasysComponentFactory.instance().createHardwareView(aViewDefinition);
                 }else if(aViewDefinition.getClassId()== 863){
				 	        v = MetasysComponentFactory.instance().createIPFDHardwareView(aViewDefinition);  
				 } else{
					  v = MetasysComponentFactory.instance().createGenericObjectView(aViewDefinition);  
			     }
                break;
			
            case 96:
            	v = MetasysComponentFactory.instance().createPointListEditor(aViewDefinition);
                break;

            case 54:
                v = MetasysComponentFactory.instance().createNotificationRecipientsView(aViewDefinition);
                break;
            case 55:
                v = MetasysComponentFactory.instance().createResourceFileExtensionViewer(aViewDefinition);
                break;
            case 56:
                v = MetasysComponentFactory.instance().createSiteView(aViewDefinition);
                break;
            // Codes 57, 58 and 59 all produce the same category view.
            case 57:
            case 58:
            case 59:
                v = MetasysComponentFactory.instance().createCategoryView(aViewDefinition);
                break;
			case 97:
				// Unlike the other cases, only the definition's reference is passed here, together
				// with a null second argument.
				v = MetasysComponentFactory.instance().createParamterSheetView(aViewDefinition.getReference(), null);
				break;
			case 86:
				// Whether to use XAML is decided by reading the class id of the graphic file
				// associated with the definition's reference, not by the definition's own class
				// id.
				if (isAssociatedXAMLGraphicView(aViewDefinition)) {
					UGTEditorView ugtEditorView = UGTEditorView.createUGTEditorView("");
					if(FrameworkProperties.isMac()) {
						v = ugtEditorView.new ErrorView("Graphics+ is not currently supported on Mac OS X");
						break;
					}
					// The graphic path is resolved again here so it can be handed to the factory.
					String filePath = GraphicViewUtil.getGraphicReference(aViewDefinition.getReference());
					v = MetasysComponentFactory.instance().createAssociatedXamlGraphicView(aViewDefinition, filePath); 
					// Only a null result is turned into an error view here; there is no
					// validation-in-progress check as there is for code 41.
					if (v == null) {
						v = ugtEditorView.new ErrorView(LangStringResources.getString("Graphics.ErrorView.NotTrusted"));
					}
					break;
				}
				v = MetasysComponentFactory.instance().createAssociatedUGTGraphicView(aViewDefinition);
				break;
			case 87:
				v = MetasysComponentFactory.instance().createObjectCategoryView(aViewDefinition);
				break;
			case 88:
				v = MetasysComponentFactory.instance().createTLMView(aViewDefinition);
				break;
			case 89:
				v = MetasysComponentFactory.instance().createUserDefinedEnumerationView(aViewDefinition);
				break;
	        case 94:
	        	v = MetasysComponentFactory.instance().createEquipmentDefinitionView(aViewDefinition);
                break;
            case 90:
            	v = MetasysComponentFactory.instance().createBACnetTrendViewer(aViewDefinition);
                break;
			case 51:
				v = MetasysComponentFactory.instance().createNavigationTreeView(aViewDefinition);
				break;
			case 92: 
				v = MetasysComponentFactory.instance().createSyslogView(aViewDefinition);
               break;
            // Codes 98 and 138 both create the same load view.
            case 98:
				v = MetasysComponentFactory.instance().createLoadView(aViewDefinition);
				break;
            case 138:
				v = MetasysComponentFactory.instance().createLoadView(aViewDefinition);
				break;
            case 77:
				v = MetasysComponentFactory.instance().createLoadExtensionViewer(aViewDefinition);
				break;
            case 85:
            	v = MetasysComponentFactory.instance().createTailoredSummaryView(aViewDefinition);
            	((TSView) v).getTailoredSummaryForSelectedDefinition(0);
            	break;
            case 84:
            	v =  MetasysComponentFactory.instance().createSummaryDefinitionView(aViewDefinition);
            	break;
            case 78:
            	v =  MetasysComponentFactory.instance().createDLLRProfilesView(aViewDefinition);
            	break;
            case 79:
				v = MetasysComponentFactory.instance().createLoadSummaryView(aViewDefinition);
				break;
            case 83:
				v = MetasysComponentFactory.instance().createEDMDemandView(aViewDefinition);
				break;  
            case 93:
            		// Both flags are declared outside the try so the search result is available
            		// after it; the reference is parsed twice, once for the site and once for the
            		// device name.
            		String siteReference = null;
            		boolean supportsSpacesAndEquipment = false;
            	try {             		
        			// need the site reference to know which view is being opened
        			siteReference = FullyQualifiedReference.parse(aViewDefinition.getReference()).getSiteReference();	                		
            		String portalName = FullyQualifiedReference.parse(aViewDefinition.getReference()).getDeviceReference();
                	// need to check and make sure this view is supported for this site
                	String[] allSitesWhoSupportSpacesAndEquip = ArchiveWS.getSiteDirectorsWhoSupportSpacesAndEquipment(MetasysProperties.getArchiveName());
                	// check the portal name to see if it would have spaces and equipment
                	for (int i = 0; i < allSitesWhoSupportSpacesAndEquip.length; i++) {
                		if (allSitesWhoSupportSpacesAndEquip[i].equals(portalName) ) {
                			supportsSpacesAndEquipment = true;
                			break;
                		}
                	}
                	if (supportsSpacesAndEquipment) {
                		v = MetasysComponentFactory.instance().createSpacesTreeEditorView(aViewDefinition, siteReference);
                	} else {
                		// When the site is not supported, a warning dialog is shown and null is
                		// returned. createViews then stores that null, logs an error for it, and
                		// leaves it out of the final list.
                		JOptionPane.showMessageDialog(MetasysProperties.metasysFrameRootPane, 
                				LangStringResources.getString("spacestreeeditor.siteDoesNotSupportSpacesAndEquipment"),
                				LangStringResources.getString("common.error"),
                				JOptionPane.WARNING_MESSAGE);
                		return null;
                	}
            	} catch (Exception e) {
            		logger.debug("There was an issue trying to call get the site references and/or capability.");
            		return null;
            	}
				
				break;
			default:
				v = MetasysComponentFactory.instance().createGenericObjectView(aViewDefinition);
				break;
		}

		((View) v).setTitle(DictionaryUtil.getViewName(aViewDefinition.getId()));
		
		return (View) v;
	}

	/**
	 * Returns true only when the reference resolves to a graphic file path and that file's object
	 * type reads as 717; a null at either step gives false.
	 */
	private static boolean isAssociatedXAMLGraphicView(ViewDefinition fqr) {
		
		String filePath = GraphicViewUtil.getGraphicReference(fqr.getReference());
		if (filePath == null)
			return false;
		// Read the class id of the associated graphic object
		Integer classId = GraphicViewUtil.readGraphicObjectType(filePath);
		if (classId == null)
			return false;

		return classId.intValue() == 717;

	}

	/**
	 * Uses the table for the current service mode. With NON_WIZARD the key is used as is;
	 * otherwise the prefix and a dot are prepended, so key "29.0" in the wizard context becomes
	 * "wizard.29.0".
	 */
	private static Integer getMappedViewRequest(Object mappingKey, String prefix) {
		AbstractViewTable table = viewMappingStrategies.get(MetasysProperties.getServiceMode());
		if(prefix.equals(NON_WIZARD)){
			return table.get(mappingKey);
		} 
		return table.get(prefix +"."+mappingKey);
	}


	/**
	 * Wizard views are built with no view type, an empty graphic target and a null graphic target
	 * id.
	 */
	public static Collection<View> createWizardViews(Collection<ViewDefinition> viewsDefinitions, int aDefaultViewKey) {
		return createViews(viewsDefinitions, aDefaultViewKey, WIZARD, null, "", null);
	}
	
	public static Collection<View> createViews(Collection<ViewDefinition> viewsDefinitions, int aDefaultViewKey, com.rennovio.domain.getview.View viewType, String graphicTarget, String graphicTargetId) {
		return createViews(viewsDefinitions, aDefaultViewKey, NON_WIZARD, viewType, graphicTarget, graphicTargetId);
	}
	
	/**
	 * Builds one top-level view per distinct normalized key and returns them in first-seen order;
	 * aDefaultViewKey stands in for any key the table cannot map.
	 */
	public static Collection<View> createViews(Collection<ViewDefinition> viewsDefinitions, int aDefaultViewKey, String context, com.rennovio.domain.getview.View viewType, String graphicTarget, String graphicTargetId) {
		
		// theMappings is keyed by normalized key, and theMapKeys records first-seen order because
		// HashMap iteration order does not follow insertion.
		HashMap<Object, Object> theMappings = new HashMap<Object, Object>(viewsDefinitions.size());
		ArrayList<Object> theMapKeys = new ArrayList<Object>(viewsDefinitions.size());


		for (ViewDefinition theViewDef : viewsDefinitions) {
			// Normalization makes codes 29 and 90, for example, share one entry, so they yield a
			// single parent view.
			Object keyMatrix = getMappingMatrix(theViewDef.getMappingKey());
		
			Integer theUmaViewCode = getMappedViewRequest(keyMatrix, context);
			
			// For an unmapped key the fallback code is used, and only a debug message records the
			// miss.
			if (theUmaViewCode == null) {
				theUmaViewCode = aDefaultViewKey;
				logger.debug("No direct mapping for key:" + theViewDef.getMappingKey());
			}
			
			// Review the hash key to see if it has already been added - Combine the types if they are alike
			if (!theMappings.keySet().contains(keyMatrix) ) {
				
				// Find the view creation mapping
				Object newView = createView(theUmaViewCode, theViewDef, viewType, graphicTarget, graphicTargetId);
				// The result is stored even when it is null, so a failed creation is not retried
				// for later definitions with the same key.
				theMappings.put(keyMatrix, newView);
				theMapKeys.add(keyMatrix);				
			}

			// Now Add the View type to the viewer
			Object mappingId = theViewDef.getMappingKey();  
			
			// The child lookup uses the raw mapping key, not the normalized one, so definitions
			// sharing a parent can still get different child codes.
			Integer theUmaModelItemViewCode = getMappedViewRequest(mappingId , context);
			
		    Object mappingValue = theMappings.get(keyMatrix);
		    if (mappingValue instanceof Viewer && ((Viewer)mappingValue).getModel() != null) {
		    	Viewer viewer = (Viewer) mappingValue;
   
		    	// The item code is mapped through the table a second time; in the wizard context
		    	// the prefix is applied again, e.g. code 12 becomes "wizard.12".
		    	Integer childViewCode = getMappedViewRequest(theUmaModelItemViewCode, context);
		    	// 23 is the default view code for an item within a viewer
				View childView = createView(childViewCode != null ? childViewCode.intValue() : 23, theViewDef, viewType, graphicTarget, graphicTargetId);
				childView.setTitle(theViewDef.getItemName());
		    	viewer.getModel().addView(childView);
		    }
			else if (mappingValue instanceof View){
				// A plain View needs nothing further, because each definition sharing its key adds
				// no child.
				continue;
			}
			else{
				// Reached when creation returned null, as the spaces-and-equipment case can, or
				// returned something that is not a View.
				logger.error("We didn't create a View as we should: " + theViewDef.getMappingKey());
			}
		}

		// Order the views to match the original view definitions order.
		ArrayList<View> viewResponse = new ArrayList<View>(theMapKeys.size());
		
		// Walking theMapKeys restores definition order, and null entries are skipped, so the
		// result can be shorter than the number of distinct keys.
		for(int i=0; i<theMapKeys.size(); i++){
			View mappedView = (View)theMappings.get(theMapKeys.get(i));
			if (mappedView != null) {
				viewResponse.add(mappedView);
			}
		}
		
		return viewResponse;
	}


	/**
	 * Parses the key as a double and truncates it to an int: "90" gives 90 and "29.5" gives 29,
	 * and both become "29.0". A non-numeric key such as "abc" throws NumberFormatException, a null
	 * key throws NullPointerException, and in both cases the key is returned unchanged.
	 */
	private static String getMappingMatrix(String mappingKey) {
		
		Object keyMatrix = mappingKey;
		// Trend and BACnet trend extensions share one mapping key
		try {
		switch ((int) Double.parseDouble(mappingKey)) {
			case 29:	keyMatrix = "29.0"; break;
			case 90:	keyMatrix = "29.0"; break;
			default : break;
			}
		} catch (Exception e){
			// Catch something that doesn't parse to allow the default
		}
		return (String) keyMatrix;
	}

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private ViewFactory() {
	}
	


	static {
		// Configuration mode is the only mode given its own ConfigViewTable.
		viewMappingStrategies.put(MetasysProperties.SERVICE_MODE_CONFIG,  new ConfigViewTable());
		viewMappingStrategies.put(MetasysProperties.SERVICE_MODE_ONLINE,  new OnlineViewTable());
		// Simulation mode resolves views with the same online mapping rules as online mode,
		// through a separate OnlineViewTable instance.
		viewMappingStrategies.put(MetasysProperties.SERVICE_MODE_SIMULATION,  new OnlineViewTable());
    	// Delegate UI_LITE processing directly to Online processing
		viewMappingStrategies.put(MetasysProperties.SERVICE_MODE_UILITE, new OnlineViewTable());
	}


}
