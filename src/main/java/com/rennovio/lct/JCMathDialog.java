/*
 * Modal dialog that edits a node's variant and its number of inputs. The constructor records the
 * node with initCommand, and init then builds a type combo from the node's select group and an
 * input-count combo from its allowed range. On OK the chosen values are written back, the node is
 * redrawn, commitCommand is called and the data is marked changed before the dialog closes. Cancel
 * closes it without writing anything.
 */
package com.rennovio.lct;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class JCMathDialog extends JCDialog 
{
	/**
	 * Node being edited; read by init and written only when OK is pressed.
	 */
	private JCNode node;
	
	/**
	 * Contains the selectable numbers of inputs
	 */
	private JComboBox comboInputs = null;
	/**
	 * Stays null when the node has no select group, and comboInputs stays null when the input
	 * range is empty; OK then skips that field.
	 */
	private JComboBox comboType = null;
	/**
	 * Kept from init so that OK can map the chosen text back to its JCMenuChild.
	 */
	private List selectList = null;
	
	/**
	 * Dialog x-coordinate
	 */
	private int xCoord = 500;

	/**
	 * Dialog y-coordinate
	 */
	private int yCoord = 500;

	/**
	 * Dialog width
	 */
	private int width = 240;

	/**
	 * Dialog height
	 */
	private int height = 140;
	
	private static final int X_COORDINATE = 500;
	private static final int Y_COORDINATE = 500;
	private static final int WIDTH = 240;
	private static final int HEIGHT = 140;

	/**
	 * Constructor of math dialog.
	 * @param parent  Parent of dialog.
	 * @param node    The node to edit.
	 * @param p       The dialog location, or null for the default.
	 */
	public JCMathDialog(final Frame parent,final JCNode node, Point p)
	{
		super(parent,true);

		this.node = node;
		initCommand(node);
		// With no point given, the dialog opens at (500, 500).
		if(p != null)
		{
			xCoord = (int)p.getX();    
			yCoord = (int)p.getY();
		}
		init();
		setResizable(false);
	}

	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if(!visible)
		{
			saveBounds();
		}
	}

	/**
	 * Function to save the bounds
	 */
	public void saveBounds()
	{
		// Copies the current bounds into the fields each time the dialog is hidden.
		xCoord = (int)getBounds().getX();
		yCoord = (int)getBounds().getY();  
		width = (int)getBounds().getWidth();
		height = (int)getBounds().getHeight();
	}


	/**
	 * Performs the initialization.
	 **/
	public void init()
	{
		setBounds(new Rectangle(xCoord, yCoord, width, height));
		getContentPane().setBackground(UIManager.getColor("background"));

		getContentPane().setLayout(new BorderLayout());
		JPanel entry = new JPanel();
		entry.setLayout(new JCColumnLayout(this, "75,0"));
		
		selectList = node.getSelectGroup();
		
		if(selectList != null && selectList.size() > 0)
		{
			entry.add(new JLabel(Tomahawk.getResources().getString("string.Type")));
			comboType = new JComboBox();
			for(Iterator it = selectList.iterator();it.hasNext();)
			{
				JCMenuChild child = (JCMenuChild)it.next();
				comboType.addItem(child.getText());
			}
			comboType.setSelectedItem(node.getTitleString());
			entry.add(comboType);
		}
		
		// The input combo is built only for a non-empty range and lists every count from min to
		// max, for example min 2 and max 4 give "2", "3", "4". A current count of 0 leaves the
		// first item selected.
		if(node.getMaxNumberOfInputs() >= node.getCalculatedMinNumberOfInputs())
		{
			entry.add(new JLabel(Tomahawk.getResources().getString("string.Input")));
			comboInputs = new JComboBox();  
			entry.add(comboInputs);
			for(int i = node.getCalculatedMinNumberOfInputs(); i <= node.getMaxNumberOfInputs(); i++)
			{
				comboInputs.addItem(Integer.toString(i));
			}
			if(node.getNumberOfInputs() != 0)
			{
				comboInputs.setSelectedItem(Integer.toString(node.getNumberOfInputs()));
			}
		}
		getContentPane().add(entry, BorderLayout.CENTER);
		addButtonPanel(null);
	}

	/**
	* Called when a button is pressed.
	**/
	public void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();
		
		// OK button
		if(command.equals("OK"))
		{
			if(comboInputs != null)
			{
				// Items are built from integers, so parseInt succeeds on any selection.
				node.setNumberOfInputs(Integer.parseInt(comboInputs.getSelectedItem().toString()));
			}
			if(comboType != null)
			{
				String v = (String)comboType.getSelectedItem();
				// Finds the JCMenuChild whose text matches the choice; the first match wins, and
				// no match leaves the node's menu data unchanged.
				for (Iterator it = selectList.iterator();it.hasNext();) 
				{
					JCMenuChild mc = (JCMenuChild)it.next();
					if (v.equals(mc.getText())) 
					{
						node.setMenuChildData(mc);
						break;
					}
				}
			}
			
			// The node is changed and redrawn before commitCommand, and only then is the data
			// flagged as changed.
			node.redraw(false);
			commitCommand();
			setDataChanged(true);
			dispose();
		}
		// Cancel button
		else if(command.equals("Cancel"))
		{
			dispose();
		}
	}
}
