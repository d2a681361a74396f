/*
 * Describes one node of a system by name, numeric type, a default flag and an attribute number,
 * and maps the type to a default I/O value.
 */
package com.rennovio.lct;

class JCSoapSystemNode {

    private String name;
    private int type;
    private boolean standard;
    private int attrNum =0;


    JCSoapSystemNode (){};

    JCSoapSystemNode (String nodeName, int nodeType, boolean nodeStandard, int attrNum_) {
	name = nodeName;
	type = nodeType;
	standard = nodeStandard;
	attrNum = attrNum_;
    }

    public String getName () {return name;}
    public void setName (String name_) { name = name_; }

    public int getType () {return type;}
    public void setType (int type_) { type = type_; }

    /**
     * Reports the flag held in the standard field.
     */
    public boolean isDefault () {return standard;}
    public void setDefault (boolean standard_) { standard = standard_; }

    public void setAttrNum (int attrNum_) { attrNum = attrNum_;}

    public int getAttrNum () { return attrNum;}

    /**
     * Type 4 gives 0, type 3 gives 1 and type 5 gives 2. Any other type falls through to 0, so a
     * result of 0 does not by itself mean type 4.
     */
    public int getDefaultIO () {
	int defIO = 0;
	switch (getType()) {
	case 4:
	    defIO = 0;
	    break;
	case 3:
	    defIO = 1;
	    break;
	case 5:
	    defIO = 2;
	    break;
	}
	return defIO;
    }
}
