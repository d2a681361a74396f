package com.rennovio.metasys.ui.wizard.imports.n2import;

/**
 * One imported N2 point, held as plain values set once in the constructor; nothing checks the
 * arguments, so a null units value is stored as given.
 */
public class N2Point {

	/**
	 * Expected to be one of the NPT_ members of N2ImpConst.
	 */
	int npt;  // N2 Network Point Type
	int npa;  // N2 Network Point Address
	int baseClassId;  //Base class Id
	DataTypeEnum units;  //Units
	
	public N2Point(int npt, int npa, int baseClassId, DataTypeEnum units) {
		
		this.npt = npt;
		this.npa = npa;
		this.baseClassId = baseClassId;
		this.units = units;
	}
	
	public int getNpt() {
		return npt;
	}
	public int getNpa() {
		return npa;
	}

	public int getBaseClassId() {
		return baseClassId;
	}

	public DataTypeEnum getUnits() {
		return units;
	}
}
