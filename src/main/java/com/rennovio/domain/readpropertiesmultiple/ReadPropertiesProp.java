/*
 * Identifies one property by id and optional array index, with value equality over both fields so
 * it can serve as a set or map key.
 */
package com.rennovio.domain.readpropertiesmultiple;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class ReadPropertiesProp extends AbstractBusinessObject {
	private Integer id = null;
	private Integer arrayIndex = null;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getArrayIndex() {
		return this.arrayIndex;
	}

	public void setArrayIndex(Integer arrayIndex) {
		this.arrayIndex = arrayIndex;
	}

	public void setSerializer(Object serializer) {
	}

	public Object getSerializer() {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof check makes null compare unequal and lets subclasses compare equal; each
		// field goes through the null-safe helper below.
		if (obj instanceof ReadPropertiesProp) {
			ReadPropertiesProp o = (ReadPropertiesProp) obj;
			return equals(this.getId(), o.getId()) && equals(this.getArrayIndex(), o.getArrayIndex());
		}

		return false;
	}

	private boolean equals(Object obj1, Object obj2) {
		if (obj1 == null) {
			return obj2 == null;
		} else {
			return obj1.equals(obj2);
		}
	}

	@Override
	public int hashCode() {
		// Adds the two field hashes, which stays consistent with equals. Since an Integer hashes
		// to its value, id 3 with index 5 and id 5 with index 3 both give 8 and collide.
		int hashCode = 0;

		hashCode += (id != null) ? id.hashCode() : 0;
		hashCode += (arrayIndex != null) ? arrayIndex.hashCode() : 0;

		return hashCode;
	}

}
