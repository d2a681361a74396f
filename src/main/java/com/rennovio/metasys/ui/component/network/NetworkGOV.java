/*
 * Shows network settings for a device and replaces the edit panel's default save with a checked
 * save. On save, okToSave checks the model's modified property ids, asks the user to confirm name,
 * IP, mask or DHCP changes, and sets forceExit when the application must end afterwards. A normal
 * save runs on the event thread. A forced-exit save runs in a SwingWorker while a waiting dialog
 * shows and a one-shot timer stands ready to end the process. On success the listener leaves edit
 * mode, fires view events and, if forceExit is set, exits.
 */
package com.rennovio.metasys.ui.component.network;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.ui.component.EnabledGenericObjectView;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.event.GOVCheckUserPermissionsEvent;
import com.rennovio.framework.ui.component.event.GOVGetViewEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.util.SwingWorker;
import com.rennovio.metasys.MetasysProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Generic object view for network settings such as computer name, domain name and IP settings.
 */
public class NetworkGOV extends EnabledGenericObjectView {

	/**
     * Version ID for serialized form.
     */
	private static final long serialVersionUID = 31L;

	private static final Logger logger = LogManager.getLogger(NetworkGOV.class);
    /**
     * Milliseconds to wait before the UI is forced to exit after a save that requires it.
     */
    private static final int WAIT_TILL_EXIT_UI = 30000;

    private Timer exitTimer;
    /**
     * Reset and possibly set by okToSave on every save attempt; it chooses between the direct save
     * and the background save with a timer, and decides whether the application exits after a good
     * save.
     */
    private boolean forceExit = false;
    /**
     * A single dialog is created with the view and reused; the worker's finished step hides and
     * disposes it, and cleanupWaitingMessage and cleanUp also close it.
     */
    private WaitingForResponseDialog waitingDialog = new WaitingForResponseDialog();

    public NetworkGOV(String title, int color, boolean editCapable, int selectedPane) {
        super(title, color, editCapable, selectedPane);

        // disable editing if user has insufficient privileges
        if (!MetasysProperties.userAuthorizationRecord
                .getPermissionForAction(this.getCategory(), 70004)) {
            // The permission is checked once, at construction, against this view's category;
            // without it the edit button is disabled.
            editModePanel.disableEditButton();
        }

        /**
         * Replace the default save handling to add confirmation dialogs.
         */
        getEditModePanel().removeSaveActionListeners();

        getEditModePanel().addSaveActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                logger.debug("SAVING NETWORK VIEW");

                // okToSave must run first because it both asks the user to confirm and sets
                // forceExit, which every branch below reads.
                if (okToSave()) {
                    if (!forceExit) {
                        save();
                    } else {
                        // Start a SwingWorker to actually perform the save operation since by doing this in a separate
                        // thread will not freeze the UI
                        // and this will allow the waiting dialog to be displayed and closed when the save finishes.
                        SwingWorker save = new SwingWorker() {
                            // Runs save off the event thread so the waiting dialog opened below
                            // can be shown while the save is in progress.
                            public Object construct() {
                                save();
                                return Boolean.TRUE;
                            }

                            // Called when construct returns, so the waiting dialog closes as soon
                            // as the background save finishes.
                            public void finished() {
                                waitingDialog.setVisible(false);
                                waitingDialog.dispose();
                            }

                            public Object get() {
                                return getValue();
                            }
                        };
                        save.start();

                        // Backstop: if nothing else ends the process within WAIT_TILL_EXIT_UI
                        // (30000 ms), this one-shot timer fires ForceExit, which calls
                        // System.exit(0).
                        exitTimer = new Timer(WAIT_TILL_EXIT_UI, new ForceExit());
                        exitTimer.setRepeats(false);
                        exitTimer.start();

                        waitingDialog.setVisible(true);

                        // When setVisible returns and the dialog reports its exit-now flag, the
                        // application ends at once, before the save checks below.
                        if (waitingDialog != null && waitingDialog.getExitNow()) {
                            exitUI();
                        }
                    }

                    // Reached on both save paths; on a good save the view returns to read mode,
                    // refreshes its listeners and privilege-dependent elements, and exits if
                    // forceExit is set.
                    if (isSaveGood()) {
                        setEditMode(false);
                        getEditModePanel().setEditMode(false);
                        editModePanel.disableSaveButton();
                        editModePanel.enableEditButton();

                        fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(NetworkGOV.this)));
                        fireViewExitEditMode(new ViewExitEditModeEvent(NetworkGOV.this));
                        fireComponentChangedEvent(new GOVGetViewEvent(NetworkGOV.this));
                        fireGOVGetView(new GOVGetViewEvent(NetworkGOV.this));
                        fireComponentChangedEvent(new GOVCheckUserPermissionsEvent(NetworkGOV.this)); // updates all
                                                                                                       // privilege
                                                                                                       // dependent UI
                                                                                                       // elements
                        if (forceExit) {
                            exitUI();
                        }
                    } else {
                        // Save failed: cancel the pending forced exit.
                        if (exitTimer != null)
                            exitTimer.stop();
                    }
                    // On the non-exit path the save flag is reset to true so the next attempt
                    // starts clean, and the view is redrawn; on the forced-exit path it is left as
                    // the save set it.
                    if (!forceExit) {
                        setSaveGood(true);
                        revalidate();
                        repaint();
                    }
                }
            }
        });
    }

    /**
     * Determines whether the save operation should proceed, warning the user about changes that require the UI to
     * exit.
     * 
     * @return boolean
     */
    private boolean okToSave() {
        boolean ok = true;
        forceExit = false;
        // A null or empty list skips every check, so ok stays true and forceExit stays false.
        Vector modifiedPropIds = ((NetworkGOVModel) getModel()).getModifiedPropIds();

        if (null != modifiedPropIds && modifiedPropIds.size() > 0) {
            if (modifiedComputerOrDomainName(modifiedPropIds)) { // if computer name or domain name changed
                if (editingLoggedInDevice()) {
                    ok = warnUser("network.loggedInCompNameModified"); //$NON-NLS-1$
                    if (ok) {
                        logger.warn("Edited computer/domain name of logged-in device.");
                    }
                    // forceExit is set even when the user declines; ok is then false, so the
                    // listener does not save, and the next okToSave resets the flag.
                    forceExit = true; // UI must exit after the save
                } else {
                    ok = warnUser("network.compNameModified"); //$NON-NLS-1$
                    if (ok) {
                        logger.warn("Edited computer/domain name of other device.");
                    }
                }
            } else if (editingLoggedInDevice() && (modifiedIPAddressOrMask(modifiedPropIds) || isDHCPModified(modifiedPropIds))) {
                // Reached only when neither name changed. For example, if only LAN_IP_ADDRESS was
                // modified on the logged-in device, the user sees network.ipModified and forceExit
                // becomes true.
                ok = warnUser("network.ipModified"); //$NON-NLS-1$
                if (ok) {
                    logger.warn("Edited IP address/mask of logged-in device.");
                }
                forceExit = true; // UI must exit after the save
            } else if (MetasysProperties.serviceModeIsOnline()
                    && DeviceListServer.instance().isMVEDevice(getReference())
                    && (modifiedIPAddressOrMask(modifiedPropIds) || isDHCPModified(modifiedPropIds))) {
                // Third case: service mode is online and isMVEDevice is true for this view's
                // reference; unlike the branches above, forceExit is set here only if the user
                // confirms.
                ok = warnUser("network.ipModified"); //$NON-NLS-1$
                if (ok) {
                    forceExit = true; // UI must exit after the save
                }
            }
        }
        return ok;
    }

    /**
     * Lets callers close the waiting dialog and stop the exit timer; both are null-checked because
     * the timer exists only after a forced-exit save has started.
     */
    public void cleanupWaitingMessage() {
        if (waitingDialog != null) {
            waitingDialog.setVisible(false);
            waitingDialog.dispose();
        }

        if (exitTimer != null) {
            exitTimer.stop();
        }
    }

    private class ForceExit implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            exitUI();
        }
    }

    private void exitUI() {
        logger.warn("NetworkView forcing UI exit.");
        // Ends the whole JVM with status 0, not just this view, so nothing else in the process
        // gets a chance to run after this.
        System.exit(0);
    }

    /**
     * Each of these helpers tests the modified id list for one or two NetworkGOVModel property ids
     * with Vector.contains, which matches by equals.
     */
    private boolean modifiedComputerOrDomainName(Vector propIds) {
        return (propIds.contains(NetworkGOVModel.NET_ID_COMPUTER_NAME) || propIds
                .contains(NetworkGOVModel.NET_ID_DOMAIN_NAME));
    }

    private boolean isDHCPModified(Vector propIds) {
        return propIds.contains(NetworkGOVModel.LAN_ENABLE_DHCP);
    }

    private boolean modifiedIPAddressOrMask(Vector propIds) {
        return (propIds.contains(NetworkGOVModel.LAN_IP_ADDRESS) || propIds
                .contains(NetworkGOVModel.LAN_SUBNET_MASK));
    }

    /**
     * Releases the waiting dialog before the base view cleans up; the exit timer is not stopped
     * here, only in cleanupWaitingMessage or a failed save.
     */
    public void cleanUp() {
        if (waitingDialog != null) {
            waitingDialog.cleanUp();
        }
        super.cleanUp();
    }
}
