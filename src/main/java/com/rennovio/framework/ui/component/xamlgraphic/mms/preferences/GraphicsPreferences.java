/*
 * Holds eighteen colors plus a flash type and a flash rate as one value object, and converts it to
 * and from a BACnet application-tagged stream through the nested encoder. The constructor sets
 * every final field once; the getters, equals, hashCode and toString only read them. Decoding and
 * encoding walk the same twenty values in the same order. Each color goes through the shared
 * ColorEncoder.INSTANCE, and the two numbers are written as an enumerated and a signed value. The
 * wire order differs from the constructor's parameter order, so the two encoder methods must be
 * changed together.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.preferences;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.ColorEncoder;

import java.awt.Color;

public class GraphicsPreferences
{

	/**
	 * Fan colors. Like every color field here, null is stored as given and is handled by equals
	 * and hashCode.
	 */
	private final Color fanStoppedAsColor;
	private final Color fanRunningAsColor;
	/**
	 * Carried on the wire as an enumerated value but held here as a short.
	 */
	private final short flashType;
	/**
	 * Carried on the wire as a signed integer; the class puts no bound on it.
	 */
	private final int flashRate;
	private final Color flashAltAsColor;
	private final Color statusNormalAsColor;
	private final Color statusOutOfServiceAsColor;
	
	/**
	 * Four numbered state colors followed by a catch-all color. The class only stores them and
	 * does no lookup by state.
	 */
	private final Color state0color;
	private final Color state1color;
	private final Color state2color;
	private final Color state3color;
	private final Color allOtherStatesAsColor;
	
	/**
	 * Eight status colors. On the wire they are followed by statusOutOfServiceAsColor, which is
	 * declared earlier in the class.
	 */
	private final Color statusAlarmColor;
	private final Color statusTroubleColor;
	private final Color statusOfflineColor;
	private final Color statusInaccessibleColor;
	private final Color statusAboveSetpointColor;
	private final Color statusBelowSetpointColor;
	private final Color statusOverriddenColor;
	private final Color statusUnoccupiedColor;
	
	/**
	 * Takes all twenty values by position with no checks. Many parameters share the Color type, so
	 * swapping two arguments still compiles. Callers such as decodeInternal must therefore match
	 * this exact order, where statusOutOfServiceAsColor is seventh here but last on the wire.
	 */
	public GraphicsPreferences(Color fanStoppedAsColor, Color fanRunningAsColor, short flashType, int flashRate,
			Color flashAltAsColor, Color statusNormalAsColor, Color statusOutOfServiceAsColor, Color state0color,
			Color state1color, Color state2color, Color state3color, Color allOtherStatesAsColor, Color statusAlarmColor,
			Color statusTroubleColor, Color statusOfflineColor, Color statusInaccessibleColor,
			Color statusAboveSetpointColor, Color statusBelowSetpointColor, Color statusOverriddenColor,
			Color statusUnoccupiedColor) 
	{
		
		// Stores the references as passed. Since java.awt.Color objects are immutable, the
		// object's state cannot change after construction.
		this.fanStoppedAsColor = fanStoppedAsColor;
		this.fanRunningAsColor = fanRunningAsColor;
		this.flashType = flashType;
		this.flashRate = flashRate;
		this.flashAltAsColor = flashAltAsColor;
		this.statusNormalAsColor = statusNormalAsColor;
		this.statusOutOfServiceAsColor = statusOutOfServiceAsColor;
		this.state0color = state0color;
		this.state1color = state1color;
		this.state2color = state2color;
		this.state3color = state3color;
		this.allOtherStatesAsColor = allOtherStatesAsColor;
		this.statusAlarmColor = statusAlarmColor;
		this.statusTroubleColor = statusTroubleColor;
		this.statusOfflineColor = statusOfflineColor;
		this.statusInaccessibleColor = statusInaccessibleColor;
		this.statusAboveSetpointColor = statusAboveSetpointColor;
		this.statusBelowSetpointColor = statusBelowSetpointColor;
		this.statusOverriddenColor = statusOverriddenColor;
		this.statusUnoccupiedColor = statusUnoccupiedColor;
	}



	public Color getFanStoppedAsColor() 
	{
		return fanStoppedAsColor;
	}



	public Color getFanRunningAsColor() 
	{
		return fanRunningAsColor;
	}



	/**
	 * Returns the stored short. The encoder reads the field directly instead of calling this
	 * getter, which gives the same value.
	 */
	public short getFlashType() 
	{
		return flashType;
	}



	/**
	 * The same int that encodeInternal writes as a signed value and decodeInternal reads back
	 * unchanged.
	 */
	public int getFlashRate() 
	{
		return flashRate;
	}



	public Color getFlashAltAsColor() 
	{
		return flashAltAsColor;
	}



	public Color getStatusNormalAsColor() 
	{
		return statusNormalAsColor;
	}



	public Color getStatusOutOfServiceAsColor() 
	{
		return statusOutOfServiceAsColor;
	}



	public Color getState0color() 
	{
		return state0color;
	}



	public Color getState1color() 
	{
		return state1color;
	}



	public Color getState2color() 
	{
		return state2color;
	}



	public Color getState3color() 
	{
		return state3color;
	}



	public Color getAllOtherStatesAsColor() 
	{
		return allOtherStatesAsColor;
	}



	public Color getStatusAlarmColor() 
	{
		return statusAlarmColor;
	}



	public Color getStatusTroubleColor() 
	{
		return statusTroubleColor;
	}



	public Color getStatusOfflineColor() 
	{
		return statusOfflineColor;
	}



	public Color getStatusInaccessibleColor() 
	{
		return statusInaccessibleColor;
	}



	public Color getStatusAboveSetpointColor() 
	{
		return statusAboveSetpointColor;
	}



	public Color getStatusBelowSetpointColor() 
	{
		return statusBelowSetpointColor;
	}



	public Color getStatusOverriddenColor() 
	{
		return statusOverriddenColor;
	}



	public Color getStatusUnoccupiedColor() 
	{
		return statusUnoccupiedColor;
	}



	/**
	 * Lists the fields in a near-alphabetical order that matches neither the constructor nor the
	 * wire. Each color prints through Color.toString, and a null color prints as "null".
	 */
	@Override
	public String toString() 
	{
		return "GraphicsPreferences [allOtherStatesAsColor=" + allOtherStatesAsColor + ", fanRunningAsColor="
				+ fanRunningAsColor + ", fanStoppedAsColor=" + fanStoppedAsColor + ", flashAltAsColor="
				+ flashAltAsColor + ", flashRate=" + flashRate + ", flashType=" + flashType + ", state0color="
				+ state0color + ", state1color=" + state1color + ", state2color=" + state2color + ", state3color="
				+ state3color + ", statusAlarmColor=" + statusAlarmColor + ", statusInaccessibleColor="
				+ statusInaccessibleColor + ", statusNormalAsColor=" + statusNormalAsColor
				+ ", statusOutOfServiceAsColor=" + statusOutOfServiceAsColor + ", statusOfflineColor="
				+ statusOfflineColor + ", statusTroubleColor=" + statusTroubleColor + ", statusAboveSetpointColor="
				+ statusAboveSetpointColor + ", statusBelowSetpointColor=" + statusBelowSetpointColor
				+ ", statusOverriddenColor=" + statusOverriddenColor + ", statusUnoccupiedColor="
				+ statusUnoccupiedColor + "]";
	}



	/**
	 * Combines all twenty fields with the usual multiply-by-31 scheme. Every field compared in
	 * equals is hashed here, so equal objects get equal hashes. Null colors contribute 0, and int
	 * overflow simply wraps around.
	 */
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((allOtherStatesAsColor == null) ? 0 : allOtherStatesAsColor.hashCode());
		result = prime * result + ((fanRunningAsColor == null) ? 0 : fanRunningAsColor.hashCode());
		result = prime * result + ((fanStoppedAsColor == null) ? 0 : fanStoppedAsColor.hashCode());
		result = prime * result + ((flashAltAsColor == null) ? 0 : flashAltAsColor.hashCode());
		// Primitives are added directly, and flashType is widened from short to int. Worked
		// example: if the first four colors are null, result is 31^4 = 923521 before this line. A
		// flashRate of 2 makes it 31*923521+2 = 28629153, and a flashType of 1 then makes it
		// 887503744.
		result = prime * result + flashRate;
		result = prime * result + flashType;
		result = prime * result + ((state0color == null) ? 0 : state0color.hashCode());
		result = prime * result + ((state1color == null) ? 0 : state1color.hashCode());
		result = prime * result + ((state2color == null) ? 0 : state2color.hashCode());
		result = prime * result + ((state3color == null) ? 0 : state3color.hashCode());
		result = prime * result + ((statusAlarmColor == null) ? 0 : statusAlarmColor.hashCode());
		result = prime * result + ((statusInaccessibleColor == null) ? 0 : statusInaccessibleColor.hashCode());
		result = prime * result + ((statusNormalAsColor == null) ? 0 : statusNormalAsColor.hashCode());
		result = prime * result + ((statusOutOfServiceAsColor == null) ? 0 : statusOutOfServiceAsColor.hashCode());
		result = prime * result + ((statusOfflineColor == null) ? 0 : statusOfflineColor.hashCode());
		result = prime * result + ((statusTroubleColor == null) ? 0 : statusTroubleColor.hashCode());
		result = prime * result + ((statusAboveSetpointColor == null) ? 0 : statusAboveSetpointColor.hashCode());
		result = prime * result + ((statusBelowSetpointColor == null) ? 0 : statusBelowSetpointColor.hashCode());
		result = prime * result + ((statusOverriddenColor == null) ? 0 : statusOverriddenColor.hashCode());
		result = prime * result + ((statusUnoccupiedColor == null) ? 0 : statusUnoccupiedColor.hashCode());
		return result;
	}



	/**
	 * Compares every color with null-aware Color.equals and the two numbers by value. It returns
	 * false at the first difference it finds.
	 */
	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		// Uses an exact class match rather than instanceof, so an instance of a subclass never
		// equals a plain GraphicsPreferences.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		GraphicsPreferences other = (GraphicsPreferences) obj;
		// Each color follows the same pattern: both null counts as equal, only one null does not,
		// and otherwise Color.equals decides.
		if (allOtherStatesAsColor == null) 
		{
			if (other.allOtherStatesAsColor != null)
			{
				return false;
			}
		} 
		else if (!allOtherStatesAsColor.equals(other.allOtherStatesAsColor))
		{
			return false;
		}
		if (fanRunningAsColor == null) 
		{
			if (other.fanRunningAsColor != null)
			{
				return false;
			}
		} 
		else if (!fanRunningAsColor.equals(other.fanRunningAsColor))
		{
			return false;
		}
		if (fanStoppedAsColor == null) 
		{
			if (other.fanStoppedAsColor != null)
			{
				return false;
			}
		} 
		else if (!fanStoppedAsColor.equals(other.fanStoppedAsColor))
		{
			return false;
		}
		if (flashAltAsColor == null) 
		{
			if (other.flashAltAsColor != null)
			{
				return false;
			}
		} 
		else if (!flashAltAsColor.equals(other.flashAltAsColor))
		{
			return false;
		}
		// The two numeric fields are compared directly between the color checks, in the same
		// position they take in hashCode.
		if (flashRate != other.flashRate)
		{
			return false;
		}
		if (flashType != other.flashType)
		{
			return false;
		}
		if (state0color == null) 
		{
			if (other.state0color != null)
			{
				return false;
			}
		} 
		else if (!state0color.equals(other.state0color))
		{
			return false;
		}
		if (state1color == null) 
		{
			if (other.state1color != null)
			{
				return false;
			}
		} 
		else if (!state1color.equals(other.state1color))
		{
			return false;
		}
		if (state2color == null) 
		{
			if (other.state2color != null)
			{
				return false;
			}
		} 
		else if (!state2color.equals(other.state2color))
		{
			return false;
		}
		if (state3color == null) 
		{
			if (other.state3color != null)
			{
				return false;
			}
		} 
		else if (!state3color.equals(other.state3color))
		{
			return false;
		}
		if (statusAlarmColor == null) 
		{
			if (other.statusAlarmColor != null)
			{
				return false;
			}
		} 
		else if (!statusAlarmColor.equals(other.statusAlarmColor))
		{
			return false;
		}
		if (statusInaccessibleColor == null) 
		{
			if (other.statusInaccessibleColor != null)
			{
				return false;
			}
		} 
		else if (!statusInaccessibleColor.equals(other.statusInaccessibleColor))
		{
			return false;
		}
		if (statusNormalAsColor == null) 
		{
			if (other.statusNormalAsColor != null)
			{
				return false;
			}
		} 
		else if (!statusNormalAsColor.equals(other.statusNormalAsColor))
		{
			return false;
		}
		if (statusOutOfServiceAsColor == null) 
		{
			if (other.statusOutOfServiceAsColor != null)
			{
				return false;
			}
		} 
		else if (!statusOutOfServiceAsColor.equals(other.statusOutOfServiceAsColor))
		{
			return false;
		}
		if (statusOfflineColor == null) 
		{
			if (other.statusOfflineColor != null)
			{
				return false;
			}
		} 
		else if (!statusOfflineColor.equals(other.statusOfflineColor))
		{
			return false;
		}
		if (statusTroubleColor == null) 
		{
			if (other.statusTroubleColor != null)
			{
				return false;
			}
		} 
		else if (!statusTroubleColor.equals(other.statusTroubleColor))
		{
			return false;
		}
		if (statusAboveSetpointColor == null) 
		{
			if (other.statusAboveSetpointColor != null)
			{
				return false;
			}
		} 
		else if (!statusAboveSetpointColor.equals(other.statusAboveSetpointColor))
		{
			return false;
		}
		if (statusBelowSetpointColor == null) 
		{
			if (other.statusBelowSetpointColor != null)
			{
				return false;
			}
		} 
		else if (!statusBelowSetpointColor.equals(other.statusBelowSetpointColor))
		{
			return false;
		}
		if (statusOverriddenColor == null) 
		{
			if (other.statusOverriddenColor != null)
			{
				return false;
			}
		} 
		else if (!statusOverriddenColor.equals(other.statusOverriddenColor))
		{
			return false;
		}
		if (statusUnoccupiedColor == null) 
		{
			if (other.statusUnoccupiedColor != null)
			{
				return false;
			}
		} 
		else if (!statusUnoccupiedColor.equals(other.statusUnoccupiedColor))
		{
			return false;
		}
		return true;
	}



	/**
	 * Serializer for GraphicsPreferences. decodeInternal and encodeInternal override BACnetEncoder
	 * hooks and must keep one identical field sequence. If they drift apart, decoded objects get
	 * colors shifted into the wrong slots.
	 */
	public static class GraphicsPreferencesEncoder extends BACnetEncoder<GraphicsPreferences>
	{
		/**
		 * Shared instance, used the same way as ColorEncoder.INSTANCE. The encoder keeps no state
		 * of its own between calls.
		 */
		public static GraphicsPreferencesEncoder INSTANCE = new GraphicsPreferencesEncoder();

		/**
		 * Consumes twenty consecutive values from the reader. Any BACnetException from the reader
		 * or ColorEncoder propagates, and no object is built from a partial read.
		 */
		@Override
		protected GraphicsPreferences decodeInternal(BACnetReader reader) throws BACnetException 
		{
			// The first two values on the wire are the fan colors, before any numeric field.
			Color fanStoppedAsColor = ColorEncoder.INSTANCE.decode(reader);
			Color fanRunningAsColor = ColorEncoder.INSTANCE.decode(reader);
			// The enumerated value is cast to int and then to short, keeping only its low 16 bits.
			// For example, 40000 would come back as -25536.
			short flashType = (short)(int)reader.readEnumAP();
			// Read as a signed value, matching writeSignedAP in encodeInternal.
			int flashRate = reader.readSignedAP();
			Color flashAltAsColor = ColorEncoder.INSTANCE.decode(reader);
			Color statusNormalAsColor = ColorEncoder.INSTANCE.decode(reader);
			
			// The state colors come right after the normal-status color; the out-of-service color
			// is held back until the end.
			Color state0color = ColorEncoder.INSTANCE.decode(reader);
			Color state1color = ColorEncoder.INSTANCE.decode(reader);
			Color state2color = ColorEncoder.INSTANCE.decode(reader);
			Color state3color = ColorEncoder.INSTANCE.decode(reader);
			Color allOtherStatesAsColor = ColorEncoder.INSTANCE.decode(reader);
			
			// The eight status colors follow the catch-all state color, in the same order
			// encodeInternal writes them.
			Color statusAlarmColor = ColorEncoder.INSTANCE.decode(reader);
			Color statusTroubleColor = ColorEncoder.INSTANCE.decode(reader);
			Color statusOfflineColor = ColorEncoder.INSTANCE.decode(reader);
			Color statusInaccessibleColor = ColorEncoder.INSTANCE.decode(reader);
			Color statusAboveSetpointColor = ColorEncoder.INSTANCE.decode(reader);
			Color statusBelowSetpointColor = ColorEncoder.INSTANCE.decode(reader);
			Color statusOverriddenColor = ColorEncoder.INSTANCE.decode(reader);
			Color statusUnoccupiedColor = ColorEncoder.INSTANCE.decode(reader);
			// The out-of-service color is the last value on the wire, matching the final write in
			// encodeInternal.
			Color statusOutOfServiceAsColor = ColorEncoder.INSTANCE.decode(reader);
			
			
			// Arguments are put back into the constructor's order here, so
			// statusOutOfServiceAsColor moves from the last read to the seventh position.
			return new GraphicsPreferences(fanStoppedAsColor, fanRunningAsColor, flashType, flashRate, flashAltAsColor, statusNormalAsColor, statusOutOfServiceAsColor, state0color, state1color, state2color, state3color, allOtherStatesAsColor, statusAlarmColor, statusTroubleColor, statusOfflineColor, statusInaccessibleColor, statusAboveSetpointColor, statusBelowSetpointColor, statusOverriddenColor, statusUnoccupiedColor);
		}

		/**
		 * Writes the same twenty values in the order decodeInternal reads them. preferences must
		 * not be null, since the first getter call dereferences it.
		 */
		@Override
		protected void encodeInternal(GraphicsPreferences preferences, BACnetWriter writer) 
		{
			ColorEncoder.INSTANCE.encode(preferences.getFanStoppedAsColor(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getFanRunningAsColor(), writer);
			// Uses the field directly rather than getFlashType; a nested class may do this, and
			// the value is the same.
			writer.writeEnumAP(preferences.flashType);
			// Written as a signed value so that readSignedAP in decodeInternal reads it back.
			writer.writeSignedAP(preferences.getFlashRate());
			ColorEncoder.INSTANCE.encode(preferences.getFlashAltAsColor(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getStatusNormalAsColor(), writer);
			
			ColorEncoder.INSTANCE.encode(preferences.getState0color(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getState1color(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getState2color(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getState3color(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getAllOtherStatesAsColor(), writer);
			
			ColorEncoder.INSTANCE.encode(preferences.getStatusAlarmColor(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getStatusTroubleColor(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getStatusOfflineColor(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getStatusInaccessibleColor(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getStatusAboveSetpointColor(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getStatusBelowSetpointColor(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getStatusOverriddenColor(), writer);
			ColorEncoder.INSTANCE.encode(preferences.getStatusUnoccupiedColor(), writer);
			// Must stay the final write so it lines up with the final read in decodeInternal.
			ColorEncoder.INSTANCE.encode(preferences.getStatusOutOfServiceAsColor(), writer);
		}
		
	}

}
