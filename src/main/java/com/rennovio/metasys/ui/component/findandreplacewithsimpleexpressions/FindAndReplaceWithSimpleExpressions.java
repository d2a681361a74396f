/*
 * Builds and shows a modal find-and-replace dialog whose constructor lays out a find field, a
 * replace field, a matching/non-matching radio choice and Replace All/Close buttons. When Replace
 * All is pressed, the button's handler pulls strings from the listener with next() until it
 * returns null. For each string it finds the matches of the find text with
 * SimpleExpression.findAll. It then builds a new string with replaceAll or replaceAllNonMatches
 * and hands it back with replace(). The listener must therefore pair each replace() with the
 * string it last returned. The dialog's height is fixed at its packed size, while its width may
 * grow.
 */
package com.rennovio.metasys.ui.component.findandreplacewithsimpleexpressions;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.simpleexpressions.SimpleExpression;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A simple modal find and replace dialog whose find field takes
 * simple expressions.
 */
public class FindAndReplaceWithSimpleExpressions
{
	JDialog frame;
	JLabel findLabel;
	JLabel replaceWithLabel;
	JTextField findBox;
	JTextField replaceBox;
	JButton replaceButton;
	JButton closeButton;
	JLabel replaceLabel;
	ButtonGroup replaceRadioGroup;
	JRadioButton replaceMatchingRadio;
	JRadioButton replaceNonMatchingRadio;
	boolean findMode;
	boolean replaceMode;
	boolean replaceAllMode;
	boolean closeAfterReplaceAll;
	
	IFindAndReplaceListener listener;
	
	private static Logger logger = LogManager.getLogger(FindAndReplaceWithSimpleExpressions.class);
	
	/**
	 * The listener may be null, in which case Replace All does nothing. Because the dialog is
	 * modal, this constructor does not return until the dialog is hidden.
	 */
	public FindAndReplaceWithSimpleExpressions(JFrame parent, boolean closeAfterReplaceAll, IFindAndReplaceListener listener)
	{
		this.listener = listener;
		
		// true if the caller wants the dialog to close after a replace all
		this.closeAfterReplaceAll = closeAfterReplaceAll;
		
		initAndShowUI(parent);
	}
	
	private void initAndShowUI(JFrame parent)
	{
		String mainTitle = LangStringResources.getString("findandreplacewithsimpleexpressions.title") ;
		
		this.frame = new JDialog(parent);
		
		frame.setTitle(mainTitle);

		// Closing through the window frame disposes the dialog, the same as the Close button does.
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Container contentPane = frame.getContentPane();

		GroupLayout layout = new GroupLayout(contentPane);
		contentPane.setLayout(layout);

		findLabel = new JLabel(LangStringResources.getString("findandreplacewithsimpleexpressions.find"));
		replaceWithLabel = new JLabel(LangStringResources.getString("findandreplacewithsimpleexpressions.replacewith"));
		
		findBox = new JTextField();
		replaceBox = new JTextField();
		
		String replaceLabelString = LangStringResources.getString("findandreplacewithsimpleexpressions.replacealltypes");
			
		replaceLabel = new JLabel(replaceLabelString);
		
		// replace either the matching or the non-matching text
		//
		replaceMatchingRadio = new JRadioButton(LangStringResources.getString("findandreplacewithsimpleexpressions.matchingtext"));
		replaceNonMatchingRadio = new JRadioButton(LangStringResources.getString("findandreplacewithsimpleexpressions.nonmatchingtext"));
		
		replaceRadioGroup = new ButtonGroup();
		
		replaceRadioGroup.add(replaceMatchingRadio);
		replaceRadioGroup.add(replaceNonMatchingRadio);
		
		
		// Gives the find box a floor of 250 pixels in width; the zero height puts no floor on its
		// height.
		findBox.setMinimumSize(new Dimension(250, 0));
		
		String replaceText = LangStringResources.getString("findandreplacewithsimpleexpressions.replaceallbutton");
		
		replaceButton = new JButton(replaceText);
		
		replaceButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						// With no listener, pressing the button neither replaces anything nor
						// closes the dialog.
						if (listener != null)
						{
							try
							{
								String currentPropValue;
								
								// The two radios share a button group and one is selected at
								// setup, so exactly one of these branches runs.
								if (replaceMatchingRadio.isSelected())
								{
									// The loop stops only when next() returns null, so a listener
									// that never returns null keeps this handler running. The find
									// and replace text are read again on each pass.
									while ((currentPropValue = listener.next()) != null)
									{
										List matches = SimpleExpression.findAll(findBox.getText(), currentPropValue);
										
										
										// Puts the replace text in place of each match found in
										// the current value.
										String newPropertyValue 
											= SimpleExpression.replaceAll(currentPropValue, matches, replaceBox.getText());
									
										listener.replace(newPropertyValue);
									}
								}
								else if (replaceNonMatchingRadio.isSelected())
								{
									while ((currentPropValue = listener.next()) != null)
									{
										List matches = 
											SimpleExpression.findAll(findBox.getText(), currentPropValue);
										
										
										// Puts the replace text in place of the text lying outside
										// the matches, leaving the matched parts as they were.
										String newPropertyValue = 
											SimpleExpression.replaceAllNonMatches(
													currentPropValue, matches, replaceBox.getText());
									
										listener.replace(newPropertyValue);
									}
								}
							}
							catch (Exception e)
							{
								// replacement operation failed
								logger.error("Unable to perform the find and replace.  Error occurred within the Simple Expression engine.");
							}
							
							// Runs after the loop, including after a logged failure. Values
							// already passed to replace() before an exception stay replaced, and
							// the strings after it are left untouched.
							if (closeAfterReplaceAll)
							{
								frame.setVisible(false);
								frame.dispose();
							}
							
						}
					}
				});	
		
		String closeText = LangStringResources.getString("findandreplacewithsimpleexpressions.closebutton");
		
		closeButton = new JButton(closeText);
	
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(replaceButton);
		panel.add(closeButton);

		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);

		// Horizontally there are three rows in parallel. The first has the labels, right-aligned,
		// in a column beside the field column. The second has the replace label beside the column
		// of two radios, and the third has the button panel.
		layout.setHorizontalGroup(layout.createParallelGroup()
				//rows
				.addGroup(layout.createSequentialGroup()
					//columns
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(findLabel)
						.addComponent(replaceWithLabel)
					)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(findBox)
						.addComponent(replaceBox)
					)
				)
				.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup()
						.addComponent(replaceLabel)
					)
					.addGroup(layout.createParallelGroup()
						.addComponent(replaceMatchingRadio)
						.addComponent(replaceNonMatchingRadio)
					)
				)
				.addGroup(layout.createSequentialGroup()
					.addComponent(panel)
				) // end third row
		);

		// Vertically the rows are stacked with a 20-pixel gap after the fields. Each label shares
		// a baseline with its field, and the radios sit directly one above the other.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(findLabel)
					.addComponent(findBox)
				)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(replaceWithLabel)
					.addComponent(replaceBox)
				)
				
				.addGap(20)
				
				.addGroup(layout.createSequentialGroup()
					.addComponent(replaceLabel)
				)
				.addGroup(layout.createSequentialGroup()
					.addComponent(replaceMatchingRadio)
					.addGap(0)
					.addComponent(replaceNonMatchingRadio)
				)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(panel)
				) // end third row
		);
		
		// Makes the matching-text mode the default, so the handler always has a selected branch.
		replaceMatchingRadio.setSelected(true);
		
		frame.setModal(true);
		
		// Packing sizes the dialog to its content, and that size becomes its preferred and minimum
		// size. The maximum height is pinned to it so that only the width can grow.
		frame.pack();
		
		int prefHeight = (int) frame.getSize().getHeight();
		
		int prefWidth = (int) frame.getSize().getWidth();

		frame.setPreferredSize(new Dimension(prefWidth,prefHeight));
		
		frame.setMaximumSize(new Dimension(Integer.MAX_VALUE,prefHeight));

		frame.setMinimumSize(new Dimension(prefWidth,prefHeight));
		
		// only the width may change on resize
		frame.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				// Restores the packed height after every resize, so a drag that changes the height
				// is undone while the new width is kept.
				frame.setSize(new Dimension(frame.getWidth(),prefHeight));
				
				super.componentResized(e);
			}
		});
		
		// We want to center this dialog on the component that brought it up (the 
		// parent)
		if (parent != null)
		{
			// With a null parent the dialog keeps its default location.
			frame.setLocationRelativeTo(parent);
		}

		closeButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						frame.setVisible(false);
						
						frame.dispose();
					}
				});
		
		// For a modal dialog this call blocks until the dialog is hidden by one of the buttons or
		// the window close.
		frame.setVisible(true);
	}
	
}
