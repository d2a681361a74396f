/*
 * Filterable wrapper for the certificate list table. Column 6 (expand) and column 1 (selection)
 * are left out of auto-filtering.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import javax.swing.table.TableModel;

public class CertificateManagementFilterableListTableModel extends CertificateManagementFilterableTableModel {

    public CertificateManagementFilterableListTableModel(TableModel tableModel) {
        // Arguments go in (expand, selected) order.
        super(tableModel, 6, 1);
    }

    @Override
    public boolean isAllowCustomFilter(int actualColumn) {
        // Only column 5 accepts a custom filter; every other column keeps the base class's
        // refusal.
        if (actualColumn == 5)
            return true;
        return false;
    }
}
