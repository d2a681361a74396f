/*
 * Pairs a navigation-tree device node with its certificate lists: the current ones, and those
 * added and removed and not yet downloaded. The reference, hostname, type and class id all come
 * from the node itself.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.domain.getnavview.Node;

import java.util.List;

public class SecureDevice extends CertificateManagementDataType {
	
	private final List<SSLCertificate> certificates;
	private final List<SSLCertificate> addedCertificates;
	private final List<SSLCertificate> removedCertificates;
	private final Node                 deviceNode; 
	
	public SecureDevice(Node deviceNode, List<SSLCertificate> certs, List<SSLCertificate> addedCertificates, List<SSLCertificate> removedCertificates) {
		super(deviceNode.getReference());
		// The lists are kept as the same objects the caller passed, so later changes to them
		// through the getters or by the caller show up here.
		this.certificates        = certs;
		this.selected            = false;
		this.expanded            = false;
		this.addedCertificates   = addedCertificates;
		this.removedCertificates = removedCertificates;
		this.deviceNode          = deviceNode;
	}
	
	public  List<SSLCertificate> getCertificates() {
		return this.certificates;
	}

	public boolean isChangesToDownload() {
		// Any pending addition or removal means the device has changes to download; it is false
		// only when both lists are empty.
		return !addedCertificates.isEmpty() || !removedCertificates.isEmpty();
	}
	
	public boolean isServer() {
		// The comparison is case-sensitive against lowercase "server".
		return deviceNode.getType().equals("server");
	}
	
	public List<SSLCertificate> getAddedCertificates() {
		return addedCertificates;
	}
	
	public List<SSLCertificate> getRemovedCertificates() {
		return removedCertificates;
	}
	
	public String getHostname() {
		return deviceNode.getLabel();
	}
	
	public Integer getDeviceClassId() {
		return deviceNode.getClassId();
	}

}
