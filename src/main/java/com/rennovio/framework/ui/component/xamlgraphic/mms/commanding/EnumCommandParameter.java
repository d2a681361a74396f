/*
 * Carries the chosen enumeration value of a command parameter. Its nested encoder writes that
 * value as a BACnet unsigned application value and reads it back.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.Taggable;
import com.rennovio.framework.ui.component.xamlgraphic.mms.TaggableEncoder;

/**
 * Command parameter holding the chosen item of an enumeration, sent as an unsigned value.
 */
public class EnumCommandParameter extends CommandParameter {

	public static final Encoder ENCODER = new Encoder();

	private final Integer currentValue;

	public EnumCommandParameter(Integer currentValue) {
		this.currentValue = currentValue;
	}

	public Integer getCurrentValue() {
		return currentValue;
	}

	@Override
	public short getTag() {
		return ENUM_TAG;
	}

	static class Encoder extends TaggableEncoder<EnumCommandParameter> {
		@Override
		public void encode(Taggable obj, BACnetWriter writer) {
			// Casts to this type and delegates, so passing any other kind of Taggable throws
			// ClassCastException.
			encodeInternal((EnumCommandParameter) obj, writer);
		}

		@Override
		protected EnumCommandParameter decodeInternal(BACnetReader reader) throws BACnetException {
			return new EnumCommandParameter(Integer.valueOf((int) reader.readUnsignedAP()));
		}

		@Override
		protected void encodeInternal(EnumCommandParameter obj, BACnetWriter writer) {
			// Needs a non-null current value, since longValue is called on it directly.
			writer.writeUnsignedAP(obj.getCurrentValue().longValue());
		}
	}
}
