/*
 * Builds a wizard page that asks for a repeat count and reports whether the entered text is
 * acceptable. Each key release in the count field runs updateValidation, which calls validateItem
 * to check the text, store the parsed number in repeat and color the field. The owner's
 * updateValidation is called only when the page's validity flips. InputTextField filters
 * keystrokes before they reach the field's document, and cleanUp empties the panels and drops them
 * when the page is discarded.
 */
package com.rennovio.metasys.ui.wizard.loadWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.JCITextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UploadWizardRepeatPage extends JPanel implements ChildListener, IDisposable
{
	private static final Logger logger = LogManager.getLogger(UploadWizardRepeatPage.class);
	private ChildListener owner = null;
    private HeaderPanel headerPanel = null;
	private static final Insets TEXTINSETS = new Insets(10, 15, 10, 10);
	/**
	 * Upper bound checked after parsing. The text is parsed as a short, so an entry such as 40000
	 * fails in Short.parseShort and is rejected before this limit is checked.
	 */
	private static final short MAX_REPEAT = 365;
	private JPanel userPanel = new JPanel();
	/**
	 * Holds the last value that parsed, starting at 0, which is also the field's initial text. An
	 * entry like 400 is still stored here even though validateItem then reports it invalid.
	 */
	private short repeat = 0;
	private JScrollPane scrollPane = null;
	/**
	 * Starts true, so the owner is first notified only when an entry turns invalid.
	 */
	private boolean isValid = true;
	private JTextField repeatTextField =  new InputTextField();
	private JLabel jLabel1 = new JLabel();
	private Color defaultColor = null;
	private BorderLayout borderLayout1 = new BorderLayout();
	private JCITextArea jTextAreaInstructions = new JCITextArea();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JPanel jPanelCenter = new JPanel();
	private BorderLayout borderLayoutCenter = new BorderLayout();

	/**
	 * Background color for an invalid entry.
	 */
	private final Color INVALID = new Color(UIManager.getColor("JCI.invalidBackground").getRGB());
	
	private Border defaultBorder = null;
	
	/**
	 * An exception while building the components is only logged, so construction still completes.
	 */
	public UploadWizardRepeatPage(int pageIndx, ChildListener owner)
	{
		super();
		this.owner = owner;

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			logger.error(e);
		}
	}

	private void jbInit() throws Exception
	{
		headerPanel = new HeaderPanel();
		headerPanel.setHeaderText(LangStringResources.getString("loadWizard.RepeatUpload"));
		userPanel.setLayout(gridBagLayout1);
		jTextAreaInstructions.setMargin(TEXTINSETS);
		jTextAreaInstructions.setText(LangStringResources.getString("loadWizard.RepeatText"));
		jLabel1.setText(LangStringResources.getString("loadWizard.RepeatLimits"));
		// Validation runs on key release, after the typed character has already been applied to
		// the field's text.
		repeatTextField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				repeatTextField_keyReleased(e);
			}
		});
		repeatTextField.setText(Short.toString(repeat));
		repeatTextField.setHorizontalAlignment(SwingConstants.CENTER);
		repeatTextField.setColumns(5);
		scrollPane = new JScrollPane(jPanelCenter);
		jPanelCenter.setLayout(borderLayoutCenter);
		jPanelCenter.add(userPanel, BorderLayout.NORTH);
		setLayout(borderLayout1);
		add(headerPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		scrollPane.setBackground(UIManager.getColor("JCI.invalidBackground"));
		userPanel.add(jTextAreaInstructions, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(5, 0, 0, 0), 0, 0));
		userPanel.add(repeatTextField,   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(10, 0, 5, 0), 0, 0));
		userPanel.add(jLabel1,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(0, 0, 0, 0), 0, 0));
		// Captured after setup so validateItem can restore the field's look-and-feel background
		// and border once the entry is valid again.
		defaultColor = repeatTextField.getBackground();
		defaultBorder = repeatTextField.getBorder();
	}

	public short getRepeat()
	{
		return repeat;
	}

	public void updateValidation()
	{
		if (logger.isInfoEnabled())
			logger.info((new StringBuffer(LangStringResources.getString("loadWizard.updateValidation"))).toString());
		// Comparing old and new validity means the owner is not notified on every keystroke; for
		// example, typing 12 after 1 leaves validity true and sends nothing.
		boolean saveIsValid = isValid;
		isValid = validateItem();
		if (isValid != saveIsValid)
			owner.updateValidation();
	}

	public boolean validateItem()
	{
		boolean rc = false;
		boolean validDigits = true;
		// The trimmed text must be non-empty and all digits, so an empty field or one with spaces
		// between digits is invalid.
		String allRepeatText = repeatTextField.getText().trim();
		int len = allRepeatText.length();
		for(int i = 0; i<len; i++)
		{
			if(!Character.isDigit(allRepeatText.charAt(i)))
			{
				validDigits = false;
				break;
			}
		}
		if((len>0) && validDigits)
		{
			// The default border is restored as soon as the text is all digits, before the range
			// check, so 400 gets this border first and then the invalid border below.
			repeatTextField.setBorder(defaultBorder);
			try
			{
				repeat = Short.parseShort(allRepeatText);
				if(repeat>MAX_REPEAT)
					validDigits = false;
			}
			catch (Exception e)
			{
				validDigits = false;
			}

		}
		// Invalid entries get both the invalid background and a line border in that color. Valid
		// ones only get their background reset, since the border was already restored above.
		if (len < 1 || !validDigits)
		{
			repeatTextField.setBackground(INVALID);
			repeatTextField.setBorder(BorderFactory.createLineBorder(INVALID) );
		}
		else
		{
			rc = true;
			repeatTextField.setBackground(defaultColor);
		}
		return(rc);
	}
	void repeatTextField_keyReleased(KeyEvent e)
	{
		updateValidation();
	}
	
	public class InputTextField extends JTextField
	{
		final static String badchars = "`~!@#$%^&*()_+=\\|\"':;?/>.<,-[]{}";
		public void processKeyEvent(KeyEvent evt)
		{
			char c = evt.getKeyChar();
			// Letters typed without Alt, and any character in badchars, are consumed before the
			// document sees them. Digits, keys with no character and Alt combinations pass
			// through.
			if ((Character.isLetter(c)) && (!evt.isAltDown()) || (badchars.indexOf(c) > -1))
			{
				evt.consume();
				return;
			}
			else if ((c == '-') && (getDocument().getLength() > 0))
				evt.consume();
			else
				super.processKeyEvent(evt);
		}		
	}
	/**
	 * Calls the header's own cleanUp, then removes the children of each container and clears the
	 * references so the panels can be released.
	 */
	public void cleanUp() {
		if (headerPanel != null)
		{
			headerPanel.cleanUp();
			headerPanel = null;
		}
		if (userPanel != null)
		{
			userPanel.removeAll();
			userPanel = null;
		}
		if (scrollPane != null)
		{
			scrollPane.removeAll();
			scrollPane = null;
		}
		
		if (jPanelCenter != null)
		{
			jPanelCenter.removeAll();
			jPanelCenter = null;
		}
		removeAll();
	}
}
