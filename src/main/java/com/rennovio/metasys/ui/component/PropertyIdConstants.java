package com.rennovio.metasys.ui.component;

/**
 * Constant holder; the constructor is protected so it can only be created through subclasses.
 */
public class PropertyIdConstants extends ViewConstants {

	public final static int PROPERTY_ID_DATETIME = 56;
	
    /** Property id of the normal state for a normal object (646) and
     *  for a commandable object (2394).
     * */
	public final static int PROPERTY_ID_NORMAL_STATE = 646;
    public final static int PROPERTY_ID_COMMAND_REFERENCE = 2394;

    /**
     * Constructs a <code>PropertyIdConstants</code>.
     *
     */
    protected PropertyIdConstants() {
        super();
    }
}
