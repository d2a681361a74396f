package com.rennovio.ugt.dialog;

import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;
import com.ralrotro.editor.ui.TSEGraphUI;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This class creates the dialog UI that shows the common binding information
 * of a node.
 */
public class JCCommonBindingInfoDialog extends JCDialog
{
	/**
	 * Default screen position, replaced by the constructor's point when one is given.
	 */
	int xCoord=500, yCoord=500;
	private TSEGraphUI ui;
	private Component owner ;
	private int width;
	private int height;
	
	public static final int X_COORDINATE = 500;
	public static final int Y_COORDINATE = 500;
	public static final int WIDTH = 385;
	public static final int HEIGHT = 340;

	/**
	 * Constructor of this class.
	 * @param owner Frame that opens the dialog.
	 * @param node The JCNode that points to selected node.
	 * @param point The location of the dialog on the screen.
	 */
	public JCCommonBindingInfoDialog(Frame owner, JCNode node, Point point) {
		super(owner, true);
		includeAttribute = true;
		setTitle(JCUGEditorApp.getResources().getStringResource("dialog.ext.name.bindingInformation"));
		setNode(node);
		initCommand(node);
		this.owner = owner;
		this.ui = (TSEGraphUI) getEditorApp().getGraph().getUI();
		// A null point keeps the default position of 500, 500.
		if (point != null) {
			this.xCoord = (int) point.getX();
			this.yCoord = (int) point.getY();
		}
		// init runs after the node and position are set, because createDialog places the dialog at
		// xCoord and yCoord.
		init();
		setResizable(false);
	}	

	/** Initializing the base class dialog. */
	public void init() {

		initCommonVariables();
		createDialog();
	}
	
	@Override
	public void setVisible(boolean visible) {
		// Hiding the dialog records its last position and size in xCoord, yCoord, width and
		// height.
		super.setVisible(visible);
		if(!visible)
			saveBounds();

	}

	/** Creates dialog box consisting of all the UI fields. */
	public void createDialog() {
		width = WIDTH;
		height = HEIGHT;
		setBounds(new Rectangle(xCoord, yCoord, width, height));
		addCommonVariables();
		initJCIPanel();
	}
	
	/** Saves the dialog location and size. */
	public void saveBounds()
	{
		// The values are truncated to int pixels.
		xCoord=(int)getBounds().getX();
		yCoord=(int)getBounds().getY();
		width=(int)getBounds().getWidth();
		height=(int)getBounds().getHeight();
	}
}
