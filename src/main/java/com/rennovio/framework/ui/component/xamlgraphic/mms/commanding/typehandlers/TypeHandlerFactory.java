/*
 * Maps short data type codes to one shared handler instance per code. The map is filled once when
 * the class loads.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers;

import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.CommandParameter;

import java.util.HashMap;
import java.util.Map;

public class TypeHandlerFactory
{
	// Handlers keyed by data type code
	private static Map<Short, TypeHandler<? extends CommandParameter>> TYPE_HANDLERS = new HashMap<Short, TypeHandler<? extends CommandParameter>>();

	/**
	 * Each code maps to a single instance that every caller shares, so handlers must not keep
	 * per-call state.
	 */
	static
	{
		TYPE_HANDLERS.put( (short) 3, new LongTypeHandler() );
		TYPE_HANDLERS.put( (short) 2, new UnsignedLongTypeHandler() );
		TYPE_HANDLERS.put( (short) 4, new FloatTypeHandler() );
		TYPE_HANDLERS.put( (short) 5, new DoubleTypeHandler() );
		TYPE_HANDLERS.put( (short) 17, new ShortTypeHandler() );
		TYPE_HANDLERS.put( (short) 9, new EnumTypeHandler() );
	}

	private TypeHandlerFactory()
	{
		super();
	}

	/**
	 * An unregistered code throws IllegalArgumentException naming the code. For example,
	 * create((short) 4) returns the float handler.
	 */
	public static TypeHandler<? extends CommandParameter> create(final short dataType)
	{
		if (!TYPE_HANDLERS.containsKey( dataType ))
		{
			throw new IllegalArgumentException("Unhandled Type: " + dataType);
		}

		return TYPE_HANDLERS.get( dataType );
	}
}
