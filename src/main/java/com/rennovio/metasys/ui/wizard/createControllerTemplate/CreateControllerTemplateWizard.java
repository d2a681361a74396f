/*
 * Hosts CreateControllerTemplatePanel as the center of a one-step wizard, with a single history
 * state at index 0.
 */
package com.rennovio.metasys.ui.wizard.createControllerTemplate;

import com.rennovio.domain.objects.Item;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

import java.util.List;

public class CreateControllerTemplateWizard extends MetasysWizard
{
	 private CreateControllerTemplatePanel dataPanel;
	
	public CreateControllerTemplateWizard(List<Item> controllerTemplateList, List<Item> equipmentDefinitionList)
	{
        super(1, true);

        super.getHistoryItem().addState(LangStringResources.getString("devicediagnostics.debugfiles.wizard.summary.header"), 0);
        
        dataPanel = new CreateControllerTemplatePanel(controllerTemplateList, equipmentDefinitionList);
        
		super.setLastStep(1);
        
        super.setCenterPanel(dataPanel);

        // Sets the wizard's model from its own getModel() result, after the center panel is in
        // place.
        setModel(getModel());

	}
}
