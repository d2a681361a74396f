/*
 * Defines the label type that edges create, extending the editor's edge label with three Integer
 * inspector entries for orientation, region and location. The IDs and choice strings are read from
 * localized resources at class initialization. The inspector list gets the base entries first and
 * these three after. Reading and writing any property, these three included, is left to the base
 * label.
 */
package com.rennovio.lct;

import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;

import java.util.List;

/**
 * Edge label extension
 */
public class ExEdgeLabel extends TSEEdgeLabel
{
	public static TSEInspectorPropertyID ORIENTATION_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Orientation"), java.lang.Integer.class);

	public static TSEInspectorPropertyID REGION_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Region"), java.lang.Integer.class);

	public static TSEInspectorPropertyID LOCATION_ID = new TSEInspectorPropertyID(
		Tomahawk.getResources().getStringResource("string.Location"), java.lang.Integer.class);

	/**
	 * Localized names for label placement choices such as edge or global, above or below, the
	 * sides and centre.
	 */
	public static String EDGE_STRING   = Tomahawk.getResources().getStringResource("string.Edge");

	public static String GLOBAL_STRING = Tomahawk.getResources().getStringResource("string.Global");

	public static String ABOVE_STRING  = Tomahawk.getResources().getStringResource("string.Above");

	public static String BELOW_STRING  = Tomahawk.getResources().getStringResource("string.Below");

	public static String LEFT_STRING   = Tomahawk.getResources().getStringResource("string.Left");

	public static String RIGHT_STRING  = Tomahawk.getResources().getStringResource("string.Right");

	public static String CENTER_STRING = Tomahawk.getResources().getStringResource("string.Center");

	public static String DONT_CARE_STRING =
		Tomahawk.getResources().getStringResource("string.Dont_Care");

	public static String TOP_STRING = Tomahawk.getResources().getStringResource("string.Top");

	public static String BOTTOM_STRING = Tomahawk.getResources().getStringResource("string.Bottom");


	/**
	 * Default constructor.
	 */
    public ExEdgeLabel()
    {
		super();
	}

	/**
	 * Keeps the base order and appends, so with base entries A and B the list ends A, B,
	 * orientation, region, location. Called twice on one list, it adds the three IDs twice.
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
