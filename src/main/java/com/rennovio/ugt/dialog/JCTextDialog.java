package com.rennovio.ugt.dialog;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.ugt.JCNode;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Dialog for editing a node's multi-line text, which is stored through setTag.
 */
public class JCTextDialog extends JCDialog {
    private JCNode node;
    private JTextArea textArea = null;
    private int xCoord = 500;
    private int yCoord = 500;
    private int width = 200;
    private int height = 200;
    private static final int X_COORDINATE = 500;
    private static final int Y_COORDINATE = 500;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 200;

    public JCTextDialog(Frame parentFrame, JCNode node, Point point) {
        super(parentFrame, true);

        this.node = node;
        setTitle(LangStringResources.getString("dialog.ext.name.enterText"));
        initCommand(node);
        includeObject = false;
        includeAttribute = false;
        if (point != null) {
            xCoord = (int) point.getX();
            yCoord = (int) point.getY();
        }

        init();

        setResizable(false);
    }

    /**
     * Shows or hides the component depending on the boolean flag <code>visible</code>. If
     * the flag is set to <code>false</code>, the coordinates are saved.
     *
     * @param visible
     *            If <code>true</code>, shows this component; otherwise, hides this
     *            component.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible)
            saveBounds();
    }

    /**
     * Saves the dialog coordinates.
     */
    public void saveBounds() {
        xCoord = (int) this.getBounds().getX();
        yCoord = (int) this.getBounds().getY();
        width = (int) this.getBounds().getWidth();
        height = (int) this.getBounds().getHeight();
    }

    /**
     * Creates the dialog which have multi-line text area displayed.
     */
    public void init() {
        initVariables();
        createDialog();
    }

    public void initVariables() {
        initCommonVariables();

        textArea = new JTextArea(node.getText());
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
    }

    public void createDialog() {
        // assigns dimensions to this dialog
        width = WIDTH+140;
        height = HEIGHT-40;
        setBounds(new Rectangle(xCoord, yCoord, width, height));

        addCommonVariables();
        mainPanel.setBackground(UIManager.getColor("background"));

        mainPanel.setLayout(new BorderLayout());

        JScrollPane scrollPane = new JScrollPane(textArea);
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        initJCIPanel();
    }

    protected void actionForCommandOk() {
    	String text = textArea.getText();

    	// These checks look for a literal backslash-n sequence and then a backslash, not a
    	// newline. A match at index 0 is not reformatted, because the test is greater than 0.
    	if (text.indexOf("\\n") > 0)
        	text = JCNode.getFormatText(text, "\\n");

        if (text.indexOf("\\") > 0)
        	text = JCNode.getFormatText(text, "\\");
    	
    	// Colons become hyphens and double quotes become spaces; the user is warned whenever
    	// anything was replaced.
    	String updatedText = text.replace(':', '-').replace('"',' ');
    	
    	if (!text.equals(updatedText)) {
    		//there is a change in the text
    		//send up a dialog that warns users about the illegal characters that were substituted
    		JOptionPane.showMessageDialog(null, LangStringResources.getString("ugt.lct.illegalchars"));
    	}
    	
        node.setTag(updatedText);
        node.redraw(false);
        // Commits and closes directly, without calling super.actionForCommandOk.
        commitCommand();
        dispose();
        
    }
}
