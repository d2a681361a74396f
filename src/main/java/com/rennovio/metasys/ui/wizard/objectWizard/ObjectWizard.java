package com.rennovio.metasys.ui.wizard.objectWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;
import com.rennovio.metasys.ui.wizard.ResizeListener;

import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;

public class ObjectWizard
        extends MetasysWizard
        implements ResizeListener {

    private ObjectWizardDataPanel dataPanel = null;
    private static int numberOfSteps = 8;

    /**
     * Constructor with the restore feature option shown.
     *
     * @param showObjectType
     * @param wizardMsd
     * @param objInstance
     * @param objectName
     * @param showDestination
     * @param destinationModel
     * @param siteName
     */
    public ObjectWizard(Boolean showObjectType,
                        int wizardMsd,
                        Integer objInstance,
                        String objectName,
                        Boolean showDestination,
                        DefaultNavNodeModel destinationModel,
                        String siteName) {

        // Delegates with the restore feature option shown.
        this(
                showObjectType,
                wizardMsd,
                objInstance,
                objectName,
                showDestination,
                destinationModel,
                siteName,
                new Boolean(true)
        );
    }

    /**
     * Constructor.
     *
     * @param showObjectType  manually specify object type
     * @param wizardMsd       object msd
     * @param objInstance     instance number for object; if null, automatically assign an available instance
     * @param objectName      name of object
     * @param showDestination manually specify destination page
     * @param destinationModel destination parent model
     * @param siteName        site name
     * @param showRestoreFeature flag to control restoreFeature option on create object wizard
     */
    public ObjectWizard(
            Boolean showObjectType,
            int wizardMsd,
            Integer objInstance,
            String objectName,
            Boolean showDestination,
            DefaultNavNodeModel destinationModel,
            String siteName,
            Boolean showRestoreFeature) {
        super(numberOfSteps, true);
        // numberOfSteps is static. The superclass has already received the initial value, and it
        // is reset here and recounted for this instance. The next ObjectWizard built will then
        // pass the last count from this instance to super, not 8.
        numberOfSteps = 0;

        // add pages's steps based on what the user is required to configure
        // Note that these numbers start at 1
        if (showObjectType == null || showObjectType == true) {
            numberOfSteps++;
            super.getHistoryItem().addState(LangStringResources.getString("Wizard.Objtype"), numberOfSteps);
        }

        if (showDestination == null || showDestination == true) {
            numberOfSteps++;
            super.getHistoryItem().addState(LangStringResources.getString("Wizard.Destination"), numberOfSteps);
        }

        // Name, Configure and Summary are always present, so the last step is 3 to 5 depending on
        // the two optional pages.
        numberOfSteps++;
        super.getHistoryItem().addState(LangStringResources.getString("Wizard.Name"), numberOfSteps);

        numberOfSteps++;
        super.getHistoryItem().addState(LangStringResources.getString("Wizard.Configure"), numberOfSteps);

        numberOfSteps++;
        super.getHistoryItem().addState(LangStringResources.getString("Wizard.Summary"), numberOfSteps);

        dataPanel = new ObjectWizardDataPanel(this,
                numberOfSteps,
                showObjectType,
                wizardMsd,
                objInstance,
                objectName,
                showDestination,
                destinationModel,
                siteName,
                showRestoreFeature);

        super.setCenterPanel(dataPanel);

        setModel(this.getModel());

        super.setLastStep(numberOfSteps);
        // Registered after the data panel exists, and removed again in cleanUp before the panel is
        // cleaned.
        dataPanel.addDestinationListener(getController());

    }

    //test method ...
    public static void main(String[] args) {

        ObjectWizard thePage = null;
        // Gives log4j a default configuration so this stand-alone test can log without a
        // configuration file.
        Configurator.initialize(new DefaultConfiguration());

        thePage = new ObjectWizard(null, 0, null, null, null, null, null);
        thePage.startWizard(LangStringResources.getString("ObjectWizard.Title"));

    }

    public DefaultNavNodeModel getNewItem() {
        return dataPanel.getNewItem();
    }

    public DefaultNavNodeModel getParentItem() {
        return dataPanel.getParentItem();
    }

    public void resizeParent(int width, int height) {
        super.resizeDialog(width, height);
    }

    public boolean getRefreshTreeRequired() {
        return dataPanel.getRefreshTreeRequired();
    }

    public void cleanUp() {

        // The null check lets cleanUp run more than once without failing. The listener is removed
        // before the panel's own cleanup so the controller is no longer referenced by the panel.
        if (dataPanel != null) {
            dataPanel.removeDestinationListener(getController());
            dataPanel.cleanUp();
            dataPanel = null;
        }

        super.cleanUp();
    }

}
