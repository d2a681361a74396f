package com.rennovio.ugt.dialog;

import com.rennovio.ugt.JCColumnLayout;
import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.JCUGEditorApp;
import com.rennovio.ugt.command.ExSetImageCommand;
import com.rennovio.ugt.state.ExSelectState;
import com.rennovio.ugt.ui.JCGraphUI;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.dialog.TSFileChooser;
import com.ralrotro.editor.dialog.TSFileFilter;
import com.ralrotro.editor.ui.TSEGraphUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/***
 *  This class creates the custom dialog UI for Configure Background Dialog.
 *  It contains a UI for browsing and selecting a background image.
 *  
 */
public class JCConfigureBackgroundDialog extends JCDialog
{
	/**
	 * Default screen position, replaced by the constructor's point when one is given.
	 */
	int xCoord=500, yCoord=500;
	private JCGraph graph;
	private TSEGraphUI ui;
	private LayoutManager layoutManager;
	private JFileChooser fileChooser;
	private Component owner ;
	private JTextField graphicNameText;
	private JTextField backgroundImageText;
	private JTextField reference;
	private JLabel graphicNameLabel;
	private JLabel backgroundImageLabel;    
	private JButton backgroundImageButton ;
	private JButton okButton,cancelButton;
	private JPanel buttonPanel;
	private JPanel mainPanel;
	private int width;
	private int height;

	public static final int ROWS=1;
	public static final int COLUMNS=2;
	public static final int ROW_HEIGHT = 25;

	public static final int X_COORDINATE = 500;
	public static final int Y_COORDINATE = 500;
	public static final int WIDTH = 240;
	public static final int HEIGHT = 140;

	/** 
	 * Constructor of the class.
	 * @param owner Frame that opens the dialog.
	 * @param graph The JCGraph instance on which background is present.
	 * @param point Location of the dialog on the screen.
	 */
	public JCConfigureBackgroundDialog(Frame owner, JCGraph graph, Point point) {
		super(owner, true);

		setTitle(JCUGEditorApp.getResources().getStringResource("dialog.ext.name.configureBackground"));
		this.graph = graph;
		this.owner = owner;
		// The graph's UI supplies the existing background image used to prefill the text field in
		// createDialog.
		this.ui = (TSEGraphUI) graph.getUI();
		if (point != null) {
			this.xCoord = (int) point.getX();
			this.yCoord = (int) point.getY();
		}
		// init runs after graph, ui and position are set, because createDialog reads all three.
		init();
		setResizable(false);
	}	

	/** Initializing the base class dialog. */
	public void init() {	
		initVariables();
		createDialog();
	}

	/** Creates the UI variables and buttons required for the dialog. */
	public void initVariables() {

		backgroundImageLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.backgroundImage"));    
		backgroundImageButton = new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.launch.string"));
		okButton = new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.ok.string"));
		cancelButton = new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.cancel.string"));
		buttonPanel = new JPanel();
		mainPanel = new JPanel();
	} 

	/** 
	 * This method performs the required action based on what user has selected on dialog.
	 * @param event ActionEvent for the dialog.
	 */
	public void actionPerformed(ActionEvent event) {

		final String action = event.getActionCommand();

		// These commands come from the OK, Cancel and browse buttons, whose action commands are
		// set in createDialog and createOkCancelPanel.
		if (action.equals("OK")) {
			actionForCommandOk();

		} else if (action.equals("Cancel")) {
			actionForCommandCancel();
		}
		else if(action.equals("CreateBackgroundImageDialog")){
			createBackgroundImageDialog();
		}
	}

	/** Handles the cancel button. */
	protected void actionForCommandCancel() {
		dispose();
	}

	/** Handles the ok button. */
	protected void actionForCommandOk() {  

		// Whatever path is in the text field, even if edited by hand, becomes the image resource,
		// resolved relative to ExSelectState.
		TSEImage tempImage =new TSEImage(ExSelectState.class,backgroundImageText.getText());
		// The change goes through the graph window as a command instead of setting the image on
		// the UI directly.
		graph.getGraphWindow().transmit(new ExSetImageCommand((JCGraphUI) ui,tempImage));
		dispose();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(!visible)
			saveBounds();

	}

	/** Creates dialog box panel containing a row of controls to enter the
	 *  background image and open the background image dialog, plus the OK and Cancel buttons. */
	public void createDialog() {
		// The fixed size is the constants plus padding: 240 + 100 = 340 wide and 140 + 20 = 160
		// high.
		width = WIDTH+100;
		height=HEIGHT+20;
		setBounds(new Rectangle(xCoord, yCoord, width, height));
		getContentPane().setBackground(UIManager.getColor("background"));
		getContentPane().setLayout(new BorderLayout());
		JPanel panel2 = createOkCancelPanel();
		JPanel panel1 = new JPanel();

		// Three columns of 120, 150 and 25 pixels hold the label, the path field and the browse
		// button.
		panel1.setLayout(new JCColumnLayout(this,"120,150,25"));

		panel1.add(backgroundImageLabel,"0,1");
		// The field is prefilled with the current background image resource, or left empty if
		// there is none.
		if (ui.getBackgroundImage() != null) {
			String backgroundImageResource = ((TSEImage)ui.getBackgroundImage()).getResource();
			backgroundImageText = new JTextField(backgroundImageResource);
		} else 
			backgroundImageText = new JTextField();
		backgroundImageText.setEditable(true);
		panel1.add(backgroundImageText,"1,1");
		panel1.add(backgroundImageButton,"2,1");
		backgroundImageButton.setActionCommand("CreateBackgroundImageDialog");		
		getContentPane().add(panel1, BorderLayout.CENTER);
		getContentPane().add(panel2, BorderLayout.SOUTH);
	}	

	/** Creates dialog box on click of create button to browse through background image. */
	public void createBackgroundImageDialog(){
		// 0 is JFileChooser.APPROVE_OPTION, so the field changes only when the user confirms a
		// file.
		if(getFileChooser().showOpenDialog(graph.getGraphWindow())==0)
		{
			File selectedFile = getFileChooser().getSelectedFile();
			if(selectedFile!=null)
			{
				String imageResource = selectedFile.getPath();
				backgroundImageText.setText(imageResource);        	   
			}
		}		   	 
	}

	/** Returns the file chooser to browse through background image. */
	public JFileChooser getFileChooser() {
		// The chooser is created once and reused, so its filters and last directory carry over
		// between browses.
		if (fileChooser==null) {
			fileChooser=new TSFileChooser(System.getProperty("user.dir"));
			TSFileFilter filter =new TSFileFilter(JCUGEditorApp.getResources().getStringResource("file.background1.extension"),JCUGEditorApp.getResources().getStringResource("file.background1.description"));
			fileChooser.addChoosableFileFilter(filter);
			fileChooser.addChoosableFileFilter(new TSFileFilter(JCUGEditorApp.getResources().getStringResource("file.background2.extension"),JCUGEditorApp.getResources().getStringResource("file.background2.description")));
			// Removing the accept-all filter leaves only the two background filters, and the first
			// one is selected by default.
			fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
			fileChooser.setFileFilter(filter);
		}
		return fileChooser;
	}

	/** This method saves the dialogs coordinates. */
	public void saveBounds() {
		xCoord=(int)getBounds().getX();
		yCoord=(int)getBounds().getY();
		width=(int)getBounds().getWidth();
		height=(int)getBounds().getHeight();
	}

	/** This method creates button panel containing the standard OK and Cancel buttons.*/
	private JPanel createOkCancelPanel() {

		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);

		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(okButton);
		// Puts a fixed 40-pixel gap between OK and Cancel.
		buttonPanel.add(Box.createRigidArea(new Dimension(40, 0)));                 
		buttonPanel.add(cancelButton);
		return buttonPanel;
	}
}
