/*
 * Base for device-selection wizard pages. It keeps the owning ChildListener and the last validity
 * result. updateValidation reruns validateItem and passes the call to the owner only when the
 * result has changed.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractSelectDevicesPage extends JPanel implements ISelectDevicesPage, ChildListener, IDisposable
{
    private static final Logger logger = LogManager.getLogger(AbstractSelectDevicesPage.class);
    private ChildListener owner;
    /**
     * Starts false, so a first validateItem result of true counts as a change and notifies the
     * owner.
     */
    protected boolean isValid = false;

    public AbstractSelectDevicesPage(ChildListener owner)
    {
        this.owner = owner;
    }

    public void updateValidation()
    {
        logger.info(new StringBuffer(LangStringResources.getString("loadWizard.updateValidation")));

        boolean oldValidation = isValid;
        isValid = validateItem();

        // notify the owner only when the validity has changed
        if (isValid != oldValidation)
        {
            owner.updateValidation();
        }
    }

    public boolean skipPackageValidation()
    {
        return false;
    }
}
