/*
 * Converts a stored integer grid-line setting to a GridLine constant and back; an unmatched index
 * or a null constant maps to NONE, whose index is 0.
 */
package com.rennovio.metasys.ui.component.tlm.chart;

public enum GridLine {
	
	/**
	 * Indexes differ from ordinal(): XY is 1 and X is 2.
	 */
	NONE(0), X(2), XY(1), Y(3);

	private final  int index;

	public static GridLine getGridLine(int gridlineIndex){
		if(XY.getIndex() == gridlineIndex){
			return XY;
		}else if(X.getIndex() == gridlineIndex){
			return X;
		}else if (Y.getIndex() == gridlineIndex){
			return Y;
		}else{
			return NONE;
		}
	}

	public static int getGridLineIndex(GridLine gridline) {
		if(XY == gridline){
			return XY.index;
		}else if(X == gridline){
			return X.index;
		}else if(Y == gridline){
			return Y.index;
		}

		return NONE.index;
	}

	GridLine(int index){
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
