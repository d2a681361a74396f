/*
 * Filterable wrapper for the CSR table that leaves the expand and check-box columns out of
 * auto-filtering, using the CSR model's column constants.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import javax.swing.table.TableModel;

public class CertificateManagementFilterableCSRTableModel extends CertificateManagementFilterableTableModel
{
	public CertificateManagementFilterableCSRTableModel(TableModel tableModel) {
		// Arguments go in (expand, selected) order.
		super(tableModel, CertificateManagementCSRTableModel.EXPAND_COLUMN, CertificateManagementCSRTableModel.SELECTED_COLUMN);
	}
}
