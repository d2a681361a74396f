package com.rennovio.metasys.ui.component.modify;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.dialogs.JCIDialogPanelBase;
import com.rennovio.framework.ui.component.event.ModifyAttributesEvent;
import com.rennovio.framework.ui.component.help.HelpTopic;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.event.ViewChangeResultsEvent;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This dialog handles both the single device modify and the global modify.
 * The modes of operation are determined by the number of items passed to the constructor
 * in conjunction with the selected attributes available on the selected items.
 * It then loads the appropriate panel.
 */
public class ModifyDialog extends JDialog implements DirectableComponent, IDisposable, PanelStateChangedListener {

	private static final int GLOBAL_MODIFY_WIDTH = 500;
	private static final int GLOBAL_MODIFY_HEIGHT = 575;

	private Logger logger = LogManager.getLogger(ModifyDialog.class);
    private DirectableComponentHelper dch = new DirectableComponentHelper();
	private List<NavNode> selectedItemList;
	private List<Property> attrList;
	private JCIDialogPanelBase mainPanel;

	private AbstractModifyPanel modifyPanel;
	private Action sendAction;
	private Action cancelAction;
	private JCheckBox viewResLog;
	private boolean validDialog; //indicates if panels retrieved okay
	private static boolean checkLog = false; //make this static since we want to maintain user selections
	private MODE currentMode = MODE.SINGLE_MODIFY;

	/**
	 * Constructor that uses the selected items and the attributes supported by them
	 */
	public ModifyDialog(Vector<NavNode> selectedDevices, Set<Property> pSupportedAttrs) {
		// The owner frame comes from the shared root pane, so the dialog is parented before any
		// input is checked.
		super(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane));

		// Empty or null input disposes the dialog at once; every field below stays null and
		// isValidDialog() returns false.
		if ( selectedDevices == null  || selectedDevices.size() <= 0 || pSupportedAttrs == null || pSupportedAttrs.size() <= 0) {
			logger.error("ERROR - NO Attributes or Items available for Modify");
			cleanUp();
			return;
		}

		//Add all attrs to list
		attrList = new Vector<Property>(pSupportedAttrs);
		//add all selected items to list
		selectedItemList = new Vector<NavNode>();

		// Duplicates are dropped by equals(), so the same node selected twice still counts as one
		// item when choosing the mode.
		for (NavNode node : selectedDevices) {
			if (!selectedItemList.contains(node)) {
				((Vector<NavNode>) selectedItemList).addElement(node);
			}
		}

		/* determine which panel to load.
		 * If more than one business object is selected we load the GLOBAL modify panel
		 * if only ONE business objects is selected we load the SINGLE modify panel.
		 */
		if(selectedItemList.size() > 1) {
			// Two or more distinct items mean global mode, the only mode that creates viewResLog;
			// displayChangeResultsViewer() relies on it.
			currentMode = MODE.GLOBAL_MODIFY;
			viewResLog = new JCheckBox(LangStringResources.getString("globalmodifydlg.viewresultslog.btn"), true);
			modifyPanel = new GlobalModifyPanel();
			this.setSize(GLOBAL_MODIFY_WIDTH, GLOBAL_MODIFY_HEIGHT);
			this.setTitle(LangStringResources.getString("globalmodifydlg.title"));
		} else if (selectedItemList.size() == 1 && selectedItemList.get(0) != null) {
			currentMode = MODE.SINGLE_MODIFY;
			modifyPanel = new SingleItemModifyPanel();
			this.setSize(GLOBAL_MODIFY_WIDTH, GLOBAL_MODIFY_HEIGHT);
			this.setTitle(selectedItemList.get(0).getReference());
		} else {
			logger.error("ERROR - NO Selected Items available for Modify");
			cleanUp();
			return;
		}

		// The panel is loaded before the instructions and send state are read, since both depend
		// on what it loaded.
		validDialog = modifyPanel.loadPanel((Vector<NavNode>)selectedItemList,pSupportedAttrs) ;
		String instructions = modifyPanel.getInstruction();
		sendAction = new SendButtonAction();
		cancelAction = new CancelButtonAction();
		sendAction.setEnabled(modifyPanel.isSendEnabled());
		// Registered after the initial send state is set; later changes arrive through
		// panelStateChanged().
		modifyPanel.addListener(this);
		Action[] buttonActions = {sendAction,cancelAction};
		mainPanel = new JCIDialogPanelBase(instructions, modifyPanel, buttonActions, HelpTopic.MODIFY_DIALOG);
		if (currentMode == MODE.GLOBAL_MODIFY) {
			viewResLog.setVisible(true);
			viewResLog.setForeground(UIManager.getColor("JCI.foreground"));
			// Restores the last choice saved by a send, shared by every dialog through the static
			// field.
			viewResLog.setSelected(checkLog);
			mainPanel.addToRightButtonPanel(viewResLog);
		}
		this.setLayout(new BorderLayout());
		this.add(mainPanel,BorderLayout.CENTER);
		this.validate();
	}

	public List<NavNode> getSelectedItems() {
		return selectedItemList;
	}

	public List<NavNode> getAuthorizedItems() {
		return modifyPanel.getAuthorizedItems();
	}

	public List<NavNode> getUnauthorizedItems() {
		return modifyPanel.getUnathorizedItems();
	}

	public List<com.rennovio.domain.getview.Object> getModifiedAttrList() {
		return modifyPanel.getModifiedAttrList();
	}

	public MODE getMode() {
		return currentMode;
	}

	/**
	 * Only valid in global mode; in single mode viewResLog is null and this call throws.
	 */
	public void displayChangeResultsViewer() {
		if(viewResLog.isSelected()) { //is the operator selected to see the results?
			fireComponentChangedEvent(new ViewChangeResultsEvent(this));
		}
	}

	public void addComponentChangedListener(ComponentChangedListener listener) {
        dch.addComponentChangedListener(listener);
	}

	public void fireComponentChangedEvent(EventObject eventObject) {
		dch.fireComponentChangedEvent(eventObject);
	}

	public void removeComponentChangedListener(ComponentChangedListener listener) {
        dch.removeComponentChangedListener(listener);
	}

	/**
	 * Safe to call more than once; each list is cleared and nulled only if still set, then the
	 * window is disposed.
	 */
	public void cleanUp() {
		if (selectedItemList != null) {
			selectedItemList.clear();
			selectedItemList = null;
		}
		if (attrList != null) {
			attrList.clear();
			attrList = null;
		}
		this.dispose();
	}

	@Override
	public void panelStateChanged() {
		// Re-reads both values from the panel so the instructions and Send button follow its
		// current state.
		mainPanel.setInstructions(modifyPanel.getInstruction());
		sendAction.setEnabled(modifyPanel.isSendEnabled());
	}

	private class SendButtonAction extends AbstractAction {
		public SendButtonAction() {
			putValue(Action.NAME,LangStringResources.getString("common.send"));
		}

		public void actionPerformed(ActionEvent e) {
			// The checkbox state is kept only on send, so a cancelled dialog leaves the saved
			// choice unchanged.
			if(currentMode == MODE.GLOBAL_MODIFY) {
				ModifyDialog.checkLog = viewResLog.isSelected();
			}
			// The wait cursor is set on the shared root frame; whoever handles the event must
			// restore it.
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			fireComponentChangedEvent(new ModifyAttributesEvent(ModifyDialog.this));
		}
	}

	private class CancelButtonAction extends AbstractAction {

		/** Stream unique identifier */
		private static final long serialVersionUID = -4285330558477224859L;
		public CancelButtonAction(){
			putValue(Action.NAME,LangStringResources.getString("common.cancel"));
		}
		public void actionPerformed(ActionEvent e) {
			cleanUp();
		}
	}

	public void setSendButtonEnabled(boolean pEnable) {
		sendAction.setEnabled(pEnable);
	}

	public boolean isValidDialog() {
		return validDialog;
	}

	/**
	 * Returns an empty string when there is no panel or no data for the property.
	 */
	public String getFormattedData(Property attr) {
		String retString = "";
		DataType tType = null;
		if(modifyPanel != null) {
			tType = modifyPanel.getPropertyData(attr.getId());
		}
		if(tType != null) {
			retString = tType.getFormatedData();
		}
		return retString;
	}
	/**
	 * Set the initial state of the log checkbox
	 * 
	 * @param pCheck
	 *            indicates if the log checkbox should be marked (ie log is on) or not (ie log is turned off)
	 */
	public static void setCheckLog(boolean pCheck) {
		checkLog = pCheck;
	}

	public enum MODE {
		SINGLE_MODIFY,
		GLOBAL_MODIFY
	}
}
