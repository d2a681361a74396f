/*
 * Defines the node type that ExGraph creates, whose labels are ExNodeLabel instances with their
 * extra placement entries. The geometry, UI and node label instance hooks return null and the
 * connector hook does nothing, so whatever the base node does with them sees no extension data.
 * Public static inspector IDs and choice strings are built from localized resources on class
 * initialization. The inspector methods pass straight through, so this node shows the base node's
 * properties.
 */
package com.rennovio.lct;

import com.rennovio.graph.dataobject.GeometryExt;
import com.rennovio.graph.dataobject.NodeLabelExt;
import com.rennovio.graph.dataobject.UIExt;
import com.rennovio.graph.editor.NodeExt;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;

import java.util.List;

/**
 * Node extension
 */
public class ExNode extends NodeExt
{
	/**
	 * Integer or Boolean sets the value type the inspector expects for each ID; the name shown is
	 * the localized resource text.
	 */
	public static TSEInspectorPropertyID GROUP_ID_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Group_ID"), java.lang.Integer.class);

	public static TSEInspectorPropertyID LEFT_PORTS_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Left_Ports"), java.lang.Integer.class);

	public static TSEInspectorPropertyID RIGHT_PORTS_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Right_Ports"), java.lang.Integer.class);

	public static TSEInspectorPropertyID TOP_PORTS_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Top_Ports"), java.lang.Integer.class);

	public static TSEInspectorPropertyID BOTTOM_PORTS_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Bottom_Ports"), java.lang.Integer.class);

	public static TSEInspectorPropertyID INVERTIBLE_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Invertible"), java.lang.Boolean.class);

	public static TSEInspectorPropertyID STRETCHABLE_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Stretchable"), java.lang.Boolean.class);

	public static TSEInspectorPropertyID CONSTRAINED_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Constrained"), java.lang.Boolean.class);

	public static TSEInspectorPropertyID RESIZE_STYLE_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Resize_Style"), java.lang.Integer.class);

	public static TSEInspectorPropertyID DESIRED_ROOT_NODE_ID = new TSEInspectorPropertyID(
	  Tomahawk.getResources().getStringResource("string.Desired_Root_Node"), java.lang.Boolean.class);

	/**
	 * Localized choice strings, public and non-final like the IDs.
	 */
	public static String STRETCHABLE_STRING =
		Tomahawk.getResources().getStringResource("string.Stretchable");

	public static String PRESERVE_ASPECT_RATIO_STRING =
		Tomahawk.getResources().getStringResource("string.Preserve_Aspect_Ratio");

	/**
	 * Creates a new <code>ExNode</code> instance.
	 *
	 */
    public ExNode()
    {
		super();
    }
	protected GeometryExt getGeometryInstance()
	{
		return null;
	}
	protected UIExt getUIInstance()
	{
		return null;
	}
	protected NodeLabelExt getNodeLabelInstance()
	{
		return null;
	}
	protected void setConnectors( GeometryExt result )
	{
	}

	protected TSNodeLabel newLabel()
	{
		return new ExNodeLabel();
	}

	/**
	 * Adds none of the IDs above, so the inspector sees exactly the base node's list.
	 */
	public void getInspectorPropertyIDs(List idList)
	{
		// Call the base object's implementation.
		super.getInspectorPropertyIDs(idList);
	}

	public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propertyID)
	{
		return super.getInspectorProperty(propertyID);
	}

	public int setInspectorProperty(TSEInspectorPropertyID propertyID,
									TSEInspectorProperty property)
	{
		return super.setInspectorProperty(propertyID, property);
	}

	/**
	 * Empty body that does not call the base version, so this override releases nothing.
	 */
	public void clearReferences()
	{
	}
}
