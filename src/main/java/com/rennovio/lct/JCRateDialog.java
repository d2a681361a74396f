package com.rennovio.lct;

import com.ralrotro.editor.dialog.TSDoubleField;
import com.ralrotro.editor.dialog.TSIntegerField;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class creates the Rate Node dialog box. It uses JCColumnLayout to
 * lay out the dialog box.
 *
 * <p>
 * This dialog is presented to user when the Rate node is created on
 * JCanvas.
 * </P>
 *
 * @see com.rennovio.lct.JCNode
 * @see com.rennovio.lct.JCCanvas
 */
public class JCRateDialog extends JCDialog {
	/**
	 * Node whose rate limit and startup value this dialog edits.
	 */
	private JCNode node;
	private JTextField editBox = null;
	private JTextField editBoxSV = null;
	private JLabel elevationLabel = null;
	private int xCoord = 500;
	private int yCoord = 500;
	private int width = 290;
	private int height = 150;
 
	private static final int X_COORDINATE = 500;
	private static final int Y_COORDINATE = 500;
	private static final int WIDTH = 290;
	private static final int HEIGHT = 150;

	public JCRateDialog(Frame parent, JCNode node, Point coord) 
	{
		super(parent, true);
		this.node = node;
		initCommand(node);

		setResizable(false);

		if (coord != null)
		{
			xCoord = (int)coord.getX();
			yCoord = (int)coord.getY();
		}

		this.init();				
	}

	/**
	 * Hiding the dialog records its bounds so a later init() reuses them.
	 */
	public void setVisible(boolean value)
	{
		super.setVisible(value);
		if (value == false)
			saveBounds();
	}
	
	public void saveBounds()
	{
		xCoord = (int)getBounds().getX();
		yCoord = (int)getBounds().getY();
		width = (int)getBounds().getWidth();
		height = (int)getBounds().getHeight();	
	}

	public void init() 
	{
		setBounds(new Rectangle(xCoord,yCoord,width,height));
		this.getContentPane().setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setLayout(new JCColumnLayout(this, "75,100,50"));

		// Rate limit is an integer from 1 to 86400 (24 * 60 * 60, the seconds in a day); startup
		// value is a double from 0 to the same bound.
		editBox  = new TSIntegerField(0, 1, 24 * 60 * 60);
		editBoxSV  = new TSDoubleField(0, 0,24 * 60 * 60);
		editBox.setText(Integer.toString(node.getRateLimit()));
		editBoxSV.setText( Double.toString( node.getStartupValue()));
				
		panel.add(new JLabel(Tomahawk.getResources().getString("string.RateLimit")));
		panel.add(editBox);
		panel.add(new JLabel(Tomahawk.getResources().getString("string.PerMin")));
		
		panel.add(new JLabel(Tomahawk.getResources().getString("string.StartupValue")));
		panel.add(editBoxSV);
		
		
		this.getContentPane().add(panel, BorderLayout.CENTER);
	
		addButtonPanel(null);
	}

/**
 * This method is performed when user selects from the dialog box.
 *
 * This method saves the dialog box edits to the node. It also redraws the node to
 * reflect the edits.
 *  
 * @param evt User's Action performed
 */	
	public void actionPerformed(ActionEvent evt) 
	{				
		String cmd = evt.getActionCommand();

		// Both fields are parsed before the node is changed; text that Integer or Double cannot
		// parse, such as an empty field, leaves the dialog open and changes nothing.
		if (cmd.equals("OK")) 
		{
			// save changes
			int rateLimit;
			double startupValue;
			try
			{
				rateLimit = Integer.parseInt(editBox.getText());
				startupValue = Double.parseDouble( editBoxSV.getText() );
			}
			catch (NumberFormatException e)
			{
				return;
			}
			node.setRateLimit(rateLimit);
			node.setStartupValue(startupValue);
			
			// The node is changed before commitCommand() so the command records the new values.
			commitCommand();
			
			node.redraw(false);
			setDataChanged(true);
			dispose();
        
		}
		else if (cmd.equals("Cancel")) 
		{
			dispose();
		}
	}

}
