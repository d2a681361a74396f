/*
 * Holds the outcome of an item search: either an error message or a list of result strings, made
 * through the two factory methods. encodeInternal picks the form by whether results is null,
 * writing the message under context tag 1 or the list between opening and closing context tag 0.
 * decodeInternal peeks for tag 1 to choose which form to read back, so both sides must keep the
 * same tag numbers.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.searchitems;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

public class SearchItemsResponse {

	public static SearchItemsResponse createErrorResponse(String errorMessage) {
		return new SearchItemsResponse(errorMessage, null);
	}

	public static SearchItemsResponse createResultsResponse(List<String> results) {
		return new SearchItemsResponse(null, results);
	}

	private final String                      errorMessage;

	private final BACnetEncodableList<String> results;

	/**
	 * Private so that the factory methods are the way to build one. A null list stays null here,
	 * and that null is what later makes encodeInternal write the error form.
	 */
	private SearchItemsResponse(String errorMessage, List<String> results) {
		this.errorMessage = errorMessage;
		if (results == null) {
			this.results = null;
		} else {
			this.results = new BACnetEncodableList<String>(results);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		SearchItemsResponse other = (SearchItemsResponse) obj;
		if (errorMessage == null) {
			if (other.errorMessage != null) { return false; }
		} else if (!errorMessage.equals(other.errorMessage)) { return false; }
		if (results == null) {
			if (other.results != null) { return false; }
		} else if (!results.equals(other.results)) { return false; }
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((errorMessage == null) ? 0 : errorMessage.hashCode());
		result = prime * result + ((results == null) ? 0 : results.hashCode());
		return result;
	}

	public static class Encoder extends BACnetEncoder<SearchItemsResponse> {

		public static final Encoder INSTANCE = new SearchItemsResponse.Encoder();

		/**
		 * Context tag numbers that tell the two wire forms apart; decodeInternal and
		 * encodeInternal both rely on these values.
		 */
		public static final short   TAG_DATA = 0;

		public static final short   TAG_ERROR = 1;

		@Override
		protected SearchItemsResponse decodeInternal(BACnetReader reader) throws BACnetException {

			// peek to eliminate the chance of throwing on a string decode, if msg was one
			if (reader.peekForTagCS(TAG_ERROR)) {
				String errorString = reader.readStringCS(TAG_ERROR);
				return SearchItemsResponse.createErrorResponse(errorString);
			}
			// Anything not starting with tag 1 is read as the data form: an opening tag 0, the
			// string list, then a closing tag 0.
			reader.readOpenCS(Encoder.TAG_DATA);
			BACnetEncodableList<String> results = BACnetEncodableList.decode(reader, getStringEncoder());
			reader.readCloseCS(Encoder.TAG_DATA);
			return SearchItemsResponse.createResultsResponse(results);
		}

		@Override
		protected void encodeInternal(SearchItemsResponse searchItemsResponse, BACnetWriter writer) {

			// results, not errorMessage, decides the form. A response from createErrorResponse
			// always has null results, so it takes this branch.
			if (searchItemsResponse.results == null) {
				String messageString = searchItemsResponse.errorMessage;
				writer.writeStringCS(TAG_ERROR, messageString);
			} else {
				writer.writeOpenCS(TAG_DATA);
				BACnetEncodableList<String> updateItems = searchItemsResponse.results;
				updateItems.encode(writer, getStringEncoder());
				writer.writeCloseCS(TAG_DATA);
			}
		}
	}
}
