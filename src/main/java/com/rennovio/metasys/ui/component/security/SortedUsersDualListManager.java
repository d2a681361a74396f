/*
 * Dual-list manager whose transfers keep non-Active-Directory users ahead of Active Directory
 * users in the target list. processTransfers validates each selected item, moves the accepted ones
 * into their sorted place, and reports once if any were refused.
 */
package com.rennovio.metasys.ui.component.security;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class SortedUsersDualListManager<T> extends DualListManager<T>
{
	private static final long serialVersionUID = -1890036676841594888L;

	SortedUsersDualListManager(ParentContainer parent)
    {
        super(parent);
    }

    protected void processTransfers(JList list, DefaultListModel fromModel, DefaultListModel toModel)
    {
        // True when the source is column1Model, which selects validateTransferFromList1 for each
        // item's check.
        boolean movingToModel1 = (fromModel == column1Model);
        int[] selected = list.getSelectedIndices();
        boolean result;
        int removed = 0;
        if (null != validator)
        {
            validator.clearErrorMessage();
        }
        // Selected indices come in ascending order, and each removal shifts later items down by
        // one, so removed is subtracted. For example, after selecting 1 and 3 and removing 1, the
        // item first at 3 is at 2. Refused items stay in place and are not counted.
        for (int i = 0; i < selected.length; i++)
        {
            if (movingToModel1)
            {
                result = (null == validator) ? true
                        : validator.validateTransferFromList1(fromModel.get(selected[i] - removed));
            }
            else
            {
                result = (null == validator) ? true
                        : validator.validateTransferFromList2(fromModel.get(selected[i] - removed));
            }
            if (result)
            {
                addSortedUser(toModel, fromModel.remove(selected[i] - removed));
                removed++;
                updateParent();
            }
        }
        // One error box covers all refused items.
        if (null != validator && removed != selected.length)
        {
            showErrorMessage(validator.getErrorMessage());
        }
    }

    // Non-AD users are inserted after the last non-AD user; AD users are appended.
    private void addSortedUser(DefaultListModel dlm, Object user)
    {
        if (!(user instanceof DefaultSecurityUserModel))
        {
            dlm.addElement(user);
            return;
        }
        if ((((DefaultSecurityUserModel)user).isActiveDirectoryUser()))
        {
            dlm.addElement(user);
            return;
        }
        int size = dlm.getSize();
        if (size == 0)
        {
            dlm.addElement(user);
            return;
        }
        int i = size - 1;
        for (; i >= 0; i--)
        {
            Object u = dlm.elementAt(i);
            if (!(u instanceof DefaultSecurityUserModel))
            {
                dlm.addElement(user);
                return;
            }
            if (!((DefaultSecurityUserModel)u).isActiveDirectoryUser())
            {
                break;
            }
        }
        // Example: adding non-AD N3 to [N1, N2, A1, A2], the scan passes A2 and A1, stops at N2
        // with i = 1, and inserts N3 at 2. If every item is an AD user, i ends at -1 and the user
        // goes first.
        dlm.insertElementAt(user, i+1);
    }
}
