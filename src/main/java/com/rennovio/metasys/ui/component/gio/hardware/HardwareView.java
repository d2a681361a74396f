/*
 * A Swing panel for a device's hardware: a header holds a mapped-name text field, a
 * display-attribute combo box and edit/save/cancel buttons, above a split pane with a tree panel
 * on the left and a table panel on the right. The tree panel, table panel and header fields are
 * all wired to one shared HardwareViewController, which supplies the text document, the combo's
 * action and the save logic. Edit mode is switched for every child control at once through
 * setEditMode. The button listeners fire enter/exit edit-mode events to listeners held by a
 * DirectableComponentHelper. The tree is shown and refreshed only when the client is not in config
 * service mode and a remote read of the device's class id does not return 347.
 */
package com.rennovio.metasys.ui.component.gio.hardware;

import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.ViewControllerPanel;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HardwareView extends PrintableComponent
   implements View, DirectableComponent {
   
   private static final Logger logger = LogManager.getLogger( HardwareView.class );
   private ViewDefinition viewDefinition;
   private ViewControllerPanel buttonPanel;
   /**
    * Empty or blank means no explicit device; getDeviceReference then derives one from the view's
    * reference.
    */
   private String deviceReference = "";
   private JTextField mappedNameTextField = new JTextField();
   private JPanel headerPanel = new JPanel(new BorderLayout());
   private String title = ""; 
   private boolean editable = false;
   private boolean editMode = false;
   private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
   private String classVersion = "1.0";
   /**
    * Created lazily by getDisplayAttrCombo, so read it through that getter rather than the field.
    */
   private JComboBox displayAttrCombo;
   private HardwareTablePanel tablePanel;
   private JSplitPane treeAndTablePane = new JSplitPane();
   private HardwareTreePanel treePanel;
   /**
    * Stays 5 when the (reference, id, editMode) constructor is used, because only the
    * ViewDefinition constructor calls setCategory.
    */
   private int itemCategory = 5;
   /**
    * Only the ViewDefinition constructor queries the authorization record; the other constructor
    * leaves this true.
    */
   private boolean bViewPermitted = true;
   private HardwareViewController controller = new HardwareViewController();
   private MappedNameFocusListener mappedNameFocusListener = new MappedNameFocusListener();
   private DisplayAttributeFocusListener displayAttributeFocusListener = new DisplayAttributeFocusListener();


   /**
    * The category must be set before the permission lookup, because getCategory() supplies the
    * category for permission action 70008.
    */
   public HardwareView(ViewDefinition viewDefinition) {
      this.viewDefinition = viewDefinition;
      setCategory(viewDefinition.getCategoryId());
      bViewPermitted = MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70008);
      init(viewDefinition.getReference(), viewDefinition.getEditMode(), viewDefinition.getId());
   }

   /**
    * viewDefinition is still null here, so init builds a DefaultViewDefinition from these three
    * arguments.
    */
   public HardwareView(String reference, int id, boolean editMode) {
      init(reference, editMode, id);
   }
   
   private void init(String reference, boolean editMode, int id) {
      if (viewDefinition == null)
         viewDefinition = new DefaultViewDefinition(reference, null, editMode, "", id);
      // Any exception during setup, including a failed panel cast, is only logged, so the view can
      // be left partly built.
      try {
         // setupUI has to run first because it creates buttonPanel, which the permission call and
         // setupListeners both use.
         setupUI();
         buttonPanel.setModifyPermission(MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70004));
         setupListeners();
         setViewEditable(viewDefinition.getEditMode());
         // Every new view starts in view mode, whatever the definition's edit mode; edit mode
         // comes later from the Edit button or wizard mode.
         setEditMode(false);
      }
      catch (Exception e) {
         logger.error(e);
      }
   }
   
   private void setupUI() {
      // The controller gets this view before the factory builds the panels that receive the same
      // controller.
      controller.setHardwareView(this);
      setLayout(new BorderLayout(3,3));

      // The factory result is cast; a different panel type throws ClassCastException, which init
      // catches and logs.
      tablePanel = (HardwareTablePanel)MetasysComponentFactory.instance().createHardwareTablePanel(getViewDefinition(), controller);
      controller.setHardwareTablePanel(tablePanel);

      // The tree panel is built from the reference string only, while the table panel gets the
      // whole view definition.
      treePanel = (HardwareTreePanel)MetasysComponentFactory.instance().createHardwareTreePanel(getViewDefinition().getReference(), controller);
      controller.setHardwareTreePanel(treePanel);

      treeAndTablePane.setLeftComponent(treePanel);
      treeAndTablePane.setRightComponent(tablePanel);
      treeAndTablePane.setDividerLocation(150);
      
      JLabel mappedNameLabel = new JLabel(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 2564));
      JLabel displayAttrLabel = new JLabel(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 2576));

      // The field is 295 pixels wide and 5 pixels taller than one line of the current font.
      getMappedNameTextField().setPreferredSize(new Dimension(295, getFontHeight()+5));
      // Sharing the controller's document lets the controller read and track the mapped name
      // without going through this view.
      getMappedNameTextField().setDocument(controller.getMappedNameDocument());
      getMappedNameTextField().addFocusListener(mappedNameFocusListener);

      JPanel panel = new JPanel(new GridBagLayout());
      // A two-row grid: labels in column 0, editors in column 1; the editors get weighty 0.5 and
      // the labels 0.
      panel.add(mappedNameLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                       new Insets(5, 5, 5, 5), 0, 0));
      panel.add(getMappedNameTextField(),
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                       new Insets(5, 5, 5, 5), 0, 0));

      panel.add(displayAttrLabel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                       new Insets(5, 5, 5, 5), 0, 0));
      panel.add(getDisplayAttrCombo(),
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                       new Insets(5, 5, 5, 5), 0, 0));

      // Wrap the grid in a left-aligned flow panel
      JPanel wrapperPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      wrapperPanel.add(panel);
      
      headerPanel.add(wrapperPanel, BorderLayout.NORTH);
      
      // The button panel is created here and placed in the header's east slot;
      // setViewEditable(false) may later take it out again.
      buttonPanel = new ViewControllerPanel();
      headerPanel.add(buttonPanel, BorderLayout.EAST);
      add(headerPanel, BorderLayout.NORTH);
      add(treeAndTablePane, BorderLayout.CENTER); 
   }
   
   private void setupListeners() {
      // Add listeners for edit, save and cancel buttons
      getButtonPanel().addCancelActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            setEditMode(false);
            ViewSourceContainer container = new ViewSourceContainer(HardwareView.this);
            ViewExitEditModeEvent exitEvent = new ViewExitEditModeEvent(container);
            fireComponentChangedEvent(exitEvent);
            refresh();
            revalidate();
            repaint();
         }
      });
      getButtonPanel().addEditActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            // The finally block restores the default cursor even if entering edit mode or firing
            // the event throws.
            try {
               setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
               setEditMode(true);
               refresh();
               ViewSourceContainer container = new ViewSourceContainer(HardwareView.this);
               ViewEnterEditModeEvent enterEvent = new ViewEnterEditModeEvent(container);
               fireComponentChangedEvent(enterEvent);
               revalidate();
               repaint();
            }
            finally {
               setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
         }
      });
      getButtonPanel().addSaveActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            try {
               setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
               // The navigation-node status event is fired only when saveData reports success; the
               // exit-edit-mode event below is fired either way.
               if (getController().saveData()) {
                  fireComponentChangedEvent(new NavNodeStatusChangedEvent(getReference()));
               }
               ViewSourceContainer container = new ViewSourceContainer(HardwareView.this);
               ViewExitEditModeEvent exitEvent = new ViewExitEditModeEvent(container);
               fireComponentChangedEvent(exitEvent);
               revalidate();
               repaint();
            }
            finally {
               setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
         }
      });
   }
   private ViewDefinition getViewDefinition() {
      return viewDefinition;
   }
   
   /**
    * Fans one flag out to five controls: the combo is enabled, the text field made editable, and
    * the tree, table and button panels get the same flag.
    */
   public void setEditMode(boolean editMode) {
      this.editMode = editMode;
      getDisplayAttrCombo().setEnabled(editMode);
      getTreePanel().setEditMode(editMode);
      getMappedNameTextField().setEditable(editMode);
      getTablePanel().setEditMode(editMode);
      getButtonPanel().setEditMode(editMode);
   }
   
   public boolean isEditMode() {
      return this.editMode;
   }

   /**
    * Only a change of value does anything: switching to non-editable removes the button panel from
    * the header, and nothing here adds it back.
    */
   public void setViewEditable(boolean editable) {
      if (this.editable == editable)
         return;
      else {
         this.editable = editable;
         if (!this.editable)
            headerPanel.remove(buttonPanel);
      }
   }
   
   /**
    * Each call performs a remote property read through getDeviceClassId unless config service mode
    * already decides it, so refresh and prepareForShow each cost one round trip.
    */
   private boolean isTreeVisible() {
      boolean visible = true;
      // Config service mode short-circuits the check, so no remote read happens in that mode.
      if (MetasysProperties.serviceModeIsConfig() ||
          getDeviceClassId() == 347 )
         visible = false;
      return visible;
   }
   
   /**
    * Table preparation always runs; wizard mode forces edit mode on and hides the buttons, and a
    * hidden tree forces edit mode off.
    */
   public synchronized void prepareForShow() {
      getTablePanel().prepareForShow();
      
      if (isTreeVisible()) {
         if (isWizardMode()) {
            setEditMode(true);
            getButtonPanel().hideButtons(true); // hide buttons in wizard mode
         }
         getTreePanel().prepareForShow();
      }
      else
         setEditMode(false);
   }
   
   /**
    * Subclasses may override to enable wizard mode.
    */
   protected boolean isWizardMode() {
      return false;
   }
   
   /**
    * @return the classId of the given device, or -1 if it cannot be read
    */
   private int getDeviceClassId() {
      // -1 is returned when the remote call fails or the returned item carries no object.
      int classId = -1;
      
      // Builds a request for one object, the device reference, asking for one property, id 77.
      ReadProperties properties = new ReadProperties();
      ArrayList propList = new ArrayList(1);
      ArrayList inputList = new ArrayList(1);
      ReadPropertiesInputs inputs = new ReadPropertiesInputs();
      ReadPropertiesProp prop = new ReadPropertiesProp();
      
      prop.setId(new Integer(77));
      
      inputs.setName(getDeviceReference());
      propList.add(prop);
      inputs.setReadProps(propList);
      inputList.add(inputs);
      
      properties.setObjects(inputList);
      ReadPropertyMultipleResult result = null;

      try {
         // The request is sent under the view's reference, while the object read is the device
         // reference.
         result = ItemMonitoringAndCommandingWS.readPropertyMultiple(getReference(), properties);
      } 
      catch (CommandExecutionException e) {
         // log and fall back to the default class id
         logger.error("Unable to load default value.", e);
      }

      if (result == null) {
         return classId;
      }

      // Only the first returned item is read, matching the single object placed in the request.
      Item item = result.getItems().getItems().iterator().next();
      if (item.getObject() != null) {
         classId = item.getObject().getClassId();
      } 

      return classId;
   }

   /**
    * Printing covers the table alone, not the tree or the header.
    */
   public Component getPrintableComponent(){
      return getTablePanel().getTable();
   }
   
   /**
    * The tree is refreshed only when isTreeVisible allows it, which repeats the remote class-id
    * read.
    */
   public void refresh() {
      getTablePanel().refresh();
      if (isTreeVisible())
         getTreePanel().refresh();
      invalidate();
      repaint();
  }
   
   public String getClassVersion() {
      return classVersion;
   }

   /**
    * Replaces the combo's whole model and the field's text in one step; it does not change edit
    * mode or the highlight colours.
    */
   public void updateData(ComboBoxModel model, String name) {
      getDisplayAttrCombo().setModel(model);
      getMappedNameTextField().setText(name);
   }

   public String getTitle() {
      return title;
   }
   public void setTitle(String title) {
      this.title = title;
   }
   
   public Container getContainer() {
      return this;
   }
   public void prepareForHide() {
   }
   public void parentActivated() {
   }
   public void parentDeactivated() {
   }
   public boolean isViewEditable() {
      return this.editable;
   }
   public boolean isInEditMode() {
      return editMode;
   }
   public boolean prepareForDelete() {
      // Drops the definition, so getReference, getClassId and setReference cannot be used
      // afterwards.
      viewDefinition = null;
      return true;
   }
   public String getReference() {
      return viewDefinition.getReference();
   }
   public void setReference(String reference) {
      // The definition is rebuilt from the new reference, carrying over only the edit mode and id
      // from the old one.
      viewDefinition = new DefaultViewDefinition(reference, null, viewDefinition.getEditMode(), "", viewDefinition.getId());
   }
   
   public int getClassId() {
      return viewDefinition.getClassId();
   }
  
   /**
    * Only MetasysVisitable visitors are supported; any other Visitable throws ClassCastException
    * at the cast.
    */
   public void accept(Visitable visitable) {
      ((MetasysVisitable)visitable).visit(this);
   }
   
   public Component getComponent()
   {
      
      return this;
   }
   
    public void unselect() {

    }
    
    public EventObject getEvent() {
      throw new UnsupportedOperationException("Method getEvent() not yet implemented.");
   }
   
   public Object getSelectedData(String key) {
      throw new UnsupportedOperationException("Method getSelectedData() not yet implemented.");
   }

   /**
    * Listener registration and event firing are all delegated to dcHelper, which cleanUp releases.
    */
   public void addComponentChangedListener(ComponentChangedListener listener) {
      dcHelper.addComponentChangedListener(listener);
   }
   public void fireComponentChangedEvent(EventObject object) {
      dcHelper.fireComponentChangedEvent(object);
   }
   public void removeComponentChangedListener(ComponentChangedListener listener) {
      dcHelper.removeComponentChangedListener(listener);
   }

   public HardwareTablePanel getTablePanel() {
      return tablePanel;
   }

   public HardwareTreePanel getTreePanel() {
      return treePanel;
   }

   public HardwareViewController getController() {
      return controller;
   }
         
   public void setDeviceReference(String deviceReference) {
      this.deviceReference = deviceReference;
   }

   /**
    * An explicitly set device reference is returned; when none is set, the device is derived
    * from the view's reference.
    */
   public String getDeviceReference() {
      // Example: deviceReference "  " trims to length 0, so the device is taken from
      // HardwareTreePanel.getDeviceReference(getReference()); a non-blank value is returned
      // unchanged.
      String reference = getReference();
      if ((deviceReference == null) || (deviceReference.trim().length() == 0))
         reference = HardwareTreePanel.getDeviceReference(reference);
      else
         reference = deviceReference;
      return reference;
   }
   
   public JTextField getMappedNameTextField() {
      return mappedNameTextField;
   }
   

   
   /**
    * setupUI calls this, and the combo's action comes from the controller, which exists by then
    * through its field initializer.
    */
   public JComboBox getDisplayAttrCombo() {
      if (displayAttrCombo == null) {
         displayAttrCombo = new JComboBox();
         displayAttrCombo.setRenderer(new DisplayAttributeRenderer());
         // The action from the controller is what reacts when the user picks a display attribute.
         displayAttrCombo.setAction(controller.getDisplayAttributeAction());
         displayAttrCombo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
         displayAttrCombo.addFocusListener(displayAttributeFocusListener);
      }
      return displayAttrCombo;
   }
   
   public String getMappedNameText(){
      return getMappedNameTextField().getText();
   }
   
   /**
    * Replacing the field after setupUI does not put the new one into the header or attach the
    * controller document and focus listener to it.
    */
   public void setMappedNameTextField(JTextField mappedNameTextField) {
      this.mappedNameTextField = mappedNameTextField;
   }

   public ViewControllerPanel getButtonPanel() {
      return buttonPanel;
   }

   public void setCategory(int itemCategory) {
      this.itemCategory = itemCategory;
   }

   public int getCategory() {
      return itemCategory ;
   }

   public void setViewPermitted(boolean bViewPermitted) {
      this.bViewPermitted = bViewPermitted;
   }

   public boolean getViewPermitted() {
      return bViewPermitted;
   }
   
   /**
    * Used only to size the mapped-name field to the component's current font.
    */
   private int getFontHeight() {
      return getFontMetrics(getFont()).getHeight();
   }

   /**
    * Child panels are cleaned before their references are cleared, and the superclass cleanup runs
    * last.
    */
   public void cleanUp(){
      if (buttonPanel != null){
         buttonPanel.cleanUp();
         buttonPanel = null;
      }
      if (headerPanel != null){
         headerPanel.removeAll();
         headerPanel = null;
      }
      if (dcHelper != null){
         dcHelper.cleanUp();
         dcHelper = null;
      }
      if (displayAttrCombo != null) {
         displayAttrCombo.removeAll();
         displayAttrCombo = null;
      }
      if (treePanel != null) {
         treePanel.cleanUp();
         treePanel = null;
      }
      // The focus listeners read the controller, so it is cleared together with them.
      controller = null;
      mappedNameFocusListener = null;
      displayAttributeFocusListener = null;
      super.cleanUp();
   }

   /**
    * Highlights the mapped name field when its value has changed.
    */
   private class MappedNameFocusListener extends FocusAdapter {
      /**
       * The background is set on each focus loss, so the highlight also clears once the controller
       * reports the name matches again.
       */
      public void focusLost( FocusEvent event ) {
         // if the mapped name has been changed, mark it with the modified background color
         if (controller.isMappedNameChanged())
            getMappedNameTextField().setBackground(UIManager.getColor("JCI.modifiedBackground"));
         else
            getMappedNameTextField().setBackground(UIManager.getColor("TextField.background"));
      }
   } 
   
   /**
    * Highlights the display attribute dropdown when its value has changed.
    */
   private class DisplayAttributeFocusListener extends FocusAdapter {
      /**
       * Same pattern as the mapped-name listener, checking the controller's display-attribute
       * state and using the combo box's own default background.
       */
      public void focusLost( FocusEvent event ) {
         // if the display attribute has been changed, mark it with the modified background color
         if (getController().isDisplayAttributeChanged())
            getDisplayAttrCombo().setBackground(UIManager.getColor("JCI.modifiedBackground"));
         else
            getDisplayAttrCombo().setBackground(UIManager.getColor("ComboBox.background"));
      }
   }
}
