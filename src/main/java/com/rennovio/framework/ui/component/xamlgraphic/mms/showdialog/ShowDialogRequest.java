/*
 * Names a dialog to show together with its string parameters, and converts that pair to and from a
 * BACnet stream. The Encoder writes the name as an AP string, followed by the parameters as an
 * encodable list whose items go through the inner StringEncoder. decodeInternal reads the same
 * sequence back and turns the list into an array for the constructor.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.showdialog;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.Arrays;

public class ShowDialogRequest {

	/**
	 * The shared Encoder instance is held on this class itself, not inside Encoder.
	 */
	public static final Encoder INSTANCE = new Encoder();

	private final String         name;

	private final String[]       parameterList;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.name == null) ? 0 : name.hashCode());
		// Arrays.hashCode and Arrays.equals compare parameters element by element, so two requests
		// whose arrays hold equal strings match even when the arrays are different objects.
		result = prime * result + Arrays.hashCode(parameterList);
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
		ShowDialogRequest other = (ShowDialogRequest) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (!Arrays.equals(this.parameterList, other.parameterList)) {
			return false;
		}
		return true;
	}

	public ShowDialogRequest(String name, String... parameterList) {

		// A null, empty or whitespace-only name such as "  " is rejected. decodeInternal also
		// builds through here, so a stream with a blank name fails to decode with
		// IllegalArgumentException.
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("name");
		}

		this.name = name;
		// The array is stored as passed, so getParameterList returns that same array object.
		this.parameterList = parameterList;
	}

	/**
	 * Get the name of the dialog from the ShowDialog message.
	 * 
	 * @return name of the dialog.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the list of parameters passed to the dialog from the ShowDialog message.
	 * 
	 * @return dialog parameters.
	 */

	public String[] getParameterList() {
		return parameterList;
	}

	/**
	 * This object is encoded to and decoded from the AP bacnet encoding.
	 */

	public static class Encoder extends BACnetEncoder<ShowDialogRequest> {

		private BACnetEncoder<String>	STRING_ENCODER	= new StringEncoder();

		@Override
		protected ShowDialogRequest decodeInternal(BACnetReader reader) throws BACnetException {

			String name = reader.readStringAP();
			BACnetEncodableList<String> parameters = BACnetEncodableList.decode(reader, STRING_ENCODER);

			String[] parameterList = parameters.toArray(new String[parameters.size()]);

			return new ShowDialogRequest(name, parameterList);

		}

		@Override
		protected void encodeInternal(ShowDialogRequest showDialogRequest, BACnetWriter writer) {

			writer.writeStringAP(showDialogRequest.name);
			BACnetEncodableList<String> encodableList = new BACnetEncodableList<String>(showDialogRequest.getParameterList());
			encodableList.encode(writer, STRING_ENCODER);
		}

		private class StringEncoder extends BACnetEncoder<String> {

			@Override
			protected String decodeInternal(BACnetReader reader) throws BACnetException {
				return reader.readStringAP();
			}

			@Override
			protected void encodeInternal(String obj, BACnetWriter writer) {
				writer.writeStringAP(obj);

			}

		}

	}

}
