/*
 * Adapts the syslog destination model to the wizard viewer contract, using the shared
 * configuration model and the destination models as the sources of validity. Validity listeners
 * are added to and removed from each of those models. getInvalidFieldNames concatenates their
 * invalid names, shared model first. The per-property methods return constants: null for
 * getConfigurable and getDataType, true for setValue, and nothing for setConfigurable. When
 * getSharedConfigModel or getDestinationModels returns null, that source is skipped.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.syslog.DefaultSyslogModel;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @see WizardViewerModel
 */
public class WizardSyslogModel extends DefaultSyslogModel implements WizardViewerModel {
    private static final Logger logger = LogManager.getLogger(WizardSyslogModel.class);

    public void addValidityChangeListener(final ChangeListener listener) {
        // The same listener joins the shared model and every destination, so the wizard is told
        // when any of them changes validity. Each destination must be a MetasysGOVModel, or the
        // cast throws.
        if (null != getSharedConfigModel()) {
            getSharedConfigModel().addListener(listener);
        }
        if (getDestinationModels() != null) {
            final Iterator iter = getDestinationModels().iterator();
            while (iter.hasNext()) {
                ((MetasysGOVModel) iter.next()).addListener(listener);
            }
        }
    }

    public Boolean getConfigurable(int i) {
        return null;
    }

    public DataType[] getDataType(int i) {
        return null;
    }

    public View getView() {
        return getViewData();
    }

    public void setViewData(String sId, View view) {
        // The id becomes the reference first, and only then is the view passed to the inherited
        // one-argument setViewData.
        setReference(sId);
        this.setViewData(view);
    }

    public void removeValidityChangeListener(final ChangeListener listener) {
        // Reverses addValidityChangeListener across the same models.
        if (null != getSharedConfigModel()) {
            getSharedConfigModel().removeListener(listener);
        }
        if (getDestinationModels() != null) {
            final Iterator iter = getDestinationModels().iterator();
            while (iter.hasNext()) {
                ((MetasysGOVModel) iter.next()).removeListener(listener);
            }
        }
    }

    public void setConfigurable(int id, boolean configurable) {
    }

    public boolean setValue(int id, String sValue) {
        // Always reports success, and nothing is kept.
        return true;
    }

    public String[] getInvalidFieldNames() {
        // Builds one list: the shared model's invalid names, then each destination's in iterator
        // order, with duplicates kept. For example, shared {} and destinations {"A"}, {"B"} give
        // {"A","B"}. The returned array is empty, not null, when no names are found.
        final ArrayList validArrayList = new ArrayList();
        if (null != getSharedConfigModel()) {
            final String[] invalidArr = getSharedConfigModel().getInvalidFieldNames();
            for (int i = 0; i < invalidArr.length; i++)
                validArrayList.add(invalidArr[i]);
        }
        if (getDestinationModels() != null) {
            final Iterator iter = getDestinationModels().iterator();
            while (iter.hasNext()) {
                final String[] invalidArr = ((MetasysGOVModel) iter.next()).getInvalidFieldNames();
                for (int i = 0; i < invalidArr.length; i++)
                    validArrayList.add(invalidArr[i]);
            }
        }

        final String[] returnStrs = new String[validArrayList.size()];
        for (int i = 0; i < validArrayList.size(); i++) {
            returnStrs[i] = (String) validArrayList.get(i);
        }

        return returnStrs;
    }
}
