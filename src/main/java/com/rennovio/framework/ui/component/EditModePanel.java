/*
 * Swing button row whose contents follow an EditModePanelModel. On each model change the inner
 * ModelListener rebuilds the row: Save and Cancel in edit mode, otherwise Edit and, when enabled,
 * Refresh. A hidden flag, set by hideButtons and by showing the waiting label, makes the
 * show-button setters ignore calls. In the UI-lite service mode the Edit button is removed at
 * construction, and setEditMode forces edit mode off while that button is not shown. The
 * constructor builds the initial row and only then installs a DefaultEditModePanelModel.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.MetasysProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This panel displays the "Edit", "Save" and "Cancel" buttons used by various
 * screens. If none of these functions are required for a particular screen
 * then rather than removing this class then this components visibility could
 * be switched off to ensure uniformity.
 *
 */
public class EditModePanel extends JPanel implements IDisposable{
    private static final Logger logger = LogManager.getLogger(EditModePanel.class);

    /**
     * Buttons are created from resource keys by the shared factory; callers attach behaviour
     * through the add...ActionListener methods.
     */
    private JButton editButton = BaseComponentFactorySingleton.instance().createJciButton("viewer.edit");
    private JLabel editLabel = new JLabel();
    private JButton saveButton = BaseComponentFactorySingleton.instance().createJciButton("viewer.save");
    private JButton cancelButton = BaseComponentFactorySingleton.instance().createJciButton("viewer.cancel");
    private JButton refreshButton = BaseComponentFactorySingleton.instance().createJciButton("viewer.refresh");
    private EditModePanelModel editModeModel;
    /**
     * One listener instance is kept so setEditModeModel can detach it from the old model before
     * attaching it to the new one.
     */
    private EditModePanel.ModelListener modelListener = new EditModePanel.ModelListener();
    private boolean showRefreshButton = false;
    private boolean showEditButton = true;
    /**
     * True while buttons are hidden or the waiting label is shown; setShowRefreshButton and
     * setShowEditButton do nothing while it is set.
     */
    private boolean hidden = false;
    private JLabel waitingLabel = new JLabel();

  public EditModePanel() {
    try {
        jbInit();
    }
    catch(Exception e) {
        // A failure while building the row is only logged, and construction goes on to install the
        // model.
        logger.error(e);
    }

    // Runs before hidden could be set, so the Edit button is always removed in this mode.
    if(MetasysProperties.serviceModeIsUILite()){
    	setShowEditButton(false);
    }


    setEditModeModel(new DefaultEditModePanelModel());
  }

  public EditModePanelModel getEditModeModel() {
      return editModeModel;
  }

  /**
   * Passing the current model does nothing; otherwise the listener moves to the new model. A null
   * model throws NullPointerException when the listener is added.
   */
  public void setEditModeModel(EditModePanelModel model) {
      if (editModeModel != model) {
          if (editModeModel != null) {
              editModeModel.removeModelChangeListener(modelListener);
          }
          editModeModel = model;
          editModeModel.addModelChangeListener(modelListener);
      }
  }

  public void setEditMode(boolean newEditMode) {
      boolean editMode = newEditMode;
      // With the Edit button not shown, any request becomes a request to leave edit mode.
      if (!showEditButton) {
          editMode = false;
      }

      // The model is only called when the value differs from what it already holds.
      if (editModeModel.isEditMode() == editMode) {
          return;
      }

      editModeModel.setEditMode(editMode);
  }

  public void disableSaveButton(){
	  saveButton.setEnabled(false);
  }

  /**
   * The tooltip can explain why saving is off; enableSaveButton clears it.
   */
  public void disableSaveButton(String tooltip){
	  saveButton.setEnabled(false);
	  saveButton.setToolTipText(tooltip);
  }

  public void enableSaveButton(){
	  saveButton.setEnabled(true);
	  saveButton.setToolTipText(null);
  }

  public void disableEditButton(){
	  editButton.setEnabled(false);
  }

  public void enableEditButton(){
	  editButton.setEnabled(true);
  }

  /**
   * Hiding removes every child; showing again rebuilds the row from the model's current mode.
   */
  public void hideButtons(boolean hide) {
	  // Showing again calls setEditMode first, which forces the mode off if Edit is not shown. The
	  // listener is then called directly because setEditMode skips the model when nothing changes,
	  // and the row would otherwise stay empty.
	  hidden = hide;
      if (hide) {
          this.removeAll();
      }
      else {
          setEditMode(editModeModel.isEditMode());
          modelListener.modelChanged(editModeModel);
      }
  }

  public boolean isEditMode() {
      return editModeModel.isEditMode();
  }

  public void addEditActionListener(ActionListener editListener) {
    editButton.addActionListener(editListener);
  }

  public void addSaveActionListener(ActionListener saveListener) {
    saveButton.addActionListener(saveListener);
  }

  public void addCancelActionListener(ActionListener cancelListener) {
    cancelButton.addActionListener(cancelListener);
  }

  public void addRefreshListener(ActionListener refreshListener) {
      refreshButton.addActionListener(refreshListener);
  }

  public void removeSaveActionListeners(){
	    EventListener[] el = saveButton.getListeners(ActionListener.class);
	    if (el == null){ return; }
	    for(int i = 0;i < el.length;i++){
	        saveButton.removeActionListener((ActionListener)el[i]);
	    }
  }

  public void removeCancelActionListeners(){
	    EventListener[] el = cancelButton.getListeners(ActionListener.class);
	    if (el == null){ return; }
	    for(int i = 0;i < el.length;i++){
	        cancelButton.removeActionListener((ActionListener)el[i]);
	    }
  }

  public void removeEditActionListeners(){
	    EventListener[] el = editButton.getListeners(ActionListener.class);
	    if (el == null){ return; }
	    for(int i = 0;i < el.length;i++){
	        editButton.removeActionListener((ActionListener)el[i]);
	    }
  }

  private void jbInit() throws Exception {
    // Builds the starting row with only the Edit button, since showRefreshButton is still false
    // here. Both labels are prepared but not added; their heights are matched to the button
    // heights so swapping them in keeps the row height.
    this.setLayout(new FlowLayout(FlowLayout.LEFT));
    this.add(editButton, null);
    if (showRefreshButton) {
        this.add(refreshButton, null);
    }

    waitingLabel.setText(LangStringResources.getString("viewer.wait"));
  	waitingLabel.setForeground(Color.black);
  	waitingLabel.setPreferredSize(new Dimension(waitingLabel.getPreferredSize().width, saveButton.getPreferredSize().height));
  	waitingLabel.setAlignmentY(0.5f);

    editLabel.setText(LangStringResources.getString("viewer.edit.disable.reason"));
  	editLabel.setForeground(UIManager.getColor("JCI.invalidBackground"));
  	editLabel.setPreferredSize(new Dimension(editLabel.getPreferredSize().width, editButton.getPreferredSize().height));
  	editLabel.setAlignmentY(0.5f);
  }

  public boolean isShowRefreshButton() {
      return showRefreshButton;
  }

  public void setShowRefreshButton(boolean show) {
	  // Ignored while hidden, so the flag stays as it was and a later rebuild uses the old value.
	  if(hidden) return;

      if (showRefreshButton == show) {
          return;
      }

      showRefreshButton = show;

      // Adding appends the button at the end of the current row; removing a button not present has
      // no effect.
      if (showRefreshButton) {
          this.add(refreshButton);
      } else {
          this.remove(refreshButton);
      }
  }

  public void setShowEditButton(boolean show) {
	  if(hidden) return;

      if (showEditButton == show) {
          return;
      }

      showEditButton = show;

      if (showEditButton) {
          this.add(editButton);
      } else {
          this.remove(editButton);
      }
  }

  public void cleanUp()
  {
	// Detaches every action listener from the Save, Cancel and Edit buttons, then removes all
	// children.
	removeSaveActionListeners();
    removeCancelActionListeners();
    removeEditActionListeners();
    removeAll();
  }


  /**
   * Rebuilds the row from scratch on each model change, so any waiting or edit label added earlier
   * is dropped too.
   */
  private class ModelListener implements EditModePanelModelListener {

      public void modelChanged(EditModePanelModel model) {
        if (model.isEditMode()) {
            EditModePanel.this.removeAll();
            EditModePanel.this.add(saveButton);
            EditModePanel.this.add(cancelButton);
        }
        else {
            EditModePanel.this.removeAll();
            if (showEditButton) {
                EditModePanel.this.add(editButton);
            }
            if (showRefreshButton) {
                EditModePanel.this.add(refreshButton);
            }
        }

        // Revalidate and repaint make the layout and screen pick up the changed children.
        EditModePanel.this.revalidate();
        EditModePanel.this.repaint();
      }
  }

  /**
   * Shows Save and Cancel without changing the model and without revalidating.
   */
  public void showEditButtons() {
	  this.removeAll();
	  this.add(saveButton);
      this.add(cancelButton);
  }

  public void showWaitingLabel(boolean show) {
	  if (show) {
		  // The height is recomputed so the label lines up with the Save button.
		  waitingLabel.setPreferredSize(new Dimension(waitingLabel.getPreferredSize().width, saveButton.getPreferredSize().height));
		  // This sets hidden to true until the label is removed again, so show-button calls made
		  // meanwhile are ignored.
		  hideButtons(true);
		  this.add(waitingLabel);
	  } else {
		  this.remove(waitingLabel);
		  // Clears hidden directly and shows Save and Cancel regardless of the model's mode.
		  hidden = false;
		  showEditButtons();
	  }
  }

  /**
   * Appends or removes the label after whatever buttons are showing; the next model change removes
   * it through the rebuild.
   */
  public void showEditLabel(boolean show) {
      if (show) {
          editLabel.setPreferredSize(new Dimension(editLabel.getPreferredSize().width, editButton.getPreferredSize().height));
          this.add(editLabel);
      } else {
          this.remove(editLabel);
      }
  }
}
