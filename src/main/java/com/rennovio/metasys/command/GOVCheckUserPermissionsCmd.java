package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.MetasysProperties;

/**
 * Applies the user's modify permission (70004) for the view's category to a generic object view:
 * without it the edit button is disabled.
 */
public class GOVCheckUserPermissionsCmd extends AbstractCommand {

    GOVCheckUserPermissionsCmd() {
    }

    public void execute() throws CommandExecutionException {
        // The source must be a GenericObjectView, otherwise the cast throws ClassCastException.
        GenericObjectView gov = (GenericObjectView) getSource();

        // This only ever disables; holding the permission does not re-enable a button disabled
        // elsewhere.
        if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(gov.getCategory(), 70004)) {
            gov.disableEditButton();
        }
    }

    public String toString() {
        // Gives the class form, e.g. "class
        // com.rennovio.metasys.command.GOVCheckUserPermissionsCmd".
        StringBuffer stringBuffer = new StringBuffer(100);
        stringBuffer.append(this.getClass().toString());
        return stringBuffer.toString();
    }
}
