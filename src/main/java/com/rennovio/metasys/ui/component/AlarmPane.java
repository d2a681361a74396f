/*
 * Shows the details of one alarm event at a time in a panel of labelled fields beside a column of
 * action buttons, and turns button clicks into component-changed events for the listeners
 * registered through the helper. setAlarmEvent is the entry point: it stores the event, refreshes
 * fields and priority colours when popups are enabled, and starts a Swing timer that replays the
 * alarm sound at the preferred interval. Receivers of the fired events read the ack, snooze,
 * discard and item references back from the pane's getters, which all derive from the stored
 * current event. The pane joins the system preference listeners while its window is shown, so
 * interval and colour changes reach the running timer and the header. prepareForDelete and cleanUp
 * release the timer, panels and listeners when the pane is discarded.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ActivateWindowThread;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.HeaderItem;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.event.AlarmAckEvent;
import com.rennovio.framework.ui.component.event.AlarmSnoozeAllEvent;
import com.rennovio.framework.ui.component.event.AlarmSnoozeEvent;
import com.rennovio.framework.ui.component.event.DiscardEvent;
import com.rennovio.framework.ui.component.event.OpenGraphicViewerEvent;
import com.rennovio.framework.ui.component.event.OpenViewerEvent;
import com.rennovio.framework.ui.component.event.UpdateAlarmStatusEvent;
import com.rennovio.framework.ui.component.event.UpdateStatusBarTextEvent;
import com.rennovio.framework.ui.component.header.AlarmEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.preferences.SystemPrefChangeEventListener;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferencesChangedEvent;
import com.rennovio.metasys.ui.component.preferences.data.AlarmColor;
import com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.text.DefaultCaret;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Listener bookkeeping for DirectableComponent is delegated to componentHelper. The
 * currentAlarmEvent field is the shared state that the getters, button handlers, view refresh,
 * colouring and beep timer all read at the moment they run.
 */
public class AlarmPane extends JPanel implements DirectableComponent, HeaderItem, IDisposable, SystemPrefChangeEventListener {
    private static final Logger logger = LogManager.getLogger(AlarmPane.class);

    /**
     * Holds the listeners that fireComponentChangedEvent notifies; set in the constructor and set
     * to null by cleanUp, so adding, removing or firing must not happen after cleanUp.
     */
    private DirectableComponentHelper componentHelper = null;
    private JLabel statusData = new JLabel("");
    private JLabel nameData = new JLabel("");
    private JLabel dateTimeData = new JLabel("");
    private JTextArea itemDescTextArea = new AlarmTextArea();
    private JTextArea messageTextArea = new AlarmTextArea();
    private JLabel valueUnitsData = new JLabel("");
    /**
     * Initial text only, until updateView writes the event's total event count here.
     */
    private JLabel acksPendingData = new JLabel("0000");
    private JLabel priorityData = new JLabel("000");
    private JLabel bacTimeData = new JLabel("");
    private JLabel bacDeviceData = new JLabel("");
    private JLabel bacPointData = new JLabel("");
    private JLabel acksPendingLabel = new JLabel(LangStringResources.getString("alarmpane.label.ackspending"));
    private JLabel priorityLabel = new JLabel(LangStringResources.getString("alarmpane.label.priority") + " ");
    private JLabel nameLabel = new JLabel(LangStringResources.getString("alarmpane.label.name"));
    private JLabel valueLabel = new JLabel(LangStringResources.getString("alarmpane.label.value"));
    private JLabel dateLabel = new JLabel(LangStringResources.getString("alarmpane.label.date"));
    private JLabel statusLabel = new JLabel(LangStringResources.getString("alarmpane.label.status"));
    private JLabel itemDescLabel = new JLabel(LangStringResources.getString("alarmpane.label.description"));
    /**
     * The label text is entry 536 of the dictionary's property-name enumeration, not a language
     * resource string.
     */
    private JLabel messageTextLabel = new JLabel(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 536) + ":");
    private JLabel bacTimeLabel = new JLabel(LangStringResources.getString("alarmpane.label.bacnet.timestamp"));
    private JLabel bacDeviceLabel = new JLabel(LangStringResources.getString("alarmpane.label.bacnet.device"));
    private JLabel bacPointLabel = new JLabel(LangStringResources.getString("alarmpane.label.bacnet.point"));
    private JScrollPane dataPanelScrollPane;
    private JPanel dataPanel = new JPanel();
    private JPanel nameStatusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private JPanel buttonPanelPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JButton ackButton = new JButton(LangStringResources.getString("alarmpane.eventack"));
    private JButton snoozeEventButton = new JButton(LangStringResources.getString("alarmpane.snooze"));
    private JButton snoozeAllEventButton = new JButton(LangStringResources.getString("alarmpane.snoozeall"));
    private JButton discardButton = new JButton(LangStringResources.getString("alarmpane.discard"));
    private JButton viewItemButton = new JButton(LangStringResources.getString("alarmpane.item"));
    private JButton graphicButton = new JButton(LangStringResources.getString("alarmpane.graphic"));

    /**
     * Null until setAlarmEvent is called; while it is null the reference getters fall back to an
     * empty string or null and updateView does nothing.
     */
    private AlarmEvent currentAlarmEvent = null;
    /**
     * Replaced by each getNavNode call and cleared by updateView on every refresh and by cleanUp.
     */
    private NavNode navNode;
    private String actionReference = "";

    /**
     * Reported by getSize as a fixed size, independent of the bounds the layout manager assigns.
     */
    private static final int ALARMPANE_WIDTH = 620;
    private static final int ALARMPANE_HEIGHT = 220;
    /**
     * Enumeration set whose item 0 updateView compares with the event's current status to decide
     * whether to add the normal-status text to the message.
     */
    private static final int ALARM_VALUE_ENUM_SET = 108;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private GridBagLayout gridBagLayout5 = new GridBagLayout();
    private GridBagLayout gridBagLayout6 = new GridBagLayout();
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Created lazily by startAlarmBeepTimer and reused across alarms; preferencesChanged changes
     * its delay in place rather than creating a new one.
     */
    private Timer timer;

    /**
     * When false, setAlarmEvent still stores the event, starts the beep timer and fires its
     * events, but leaves the displayed fields and colours as they were.
     */
    private boolean isAlarmPopupEnabled = true;
    /**
     * One instance serves as both the ancestor property listener and the window's component
     * listener, so the same reference added to a window can later be removed from it.
     */
    private LocalComponentListener compListener = new LocalComponentListener();

    /**
     * Order matters: the helper must exist before any button handler can fire, and the ancestor
     * listener is added last so preference registration follows whichever window the pane is
     * placed in. A layout exception is only logged, leaving the pane partly built.
     */
    public AlarmPane() {
        setComponentHelper(new DirectableComponentHelper());
        setupListeners();
        try {
            jbInit();
        } catch (Exception exc) {
            logger.error(exc);
        }
        setupKeyListeners();
        this.addPropertyChangeListener("ancestor", compListener);
    }

    /**
     * Called on each timer tick, so it reads the alarm event current at that moment. A logged-in
     * user's profile setting decides; with no user, sound plays only in simulation mode with its
     * audible flag set.
     */
    public void playAlarm() {
        boolean audible = false;
        if (MetasysProperties.getUser() != null) {
            audible = MetasysProperties.getUser().getUserProfile().getAudibleAlarm();
        } else if (MetasysProperties.serviceModeIsSimulation() && MetasysProperties.enableSimulationAudibleAlarm) {
            // when running Metasys UI in Simulation mode, play the audio alarm if configured to
            audible = true;
        }
        if (audible) {
            // The priority is narrowed to short before it reaches the sound worker.
            AlarmSoundWorker.play((short) currentAlarmEvent.getPriority().intValue());
        }
    }

    /**
     * Copies the current event into the labels and text areas. A RuntimeException from any event
     * getter is logged and ends the refresh early, so fields after that point keep the previous
     * alarm's values.
     */
    private void updateView() {
        if (currentAlarmEvent != null) {
            // Drops the nav node built for the previous alarm so a later viewer request builds one
            // from the new reference.
            setNavNode(null);
            try {
                statusData.setText(currentAlarmEvent.getCurrentStatus());
                String name = getName(currentAlarmEvent);
                nameData.setText(name);
                nameData.setToolTipText(this.getReference());

                if (currentAlarmEvent.getEventDateTime() != null) {
                    // Short date with medium time, formatted in the server's time zone instead of
                    // the JVM default. If the event has no date the label keeps whatever text it
                    // had before.
                    DateFormat dateFormat = DateUtil.getDateFormat(DateFormat.SHORT, DateFormat.MEDIUM);
                    dateFormat.setTimeZone(DateTimeUtil.getServerTimeZone());
                    dateTimeData.setText(dateFormat.format(currentAlarmEvent.getEventDateTime()));
                }
                String message = currentAlarmEvent.getMessage();
                // For a status equal to enumeration item 0, the normal-status text is appended
                // after a space, or used alone when the message is null or empty; e.g. message
                // "High temp" becomes "High temp" plus a space plus that text.
                if ((DictionaryUtil.getEnumItem(ALARM_VALUE_ENUM_SET, 0)).equals(currentAlarmEvent.getCurrentStatus())) {
                    String normalText = LangStringResources.getString("alarmpane.message.normal");
                    if (message != null && message.length() > 0) {
                        message = message + " " + normalText;
                    } else {
                        message = normalText;
                    }
                }
                messageTextArea.setText(message);
                itemDescTextArea.setText(currentAlarmEvent.getEntityDescription());
                // Value and units are joined by a single space; a null value or units is rendered
                // as the text "null" by string concatenation.
                String valueUnits = new String(currentAlarmEvent.getValue() + " " + currentAlarmEvent.getUnits());

                valueUnitsData.setText(valueUnits);
                priorityData.setText(currentAlarmEvent.getPriority().toString());
                acksPendingData.setText(currentAlarmEvent.getTotalEvents());

                String reference = getReference();
                viewItemButton.setToolTipText(LangStringResources.getString("alarmpane.tooltip.item") + ": " + reference);

                // If any of the BACnet elements are present show all, so check for the elements that can be from null to present
                // if all are empty then hide, since empty is not necessarily null...
                if (currentAlarmEvent.getBacnetTimestamp().trim().length() <= 0 && currentAlarmEvent.getBacnetDevice().trim().length() <= 0 && (currentAlarmEvent.getBacnetPoint() == null || currentAlarmEvent.getBacnetPoint().trim().length() <= 0)) {
                    updateBACnetFieldVisibility(false);
                } else {
                    bacTimeData.setText(currentAlarmEvent.getBacnetTimestamp());
                    bacDeviceData.setText(currentAlarmEvent.getBacnetDevice());
                    bacPointData.setText(currentAlarmEvent.getBacnetPoint());
                    updateBACnetFieldVisibility(true);
                }

                // display the graphic button if there is a graphic reference
                String graphicReference = getCurrentAlarmEvent().getGraphicReference();
                if (graphicReference != null && graphicReference.trim().length() > 0) {
                    graphicButton.setVisible(true);
                } else {
                    graphicButton.setVisible(false);
                }

                // Rerun for each alarm because the ack permission depends on the event's item
                // category; this also re-enables ack and discard after a click disabled them.
                updateButtonEnablement();
            } catch (RuntimeException ex) {
                logger.error(ex.getMessage());
            }
        }
    }

    /**
     * The three BACnet label and value pairs are always shown or hidden together, so no row
     * appears partly filled.
     */
    public void updateBACnetFieldVisibility(boolean visible) {
        bacTimeLabel.setVisible(visible);
        bacTimeData.setVisible(visible);
        bacDeviceLabel.setVisible(visible);
        bacDeviceData.setVisible(visible);
        bacPointLabel.setVisible(visible);
        bacPointData.setVisible(visible);
    }

    /**
     * Requires a current event, as the category is read from it. Without permission 70002 for that
     * category both ack and discard are disabled; with it, ack is enabled and discard further
     * needs permission 70013 on category 9999.
     */
    public void updateButtonEnablement() {
        //enable/disable the ack and discard buttons
        int itemCategory = currentAlarmEvent.getItemCategory();
        if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(itemCategory, 70002)) {
            ackButton.setEnabled(false);
            discardButton.setEnabled(false);
        } else {
            ackButton.setEnabled(true);
            if (MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70013)) {
                discardButton.setEnabled(true);
            } else {
                discardButton.setEnabled(false);
            }
        }
    }

    /**
     * Falls back to the entity name when the item name is null or empty; the result may still be
     * null if the entity name is.
     */
    private String getName(AlarmEvent event) {
        String itemName = event.getItemName();
        if (itemName == null || itemName.length() < 1) {
            itemName = event.getEntityName();
        }
        return itemName;
    }

    private void setComponentHelper(DirectableComponentHelper componentHelper) {
        this.componentHelper = componentHelper;
    }

    /**
     * Returns an empty string for a null event or identifier, so isSameAlarmEvent can call equals
     * without its own null checks.
     */
    private String getAlarmId(AlarmEvent event) {
        if (event != null && event.getUniqueIdentifier() != null) {
            return event.getUniqueIdentifier();
        }
        return "";
    }

    private DirectableComponentHelper getComponentHelper() {
        return componentHelper;
    }

    /**
     * Attaches a key-swallowing listener to each of the six action buttons.
     */
    private void setupKeyListeners() {
        addKeyListener(ackButton);
        addKeyListener(snoozeEventButton);
        addKeyListener(snoozeAllEventButton);
        addKeyListener(discardButton);
        addKeyListener(viewItemButton);
        addKeyListener(graphicButton);
    }

    // swallows all key events on the given component
    private void addKeyListener(Component component) {
        // Swing runs key bindings only for key events that are still unconsumed, so consuming
        // every press, release and typed event stops keyboard activation of these buttons and
        // leaves mouse clicks as the way to trigger them.
        component.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                e.consume();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                e.consume();
            }

            @Override
            public void keyTyped(KeyEvent e) {
                e.consume();
            }

        });
    }

    /**
     * Each handler stops focus painting on its button and fires an event wrapping this pane, from
     * which the receiver reads the references it needs through the getters.
     */
    private void setupListeners() {
        //ack the currently visible alarm event

        ackButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFocusRectangle(ackButton);
                // Disabled before firing so a second click cannot acknowledge twice;
                // updateButtonEnablement enables it again when the next alarm is shown.
                ackButton.setEnabled(false);
                fireComponentChangedEvent(new AlarmAckEvent(new ObjectInstanceWrapper(AlarmPane.this)));
            }
        });

        //snooze
        snoozeEventButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFocusRectangle(snoozeEventButton);
                // Unlike ack and discard, the snooze buttons stay enabled after a click.
                fireComponentChangedEvent(new AlarmSnoozeEvent(new ObjectInstanceWrapper(AlarmPane.this)));

            }
        });

        //snooze all event from this source
        snoozeAllEventButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFocusRectangle(snoozeAllEventButton);
                fireComponentChangedEvent(new AlarmSnoozeAllEvent(new ObjectInstanceWrapper(AlarmPane.this)));
            }
        });

        //discard the currently visible alarm event
        discardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFocusRectangle(discardButton);
                // Disabled for the same reason as ack, and re-enabled only through
                // updateButtonEnablement.
                discardButton.setEnabled(false);
                fireComponentChangedEvent(new DiscardEvent(new ObjectInstanceWrapper(AlarmPane.this)));
            }
        });

        JButton button;
        //open a viewer on the item
        button = viewItemButton;
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFocusRectangle(viewItemButton);

                // The nav node is built from getReference, i.e. the item reference or, when that
                // is empty, the item name.
                DefaultNavNodeModel navNode = getNavNode(getReference());
                ObjectInstanceWrapper owner = new ObjectInstanceWrapper();
                owner.setInstance(navNode);
                fireComponentChangedEvent(new OpenViewerEvent(owner));

                // After the viewer event fires, the pane's window is handed to an
                // ActivateWindowThread that runs on its own thread, not on the event dispatch
                // thread.
                Thread t = new ActivateWindowThread(SwingUtilities.getWindowAncestor(AlarmPane.this));
                t.start();

            }
        });

        //open the graphics viewer on the graphic
        button = graphicButton;
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeFocusRectangle(graphicButton);

                String graphicReference = getCurrentAlarmEvent().getGraphicReference();
                if (graphicReference != null && graphicReference.trim().length() > 0) {
                    DefaultNavNodeModel navNode = getNavNode(graphicReference);
                    // The alias from the current event is copied onto the node before the graphic
                    // viewer event is fired.
                    navNode.setGraphicAlias(getCurrentAlarmEvent().getGraphicAlias());
                    fireComponentChangedEvent(new OpenGraphicViewerEvent(ObjectInstanceWrapper.newNavNode(navNode)));
                }
            }
        });
    }

    /**
     * Focus painting is switched off once and nothing in this class turns it back on.
     */
    public void removeFocusRectangle(JButton button) {
        if (button.isFocusPainted()) {
            button.setFocusPainted(false);
        }
    }

    @Override
    public void removeComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().removeComponentChangedListener(listener);
    }

    public void fireComponentChangedEvent(EventObject evt) {
        getComponentHelper().fireComponentChangedEvent(evt);
    }

    @Override
    public void addComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().addComponentChangedListener(listener);
    }

    /**
     * Stores the event first so every getter sees it, then branches on isActive. For an alarm it
     * posts a status bar message, refreshes and recolours when popups are enabled, starts the beep
     * timer and clears the status bar text. For a non-alarm or null event it stops the timer and
     * leaves the previous fields showing. UpdateAlarmStatusEvent is fired last in both cases.
     */
    public void setAlarmEvent(AlarmEvent alarmEvent) {
        currentAlarmEvent = alarmEvent;
        if (isActive()) {
            fireComponentChangedEvent(new UpdateStatusBarTextEvent(ObjectInstanceWrapper.newString("alarmpane.action.alarm.received")));
            if (this.isAlarmPopupEnabled()) {
                updateView();
                moveScrollPaneToTop();
                // Resets the whole button column to the theme colours before the name/status panel
                // is recoloured for the new priority.
                this.setRecursivePanelColors(this.getButtonPanel(), null,
                        UIManager.getColor("JCI.foreground"), UIManager.getColor("JCI.background"));
                setPriorityColor(alarmEvent.getPriority());
            }
            startAlarmBeepTimer();
            fireComponentChangedEvent(new UpdateStatusBarTextEvent(ObjectInstanceWrapper.newString("")));
        } else {
            if (timer != null && timer.isRunning()) {
                timer.stop();
            }
        }
        fireComponentChangedEvent(new UpdateAlarmStatusEvent(this));
    }

    /**
     * The period is the preferred interval in seconds times 1000, e.g. an interval of 5 gives 5000
     * ms between beeps, and the 100 ms initial delay makes the first beep nearly immediate. A
     * running timer is left untouched, so repeated alarms do not stack beeps.
     */
    public void startAlarmBeepTimer() {
        if (timer == null) {
            timer = new Timer(SystemPreferenceManager.getInstance().getAudioSoundInterval().intValue() * 1000, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    playAlarm();
                }
            });
        }
        timer.setInitialDelay(100);
        if (!timer.isRunning()) {
            timer.start();
        }
    }

    /**
     * Does nothing while the pane is visible, so a visible alarm keeps sounding; a hidden pane
     * stops the timer but keeps it for later reuse.
     */
    public void stopAlarmBeepTimer() {
        if (this.isVisible()) {
            // don't stop the timer if we are visible
            return;
        }

        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
    }

    /**
     * Stops and discards the timer only when it is running. The data labels and panels are set to
     * null afterwards, so updateView and recolouring must not run after this call;
     * moveScrollPaneToTop checks for null itself. The result is always true.
     */
    public boolean prepareForDelete() {
        if (timer != null && timer.isRunning()) {
            timer.stop();
            timer = null;
        }
        statusData = null;
        nameData = null;
        dateTimeData = null;
        itemDescTextArea = null;
        messageTextArea = null;
        valueUnitsData = null;
        acksPendingData = null;
        priorityData = null;

        dataPanelScrollPane = null;
        dataPanel = null;
        nameStatusPanel = null;
        buttonPanelPanel = null;
        buttonPanel = null;

        return true;

    }

    //this will be used to change the color of the AlarmPane when showing a new alarm
    private void setPriorityColor(int priority) {
        // Starts from the pane's own colours, then uses the configured colour for that priority
        // when one exists. Without one, priority 200 (at least 0x80, i.e. 128) gets background
        // (0xdf, 0xe0, 0x06) with black text, priority 50 gets (0xc6, 0x20, 0x21) with white text,
        // and a negative priority keeps the pane's colours.
        Color bgColor = getBackground();
        Color fgColor = getForeground();

        AlarmColor alarmColor = SystemPreferenceManager.getInstance().getAlarmColorAtPriority((short) priority);
        if (alarmColor != null) {
            bgColor = alarmColor.bgColor;
            fgColor = alarmColor.textColor;
        } else if (priority >= 0x80) {
            bgColor = new Color(0xdf, 0xe0, 0x06);
            fgColor = Color.black;
        } else if (priority >= 0) {    // if valid priority
            bgColor = new Color(0xc6, 0x20, 0x21);
            fgColor = Color.white;
        }
        // Only the name and status panel is recoloured; the rest of the data panel keeps the
        // colours set in jbInit.
        setRecursivePanelColors(this.getNameStatusPanel(), null, fgColor, bgColor);
    }

    public JPanel getNameStatusPanel() {
        return nameStatusPanel;
    }

    public JPanel getDataPanel() {
        return dataPanel;
    }

    /**
     * Returns the outer column panel, so recolouring from here also reaches the inner button panel
     * nested in it.
     */
    public JPanel getButtonPanel() {
        return buttonPanelPanel;
    }

    /**
     * set all the panel colors recursively, skipping the panels passed in the exclude list
     *
     * @param aPanel      top level panel to set the colors down from
     * @param excludeList panels that should not be set (can be null for none)
     * @param fgColor     foreground color to set
     * @param bgColor     background color to set
     */
    public void setRecursivePanelColors(JPanel aPanel, List<Component> excludeList, Color fgColor, Color bgColor) {
        // Depth first: every direct child except a button gets the foreground, child panels not in
        // the exclude list are recursed into, and each visited panel gets its background after its
        // children. An excluded panel still gets the foreground but neither its background nor its
        // children change; the alarm text areas are not opaque, so the panel background shows
        // through them.
        Component[] comp = aPanel.getComponents();
        for (int i = 0; i < comp.length; i++) {
            if (!(comp[i] instanceof JButton)) {
                comp[i].setForeground(fgColor);
            }
            if (comp[i] instanceof JPanel) {
                if (excludeList == null || !excludeList.contains(comp[i])) {
                    setRecursivePanelColors((JPanel) comp[i], excludeList, fgColor, bgColor);
                }
            }
        }
        aPanel.setBackground(bgColor);
    }

    /**
     * Both identifiers are compared null-safely through getAlarmId, then the total event counts
     * must also match, so the same alarm arriving with a new count counts as different. Once the
     * identifiers match, the current event and the argument must both be non-null.
     */
    public boolean isSameAlarmEvent(AlarmEvent event) {
        boolean isSame = false;
        if (getAlarmId(getCurrentAlarmEvent()).equals(getAlarmId(event))
                && getCurrentAlarmEvent().getTotalEvents().equals(event.getTotalEvents())) {
            isSame = true;
        }
        return isSame;
    }

    public String getPreferredTitle() {
        return LangStringResources.getString("alarmpane.detachablepane.title");
    }

    // identifier of the currently visible alarm
    public String getUniqueAlarmIdentifier() {
        return (currentAlarmEvent != null) ? currentAlarmEvent.getUniqueIdentifier() : "";
    }

    public String getItemReference() {
        if (currentAlarmEvent == null) {
            return null;
        }
        return currentAlarmEvent.getItemReference();
    }

    public Component getUIComponent() {
        return this;
    }

    /**
     * True only when an event is set and reports itself as an alarm; setAlarmEvent uses this to
     * choose between displaying and stopping the beep.
     */
    public boolean isActive() {
        return (currentAlarmEvent == null) ? false : currentAlarmEvent.isAlarm();
    }

    public boolean isDefault() {
        return false;
    }

    /**
     * Uses the item reference when it is non-empty, otherwise the item name, otherwise an empty
     * string when there is no event; e.g. an empty reference and item name "AHU-1" give "AHU-1".
     * The event's item reference is expected to be non-null, since its length is read directly.
     */
    public String getReference() {
        String reference = getDeviceName();
        if (reference.length() < 1) {
            if (currentAlarmEvent != null) {
                reference = currentAlarmEvent.getItemName();
            } else {
                reference = "";
            }
        }
        return reference;
    }

    /**
     * Snooze, ack and discard references all come from the same send-command reference of the
     * current event, or an empty string without one.
     */
    public String getSnoozeReference() {
        String reference = "";
        if (currentAlarmEvent != null) {
            reference = currentAlarmEvent.getSendCommandReference();
        }
        return reference;
    }


    /**
     * @return Returns the actionReference.
     */
    public String getActionReference() {
        return actionReference;
    }

    /**
     * @param actionReference The actionReference to set.
     */
    public void setActionReference(String actionReference) {
        this.actionReference = actionReference;
    }

    public String getDeviceName() {
        String reference = "";
        if (currentAlarmEvent != null) {
            reference = currentAlarmEvent.getItemReference();
        }

        return reference;
    }

    /**
     * Builds a new node with class id 1 whose name and label are both the object name taken from
     * the reference, and stores it in navNode, replacing the previous node.
     */
    public DefaultNavNodeModel getNavNode(String reference) {
        navNode = new DefaultNavNodeModel(reference);
        ((DefaultNavNodeModel) navNode).setClassId(new Integer("1"));
        String objectName = DomainObjectUtilities.getObjectName(reference);
        ((DefaultNavNodeModel) navNode).setName(objectName);
        ((DefaultNavNodeModel) navNode).setLabel(objectName);
        return (DefaultNavNodeModel) navNode;
    }

    public void setNavNode(NavNode navNode) {
        this.navNode = navNode;
    }

    public AlarmEvent getCurrentAlarmEvent() {
        return currentAlarmEvent;
    }

    /**
     * Only getSize is overridden; getWidth, getHeight and getBounds still report the real bounds
     * from layout.
     */
    @Override
    public Dimension getSize() {
        return new Dimension(ALARMPANE_WIDTH, ALARMPANE_HEIGHT);
    }

    public String getAckReference() {
        String reference = "";
        if (currentAlarmEvent != null) {
            reference = currentAlarmEvent.getSendCommandReference();
        }
        return reference;
    }

    public String getDiscardReference() {
        String reference = "";
        if (currentAlarmEvent != null) {
            reference = currentAlarmEvent.getSendCommandReference();
        }
        return reference;
    }

    /**
     * The scrollable data column sits at grid x 0 and the button column at x 1. Inside the data
     * panel, name and status occupy row 0, the date, priority, value and BACnet fields row 1, and
     * description and message row 3; only the last row has vertical weight, so it takes the spare
     * height.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout3);

        buttonPanel.setLayout(gridBagLayout1);
        buttonPanelPanel.setLayout(borderLayout1);
        JPanel tempPanel = new JPanel();

        // make labels bold...
        statusData.setFont(statusData.getFont().deriveFont(Font.BOLD, 12.0f));
        nameData.setFont(nameData.getFont().deriveFont(Font.BOLD, 12.0f));
        dateTimeData.setFont(dateTimeData.getFont().deriveFont(Font.BOLD, 12.0f));
        valueUnitsData.setFont(valueUnitsData.getFont().deriveFont(Font.BOLD, 12.0f));
        priorityData.setFont(priorityData.getFont().deriveFont(Font.BOLD, 12.0f));
        // The BACnet value fonts are derived from the date, value and priority labels, which are
        // already bold at 12 points, so the result matches them.
        bacTimeData.setFont(dateTimeData.getFont().deriveFont(Font.BOLD, 12.0f));
        bacDeviceData.setFont(valueUnitsData.getFont().deriveFont(Font.BOLD, 12.0f));
        bacPointData.setFont(priorityData.getFont().deriveFont(Font.BOLD, 12.0f));

        tempPanel.add(acksPendingLabel);
        tempPanel.add(acksPendingData);
        // Buttons are stacked top to bottom in rows 0 to 6: ack, snooze, discard, snooze all, the
        // acks-pending line, item and graphic; only the first four rows have horizontal weight.
        buttonPanel.add(ackButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(3, 0, 0, 5), 0, 0));
        buttonPanel.add(snoozeEventButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 0, 5), 0, 0));
        buttonPanel.add(discardButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 0, 5), 0, 0));
        buttonPanel.add(snoozeAllEventButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 2, 5), 0, 0));
        buttonPanel.add(tempPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));
        dataPanel.setLayout(gridBagLayout2);
        buttonPanel.add(viewItemButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 0, 5), 0, 0));
        buttonPanel.add(graphicButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 0, 5), 0, 0));

        dataPanelScrollPane = new JScrollPane(dataPanel);
        // Internal padding of 365 by 300 pixels enlarges the scroll pane's preferred size beyond
        // that of its content.
        this.add(dataPanelScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 365, 300));
        this.add(buttonPanelPanel, new GridBagConstraints(1, 0, 1, 3, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Placed at the north edge so the buttons keep their natural heights at the top of the
        // column instead of stretching.
        buttonPanelPanel.add(buttonPanel, BorderLayout.NORTH);
        nameStatusPanel.setLayout(gridBagLayout4);
        nameStatusPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        nameStatusPanel.add(nameData, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        nameStatusPanel.add(statusLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        nameStatusPanel.add(statusData, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        dataPanel.add(nameStatusPanel, new GridBagConstraints(0, 0, 1, 1, 0.75, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel slabelPanel = new JPanel();
        slabelPanel.setLayout(gridBagLayout5);
        slabelPanel.add(dateLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        slabelPanel.add(dateTimeData, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        slabelPanel.add(priorityLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        slabelPanel.add(priorityData, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        slabelPanel.add(valueLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        slabelPanel.add(valueUnitsData, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        slabelPanel.add(bacTimeLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        slabelPanel.add(bacTimeData, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        slabelPanel.add(bacDeviceLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        slabelPanel.add(bacDeviceData, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        slabelPanel.add(bacPointLabel, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        // Width 0 is GridBagConstraints.RELATIVE, which makes this the next-to-last cell of its
        // row; the description area below uses the same value.
        slabelPanel.add(bacPointData, new GridBagConstraints(3, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        dataPanel.add(slabelPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel cPanel = new JPanel();
        cPanel.setLayout(gridBagLayout6);
        cPanel.add(itemDescLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        cPanel.add(itemDescTextArea, new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        cPanel.add(messageTextLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        cPanel.add(messageTextArea, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        dataPanel.add(cPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        dataPanelScrollPane.setBorder(BorderFactory.createLineBorder(UIManager.getColor("JCI.background"), 6));

        // Snooze-all permission (70020 on category 9999) is checked only once here, unlike ack and
        // discard, which are checked again for each alarm.
        if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70020)) {
            snoozeAllEventButton.setEnabled(false);
        }

        // Gives the data panel its theme unmodified-background colour; setPriorityColor later
        // overrides only the name and status panel.
        setRecursivePanelColors(this.getDataPanel(), null, this.getForeground(), UIManager.getColor("JCI.unmodifiedBackground"));
    }

    public void setAlarmPopupEnabled(boolean bool) {
        this.isAlarmPopupEnabled = bool;
    }

    public boolean isAlarmPopupEnabled() {
        return this.isAlarmPopupEnabled;
    }

    /**
     * Make sure scrollbar is reset to upper left
     */
    private void moveScrollPaneToTop() {
        // Both fields may already be null after prepareForDelete or cleanUp, so the check lets
        // this run safely late.
        if (this.dataPanel != null && this.dataPanelScrollPane != null) {
            this.dataPanelScrollPane.getViewport().setViewPosition(new Point(0, 0));
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // The stop is skipped while the pane is visible, as stopAlarmBeepTimer returns early in
        // that case.
        stopAlarmBeepTimer();
        this.cleanUp();
        super.finalize();
    }

    /**
     * Null checks make a second call harmless for the helper and panels, but after the first call
     * the pane can no longer fire events. It unregisters from preferences, strips every action and
     * key listener from the buttons and empties the pane; stopping the timer is left to
     * stopAlarmBeepTimer or prepareForDelete.
     */
    @Override
    public void cleanUp() {
        if (componentHelper != null) {
            componentHelper.cleanUp();
            componentHelper = null;
        }

        if (dataPanelScrollPane != null) {
            dataPanelScrollPane.removeAll();
            dataPanelScrollPane = null;
        }

        if (dataPanel != null) {
            dataPanel.removeAll();
            dataPanel = null;
        }

        if (nameStatusPanel != null) {
            nameStatusPanel.removeAll();
            nameStatusPanel = null;
        }

        if (buttonPanelPanel != null) {
            buttonPanelPanel.removeAll();
            buttonPanelPanel = null;
        }

        if (buttonPanel != null) {
            buttonPanel.removeAll();
            buttonPanel = null;
        }

        navNode = null;

        removeKeyListeners();
        removeActionListeners();
        SystemPreferenceManager.getInstance().removeSystemPreferencesChangeListener(this);

        this.removeAll();
    }

    private void removeActionListeners() {
        removeActionListener(ackButton);
        removeActionListener(snoozeEventButton);
        removeActionListener(snoozeAllEventButton);
        removeActionListener(discardButton);
        removeActionListener(viewItemButton);
        removeActionListener(graphicButton);
    }

    private void removeKeyListeners() {
        removeKeyListener(ackButton);
        removeKeyListener(snoozeEventButton);
        removeKeyListener(snoozeAllEventButton);
        removeKeyListener(discardButton);
        removeKeyListener(viewItemButton);
        removeKeyListener(graphicButton);
    }

    /**
     * Removes every ActionListener on the button, including any added by code outside this class.
     */
    private void removeActionListener(JButton button) {
        EventListener[] listeners = button.getListeners(ActionListener.class);
        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.length; i++) {
            button.removeActionListener((ActionListener) listeners[i]);
        }
    }

    private void removeKeyListener(JButton button) {
        EventListener[] listeners = button.getListeners(KeyAdapter.class);
        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.length; i++) {
            button.removeKeyListener((KeyAdapter) listeners[i]);
        }
    }

    /**
     * An interval change only adjusts an existing timer's delay, taking effect from its next
     * period, and creates no timer. A colour or priority-level change recolours the name and
     * status panel for the current event.
     */
    @Override
    public void preferencesChanged(SystemPreferencesChangedEvent event) {
        if (event.hasChanged(ISystemPreferences.PREFERENCE.ALARM_SOUND_INTERVAL) && timer != null) {
            timer.setDelay(SystemPreferenceManager.getInstance().getAudioSoundInterval().intValue() * 1000);
        }
        if (currentAlarmEvent != null && (event.hasChanged(ISystemPreferences.PREFERENCE.ALARM_COLOR) || event.hasChanged(ISystemPreferences.PREFERENCE.ALARM_LEVEL_PRIORITY))) {
            setPriorityColor(currentAlarmEvent.getPriority());
        }
    }

    /**
     * Read-only, word-wrapping, bold 12-point text area that is not opaque, so the recursively set
     * panel background shows behind the alarm text.
     */
    private class AlarmTextArea extends JTextArea {
        public AlarmTextArea() {
            super();
            setName("AlarmTextArea");
            setLineWrap(true);
            setAutoscrolls(true);
            setEditable(false);
            setFont(getFont().deriveFont(Font.BOLD, 12.0f));
            setWrapStyleWord(true);
            setOpaque(false);
            // the caret never moves on document updates
            DefaultCaret caret = new DefaultCaret();
            caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
            this.setCaret(caret);
        }
    }

    /**
     * When the pane gets an ancestor it starts watching that ancestor's window; showing the window
     * registers the pane for preference changes, while hiding it or removing the pane from that
     * ancestor unregisters it.
     */
    private class LocalComponentListener implements PropertyChangeListener, ComponentListener {

        @Override
        public void componentHidden(ComponentEvent e) {
            hidden();
        }

        @Override
        public void componentShown(ComponentEvent e) {
            SystemPreferenceManager.getInstance().addSystemPreferencesChangeListener(AlarmPane.this);
        }

        @Override
        public void componentMoved(ComponentEvent e) {
            // don't-care
        }

        @Override
        public void componentResized(ComponentEvent e) {
            // don't-care
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The new ancestor is expected to sit inside a window, since the window found for it
            // is used without a null check.
            if (evt.getNewValue() != null) {
                SwingUtilities.getWindowAncestor((Component) evt.getNewValue()).addComponentListener(this);
            }

            // Stops watching the old window and drops the preference registration at once, as that
            // window's hide event will no longer reach this listener.
            if (evt.getOldValue() != null) {
                SwingUtilities.getWindowAncestor((Component) evt.getOldValue()).removeComponentListener(this);
                hidden();
            }
        }

        private void hidden() {
            SystemPreferenceManager.getInstance().removeSystemPreferencesChangeListener(AlarmPane.this);
        }
    }
}
