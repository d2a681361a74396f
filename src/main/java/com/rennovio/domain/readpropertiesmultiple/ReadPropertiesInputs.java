/*
 * Pairs a name with a collection of ReadPropertiesProp entries and can render their ids as one
 * space-separated string; the serializer accessors do nothing and return null.
 */
package com.rennovio.domain.readpropertiesmultiple;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;
import java.util.Iterator;

public class ReadPropertiesInputs extends AbstractBusinessObject {
	private String name;
	private Collection<ReadPropertiesProp> readProps;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Collection<ReadPropertiesProp> getReadProps() {
		return this.readProps;
	}

	public void setReadProps(Collection<ReadPropertiesProp> readProps) {
		this.readProps = readProps;
	}

	public void setSerializer(Object serializer) {
	}

	public Object getSerializer() {
		return null;
	}

	/**
	 * Convenience method for getting a readable list of attributes.
	 *
	 * @return list of attribute ids.
	 */
	public String getPropList() {
		// buf stays null when readProps is null or empty, and the return maps that to an empty
		// string. For example, ids 85, 77 and 103 give "85 77 103", with no trailing space because
		// the separator is written only while another element follows. A null id is appended as
		// the text null.
		StringBuffer buf = null;
		if (null != readProps && readProps.size() > 0) {
			buf = new StringBuffer();
			Iterator<ReadPropertiesProp> iter = readProps.iterator();
			while (iter.hasNext()) {
				ReadPropertiesProp prop = iter.next();
				buf.append(prop.getId());
				if (iter.hasNext()) {
					buf.append(" ");
				}
			}
		}
		return null == buf ? "" : buf.toString();
	}
}
