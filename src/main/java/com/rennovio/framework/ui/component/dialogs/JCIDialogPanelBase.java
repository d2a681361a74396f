/*
 * Builds a dialog body in a BorderLayout: optional wrapped, read-only instruction text (with an
 * optional help button) in the north, the caller's data panel in the center, and a south row with
 * one button per supplied Action on the left and a right-hand panel callers can fill. The
 * constructors check their arguments and lay everything out at once. Afterwards, setInstructions
 * can add, change or remove the north area, and cleanUp empties and drops the child panels.
 */
package com.rennovio.framework.ui.component.dialogs;

import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.help.HelpButtonFactory;
import com.rennovio.framework.ui.component.help.HelpTopic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Base class for dialog panels: an optional instruction text at the top,
 * a data panel in the center and a row of action buttons at the bottom.
 */
public class JCIDialogPanelBase extends JPanel implements IDisposable {
	
	private static final long serialVersionUID = -3525397539168492695L;
	private String instructions = null;
	private JPanel dataPanel = null;
	private Action[] buttonActions = null;
	/**
	 * Created once and reused; later setInstructions calls only change its text or rebuild the
	 * panel around this same label.
	 */
	private JTextArea instructionLabel = new JTextArea();
	private JPanel instructionPanel = new JPanel();
	private JButton[] buttons = null;
	private JPanel buttonPanel = null;
	/**
	 * Built at field initialisation, before the constructor body runs, so it already exists when
	 * setupButtons places it and when addToRightButtonPanel fills it.
	 */
	private JPanel rightButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private HelpTopic helpTopic = null;
	
	
	/**
	 * Constructor
	 * 
	 * @param instr - The String to display, this can be NULL.
	 * @param data - The Panel containing the data to Display, this CAN NOT be NULL.
	 * @param buttons - The action defining the button(s). There should always be at least 
	 * 			one button defined, this CAN NOT be NULL, and there MUST be at least one Action.
	 * @param helpTopic - The help topic for the help button, can be NULL for no help button.
	 */
	public JCIDialogPanelBase(String instr, JPanel data, Action[] buttons, HelpTopic helpTopic) {
		this.helpTopic = helpTopic;
		this.instructions = instr;
		this.dataPanel = data;
		this.buttonActions = buttons;
		
		// Actions are checked before the data panel, so when both are missing the exception names
		// the button Action; nothing is laid out unless both checks pass.
		if ((this.buttonActions != null) && (buttonActions.length > 0)) {
			if (this.dataPanel != null) {			
				this.layoutPanel();
			}
			else {
				throw (new IllegalArgumentException("DataPanel should Never be NULL."));
			}
		}
		else {
			throw (new IllegalArgumentException("Must have at least ONE button Action."));
		}
	}	
        
        /**
         * Same checks and layout as the four-argument constructor, but helpTopic stays null, so
         * the instruction area never gets a help button.
         */
        public JCIDialogPanelBase(String instr, JPanel data, Action[] buttons) {
		this.instructions = instr;
		this.dataPanel = data;
		this.buttonActions = buttons;
		
		if ((this.buttonActions != null) && (buttonActions.length > 0)) {
			if (this.dataPanel != null) {			
				this.layoutPanel();
			}
			else {
				throw (new IllegalArgumentException("DataPanel should Never be NULL."));
			}
		}
		else {
			throw (new IllegalArgumentException("Must have at least ONE button Action."));
		}
	}	
	
	
	/**
	 * Returns the internal array itself, not a copy; element i is the button built from the i-th
	 * Action given to the constructor.
	 */
	public JButton[] getButtons(){
		return this.buttons;
	}

	
	private void layoutPanel() {
		this.setLayout(new BorderLayout());
		
		// A null instruction string leaves the north area empty; setInstructions can add it later.
		if (this.instructions != null) {
			instructionPanel = this.setupInstructionPanel();
			this.add(instructionPanel, BorderLayout.NORTH);
		}
		
		this.add(this.dataPanel, BorderLayout.CENTER);
		this.dataPanel.setBackground(UIManager.getColor("JCI.background"));
		this.buttonPanel = this.setupButtons();
		this.add(this.buttonPanel, BorderLayout.SOUTH);
		
		this.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
	}

	
	private JPanel setupInstructionPanel() {
		this.instructionLabel.setLineWrap(true);
		this.instructionLabel.setWrapStyleWord(true);
		this.instructionLabel.setEditable(false);
		this.instructionLabel.setOpaque(false);
		this.instructionLabel.setBackground(UIManager.getColor("JCI.background"));
		this.instructionLabel.setForeground(UIManager.getColor("JCI.foreground"));
		
		// Instructions is already non-null here, so setInstructions takes its last branch and only
		// sets the label text, wrapped in a leading and trailing newline.
		this.setInstructions(this.instructions);
		
		this.instructionPanel.setLayout(new GridBagLayout());

		// Column 1, row 0, anchored east with 5 pixels above and to the right, so the help button
		// sits top-right beside the text.
		if (this.helpTopic != null) {
			JButton helpButton = HelpButtonFactory.createHelpButton(this.helpTopic, 
					UIManager.getColor("JCI.background"));
			GridBagConstraints gbc1 = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
					GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0);	
			this.instructionPanel.add(helpButton, gbc1);
		}
			
		// The label spans two rows in column 0 and takes all extra space (weights 1.0, fill BOTH)
		// with 10-pixel side margins.
		GridBagConstraints gbc0 = new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0);
		
		this.instructionPanel.add(this.instructionLabel, gbc0);
		this.instructionPanel.setBackground(UIManager.getColor("JCI.background"));
		return this.instructionPanel;
	}


	private JPanel setupButtons() {
		
		FlowLayout buttonLayoutManager = new FlowLayout(FlowLayout.LEFT);
		JPanel leftButtonPanel = new JPanel(buttonLayoutManager);
		leftButtonPanel.setBackground(UIManager.getColor("JCI.background"));
		leftButtonPanel.setForeground(UIManager.getColor("JCI.foreground"));

		this.buttons = new JButton[this.buttonActions.length];
		
		for(int i=0; i<this.buttonActions.length; i++) {
			Action a = this.buttonActions[i];
			JButton jb = BaseComponentFactorySingleton.instance().createJciButton();
			jb.setAction(a);
			leftButtonPanel.add(jb);
			this.buttons[i] = jb;
		}
		
		this.rightButtonPanel.setBackground(UIManager.getColor("JCI.background"));
		this.rightButtonPanel.setForeground(UIManager.getColor("JCI.foreground"));
		// Horizontal box: the left-aligned Action buttons first, then the right-aligned panel for
		// extra components.
		JPanel containerPanel = new JPanel();
		containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.X_AXIS));
		containerPanel.add(leftButtonPanel);
		containerPanel.add(rightButtonPanel);
		containerPanel.setBackground(UIManager.getColor("JCI.background"));
		containerPanel.setForeground(UIManager.getColor("JCI.foreground"));
		return containerPanel;
	}
	
	
	public void setInstructions(String instr) {
		// change the instructions
		
		// No instructions any more: remove the instruction panel
		if (instr == null) {
			// Drops the north area and clears the text; the label and panel objects are kept for
			// reuse if text is set again.
			this.remove(this.instructionPanel);
			this.instructions = null;
			this.instructionLabel.setText("");
		}
		// No instructions before, but now there are
		else if(this.instructions == null) {
			// Must be set before setupInstructionPanel runs, whose inner setInstructions call then
			// sees non-null instructions and sets the text instead of re-entering this branch
			// endlessly.
			this.instructions = instr;
			// Empties the reused panel before setupInstructionPanel adds the label and any help
			// button again.
			this.instructionPanel.removeAll();
			this.add(this.setupInstructionPanel(), BorderLayout.NORTH);
		}
		else {
			// previous instructions and new are not null
			this.instructions = instr;
			this.instructionLabel.setText("\n" + this.instructions + "\n");
		}
	}
	
	
	public void addToRightButtonPanel(Component component){
		this.rightButtonPanel.add(component);
	}
	
	
	@Override
	public void cleanUp() {
		// Each child panel is emptied and its reference dropped, so afterwards setInstructions and
		// addToRightButtonPanel have no panels left to work on.
		if(this.dataPanel != null){
			this.dataPanel.removeAll();
			this.dataPanel = null;
		}
		if(this.instructionPanel != null){
			this.instructionPanel.removeAll();
			this.instructionPanel = null;
		}
		if(this.buttonPanel != null){
			this.buttonPanel.removeAll();
			this.buttonPanel = null;
		}
		if(this.rightButtonPanel != null){
			this.rightButtonPanel.removeAll();
			this.rightButtonPanel = null;
		}		
		this.removeAll();
	}
}
