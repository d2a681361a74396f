package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

import java.util.Vector;

/**
 * The modes of a logic block node, in document order.
 */
public class ModeList extends CommonDomainObj {
	/**
	 * Final and created here, so it is never null. Duplicate modes are kept.
	 */
	private final Vector<Long> _modeList = new Vector<Long>();

	public void addMode(long vMode) {
		_modeList.addElement(Long.valueOf(vMode));
	}

	public Vector<Long> getMode() {
		return _modeList;
	}

	/**
	 * Replaces the modes by the given ones.
	 */
	public void setMode(Vector<Long> modes) {
		_modeList.removeAllElements();
		// A null argument throws after the clear. Passing getMode() itself leaves the list empty.
		_modeList.addAll(modes);
	}
}
