package com.rennovio.metasys.ui.wizard.archive.export;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ExportArchiveDataDirectable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.SourcePage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThreadListener;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The wizard data panel for export. This panel has three steps
 * 1. Choose source for exporting data 
 * 2. Choose name and directory for exported file 
 * 3. Summary.
 *
 */
public class ExportWizardDataPanel extends LayeredPanel implements ProgressThreadListener
{
    private static final Logger cat = LogManager.getLogger(ExportWizardDataPanel.class);

    private DefaultNavNodeModel defaultDestination = null;
    private DefaultNavNodeModel selectedDestination = null;

    /**
     * STEP_SOURCE=1 
     */
    private static final int STEP_SOURCE = 1;
    /**
     * STEP_FILENAME=2 
     */
    private static final int STEP_FILENAME = 2;
    /**
     * STEP_SUMMARY=3 
     */
    private static final int STEP_SUMMARY = 3;

	private ExportCmdThread theExportCmdThread = null;

	private boolean isCmdDone = false;
	private Integer errorCode = null;

    /**
     * @param newLastStep int
     * @param defaultNode DefaultNavNodeModel
     */
    public ExportWizardDataPanel(int newLastStep, DefaultNavNodeModel defaultNode)
    {
        // Defaults and selection start out equal; selection changes only when the user picks
        // another tree node on the source step.
        super(newLastStep);
        defaultDestination = defaultNode;
        selectedDestination = defaultDestination;
    }

    public void initialize()
    {
        if (cat.isInfoEnabled())
        {
            cat.info(LangStringResources.getString("Wizard.initialize"));
        }

        // Page 0 is the intro page; steps 1 to 3 follow.
        DefaultWizardPage introPage = new DefaultWizardPage(super.getLastStep(), this);

        addPage(introPage, 0);

        SourcePage sourcePage = new SourcePage(super.getLastStep(), this);
        addPage(sourcePage, STEP_SOURCE);

        ExportNamePage namePage = new ExportNamePage(super.getLastStep(), this);
        addPage(namePage, STEP_FILENAME);

        sourcePage.populateTree();
        // Site and archive nodes are refused as export sources.
        sourcePage.addInvalidNavNodeType("site");
        sourcePage.addInvalidNavNodeType("archive");
        sourcePage.setSelection(selectedDestination);

        ExportSummary summary = new ExportSummary();

        // Summary keys are added blank here and filled by move when the summary step is reached;
        // the same resource keys must be used in both places.
        summary.addValue(LangStringResources.getString("Wizard.SummaryFileName"), "", null);
        summary.addValue(LangStringResources.getString("Wizard.SummarySource"), "", null);
        summary.setDescText(LangStringResources.getString("ExportWizard.Click_Finish_To"));
        addPage(summary, STEP_SUMMARY);
    }

    /**
     * Order the page to move to next step
     * @param stepPage StepTransitionEvent
     */
    public void move(StepTransitionEvent stepPage)
    {
        if (cat.isInfoEnabled())
        {
            cat.info(new StringBuffer(LangStringResources.getString("Wizard.move_")).append(stepPage).toString());
        }

        SourcePage sourcePage = (SourcePage) getPage(STEP_SOURCE);
        ExportNamePage namePage = (ExportNamePage) getPage(STEP_FILENAME);
        ExportSummary summaryPage = (ExportSummary) getPage(STEP_SUMMARY);

        // All three pages must exist, which initialize guarantees.
        if (namePage == null || sourcePage == null || summaryPage == null)
        {
            throw new RuntimeException(LangStringResources.getString("Wizard.Non_initialized_page"));
        }

        if (stepPage.getTransitionStep() == STEP_SOURCE)
        {
        }

        // If user wants to go to page two or further then we have to check to see
        // if the user had filled in the page okay otherwise
        // change the page back to page one.
        if (stepPage.getTransitionStep() > STEP_SOURCE)
        {
            // Any jump past step 1 requires a valid source; otherwise the wizard is sent back to
            // step 1 and the move is abandoned.
            if (!sourcePage.validateItem())
            {
                fireJumpTransitionChange(STEP_SOURCE);

                return;
            }
        }

        // if the user is currently on page one, take over a changed
        // source selection from the tree
        if (stepPage.getCurrentStep() == STEP_SOURCE)
        {
            // A null tree selection keeps the previous source.
            DefaultNavNodeModel mySelection = sourcePage.getTreeSelection();

            if (mySelection != null && !mySelection.equals(selectedDestination))
            {
                selectedDestination = mySelection;
            }
        }
        if (stepPage.getTransitionStep() >= STEP_FILENAME)
        {
            // The name page tree is refilled with the current source on every move to step 2 or
            // later, so it follows a changed source.
            namePage.populateTree(selectedDestination);
        }
        // let's see if the user wants to go to page three or later and if so we
        // have to check our second page for errors or bad data. If the second page
        // is bad then jump back to it.
        if (stepPage.getTransitionStep() > STEP_FILENAME)
        {
            // Moving past step 2 requires a valid name; otherwise the wizard returns to step 2.
            if (!namePage.validateItem())
            {
                fireJumpTransitionChange(STEP_FILENAME);

                return;
            }
        }
        // let's see if the user wants to go to the summary page and if so we
        // should put up the summary information for the user
        if (stepPage.getTransitionStep() == STEP_SUMMARY)
        {
            // store the data into our summary Page
            summaryPage.setDefaults();
            summaryPage.setValue(LangStringResources.getString("Wizard.SummaryFileName"), namePage.getObjectName());
            summaryPage.setValue(LangStringResources.getString("Wizard.SummarySource"), selectedDestination.getReference());
        }

        // we passed all validaton so we can move the page.
        super.move(stepPage);
    }

    public void resetData()
    {
    }

    public boolean finish(StepTransitionEvent stepPage)
    {
        if (cat.isInfoEnabled())
        {
            cat.info(new StringBuffer(LangStringResources.getString("Wizard.finish_")).append(stepPage).toString());
        }

        ExportNamePage namePage = (ExportNamePage) getPage(STEP_FILENAME);

        if (namePage == null)
        {
            throw new RuntimeException(LangStringResources.getString("Wizard.Non_initialized_page"));
        }

   		// An empty name or source reference stops finish with an error box and returns false, so
   		// the wizard stays open.
   		String fileName = namePage.getObjectName();
		if (fileName == null || fileName.equals(""))
		{
			WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullUserName"));
			return false;
		}

   		String reference = selectedDestination.getReference();
		if (reference == null || reference.equals(""))
		{
			WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullObjRef"));
			return false;
		}
		
		ExportArchiveDataDirectable exportCmd = (ExportArchiveDataDirectable) MetasysComponentFactory.instance().createExportArchiveDataDirectable();
		// Set the date and time
		Date currDate = new Date();
		// The timestamp is the formatted date and time, a space, then the time zone format, both
		// from the same Date.
		exportCmd.setDatatime(DateUtil.getDateFormat(2, 2).format(currDate) + " " + DateUtil.getTimeZoneFormat().format(currDate));
		exportCmd.setFileName(fileName);
		// full export is always requested
		exportCmd.setFull(Boolean.TRUE);
		exportCmd.setReference(reference);
		
		// Show the progress bar.
		ExportSummary summaryPage = (ExportSummary)getPage(STEP_SUMMARY);
		// The bar is shown before the thread starts, so progress callbacks find it visible.
		summaryPage.showProgress();

		// The export runs on its own thread; finish returns true at once without waiting for the
		// result, which arrives later through progressThreadComplete.
		theExportCmdThread = new ExportCmdThread(this, exportCmd);
		theExportCmdThread.start();
		
        return true;
    }

    public void close()
    {

    }

    public void help(int curPage)
    {
        cat.info(toString() + " recieved the help message");

        // Each case only fetches its page; an unknown page number throws.
        switch (curPage)
        {
            case STEP_SOURCE:
                SourcePage sourcePage = (SourcePage) getPage(STEP_SOURCE);
                break;

            case STEP_FILENAME:
                ExportNamePage namePage = (ExportNamePage) getPage(STEP_FILENAME);
                break;

			case STEP_SUMMARY:
			    ExportSummary summaryPage = (ExportSummary)getPage(STEP_SUMMARY);
				break;

            default:
                throw new RuntimeException(LangStringResources.getString("Wizard.InvalidPage"));
        }
    }

    public void updateValidation()
    {
        if (cat.isInfoEnabled())
        {
            cat.info(new StringBuffer("updateValidation: ").toString());
        }

        super.updateValidation();
    }

	// Called by a utility thread when the export command is done.
	public void progressThreadComplete()
	{				
		ExportArchiveDataDirectable exportCmd = theExportCmdThread.getTheCmd();	

		isCmdDone = true;
		
		// Check for an error.
		errorCode = exportCmd.getErrorCode();

		if(errorCode != null && errorCode.intValue() != 0)
		{
			WizardUtil.displayErrorBox(this, LangStringResources.getString("Export.Failure") + " " + errorCode.toString());
		}
	}
}
