/*
 * Describes the allowed range, display texts, units and current value of an analog command
 * parameter. The value type is generic so one class serves both long and double. The two concrete
 * descriptors differ only in their tag, 1 for long and 2 for double, and each has its own encoder
 * exposed through LONG_ENCODER and DOUBLE_ENCODER. Both encoders write the seven fields in one
 * fixed order: min, max, minText, maxText, units, currentValue, currentValueText. They read them
 * back in that same order with no field tags, so adding or moving a field means changing both
 * sides together.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.Taggable;
import com.rennovio.framework.ui.component.xamlgraphic.mms.TaggableEncoder;

public abstract class AnalogCommandParameterDescriptor<T> 
        implements GetCommandsResponse.CommandInfo.CommandParameterDescriptor {
    /**
     * Typed bound and value fields. Their text twins carry display forms that are set and sent
     * separately, with no check that the two agree.
     */
    private T min;
    private T max;
    private String minText;
    private String maxText;
    private String units;
    private T currentValue;
    private String currentValueText;
	public static final TaggableEncoder<LongCommandParameterDescriptor> LONG_ENCODER = new LongCommandParameterDescriptorEncoder();
	public static final TaggableEncoder<DoubleCommandParameterDescriptor> DOUBLE_ENCODER = new DoubleCommandParameterDescriptorEncoder();

	public void setMin(T min) {
		this.min = min;
	}

	public void setMax(T max) {
		this.max = max;
	}

	public void setMinText(String minText) {
		this.minText = minText;
	}

	public void setMaxText(String maxText) {
		this.maxText = maxText;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public void setCurrentValue(T currentValue) {
		this.currentValue = currentValue;
	}

	public void setCurrentValueText(String currentValueText) {
		this.currentValueText = currentValueText;
	}

	public T getMin() {
		return min;
	}

	public T getMax() {
		return max;
	}

	public String getMinText() {
		return minText;
	}

	public String getMaxText() {
		return maxText;
	}

	public String getUnits() {
		return units;
	}

	public T getCurrentValue() {
		return currentValue;
	}

	public String getCurrentValueText() {
		return currentValueText;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((currentValue == null) ? 0 : currentValue.hashCode());
		result = prime * result + ((currentValueText == null) ? 0 : currentValueText.hashCode());
		result = prime * result + ((max == null) ? 0 : max.hashCode());
		result = prime * result + ((maxText == null) ? 0 : maxText.hashCode());
		result = prime * result + ((min == null) ? 0 : min.hashCode());
		result = prime * result + ((minText == null) ? 0 : minText.hashCode());
		result = prime * result + ((units == null) ? 0 : units.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison keeps a long descriptor from ever equalling a double one, even
		// when every field is null.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AnalogCommandParameterDescriptor<?> other = (AnalogCommandParameterDescriptor<?>) obj;
		if (currentValue == null) {
			if (other.currentValue != null) {
				return false;
			}
		} else if (!currentValue.equals(other.currentValue)) {
			return false;
		}
		if (currentValueText == null) {
			if (other.currentValueText != null) {
				return false;
			}
		} else if (!currentValueText.equals(other.currentValueText)) {
			return false;
		}
		if (max == null) {
			if (other.max != null) {
				return false;
			}
		} else if (!max.equals(other.max)) {
			return false;
		}
		if (maxText == null) {
			if (other.maxText != null) {
				return false;
			}
		} else if (!maxText.equals(other.maxText)) {
			return false;
		}
		if (min == null) {
			if (other.min != null) {
				return false;
			}
		} else if (!min.equals(other.min)) {
			return false;
		}
		if (minText == null) {
			if (other.minText != null) {
				return false;
			}
		} else if (!minText.equals(other.minText)) {
			return false;
		}
		if (units == null) {
			if (other.units != null) {
				return false;
			}
		} else if (!units.equals(other.units)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "AnalogCommandParameterDescriptor [currentValue=" + currentValue + ", currentValueText="
				+ currentValueText + ", max=" + max + ", maxText=" + maxText + ", min=" + min + ", minText=" + minText
				+ ", units=" + units + "]";
	}

	static class LongCommandParameterDescriptorEncoder extends TaggableEncoder<LongCommandParameterDescriptor> {
		@Override
		protected LongCommandParameterDescriptor decodeInternal(BACnetReader reader) throws BACnetException {
			LongCommandParameterDescriptor descriptor = new LongCommandParameterDescriptor();
			descriptor.setMin(readValue(reader));
			descriptor.setMax(readValue(reader));
			descriptor.setMinText(reader.readStringAP());
			descriptor.setMaxText(reader.readStringAP());
			descriptor.setUnits(reader.readStringAP());
			descriptor.setCurrentValue(readValue(reader));
			descriptor.setCurrentValueText(reader.readStringAP());
			return descriptor;
		}

		/**
		 * Long values travel as decimal strings, so "100" parses to 100. A non-numeric string
		 * throws NumberFormatException, which the signature lists alongside BACnetException.
		 */
		private static long readValue(BACnetReader reader) throws NumberFormatException, BACnetException {
			return Long.parseLong(reader.readStringAP());
		}

		private static void writeValue(long value, BACnetWriter writer) {
			writer.writeStringAP(Long.toString(value));
		}
		
		@Override
		protected void encodeInternal(LongCommandParameterDescriptor obj, BACnetWriter writer) {
			// The Long getters are unboxed into writeValue's long parameter, so min, max and
			// currentValue must all be set before encoding; a null one throws
			// NullPointerException.
			writeValue(obj.getMin(), writer);
			writeValue(obj.getMax(), writer);
			writer.writeStringAP(obj.getMinText());
			writer.writeStringAP(obj.getMaxText());
			writer.writeStringAP(obj.getUnits());
			writeValue(obj.getCurrentValue(), writer);
			writer.writeStringAP(obj.getCurrentValueText());
		}
		
		@Override
		public void encode(Taggable obj, BACnetWriter writer) {
			// The cast narrows the Taggable to this encoder's type; passing any other descriptor
			// throws ClassCastException.
			encode((LongCommandParameterDescriptor) obj, writer);
		}
	}
	
	static class DoubleCommandParameterDescriptorEncoder extends TaggableEncoder<DoubleCommandParameterDescriptor> {
		@Override
		protected DoubleCommandParameterDescriptor decodeInternal(BACnetReader reader) throws BACnetException {
			DoubleCommandParameterDescriptor descriptor = new DoubleCommandParameterDescriptor();
			// Doubles use the native double encoding, unlike the long descriptor's strings, and
			// are autoboxed into the Double fields.
			descriptor.setMin(reader.readDoubleAP());
			descriptor.setMax(reader.readDoubleAP());
			descriptor.setMinText(reader.readStringAP());
			descriptor.setMaxText(reader.readStringAP());
			descriptor.setUnits(reader.readStringAP());
			descriptor.setCurrentValue(reader.readDoubleAP());
			descriptor.setCurrentValueText(reader.readStringAP());
			return descriptor;
		}

		@Override
		protected void encodeInternal(DoubleCommandParameterDescriptor obj, BACnetWriter writer) {
			// Same rule as the long encoder: the Double getters are unboxed, so a null min, max or
			// currentValue throws NullPointerException.
			writer.writeDoubleAP(obj.getMin());
			writer.writeDoubleAP(obj.getMax());
			writer.writeStringAP(obj.getMinText());
			writer.writeStringAP(obj.getMaxText());
			writer.writeStringAP(obj.getUnits());
			writer.writeDoubleAP(obj.getCurrentValue());
			writer.writeStringAP(obj.getCurrentValueText());
		}

		@Override
		public void encode(Taggable obj, BACnetWriter writer) {
			encode((DoubleCommandParameterDescriptor) obj, writer);
		}
	}

	public static class LongCommandParameterDescriptor extends AnalogCommandParameterDescriptor<Long> {

		@Override
		public short getTag() {
			// Tag 1 identifies a long descriptor through Taggable; the double descriptor returns
			// 2.
			return 1;
		}
	}

	public static class DoubleCommandParameterDescriptor extends AnalogCommandParameterDescriptor<Double> {

		@Override
		public short getTag() {
			return 2;
		}
	}
}
