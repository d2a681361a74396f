/*
 * Runs the site discovery wizard as a macro command. It first picks the navigation node to work
 * from: either the one passed to the constructor, or the one read from the navigation frame target
 * when execute runs. It then starts the wizard over the main frame, and afterwards disposes the
 * wizard and cleans up the listener helper. Listener registration and event firing go through the
 * single DirectableComponentHelper that each constructor creates.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardConstants;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.archive.SiteDiscoveryWizard;

import java.util.EventObject;

import javax.swing.JOptionPane;

public class DiscoverSiteUIMcrCmd extends AbstractMacroCommand {

    private DirectableComponentHelper componentHelper = null;
    private DefaultNavNodeModel curSelection = null;
    /**
     * Only the no-argument constructor sets this to true, and that constructor also leaves
     * curSelection null; the flag is passed to the wizard unchanged.
     */
    private boolean userSelectedDestination = false;

    public DiscoverSiteUIMcrCmd(DefaultNavNodeModel curSelection) {
        super();
        setComponentHelper(new DirectableComponentHelper());
        this.curSelection =  curSelection;
    }

    public DiscoverSiteUIMcrCmd() {
        super();
        setComponentHelper(new DirectableComponentHelper());
        this.userSelectedDestination =  true;
    }

    public void execute() {

        SiteDiscoveryWizard discoverySiteWizardImpl = null;

        // Fall back to the current navigation tree selection.
        if (this.curSelection == null) {
            // The target must be a NavFrame. The fallback result is stored in the field, so a
            // later execute on the same instance reuses it instead of reading the tree again.
            this.curSelection = WizardUtil.getFrameworkTreeSelection((NavFrame) getTarget());
        }

        discoverySiteWizardImpl = new SiteDiscoveryWizard (new Boolean (false), 5,
                                                          (new Integer(WizardConstants.CURRENT_PRODUCT_DEFAULT_CLASS_ID)),
                                                          null, userSelectedDestination, curSelection,
                                                          LangStringResources.getString("Wizard.Site.SiteDiscovery.Wizard"));

        discoverySiteWizardImpl.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                                           LangStringResources.getString("Wizard.Site.SiteDiscovery.Wizard"));

        // Runs once startWizard returns: it disposes the wizard first, then calls the helper's own
        // cleanUp.
        cleanUp(discoverySiteWizardImpl);
    }

    public void addComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().addComponentChangedListener(listener);
    }
    @Override
    public void fireComponentChangedEvent(EventObject event) {
        getComponentHelper().fireComponentChangedEvent(event);
    }
    public void removeComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().removeComponentChangedListener(listener);
    }

    private DirectableComponentHelper getComponentHelper() {
        return componentHelper;
    }
    private void setComponentHelper(DirectableComponentHelper newComponentHelper) {
        componentHelper = newComponentHelper;
    }

    private void cleanUp(IDisposable wizard) {
        dispose (wizard);
        getComponentHelper().cleanUp();
    }
}
