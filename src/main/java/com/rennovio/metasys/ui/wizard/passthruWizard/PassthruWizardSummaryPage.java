package com.rennovio.metasys.ui.wizard.passthruWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.WizardConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Filename:    PassthruWizardSummaryPage.java</p>
 *
 * <p>Description: An instance of this class is a wizard page that
 * is the can be used in a wizard at the last step to display a summary of
 * information.
 *
 * <p>This is a special wizard page for use with the PassthruWizardDataPanel
 * to display summary labels indicating site and tool chosen.</p>
 */

public class PassthruWizardSummaryPage extends JPanel implements IDisposable

{

  /*************************
   * Data Members
   **************************/
  /** Log4j catagory */
  private static final Logger cat =
    LogManager.getLogger(PassthruWizardSummaryPage.class);

  /** Layout manager - north */
  private BorderLayout borderLayout1 = new BorderLayout();

  /** Layout manager - center */
  private BorderLayout borderLayout2 = new BorderLayout();

  /** Header panel */
  private HeaderPanel headerPanel = new HeaderPanel();

  /** Insets for the text fields */
  private static final Insets TEXTINSETS = new Insets(10, 20, 10, 10);

  /** User panel - combines the TEXTBANNER with the JComponents */
  private JPanel userPanel = new JPanel();

  /** Information panel */
  private JPanel infoPanel = new JPanel();

  /** Text Label */
  private JTextPane jTextPane1 = new JTextPane();

  /** Preferred sizes for the text fields in the user panel */
  private Dimension textSize = new Dimension(300, 50);

  /** Grid layout for the information panel */
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /** String Buffer for summary data */
  private StringBuffer sb;

  /** Text box for the sites selected by user */
  private JTextField jTextFieldSiteName = new JTextField();

  private Border border1;

	/***************
	 * Methods
	 **************/
  /**
   * Create and initialize an instance of this class.
   */
  public PassthruWizardSummaryPage()
  {
    // initialize this wizardPage
    try
    {
      // Failures are logged, not thrown, so a partly built page can still be added to the wizard.
      jbInit();
    }
    catch(Exception e)
    {
      cat.error(e);
    }
  }
  
	/**
	 * initialize the wizard summary panel instance
	 * 
	 * @exception Exception
	 */
	private void jbInit() throws Exception 
	{
		// set header title
		headerPanel.setHeaderText(LangStringResources.getString
									  ("loadWizard.Summary"));

		// Set the text label
		jTextPane1.setPreferredSize(textSize);
		jTextPane1.setFont(WizardConstants.WIZARD_MEDIUM_FONT);
		// make text label not user modifyable
		jTextPane1.setEditable(false);

		// Lowered bevel with white highlights and grey shadows, padded 5 pixels inside, so the
		// read-only site field still looks like an input box.
		border1 = BorderFactory.createCompoundBorder(
			BorderFactory.createBevelBorder(
			BevelBorder.LOWERED, Color.white, Color.white,
			new Color(178, 178, 178),
			new Color(124, 124, 124)),
			BorderFactory.createEmptyBorder(5, 5, 5, 5));

		jTextFieldSiteName.setBorder(border1);

		// Set each text label
		jTextFieldSiteName.setFont(WizardConstants.WIZARD_MEDIUM_BOLD_FONT);

		// make text label not user modifyable
		jTextFieldSiteName.setEditable(false);

		// setup the userPanel, put it and the infoPanel in correct layout
		userPanel.setLayout(borderLayout2);
		// NORTH keeps the info panel at its preferred height instead of stretching to fill the
		// page.
		userPanel.add(infoPanel,BorderLayout.NORTH);

		// setup the infoPanel, use gridBagLayout and 'add' JComponents, etc
		infoPanel.setLayout(gridBagLayout1);
		 // add bannerText label
		infoPanel.add(jTextPane1, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0
				  ,GridBagConstraints.NORTH, GridBagConstraints.NONE,
				   new Insets(0,0,0,0), 0, 0));

		// add sites label
		infoPanel.add(jTextFieldSiteName, new GridBagConstraints(
				  10, 1, 1,1, 0.0, 0.0
				  ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
				   new Insets(0, 0, 0, 0), 0, 0));

		// The layout is set before adding so the NORTH and CENTER constraints apply.
		this.setLayout(borderLayout1);        // north headerPanel;center userPanel
		this.add(headerPanel, BorderLayout.NORTH);
		this.add(userPanel, BorderLayout.CENTER);
	} // end of jbInit()

  /**
   * Sets the data to be summarized on this wizard page.  This data
   * is typically gathered in a previous panel or page.
   * @param  siteName name of the site to summarize
   * @param  N2Tool display text of the selected tool
   */
	public void setSummaryData(String siteName, String N2Tool)
	{
		// move user entered data to the text fields
		jTextFieldSiteName.setText(siteName);
		// The tool text is the single argument {0} of the summary pattern; a null tool formats as
		// "null".
		Object[] objList = new Object[1];	// Object[] 
      objList[0] = N2Tool;								// replacement value for MessageFormat
      jTextPane1.setText(MessageFormat.format(
                         LangStringResources.getString(
                           "passthruWizard.SummaryText"),objList));
	}

  /**
   * Perform the clean up of this class.  This method must be called
   * so this class will be available for gc.
   */
  public void cleanUp()
  {
    // Each part is checked for null so calling clean up twice does not throw.
    if (headerPanel != null)
    {
      headerPanel.cleanUp();
      headerPanel = null;
    }

    if (userPanel != null)
    {
      userPanel.removeAll();
      userPanel = null;
    }

    if (infoPanel != null)
    {
      infoPanel.removeAll();
      infoPanel = null;
    }

    // The page's own children are removed last; jTextPane1 and jTextFieldSiteName are left set.
    this.removeAll();
  }

} // end of PassthruWizardSummaryPage
