package com.rennovio.metasys.ui.component.tlm.common;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Display a status indicator if the data cannot be loaded, or
 * is not present when viewing data collection traces.
 * 
 */
@SuppressWarnings("serial")
public class TLMErrorPanel extends JPanel {

	/**
	 * Starts with the loading text; callers switch it to the error or no-data text.
	 */
	private JLabel labelStatus;
	
	public TLMErrorPanel() {
		initialize();
	}
	
	private void initialize() {
		labelStatus = new JLabel(LangStringResources.getString("tlm.data.loading.text"));
		labelStatus.setFont(labelStatus.getFont().deriveFont(Font.BOLD));
		labelStatus.setHorizontalAlignment(JLabel.CENTER);
		setLayout(new BorderLayout());
		add(labelStatus, BorderLayout.NORTH);
	}
	
	public void setErrorText() {
		labelStatus.setText(LangStringResources.getString("tlm.data.mms.error"));
	}
	
	public void setNoDataText() {
			labelStatus.setText(LangStringResources.getString("tlm.no.data.status.text"));
	}
	
}
