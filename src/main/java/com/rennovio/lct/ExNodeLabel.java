/*
 * Defines the label type that ExNode creates, extending the editor's node label with Integer
 * inspector entries for orientation, region and location, listed after the base entries. The IDs
 * and choice strings, including inside and outside as well as the sides and centre, come from
 * localized resources at class initialization. Reading and writing properties is left wholly to
 * the base label, these three IDs included. These IDs are separate objects from the same-named
 * ones in ExEdgeLabel, even though their names come from the same resource keys.
 */
package com.rennovio.lct;

import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;

import java.util.List;

/**
 * Node label extension
 */
public class ExNodeLabel extends TSENodeLabel
{
	public static TSEInspectorPropertyID ORIENTATION_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Orientation"), java.lang.Integer.class);

	public static TSEInspectorPropertyID REGION_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Region"), java.lang.Integer.class);

	public static TSEInspectorPropertyID LOCATION_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Location"), java.lang.Integer.class);

	public static String OUTSIDE_STRING = Tomahawk.getResources().getStringResource("string.Outside");

	public static String INSIDE_STRING = Tomahawk.getResources().getStringResource("string.Inside");

	public static String ABOVE_STRING = Tomahawk.getResources().getStringResource("string.Above");

	public static String BELOW_STRING = Tomahawk.getResources().getStringResource("string.Below");

	public static String LEFT_STRING  = Tomahawk.getResources().getStringResource("string.Left");

	public static String RIGHT_STRING = Tomahawk.getResources().getStringResource("string.Right");

	public static String CENTER_STRING =
		Tomahawk.getResources().getStringResource("string.Center");

	public static String DONT_CARE_STRING =
		Tomahawk.getResources().getStringResource("string.Dont_Care");

	public static String TOP_STRING = Tomahawk.getResources().getStringResource("string.Top");

	public static String BOTTOM_STRING = Tomahawk.getResources().getStringResource("string.Bottom");

	/**
	 * Default constructor.
	 */
    public ExNodeLabel()
    {
		super();
	}

	/**
	 * Appends after the base entries, so the three end the list; calling it twice on one list adds
	 * them twice.
	 */
	public void getInspectorPropertyIDs(List idList)
	{
		// Call the base object's implementation.
		super.getInspectorPropertyIDs(idList);

		// Add custom property identifiers here...
		idList.add(ORIENTATION_ID);
		idList.add(REGION_ID);
		idList.add(LOCATION_ID);
	}
/**
 * Returns the inspector property for the given identifier, as provided by the base object.
 * @param propertyID TSEInspectorPropertyID
 * @return com.ralrotro.editor.inspector.TSEInspectorProperty
 */
	public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propertyID)
	{
		return super.getInspectorProperty(propertyID);
	}

	/**
	 * Returns the base label's int result unchanged.
	 */
	public int setInspectorProperty(TSEInspectorPropertyID propertyID,
									TSEInspectorProperty property)
	{
		return super.setInspectorProperty(propertyID, property);
	}
}
