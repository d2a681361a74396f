/*
 * Defines the edge type the graph creates. It draws with the default edge UI and makes labels of
 * the extended edge label type. Its public static inspector IDs and display strings are built from
 * localized resources when the class is first initialized, so the resource source must be ready by
 * then. The three inspector methods pass straight to the base edge, so the property list, reads
 * and writes are those of the base class.
 */
package com.rennovio.lct;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.ui.TSEDefaultEdgeUI;
import com.ralrotro.editor.ui.TSEEdgeUI;

import java.util.List;

/**
 * Edge extension
 */
public class ExEdge extends TSEEdge
{
	/**
	 * Each ID pairs a localized display name with the value type the inspector expects: Integer
	 * for port numbers and styles, and Boolean for the two flags below.
	 */
	public static TSEInspectorPropertyID FROM_PORT_NUMBER_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.From_Port_Number"), java.lang.Integer.class);

	public static TSEInspectorPropertyID FROM_PORT_STYLE_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.From_Port_Style"), java.lang.Integer.class);

	public static TSEInspectorPropertyID TO_PORT_NUMBER_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.To_Port_Number"), java.lang.Integer.class);

	public static TSEInspectorPropertyID TO_PORT_STYLE_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.To_Port_Style"), java.lang.Integer.class);

	public static TSEInspectorPropertyID NON_LEVELING_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Non_Leveling"), java.lang.Boolean.class);

	public static TSEInspectorPropertyID DESIRED_TREE_EDGE_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Desired_Tree_Edge"), java.lang.Boolean.class);

	/**
	 * Localized labels for port side choices; they are public and non-final, so any code can
	 * replace them at run time.
	 */
	public static String NONE_STRING = Tomahawk.getResources().getStringResource("string.None");

	public static String TOP_OR_BOTTOM_STRING =
	Tomahawk.getResources().getStringResource("string.Top_or_Bottom");

	public static String LEFT_OR_RIGHT_STRING =
	Tomahawk.getResources().getStringResource("string.Left_or_Right");

	public static String LEFT_STRING  = Tomahawk.getResources().getStringResource("string.Left");

	public static String RIGHT_STRING = Tomahawk.getResources().getStringResource("string.Right");

	public static String TOP_STRING = Tomahawk.getResources().getStringResource("string.Top");

	public static String BOTTOM_STRING = Tomahawk.getResources().getStringResource("string.Bottom");


	/**
	 * Default constructor.
	 */
    public ExEdge()
    {
		super();
	}

	/**
	 * Called by the editor when it needs a UI for this edge; each call yields a fresh default UI.
	 */
	protected TSEEdgeUI newEdgeUI()
	{
		return new TSEDefaultEdgeUI();
	}

	protected TSEdgeLabel newLabel()
	{
		return new ExEdgeLabel();
	}

	/**
	 * Adds nothing of its own, so none of the IDs declared above reach the list from here.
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
}
