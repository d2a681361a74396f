package com.rennovio.lct;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class JCTextDialog extends JCDialog
{
    private JCNode node;
	private JTextArea show = null;
	private	int xCoord=500;
    private int yCoord = 500;
    private int width = 200;
	private int height = 200;

	private static final int X_COORDINATE = 500;
	private static final int Y_COORDINATE = 500;
	private static final int WIDTH = 200;
	private static final int HEIGHT = 200;


    /**
    * Dialog Constructor
    *
    * Creates the dialog as modal and initializes it.
    */

    public JCTextDialog(Frame parent, JCNode OBJ, Point location)
    {
	super(parent, true);

	node = OBJ;
	initCommand(OBJ);

	if(location != null)
	{
	    xCoord=(int)location.getX();
	    yCoord=(int)location.getY();
	}

	init();
	// Unlike the other dialogs, resizing is disabled after init here, but the end result is the
	// same.
	setResizable(false);
    }

    public void setVisible(boolean flag)
	{
	    super.setVisible(flag);
	    if(!flag)
		saveBounds();
	}

	public void saveBounds()
	{
	    xCoord=(int)getBounds().getX();
	    yCoord=(int)getBounds().getY();
	    width=(int)getBounds().getWidth();
	    height=(int)getBounds().getHeight();	
	}

    public void init()
    {
	setBounds(new Rectangle(xCoord, yCoord, width, height));
		

	// Set Layout
	getContentPane().setBackground(UIManager.getColor("background"));
	
	getContentPane().setLayout(new BorderLayout());

	// The text box starts from node.getText(), but OK saves through setTag.
	show = new JTextArea(node.getText());
	// Set up line wrapping
	show.setLineWrap(true);
	show.setWrapStyleWord(true);
	JScrollPane scrollPane = new JScrollPane(show);

	// add teh text
	getContentPane().add(scrollPane, BorderLayout.CENTER);

	// add panel of ok and cancel buttons
	addButtonPanel(null);
    }

    public void actionPerformed(ActionEvent evt)
    {
		String cmd= evt.getActionCommand();

	
	    if (cmd.equals("OK"))
	    {		
	    	String new_text = show.getText();
			// Checks the cleaned text against the original so the user is warned only when
			// something was actually replaced.
			String cleaned_text = new_text;

			// A Colon would break the text box name and a Double Quote would break the Label
			cleaned_text = cleaned_text.replace(':','-');
			cleaned_text = cleaned_text.replace('"',' ');
			
			if (!new_text.equals(cleaned_text))
			{
				// Inform user about Illegal Characters for Flink - just an FYI
				JOptionPane.showMessageDialog(null,LangStringResources.getString("ugt.lct.illegalchars"));
			}
	
	
			node.setTag(cleaned_text);
			node.redraw(false);
			commitCommand();
		
			setDataChanged(true);
			dispose();
	    } else if (cmd.equals("Cancel")) {
			dispose();
	    }
    }

}
