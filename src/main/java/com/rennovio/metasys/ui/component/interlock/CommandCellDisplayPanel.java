/*
 * Panel that shows one command inside a table cell. The command name sits top left, a "..." button
 * top right, and the parameter text below spans both columns. setCommandData fills the name and
 * parameters, and setButtonAction and showEditButton configure the button. setEnabled passes the
 * state on to all three children.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommandCellDisplayPanel extends JPanel {
	private final static Logger logger = LogManager
			.getLogger( CommandCellDisplayPanel.class );
	private JTextArea jTextArea1 = new JTextArea();
	private JButton jButton1 = MetasysComponentFactory.instance().createJciButton();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel jLabel1 = new JLabel();
	private Border border1;

	public CommandCellDisplayPanel() {
		super();
		// Layout errors are logged rather than thrown, which can leave a partly built panel.
		try {
			jbInit();
		} catch (Exception ex) {
			logger.error( ex );
		}
	}

	public void setEnabled(boolean enb) {
		super.setEnabled( enb );
		jTextArea1.setEnabled( enb );
		jButton1.setEnabled( enb );
		jLabel1.setEnabled( enb );
	}

	private void jbInit() throws Exception {
		// The 2-pixel border uses the text area background, which the panel also takes as its
		// background, so the border blends into the panel.
		border1 = BorderFactory.createLineBorder( UIManager
				.getColor( "TextArea.background" ), 2 );
		setLayout( gridBagLayout1 );
		// Style 1 is Font.BOLD at 12 pt; the parameter text below uses style 0, Font.PLAIN, at 11
		// pt.
		jLabel1.setFont( new Font( "Dialog", 1, 12 ) );
		setBackground( jTextArea1.getBackground() );
		setBorder( border1 );
		jButton1.setText( "..." );
		jTextArea1.setFont( new Font( "Dialog", 0, 11 ) );
		jTextArea1.setBorder( null );
		jTextArea1.setEditable( false );
		// Row 1 spans both columns and takes all spare height. In row 0 the label takes the spare
		// width and the button gets only its own width.
		add( jTextArea1, new GridBagConstraints( 0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		add( jButton1, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
				new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		add( jLabel1, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets( 0, 0, 0, 0 ), 0, 0 ) );
	}

	public void setCommandData(CommandData cd) {
		jLabel1.setText( cd.getCommandName() );
		// Null or empty parameters hide the text area. The text is also cleared on null so the
		// panel does not keep the previous command's parameters.
		if (cd.getParamtersString() != null) {
			jTextArea1.setVisible( !cd.getParamtersString().equals( "" ) );
			jTextArea1.setText( cd.getParamtersString() );
		} else {
			jTextArea1.setVisible( false );
			jTextArea1.setText( "" );
		}
	}

	public void setButtonAction(Action action) {
		jButton1.setAction( action );
	}

	/**
	 * Hides or shows the "..." button without removing its action.
	 */
	public void showEditButton(boolean bShow) {
		jButton1.setVisible( bShow );
	}
}
