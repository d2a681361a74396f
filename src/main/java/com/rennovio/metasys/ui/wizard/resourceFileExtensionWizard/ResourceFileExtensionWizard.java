package com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

import java.util.Vector;

import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;

/**
 * Title:        Resource File Extension Object Wizard
 * Description:  Selects a file and creates a resource file extension object for it.
 * 
 */
public class ResourceFileExtensionWizard extends MetasysWizard {

  /**
   * Steps are numbered from zero here, while the data panel registers its pages from 1 to 3 with a
   * placeholder page at 0.
   */
  private static final int STEP_FIRST = 0;
  private static final int STEP_LAST = 2;
  private static final int NUMBER_OF_STEPS = STEP_LAST - STEP_FIRST + 1;

  private ResourceFileExtensionWizardDataPanel dataPanel = null;

  /**
   * @param parent navigation tree node of parent object
   * @param theClassId The class ID of the object to create.
   * @param theBaseName The display base name of this object.
   */
  public ResourceFileExtensionWizard(DefaultNavNodeModel parent, Integer theClassId, String theBaseName) {
    // Three steps, derived from the bounds above: 2 - 0 + 1 = 3, matching the three history states
    // added below.
    super(NUMBER_OF_STEPS, true);

    if(parent == null)
      throw new RuntimeException(LangStringResources.getString("Wizard.NullParent"));

    if(theClassId == null)
      throw new RuntimeException(LangStringResources.getString("Wizard.NullClassId"));

    if(theBaseName == null)
      throw new RuntimeException(LangStringResources.getString("Wizard.NullBaseName"));

    super.getHistoryItem().addState(LangStringResources.getString("ResourceFileWizard.SelectFile"), STEP_FIRST);
    super.getHistoryItem().addState(LangStringResources.getString("Wizard.Configure"), STEP_FIRST + 1);
    super.getHistoryItem().addState(LangStringResources.getString("Wizard.Summary"), STEP_FIRST + 2);

    // The data panel repeats the null checks, so the checks above only make the failure happen
    // before any history state is added.
    dataPanel = new ResourceFileExtensionWizardDataPanel(super.getLastStep(),  parent, theClassId, theBaseName);

    super.setCenterPanel(dataPanel);

    setModel(getModel());
  }

  public static void main(String []args) {

    // Log through the default Log4j configuration.
    DefaultConfiguration configuration = new DefaultConfiguration();

    Configurator.initialize(configuration);
    // The parent is null here, so the constructor's first check throws before any window is shown.
    new ResourceFileExtensionWizard(null, new Integer(357), LangStringResources.getString("ResourceFileWizard.DefaultBaseName")).startWizard(LangStringResources.getString("ResourceFileWizard.Title"));
  }

  public DefaultNavNodeModel getNewItem() {
    return dataPanel.getNewItem();
  }

  public DefaultNavNodeModel getParentItem() {
    return dataPanel.getParentItem();
  }

  public void setResourceReferences(Vector res) {
    dataPanel.setResourceReferences(res);
  }

  /**
   * Clears the data panel before the base class cleans up; a second call skips the panel because
   * the field is already null.
   */
  public void cleanUp() {

    if (dataPanel != null) {
      dataPanel.cleanUp();
      dataPanel = null;
    }
    super.cleanUp();
  }
}
