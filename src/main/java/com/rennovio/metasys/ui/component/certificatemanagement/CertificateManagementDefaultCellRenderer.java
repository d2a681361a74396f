/*
 * Renders the text and icon cells of the certificate tables, choosing its behaviour from whichever
 * CertificateManagementTableModel lies under the table's sort and filter wrappers. For certificate
 * models it looks up the row's SSLCertificate, flags missing certificates and colours the expiry
 * column red with a warning. For the tree model it builds an HTTPS status tooltip and an
 * added/removed-certificates tooltip for the row's device. It then fills the cell from the value
 * type, and sets alignment and a 4-pixel padding last, on every call.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.ui.laf.LAFUtilities;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Color;
import java.awt.Component;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class CertificateManagementDefaultCellRenderer extends DefaultTableCellRenderer
{
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// DefaultTableCellRenderer hands back the same JLabel for every cell, so every setting
		// below has to be made or reset on each call.
		JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String httpsTooltip = null;
		String changesTooltip = null;
		Color color = LAFUtilities.getTableRowColor(row);
		Color fontColor = table.getForeground();
		// Clears the previous cell's icon and tooltip so they do not carry over to this cell.
		cell.setIcon(null);
		cell.setToolTipText(null);
		cell.setBackground(color);
		cell.setForeground(fontColor);
		// Unwraps the SortableTableModel/FilterableTableModel layers to reach the real model. A
		// result of null fails every instanceof check below, so the cell is filled only from its
		// value.
		CertificateManagementTableModel tableModel = (CertificateManagementTableModel) TableModelWrapperUtils
				.getActualTableModel(table.getModel(), CertificateManagementTableModel.class);

		if (tableModel instanceof CertificateTableModel)
		{
			// The view row is mapped through the sorting/filtering wrappers to the model index.
			int certIndex = TableModelWrapperUtils.getActualRowAt(table.getModel(), row, CertificateManagementTableModel.class);
			SSLCertificate cert = ((CertificateTableModel) tableModel).getCertificate(certIndex);
			if (tableModel instanceof CertificateManagementListTableModel)
			{
				CertificateManagementListTableModel certTableModel = (CertificateManagementListTableModel) tableModel;
				// Only the list model gives a status tooltip here; it needs every certificate plus
				// the device hostname to judge this one.
				List<SSLCertificate> allCerts = certTableModel.getAllCertificates();
				String devName = certTableModel.getDevHostname(cert);
				httpsTooltip = CertificateManagementUtil.getCertificateStatusTooltip(allCerts, cert, devName);
			}

			// The missing-certificate marker applies only to the first view column.
			if (cert.isMissing() && column == 0)
			{
				cell.setIcon(IconResources.getIcon("https.icon.invalid"));
				cell.setToolTipText(LangStringResources.getString("certificatemanagement.missingcertificate"));
			}

			if (cert.isExpired() || cert.isAboutToExpire())
			{
				// Starts with the about-to-expire text, with the renewal period as its argument.
				// The expired text replaces it when both apply, so expired takes precedence.
				String warning = MessageFormat.format(
						LangStringResources.getString("certificatemanagement.tooltip.certabouttoexpire"),
						cert.getCertRenewalPeriod());
				if (cert.isExpired())
					warning = LangStringResources.getString("certificatemanagement.tooltip.certexpired");
				// Only the expiry column turns red: view column 5 in the list model, view column 1
				// in the nested-certificates model.
				if ((tableModel instanceof CertificateManagementListTableModel
						&& column == 5) ||
					tableModel instanceof CertificateManagementNestedCertsTableModel
							&& column == 1) 
				{
					cell.setForeground(Color.RED);
					cell.setToolTipText(warning);
				}
			}
		}
		else if (tableModel instanceof CertificateManagementTreeTableModel)
		{
			// Maps the view row to the model row in the same way as for certificates.
			int deviceIndex = TableModelWrapperUtils.getActualRowAt(table.getModel(), row, CertificateManagementTableModel.class);
			SecureDevice secureDevice = ((CertificateManagementTreeTableModel) tableModel).getDevice(deviceIndex);
			List<SSLCertificate> allCerts = secureDevice.getCertificates();
			String devName = secureDevice.getHostname();
			// Both tooltips are only built here; they are attached further down, and only to icon
			// cells.
			httpsTooltip = getHttpsIconTooltip(allCerts, devName);
			changesTooltip = getChangesTooltip(secureDevice);
		}

		if (value == null)
		{
			cell.setText("");
			cell.setIcon(null);
		}
		else if (value instanceof ImageIcon)
		{
			if (tableModel != null)
			{
				// In the tree model, column 0 gets the HTTPS status tooltip and column 1 the
				// changes tooltip; other icon columns keep whatever tooltip was already set.
				if (tableModel instanceof CertificateManagementTreeTableModel) {
					switch (column) {
						case 0:
							cell.setToolTipText(httpsTooltip);
							break;
						case 1:
							cell.setToolTipText(changesTooltip);
							break;
					}
				} else if (tableModel instanceof CertificateManagementListTableModel
						&& column == 0)
					cell.setToolTipText(httpsTooltip);
			}
			// An icon cell shows no text, only the image.
			cell.setIcon((ImageIcon) value);
			cell.setText("");
		}
		else if (value instanceof Date)
		{
			// Dates show only the day. Any other value keeps the text that super produced.
			cell.setText(sdf.format((Date) value));
		}

		// Only the nested-certificates model's first column is left-aligned; every other cell is
		// centred.
		if (tableModel instanceof CertificateManagementNestedCertsTableModel
				&& column == 0) 
		{
			cell.setHorizontalAlignment(SwingConstants.LEFT);
		}
		else 
		{
			cell.setHorizontalAlignment(SwingConstants.CENTER);
		}
		cell.setVerticalAlignment(SwingConstants.CENTER);
		cell.setBorder(new EmptyBorder(4, 4, 4, 4));

		return cell;
	}

	private String getHttpsIconTooltip(List<SSLCertificate> certs, String devName)
	{
		for (SSLCertificate cert : certs)
		{
			// The first certificate of type "Server" decides the tooltip; if there is none, the
			// missing-server-certificate message is returned.
			if (cert.getType().equals("Server"))
			{
				return CertificateManagementUtil.getCertificateStatusTooltip(certs, cert, devName);
			}
		}
		return LangStringResources.getString("certificatemanagement.tooltip.missingservercertificate");
	}

	private String getChangesTooltip(SecureDevice device)
	{
		// Each added certificate, then each removed one, is appended as its issued-to name plus a
		// localized suffix. With no changes the result is just the "<html>" prefix.
		String htmlTooltip = "<html>";

		List<SSLCertificate> addedCerts = device.getAddedCertificates();
		List<SSLCertificate> removedCerts = device.getRemovedCertificates();

		for (SSLCertificate sslCertificate : addedCerts)
		{
			htmlTooltip += sslCertificate.getIssuedTo() + LangStringResources.getString("certificatemanagement.tooltip.addedCerts");
		}

		for (SSLCertificate sslCertificate : removedCerts)
		{
			htmlTooltip += sslCertificate.getIssuedTo() + LangStringResources.getString("certificatemanagement.tooltip.removedCerts");
		}

		return htmlTooltip;
	}
}
