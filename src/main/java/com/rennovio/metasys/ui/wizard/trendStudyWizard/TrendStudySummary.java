package com.rennovio.metasys.ui.wizard.trendStudyWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.SummaryValuePanel;
import com.rennovio.metasys.ui.wizard.WizardConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * TrendStudySummary provides a display of the properties which will be
 * included in the item being created.
 *
 * 
 */
public class TrendStudySummary extends JPanel implements IDisposable {
	   /**
	    * TEXTFONT is used for normal status text, ERRORFONT for error text.
	    */
	   private static final Font TEXTFONT     = new Font( "SansSerif", Font.PLAIN, 12 );
	   private static final Font ERRORFONT    = new Font( "SansSerif", Font.BOLD, 16 );
	JScrollPane theScroll          = new JScrollPane();
	BorderLayout borderLayout1     = new BorderLayout();
	JPanel thePanel                = new JPanel();
	BorderLayout borderLayout2     = new BorderLayout();
	JCIVertFlowPanel infoPanel     = new JCIVertFlowPanel();
	JCIVertFlowPanel configDataPanel = new JCIVertFlowPanel();
	SummaryValuePanel objtypePanel  = new SummaryValuePanel();
	SummaryValuePanel namePanel  = new SummaryValuePanel();
	SummaryValuePanel objrefPanel  = new SummaryValuePanel();
	SummaryValuePanel usernamePanel  = new SummaryValuePanel();
	JLabel infoText                = new JLabel();
	JLabel descText                = new JLabel();
	HeaderPanel header = new HeaderPanel();
	/**
	 * Default constructor
	 */
	public TrendStudySummary() {
		// The panel colours come from the look and feel first; the header then copies them, so
		// this order matters.
		setBackground(UIManager.getColor("JCI.background"));
		setForeground(UIManager.getColor("JCI.foreground"));
		header.setBackground(getBackground());
		header.setForeground(getForeground());
		header.setHeaderText(LangStringResources.getString("Wizard.SummaryLabel"));
		infoText.setOpaque(false);
		infoText.setText(LangStringResources.getString("Wizard.ConfigComplete"));
		objtypePanel.setLabel(LangStringResources.getString("Wizard.ObjectType")); //$NON-NLS-1$
		namePanel.setLabel(LangStringResources.getString("Wizard.SummaryName")); //$NON-NLS-1$
		objrefPanel.setLabel(LangStringResources.getString("Wizard.SummaryParent")); //$NON-NLS-1$
		usernamePanel.setLabel(LangStringResources.getString("Wizard.SummaryUserName")); //$NON-NLS-1$
		// The order of these calls sets the display order: type, parent, name, user name.
		configDataPanel.addVertically(objtypePanel);
		configDataPanel.addVertically(objrefPanel);
		configDataPanel.addVertically(namePanel);
		configDataPanel.addVertically(usernamePanel);
		descText.setHorizontalAlignment(SwingConstants.CENTER);
		descText.setText(LangStringResources.getString("TrendStudyWizard.Click_FINISH_to")); //$NON-NLS-1$
		infoPanel.addVertically(infoText);
		infoPanel.addVertically(configDataPanel);
		thePanel.setLayout(borderLayout2);
		thePanel.add(header, BorderLayout.NORTH);
		thePanel.add(infoPanel, BorderLayout.CENTER);
		thePanel.add(descText, BorderLayout.SOUTH);
		// A fixed preferred size lets the scroll pane show scroll bars when the viewport is
		// smaller than this.
		thePanel.setPreferredSize(WizardConstants.EAST_PANEL_SIZE);
		theScroll.getViewport().add(thePanel, null);
		this.setLayout(borderLayout1);
		this.add(theScroll, BorderLayout.CENTER);
	}
	/**
	 * Update the label which indicates the status of the new item configuration.
	 *
	 * @param info   The text to set.
	 * @param error  A flag which indicates whether the text should be highlighted.
	 */
	public void setInfoText(String info, boolean error) {
	    infoText.setText(info);
	    // An error hides all four value rows so only the message shows; a non-error call shows
	    // them again.
	    if ( error ) {
	       infoText.setForeground(Color.red);
	       infoText.setFont(ERRORFONT);
		objtypePanel.setVisible(false);
		objrefPanel.setVisible(false);
		namePanel.setVisible(false);
		usernamePanel.setVisible(false);
	    }  else   {
	       infoText.setForeground(UIManager.getColor("Label.foreground"));
	       infoText.setFont(TEXTFONT);
		objtypePanel.setVisible(true);
		objrefPanel.setVisible(true);
		namePanel.setVisible(true);
		usernamePanel.setVisible(true);
	    }
	}
	/**
	 * Set the description text shown below the summary.
	 *
	 * @param info  The text to set.
	 */
	public void setDescText(String info) {
		descText.setText(info);
	}
	/**
	 * Set the summary value of the object type being created.
	 *
	 * @param objType  The type of object being created.
	 */
	public void setObjType(String objType) {
		objtypePanel.setValue(objType);
	}
	/**
	 * Set the summary value of the object reference.
	 *
	 * @param refName The container where the new object is created.
	 */
	public void setRefName(String refName) {
		objrefPanel.setValue(refName);
	}
	/**
	 * Set the summary value of the object name.
	 *
	 * @param name  The name of the object being created.
	 */
	@Override
	public void setName(String name) {
		namePanel.setValue(name);
	}
	/**
	 * Set the summary value of the user name.
	 *
	 * @param userName  The user name aspect of the object being created.
	 */
	public void setUserName(String userName) {
		usernamePanel.setValue(userName);
	}
	/**
	 * Reset all properties.
	 */
	   public void setDefaults() {
          // Restores the default texts and clears every value to an empty string.
          setInfoText(LangStringResources.getString("Wizard.ConfigComplete"), false);
          setDescText(LangStringResources.getString("TrendStudyWizard.Click_FINISH_to"));
          setObjType("");
          setRefName("");
          setName("");
          setUserName("");
	   }
	/**
	 * Provide removal of references to any item, contributing to memory issues.
	 *
	 * @see com.rennovio.framework.ui.IDisposable#cleanUp()
	 */
	@Override
	public void cleanUp() {
		// Each part is nulled after release, so a second call skips it. The setters dereference
		// these panels and must not be called after this.
		if ( theScroll != null )  {
			theScroll.removeAll();
			theScroll = null;
		}
		if ( thePanel != null)  {
			thePanel.removeAll();
			thePanel = null;
		}
		if (infoPanel != null)  {
			infoPanel.cleanUp();
			infoPanel = null;
		}
		if ( configDataPanel != null)  {
			configDataPanel.cleanUp();
			configDataPanel = null;
		}
		if ( objtypePanel != null) {
			objtypePanel.cleanUp();
			objtypePanel = null;
		}
		if ( namePanel != null)   {
			namePanel.cleanUp();
			namePanel = null;
		}
		if ( objrefPanel != null)   {
			objrefPanel.cleanUp();
			objrefPanel = null;
		}
		if ( usernamePanel != null)  {
			usernamePanel.cleanUp();
			usernamePanel = null;
		}
		if ( header != null)   {
			header.cleanUp();
			header = null;
		}
		this.removeAll();
	}
}
