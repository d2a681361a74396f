/*
 * A Swing panel for testing and inspection: it registers test clients as property-change listeners
 * with the value update manager and shows what they receive, browses the manager's alias registry,
 * and sends device state changes to the logged-in device. Sub panels report button presses and
 * selections through the SubPanelListener callbacks, each tagged with one of the descriptor
 * constants, and every handler dispatches on that id. Three maps link a client label to its
 * objects sub panel, that panel to its listener, and that panel to a map from object FQR to
 * properties sub panel. selectionChanged and updatePanels swap the shown objects and properties
 * panels to match the current selection. Device list changes arrive through updateDeviceStates
 * once doSetup registers the panel with DeviceListServer.
 */
package com.rennovio.framework.ui.component.valueupdates.QueryUI;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.devicelist.DeviceStateList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.devicelist.DeviceListListener;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.devicelist.DeviceListServerExposure;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.valueupdates.RegistryPacket;
import com.rennovio.framework.ui.component.valueupdates.TestValueUpdateManagerExposure;
import com.rennovio.framework.ui.component.valueupdates.ValueUpdateFactory;
import com.rennovio.framework.ui.component.valueupdates.ValueUpdateManagerImpl;
import com.rennovio.framework.ui.component.valueupdates.clientserver.SocketMessageTransportLoadingDock;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class MainPanel extends JPanel implements SubPanelListener, DeviceListListener {

    /**
     * Descriptor ids given to each SubPanel when it is built and passed back in every callback;
     * getSubPanel and the switch statements map them to panels, and any other value raises
     * IllegalArgumentException.
     */
    private static final int CLIENT_PANEL = 101;
    private static final int OBJECTS_PANEL = 102;
    private static final int PROPS_PANEL = 103;
    private static final int ALIAS_PANEL = 104;
    private static final int ALIAS_PROPS_PANEL = 105;
    private static final int ALIAS_PROP_LISTENERS_PANEL = 106;
    private static final int DEVICE_LIST_PANEL = 107;

    /**
     * Delay controls: the text field shows SocketMessageTransportLoadingDock.delay at setup, and
     * DelayButtonAction writes a parsed value back to that static field.
     */
    private JPanel delayPanel = new JPanel();
    private JLabel delayLabel = new JLabel("New Value: ");
    private JTextField delayField = new JTextField();
    private JButton delayButton = new JButton( new DelayButtonAction() );

    private SubPanel clientPanel = new SubPanel(CLIENT_PANEL, this, true, true);
    /**
     * Objects and properties sub panels for the client and object selected right now; they are
     * null when nothing is selected and are reassigned by selectionChanged.
     */
    private SubPanel objectsPanel = null;
    private SubPanel propsPanel   = null;

    /**
     * The panels updatePanels last placed in leftPane, kept so they can be removed before the
     * panels for the new selection are added.
     */
    private SubPanel prevObjectsPanel = null;
    private SubPanel prevPropsPanel   = null;

    /**
     * Alias registry views: the FQRs, the property ids of the selected FQR, and the listeners of
     * the selected property, all refilled by reloadAliases.
     */
    private SubPanel fqrs = new SubPanel(ALIAS_PANEL, this, false, false);
    private SubPanel aliasProps = new SubPanel(ALIAS_PROPS_PANEL, this, false, true);
    private SubPanel aliasPropListeners = new SubPanel(ALIAS_PROP_LISTENERS_PANEL, this, false, true);
    private SubPanel devList = new SubPanel(DEVICE_LIST_PANEL, this, true, false);
    /**
     * The owner passed to a constructor; doDialog uses its type to choose the owner of input
     * dialogs.
     */
    private Container parent = null;
    private JSplitPane theSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private JSplitPane theSecondSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private JCIVertFlowPanel leftPane = new JCIVertFlowPanel();
    private JCIVertFlowPanel rightPane = new JCIVertFlowPanel();
    private JCIVertFlowPanel devListPane = new JCIVertFlowPanel();
    private JButton saveButton = new JButton(new SaveButtonAction());
    private JPanel aliasButtonPanel = new JPanel();
    private JButton refreshButton = new JButton(new RefreshButtonAction());
    private JButton aliasSaveButton = new JButton(new AliasSaveButtonAction());
    private JButton updateDeviceButton =
        new JButton(new UpdateDeviceButtonAction());

    //maps client to objects sub panel
    private Map clientsMap = new HashMap();
    //maps objects sub panel to object map
    private Map objectsMap = new HashMap();
    //maps objects sub panel to listener
    private Map listenerMap = new HashMap();


    /**
     * True while reloadAliases refills the alias panels, so selectionChanged ignores any selection
     * callbacks those refills cause.
     */
    private boolean forcingSelection = false;

    /**
     * Constructor
     * @param parent Dialog
     */
    public MainPanel(JDialog parent) {
        this.parent= parent;
        doSetup(false, false);
    }

    /**
     * The constructors differ only in the stored owner and in which parts doSetup builds; the
     * short forms build everything.
     */
    public MainPanel(JRootPane parent) {
        this.parent= parent;
        doSetup(false, false);
    }

    public MainPanel(JApplet parent) {
        this.parent= parent;
        doSetup(false, false);
    }

    public MainPanel(JRootPane parent, boolean skipMainPanes,
                     boolean skipDeviceList) {
        this.parent= parent;
        doSetup(skipMainPanes, skipDeviceList);
    }

    public MainPanel(JApplet parent, boolean skipMainPanes,
                     boolean skipDeviceList) {
        this.parent= parent;
        doSetup(skipMainPanes, skipDeviceList);
    }

    /**
     * Callback when the DeviceListServer has changed state.
     * @param newState Collection of DeviceState
     */
    public void updateDeviceStates(Collection<DeviceState> newState) {
        // Called by DeviceListServer once doSetup has registered this panel; it rebuilds the
        // device list from the pushed states.
        updateDevList(newState);
    }


    /**
     * Builds the layout: the outer split shows the client, objects and properties panels on the
     * left, and the inner split shows the delay controls and alias views, with the device list to
     * their right.
     */
    private void doSetup(boolean skipMainPanes, boolean skipDeviceList) {
        if (!skipMainPanes) {
            JScrollPane leftSP = new JScrollPane(leftPane);
            JScrollPane rightSP = new JScrollPane(rightPane);
            theSecondSplitter.setLeftComponent(rightSP);
            theSecondSplitter.setLastDividerLocation(400);
            theSplitter.setLeftComponent(leftSP);
            theSplitter.setRightComponent(theSecondSplitter);
            theSplitter.setLastDividerLocation(400);

            this.setLayout(new BorderLayout());
            this.add(theSplitter, BorderLayout.CENTER);
            leftPane.addVertically(clientPanel);
            leftPane.addVertically(saveButton);

            aliasButtonPanel.add(aliasSaveButton);
            aliasButtonPanel.add(refreshButton);

            delayField.setPreferredSize(new Dimension(200,21));
            delayPanel.add(delayLabel);
            delayPanel.add(delayField);
            delayPanel.add(delayButton);
            // Seeds the field with the current static delay, so the user edits from the value in
            // force.
            String s = Integer.toString(SocketMessageTransportLoadingDock.delay);
            delayField.setText(s);
            rightPane.addVertically(delayPanel);
            rightPane.addVertically(fqrs);
            rightPane.addVertically(aliasProps);
            rightPane.addVertically(aliasPropListeners);
            rightPane.addVertically(aliasButtonPanel);
        }

        if (!skipDeviceList) {
            // With this registration, DeviceListServer calls updateDeviceStates when it reports
            // new states; skipping the device list also skips the registration.
            DeviceListServer.instance().addListener(this);
            JScrollPane scrollPane = new JScrollPane(devListPane);
            // With the main panes built, the list goes on the inner splitter's right side; without
            // them it is added to this panel directly.
            if (!skipMainPanes)
                theSecondSplitter.setRightComponent(scrollPane);
            else
                this.add(scrollPane, BorderLayout.CENTER);

            devListPane.addVertically(updateDeviceButton);
            devListPane.addVertically(devList);
        }
    }

    /**
     * Loads the data into the aliases sub panels.
     * @param fqrStr fqr to select
     * @param propid property id to select
     */
    private void reloadAliases(String fqrStr, int propid){
        // Stays raised for the whole refill, so selection changes caused by clear, setListContents
        // and selectItem return early in selectionChanged instead of calling back into this
        // method.
        forcingSelection = true;

        fqrs.clear();
        aliasProps.clear();
        aliasPropListeners.clear();

        // The casts below require fqrMap to map each FQR to a map of property id to alias, and
        // aliasMap to map an alias to its RegistryPacket.
        TestValueUpdateManagerExposure vum = new TestValueUpdateManagerExposure();
        Map fqrMap = vum.getFQRToAliasMap();
        Map aliasMap = vum.getAliasToRegistryMap();

        //keys into fqrs combo box
        Vector strVector = new Vector();

        //iterate over registered fqrs.
        Set keys = fqrMap.keySet();
        // Lists every registered FQR, in the map's key set order.
        for( Iterator it = keys.iterator(); it.hasNext(); ) {
            String fqr = (String)it.next();
            strVector.add(fqr);
        }

        fqrs.setListContents(strVector);

        // Reselects the FQR passed in; when it has no entry, aliasPropsMap below is null and the
        // property and listener panels stay empty.
        fqrs.selectItem(fqrStr);

        Map aliasPropsMap = (Map)fqrMap.get(fqrStr);
        if( aliasPropsMap != null ) {

            Vector propsVct = new Vector();

            String selectionTxt = null;
            RegistryPacket selectionPckt = null;
            keys = aliasPropsMap.keySet();
            // Builds one row per property id: the id, then the alias in parentheses, then the
            // current value. For example, id 85 with alias 12 and a float value 72.5 gives "85
            // (12) = 72.5"; getSelectedAliasProp parses the id back out of this text.
            for( Iterator it = keys.iterator(); it.hasNext(); ) {
                RegistryPacket pckt = null;
                Integer key = (Integer)it.next();
                String text = key.toString();

                Long alias = (Long)aliasPropsMap.get(key);
                if( alias != null ) {
                    text += " (" + alias + ")";
                    pckt = (RegistryPacket)aliasMap.get(alias );
                    Object so = pckt.getCurrentValue();
                    if( so != null ) {
                        // Property values are formatted through getPropertyValueString; any other
                        // value uses its toString.
                        if( so instanceof Property ) {
                            so = getPropertyValueString((Property)so);
                        }
                        text +=  " = " + so.toString();
                    }
                }

                propsVct.add(text);

                // Remembers the row and packet for the id to keep selected; propid -1 matches no
                // id and leaves nothing selected.
                if( key.intValue() == propid ) {
                    selectionTxt = text;
                    selectionPckt = pckt;
                }
            }

            aliasProps.setListContents(propsVct);
            aliasProps.selectItem(selectionTxt);

            //now update listeners.
            if( selectionPckt != null ) {
                // The active and suspended collections are copied into lists before iteration.
                Collection listeners = selectionPckt.getActiveListeners();
                List listenerList = new ArrayList(listeners);
                listeners = selectionPckt.getSuspendedListeners();
                List suspendedListenerList = new ArrayList(listeners);

                Vector lstnVct = new Vector();
                for( Iterator it=listenerList.iterator(); it.hasNext(); ) {
                    CPMListener cpml = (CPMListener)it.next();
                    lstnVct.add(Integer.toHexString(cpml.hashCode()));
                }
                for( Iterator it=suspendedListenerList.iterator(); it.hasNext(); ) {
                    CPMListener cpml = (CPMListener)it.next();
                    lstnVct.add("(suspended) " +
                                Integer.toHexString(cpml.hashCode()));
                }

                aliasPropListeners.setListContents(lstnVct);
            }
        }

        forcingSelection = false;
    }


    /**
     * Outputs the current registry to file.
     */
    private void outputAliasToFile(){
        // Walks the same two registry maps as reloadAliases. For each FQR and property id it
        // writes a line "fqr (propId) = alias", then the id with the raw value, then each
        // listener's hex hash indented four spaces.
        TestValueUpdateManagerExposure vum = new TestValueUpdateManagerExposure();
        Map fqrMap = vum.getFQRToAliasMap();
        Map aliasMap = vum.getAliasToRegistryMap();

        String txt = "";
        //iterate over registered fqrs.
        Set keys = fqrMap.keySet();
        for( Iterator it = keys.iterator(); it.hasNext(); ) {
            //display fqr and map of prop id to alias.
            String fqr = (String)it.next();
            Map propAliasMap = (Map)fqrMap.get(fqr);

            Set propIdKeys = propAliasMap.keySet();
            for( Iterator itP = propIdKeys.iterator(); itP.hasNext(); ) {
                Integer propId = (Integer)itP.next();
                Long alias = (Long)propAliasMap.get(propId);

                txt += fqr + " (" + propId.toString() + ") = " + alias +
                    "\n";
                // Looks up the packet by the alias just read; here the value is written with
                // toString rather than getPropertyValueString.
                RegistryPacket packet = (RegistryPacket)aliasMap.get(alias);
                Property value = packet.getCurrentValue();
                Collection listeners = packet.getActiveListeners();
                List activeListeners = new ArrayList(listeners);
                listeners = packet.getSuspendedListeners();
                List suspendedListeners = new ArrayList(listeners);

                txt += "  " + propId;
                if( value != null )
                    txt += " = " + value.toString();
                txt += "\n";

                for( Iterator itL=activeListeners.iterator(); itL.hasNext(); ) {
                    CPMListener listener = (CPMListener)itL.next();
                    txt += "    " + Integer.toHexString(listener.hashCode()) + "\n";
                }

                for( Iterator itL=suspendedListeners.iterator(); itL.hasNext(); ) {
                    CPMListener listener = (CPMListener)itL.next();
                    txt += "    (suspended) " + Integer.toHexString(listener.hashCode()) + "\n";
                }


            }
        }

        // createNewFile runs only when the file is missing, and FileOutputStream then replaces any
        // earlier contents. Any failure, including a missing folder, is printed to standard output
        // and nothing else happens.
        try {
            String outFileStr = "c:\\javaprojects\\data_refresh\\CPMregistry.txt";
            File file = new File(outFileStr);
            if (!file.exists())
                file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);

            // getBytes uses the platform's default charset.
            byte[] buffer = txt.getBytes();

            out.write(buffer);
            out.close();

        } catch (Exception ex) {
            System.out.println("Unable to Save To File." + ex);
        }
    }


    /**
     * Outputs the current connections and selections to file.
     */
    private void outputToFile(){
        // Writes the client tree: each client with its suspension mark and listener hash, each of
        // its objects, and under each object every property row in list order with its displayed
        // value. Clients are separated by two blank lines.
        try {
            String txt = "";
            //iterate over clients.
            Set clients = clientsMap.keySet();
            Iterator iClients = clients.iterator();
            while(iClients.hasNext()) {
                Object client = iClients.next();
                SubPanel objectSubPanel = (SubPanel)clientsMap.get(client);

                //get suspension state for this client.
                boolean clientSuspended = clientPanel.suspended.contains(client);

                //see if this client is suspended.
                txt += client.toString();
                if( clientSuspended )
                    txt += " (suspended)";
                // listenerMap is keyed by the client's objects sub panel, as createMappings stores
                // it.
                txt +=  " = " + Integer.toHexString(listenerMap.get(objectSubPanel).hashCode());
                txt += "\n";

                Map objectsSubMap = (Map)objectsMap.get(objectSubPanel);
                // A client whose objects panel never had an object added has no objects map yet,
                // so only its client line is written.
                if( objectsSubMap == null )
                    continue;
                Set objects = objectsSubMap.keySet();
                Iterator iObjects = objects.iterator();
                while(iObjects.hasNext()) {
                    Object object = iObjects.next();
                    //get suspension state for this object.
                    boolean objectSuspended = objectSubPanel.suspended.contains(object);

                    txt += "  " + object.toString();
                    if( objectSuspended )
                        txt += " (suspended)";
                    txt += "\n";

                    // An object without a properties panel gets only its own line; otherwise
                    // listData gives the row order and itemToValueMap the value shown for each
                    // row.
                    SubPanel propsSubPanel = (SubPanel)objectsSubMap.get(object);
                    if( propsSubPanel == null )
                        continue;
                    Map props = propsSubPanel.itemToValueMap;

                    Collection supsendedItems = propsSubPanel.suspended;

                    Vector keys = propsSubPanel.listData;
                    for( int i=0 ; i<keys.size() ; i++ ) {
                        Object oKey = keys.get(i);
                        String value = (String)props.get(oKey);

                        boolean itemSuspended = supsendedItems.contains(oKey);


                        txt += "    " + oKey.toString();
                        if( itemSuspended )
                            txt += " (suspended)";
                        // Rows that have no value yet are written without " = ".
                        if( value != null )
                            txt +=  " = " + value;
                        txt += "\n";

                    }

                }

                txt += "\n\n";
            }


            String outFileStr = "c:\\javaprojects\\data_refresh\\MainPanel.txt";
            File file = new File(outFileStr);
            if (!file.exists())
                file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);

            byte[] buffer = txt.getBytes();

            out.write(buffer);
            out.close();

        } catch (Exception ex) {
            System.out.println("Unable to Save To File." + ex);
        }
    }

    /**
     * Returns the numeric id of the selected property, or -1 if one is not selected.
     * @return int
     */
    private int getSelectedAliasProp() {
        // Parses the id from a row built by reloadAliases. "85 (12) = 72.5" has " (" at index 2,
        // leaving "85", so the result is 85; a row without an alias, such as "85", is parsed
        // whole.
        String propStr = (String)aliasProps.getSelection();
        if( propStr == null ) {
            return -1;
        }

        int idx = propStr.indexOf(" (");
        if( idx > 0 ) {
            propStr = propStr.substring(0, idx);
        }

        // Integer.parseInt throws NumberFormatException if the remaining text is not a whole
        // number.
        return Integer.parseInt(propStr);
    }

    /**
     * Executes a modal dialog.
     * @param title String
     * @return String null if cancelled.
     */
    private String doDialog(String title, boolean numeric) {
        // The dialog is modal, so setVisible(true) blocks until the user closes it, and the result
        // is read only afterwards.
        AddDialog theDialog;
        // Applet and root pane owners give no Dialog to attach to, so the dialog is created
        // without an owner. A Dialog owner, which includes the one stored by the JDialog
        // constructor, becomes the dialog's owner, and any other owner type throws.
        if (parent instanceof JApplet || parent instanceof JRootPane) {
            JDialog dialog = new JDialog((Frame) null, "Enter Value", true);

            theDialog = new AddDialog(title, numeric, dialog);
            dialog.getContentPane().add(theDialog);

            dialog.setSize(300, 200);

            dialog.setVisible(true);

        }

        else if (parent instanceof Dialog) {
            JDialog dialog = new JDialog((Dialog) parent,
                                         "Enter Value", true);

            theDialog = new AddDialog(title, numeric, dialog);
            dialog.getContentPane().add(theDialog);

            dialog.setSize(300, 200);

            dialog.setVisible(true);

        } else {

           throw new IllegalStateException("Failed to initialize parent as Dialog or Applet.");

        }

        // A cancelled dialog returns null, which addPressed treats as no change.
        if( theDialog.isWasCancelled() )
            return null;
        return theDialog.getValue();
    }

    /**
     * Gets the appropriate SubPanel based on the passed descriptor.
     * @param descriptor int
     * @return SubPanel
     */
    private SubPanel getSubPanel(int descriptor) {
        // OBJECTS_PANEL and PROPS_PANEL return the panels for the current selection, so they can
        // be null when no client or object is selected.
        switch(descriptor) {
        case CLIENT_PANEL:
            return clientPanel;
        case OBJECTS_PANEL:
            return objectsPanel;
        case PROPS_PANEL:
            return propsPanel;
        case ALIAS_PANEL:
            return fqrs;
        case ALIAS_PROPS_PANEL:
            return aliasProps;
        case ALIAS_PROP_LISTENERS_PANEL:
            return aliasPropListeners;
        case DEVICE_LIST_PANEL:
            return devList;
        default:
            throw new IllegalArgumentException("Unknown descriptor: " + descriptor);
        }
    }

    /**
     * Gets the value for the passed descriptor.
     * @param descriptor int
     * @return String
     */
    private String getDialogValue(int descriptor) {
        // Only the client, objects and properties panels take typed input; the property id prompt
        // is numeric because createMappings parses it as an int.
        switch(descriptor) {
        case CLIENT_PANEL:
            return doDialog("Client Label", false);
        case OBJECTS_PANEL:
            return doDialog("Object FQR", false);
        case PROPS_PANEL:
            return doDialog("Property ID", true);
        default:
            throw new IllegalArgumentException("Unknown descriptor: " + descriptor);
        }
    }

    /**
     * Performs new mappings when the add button is pressed for the
     * given descriptor.  value should contain the value obtained from
     * that panel's add button callback.
     */
    private void createMappings(int descriptor, Object value) {
        // Runs before the new item is added to its panel, as addPressed does, so the maps already
        // hold the entry when the panel's selection moves to it.
        switch(descriptor) {
        case CLIENT_PANEL:
        {
            //create the objects panel for this client.
            SubPanel objectsSubPanel = new SubPanel(OBJECTS_PANEL, this, true, false);
            clientsMap.put(value, objectsSubPanel);
            CPMListener cpmListener = new CPMListenerImpl(value);
            listenerMap.put(objectsSubPanel, cpmListener);
            break;
        }
        case OBJECTS_PANEL:
        {
            // The objects panel shown now belongs to the selected client; its map from object FQR
            // to properties panel is created when the first object is added.
            SubPanel clientsSubPanel = getSubPanel(descriptor);
            SubPanel propsMap = new SubPanel(PROPS_PANEL, this, true, true);
            Map values = (Map)objectsMap.get(clientsSubPanel);
            if( values == null ) {
                values = new HashMap();
                objectsMap.put(clientsSubPanel, values);
            }
            values.put(value, propsMap);
            break;
        }
        case PROPS_PANEL:
        {
            // Registers the selected client's listener for the FQR selected in the objects panel
            // and the typed property id. A CPMException becomes an IllegalStateException, and
            // because addPressed adds the row only after this returns, no row appears.
            SubPanel clientsSubPanel = getSubPanel(OBJECTS_PANEL);
            CPMListener cpmListener = (CPMListener)listenerMap.get(clientsSubPanel);
            String fqrString = (String) clientsSubPanel.getSelection();
            int propId = Integer.parseInt((String)value );
            try {
                getCPM().addPropertyChangeListener(fqrString, propId, cpmListener);
            } catch(CPMException cpme ) {
                throw new IllegalStateException("Unable to register.");
            }
            break;
        }
        default:
            throw new IllegalArgumentException("Unknown descriptor: " + descriptor);
        }
    }

    /**
     * Cleans up all registrations from each object.
     */
    public void cleanupRegistrations() {
        // The client keys are copied before iterating, since each cleanupMappings call removes
        // its client from clientsMap.
        List clients = new ArrayList(clientsMap.keySet());
        Iterator iClients = clients.iterator();
        while(iClients.hasNext()) {
            Object client = iClients.next();
            cleanupMappings(CLIENT_PANEL, client);
        }
    }

    /**
     * Cleans up the mappings as if the remove button was pressed for the given
     * descriptor.
     * @param panelId Definition of which panel we are acting on.
     * @param value Object
     */
    private void cleanupMappings(int panelId,
                                 Object value) {
        // The object and property cases act on the objects panel and listener of the client
        // selected right now.
        SubPanel supPanel = getSubPanel(OBJECTS_PANEL);
        // In the client case both values are replaced below by the removed client's own panel and
        // listener, which need not be the selected ones.
        CPMListener cpmListener = (CPMListener) listenerMap.get(supPanel);

        switch(panelId ) {
        case CLIENT_PANEL:
          {
              supPanel = (SubPanel) clientsMap.get(value);
              cpmListener = (CPMListener) listenerMap.get(supPanel);
              // The overload without an FQR removes the listener from every registration; then the
              // client's three map entries are dropped.
              getCPM().removePropertyChangeListener(cpmListener);
              clientsMap.remove(value); //remove this client from the mapping.
              objectsMap.remove(supPanel); //remove the objects map for this client.
              listenerMap.remove(supPanel); //remove the listener.
              break;
          }
        case OBJECTS_PANEL:
              {
                  // Removes the listener's registrations for the FQR selected in the objects
                  // panel, then drops that object's properties panel from the client's map.
                  String value1 =
                          (String) supPanel.getSelection();
                  getCPM().removePropertyChangeListener(value1,
                                                        cpmListener);
                  Map map = (Map)objectsMap.get(getSubPanel(panelId) );
                  map.remove(value);
                  break;
              }
        case PROPS_PANEL:
          {
              // Removes the single registration for the selected FQR and the property id read from
              // the row text.
              String value1 = (String) supPanel.getSelection();
              int propId = Integer.parseInt( (String) value);
              getCPM().removePropertyChangeListener(value1, propId,
                      cpmListener);
              break;
          }
        default:
            throw new IllegalArgumentException("Unknown descriptor: " + panelId);
        }
    }

    private void createDevice() {
        // The modal dialog blocks until closed. The returned state then gets a unique string made
        // of the current time in milliseconds followed by the device id, joined as text, so time
        // 5000 and id 7 give "50007".
        JDialog dialog = new JDialog((JFrame) null, "Device Info", true);

        DeviceStateDlg theDialog = new DeviceStateDlg( dialog );
        dialog.getContentPane().add(theDialog);
        dialog.setSize(300, 400);

        dialog.setVisible(true);
        DeviceState newState = theDialog.getState();
        //ugly, but add unique string.
        newState.setUniqueString(Long.toString(new Date().getTime()) +
                                 Long.toString(newState.get_deviceId()));
        sendDevChange(newState);
    }

    /**
     * Sends the device state change to the logged in device.
     * @param devState DeviceState
     */
    private void sendDevChange(DeviceState devState) {
        // Wraps the single state in a DeviceStateList and sends its encoding asynchronously as a
        // device status message to the logged-in device, addressed to the device list server task.
        DeviceState[] deviceStatesArray = new DeviceState[1];
        deviceStatesArray[0]=devState;
        DeviceStateList devList = new DeviceStateList(deviceStatesArray);
        OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.DEVICE_STATUS_MSG,OSServicesFactory.getLoggedInDevice(), ClientOSServices.DEVICE_LIST_SERVER_TASK, ClientOSServices.DEVICE_LIST_SERVER_TASK_UI, false, devList.encode());
    }

    /**
     * Callback when the add button of a panel is pressed.
     * @param panelId int
     */
    public void addPressed(int panelId) {
        //special handling for devices.
        if( panelId == DEVICE_LIST_PANEL ) {
            // For the device list, the new state is sent and the list is reloaded through
            // DeviceListServerExposure instead of a row being added directly.
            createDevice();
            doDeviceUpdate();
            return;
        }

        // Mappings are created before the row is added and selected, so the selection that follows
        // finds them; a cancelled dialog changes nothing.
        String dialogString = getDialogValue(panelId);
        if (dialogString != null) {
            createMappings(panelId, dialogString);
            SubPanel sub = getSubPanel(panelId);
            sub.addItem(dialogString);
            sub.selectItem(dialogString);
        }
    }

    /**
     * Callback when the remove button of a panel is pressed.
     * @param panelId int
     */
    public void removePressed(int panelId) {
        if( panelId == DEVICE_LIST_PANEL ) {
            // Removing a device sends a copy of the selected state marked offline, leaving the
            // listed object unchanged, and then reloads the list. A selection that is not a
            // DeviceState only triggers the reload.
            Object obj = devList.getSelection();
            if( obj instanceof DeviceState ) {
                DeviceState devState = new DeviceState((DeviceState)obj);
                devState.set_isOffline(true);
                sendDevChange(devState);
            }

            doDeviceUpdate();
            return;
        }

        // Registrations and maps are cleaned up while the row is still present and selected,
        // because cleanupMappings reads the panels' selections.
        SubPanel sub = getSubPanel(panelId);
        Object selectedObj = sub.getSelection();
        cleanupMappings(panelId, selectedObj);
        sub.removeItem(selectedObj);
    }


    /**
     * Callback when the suspend button of a panel is pressed.
     * @param panelId int
     */
    public void suspendPressed(int panelId) {
        if( panelId == DEVICE_LIST_PANEL ) {
            // Suspending a device, like removing it, sends an offline copy of the selected state.
            Object obj = devList.getSelection();
            if( obj instanceof DeviceState ) {
                DeviceState devState = new DeviceState((DeviceState)obj);
                devState.set_isOffline(true);
                sendDevChange(devState);
            }

            doDeviceUpdate();
            return;
        }

        SubPanel sub = getSubPanel(panelId);
        Object selectedObj = sub.getSelection();
        // This local shadows the field and holds the selected client's objects panel, whose
        // listener is the one suspended.
        SubPanel clientPanel = getSubPanel(OBJECTS_PANEL);
        CPMListener cpmListener = (CPMListener) listenerMap.get(clientPanel);
        switch (panelId) {
            case CLIENT_PANEL: {
                // Suspends the listener everywhere and marks every object row of the client as
                // suspended.
                getCPM().suspendPropertyChangeListener(cpmListener);
                //mark every object of this client as suspended.
                clientPanel.suspended.clear();
                clientPanel.suspended.addAll(clientPanel.listData);
                break;
            }
            case OBJECTS_PANEL: {
                // Suspends the listener for the FQR selected in the objects panel and marks that
                // row.
                String value1 = (String) clientPanel.getSelection();
                getCPM().suspendPropertyChangeListener(value1, cpmListener);
                sub.suspend(selectedObj);
                break;
            }
            case PROPS_PANEL: {
                // Property-level suspension is not offered; returning here skips the revalidate
                // and repaint.
                JOptionPane.showMessageDialog(this, "Not Supported.");
                return;
            }
            default:
                throw new IllegalArgumentException("Unknown descriptor: " +
                        panelId);
        }

        this.revalidate();
        this.repaint();
    }

    /**
     * Callback when the resume button of a panel is pressed.
     * @param panelId int
     */
    public void resumePressed(int panelId) {
        if( panelId == DEVICE_LIST_PANEL ) {
            // Resuming a device sends a copy of the selected state marked online.
            Object obj = devList.getSelection();
            if( obj instanceof DeviceState ) {
                DeviceState devState = new DeviceState((DeviceState)obj);
                devState.set_isOffline(false);
                sendDevChange(devState);
            }

            doDeviceUpdate();
            return;
        }

        SubPanel sub = getSubPanel(panelId);
        Object selectedObj = sub.getSelection();
        SubPanel clientPanel = getSubPanel(OBJECTS_PANEL);
        CPMListener cpmListener = (CPMListener) listenerMap.get(clientPanel);
        switch(panelId ) {
        case CLIENT_PANEL: {
            // Resumes the listener everywhere and clears the suspended marks on all of the
            // client's object rows.
            getCPM().resumePropertyChangeListener(cpmListener);
            //no object of this client is suspended any more.
            clientPanel.suspended.clear();
            break;
        }
        case OBJECTS_PANEL: {
            String value1 = (String)clientPanel.getSelection();
            getCPM().resumePropertyChangeListener(value1, cpmListener);
            sub.resume(selectedObj);
            break;
        }
        case PROPS_PANEL: {
            JOptionPane.showMessageDialog(this, "Not Supported.");
            return;
        }
        default:
            throw new IllegalArgumentException("Unknown descriptor: " + panelId);
        }

        this.revalidate();
        this.repaint();

    }

    /**
     * Callback when the selection of a panel changes.
     * @param panelId int
     */
    public void selectionChanged(int panelId) {
        // Ignores callbacks raised while reloadAliases refills the alias panels, which would
        // otherwise re-enter it.
        if( forcingSelection )
            return;

        SubPanel sub = getSubPanel(panelId);
        Object selectedObj = sub.getSelection();
        switch(panelId ) {
        case CLIENT_PANEL:
            // A client selection takes its objects panel from clientsMap and then reruns this
            // method for the objects panel, so the properties panel follows the object selected
            // within that client.
            if( selectedObj == null ) {
                objectsPanel = null;
                propsPanel  = null;
            }
            else {
                objectsPanel = (SubPanel)clientsMap.get(selectedObj);
                //update objects list.
                selectionChanged(OBJECTS_PANEL);
            }

            break;
        case OBJECTS_PANEL:
            if( selectedObj == null ) {
                propsPanel  = null;
            }
            else {
                // A selected object means one was added through createMappings, which created this
                // client's objects map first.
                Map propsMap = (Map)objectsMap.get(objectsPanel);
                propsPanel = (SubPanel)propsMap.get(selectedObj);
            }

            break;
        case PROPS_PANEL:
            break;
        case DEVICE_LIST_PANEL:
            //nothing to do here
            break;
        case ALIAS_PANEL:
            // The first call rebuilds the property list for the new FQR with no row selected; the
            // second re-reads that list's selection through getSelectedAliasProp and reloads with
            // it.
            reloadAliases( (String)fqrs.getSelection(),
                          -1 );
            reloadAliases( (String)fqrs.getSelection(),
                          getSelectedAliasProp() );
            break;
        case ALIAS_PROPS_PANEL:
            reloadAliases( (String)fqrs.getSelection(),
                          getSelectedAliasProp() );
            break;
        case ALIAS_PROP_LISTENERS_PANEL:
            //nothing to do here.
            break;
        default:
            throw new IllegalArgumentException("Unknown descriptor: " + panelId);
        }

        // Runs for every descriptor, so the left pane matches objectsPanel and propsPanel; on a
        // client change it runs twice, once from the nested call.
        updatePanels();
    }

    /**
     * Updates the panels based on selection.
     */
    private void updatePanels() {
        // Swaps the previously shown objects and properties panels for the current ones, then
        // removes and re-adds the save button so it stays last.
        if( prevObjectsPanel != null )
            leftPane.removeVertically(prevObjectsPanel);
        if( objectsPanel != null )
            leftPane.addVertically(objectsPanel);

        if( prevPropsPanel != null )
            leftPane.removeVertically(prevPropsPanel);
        if( propsPanel != null )
            leftPane.addVertically(propsPanel);

        //put save button at bottom.
        leftPane.removeVertically(saveButton);
        leftPane.addVertically(saveButton);

        // Records what leftPane now holds, for the next swap.
        prevObjectsPanel = objectsPanel;
        prevPropsPanel   = propsPanel;
        this.revalidate();
        this.repaint();
    }


    /**
     * Gets the UP string of a numeric.
     * @param property Property
     * @return String
     */
    private String getNumericUPString(Property property) {
        // Returns "" when the property has no unique or numeric part; otherwise it appends unit
        // and precision when each is present, so precision 1 without a unit gives " prec=1".
        String retStr = "";
        if( property.getData().getUniqueProp() == null )
            return retStr;
        if( property.getData().getUniqueProp().getNumericProp() == null)
            return retStr;
        if( property.getData().getUniqueProp().getNumericProp().getUnit() != null ) {
            retStr += " unit=" + property.getData().getUniqueProp().getNumericProp()
                .getUnit().getValue().toString();
        }

        if( property.getData().getUniqueProp().getNumericProp().getPrecision() != null ) {
            retStr +=  " prec=" + property.getData().getUniqueProp().getNumericProp()
                      .getPrecision().getValue().toString();
        }
        return retStr;
    }

    /**
     * Gets the string value for the passed property.
     * @return String
     */
    private String getPropertyValueString(Property property) {

        // Starts from the data's own toString and replaces it with the first non-null typed value
        // in the order checked below. Numeric types also get getNumericUPString, so a float 72.5
        // with precision 1 gives "72.5 prec=1".
        String propStr = property.getData().toString();
        if( property.getData().getFloatVal() != null ) {
            propStr = property.getData().getFloatVal().getValue().toString();
            propStr += getNumericUPString(property);
        }
        else if( property.getData().getEnum() != null ){
            // Enumerations show their content, followed by set and size when the enum part has
            // them.
            propStr = property.getData().getEnum().getContent();
            if( property.getData().getUniqueProp() != null ) {
                if( property.getData().getUniqueProp().getEnumProp() != null ) {
                      if( property.getData().getUniqueProp().getEnumProp().getSet() != null ) {
                          propStr += " set=" +
                              property.getData().getUniqueProp().getEnumProp().getSet();
                      }
                      if( property.getData().getUniqueProp().getEnumProp().getSize() != null ) {
                          propStr += " size=" +
                              property.getData().getUniqueProp().getEnumProp().getSize();
                      }
                }
            }
        }
        else if( property.getData().getBooleanVal()!= null ) {
            propStr = property.getData().getBooleanVal().getValue()
                      .toString();
        }
        else if( property.getData().getDoubleVal() != null ) {
            propStr = property.getData().getDoubleVal()
                      .getValue().toString();
            propStr += getNumericUPString(property);
        }
        else if( property.getData().getLongVal() != null ) {
            propStr = property.getData().getLongVal()
                      .getValue().toString();
            propStr += getNumericUPString(property);
        }
        else if( property.getData().getShortVal() != null ) {
            propStr = property.getData().getShortVal()
                      .getValue().toString();
            propStr += getNumericUPString(property);
        }
        else if( property.getData().getUnsignedByte() != null ) {
            propStr = property.getData().getUnsignedByte()
                      .getValue().toString();
            propStr += getNumericUPString(property);
        }
        else if( property.getData().getUnsignedLong() != null ) {
            propStr = property.getData().getUnsignedLong()
                      .getValue().toString();
            propStr += getNumericUPString(property);
        }
        else if( property.getData().getUnsignedShort() != null ) {
            propStr = property.getData().getUnsignedShort()
                      .getValue().toString();
            propStr += getNumericUPString(property);
        }
        else if( property.getData().getOid() != null ) {
            propStr = property.getData().getOid()
                      .getOid();
        }
        else if( property.getData().getString() != null ) {
            propStr = property.getData().getString()
                      .getString();
        }

      return propStr;
    }

    /**
     * Reloads the device list panel from the current DeviceListServer state.
     */
    private void doDeviceUpdate() {
        // Pulls the current states through a new DeviceListServerExposure and rebuilds the list,
        // the same path updateDeviceStates uses for pushed states.
        DeviceListServerExposure exp = new DeviceListServerExposure();
        Collection currentDevList = exp.getCurrentStateList();
        updateDevList(currentDevList);
    }

    /**
     * Updates the panel with the device list.
     * @param currentDevList List
     */
    private void updateDevList(Collection<DeviceState> currentDevList) {
        // Clearing first means the list shows exactly the given states, in collection order; an
        // empty collection leaves the list empty.
        devList.clear();

        for( DeviceState dev : currentDevList ) {
            devList.addItem(dev);
        }

        devList.revalidate();
        devList.repaint();
    }

    /**
     * Returns the value update manager.
     * @return ValueUpdateManagerImpl
     */
    private ValueUpdateManagerImpl getCPM() {
        // The cast requires the factory's manager to be a ValueUpdateManagerImpl; any other type
        // throws ClassCastException.
        return (ValueUpdateManagerImpl)ValueUpdateFactory
            .getValueUpdateManager();
    }

    /**
     * Delay button action
     */
    private class DelayButtonAction extends AbstractAction {
        public DelayButtonAction() {
            // These keys match Action.SHORT_DESCRIPTION and Action.NAME, which set the button's
            // tooltip and text; the other actions follow the same pattern.
            putValue("ShortDescription", "Change Value");
            putValue("Name", "Change Value");
        }

        public void actionPerformed(ActionEvent e) {
            // Empty text leaves the delay unchanged; text that is not a whole number makes
            // parseInt throw NumberFormatException.
            if( MainPanel.this.delayField.getText() == null )
                return;
            if( MainPanel.this.delayField.getText().length() == 0 )
                return;

            // The delay is a static field, so the new value is class-wide rather than tied to one
            // transport instance.
            SocketMessageTransportLoadingDock.delay =
                Integer.parseInt(MainPanel.this.delayField.getText());
        }
    }

    /**
     * Refresh button action
     */
    private class RefreshButtonAction extends AbstractAction {
        public RefreshButtonAction() {
            putValue("ShortDescription", "Refresh");
            putValue("Name", "Refresh");
        }

        public void actionPerformed(ActionEvent e) {
            // Re-reads the registry for the current FQR and property selection.
            reloadAliases( (String)fqrs.getSelection(),
                          getSelectedAliasProp() );
        }
    }

    /**
     * Save button action.
     */
    private class SaveButtonAction extends AbstractAction {
        public SaveButtonAction() {
            putValue("ShortDescription", "Save");
            putValue("Name", "Save");
        }

        public void actionPerformed(ActionEvent e) {
            outputToFile();
        }
    }

    /**
     * Update device list button action.
     */
    private class UpdateDeviceButtonAction extends AbstractAction {
        public UpdateDeviceButtonAction() {
            putValue("ShortDescription", "Update Device List");
            putValue("Name", "Update Device List");
        }

        public void actionPerformed(ActionEvent e) {
            doDeviceUpdate();
        }
    }

    /**
     * Alias save button action.
     */
    private class AliasSaveButtonAction extends AbstractAction {
        public AliasSaveButtonAction() {
            putValue("ShortDescription", "Save");
            putValue("Name", "Save");
        }

        public void actionPerformed(ActionEvent e) {
            outputAliasToFile();
        }
    }

    /**
     * CPMListener implementation
     */
    private class CPMListenerImpl implements CPMListener {

        /**
         * The client label this listener was created for, used on each event to find the client's
         * objects panel.
         */
        private Object theClient = null;

        public CPMListenerImpl(Object client) {
            theClient = client;
        }

        public void handleFault(String objectReference, int propId,
                                Object faultReason) {
            throw new UnsupportedOperationException("handleFault was called.");
        }

        /**
         * Handles property change events.
         * @param evt PropertyChangeEvent the changed properties are in the new
         * value field
         */
        @SuppressWarnings("unchecked")
        public void propertyChange(PropertyChangeEvent evt) {
            // Expects the event's new value to be a collection of Property. For each one it finds
            // this client's objects panel, then the properties panel for the property's object
            // reference, and shows the formatted value in the row for its id.
            for (Iterator it = ( (Collection) evt.getNewValue()).iterator();
                          it.hasNext(); ) {
                Property property = (Property) it.next();
                int id = property.getId();
                String objRef = property.getObjectReference();

                SubPanel clientPanel = (SubPanel) clientsMap.get(theClient);
                // Both lookups rely on the client and object mappings that createMappings made and
                // cleanupMappings has not yet removed.
                SubPanel objectPanel = (SubPanel) ( (Map) objectsMap.get(
                        clientPanel)).get(objRef);

                String displayString = getPropertyValueString(property);

                objectPanel.setValue(id, displayString);

                // The alias views are reloaded after each property, so they show the registry's
                // latest values.
                reloadAliases( (String)fqrs.getSelection(),
                               getSelectedAliasProp() );

                MainPanel.this.revalidate();
                MainPanel.this.repaint();
            }
        }
    }
}
