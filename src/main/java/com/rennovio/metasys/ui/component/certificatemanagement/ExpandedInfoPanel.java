/*
 * Base for the expanded-row panels of the certificate tables. It lays out a detail grid above a
 * button panel and shares one GridBagConstraints object that subclasses mutate as they add
 * components. A subclass constructor must assign its own fields before calling initComponents,
 * because initComponents calls the two create methods in order: details first, then buttons. The
 * order matters because createButtonPanel resets the constraints the detail grid left behind.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class ExpandedInfoPanel extends JPanel {

	protected JPanel            detailPanel;	
	protected ButtonPanel       buttonPanel;
	/**
	 * Shared by both grids; whatever gridy and insets the detail grid leaves here carry over
	 * unless createButtonPanel resets them.
	 */
	protected GridBagConstraints c                  = new GridBagConstraints();

	public static final double TA_SIZE_SCALE   = 2.0;
	public static final int    TA_COLUMN_SCALE = 10;


	abstract protected JComponent createDetailPanel();

	protected ExpandedInfoPanel() {
		super();
		this.detailPanel       = new JPanel();
		this.buttonPanel       = new ButtonPanel();
		c.fill                 = GridBagConstraints.HORIZONTAL;
		c.anchor               = GridBagConstraints.PAGE_START;
		// RELATIVE places each added component just to the right of the previous one, so
		// incrementing gridy is what starts a new title/value row.
		c.gridx                = GridBagConstraints.RELATIVE;
		c.gridy                = 0;
		c.weightx              = 0.0; 
		c.weighty              = 0.0;
		c.insets               = new Insets(10, 10, 0, 10);
	}

	
	protected void initComponents() {
		setLayout(new BorderLayout(4, 4));
		detailPanel.setLayout(new GridBagLayout());		
		buttonPanel.setLayout(new GridBagLayout());		
		add(createDetailPanel(), BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.PAGE_END);	
		// Clears opacity on every child after both grids are built, so the expanded row shows the
		// table's own background.
		JideSwingUtilities.setOpaqueRecursively(this, false);
		setOpaque(false);
		return;
	}	

	/**
	 * The base version only resets the constraints for the button grid and returns null. Overrides
	 * call it first and then return their own buttonPanel.
	 */
	protected JComponent createButtonPanel() {
		c.gridy = 0;
		c.insets = new Insets(0, 0, 0, 0);
		return null;
	}

	public JPanel getDetailPanel() {
		return this.detailPanel;
	}

}
