/*
 * Groups a system's name, class id, background color string and an ordered list of nodes. Nodes
 * are appended with addNode and read back by position. The color string is turned into an editor
 * color only when it is requested.
 */
package com.rennovio.lct;

import com.ralrotro.editor.TSEColor;

import java.util.Vector;

class JCSoapSystem {

    private String name;
    private String classid;
    private String bgColor;

    private Vector nodes = new Vector();

    public String getName () {return name;}
    public void setName (String name_) { name = name_; }

    public String getBGColor() { return bgColor;}

    // Parses a "#RRGGBB" color string
    public TSEColor getTSEColor() {
        TSEColor color = null;
        // Needs at least seven characters starting with '#'. For example, "#1A2B3C" yields red 26,
        // green 43 and blue 60. Characters after the seventh are ignored, and a non-hex pair makes
        // parseInt throw NumberFormatException.
        if(bgColor!=null && bgColor.length()>6&& bgColor.startsWith("#")) {
            int r = Integer.parseInt(bgColor.substring(1,3), 16);
            int g = Integer.parseInt(bgColor.substring(3,5), 16);
            int b = Integer.parseInt(bgColor.substring(5,7), 16);
            color = new TSEColor(r,g,b);
        }
        return color;
    }


    public void setBGColor (String color) { this.bgColor = color;}

    public int getNodeCount () { return nodes==null?0:nodes.size();}
    public JCSoapSystemNode getNode ( int index) { 
	Object node = null;
	if (nodes != null && index < nodes.size()) {
	    node = nodes.get(index);
	}

	// Returns null both for an index past the end and for a stored entry that is not a node.
	if(! (node instanceof JCSoapSystemNode)) {
	    node = null;
	}
	return (JCSoapSystemNode)node;

    }
    public void addNode (JCSoapSystemNode node ) {
	if(nodes== null) nodes = new Vector();
	nodes.add(node);
    }

    public void setClassid (java.lang.String classid) {
	this.classid = classid;
    }
    public java.lang.String getClassid() {
	return this.classid;
    }



}
