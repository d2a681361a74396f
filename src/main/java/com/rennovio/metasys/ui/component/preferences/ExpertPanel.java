/*
 * Shows the expert preferences as an editable property table under a bold title and writes edits
 * back to the shared expert preference manager. applyChanges builds a fresh model from the
 * manager's current values through buildUserView, makes this panel its table listener and installs
 * it, after which every edit raises a panel-changed event. Callers check isPanelChanged and
 * areExpertChangesValid, then call saveExpertChanges, which copies each modified property into the
 * manager by its id. The ids set in buildUserView and the cases in saveExpertChanges must stay in
 * step, because an id with no case is skipped.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.util.DomainObjectBuilderUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.security.ParentContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ExpertPanel extends PreferencesPanel implements TableModelListener
{
    /**
     * Property table built in the constructor; cleanup sets it to null, so no other method here
     * may run after cleanup.
     */
    private GenericObjectView theExpertGOV = null;

    public ExpertPanel( ParentContainer parent )
    {
        super( parent );
        // The view starts without preference values; they appear only once applyChanges installs a
        // model.
        theExpertGOV = createGOV();

        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JLabel titleLabel = new JLabel(LangStringResources.getString("preferences.expertPref"));
        titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD ) );

        titlePanel.add(titleLabel);

        this.setLayout(new BorderLayout());
        this.add(titlePanel, BorderLayout.NORTH);
        this.add(theExpertGOV, BorderLayout.CENTER);
    }

    /**
     * Fired by the current model on each edit; the panel forwards it as a panel-changed
     * notification regardless of which rows or columns changed.
     */
    public void tableChanged(TableModelEvent e) {
        firePanelChangedEvent();
    }

    public BitSet isChanged() {
        // Bits 0 and 1 are always left clear in the returned set.
        BitSet bs = new BitSet(3);
        // bit 2 marks the expert preferences
        bs.set(2, isPanelChanged());
        return bs;
    }

    public boolean isPanelChanged() {
        // A non-null modified view is taken to mean unsaved edits exist; saveExpertChanges reads
        // that same view.
        return theExpertGOV.getModel().getModifiedData() != null;
    }

    /**
     * System and user validation always pass and their save methods return false, meaning nothing
     * was written.
     */
    public boolean areSystemChangesValid() {
        return true;
    }

    public boolean saveSystemChanges() {

        return false;
    }

    public boolean areUserChangesValid() {
        return true;
    }

    public boolean saveUserChanges() {
        return false;
    }

    public boolean areExpertChangesValid() {
        return !theExpertGOV.getModel().hasInvalidFields();
    }

    public boolean saveExpertChanges() {
        View view = (View) theExpertGOV.getModel().getModifiedData();
        // With no modified view or no property list there is nothing to copy, so false is
        // returned.
        if (null != view && view.getPropertyList() != null) {
            Vector prop = view.getPropertyList();

            IExpertPreferenceManager prefs = ExpertPreferenceManager.getInstance();

            for (int i = 0; i < prop.size(); i++) {
                Property property = (Property) prop.get(i);
                // Each id picks the setter and the data field to read; for example, id 70023
                // holding an unsigned short of 200 calls setMaxLogFileSize(200). The show memory
                // usage and show console window setters also notify the manager's listeners on
                // every call.
                switch (property.getId().intValue()) {
                    case 70021:
                        prefs.setEnableLogging(property.getData().getBooleanVal().getValue());
                        break;
                    case 70039:
                        prefs.setEnableBinaryLogging(property.getData().getBooleanVal().getValue());
                        break;
                    case 70023:
                        prefs.setMaxLogFileSize(property.getData().getUnsignedShort().getValue());
                        break;
                    case 70024:
                        prefs.setNumBkupLogFiles(property.getData().getUnsignedShort().getValue());
                        break;
                    case 70067:
                        prefs.setShowConsoleWindow(property.getData().getBooleanVal().getValue());
                        break;
                    case 70028 :
                        prefs.setShowMemoryUsage(property.getData().getBooleanVal().getValue());
                        break;
                    case 70025 :
                        prefs.setExpertMode(property.getData().getBooleanVal().getValue());
                        break;
                }
            }
            // True even for an empty list; values live only in the manager's memory until
            // saveLocalExpertPreferences writes them to disk.
            return true;
        }
        return false;
    }

    public void applyChanges()
    {
        // The old model is detached first so it can no longer call tableChanged on this panel
        // after it is replaced.
        if( theExpertGOV.getModel() != null )
          theExpertGOV.getModel().removeTableModelListener(this);

        MetasysGOVModel model = new MetasysGOVModel();
        model.setConfiguring(false);
        model.setEditMode(true);
        model.setReference("ExpertPreferences");
        setModelChangeListener(model);
        // Values are read from the manager now, so anything left unsaved in the old model is
        // discarded.
        model.setViewData(buildUserView());

        theExpertGOV.setModel(model);
        // Attached after setViewData so events raised while loading the view do not reach this
        // panel.
        model.addTableModelListener(this);

        revalidate();
        repaint();
    }

    /**
     * Builds one group holding two subgroups from the manager's current values. Each property gets
     * an id, a localized label, setW(Boolean.TRUE) and a data value; diagnostic logging lists its
     * four properties first, then general settings follows.
     */
    private View buildUserView()
    {
        IExpertPreferenceManager expertPref = ExpertPreferenceManager.getInstance();

        // Enable Logging
        Property prop1 = new Property();
        prop1.setId(new Integer(70021));
        prop1.setLabel(LangStringResources.getString("preferences.enableLogging"));
        prop1.setW(Boolean.TRUE);
        Data data1 = new Data();
        data1.setBooleanVal(new BooleanPointer(expertPref.getEnableLogging()));
        prop1.setData(data1);

        // Enable Binary Logging
        Property prop2 = new Property();
        prop2.setId(new Integer(70039));
        prop2.setLabel(LangStringResources.getString("preferences.enableBinaryLogging"));
        prop2.setW(Boolean.TRUE);
        Data data2 = new Data();
        data2.setBooleanVal(new BooleanPointer(expertPref.getEnableBinaryLogging()));
        prop2.setData(data2);

        // Maximum Log File Size
        Property prop3 = new Property();
        prop3.setId(new Integer(70023));
        prop3.setLabel(LangStringResources.getString("preferences.maxLogFileSize"));
        prop3.setW(Boolean.TRUE);
        Data data3 = new Data();
        // Max log file size is limited to the range 1 to 5000, with unit value 301 attached to its
        // numeric part.
        UniqueProp uniqueProp = DomainObjectBuilderUtilities.createRange("1","5000");
        Unit unit = new Unit();
        unit.setValue(new Integer(301));
        uniqueProp.getNumericProp().setUnit(unit);
        data3.setUniqueProp(uniqueProp);
        data3.setUnsignedShort(new IntegerPointer(expertPref.getMaxLogFileSize()));
        prop3.setData(data3);

        // Maximum Number of Backup Log Files
        Property prop4 = new Property();
        prop4.setId(new Integer(70024));
        prop4.setLabel(LangStringResources.getString("preferences.numBkupFiles"));
        prop4.setW(Boolean.TRUE);
        Data data4 = new Data();
        // The backup file count range is 0 to 5, so zero is allowed; no unit is set.
        data4.setUniqueProp(DomainObjectBuilderUtilities.createRange("0","5"));
        data4.setUnsignedShort(new IntegerPointer(expertPref.getNumBkupLogFiles()));
        prop4.setData(data4);

        // Display Memory Usage
        Property prop5 = new Property();
        prop5.setId(new Integer(70028));
        prop5.setLabel(LangStringResources.getString("preferences.showMemoryUsage"));
        prop5.setW(Boolean.TRUE);
        Data data5 = new Data();
        data5.setBooleanVal(new BooleanPointer(expertPref.getShowMemoryUsage()));
        prop5.setData(data5);

        // Show Console Window
        Property prop8 = new Property();
        prop8.setId(new Integer(70067));
        prop8.setLabel(LangStringResources.getString("preferences.enableConsoleWindow"));
        prop8.setW(Boolean.TRUE);
        Data data8 = new Data();
        data8.setBooleanVal(new BooleanPointer(expertPref.getShowConsoleWindow()));
        prop8.setData(data8);

        // Expert Mode
        Property prop6 = new Property();
        prop6.setId(new Integer(70025));
        prop6.setLabel(LangStringResources.getString("preferences.expertMode"));
        prop6.setW(Boolean.TRUE);
        Data data6 = new Data();
        data6.setBooleanVal(new BooleanPointer(expertPref.getExpertMode()));
        prop6.setData(data6);

        Collection theFirstSubgroup = new ArrayList();
        Collection diagnosticLogging = new ArrayList();
        diagnosticLogging.add(prop1);
        diagnosticLogging.add(prop2);
        diagnosticLogging.add(prop3);
        diagnosticLogging.add(prop4);

        theFirstSubgroup.add( DomainObjectBuilderUtilities.createSubGroup(
              LangStringResources.getString("preferences.diagnosticLogging"), diagnosticLogging) );

        Collection generalSettings = new ArrayList();
        generalSettings.add(prop5);
        generalSettings.add(prop8);
        // In config service mode the expert mode row is omitted, so saveExpertChanges never
        // receives id 70025 there.
        if( !MetasysProperties.serviceModeIsConfig() )
            generalSettings.add(prop6);

        theFirstSubgroup.add( DomainObjectBuilderUtilities.createSubGroup(
              LangStringResources.getString("preferences.generalSettings"), generalSettings) );

        Group group = new Group();
        group.setId(new Integer("1"));
        group.setSubGroup(theFirstSubgroup);

        Collection groups = new ArrayList();
        groups.add(group);
        View view = new View();
        view.setGroup(groups);
        return view;
  }

    protected void cleanup() {
        // Detach from the model before dropping the view so it stops calling tableChanged on this
        // panel.
        if( theExpertGOV != null && theExpertGOV.getModel() !=null )
        {
          theExpertGOV.getModel().removeTableModelListener(this);
        }

        if( theExpertGOV != null )
        {
            remove(theExpertGOV);
            theExpertGOV = null;
        }

        removeAll();
    }


    public String getInvalidFieldNames()
    {
        String errorText = "";

        String invalidUserFieldNames = getInvalidFieldNamesFromGOV(theExpertGOV);
        if( invalidUserFieldNames != null )
            errorText += invalidUserFieldNames;

        // An empty result becomes null, so callers test for null to mean no field is invalid.
        return errorText.length() > 0 ? errorText : null;
    }


}
