/*
 * Base Swing panel for one preferences page, split into system, expert and user categories, each
 * with abstract validate and save hooks that subclasses supply. The constructor builds bold header
 * rows for the user and system sections, and createGOV gives subclasses a generic object view that
 * is ready for editing. Calling setModelChangeListener on a view's model makes each value edit
 * re-check validity and fire model-change events. Subclasses call firePanelChangedEvent to tell
 * registered ChangeListeners that the panel's content changed. isChangeValid combines the three
 * category checks, and the invalid-field helpers turn a model's invalid labels into one display
 * string.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.security.ParentContainer;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;

import java.awt.FlowLayout;
import java.awt.Font;
import java.util.BitSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class PreferencesPanel extends JPanel
{
  /**
   * Category numbers matching the three validate/save pairs below; BITSET_SIZE equals their count.
   */
  public static final int SYSTEM = 0;
  public static final int USER = 1;
  public static final int EXPERT = 2;
  public static final int BITSET_SIZE = 3;   
  
  protected ParentContainer parent;
  protected JPanel userPanel;
  protected JPanel systemPanel;
  
  protected EventListenerList eventList;
  protected static final String SPACE_CONSTANT = "   ";

  public PreferencesPanel(ParentContainer parent)
  {
    super();
    
    // Header rows only: this constructor puts a label in each row but does not add either row to
    // this panel.
    userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));    
    systemPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));  
    eventList = new EventListenerList();

    this.parent = parent;
        
	JLabel userLabel = new JLabel(LangStringResources.getString("preferences.user"));
	JLabel sysLabel = new JLabel(LangStringResources.getString("preferences.system"));
 
	userLabel.setFont(userLabel.getFont().deriveFont(Font.BOLD));
	userPanel.add(userLabel);
	// Reuses the already bolded user font, so both headers look the same.
	sysLabel.setFont(userLabel.getFont());
	systemPanel.add(sysLabel);
  }
  
  /**
   * true if all the user fields are valid. 
   * @return
   */
  public abstract boolean areUserChangesValid();

  protected void setModelChangeListener(MetasysGOVModel govModel)
  {
    govModel.setValueChangeListener(new ValueChangeListener(govModel));
  }

  public boolean isChangeValid()
  {
    // Evaluates left to right and stops early, so once system changes are invalid the expert and
    // user checks are not called.
    return (this.areSystemChangesValid() && this.areExpertChangesValid() && this.areUserChangesValid());
  }

  public abstract BitSet isChanged();
  public abstract boolean saveUserChanges();  
  public abstract boolean areSystemChangesValid();
  public abstract boolean saveSystemChanges();
  public abstract boolean areExpertChangesValid();
  public abstract boolean saveExpertChanges();
  public abstract String getInvalidFieldNames();
  public abstract void applyChanges();
  protected abstract void cleanup();

  protected GenericObjectView createGOV()
  {
    DefaultViewDefinition viewDefinition = new DefaultViewDefinition("Preferences");
    // The factory result is cast, so the factory must return a GenericObjectView for this
    // definition or the cast throws.
    GenericObjectView gov = (GenericObjectView)(MetasysComponentFactory.instance().createGenericObjectView(viewDefinition));

    // Editable, out of config mode and in edit mode with the view's own edit buttons hidden, so
    // fields can be edited directly without entering an edit state.
    gov.setViewEditable(true);
    gov.setConfigMode(false);
    gov.setEditMode(true);
    gov.hideEditButtons();
    
    return gov;
  }

  protected static Boolean isUserAuthorizedForSystemEdit()
  {
    // A missing user yields FALSE; otherwise only administrators or the account with that fixed
    // name are authorized.
    SecurityUserModel user = MetasysProperties.getUser();
    
    if(user == null)
    {
      return Boolean.FALSE;
    }
    
    if (user.isAdministrator() || (user.getName().equals("MetasysSysAgent")))
    {
      return Boolean.TRUE;
    }
    else
    {
      return Boolean.FALSE;
    }
  }
  
  /**
   * Adds ChangeListener
   * @param cl
   */
  public void addPanelChangedListener(ChangeListener cl)
  {
    eventList.add(ChangeListener.class, cl);    
  }

  /**
   * Removes ChangeListener
   * @param cl
   */
  public void removePanelChangedListener(ChangeListener cl)
  {
    eventList.remove(ChangeListener.class, cl);    
  }

  /**
   * true if the panel has any changes
   */
  public abstract boolean isPanelChanged();
  
  /**
   * Fires panel change event
   */
  protected void firePanelChangedEvent()
  {
    // Holding the list's lock for the whole dispatch makes add and remove calls from other threads
    // wait until every listener has run.
    synchronized (eventList)
    {
      // Create event.
      ChangeEvent ce = new ChangeEvent(this);
      // Notify each listener.
      ChangeListener[] listeners = eventList.getListeners(ChangeListener.class);
      for (int i = 0; i < listeners.length; i++)
      {
        listeners[i].stateChanged(ce);
      }
    }
  }
  
  protected String  getInvalidFieldNamesFromGOV(GenericObjectView gov)
  {
    // Views with any other model type report no invalid names, as null.
    if(!(gov.getModel() instanceof MetasysGOVModel))
    {
    	return null;
    }
    
    MetasysGOVModel model = (MetasysGOVModel)gov.getModel();
    // A null result means the model has no invalid labels.
    String fields = parseInvalidFieldNames(model.getInvalidLabelNames());
    if (fields != null)
    {
      return fields;
    }
    return null;
  }
  
  protected String parseInvalidFieldNames(String[] invalidLabels)
  {
    String fields = ""; 
    // An empty array gives null rather than an empty string; for labels A and B the result is a
    // newline, three spaces, A, then a newline, three spaces, B.
    if (invalidLabels.length > 0)
    {
      for (int i = 0; i < invalidLabels.length; i++)
      {
        fields = fields + "\n" + SPACE_CONSTANT + invalidLabels[i];
      }
      return fields;
    }
    return null;
  }
  
  /**
   * Watches one model: it forwards a validity change only when the model's valid/invalid state
   * flips, and forwards every edit as a model change for the edited cell.
   */
  protected class ValueChangeListener implements ChangeListener
  {
    private Boolean prevState = null;
    private MetasysGOVModel govModel = null;

    public ValueChangeListener(MetasysGOVModel model)
    {
      govModel = model;
    }

    @Override
    public void stateChanged(ChangeEvent event)
    {
      // The event source must be the edited DataType; any other source makes the cast throw.
      DataType dataType = (DataType)event.getSource();
      boolean hasInvalidFields = govModel.hasInvalidFields();
      
      // The first event always fires because prevState starts null; after that, valid followed by
      // valid fires nothing, while valid followed by invalid fires once.
      if (prevState == null || prevState.booleanValue() != hasInvalidFields)
      {
        prevState = hasInvalidFields;
        // The validity event carries the edited property's id as its source instead of the
        // DataType.
        govModel.fireValidityChange(new ChangeEvent( new Integer(dataType.getPropertyId())));        
      }
      
      //Fire model change event.
      MetasysGOVModel.GOVCell cell = govModel.getCellMap().get(((DataType)event.getSource()).getUUID());
      if (cell != null)
      {
        govModel.fireModelChangedEvent(cell);
      }
    }
  }
}
