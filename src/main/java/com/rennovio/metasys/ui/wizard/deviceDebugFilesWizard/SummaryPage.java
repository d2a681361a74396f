/*
 * Shows a read-only HTML summary of the device target and destination path chosen in the
 * debug-files wizard. It reports the page as valid only once both values are set. Each setter
 * stores its value and rebuilds the whole text, so the two can be set in either order. A value
 * that is still null is shown as the placeholder <invalid>.
 */
package com.rennovio.metasys.ui.wizard.deviceDebugFilesWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

public class SummaryPage extends JPanel implements ChildListener, IDisposable
{
	HeaderPanel titlePanel = new HeaderPanel();
	String target = null;
	String path = null;
	JTextPane summary = new JTextPane();

	public SummaryPage(){
		super();
		initUI();
	}

	public void setTarget(String target) {
		this.target = target;
		updateSummary();
	}

	public void setPath(String path) {
		this.path = path;
		updateSummary();
	}

	private void initUI(){
		setLayout(new BorderLayout());

		summary.setEditable(false);
		summary.setContentType("text/html");
		// The pane is not editable and takes the panel background colour, so it reads as a label
		// rather than as an input field.
		summary.setBackground(UIManager.getColor("Panel.background"));

		titlePanel.setBackground(UIManager.getColor("JCI.background"));
		titlePanel.setForeground(UIManager.getColor("JCI.foreground"));
		titlePanel.setHeaderText(LangStringResources.getString("devicediagnostics.debugfiles.wizard.summary.header"));
		add(titlePanel, BorderLayout.NORTH);

		JPanel infoPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		infoPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		infoPanel.add(summary);
		add(infoPanel, BorderLayout.CENTER);
	}

	/**
	 * Rebuilds the full HTML string from scratch on each call, so repeated calls replace the old
	 * text rather than add to it. For example, with target "AHU-1" and a null path, it shows
	 * "AHU-1" on the device line and "<invalid>" on the destination line, followed by the finish
	 * prompt.
	 */
	public void updateSummary(){
		StringBuilder aBuf = new StringBuilder();
		aBuf.append("<html>");
		aBuf.append("<font size = \"4\">");

		aBuf.append("<b>");
		aBuf.append(LangStringResources.getString("devicediagnostics.debugfiles.wizard.summary.device"));
		aBuf.append(" </b>");
		aBuf.append(" ");
		aBuf.append((target==null)?"&lt;invalid&gt;":target);
		aBuf.append("<br>");

		aBuf.append("<b>");
		aBuf.append(LangStringResources.getString("devicediagnostics.debugfiles.wizard.summary.destination"));
		aBuf.append(" </b>");
		aBuf.append((path==null)?"&lt;invalid&gt;":path);
		aBuf.append("<br><br>");

		aBuf.append(LangStringResources.getString("devicediagnostics.debugfiles.wizard.summary.clickfinishmessage"));

		aBuf.append("</font>");
		aBuf.append("</html>");
		summary.setText(aBuf.toString());
	}

	/**
	 * Left empty because validity is computed on demand by validateItem from the two stored
	 * fields.
	 */
	@Override
	public void updateValidation(){
	}

	@Override
	public boolean validateItem(){
		// Both setters accept null, so setting either value back to null makes the page invalid
		// again.
		return (target != null) && (path != null);
	}

	@Override
	public void cleanUp() {
		// Nothing to clean up
	}
}
