package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.DirectableMenuItem;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.event.ViewActionQEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.controllerdatasource.ExampleFileFilter;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;

/**
 * This class is the controller for the Certificate Management Application
 */
public class CertificateManagementController {
	private static final Logger logger = LogManager.getLogger(CertificateManagementController.class);
	
	public static final String PEM_FILE_EXTENSION = "pem";
	public static final String CER_FILE_EXTENSION = "cer";
	public static final String CRT_FILE_EXTENSION = "crt";

	private static final String BEGIN_CSR_STRING = "-----BEGIN CERTIFICATE REQUEST-----";
	private static final String END_CSR_STRING = "-----END CERTIFICATE REQUEST-----";
	private static final int MAX_CSR_LENGTH = 64;
	
	private CertificateManagementView view;

	/**
	 * Creates a CertificateManagement controller class
	 */
	public CertificateManagementController() { }

	public CertificateManagementController(CertificateManagementView view) {
		this.view = view;
	}

	public CertificateManagementView getView() {
		return this.view;
	}

	/**
	 * Starts the upload wizard to upload certificates to all selected devices server side
	 * @param parent The parent component of the warning dialog shown when no device qualifies
	 */
	public void uploadCertificates(JComponent parent, CertificateManagementTreeTableModel model) {
		List<Integer> selectedRows = model.getSelectedRows();
		List<String> deviceReferences = new ArrayList<>();

		for (int i = 0; i < selectedRows.size(); i++) {
			SecureDevice device = model.getDevice(selectedRows.get(i));
			// Only devices whose class is a certificate device type and whose reference is not
			// blank are sent to the wizard. Other selected rows are dropped silently.
			if (NodeUtil.getCertificateDeviceTypes().contains(device.getDeviceClassId())) {
				String deviceReference = device.getDeviceReference();
				if (!deviceReference.equals("")) {
					deviceReferences.add(deviceReference);
				}
			}
		}

		if (deviceReferences.isEmpty()) {
			JOptionPane.showMessageDialog(
					parent,
					LangStringResources.getString("certificatemanagement.uploadwarning.message"),
					LangStringResources.getString("certificatemanagement.uploadwarning.title"),
					JOptionPane.ERROR_MESSAGE
			);
		} else {
			// 0 = upload wizard
			uploadDownloadCertificates(0, deviceReferences);
		}
	}

	/**
	 * Starts the download wizard for all selected devices server side
	 * @param parent The parent component of the warning dialog shown when no device qualifies
	 */
	public void downloadCertificates(JComponent parent, CertificateManagementTreeTableModel model) {
		List<Integer> selectedRows = model.getSelectedRows();
		List<String> deviceReferences = new ArrayList<>();

		for (int i = 0; i < selectedRows.size(); i++) {
			SecureDevice device = model.getDevice(selectedRows.get(i));
			// The filtering matches uploadCertificates: unsupported device types and blank
			// references are left out.
			if (NodeUtil.getCertificateDeviceTypes().contains(device.getDeviceClassId())) {
				String deviceReference = device.getDeviceReference();
				if (!deviceReference.equals("")) {
					deviceReferences.add(deviceReference);
				}
			}
		}

		if (deviceReferences.isEmpty()) {
			JOptionPane.showMessageDialog(
					parent,
					LangStringResources.getString("certificatemanagement.downloadwarning.message"),
					LangStringResources.getString("certificatemanagement.downloadwarning.title"),
					JOptionPane.ERROR_MESSAGE
			);
		} else {
			// 1 = download wizard
			uploadDownloadCertificates(1, deviceReferences);
		}
	}

	private void uploadDownloadCertificates(int wizardType, List<String> deviceReferences) {
		UploadDownloadWizard wizard = new UploadDownloadWizard(wizardType, deviceReferences);

		String title = "";
		// A wizardType other than 0 or 1 starts the wizard with an empty title.
		if (wizardType == 0) {
			title = LangStringResources.getString("certificatemanagement.uploadwizard.title");
		} else if (wizardType == 1) {
			title = LangStringResources.getString("certificatemanagement.downloadwizard.title");
		}

		DefaultWizardContainer container = wizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), title, 600, 500);
		// displayActionQ is read before the container is disposed, so it reflects the wizard's
		// final state.
		boolean displayActionQ = wizard.displayActionQ();
		if (container != null) {
			container.dispose();
		}
		// This fires the first item of the first menu to open the action queue view. The cast
		// depends on that item being a DirectableMenuItem.
		if (displayActionQ) {
			DirectableMenuItem menuItem = (DirectableMenuItem) MetasysProperties.metasysFrame.getJMenuBar().getMenu(0).getMenuComponent(0);
			menuItem.fireComponentChangedEvent(new ViewActionQEvent(menuItem));
		}

		// The wizard is disposed after its result has been read.
		DisposableUtil.dispose(wizard);
	}

	/**
	 * Replaces the certificates of the currently selected rows with self signed ones.
	 * This is server side
	 * @param model The model of the application
	 * @return The list of devices that the replacement failed for
	 */
	public List<String> replaceSelfSigned(CertificateManagementTableModel model) {
		List<Integer> selectedRows = model.getSelectedRows();
		List<String> failedReferences = new ArrayList<>();

		for (int i = 0; i < selectedRows.size(); i++) {
			String deviceReference = "";
			if (model instanceof CertificateManagementTreeTableModel) {
				deviceReference = ((CertificateManagementTreeTableModel) model).getDevice(selectedRows.get(i)).getDeviceReference();
			} else if (model instanceof CertificateManagementListTableModel) {
				deviceReference = ((CertificateManagementListTableModel) model).getCertificate(selectedRows.get(i)).getDeviceReference();
			}

			// A row with no device reference counts as a failure and is reported as "". Models
			// other than the list and tree models always produce this.
			if (deviceReference.equals("")) {
				failedReferences.add(deviceReference);
			} else if (!replaceSelfSigned(deviceReference)) {
				failedReferences.add(deviceReference);
			}
		}
		return failedReferences;
	}

	/**
	 * Replaces a certificate with a self signed certificate
	 * @param deviceReference The reference of the device that will have its certificate replaced
	 * @return success True if successful, false otherwise
	 */
	public boolean replaceSelfSigned(String deviceReference) {
		try {
			// The server returns 0 for success. Any other code, or a command failure, gives false.
			return ArchiveWS.GenerateSelfSignedCert(deviceReference) == 0;
		} catch (CommandExecutionException e) {
			logger.error("Error generating self-signed certificate", e);
			return false;
		}
	}

	/**
	 * Deletes all selected certificates in the UI
	 * @return  missingDeviceRefs List of device references whose certificates could not be deleted
	 */
	public List<String> deleteCertificates(CertificateTableModel model) {
		List<Integer> selectedRows = model.getSelectedRows();
		List<String> failedReferences = new ArrayList<>();

		for (int i = 0; i < selectedRows.size(); i++) {
			SSLCertificate cert = model.getCertificate(selectedRows.get(i));
			// Failures are reported by device reference, not certificate id, so several failed
			// certificates of one device list the same reference more than once.
			if (!deleteCertificate(cert.getId())) {
				failedReferences.add(cert.getDeviceReference());
			}
		}
		return failedReferences;
	}

	/**
	 * Deletes a certificate server side from the certificate ID
	 * @param certificateId The id of the certificate
	 */
	public boolean deleteCertificate(String certificateId) {
		try {
			// The server returns 0 for success. A command failure is logged and treated as a
			// failure.
			return ArchiveWS.DeleteCertificate(certificateId) == 0;
		} catch (CommandExecutionException e) {
			logger.error("Error deleting certificate from server", e);
			return false;
		}
	}

	/**
	 * Deletes a CSR server side
	 * @param reference The reference of the device to delete the CSR for
	 * @return success True if successful, false otherwise
	 */
	public boolean deleteCSR(String reference) {
		try {
			return Integer.valueOf(0).equals(ArchiveWS.DeleteCertSigningRequest(reference));
		} catch (CommandExecutionException e) {
			logger.error("Error deleting CSR from server", e);
			return false;
		}
	}

	/**
	 * Returns a list of all CSRs created
	 * @return requests List of all CSRs server side
	 */
	public List<CSR> getAllCSRs() {
		try {
			// A command failure is logged and returns an empty list, so callers cannot tell an
			// error from having no CSRs.
			return ArchiveWS.GetAllCertSigningRequests();
		} catch (CommandExecutionException e) {
			logger.error("Error getting CSRs from server", e);
			return new ArrayList<>();
		}
	}

	/**
	 * Gets the CSR for a device
	 * @param reference The reference of the device the CSR was created for
	 * @return csr The CSR for the device
	 */
	public String getCSR(String reference) {
		try {
			// A command failure returns "", which callers cannot tell apart from an empty CSR.
			return ArchiveWS.GetCertSigningRequest(reference);
		} catch (CommandExecutionException e) {
			logger.error("Error getting CSRs from server", e);
			return "";
		}
	}

	/**
	 * Returns a list of all certificates
	 * @return certificates List of certificates server side
	 */
	public List<SSLCertificate> getAllCertificates() {
		try {
			return ArchiveWS.GetAllCertificates();
		} catch (CommandExecutionException e) {
			logger.error("Error getting certificates from server", e);
			return new ArrayList<>();
		}
	}

	/**
	 * Gets a map of all downloaded certificate. The key is the reference of the
	 * device while the value is the list of certificates related to that device.
	 * The reference will be blank if the certificate is not attached to a device
	 * @return map Map of device references to their certificates
	 */
	public Map<String, List<SSLCertificate>> getAllDownloadedCertificates() {
		try {
			// A command failure returns an empty map, which looks the same as having no downloaded
			// certificates.
			return ArchiveWS.GetDownloadedCertificatesByReference();
		} catch (CommandExecutionException e) {
			logger.error("Error getting all downloaded certificates from server", e);
			return new HashMap<>();
		}
	}


	/**
	 * Get the downloaded certificates related to the given devices
	 * @param deviceIdentifiers References the device IDs
	 * @return certs List corresponding downloaded certs
	 */
	public List<SSLCertificate> getDownloadedCertificatesByReference(String[] deviceIdentifiers ) {
		try {
			return ArchiveWS.GetDownloadedCertificatesByReference(deviceIdentifiers);
		} catch (CommandExecutionException e) {
			logger.error("Error getting downloaded certificates from server", e);
			return new ArrayList<>();
		}
	}

	/**
	 * Gets all certificates related to a device
	 * @param reference The reference of the device to get certificates for
	 * @return certificates The list of certificates for a device
	 */
	public List<SSLCertificate> getCertificatesByReference(String reference) {
		try {
			return ArchiveWS.GetCertificateByReference(reference);
		} catch (CommandExecutionException e) {
			logger.error("Error getting certificates for " + reference + " from server", e);
			return new ArrayList<>();
		}
	}

	/**
	 * Create a CSR for a device with the given reference default values for subject data
	 * @param reference The reference of the device to create the CSR for
	 * @return errorCode 0 if successful, otherwise -1
	 */
	public int createCSR(String reference) {
		List<String> references = new ArrayList<>();
		references.add(reference);

		// Success means the dialog reported no failures. This includes the user cancelling the
		// dialog or declining the export.
		if (createCSRs(references).isEmpty()) {
			return 0;
		}

		return -1;
	}

	/**
	 * Create a list of CSRs from a model and display the UI for editing the information of the request
	 * @param model The model that contains the selected certificate or device rows
	 * @return failedReferences The list of devices that CSR creation failed on
	 */
	public List<String> createCSRs(CertificateManagementTableModel model) {
		List<Integer> selectedRows = model.getSelectedRows();
		List<String> references = new ArrayList<>();

		for (Integer row : selectedRows) {
			String ref = "";
			// Rows from other model types add "" as the reference.
			if (model instanceof CertificateManagementListTableModel) {
				ref = ((CertificateManagementListTableModel) model).getCertificate(row).getDeviceReference();
			} else if (model instanceof CertificateManagementTreeTableModel) {
				ref = ((CertificateManagementTreeTableModel) model).getDevice(row).getDeviceReference();
			}

			references.add(ref);
		}

		return createCSRs(references);
	}

	/**
	 * Given a list of devices, display a UI to allow the user to create a request per device
	 * @param references The list of references the requests are being done for
	 * @return failedReferences The list of devices that the CSR creation failed on
	 */
	public List<String> createCSRs(List<String> references) {
		List<String> failedReferences = new ArrayList<>();

		// Display dialog for creating the requests
		Frame frame = JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane);
		JDialog dlg = new JDialog(frame);

		CreateCSRsPanel panel = new CreateCSRsPanel(references);
		panel.setParent(dlg);

		dlg.setModal(true);
		dlg.getContentPane().add(panel, "Center");
		dlg.setSize(370, 500);
		dlg.setLocationRelativeTo(MetasysProperties.metasysFrameRootPane);
		dlg.setTitle(LangStringResources.getString("certificatemanagement.requestcertificates"));

		dlg.setVisible(true);

		// All devices confirmed for request
		if (panel.getReply() == 0) {
			List<CSR> requests = panel.getCSRDetails();
			Map<String, String> csrMap = new HashMap<>();

			for (CSR request : requests) {
				try {
					String csr = ArchiveWS.GenerateCertSigningRequest(request.getDeviceReference(), request.getEmailAddress(),
							request.getOrgName(), request.getOrgUnitName(), request.getCity(),
							request.getState(), request.getCountry());
					csrMap.put(request.getDeviceReference(), csr);
				} catch (CommandExecutionException e) {
					failedReferences.add(request.getDeviceReference());
				}
			}

			// If any CSR generation fails, the export prompt is skipped and the successful CSRs
			// are not written. They were still generated server side.
			if (failedReferences.size() > 0) {
				return failedReferences;
			}

			int selection = JOptionPane.showOptionDialog(view, new JLabel("<html>" + LangStringResources.getString("certificatemanagement.csr.export.confirm")),
					LangStringResources.getString("certificatemanagement.csr.export.title"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);

			// Export failures replace the list. It is empty at this point because generation
			// failures returned above.
			if (selection == JOptionPane.YES_OPTION) {
				failedReferences = exportCSRs(csrMap);
			}
		}

		return failedReferences;
	}

	/**
	 * Exports a list of CSR from the management view
	 * @param model The CertificateManagementTableModel of the view
	 * @return failedReferences List of CSR references that failed export
	 */
	public List<String> exportCSRs(CertificateManagementTableModel model) {
		List<String> failedReferences = new ArrayList<>();
		List<Integer> selectedRows = model.getSelectedRows();
		Map<String, String> csrMap = new HashMap<>();

		for (Integer row : selectedRows) {
			// The cast assumes this overload is only called with the CSR table model. Any other
			// model throws ClassCastException.
			CSR request = ((CertificateManagementCSRTableModel) model).getRequest(row);
			try {
				String csr = ArchiveWS.GenerateCertSigningRequest(request.getDeviceReference(), request.getEmailAddress(),
						request.getOrgName(), request.getOrgUnitName(), request.getCity(),
						request.getState(), request.getCountry());
				csrMap.put(request.getDeviceReference(), csr);
			} catch (CommandExecutionException e) {
				failedReferences.add(request.getDeviceReference());
			}
		}

		// Generation failures and export failures are combined. A reference that failed generation
		// is absent from csrMap, so it cannot appear twice.
		failedReferences.addAll(exportCSRs(csrMap));
		return failedReferences;
	}

	/**
	 * Exports a list of CSRs to _CSR.pem files in a folder on the local disk
	 * @param csrMap Map of device references to CSR
	 * @return failedReferences List of references that failed export
	 */
	public List<String> exportCSRs(Map<String, String> csrMap) {
		List<String> failedReferences = new ArrayList<>();
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new java.io.File(System.getProperty("user.home")));
		chooser.setDialogTitle(LangStringResources.getString("certificatemanagement.csr.export.title.selectfolder"));
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// An approved folder that does not exist shows an error and reopens the chooser.
		// Cancelling returns an empty list, so no reference is reported as failed even though
		// nothing was written.
		while (chooser.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("certificatemanagement.csr.export")) == JFileChooser.APPROVE_OPTION) {
			if (!chooser.getSelectedFile().exists()) {
				JOptionPane.showMessageDialog(view, LangStringResources.getString("certificatemanagement.csr.export.directoryerror"),
						LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// Each device gets its own file named after its reference, with ':' replaced by '_'.
			// For example "site:nae1" becomes "site_nae1_CSR.pem". An existing file of that name
			// is overwritten.
			Iterator<Entry<String, String>> it = csrMap.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String reference = entry.getKey();
				String csr = entry.getValue();
				String filename = reference.replace(":", "_");

				try {
					File file = new File(chooser.getSelectedFile(), filename + "_CSR.pem");
					file.createNewFile();
					FileWriter fstream = new FileWriter(file);
					BufferedWriter writer = new BufferedWriter(fstream);

					// Specific format of the file: 64 chars per line
					writer.write(BEGIN_CSR_STRING);
					// This assumes the server returns the CSR starting exactly with
					// BEGIN_CSR_STRING and ending exactly with END_CSR_STRING; only the text
					// between the two markers is kept, so the body can be rewrapped.
					String csrString = csr.substring(BEGIN_CSR_STRING.length(), csr.length() - END_CSR_STRING.length());
					int length = csrString.length();
					int startIndex = 0;

					// This writes the body in MAX_CSR_LENGTH (64) character lines. A 150 character
					// body gives lines of 64, 64 and 22 characters; the remainder is written
					// below.
					while (length > MAX_CSR_LENGTH) {
						String csrInterval = csrString.substring(startIndex, startIndex + MAX_CSR_LENGTH);
						writer.write(System.getProperty("line.separator"));
						writer.write(csrInterval);

						// Update index values
						startIndex += MAX_CSR_LENGTH;
						length -= MAX_CSR_LENGTH;
					}

					// The remainder is written only when it is non-empty. A body that is an exact
					// multiple of 64 ends on a full line with no empty line before the end marker.
					if (length > 0) {
						String csrInterval = csrString.substring(startIndex, csrString.length());
						writer.write(System.getProperty("line.separator"));
						writer.write(csrInterval);
					}

					writer.write(System.getProperty("line.separator"));
					writer.write(END_CSR_STRING);
					writer.write(System.getProperty("line.separator"));
					writer.close();
				} catch (Exception e) {
					failedReferences.add(reference);
				}
			}

			// This returns after the first existing folder is processed, so the outer loop only
			// repeats while the chosen folder is missing.
			return failedReferences;
		}

		return failedReferences;
	}

	/**
	 * Gets the selected certificates from the server for export
	 * @param model The model holding the selected certificate or device rows
	 * @return certificates The certificates that could be obtained
	 */
	public List<SSLCertificate> exportCertificates(CertificateManagementTableModel model) {
		List<Integer> selectedRows = model.getSelectedRows();
		List<SSLCertificate> certificates = new ArrayList<>();
		List<String> certIds = new ArrayList<>();

		for (int i = 0; i < selectedRows.size(); i++) {
			if (model instanceof CertificateManagementListTableModel) {
				certIds.add(((CertificateManagementListTableModel) model).getCertificate(selectedRows.get(i)).getId());
			} else if (model instanceof CertificateManagementTreeTableModel) {
				// The tree model selects devices, so each device adds all of its certificates. Ids
				// are de-duplicated here only; the list model adds ids as they are.
				List<SSLCertificate> devCerts = ((CertificateManagementTreeTableModel) model).getDevice(selectedRows.get(i)).getCertificates();
				for (SSLCertificate cert : devCerts) {
					if (!certIds.contains(cert.getId())) {
						certIds.add(cert.getId());
					}
				}
			}
		}

		for (String id : certIds) {
			// Blank ids are logged and skipped. A failed fetch shows one error dialog per
			// certificate and the rest continue.
			if (!id.equals("")) {
				SSLCertificate cert = exportCertificate(id);
				if (cert != null) {
					certificates.add(cert);
				} else {
					JOptionPane.showMessageDialog(null, LangStringResources.getString("certificatemanagement.export.error.message"), LangStringResources.getString("certificatemanagement.export.error.title"), JOptionPane.ERROR_MESSAGE);
					logger.error("Failed to obtain a valid certificate from its ID");
				}
			} else {
				logger.error("exportCertificates: ID is blank");
			}
		}
		return certificates;
	}

	/**
	 * Gets a certificate from the certicate ID
	 * @param certId The certificate id
	 * @return cert The certificate
	 */
	public SSLCertificate exportCertificate(String certId) {
		try {
			return ArchiveWS.GetCertificateById(certId);
		} catch (CommandExecutionException e) {
			logger.error("Error getting certificate to export", e);
			// null signals failure to exportCertificates.
			return null;
		}
	}

	/**
	 * Prompts the user for a list of certificates to import
	 */
	public String importCertificates() {
		String message = "";

		try {
			List<SSLCertificate> certs = getSelectedCerts();
			List<String> deviceReferences = getDeviceAssociations(certs);

			// certs and deviceReferences are paired by index, so element i of one belongs with
			// element i of the other. getDeviceAssociations adds "" for an unmatched certificate
			// to keep the two lists aligned.
			if (certs.size() > 0 && deviceReferences.size() > 0) {
				// Import the certs one by one
				for (int i = 0; i < certs.size(); i++) {
					String certificate = "";
					String deviceRef = "";
					String key = "";
					deviceRef = deviceReferences.get(i);
					certificate = certs.get(i).getCertificateInfo();
					key = certs.get(i).getKey();
					if (!certificate.equals("")) {
						int errorCode = ArchiveWS.WriteCertificate(certificate, deviceRef, key);
						if (errorCode != 0) {	// Failed
							// Error 1038 is handled as a missing private key. The user is asked
							// for a key file and the write is retried once with that key.
							if (errorCode == StatusConstants.CERT_REQUIRES_PRIVATE_KEY) { // Missing private key error
								JOptionPane.showMessageDialog(view, MessageFormat.format(LangStringResources.getString("certificatemanagement.controller.missingprivatekey"), certs.get(i).getFilename()), LangStringResources.getString("common.error"), JOptionPane.ERROR_MESSAGE);
								File privateKeyFile = getPrivateKeyFile();
								// If the user cancels the key chooser, this certificate is skipped
								// and no message is added for it.
								if (privateKeyFile != null) {
									PEMParser pemParser = new PEMParser(new FileReader(privateKeyFile));
									try {
										Object pemObj = pemParser.readObject();
										// An encrypted key pair is not decrypted, so key keeps its
										// earlier value. That value is usually null or empty from
										// parsing, which leads to the private key parsing error
										// below.
										if (pemObj instanceof PEMEncryptedKeyPair) {
											// do nothing
										} else if (pemObj instanceof PEMKeyPair) {
											PEMKeyPair keypair = (PEMKeyPair) pemObj;
											key = Base64.getEncoder().encodeToString(keypair.getPrivateKeyInfo().parsePrivateKey().toASN1Primitive().getEncoded());
										}
									} catch (NullPointerException e) {
										// do nothing
									}
									pemParser.close();

									if (key == null || key.equals("")) {
										message += MessageFormat.format(LangStringResources.getString("certificatemanagement.import.error.privatekey.parsing"), certs.get(i).getFilename()) + "<br>";
									} else {
										errorCode = ArchiveWS.WriteCertificate(certificate, deviceRef, key);

										if (errorCode != 0) {
											message += certs.get(i).getFilename() + ": " + DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, errorCode) + "<br>";
										}
									}
								}
							} else {
								message += certs.get(i).getFilename() + ": " + DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, errorCode) + "<br>";
							}
						}
					} else {
						message += MessageFormat.format(LangStringResources.getString("certificatemanagement.import.error.parsing"), certs.get(i).getFilename()) + "<br>";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Certificate import error", e);
			message += LangStringResources.getString("certificatemanagement.import.error.parsing.general") + "<br>";
		}

		// An empty string means every selected certificate was written or nothing was selected.
		// Otherwise entries are separated with "<br>" for an HTML message.
		return message;
	}

	/**
	 * Opens a file chooser and gathers user certificate file selections
	 * @return certificates List of selected certificate information
	 * @throws IOException
	 * @throws CertificateException
	 */
	private List<SSLCertificate> getSelectedCerts() throws IOException, CertificateException {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setCurrentDirectory(new java.io.File(System.getProperty("user.home")));
		chooser.setDialogTitle(LangStringResources.getString("certificatemanagement.importcerts"));

		// Add file filters
		String[] pemfilter = new String[]{ PEM_FILE_EXTENSION, CER_FILE_EXTENSION, CRT_FILE_EXTENSION };
		ExampleFileFilter filter = new ExampleFileFilter(pemfilter, LangStringResources.getString("certificatemanagement.certificatefilesonly"));
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		chooser.setAcceptAllFileFilterUsed(false);

		if (chooser.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("certificatemanagement.import")) == JFileChooser.APPROVE_OPTION) {
			File[] selectedFiles = chooser.getSelectedFiles();
			File[] certFiles = getExistingCertFiles(selectedFiles);

			// Only existing files with a certificate extension are parsed. If none qualify, an
			// error is shown and an empty list is returned.
			if (certFiles.length > 0) {		// At least one valid certificate
				return parseSelectedCerts(certFiles);
			} else {	// Files chosen do not exist or have the wrong extension
				JOptionPane.showMessageDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("certificatemanagement.fileselections.error.message"), LangStringResources.getString("certificatemanagement.fileselection.error.title"), JOptionPane.ERROR_MESSAGE);
			}
		}

		return new ArrayList<>();
	}

	/**
	 * Opens the import dialog for importing the private key file if any
	 * @return file The private key for the certificate
	 */
	private File getPrivateKeyFile() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		chooser.setCurrentDirectory(new java.io.File(System.getProperty("user.home")));
		chooser.setDialogTitle(LangStringResources.getString("certificatemanagement.importprivatekey"));

		// Add file filters
		String[] pemfilter = new String[]{ PEM_FILE_EXTENSION };
		ExampleFileFilter filter = new ExampleFileFilter(pemfilter,
				LangStringResources.getString("certificatemanagement.privatekeys"));
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		chooser.setAcceptAllFileFilterUsed(false);

		if (chooser.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("certificatemanagement.import")) == JFileChooser.APPROVE_OPTION) {
			File key = chooser.getSelectedFile();

			if (keyFileExists(key)) {		// Import private key file
				return key;
			} else {	// Files chosen do not exist or have the wrong extension
				JOptionPane.showMessageDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("certificatemanagement.fileselection.error.message"), LangStringResources.getString("certificatemanagement.fileselection.error.title"), JOptionPane.ERROR_MESSAGE);
			}
		}

		return null;
	}

	/**
	 * Given a File, ensure that it can be imported
	 * @param key The key file
	 * @return success True if the file exists and is the correct file type, false otherwise
	 */
	private boolean keyFileExists(File key) {
		String path = key.getAbsolutePath().toLowerCase();
		// The extension check ignores case because the path is lowercased.
		return (key.exists() && path.endsWith("." + PEM_FILE_EXTENSION));
	}

	/**
	 * Given an array of selected files, determine if they can be imported
	 * @param certFiles The selected files
	 * @return The files that exist and have a certificate extension
	 */
	private File[] getExistingCertFiles(File[] certFiles) {
		List<File> files = new ArrayList<>();
		for (File file : certFiles) {
			String path = file.getAbsolutePath().toLowerCase();
			// The extension match ignores case. The file must also exist at the time of selection.
			if (file.exists() && (path.endsWith("." + PEM_FILE_EXTENSION) || path.endsWith("." + CER_FILE_EXTENSION) || path.endsWith("." + CRT_FILE_EXTENSION))) {
				files.add(file);
			}
		}
		return files.toArray(new File[files.size()]);
	}

	/**
	 * Parses the selected certificate files, reporting those that could not be read
	 * @param certFiles The certificate files to parse
	 * @return The parsed certificate information
	 * @throws CertificateException
	 * @throws IOException
	 */
	private List<SSLCertificate> parseSelectedCerts(File[] certFiles) throws IOException, CertificateException {
		List<SSLCertificate> certsInfo = new ArrayList<>();
		String errorString = "";
		Base64.Encoder encoder = Base64.getEncoder();
		
		for (int i = 0; i < certFiles.length; i++) {
			String path = certFiles[i].getAbsolutePath();
			X509Certificate cert = null;
			String certInfo = "";
			String privateKey = null;
			X509CertificateHolder certHolder = null;
			Object keypair = null;
			// These checks are case sensitive, while getExistingCertFiles lowercases the path. A
			// file with an upper case extension passes the filter, reaches neither branch, and is
			// reported as unreadable.
			if (path.endsWith(".".concat(PEM_FILE_EXTENSION))) {
				// Open and read the PEM file
				File pemFile = new File(path);
				
				PEMParser pemParser = new PEMParser(new FileReader(pemFile));
				
				// Convert the file information to an X509 Certificate
				JcaX509CertificateConverter converter = new JcaX509CertificateConverter().setProvider("BCFIPS");
				// The variable starts as a non-null placeholder so the loop body runs at least
				// once.
				Object pemObj = new Object();
				// This reads every object in the file until readObject returns null. If the file
				// holds several certificates or keys, the last of each wins. An unreadable object
				// is skipped rather than ending the loop.
				while (pemObj != null) {
					try {
						pemObj = pemParser.readObject();
						if (pemObj instanceof X509CertificateHolder) {
							certHolder = (X509CertificateHolder) pemObj;
						} else if (pemObj instanceof PEMKeyPair || pemObj instanceof PEMEncryptedKeyPair) {
							keypair = pemObj;
						}
					} catch (IOException e) {
						// do nothing
					}
				}
				
				try {
					// With no certificate in the file, certHolder is null. The resulting
					// NullPointerException is caught, and cert stays null, which lists the file as
					// unreadable.
					cert = converter.getCertificate(certHolder);
					certInfo = encoder.encodeToString(cert.getEncoded());
					// A private key is only kept when it is unencrypted. An encrypted key leaves
					// privateKey null, and importing may then fail with the missing key error.
					if (keypair instanceof PEMEncryptedKeyPair) {
						// do nothing
					} else if (keypair instanceof PEMKeyPair) {
						privateKey = encoder.encodeToString(((PEMKeyPair) keypair).getPrivateKeyInfo().parsePrivateKey().toASN1Primitive().getEncoded());
					}
				} catch (NullPointerException e) {
					cert = null;
				}
				
				pemParser.close();
			} else if (path.endsWith(".".concat(CRT_FILE_EXTENSION)) || path.endsWith(CER_FILE_EXTENSION)) {
				// Open and read the .crt file
				FileInputStream cerFile = new FileInputStream(path);
				
				// Convert the file information into a X509 Certificate
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				// A .crt or .cer file that is not a valid certificate throws CertificateException,
				// which ends the whole parse rather than only listing this file.
				cert = (X509Certificate) factory.generateCertificate(cerFile);
				certInfo = encoder.encodeToString(cert.getEncoded());
			}

			if (cert != null) {
				certsInfo.add(new SSLCertificate(cert.getSubjectDN().toString(), certInfo, privateKey, certFiles[i]));
			} else {
				errorString += path + "<br>";
			}
		}

		// All unreadable files are reported in one dialog after the loop. The certificates that
		// did parse are still returned.
		if (!errorString.equals("")) {
			JOptionPane.showMessageDialog(null,
					LangStringResources.getString("certificatemanagement.import.error.parsing.list") + errorString,
					LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
		}

		return certsInfo;
	}

	/**
	 * Finds all devices on the network that can be associated to imported certificates
	 * @param selectedCerts List of imported certificate information
	 * @return deviceReferences List of devices that will be associated to the corresponding certificate in the selectedCerts list
	 * @throws CommandExecutionException
	 */
	private List<String> getDeviceAssociations(List<SSLCertificate> selectedCerts) throws CommandExecutionException {
		// There is one entry per certificate, in the same order. The entry is the matching device
		// reference, or "" when no network device hostname matches, compared ignoring case.
		if (selectedCerts.size() > 0 ) {
			// 2 = hierarchy by network
			Node network = ItemMonitoringAndCommandingWS.getNavView("", "Hardware", 52, 2, false, -1, "");
			List<Node> networkDevices = new ArrayList<>();
			List<String> deviceReferences = new ArrayList<>();
			// A null navigation tree leaves the device list empty, so every certificate maps to
			// "".
			if (network != null) {
				networkDevices = CertificateManagementUtil.getAllDeviceNodes(network);
			}
			for (int i = 0; i < selectedCerts.size(); i++) {
				boolean matchFound = false;
				String certHost = selectedCerts.get(i).getHostname();
				for (int j = 0; j < networkDevices.size(); j++) {
					String networkDevHost = WizardUtil.getHostNameOfDevice(networkDevices.get(j).getReference());
					if (certHost.equalsIgnoreCase(networkDevHost)) {
						matchFound = true;
						deviceReferences.add(networkDevices.get(j).getReference());
						break;
					}
				}
				if (!matchFound) {
					deviceReferences.add("");
				}
			}
			return deviceReferences;
		}
		return new ArrayList<>();
	}
}
