/*
 * Opens an equipment discovery wizard seeded from a list of object references and one equipment
 * definition. openDiscovery picks the parent that most of the given references share, then reads
 * the names of that parent and of the equipment definition in a single property request. It builds
 * tree nodes for both and adds the wizard as a viewer to the frame's current default display
 * panel. The constructor requires all three arguments to be non-null.
 */
package com.rennovio.metasys.ui.component.equipmentDefinition;

import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.ReadPropertyUtil;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;
import com.rennovio.metasys.ui.component.equipmentdiscovery.EquipmentDiscoveryModel;
import com.rennovio.metasys.ui.component.equipmentdiscovery.EquipmentDiscoveryWizard;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class EquipmentDefinitionDiscoveryBridge 
{
	private List<ObjRef> fqrs;
	private String equipmentDefinitionReference;
	private DisplayFrame displayFrame;

	public EquipmentDefinitionDiscoveryBridge(List<ObjRef> fqrs, String equipmentDefinitionReference, DisplayFrame displayFrame)
	{
		if (fqrs == null)
		{
			throw new IllegalArgumentException("fqrs");
		}
		if (equipmentDefinitionReference == null)
		{
			throw new IllegalArgumentException("equipmentDefinitionReference");
		}
		if (displayFrame == null)
		{
			throw new IllegalArgumentException("displayFrame");
		}

		this.fqrs = fqrs;
		this.equipmentDefinitionReference = equipmentDefinitionReference;
		this.displayFrame = displayFrame;
	}

	public void openDiscovery() 
	{
		String parentFqr = EquipmentDefinitionDiscoveryBridge.getParentFqrWithHighestFrequency(this.fqrs);
		Map<String, String> nodeFqrToLabels = getSourceAndSearchObjectNames(parentFqr);
		String parentName = nodeFqrToLabels.get(parentFqr);
		String equipmentDefinitionName = nodeFqrToLabels.get(equipmentDefinitionReference);
		// A name missing from the read result becomes an empty label rather than null, so the
		// nodes and the wizard entry always receive a string.
		if (parentName == null)
		{
			parentName = "";
		}
		if (equipmentDefinitionName == null)
		{
			equipmentDefinitionName = "";
		}
		EquipmentDiscoveryWizard viewer = new EquipmentDiscoveryWizard();

		viewer.setEquipmentDefinition(createEquipmentDefinitionNode(equipmentDefinitionName));
		// Adds one NEW equipment entry under the chosen parent, carrying the full reference list.
		viewer.addEquipment(createSearchNode(parentFqr, parentName), EquipmentDiscoveryModel.State.NEW, parentName, "", "", null, null, this.fqrs);

		openDiscoveryInDisplayFrame(viewer);
	}
	
	private DefaultNavNodeModel createSearchNode(String fqr, String name) 
	{
		DefaultNavNodeModel node = new DefaultNavNodeModel(fqr, name);
		node.setLabel(name);
		return node;
	}

	private Map<String,String> getSourceAndSearchObjectNames(String searchObjectFqr) 
	{
		// The ordered set keeps the definition first, and collapses the two entries into one if
		// the parent reference equals the definition reference.
		Set<String> fqrs = new LinkedHashSet<>();
		fqrs.add(this.equipmentDefinitionReference);
		fqrs.add(searchObjectFqr);
		
		// attribute id of the object name
		Vector<Integer> fieldIds = new Vector<>(1);
        fieldIds.add(2390);
		
		// The same attribute list is requested for every reference; the result maps each reference
		// to its string value for that attribute.
		ReadPropertyUtil readPropertyUtil = ReadPropertyUtil.createWithIdenticalAttributeLists(this.equipmentDefinitionReference, fqrs, fieldIds, new ItemMonitoringAndCommandingWSImpl());
		return readPropertyUtil.executeAndGetFqrAndStringValues(2390);
	}

	private DefaultNavNodeModel createEquipmentDefinitionNode(String equipmentDefinitionName) 
	{
		DefaultNavNodeModel equipmentDefinitionNode  = new DefaultNavNodeModel(this.equipmentDefinitionReference, equipmentDefinitionName);
		equipmentDefinitionNode.setLabel(equipmentDefinitionName);
		// class id of an equipment definition
		equipmentDefinitionNode.setClassId(807);
		return equipmentDefinitionNode;
	}

	private void openDiscoveryInDisplayFrame(EquipmentDiscoveryWizard viewer) 
	{        
		DisplayPanel displayPanel = this.displayFrame.getCurrentLayout().getDefaultDisplayPanel();
		displayPanel.addViewer(viewer.getTitle(), viewer);
		// Revalidate and repaint make the newly added viewer appear without waiting for another
		// layout pass.
		displayPanel.revalidate();
		displayPanel.repaint();
    }

	/**
	 * Counts the parents of the given references and returns the most frequent one. Example:
	 * parents P, P, Q give counts P=2, Q=1, so P is returned.
	 */
	public static String getParentFqrWithHighestFrequency(List<ObjRef> routingPointFqrs) 
	{
        HashMap<String, Integer> mapParentToCount = new HashMap<String, Integer>();
        for (ObjRef objRef : routingPointFqrs) 
        {
            String parent = FullyQualifiedReference.getParent(objRef.getObjRef());
            // references without a parent are not counted
            if (parent == null)
            {
                continue;
            }
            if (mapParentToCount.containsKey(parent))  
            {        	
                mapParentToCount.put(parent, new Integer(mapParentToCount.get(parent) + 1));
            }
            else 
            {  
            	mapParentToCount.put(parent, 1);
            }
        }
       
        return getFqrWithHighestFreqency(mapParentToCount);
    }
	
	/**
	 * Keeps the first key seen with a strictly higher count, so a tie goes to whichever key comes
	 * first in the HashMap's unspecified order; an empty map returns the empty string.
	 */
	private static String getFqrWithHighestFreqency(HashMap<String, Integer> mapParentToCount) 
	{
        int max = 0;
        String parentWithMax = "";
        for (String key : mapParentToCount.keySet()) 
        {
            if (mapParentToCount.get(key) > max) 
            {
                max = mapParentToCount.get(key);
                parentWithMax = key;
            }
        }
        return parentWithMax;
    }

}
