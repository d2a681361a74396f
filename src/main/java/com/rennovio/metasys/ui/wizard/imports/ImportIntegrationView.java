package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* This class is a dialog that will import integration data into Automation Server.
*
* This class does the following things:
*
*	1. When the go button is pressed, it creates an ImportIntegrationThread (which does the import).
*	2. The thread reports its progress and result back to this dialog, which
*		updates the progress bar and the state check boxes.
*	3. After the thread is finished (either success or cancel), it cleans up.
*/
public class ImportIntegrationView extends JDialog implements ImportThreadListener, IDisposable
{

	private static Logger logger = LogManager.getLogger(ImportIntegrationView.class.getName());

	//default setters
	private DefaultNavNodeModel curSelection = null;
	private DefaultNavNodeModel topNode = null;
	private JProgressBar theProgress = new JProgressBar();
	private JButton goButton = new JButton();
	private ImportIntegrationThread importThread = null;
	private java.io.File theFile = null;
	private JPanel mainPanel = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JTextArea theDescription = new JTextArea();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JButton cancelButton = new JButton();
	private JPanel goPanel = new JPanel();
	private JCIVertFlowPanel listPanel = new JCIVertFlowPanel();
	private JCheckBox userViewsCheckBox = new JCheckBox();
	private JCheckBox createObjectsCheckBox = new JCheckBox();
	private JCheckBox parseCheckBox = new JCheckBox();
	private JLabel parseLabel = new JLabel();
	private JLabel createLabel = new JLabel();
	private JLabel userviewsLabel = new JLabel();
	private JPanel parsePanel = new JPanel();
	private JPanel createPanel = new JPanel();
	private JPanel userviewsPanel = new JPanel();
	private JLabel fileName = new JLabel();
	private int count = 0;
	private boolean isSuccessful = false;
	private boolean isCancelled = false;
	private Dimension theDim = new Dimension(100, 20);
	private Font largeFont = new Font("Dialog", Font.PLAIN, 14);

	/**
	* Constructor - Sets the data members specified by the parameters and
	* builds the dialog. The import thread is started by the go button.
	*/
	public ImportIntegrationView(
			DefaultNavNodeModel parent,
			File theFile,
			Frame parentFrame,
			String title,
			DefaultNavNodeModel topNode)
	{
		// Modal: the caller stays blocked until cleanUp disposes the dialog.
		super(parentFrame, title, true);
		curSelection = parent;
		this.theFile = theFile;
		this.topNode = topNode;

		setSize(500, 250);
		setLocationRelativeTo(parentFrame);

		//setup dialog
		this.setModal(true);
		this.setTitle(title);

		//set progress
		theProgress.setMinimumSize(theDim);
		theProgress.setPreferredSize(theDim);
		theProgress.setStringPainted(true);

		//set go button
		goButton.setText(LangStringResources.getString("Wizard.GoButton"));

		//set description
		theDescription.setFont(largeFont);
		theDescription.setBorder(BorderFactory.createRaisedBevelBorder());
		theDescription.setEditable(false);
		theDescription.setText(LangStringResources.getString("ImportInt.Description"));
		theDescription.setLineWrap(true);

		//add go panel items
		goPanel.setLayout(borderLayout2);
		borderLayout2.setHgap(5);
		borderLayout2.setVgap(10);
		cancelButton.setText(LangStringResources.getString("Wizard.CancelButton"));

		//add filename
		fileName.setText(this.theFile.getPath());

		//LAYOUT
		goPanel.add(goButton, BorderLayout.WEST);
		goPanel.add(theDescription, BorderLayout.NORTH);
		goPanel.add(cancelButton, BorderLayout.EAST);
		goPanel.add(fileName, BorderLayout.CENTER);

		//add action items
		parseLabel.setText(LangStringResources.getString("ImportInt.ParseLabel"));
		parseCheckBox.setEnabled(false);
		parseCheckBox.setText("");

		//LAYOUT
		parsePanel.setLayout(new BorderLayout());
		parsePanel.add(parseCheckBox, BorderLayout.WEST);
		parsePanel.add(parseLabel, BorderLayout.CENTER);

		listPanel.addVertically(parsePanel);
		createLabel.setText(LangStringResources.getString("ImportInt.CreateLabel"));
		createObjectsCheckBox.setEnabled(false);
		createObjectsCheckBox.setText("");

		//LAYOUT
		createPanel.setLayout(new BorderLayout());
		createPanel.add(createObjectsCheckBox, BorderLayout.WEST);
		createPanel.add(createLabel, BorderLayout.CENTER);
		listPanel.addVertically(createPanel);
		userviewsLabel.setText(LangStringResources.getString("ImportInt.UserViewsLabel"));
		userViewsCheckBox.setEnabled(false);
		userViewsCheckBox.setText("");

		//LAYOUT
		userviewsPanel.setLayout(new BorderLayout());
		userviewsPanel.add(userViewsCheckBox, BorderLayout.WEST);
		userviewsPanel.add(userviewsLabel, BorderLayout.CENTER);
		listPanel.addVertically(userviewsPanel);

		//add all components to main panel, but don't start the thread
		mainPanel.setLayout(borderLayout1);
		mainPanel.add(listPanel, BorderLayout.CENTER);
		mainPanel.add(theProgress, BorderLayout.SOUTH);
		mainPanel.add(goPanel, BorderLayout.NORTH);

		//LAYOUT
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		//default close
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		//setup the listeners
		setupListeners();
	}

	/**
	* This method ties up the loose ends on behavior and looks.
	*/
	private void setupListeners()
	{
		//setup go button
		goButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				goButtonPressed(evt);
			}
		});

		//setup cancel button
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				cancelButtonPressed(e);
			}
		});

		//setup default close window
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e)
			{
				cancelButtonPressed(null);
			}
		});
	}

	/**
	*	The go button was pressed - start the import thread.
	*/
	private void goButtonPressed(ActionEvent evt)
	{
		importThread =
				new ImportIntegrationThread(curSelection, theFile, this, topNode);
		// The listener is set before start(), because run() calls it with no null check.
		importThread.setParent(this);
		importThread.start();
		goButton.setEnabled(false);

		//change description and cursor
		theDescription.setText(LangStringResources.getString("ImportInt.Description2"));
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	*	The Cancel button was pressed. Mark the import as cancelled and
	*	ask the thread to stop, or finish directly if no thread was started.
	*/
	private void cancelButtonPressed(ActionEvent e)
	{
		// Marked before the thread sees stopNow, so the caller can tell a cancel from a failure.
		isCancelled = true;
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		if (importThread == null) {
			// With no thread running, the dialog finishes directly as failed.
			threadFinished(false);
		}
		else {
			// Stopping is cooperative: the thread checks the flag on its next progress report.
			importThread.setStopNow(true);
		}
	}

	/**
	*	Update the progress actually displayed in the progress bar.
	*/
	public void updateProgress(final int progstart, final int progend, final int progcurrent)
	{
		// Called from the import thread, not the event thread, so the display is updated on the
		// event thread. Each phase reports step 0 first, and that report moves the state check
		// boxes along.
		EventQueue.invokeLater(new Runnable() {

			public void run()
			{
				if (progcurrent == progstart) {
					doNextState();
				}

				theProgress.setMinimum(progstart);
				theProgress.setMaximum(progend);
				theProgress.setValue(progcurrent);
				ImportIntegrationView.this.invalidate();
				ImportIntegrationView.this.validate();
				ImportIntegrationView.this.repaint();
			}
		});
	}

	/**
	*	The thread has finished.
	*/
	public void threadFinished(boolean successful)
	{
		// Runs on the import thread, except when cancel is pressed before any thread starts.
		isSuccessful = successful;
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		if (successful) {
			try {
				// Waits on the event thread; this would block if called from the event thread
				// itself.
				EventQueue.invokeAndWait(new Runnable() {

					public void run()
					{
						WizardUtil.displayMessageBox (ImportIntegrationView.this,
									LangStringResources.getString("ImportInt.Success"));
					}
				});
			}
			catch (InterruptedException ie) {
				logger.error("Exception while displaying message.", ie);
			}
			catch (InvocationTargetException e) {
				logger.error("Exception while displaying message.", e);
			}
		}

		//hide the dialog and release its resources
		Runnable closer = new Runnable() {

			public void run()
			{
				ImportIntegrationView.this.setVisible(false);
				cleanUp();
			}
		};
		if (EventQueue.isDispatchThread()) {
			closer.run();
		}
		else {
			EventQueue.invokeLater(closer);
		}
	}

	/**
	* Update the state panels.
	*/
	private void doNextState()
	{
		// Step 0 arrives first from the header phase, then once per marker replacement (3 in all),
		// then for objects and for user views.
		count++;

		// Report 1 marks parsing as active; reports 2-4 are the three marker replacements.
		if (count <= 1) {
			parseCheckBox.setText("  -->  ");
		}
		else if (count <= 4) {
			parseCheckBox.setSelected(true);
			parseCheckBox.setText("");
			createObjectsCheckBox.setText("  -->  ");
		}
		else if (!createObjectsCheckBox.isSelected()) {
			createObjectsCheckBox.setSelected(true);
			createObjectsCheckBox.setText("");
			userViewsCheckBox.setText("  -->  ");
		}
		else if (!userViewsCheckBox.isSelected()) {
			userViewsCheckBox.setSelected(true);
			userViewsCheckBox.setText("");
		}
	}

	/**
	* Returns true if the import succeeded.
	*/
	public boolean isSuccessful()
	{
		return isSuccessful;
	}

	/**
	* Returns if the cancelButton was pushed or the dialog was closed.
	*/
	public boolean isCancelled()
	{
		return isCancelled;
	}

	/*
	* nullify objects
	*/
	public void cleanUp()
	{
		//nullify parent releated things
		curSelection = null;
		topNode = null;

		if (mainPanel != null) {
			mainPanel.removeAll();
			mainPanel = null;
		}

		if (goPanel != null) {
			goPanel.removeAll();
			goPanel = null;
		}

		if (listPanel != null) {
			listPanel.cleanUp();
			listPanel = null;
		}

		if (parsePanel != null) {
			parsePanel.removeAll();
			parsePanel = null;
		}

		if (createPanel != null) {
			createPanel.removeAll();
			createPanel = null;
		}

		if (userviewsPanel != null) {
			userviewsPanel.removeAll();
			userviewsPanel = null;
		}

		// Disposal happens here as well as in threadFinished, so the dialog is released on every
		// path.
		this.dispose();
	}
}
