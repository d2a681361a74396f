package com.rennovio.framework.ui.component.xamlgraphic.mms.modifyresource;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * Request from the graphic to write a new value to an attribute of an item: the item reference
 * (string), the attribute id (unsigned) and the new value (double), in that order.
 */
public class UpdateResourceRequest {
	private final String reference;
	private final long attribute;
	private final double newValue;

	public UpdateResourceRequest(String reference, long attribute, double newValue) {
		this.reference = reference;
		this.attribute = attribute;
		this.newValue = newValue;
	}

	public String getReference() {
		return reference;
	}

	public long getAttribute() {
		return attribute;
	}

	public double getNewValue() {
		return newValue;
	}

	/**
	 * Both sides must keep the order reference, attribute, newValue; a change on one side alone
	 * shifts every later field.
	 */
	public static class Encoder extends BACnetEncoder<UpdateResourceRequest> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected UpdateResourceRequest decodeInternal(BACnetReader reader) throws BACnetException {
			String reference = reader.readStringAP();
			// Kept as a long, the unsigned attribute id is not narrowed and so cannot turn
			// negative, unlike the int ids elsewhere.
			long attribute = reader.readUnsignedAP();
			// The new value always travels as a double, whatever the attribute's own type.
			double newValue = reader.readDoubleAP();
			return new UpdateResourceRequest(reference, attribute, newValue);
		}

		@Override
		protected void encodeInternal(UpdateResourceRequest request, BACnetWriter writer) {
			writer.writeStringAP(request.reference);
			writer.writeUnsignedAP(request.attribute);
			writer.writeDoubleAP(request.newValue);
		}
	}
}
