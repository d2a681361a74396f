package com.rennovio.metasys.ui.wizard.passthruWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

/**
 * <p>Filename:    PassthruWizard.java</p>
 * <p>Description: <b><i>PassthruWizard</i></b> </p>
 *
 * <p>Wizard for performing a Login PassThruCmd in order to perform
 * install N2 tool from mp to supervisor in one click</p>
 */

public class PassthruWizard extends MetasysWizard
{
  /********************************************
   * Data Members
   *******************************************/
  /** Panel to hold data displayed on each of the pages */
  private PassthruWizardDataPanel dataPanel = null;
  /** Number of steps in the wizard */
  private static final int NUMBER_WIZARD_STEPS = 3;

	/**
	 * Tool codes passed in as n2Tool; only HVACPRO, DXTOOL, GXTOOL, N2LOADER, XTMTOOL and CCT get
	 * summary text in the data panel, so the last two leave the tool text null.
	 */
	public static final int HVACPRO = 0;
	public static final int DXTOOL = 1;
	public static final int GXTOOL = 2;
	public static final int N2LOADER = 3;
	public static final int XTMTOOL = 4;
	public static final int CCT = 5;
	public static final int CCTSupertool = 6;
	public static final int CCTLocalApplication = 7;

	/***************
	 * Methods
	 **************/  
  /**
   * Create and initialize an instance of this class.  
   */
  public PassthruWizard(DefaultNavNodeModel preSelectedItem, int n2Tool)
  {
    // Three steps, matching the three history states added below with indexes 0 to 2.
    super(NUMBER_WIZARD_STEPS, true);
    // initialize wizard history items for each step
    super.getHistoryItem().addState(
      LangStringResources.getString("passthruWizard.SelectSite"),
      0);
    // History index 1 is the login step; the data panel numbers its pages from 1, so history index
    // n lines up with page n plus one.
    super.getHistoryItem().addState(
      LangStringResources.getString("passthruWizard.Login"),
      1);
    super.getHistoryItem().addState(
      LangStringResources.getString("loadWizard.Summary"),
      2);

    // create panel to control the flow of the wizard (data panel)
    dataPanel = new PassthruWizardDataPanel(super.getLastStep(), preSelectedItem, n2Tool);

    // set the data panel to display in the center of the wizard
    super.setCenterPanel(dataPanel);

    // set the model, which sets the wizard tree that displays on the left side
    // of the wizard
    setModel(getModel());
  }

  /**
   * Get the user entered loginParms data from this wizard
   * @return  String Array of default LoginParms
   */
  public String[] getLoginData()
  {
    // Null until finish succeeds or when the command returned no data; before that it is the
    // five-slot empty array.
    return dataPanel.getLoginData();
  }  

  /**
   * getErrorStatus
   * @return error status that occurred OR default
   */
  public int getErrorStatus()
  {
    // Zero until a failed finish stores the command's status.
    return (dataPanel.getErrorStatus());
  }
  
  /**
   * getWizardCompleted
   * 
   * @return true if wizard completed
   */
  public boolean getWizardCompleted()
  {
  	// True only after finish got login data back.
  	return(dataPanel.getWizardCompleted());
  }
  
  /**
   * Perform the clean up of this class.  This must be called
   * so this class will be available for gc.
   */
  public void cleanUp()
  {
    // Guarded so a second call skips the panel but still reaches the superclass clean up.
    if (dataPanel != null)
    {
      dataPanel.cleanUp();
      dataPanel = null;
    }
    super.cleanUp();
  }

} // end of PassthruWizard()
