/*
 * Runs a two-step wizard that uploads or downloads certificates for a list of device references.
 * The constructor registers the history states and last step for the chosen mode, and a data panel
 * does the page and command work. The wizard passes on that panel's completion flag and releases
 * the panel on cleanup.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

import java.util.List;

public class UploadDownloadWizard extends MetasysWizard 
{  		
  public static final int NUMBER_UPLOAD_STEPS = 2;
  public static final int NUMBER_DOWNLOAD_STEPS = 2;
  private static final int NUMBER_MAX_STEPS = 2;
  
  public static final int UPLOAD = 0; 
  public static final int DOWNLOAD = 1;
  
	private UploadDownloadWizardDataPanel dataPanel = null;

  public UploadDownloadWizard(int uploadDownload, List<String> deviceReferences) 
  {
    super(NUMBER_MAX_STEPS, true);
    // Both modes register the same two history states. Any other uploadDownload value adds no
    // states and sets no last step, but the data panel is still built.
    if (uploadDownload == DOWNLOAD) 
    {
      super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadLogin"), 0);
      super.getHistoryItem().addState(LangStringResources.getString("loadWizard.Summary"), 1);
      super.setLastStep(NUMBER_DOWNLOAD_STEPS);
    }
    else if (uploadDownload == UPLOAD)
    {
      super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadLogin"), 0);
      super.getHistoryItem().addState(LangStringResources.getString("loadWizard.Summary"), 1);
      super.setLastStep(NUMBER_UPLOAD_STEPS);
    }
    
    dataPanel = new UploadDownloadWizardDataPanel(NUMBER_MAX_STEPS, uploadDownload, deviceReferences);
    super.setCenterPanel(dataPanel);
    setModel(getModel());
  }
  
	/**
	 * True only after the panel's finish has sent its commands and every result code came back
	 * zero.
	 */
	public boolean displayActionQ()
	{
		return dataPanel.displayActionQ();
	}
	
	@Override
	public void cleanUp()
	{
	  // The panel is released before the base cleanup, and the null check lets cleanUp run twice
	  // without failing.
	  if (dataPanel != null)
	  {
	    dataPanel.cleanUp();
	    dataPanel = null;
	  }
		super.cleanUp();
	}
}
