/*
 * A modal Swing panel that pastes one object from an archive under a destination navigation node.
 * The constructor places exactly one of two child pages in the centre, depending on the source
 * node's class id. That page calls back through updateValidation, which enables the Paste button.
 * Paste builds the new reference and runs the remote archive call in a SwingWorker, while a modal
 * progress dialog holds the event thread. It then reads the stored response to either show an
 * error or close the wizard dialog. Callers read isPasteComplete and getNewItem after startWizard
 * returns, and call cleanUp to release the dialogs and child pages.
 */
package com.rennovio.metasys.ui.wizard.archivePasteWizard;

import com.rennovio.domain.writepropertymultiple.PasteArchiveResult;
import com.rennovio.domain.writepropertymultiple.PasteN2ControllerResult;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.util.SwingWorker;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
 * Wizard for pasting an object from an archive.
 */
public class ArchivePasteObjectWizard extends JPanel
implements ChildListener, IDisposable
{
    private static final Logger logger = LogManager.getLogger(ArchivePasteObjectWizard.class);
	private JDialog myDialog = null;
	private BorderLayout mainLayout = new BorderLayout();

	private JPanel buttonPanel = new JPanel();
	private JButton cancelButton = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton pasteButton = BaseComponentFactorySingleton.instance().createJciButton();

	private ArchivePasteObjectNamePage name = null;
	private ArchivePasteN2ControllerPage n2ControllerPage = null;

	private NavNode destNode = null;
	private NavNode sourceNode = null;
	/**
	 * The clone of the source node that stands for the pasted object. It is set by each paste
	 * attempt, even one that later fails.
	 */
	private DefaultNavNodeModel newItem = null;
	private String newName = "";
	private boolean bPasteComplete = false;
	private String sourceArchiveName = null;

	/**
	 * The remote response, stored by setResult from the worker's finished callback. A null value
	 * here is treated as a failure to send the command.
	 */
	private WritePropertyMultipleResponseData par = null;
	private JDialog progress = null;

	
	/**
	 * Created by showProgress for each paste, and disposed by the worker's finished callback.
	 */
	private ProgressDialog prd = null;
	


	/**
	 * Constructor.
	 * @param sNode source NavNode
	 * @param dNode destination NavNode
	 * @param archivePath name of the source archive
	 */
	public ArchivePasteObjectWizard(final NavNode sNode, final NavNode dNode, final String archivePath)
	{
		// The source and destination nodes are stored before the pages are built, because both
		// pages receive them.
		setLayout(this.mainLayout);
		sourceNode = sNode;
		destNode = dNode;
		sourceArchiveName = archivePath;

		cancelButton.setText(LangStringResources.getString("common.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});

		pasteButton.setText(LangStringResources.getString("common.paste"));
		pasteButton.setEnabled(false);
		pasteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pasteButton_actionPerformed(e);
			}
		});

		buttonPanel.add(pasteButton, null);
		buttonPanel.add(cancelButton, null);

		add(buttonPanel, BorderLayout.SOUTH);

		//if paste N2 controller, show specific UI
		int cid = sourceNode.getClassId().intValue();
		// Exactly one of n2ControllerPage and name is non-null after this branch. validateItem,
		// startWizard and pasteButton_actionPerformed rely on that to pick the page to consult.
		if (cid == 278){
			n2ControllerPage = new ArchivePasteN2ControllerPage(this, sourceNode, destNode);
			add(n2ControllerPage, BorderLayout.CENTER);			
		}else{
			name = new ArchivePasteObjectNamePage(this, sourceNode, destNode);
			add(name, BorderLayout.CENTER);
		}
		
		// The panel is not yet inside a dialog here, so getRootPane is null and only the Paste
		// button's enabled state is set.
		updateValidation();
	}

	/**
	 * This method starts the paste wizard in a JDialog.
	 * @param parentFrame Frame
	 * @param title String
	 * @return JDialog
	 */
	public JDialog startWizard(Frame parentFrame, String title) 
	{
        if (logger.isInfoEnabled())
        {
            logger.info( new StringBuffer( "startWizard: ").append(this).append(" : ").append( title).toString());
        }

		// The dialog is modal, so setVisible below blocks the caller until cancel or a successful
		// paste hides and disposes it.
		JDialog d = new JDialog(parentFrame, title, true);
		d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		d.setResizable(true);
		d.getContentPane().add(this);
		d.setSize(500, 200);

		myDialog = d;

		if (parentFrame != null) {
			d.setLocationRelativeTo(parentFrame);
		}
		
		// Only the name page is packed and given initial focus. The N2 controller page keeps the
		// fixed 500x200 size.
		if (name != null) {
			d.pack();
			name.name.giveObjectNameFocus();


		}

		d.setVisible(true);
		return d;
	}

	/**
	 * @see com.rennovio.metasys.ui.wizard.ChildListener#updateValidation()
	 */
	public void updateValidation()
	{
		validateItem();
		pasteButton.setEnabled(validateItem());
	}

	/**
	 * @see com.rennovio.metasys.ui.wizard.ChildListener#validateItem()
	 */
	public boolean validateItem()
	{

		// The default button follows validity, so Enter triggers Paste only when the active page
		// validates, and otherwise triggers Cancel.
		JRootPane rootPane = getRootPane();
		// With neither page present there is nothing to check, so the input counts as valid.
		if (name == null && n2ControllerPage == null) {
			if (rootPane != null) {
				rootPane.setDefaultButton(pasteButton);	
			}
			return true;
		}
		else if (name != null && ! name.validateItem()) {
			if (rootPane != null) {
				rootPane.setDefaultButton(cancelButton);	
			}
			return false;
		}
		else if (n2ControllerPage != null && !n2ControllerPage.validateItem()) {
			if (rootPane != null) {
				rootPane.setDefaultButton(cancelButton);	
			}
			return false;
		}
		else {
			if (rootPane != null) {
				rootPane.setDefaultButton(pasteButton);	
			}
			return true;
		}
	}

	/**
	 * Cancel button clicked
	 */
	void cancelButton_actionPerformed(ActionEvent arg1)
	{
		// Returns early when the dialog was already disposed, such as after a successful paste or
		// cleanUp.
		if (myDialog == null)
			return;

		bPasteComplete = false;
		myDialog.setVisible(false);
		myDialog.dispose();
		myDialog = null;
	}

	/**
	 * Paste button clicked
	 */
	void pasteButton_actionPerformed(ActionEvent e)
	{
		String destRef = destNode.getReference();
		String sourceRef = sourceNode.getReference();
		
		NavNode nn = sourceNode;
		int objectType = nn.getClassId().intValue();
		
		if (objectType == 278){
			newName = n2ControllerPage.getBaseNameOut();
			
			int minAddr = n2ControllerPage.getMinAddress();
			int maxAddr = n2ControllerPage.getMaxAddress();
			// The address range is inclusive, so min 1 and max 5 give 5 devices to check against
			// the destination limit.
			int numDevToBePasted = maxAddr - minAddr + 1;
			
			// Prevent fieldbus top field devices to exceed Metasys limits
			boolean isFieldDeviceLimitReached = NodeUtil.isFieldDeviceLimitReachedForDest((DefaultNavNodeModel)destNode, null, numDevToBePasted);
			if( isFieldDeviceLimitReached ) 
			{
				// limit reached, can't paste
				NodeUtil.displayDestLimitationInfoMsg(objectType);
				bPasteComplete = false;
				return;
			}

			// This returns only after the modal progress dialog is disposed by the worker. par is
			// therefore in place for the checks below.
			pasteN2InWorkerThread(sourceArchiveName, destRef + "." + newName, sourceRef, minAddr, maxAddr, n2ControllerPage.appendDeviceAddrToBaseName());
			newItem = setUpNewItem(destRef + "." + newName);
		}else{
			newName = name.getNewName();
			//do paste
			if (destNode.getClassId().intValue() == 286)
			{
				pasteInWorkerThread(sourceArchiveName, destRef.substring(0, destRef.indexOf(':')+1) + newName, sourceRef);
				newItem = setUpNewItem(destRef.substring(0, destRef.indexOf(':')+1) + newName);
			} else {
				// With no '/' the name is joined with '/'. For example, "site:ns" gives
				// "site:ns/AHU1", while "site:ns/folder" gives "site:ns/folder.AHU1".
				if (destRef.indexOf("/") < 0) {
					pasteInWorkerThread(sourceArchiveName, destRef + "/" + newName, sourceRef);
					newItem = setUpNewItem(destRef + "/" + newName);
				}else
				{
					pasteInWorkerThread(sourceArchiveName, destRef + "." + newName, sourceRef);
					newItem = setUpNewItem(destRef + "." + newName);
				}
			}
		}

		//show error message, if failed
		if (par == null) 
		{
			JOptionPane.showMessageDialog(null,LangStringResources.getString("archivecopypaste.failedToSendCmd"));
			bPasteComplete = false;
			return;
		}
		
		// A positive status code means the server rejected the paste. The wizard stays open so the
		// user can change the input and retry.
		if (par.getStatusCode() > 0) 
		{
			if (par.getStatusCode() == 33048)// Device name must be unique
			{
				JOptionPane.showMessageDialog(null, LangStringResources.getString("archivecopypaste.ObjectPasteFail") + " " + LangStringResources.getString("archivecopypaste.DeviceNameMustBeUnique"), LangStringResources.getString("archivecopypaste.WizardName"), JOptionPane.ERROR_MESSAGE);
			}
			else {
				// The failed index is listed only when positive, and the note only when non-empty.
				StringBuffer sb = new StringBuffer();
				sb.append(LangStringResources.getString("archivecopypaste.statuscode") + WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, par.getStatusCode())+ "\n");
				sb.append(LangStringResources.getString("archivecopypaste.failedobject") + par.getFailedObject() + "\n");
				sb.append(LangStringResources.getString("archivecopypaste.failedproperty") + WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES, par.getFailedProperty()) + "\n");
				if (par.getFailedIndex() >0){
					sb.append(LangStringResources.getString("archivecopypaste.failedindex") + par.getFailedIndex()+ "\n");
				}
				if (par.getNote() != null && par.getNote().length()>0){
					sb.append(LangStringResources.getString("archivecopypaste.note") + par.getNote()+ "\n");
				}
				JOptionPane.showMessageDialog(null, sb.toString(), LangStringResources.getString("archivecopypaste.WizardName"), JOptionPane.ERROR_MESSAGE);
			}
				
			bPasteComplete = false;
			return;
		}
		
		// Success hides and disposes the dialog, which lets the blocked setVisible in startWizard
		// return with isPasteComplete true.
		bPasteComplete = true;
		myDialog.setVisible(false);
		myDialog.dispose();
		myDialog = null;
	}

	/**
	 * Returned the new item
	 * @return DefaultNavNodeModel
	 */
	public DefaultNavNodeModel getNewItem()
	{
		return newItem;
	}

	/**
	 * True only after a paste whose response had a status code of zero or less.
	 */
	public boolean isPasteComplete(){
		return bPasteComplete;
	}

	/**
	 * Builds the tree node for the pasted object by cloning the source node. It replaces the
	 * reference with newRef, sets label and name to newName, and marks it CHANGED_STATUS. newName
	 * must be set before this call.
	 */
	private DefaultNavNodeModel setUpNewItem(String newRef){
		DefaultNavNodeModel defaultNavNodeModel=null;
		try{
			defaultNavNodeModel=(DefaultNavNodeModel)sourceNode.clone();
		}catch(Exception ex){

		}

		defaultNavNodeModel.setReference(newRef);
		defaultNavNodeModel.setLabel(newName);
		defaultNavNodeModel.setName(newName);
		defaultNavNodeModel.setStatus(NavNode.CHANGED_STATUS);

		return defaultNavNodeModel;
	}

	/**
	 * A busy indicator with no real progress. Every 3 seconds the timer adds 10 to the bar, and on
	 * the tick after it reaches 100 it restarts at 10, for example 90, 100, 10.
	 */
	private class ProgressDialog extends JDialog{

		private JProgressBar graphicalBar = new JProgressBar(0,100);
		Timer timer = new Timer(3000, new ActionListener(){
			public void actionPerformed(ActionEvent evt)
			{
				doStuff();
			}
		});

		public ProgressDialog(Frame parentFrame, boolean modal){
			super(parentFrame, modal);
			setLocationRelativeTo(parentFrame);
			// Disabled and with close ignored, so the user cannot dismiss it. Only
			// disposeProgressDialog or cleanUp closes it.
			setEnabled(false);
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			graphicalBar.setForeground(Color.green);
			graphicalBar.setStringPainted(false);
			graphicalBar.setValue(10);        
			setSize(400, 50);
			setResizable(false);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(graphicalBar);
			setTitle(LangStringResources.getString("archivecopypaste.PasteInProgress"));
			timer.start();

		}

		public void disposeProgressDialog(){
			// Stopping the timer first keeps ticks from updating the bar of a disposed dialog.
			timer.stop();
			graphicalBar.setValue(100);
			super.dispose();
		}
		
		public void doStuff(){
			if (graphicalBar.getValue() >= 100)
				graphicalBar.setValue(0);
			graphicalBar.setValue(graphicalBar.getValue()+10);
		}		
	}

	/**
	 * construct runs the remote N2 controller paste off the event thread and captures a
	 * CommandExecutionException instead of throwing it. finished stores the result only when no
	 * exception occurred, and always closes the progress dialog.
	 */
	private void pasteN2InWorkerThread(final String orgArchName, final String newParentName, final String oldDevName, final int minAddress, final int maxAddress, final boolean append){
		SwingWorker pasteWorker = new SwingWorker(){

			private CommandExecutionException exception;
			private PasteN2ControllerResult  pp = null;
			public Object construct(){

				try{
					pp = ArchiveWS.PasteN2Controller(orgArchName, newParentName, oldDevName, minAddress, maxAddress, append);
				}catch(CommandExecutionException ex){
					exception = ex;
				}
				return pp;
			}

			public void finished(){
				if (exception == null){
					setResult(pp);
				}
				prd.disposeProgressDialog();
			}
		};
		// The worker is started before the modal progress dialog is shown, because showing it
		// blocks this thread until finished disposes it.
		pasteWorker.start();
		//put user on hold while pasting in progress.
		showProgress();
	}	
	
	
	/**
	 * The same worker pattern as pasteN2InWorkerThread, using the general archive paste call for
	 * non-N2 objects.
	 */
	private void pasteInWorkerThread(final String orgArchName, final String newParentName, final String oldDevName){
		SwingWorker pasteWorker = new SwingWorker(){

			private CommandExecutionException exception;
			private PasteArchiveResult  pp = null;
			public Object construct(){

				try{
					pp = ArchiveWS.PasteArchive(orgArchName, newParentName, oldDevName);
				}catch(CommandExecutionException ex){
					exception = ex;
				}
				return pp;
			}

			public void finished(){
				if (exception == null){
					setResult(pp);
				}
				prd.disposeProgressDialog();
			}
		};
		pasteWorker.start();
		//put user on hold while pasting in progress.
		showProgress();
	}

	/**
	 * Both remote result types are stored through their common WritePropertyMultipleResponseData
	 * type, so pasteButton_actionPerformed checks them the same way.
	 */
	private void setResult(WritePropertyMultipleResponseData par){
		this.par = par;
	}

	private void showProgress(){
		// The progress dialog is parented to the main application frame, not the wizard dialog.
		// setVisible blocks here because the dialog is modal.
		prd = new ProgressDialog(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), true);
		prd.setVisible(true);

	}

	/**
	 * Clean up resources
	 */
	public void cleanUp()
	{
		// Each part is checked for null before it is released, so parts already released by an
		// earlier call are skipped.
		if (this.myDialog != null) {
			this.myDialog.dispose();
			this.myDialog = null;
		}
		if (this.buttonPanel != null) {
			this.buttonPanel.removeAll();
			this.buttonPanel = null;
		}

		if (name != null) {
			// The child pages release their own resources before the references are dropped.
			name.cleanUp();
			name = null;
		}

		if (this.n2ControllerPage != null)
		{
			this.n2ControllerPage.cleanUp();
			this.n2ControllerPage = null;
		}


		destNode = null;
		sourceNode = null;
		newItem = null;

		if (progress != null) {
			progress.dispose();
			progress =  null;
		}
		
		if (prd != null) {
			prd.dispose();
			prd =  null;
		}
		
		// Removing all children detaches the pages and buttons from this panel, so nothing stays
		// attached to it after cleanup.
		this.removeAll();
	}
}
