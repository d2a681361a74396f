/*
 * Mutable pair of the class's own id and its BACnet class id; both are boxed Integers that read
 * null until set.
 */
package com.rennovio.domain.globalmodify;

/**
 * An object class offered for global modify.
 */
public class GMClass {
	private Integer id;
	private Integer bacnetClassId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBacnetClassId() {
		return bacnetClassId;
	}

	public void setBacnetClassId(Integer bacnetClassId) {
		this.bacnetClassId = bacnetClassId;
	}
}
