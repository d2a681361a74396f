/*
 * Associates each device kind with an integer code.
 */
package com.rennovio.framework.ui.component.messaging;

/**
 * This enum represents the type of the device.
 */
public enum DeviceType {
	NonSite(4), Site(2), UI(1), Unknown(0);

	private int code;

	private DeviceType(int code) {
		this.code = code;
	}

	public static DeviceType fromInt(int code) {
		for (DeviceType deviceType : DeviceType.values()) {
			if (deviceType.code == code) {
				return deviceType;
			}
		}
		// Any code without a matching constant, such as 3 or a negative number, maps to Unknown,
		// as does 0.
		return Unknown;
	}

	public int getCode() {
		return code;
	}
}
