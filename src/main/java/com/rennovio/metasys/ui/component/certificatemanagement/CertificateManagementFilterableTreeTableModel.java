/*
 * Filterable wrapper for the device tree table that leaves column 4 (expand) and column 2
 * (selection) out of auto-filtering.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import javax.swing.table.TableModel;

public class CertificateManagementFilterableTreeTableModel extends CertificateManagementFilterableTableModel
{
	public CertificateManagementFilterableTreeTableModel(TableModel model) {
		super(model, 4, 2);
	}
}
