/*
 * Plain mutable bean for one interface: each getter returns exactly what its setter last stored,
 * and every field stays null until set.
 */
package com.rennovio.domain.getNetworkInterfaces;

/**
 * One network interface of the server.
 */
public class NetworkInterfaceInfo {
	private String id;
	private String name;
	private String description;
	/**
	 * The MAC and both IP addresses are kept as free-form strings; nothing here parses or checks
	 * their format, and each may be null independently of the others.
	 */
	private String macAddress;
	private String ipv4Address;
	private String ipv6Address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getIpv4Address() {
		return ipv4Address;
	}

	public void setIpv4Address(String ipv4Address) {
		this.ipv4Address = ipv4Address;
	}

	public String getIpv6Address() {
		return ipv6Address;
	}

	public void setIpv6Address(String ipv6Address) {
		this.ipv6Address = ipv6Address;
	}
}
