package com.rennovio.metasys.ui.wizard.passthruWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.LoginPassThruCmd;
import com.rennovio.metasys.ui.wizard.WizardLoadLoginPage;
import com.rennovio.metasys.ui.wizard.WizardSelectDevicesPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Filename:    PassthruWizardDataPanel.java</p>
 * <p>Description: Defines the behavior for a <i>PassthruWizardPanel</i> object.</p>
 *
 * <p>This panel gets displayed when an Password Passthru command is to be issued.
 *    This is used for one click install of N2 Tools in mp network</p>
 */

public class PassthruWizardDataPanel extends LayeredPanel
{

  /********************************************
   * Data Members
   *******************************************/
  /** Log4j catagory */
  private static final Logger cat =
    LogManager.getLogger(PassthruWizardDataPanel.class);

  /** Wizard ordered page to narrow down selected devices */
  private WizardSelectDevicesPage selDevPage = null;

  /** Wizard ordered page to get user id and password */
  private WizardLoadLoginPage loginPage = null;

  /** Wizard ordered page */
  private PassthruWizardSummaryPage summaryPage = null;

  /** Identifies the SELECT_DEVICES page in the wizard */
  private static final int SELECT_DEVICES_PAGE = 1;

  /** Identifies the LOGIN page in the wizard which gets the user id and password */
  private static final int LOGIN_PAGE = 2;

  /** Identifies the SUMMARY page in the wizard */
  private static final int SUMMARY_PAGE = 3;

  /** Vector of NavNode objects representing the Site that owns the services */
  private Vector<NavNode> sites;

  /** DefaultNavNodeModel that was selected before the wizard was launched */
  private DefaultNavNodeModel preSelectedItem;

  private int N2Tool;

  private String N2ToolText;

  /**
   * Replaced on finish by whatever the pass-through command returns, which may be null.
   */
  private String[] loginParms = new String[5];

  /**
   * Set only when finish fails; a later successful finish leaves the old value in place.
   */
  private int errorStatus = 0;		// the dreaded error status field
  
  /**
   * Set once finish succeeds and never reset, so callers can ignore errorStatus when true.
   */
  private boolean wizardFinished = false;		// indicates wizard finished successfully if false error ignored
      
  /***************
   * Methods
   **************/
  /**
   * Create and initialize an instance of this class.
   * @param  numberSteps: int
   * @param  selectedModel: DefaultNavNodeModel
   */
  public PassthruWizardDataPanel(int numberSteps, DefaultNavNodeModel selectedModel, int n2Tool)
  {
    super(numberSteps);
    N2Tool = n2Tool;
    this.preSelectedItem = selectedModel;
  }

  /**
   * Create all pages and call super's initialize() to add them to wizard.
   * Initialize the Next button and the <i>Finish</i> behavior.
   * @param  none
   */
  public void initialize()
  {
    if (cat.isInfoEnabled())
    {
      cat.info(LangStringResources.getString("loadWizard.initialize"));
    }

    // create WelcomePage and add to wizard
    addPage(new DefaultWizardPage(super.getLastStep(),this), 0);
    // Add the select devices page
    addPage(new WizardSelectDevicesPage(super.getLastStep(),this), SELECT_DEVICES_PAGE);
    // Pages are fetched back by index, so the cast relies on the page just added at that index.
    selDevPage = (WizardSelectDevicesPage)getPage (SELECT_DEVICES_PAGE);
    // Initialize the WizardSelDevPage
    selDevPage.setSelectionClass(new Integer(286));
    selDevPage.setWizardSelDevText(LangStringResources.getString
                                  ("passthruWizard.SelSiteInstruction"),
                                  LangStringResources.getString
                                   ("passthruWizard.SelectSite"),
                                  LangStringResources.getString
                                   ("passthruWizard.SelSiteError"));
    // Transfer selected items from preSelectedItem to selDevPage
    ArrayList selItemArray = new ArrayList(1);
    // The preselected node is the only entry, so the tree starts with that site.
    selItemArray.add(preSelectedItem);
    selDevPage.populateTree(selItemArray, 1);
    // Add the LoadLogin page
    addPage(new WizardLoadLoginPage(super.getLastStep(),this), LOGIN_PAGE);
    loginPage = (WizardLoadLoginPage)getPage (LOGIN_PAGE);
    // Put the login page in pass-through mode
    loginPage.setLoginMode(WizardLoadLoginPage.LoginMode.PassThru);
    // Add the SUMMARY page
    addPage(new PassthruWizardSummaryPage(), SUMMARY_PAGE);
    summaryPage = (PassthruWizardSummaryPage)getPage (SUMMARY_PAGE);
    // Codes with no case leave N2ToolText null, and the summary then formats a null tool name.
    switch (N2Tool)
    {
    case PassthruWizard.DXTOOL:
    	N2ToolText = LangStringResources.getString("menuframe.tools.n2tools.dxcommissioning");
    	break;
    case PassthruWizard.N2LOADER:
    	N2ToolText = LangStringResources.getString("menuframe.tools.n2tools.n2deviceloader");
    	break;
    case PassthruWizard.XTMTOOL:
    	N2ToolText = LangStringResources.getString("menuframe.tools.n2tools.xtmconfigurator");
    	break;
    case PassthruWizard.GXTOOL:
    	N2ToolText = LangStringResources.getString("menuframe.tools.n2tools.gxtool");
    	break;
    case PassthruWizard.CCT:
    	N2ToolText = LangStringResources.getString("menuframe.tools.n2tools.cct");
    	break;
    case PassthruWizard.HVACPRO:    	
    	N2ToolText = LangStringResources.getString("menuframe.tools.n2tools.hvacpro");
    	break;
  }

    
  }


		/**
   * Get the user entered loginParms data from this wizard
   * @return  String Array of default LoginParms
   */
  public String[] getLoginData()
  {
    return loginParms;
  }
  
  /**
	 * getErrorStatus
	 * @return error status that occurred OR default
	 */
	public int getErrorStatus()
	{
		return (errorStatus);
	}
/**
   * Overrides the base Class's <code>move()</code> to add customized behavior
   * for the PassthruWizardDataPanel.  This method passes the selected site
   * to the login page and the summary data to the summary page.
   * @param  event: StepTransitionEvent
   */
  public void move(StepTransitionEvent event)
  {
    // The guard keeps the message from being built when info logging is off.
    if (cat.isInfoEnabled())
    {
      cat.info(new StringBuffer(LangStringResources.
                                getString("passthruWizard.move_")).append(event).toString());
    }
    // when moving to the login page, hand it the selected sites
    if (event.getTransitionStep() == LOGIN_PAGE)
    {
      // Read on every move to the login page, so going back and changing the site is picked up.
      sites = selDevPage.getSelectedItems();
      loginPage.setSelectedItems (sites);    // add selections to the login page
    }

    // after the prior page transitions to the next, make the SummaryPage active
    if (event.getTransitionStep() == SUMMARY_PAGE)
    {
      // set the selected site and tool to the SummaryPage
      summaryPage.setSummaryData(
          selDevPage.getSelectedItems().firstElement().toString(),
          N2ToolText);
    }

    // Pages get their data before the base move shows them.
    super.move(event);

  } // end of move()

	/**
	 * getWizardCompleted
	 *
	 * @return boolean. If true error ignored
	 */
	public boolean getWizardCompleted() {
		return (wizardFinished);
	}
	
  /**
   * Override the <i>Finish</i> Button behavior of BaseWizardDataPanel to add
   * unique finish behavior for the PassthruWizard.  This method issues the
   * Outgoing PassThru command to attemp to log into the Supervisor but primarily
   * to get back network information about the Supervisor.
   *
   * @param  event StepTransitionEvent
   * @return true if successful
   */
  public boolean finish(StepTransitionEvent event)
  {
    if (cat.isInfoEnabled())
    {
      cat.info(new StringBuffer(LangStringResources.
                                getString("loadWizard.finish_")).append(event).toString());
    }

    WizardSelectDevicesPage selectedDevices = (WizardSelectDevicesPage)this.getPage(SELECT_DEVICES_PAGE);
    WizardLoadLoginPage loginPage = (WizardLoadLoginPage)this.getPage(LOGIN_PAGE);
    // Re-read from the page instead of using the sites field, so it reflects the current selection
    // even if move was skipped.
    String site = selectedDevices.getSelectedItems().firstElement().toString();

    // Both getters are called with false; the site string is the node's display text.
    LoginPassThruCmd passThru = new LoginPassThruCmd(site,loginPage.getUserId(false),loginPage.getPassword(false));

    // issue login pass thru command
    loginParms = passThru.sendCmd();
    // PassThru command returns response data in loginData
    if (loginParms == null)							// did it succeed???
    {
			errorStatus = passThru.getErrorStatus();	
			Object[] objList = {site};        // Use site name for MessageFormat
			MessageFormat consistencyMsg = new MessageFormat(
			  LangStringResources.getString
			   ("loadWizard.loginError"));
			StringBuffer eMsgB = new StringBuffer(consistencyMsg.format(objList));
			eMsgB.append("\n");											// EOL
			// If any lookup throws, the status text is dropped but the message built so far is
			// still shown.
			try																			// dictionary lookup may throw
			{
				eMsgB.append(LangStringResources.getString( "passthruWizard.PassthruErrorStatus"));
				eMsgB.append(" ");																												
				// The status is looked up in the error code names set; the same set id is logged
				// on failure.
				eMsgB.append(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES,errorStatus));										
				eMsgB.append(" ");
				// The raw number is added after the text, e.g. status 7 shows the text then the
				// value-in-parentheses form of "7".
				Object[] mFArgs = {Integer.toString(errorStatus)};
				consistencyMsg = new MessageFormat(LangStringResources.getString
					 ( "loadWizard.valueInParenthesis"));
				eMsgB.append(consistencyMsg.format(mFArgs));						                            	
				if(passThru.getErrorStatusString() != null)							// not always supplied
				{
					eMsgB.append("\n");																			// EOL
					eMsgB.append(LangStringResources.getString("actionq.additionalInfo"));
					eMsgB.append(" ");
					eMsgB.append(passThru.getErrorStatusString());
				}																											
			}
			catch(Throwable any)
			{
				StringBuffer error = new StringBuffer("Dictionary error - set=");
				error.append(Integer.toString(DictionaryUtil.ERROR_CODE_NAMES));
				error.append("; value=");
				error.append(Integer.toString(errorStatus));
				cat.error(error.toString() + any);
				cat.error(any);
			}																											
			// The box always opens on failure, so the user stays on the wizard and finish reports
			// false.
			WizardUtil.displayErrorBox(this, eMsgB.toString()); 
	  	return false;																	// PassThru Error
    }
    else
    {
    	// Success is judged only by getting a non-null array back.
    	wizardFinished = true;
    	return true;
    }
    
    
  } // end of finish()

  /**
   * Perform the clean up of this class.  This method must be called
   * so this class will be available for gc.
   */
  public void cleanUp()
  {
    // Cleared before dropping the field so the shared selection list is emptied too.
    if (sites != null)
    {
      sites.clear();
      sites = null;
    }

    selDevPage = null;
    loginPage = null;
    summaryPage = null;
    preSelectedItem = null;

    // Superclass clean up runs last, after this panel's references are dropped.
    super.cleanUp();

  }

} // end of PassthuWizardDataPanel
