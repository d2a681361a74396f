/*
 * Defines two concrete analog command parameters, one holding a long and one a double, each
 * returning its own tag constant from CommandParameter. Each nested Encoder accepts any Taggable
 * in encode and casts it to its own type, so handing it the other kind throws ClassCastException.
 * The two values travel differently. The long is sent as its decimal text inside a string, while
 * the double is sent as a native double value.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.Taggable;
import com.rennovio.framework.ui.component.xamlgraphic.mms.TaggableEncoder;

public abstract class AnalogCommandParameter extends CommandParameter {

	public static class LongCommandParameter extends AnalogCommandParameter {
		public static Encoder ENCODER = new Encoder();
		private long value;

		@Override
		public String toString() {
			return "LongCommandParameter [value=" + value + "]";
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Folds the 64-bit value into 32 bits by XOR of its two halves. Value 5 stays 5 and
			// gives a result of 36, while -1 folds to 0 and gives 31.
			result = prime * result + (int) (value ^ (value >>> 32));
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
			if (getClass() != obj.getClass()) {
				return false;
			}
			LongCommandParameter other = (LongCommandParameter) obj;
			if (value != other.value) {
				return false;
			}
			return true;
		}

		public long getValue() {
			return value;
		}

		public LongCommandParameter(long value) {
			super();
			this.value = value;
		}
    
		@Override
        public short getTag() {
			// Long parameters report ANALOG_LONG_TAG, currently 2, so a reader can tell them from
			// double ones, which use ANALOG_DOUBLE_TAG.
			return ANALOG_LONG_TAG;
		}

        static class Encoder extends TaggableEncoder<LongCommandParameter> {
            @Override
            public void encode(Taggable obj, BACnetWriter writer) {
                encodeInternal((LongCommandParameter) obj, writer);
            }

            @Override
            protected LongCommandParameter decodeInternal(BACnetReader reader) throws BACnetException {
                // The value arrives as text, so "42" becomes 42. Anything that is not a decimal
                // long throws NumberFormatException rather than BACnetException.
                long value = Long.parseLong(reader.readStringAP());
                return new LongCommandParameter(value);
            }

            @Override
            protected void encodeInternal(LongCommandParameter obj, BACnetWriter writer) {
                writer.writeStringAP(Long.toString(obj.getValue()));
            }
        }
	}

	public static class DoubleCommandParameter extends AnalogCommandParameter {
		public static Encoder ENCODER = new Encoder();
		private double value;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			long temp;
			temp = Double.doubleToLongBits(value);
			result = prime * result + (int) (temp ^ (temp >>> 32));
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
			if (getClass() != obj.getClass()) {
				return false;
			}
			DoubleCommandParameter other = (DoubleCommandParameter) obj;
			// Comparing raw bits makes NaN equal to NaN and keeps 0.0 and -0.0 apart. This agrees
			// with hashCode, which hashes the same bits.
			if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "DoubleCommandParameter [value=" + value + "]";
		}

		public double getValue() {
			return value;
		}

		public DoubleCommandParameter(double value) {
			super();
			this.value = value;
		}
		
		@Override
		public short getTag() {
			return ANALOG_DOUBLE_TAG;
		}

        static class Encoder extends TaggableEncoder<DoubleCommandParameter> {
            @Override
            public void encode(Taggable obj, BACnetWriter writer) {
                encodeInternal((DoubleCommandParameter) obj, writer);
            }

            @Override
            protected DoubleCommandParameter decodeInternal(BACnetReader reader) throws BACnetException {
                // Unlike the long variant, the double is read natively with readDoubleAP, so
                // encodeInternal must keep using writeDoubleAP to stay symmetric.
                return new DoubleCommandParameter(reader.readDoubleAP());
            }

            @Override
            protected void encodeInternal(DoubleCommandParameter obj, BACnetWriter writer) {
                writer.writeDoubleAP(obj.getValue());
            }
        }

	}
}
