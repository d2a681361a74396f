package com.rennovio.metasys.ui.component.engineering;

import com.rennovio.domain.getengview.Node;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class contains static utility methods to create and configure nodes displayed in tree
 * displays.
 * 
 */
public class EngineeringNodeUtilities {

  /**
   * Creates a basic engineering tree node from the contents of the passed Node.
   * 
   * @return EngineeringNavNode created by setting basic node properties.
   */
  public static EngineeringNavNode createDefaultNavNode(Node incoming) {
    DefaultEngineeringNavNode returnVal = new DefaultEngineeringNavNode();
    // Whether the node allows children is taken from the Node's parent flag.
    returnVal.setAllowsChildren(incoming.getParent());
    setNavNode(returnVal, incoming);
    return returnVal;
  }

  /**
   * Helper method to populate a new navnode with the contents of a Node. This method recurs when
   * the children are assigned to the navnode.
   */
  private static void setNavNode(DefaultEngineeringNavNode returnVal, Node incoming) {
    returnVal.setNode(incoming);
    // the summary flag follows the parent flag of the node
    returnVal.setIsSummary(returnVal.isParent());
    // Recursion: each child goes through createDefaultNavNode again, so deep trees use deep call
    // stacks.
    returnVal.setChildren(getConvertedChildren(incoming));
  }

  /**
   * Returns a collection of nav nodes converted from the children of the passed node.
   * 
   * @param incoming Node whose children are converted.
   * @return Collection containing currently derived children. Note that Collection may be empty.
   */
  private static Collection getConvertedChildren(Node incoming) {
    Vector list;
    // A null child list becomes an empty list, so setChildren marks the node as not a parent.
    if (incoming.getChildNodes() != null) {
      // now recursively create list of children
      list = new Vector(incoming.getChildNodes().size());
      Iterator itr = incoming.getChildNodes().iterator();
      while (itr.hasNext()) {
        list.add(createDefaultNavNode((Node) itr.next()));
      }
    } else {
      list = new Vector(0);
    }
    return list;
  }
}
