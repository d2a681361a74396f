/*
 * Three-column table model for the certificates of one secure device, used by the nested
 * certificates panel. The issued-to text is indented by the certificate's tab level within the
 * device chain. Expiration is shown as stored, and the expand column shows an arrow that follows
 * the row's expanded state.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;

import javax.swing.ImageIcon;

public class CertificateManagementNestedCertsTableModel extends CertificateTableModel {
    
    public static final int ISSUED_TO_COLUMN = 0;
    public static final int EXPIRATION_COLUMN = 1;
    public static final int EXPAND_COLUMN = 2;
    
    private SecureDevice device;

    public CertificateManagementNestedCertsTableModel(CertificateManagementNestedCertsPanel panel, SecureDevice device) {

        // -1 takes the place where the list model passes its selection column, so this table has
        // no selection checkbox column.
        super(panel, -1, EXPAND_COLUMN);
        this.device = device;
        this.columnNames = new String[] { LangStringResources.getString("certificatemanagement.columns.issuedto"),
                                          LangStringResources.getString("certificatemanagement.columns.expiration"),
                                          LangStringResources.getString("certificatemanagement.columns.details")
        };
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        switch (columnIndex) {
        case ISSUED_TO_COLUMN:
            // The getTabLevel prefix is placed before the name, so deeper certificates appear
            // indented. It is the same string whose length orders intermediates in the nested
            // panel.
            return CertificateManagementUtil.getTabLevel(this.device, this.getCertificate(rowIndex), "") + this.getCertificate(rowIndex).getIssuedTo();
        case EXPIRATION_COLUMN:
            return this.getCertificate(rowIndex).getExpiration();
        case EXPAND_COLUMN:
            // An expanded row shows the expand arrow and a collapsed row the collapse arrow. Any
            // other column index returns "-".
            if (this.data.get(rowIndex).isExpanded()) {
                return IconResources.getIcon("certificatemanagement.icon.expandarrow");
            } else {
                return IconResources.getIcon("certificatemanagement.icon.collapsearrow");
            }
        default:
            return "-";
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {

        switch (columnIndex) {
        case ISSUED_TO_COLUMN:
        case EXPIRATION_COLUMN:
            return String.class;
        case EXPAND_COLUMN:
            return ImageIcon.class;
        default:
            return Object.class;
        }
    }
}
