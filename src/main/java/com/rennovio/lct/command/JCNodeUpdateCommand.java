/*
 * Records a JCNode's editable state before and after an edit so that the change can be undone and
 * redone. The constructor takes the before snapshot, so the command must be created before the
 * node is changed. doAction runs after the change and takes the after snapshot through
 * setAfterImage. undoAction and redoAction write the matching NodeData back onto the node, then
 * redraw it only when its tomahawk is not read-only.
 */
package com.rennovio.lct.command;

import com.rennovio.lct.JCAttribute;
import com.rennovio.lct.JCNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.command.TSCommand;

import java.util.List;

public class JCNodeUpdateCommand extends TSCommand
{
  private JCNode node;  // The node being updated

  private NodeData before;  // The state of the node before the update
  private NodeData after;   // The state of the Node after the update

  public JCNodeUpdateCommand(JCNode node)
  {
    super();

    this.node = node;

    // Taken at construction, so any edit applied to the node before this point is part of the
    // baseline and is not reverted by undo.
    before = new NodeData(node);
  }

  protected void doAction() throws Throwable
  {
    // The after snapshot is taken when the command executes rather than when it is built, so the
    // node's modifications must already be applied by then.
    setAfterImage();
  }

  protected void undoAction() throws Throwable
  {
    before.restoreNode(node);

    // For a read-only tomahawk the field values are still restored; only the redraw is skipped.
    if (!node.getTomahawk().isReadOnly())
    {
      node.redraw(false);
    }
  }

  protected void redoAction() throws Throwable
  {
    // Uses the snapshot from doAction, or from the latest setAfterImage call if a caller refreshed
    // it afterwards.
    after.restoreNode(node);

    if (!node.getTomahawk().isReadOnly())
    {
      node.redraw(false);
    }
  }

  /**
   * Public so a caller can refresh the after snapshot once more edits are made; the earlier
   * snapshot is replaced, and a later redo restores this newer state.
   */
  public void setAfterImage()
  {
    after = new NodeData(node);
  }

  /**
   * This class stores the state of a JCNode object enough to restore the node after modification
   */
  private class NodeData
  {
    private int numberOfInputs;
    private int maxNumberOfInputs; 
    private int minNumberOfInputs;
    private String titleString;
    private int numberOfOutputs;
    /**
     * Filled from getAttributeListCopy and handed back through updateAttributeList when the node
     * is restored.
     */
    private List<JCAttribute> attributeList;

    private String unitType;
    private double startupValue = 0.0;
    private String elevation = null;
    private String enumSet = null;
    private String attributeName = null;
    private String constantValue = null;
    private String precision;  
    private String reference;  
    private String attrType;  
    private String muxString;  
    private String differential;  
    private boolean referenceObject;  
    private TSConstRect bounds;  
    private int enumCategoryID;  
    private int enumSetID; 
    private int enumUnitsID; 
    private String calcUnits;
    private int rateLimit; 
    private int duration; 
    private String setup = null;
    private Object tag = null;
    
    private double minOff;
    private double minOn;
    private double interstageOn;
    private double interstageOff;
    private int proactive;

    private String makeLimit;
    private String breakLimit;
    private int clampHigh;
    private int clampLow;
    private boolean trigger;
    private String increment;

    /**
     * This method saves the data for the node
     * @param node The node to be saved
     */
    public NodeData(JCNode node)
    {
      // Each value read here has a matching setter call in restoreNode; a new node property needs
      // both, or undo and redo will leave it unchanged.
      numberOfInputs    = node.getNumberOfInputs();
      maxNumberOfInputs = node.getMaxNumberOfInputs();
      minNumberOfInputs = node.getMinNumberOfInputs();
      titleString       = node.getTitleString();
      numberOfOutputs   = node.getNumberOfOutputs();
      attributeList     = node.getAttributeListCopy();

      unitType          = node.getUnitType();
      startupValue      = node.getStartupValue();

      elevation         = node.getElevation();
      enumSet           = node.getEnumSet();
      attributeName     = node.getAttributeName();
      constantValue     = node.getConstantValue();
      precision         = node.getPrecision();
      reference         = node.getReferenceValue();
      attrType          = node.getAttrType();
      muxString         = node.getMuxString();
      differential      = node.getDifferential();
      referenceObject   = node.isReferenceObject();
      bounds            = node.getBounds();
      enumCategoryID    = node.getEnumCategoryID();
      enumSetID         = node.getEnumSetID();
      enumUnitsID       = node.getEnumUnitsID();
      calcUnits         = node.getCalcUnits();
      rateLimit         = node.getRateLimit();
      duration          = node.getDuration();
      setup             = node.getSetup();
      tag               = node.getTag();

      minOff            = node.getMinOffTime();
      minOn             = node.getMinOnTime();
      interstageOff     = node.getInterstageOffDelay();
      interstageOn      = node.getInterstageOnDelay();
      proactive         = node.getProactive();
      
      makeLimit         = node.getMakeLimit();
      breakLimit        = node.getBreakLimit();
      clampHigh         = node.getClampHigh();
      clampLow          = node.getClampLow();
      trigger           = node.getTrigger();
      increment         = node.getIncrement();
    }

    /**
     * This method restores the node's data
     * @param node The node to restore
     */
    public void restoreNode(JCNode node)
    {
      // Writes every saved value back in the same groups it was read, so one snapshot fully
      // defines the node's restorable state.
      node.setNumberOfInputs(numberOfInputs);
      node.setMaxNumberOfInputs(maxNumberOfInputs);
      node.setMinNumberOfInputs(minNumberOfInputs);
      node.setTitleString(titleString);
      node.setNumberOfOutputs(numberOfOutputs);
      node.updateAttributeList(attributeList);

      node.setUnitType(unitType);
      node.setStartupValue(startupValue);
      node.setElevation(elevation);
      node.setEnumSet(enumSet);
      node.setAttributeName(attributeName);
      node.setConstantValue(constantValue);
      node.setPrecision(precision);
      node.setReference(reference);
      node.setAttrType(attrType);
      node.setMuxString(muxString);
      node.setDifferential(differential);
      node.setReferenceObject(referenceObject);
      // Bounds are part of the snapshot, so undo and redo also move or resize the node along with
      // its data.
      node.setBounds(bounds);
      node.setEnumCategoryID(enumCategoryID);
      node.setEnumSetID(enumSetID);
      node.setEnumUnitsID(enumUnitsID);
      node.setCalcUnits(calcUnits);
      node.setRateLimit(rateLimit);
      node.setDuration(duration);
      node.setSetup(setup);
      node.setTag(tag);
      
      node.setMinOffTime(minOff);
      node.setMinOnTime(minOn);
      node.setInterstageOffDelay(interstageOff);
      node.setInterstageOnDelay(interstageOn);
      node.setProactive(proactive);
                
      node.setMakeLimit(makeLimit);
      node.setBreakLimit(breakLimit);
      node.setClampHigh(clampHigh);
      node.setClampLow(clampLow);
      node.setTrigger(trigger);
      node.setIncrement(increment);
    }
  }
}
