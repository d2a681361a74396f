/*
 * Marker shapes with ids 1 to 6: ids 1 to 3 are empty shapes and 4 to 6 the filled forms in the
 * same order, so an empty id plus 3 gives its filled match.
 */
package com.rennovio.metasys.ui.component.trend;

public enum LineType {
    EMPTY_DOT(1),
    EMPTY_SQUARE(2),
    EMPTY_DIAMOND(3),
    FILLED_DOT(4),
    FILLED_SQUARE(5),
    FILLED_DIAMOND(6);

    private int id;

    private LineType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isFilled() {
        return ((id>3) && (id<=6));
    }

    /**
     * EMPTY_SQUARE (2) gives FILLED_SQUARE (5); filled types return themselves.
     */
    public LineType fill() {
        if ((id>0) && (id<=3))
            return getLineType(id+3);
        return  this;
    }

    /**
     * Ids outside 1 to 6 return null.
     */
    public static LineType getLineType(int type) {
        LineType lineType;
        switch (type) {
            case 1: lineType = EMPTY_DOT; break;
            case 2: lineType = EMPTY_SQUARE; break;
            case 3: lineType = EMPTY_DIAMOND; break;
            case 4: lineType = FILLED_DOT; break;
            case 5: lineType = FILLED_SQUARE; break;
            case 6: lineType = FILLED_DIAMOND; break;
            default: lineType = null;
        }
        return lineType;
    }

}
