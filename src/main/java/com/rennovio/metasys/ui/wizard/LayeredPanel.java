/*
 * Keeps one Swing panel per wizard step and shows them one at a time in a holder panel whose
 * CardLayout names each card by its step number. Pages are registered with addPage, and move or
 * getUIComponent flip the holder to the card for the current step, throwing if that step is out of
 * range or has no page. Validation is pulled from the pages: getLimit asks each page that
 * implements ChildListener whether it is valid, and getJumpLimit and updateValidation send the
 * result to listeners as a JumpLimitChangeEvent. cleanUp disposes the pages and drops the holder,
 * after which the panel has no pages.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.wizard.AbstractMultiStepItem;
import com.rennovio.framework.ui.wizard.JumpLimitChangeEvent;
import com.rennovio.framework.ui.wizard.MultiStepUI;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class LayeredPanel extends AbstractMultiStepItem implements MultiStepUI, ChildListener
{

    /* Constants */
    private static final Logger LOGGER = LogManager.getLogger(LayeredPanel.class);
    /** Allow a upto 100 steps with the LayeredPanel */
    public static final int MAX_LAST_STEP = 100;

    /* UI elements and Supporting Data */
    private CardLayout cardLayout = new CardLayout();
    /**
     * Slot i holds the page shown for step i, or null if none was added; the length is fixed at
     * lastStep + 1.
     */
    private JPanel[] uiComponent = null;
    private JPanel uiHolder = new JPanel();

    /* Private Data */
    private int currentStep = 0;
    /**
     * Last result of getLimit, which updateValidation compares against so it fires events only on
     * a change.
     */
    private int limit = -1;

    /**
     * Creates a new LayeredPanelItem object with zero-based steps from 0 to lastStep
     * 
     * @param lastStep
     *            - the last step
     */
    public LayeredPanel(int lastStep)
    {
        // Both ends are inclusive: lastStep 0 gives a one-page panel, 100 is accepted and 101
        // throws.
        if ((lastStep < 0) || (lastStep > MAX_LAST_STEP))
        {
            throw new RuntimeException(LangStringResources.getString("WizardFramework.StepOutOfRange"));
        }

        super.setLastStep(lastStep);
        uiComponent = new JPanel[(lastStep + 1)];
        uiHolder.setLayout(cardLayout);
    }

    public int addPage(JPanel panel, int step)
    {
        // This local hides the field, so adding a page never changes the step being shown.
        int currentStep = step;
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("addPage: ").append(panel).append(" : ").append(currentStep).toString());
        }

        int lastStep = super.getLastStep();

        // Normalize the value
        currentStep = currentStep < 0 ? lastStep : currentStep;
        // Out-of-range steps are clamped to the last step: with lastStep 4, both -1 and 9 store
        // the panel in slot 4, and 4 is returned.
        currentStep = currentStep > lastStep ? lastStep : currentStep;

        uiComponent[currentStep] = panel;
        // The card name is the step number as text, the same key that move and getUIComponent pass
        // to show.
        uiHolder.add(panel, Integer.toString(currentStep));

        return currentStep;
    }

    /**
     * There is no bounds check here, so a step outside 0..lastStep throws
     * ArrayIndexOutOfBoundsException.
     */
    public void removePage(int step)
    {
        // This removes the page stored for the step and clears its uiComponent slot.
        if (uiComponent[step] != null)
        {
            uiHolder.remove(uiComponent[step]);
            uiComponent[step] = null;
        }
    }

    /**
     * @return current step
     */
    public int getCurrentStep()
    {
        return currentStep;
    }

    public void setCurrentStep(int step)
    {
        // Not range-checked; a bad step is only detected when getUIComponent or move runs.
        this.currentStep = step;
    }

    /**
     * Gets a page based on a step
     * 
     * @param step
     *            - the step
     * 
     * @return the UI component for that step
     */
    public JPanel getPage(int step)
    {
        // Null is returned both for a step outside the range and for a step with no page.
        if ((step < 0) || (step > super.getLastStep()))
        {
            return null;
        }

        return uiComponent[step];
    }

    public java.awt.Component getUIComponent()
    {
        if ((currentStep < 0) || (currentStep > super.getLastStep()))
        {
            throw new RuntimeException(LangStringResources.getString("LayeredPanel.StepOutOfRange"));
        }
        else if (uiComponent[currentStep] == null)
        {
            throw new RuntimeException(LangStringResources.getString("LayeredPanel.NullUI"));
        }
        ((CardLayout) uiHolder.getLayout()).show(uiHolder, Integer.toString(currentStep));
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("getUIComponent returns: ").append(uiHolder).toString());
        }
        return uiHolder;
    }

    public int getLimit()
    {
        int lastStep = super.getLastStep();
        int i = 0;

        // The last step is never checked: with lastStep 3, only pages 0, 1 and 2 are asked.
        for (i = 0; i < lastStep; i++)
        {
            if ((uiComponent[i] == null) || (!(uiComponent[i] instanceof ChildListener)))
            {
                // Can't get validation from a null component or one that
                // does not implement ChildListener
                LOGGER.info("Calling getLimit before initializing uiComponents");
                return -1;
            }
            // For the first invalid page i the result is i - 1. If page 2 fails, 1 is returned; if
            // page 0 fails, -1 is returned, the same value as when all pages pass.
            if (!((ChildListener) uiComponent[i]).validateItem())
            {
                limit = i;
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info(new StringBuffer("getLimit returns: ").append(limit - 1).toString());
                }
                return limit - 1;
            }
        }

        // Everything is valid
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("getLimit returns: ").append(-1).toString());
        }

        return -1;
    }

    public int getJumpLimit()
    {
        limit = getLimit();

        // Unlike updateValidation, this fires a JumpLimitChangeEvent on every call, even when the
        // limit is unchanged.
        fireJumpLimitChange(new JumpLimitChangeEvent(this, limit));

        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("getJumpLimit returns: ").append(limit).toString());
        }

        return limit;
    }

    public void setJumpLimit(int step)
    {
    }

    public void cancel(StepTransitionEvent event)
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("cancel: ").append(event).toString());
        }
    }

    public void help(int nStep)
    {
        LOGGER.info(this.toString() + " recieved the help message");
    }

    public boolean finish(StepTransitionEvent event)
    {
        return true;
    }

    public void close()
    {
    }

    public void resetData()
    {
    }

    public void move(StepTransitionEvent event)
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("move: ").append(event).toString());
        }
        // The step is stored before it is checked, so when an exception is thrown the rejected
        // step stays as the current step.
        currentStep = event.getTransitionStep();

        if ((currentStep < 0) || (currentStep > super.getLastStep()))
        {
            throw new RuntimeException(LangStringResources.getString("LayeredPanel.StepOutOfRange"));
        }
        else if (uiComponent[currentStep] == null)
        {
            throw new RuntimeException(LangStringResources.getString("LayeredPanel.NullUI"));
        }
        String stepName = Integer.toString(currentStep);

        ((CardLayout) uiHolder.getLayout()).show(uiHolder, stepName);
    }

    @Override
    public String toString()
    {
        return new StringBuffer(50).append("LayeredPanelItem:").toString();
    }

    @Override
    public void updateValidation()
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("updateValidation: ").toString());
        }

        int oldLimit = limit;

        limit = getLimit();

        // Listeners are told only when the recomputed limit differs from the stored one.
        if (oldLimit != limit)
        {
            fireJumpLimitChange(new JumpLimitChangeEvent(this, limit));
        }
    }

    @Override
    public boolean validateItem()
    {
        // The panel counts as valid whenever getLimit returns -1, which includes a missing page or
        // a page that is not a ChildListener.
        if (getLimit() != -1) { return false; }
        return true;
    }

    /**
     * Get the total number of pages
     * 
     * @return the number of pages added into this layered panel
     */
    public int getPageCount()
    {
        return (uiComponent != null) ? uiComponent.length : 0;
    }

    /**
     * Clean up the children elements and then clean up myself
     */
    @Override
    public void cleanUp()
    {
        int pageCount = getPageCount();
        JPanel currPage = null;
        for (int i = 0; i < pageCount; i++)
        {
            currPage = getPage(i);
            if (currPage != null)
            {
                // Pages that implement IDisposable clean themselves up; other pages only have
                // their children removed.
                if (currPage instanceof IDisposable)
                {
                    ((IDisposable) currPage).cleanUp();
                }
                else if (currPage instanceof JPanel)
                {
                    currPage.removeAll();
                }
                currPage = null;
                uiComponent[i] = null;
            }
        }
        // With the array dropped, getPageCount reports 0, so a repeated cleanUp skips the page
        // loop.
        uiComponent = null;
        if (uiHolder != null)
        {
            uiHolder.removeAll();
            uiHolder = null;
            cardLayout = null;
        }

        super.cleanUp();
    }
}
