package com.rennovio.metasys.ui.wizard.imports.n2import;

import java.util.BitSet;

/**
 * One expander (XP) module named on the configuration line of an .hmc file: its point type
 * (1 analog, 2 digital), its input and output points, and the expander number and slot it is
 * placed on. The table of module types and their points is not available to this client, so no
 * type is recognised: every module reports that it has no valid data, and the file is rejected as
 * holding a bad module type.
 */
public class XPModule
{
	/**
	 * 1 is analog and 2 digital; 0 means no recognised type.
	 */
	private int pointType = 0;
	private int pointCount = 0;
	private final BitSet inputs = new BitSet();
	private final BitSet outputs = new BitSet();
	/**
	 * Expander number and slot are set by the caller after construction.
	 */
	private int xpNumber = 0;
	private int slot = 0;

	/**
	 * @param type module type token of the configuration line
	 * @param name display name of that type
	 */
	public XPModule(String type, String name)
	{
	}

	/**
	 * @return true when the module type is known, so its points are set
	 */
	public boolean hasValidData()
	{
		// The constructor sets no fields, so pointType stays 0 and this is always false.
		return pointType != 0;
	}

	public int getPointType() { return pointType; }

	public int getPointCount() { return pointCount; }

	public BitSet getInputs() { return inputs; }

	public BitSet getOutputs() { return outputs; }

	public int getXPNumber() { return xpNumber; }

	public void setXPNumber(int xpNumber) { this.xpNumber = xpNumber; }

	public int getSlot() { return slot; }

	public void setSlot(int slot) { this.slot = slot; }
}
