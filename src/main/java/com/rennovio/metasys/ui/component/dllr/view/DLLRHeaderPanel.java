package com.rennovio.metasys.ui.component.dllr.view;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.PropertyDataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the header panel that resides in the DLLR panel to provide basic information.
 */
public class DLLRHeaderPanel extends JPanel implements CPMListener {
    private static final long serialVersionUID = -8844216393619135554L;
    static final Logger logger = LogManager.getLogger(DLLRHeaderPanel.class);
    /**
     * Property ID for the global active demand limit
     */
    private final int ACTIVE_DEMAND = DLLRConstants.ACTIVE_DEMAND_LIMIT;
    /**
     * Property ID for the global LR target
     */
    private final int LR_TARGET = DLLRConstants.LR_TARGET_ATTR;
    /**
     * Property ID for the global energy rate
     */
    private final int ENERGY_RATE = DLLRConstants.ENERGY_RATE;
    /**
     * Property ID for the global shed strategy
     */
    private final int SHED_STRATEGY = DLLRConstants.SHED_STRATEGY_ATTR;
    /**
     * The name of the UI color key used for the background
     */
    private final String BACKGROUND = "JCI.alternativeTableRowBackground";
    /**
     * The name of the UI color key used for the foreground
     */
    private final String FOREGROUND  = "JCI.configBackground";
    /**
     * The active demand limit label
     */
    private JLabel activeDemandLimitLabel = null;
    /**
     * The display name of the global active demand limit property
     */
    private String activeDemandLimitString = DictionaryUtil.getPropertyName(ACTIVE_DEMAND);    
    /**
     * The active demand limit value label
     */
    private JLabel activeDemandLimitValueLabel = null;
    /**
     * The panel containing the active demand limit labels
     */
    private JPanel activeDemandPanel = null;
    /**
     * The current LR target label
     */
    private JLabel currentLRTargetLabel = null;
    /**
     * The display name of the global LR target property
     */
    private String currentLRTargetString = DictionaryUtil.getPropertyName(LR_TARGET);    
    /**
     * The current LR target value label
     */
    private JLabel currentLRTargetValueLabel = null;
    /**
     * An empty panel at the end of the header
     */
    private JPanel endBlankPanel = null;
    /**
     * The energy rate label
     */
    private JLabel energyRateLabel = null;
    /**
     * The energy rate value label
     */
    private JLabel energyRateValueLabel = null;
    /**
     * An empty placeholder panel, replaced once the shed strategy is known
     */
    private JPanel holderBlankPanel = null;
    /**
     * Whether or not global shed strategy is Load Rolling, else,Active Demand Limit.
     */
    private boolean isLROnly = false;
    /**
     * The panel containing the active LR target labels
     */
    private JPanel loadRollingPanel = null;
    /**
     * The name of the Demand Response Shedding Object associated with this panel.
     */
    private String objectName;
    /**
     * Grouping of Property Change Events from Property Subject
     */
    private PropertySubject propMgr = 
        (PropertySubject) BaseComponentFactorySingleton.instance().createClientPropertyManager();
        /**
         * Cleans up the objects associated with this class
         */
        public void cleanUp() {
            // Listeners are removed before the children are dropped, so a poll that arrives during
            // cleanup cannot update labels that are no longer in the panel. After this the panel
            // cannot resume polling, because propMgr is null.
            suspendPolling();
            removeAll();
            propMgr = null;
        }

    @Override
    public void handleFault(String faultContext, int errorCode, Object error) {
        // not supported
    }

    /**
     * Responds to CPMListener propertyChange events
     * 
     * @param e
     *            the <code>property change event</code>
     */
    private synchronized void handlePropertyChange(PropertyChangeEvent e) {
        // Only a list of Property objects is handled. Events carrying any other value, a null
        // value, or an empty list change nothing on screen.
        if (e != null && e.getNewValue() != null
                && e.getNewValue() instanceof List) {
           @SuppressWarnings("unchecked")
           List<Property> propList =  (List<Property>) e.getNewValue();
           if (propList.isEmpty()) {
               return;
           }
            Iterator<Property> it = propList.iterator();
            while (it.hasNext()) {
                Property aProp = it.next();
                // only properties with one of these status codes are displayed
                if (aProp.getStatus().intValue() == 0
                        || aProp.getStatus().intValue() == StatusConstants.INVALID_DATA_TYPE
                        || aProp.getStatus().intValue() == StatusConstants.NOT_REFRESH_ATTRIBUTE ) {
                    // A null DataType from the factory is skipped, so a property that cannot be
                    // converted leaves its label showing the last good value.
                    DataType theDataType = DataTypeFactory.getDataType(aProp, null);
                    if (theDataType != null) {
                        updateValue(aProp.getId(), theDataType);
                    }
                }
            }
        }
    }

    /**
     * 
     * @param sheddingObject
     *            the <code>Demand Response Shedding Object</code>
     */
    public DLLRHeaderPanel(String sheddingObject) {
        // The object name must be set before init and before any polling. Every listener
        // registration in resumePolling is keyed by this name.
        objectName = sheddingObject;
        init();
    }

    /**
     * Initializes this <code>DLLRHeaderPanel</code>.
     */
    private void init() {
        // setup background
        setBackground(UIManager.getColor(BACKGROUND));

        // The energy rate labels start hidden and only become visible once a value arrives in
        // updateEnergyRateValue, so no empty caption is shown before the first poll.
        String labelString = DictionaryUtil.getPropertyName(ENERGY_RATE);
        
        // initialize energy rate labels
        energyRateLabel = new JLabel(labelString + ": ", SwingConstants.TRAILING);
        energyRateLabel.setBackground(UIManager.getColor(BACKGROUND));
        energyRateLabel.setForeground(UIManager.getColor(FOREGROUND));
        energyRateLabel.setFont(energyRateLabel.getFont().deriveFont(Font.BOLD));
        energyRateLabel.setOpaque(false);
        energyRateLabel.setVisible(false);
        energyRateValueLabel = new JLabel("", SwingConstants.LEADING);
        energyRateValueLabel.setBackground(UIManager.getColor(BACKGROUND));
        energyRateValueLabel.setForeground(UIManager.getColor(FOREGROUND));
        // The font is derived from energyRateLabel's font, so the value label matches the bold
        // caption.
        energyRateValueLabel.setFont(energyRateLabel.getFont().deriveFont(Font.BOLD));
        energyRateValueLabel.setOpaque(false);
        energyRateValueLabel.setVisible(false);
        
        // initialize active demand labels
        activeDemandLimitLabel = new JLabel(activeDemandLimitString + ": ", SwingConstants.CENTER);
        activeDemandLimitLabel.setBackground(UIManager.getColor(BACKGROUND));
        activeDemandLimitLabel.setForeground(UIManager.getColor(FOREGROUND));
        activeDemandLimitLabel.setFont(activeDemandLimitLabel.getFont().deriveFont(Font.BOLD));
        activeDemandLimitLabel.setOpaque(false);
        activeDemandLimitValueLabel = new JLabel("", SwingConstants.LEADING);
        activeDemandLimitValueLabel.setBackground(UIManager.getColor(BACKGROUND));
        activeDemandLimitValueLabel.setForeground(UIManager.getColor(FOREGROUND));
        // The LR target labels below also derive their font from activeDemandLimitLabel, so all
        // header text shares one bold font.
        activeDemandLimitValueLabel.setFont(activeDemandLimitLabel.getFont().deriveFont(Font.BOLD));
        activeDemandLimitValueLabel.setOpaque(false);

        currentLRTargetLabel = new JLabel(currentLRTargetString + ":", SwingConstants.CENTER);
        currentLRTargetLabel.setBackground(UIManager.getColor(BACKGROUND));
        currentLRTargetLabel.setForeground(UIManager.getColor(FOREGROUND));
        currentLRTargetLabel.setFont(activeDemandLimitLabel.getFont().deriveFont(Font.BOLD));
        currentLRTargetLabel.setOpaque(false);
        currentLRTargetValueLabel = new JLabel("", SwingConstants.LEADING);
        currentLRTargetValueLabel.setBackground(UIManager.getColor(BACKGROUND));
        currentLRTargetValueLabel.setForeground(UIManager.getColor(FOREGROUND));
        currentLRTargetValueLabel.setFont(activeDemandLimitLabel.getFont().deriveFont(Font.BOLD));
        currentLRTargetValueLabel.setOpaque(false);

        // assemble the energy rate panel
        JPanel energyRatePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        energyRatePanel.add(energyRateLabel);
        energyRatePanel.add(energyRateValueLabel);

        // assemble the active demand panel
        activeDemandPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        activeDemandPanel.add(activeDemandLimitLabel);
        activeDemandPanel.add(activeDemandLimitValueLabel);

        // assemble the load rolling panel
        loadRollingPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        loadRollingPanel.add(currentLRTargetLabel);
        loadRollingPanel.add(currentLRTargetValueLabel);

        // add the panels
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // Neither strategy panel is added here. holderBlankPanel keeps slot 1 (between the energy
        // rate panel and endBlankPanel) until the first shed strategy value replaces it with the
        // active demand or load rolling panel.
        endBlankPanel = new BlankPanel();
        holderBlankPanel = new BlankPanel();
        add(energyRatePanel);
        add(holderBlankPanel);
        add(endBlankPanel);
        
        Border emptyBorder = new EmptyBorder(5, 5, 5, 5);
        setBorder(emptyBorder);

    }

    /**
     * The panel is about to be hidden.
     */
    public void prepareForHide() {
        // stop polling when not visible
        suspendPolling();
    }

    /**
     * The panel is about to be made visible.
     */
    public void prepareForShow() {
        // start polling when visible
        resumePolling();
    }

    /**
     * Registered as the listener for all four properties; every event goes through the
     * synchronized handler.
     */
    public void propertyChange(PropertyChangeEvent e) {
        handlePropertyChange(e);
    }

    /**
     * Removes a component from this panel.
     * 
     * @param comp
     *            the component to be removed
     * @return the position that the component was located in the panel.
     */
    private int removeComponent(Component comp) {
        // Starts at -1 and is incremented before each check, so a match on the first child gives
        // 0. If comp is not a child, the result is the last index (the child count minus one), not
        // -1.
        int pos = -1;
        Component[] c = getComponents();
        for (Component aComp : c) {
            pos++;
            if (aComp == comp) {
                remove(comp);
                break;
            }
        }
        return pos;
    }

    /**
     * Adds <code>DLLRHeaderPanel</code> to the polling system
     */
    public void resumePolling() {
        try {
            // Each property is registered separately and its current value, if returned, is shown
            // at once. A CPMException on one property is logged and does not stop registration of
            // the others.
            Object value = propMgr.addPropertyChangeListener(objectName, ENERGY_RATE, this);
            if (value != null && value instanceof Property) {
                Property aProp = (Property) value;
                // Uses the same three accepted status codes as handlePropertyChange, so initial
                // and polled values are filtered alike.
                if (aProp.getStatus().intValue() == 0
                        || aProp.getStatus().intValue() == StatusConstants.INVALID_DATA_TYPE
                        || aProp.getStatus().intValue() == StatusConstants.NOT_REFRESH_ATTRIBUTE ) {
                    DataType aDataType = DataTypeFactory.getDataType(aProp, null);
                    if (aDataType != null) {
                        updateValue(aProp.getId(), aDataType);
                    }
                }
                
            }
        }
        catch (CPMException e) {
            logger.error("Unable to add Property Change Listener to Energy Rate: " + e.getLocalizedMessage());
        }

        try {
            Object value = propMgr.addPropertyChangeListener(objectName, ACTIVE_DEMAND, this);
            if (value != null && value instanceof Property) {
                Property aProp = (Property) value;
                if (aProp.getStatus().intValue() == 0
                        || aProp.getStatus().intValue() == StatusConstants.INVALID_DATA_TYPE
                        || aProp.getStatus().intValue() == StatusConstants.NOT_REFRESH_ATTRIBUTE ) {
                    DataType aDataType = DataTypeFactory.getDataType(aProp, null);
                    if (aDataType != null) {
                        updateValue(aProp.getId(), aDataType);
                    }
                }
            }
        }
        catch (CPMException e) {
            logger.error("Unable to add Property Change Listener to Active Demand Limit: " + e.getLocalizedMessage());
        }

        try {
            Object value = propMgr.addPropertyChangeListener(objectName, LR_TARGET, this);
            if (value != null && value instanceof Property) {

                Property aProp = (Property) value;
                if (aProp.getStatus().intValue() == 0
                        || aProp.getStatus().intValue() == StatusConstants.INVALID_DATA_TYPE
                        || aProp.getStatus().intValue() == StatusConstants.NOT_REFRESH_ATTRIBUTE ) {
                    DataType aDataType = DataTypeFactory.getDataType(aProp, null);
                    if (aDataType != null) {
                        updateValue(aProp.getId(), aDataType);
                    }
                }

            }
        }
        catch (CPMException e) {
            logger.error("Unable to add Property Change Listener to Active LR Target: " + e.getLocalizedMessage());
        }

        try {
            // The shed strategy is registered last. Its value swaps which strategy panel is shown,
            // and it can arrive here or later through a poll.
            Object value = propMgr.addPropertyChangeListener(objectName, SHED_STRATEGY, this);
            if (value != null && value instanceof Property) {
                Property aProp = (Property) value;
                if (aProp.getStatus().intValue() == 0
                        || aProp.getStatus().intValue() == StatusConstants.INVALID_DATA_TYPE
                        || aProp.getStatus().intValue() == StatusConstants.NOT_REFRESH_ATTRIBUTE ) {
                    DataType aDataType = DataTypeFactory.getDataType(aProp, null);
                    if (aDataType != null) {
                        updateValue(aProp.getId(), aDataType);
                    }
                }
            }

        }
        catch (CPMException e) {
            logger.error("Unable to add Property Change Listener to Shed Strategy: " + e.getLocalizedMessage());
        }
        // Requests a poll right away, so values not returned by the registration calls are filled
        // in without waiting for the next polling cycle.
        propMgr.forceImmediatePoll(this);

    }

    /**
     * Removes <code>DLLRHeaderPanel</code> from the polling system
     */
    public void suspendPolling() {
        propMgr.removePropertyChangeListener(this);
    }

    /**
     * Updates the UI with the value passed in as the parameter.
     * 
     * @param activeDemand
     *            the <code>value of active demand</code>
     */
    public void updateActiveDemandLimitValue(final String activeDemand) {
        // Swing components may only be touched on the event dispatch thread. Calls from other
        // threads re-post this same method there with the same argument.
        if (SwingUtilities.isEventDispatchThread()) {
            activeDemandLimitValueLabel.setText(activeDemand);
            // The label text is always updated, even when hidden. A repaint is only needed when
            // the active demand panel is the one on screen.
            if (!isLROnly) {
                activeDemandLimitValueLabel.repaint();
            }
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateActiveDemandLimitValue(activeDemand);
                }
            });
        }
    }

    /**
     * Updates the UI with the value passed in as the parameter.
     * 
     * @param energyRate
     *            the <code>energy rate</code>
     */
    public void updateEnergyRateValue(final String energyRate) {
        if (SwingUtilities.isEventDispatchThread()) {
            energyRateValueLabel.setText(energyRate);
            // The first value received reveals both energy rate labels. After that only the text
            // changes, because setText already schedules its own repaint.
            if (!energyRateLabel.isVisible()) {
                energyRateLabel.setVisible(true);
            }
            if (!energyRateValueLabel.isVisible()) {
                energyRateValueLabel.setVisible(true);
                energyRateValueLabel.repaint();
            }
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateEnergyRateValue(energyRate);
                }
            });
        }
    }

    /**
     * Updates the UI with the value passed in as the parameter.
     * 
     * @param value
     *            the <code>LR target value</code>
     */
    private void updateLRTargetValue(final String value) {
        if (SwingUtilities.isEventDispatchThread()) {
            currentLRTargetValueLabel.setText(value);
            // Mirrors updateActiveDemandLimitValue: the text is kept current while hidden, and a
            // repaint is done only when the load rolling panel is shown.
            if (isLROnly) {
                currentLRTargetValueLabel.repaint();
            }
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateLRTargetValue(value);
                }
            });
        }
    }

    /**
     * Updates the UI with the value passed in as the parameter.
     * 
     * @param value
     *            the <code>shed strategy</code>
     */
    private void updateShedStrategy(final String value) {
        // The shed strategy text is compared against the dictionary's display string for the
        // LR-only enumeration item, so both must come from the same language dictionary.
        String strategy = DictionaryUtil.getEnumItem(DLLRConstants.SHED_STRAT_ENUM_ID.intValue(), DLLRConstants.LR_ONLY_STATUS
            .intValue());
        if (SwingUtilities.isEventDispatchThread()) {
            // An empty or null strategy leaves the layout as it is, including the blank
            // placeholder.
            if (value == null || value.length() == 0) {
                return;
            }
            if (value.compareTo(strategy) == 0) {
                // Nothing is done if load rolling is already shown. holderBlankPanel is null only
                // once a strategy panel has been placed, so a true flag with a present placeholder
                // still means the first swap is pending.
                if (isLROnly && holderBlankPanel == null) {
                    return;
                }
                isLROnly = true;
                int position = -1;
                if (holderBlankPanel == null) {
                    // The panel being swapped out is removed and the new one is inserted at the
                    // same index, so the order of energy rate, strategy, then end blank is kept.
                    position = removeComponent(activeDemandPanel);
                }
                else {
                    position = removeComponent(holderBlankPanel);
                    holderBlankPanel = null;
                }
                add(loadRollingPanel, position);
                // revalidate is required after changing children, or BoxLayout will not lay out
                // the newly inserted panel.
                revalidate();
                loadRollingPanel.repaint();
            }
            else {
                // The same guard as above for the active demand side. The very first non-LR value
                // still passes, because the placeholder is present.
                if (!isLROnly && holderBlankPanel == null) {
                    return;
                }
                isLROnly = false;
                int position = -1;
                if (holderBlankPanel == null) {
                    position = removeComponent(loadRollingPanel);
                }
                else {
                    position = removeComponent(holderBlankPanel);
                    holderBlankPanel = null;
                }
                add(activeDemandPanel, position);
                revalidate();
                activeDemandPanel.repaint();
            }
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateShedStrategy(value);
                }
            });
        }
    }

    /**
     * Update the relevant UI values in the header panel with the propertyType DataType
     * 
     * @param propertyId
     *            the <code>propertyID</code> ints
     * @param theDataType
     *            the <code>DataType</code> value
     */
    private void updateValue(int propertyId, DataType theDataType) {
        if (theDataType == null) {
            return;
        }
        if (propertyId == ACTIVE_DEMAND) {
            // The text is the formatted value, then a space, then the PropertyDataType formatting
            // of the same value (for example a value and its units). The same pattern applies to
            // the energy rate and LR target below.
            StringBuilder buf = new StringBuilder(theDataType.getFormatedData());
            buf.append(" ");
            PropertyDataType pt = new PropertyDataType(theDataType);
            buf.append(pt.getFormatedData());
            updateActiveDemandLimitValue(buf.toString());
        }
        if (propertyId == ENERGY_RATE) {
            StringBuilder buf = new StringBuilder(theDataType.getFormatedData());
            buf.append(" ");
            PropertyDataType pt = new PropertyDataType(theDataType);
            buf.append(pt.getFormatedData());
            updateEnergyRateValue(buf.toString());
        }
        if (propertyId == LR_TARGET) {
            StringBuilder buf = new StringBuilder(theDataType.getFormatedData());
            buf.append(" ");
            PropertyDataType pt = new PropertyDataType(theDataType);
            buf.append(pt.getFormatedData());
            updateLRTargetValue(buf.toString());
        }
        // Ids are checked one by one against each constant, so an id matching none of them is
        // ignored.
        if (propertyId == SHED_STRATEGY) {
            updateShedStrategy(new StringBuilder(theDataType.getFormatedData()).toString());
        }
    }

    /**
     * An empty, transparent panel
     */
    private class BlankPanel extends JPanel {
        private static final long serialVersionUID = -8289762342496017542L;

        /**
         * Creates the panel
         */
        public BlankPanel() {
            super();
            setOpaque(false);
        }
    }
}
