/*
 * Wraps a list of view permission names as a BACnet response. The Encoder writes the whole list
 * inside context tag 0, with each name written as one application-tagged string by
 * UserViewPermissionEncoder. decodeInternal reads the same tag and strings back, then copies them
 * into an ArrayList. The constructor rejects a null list but accepts an empty one.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.authorization;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.ArrayList;
import java.util.List;

public class GetUserViewsResponse {
	private final List<String> userViewPermissions;
	public static final Encoder ENCODER = new Encoder();

	public GetUserViewsResponse(List<String> userViewPermissions) {
		if (userViewPermissions == null) {
			throw new NullPointerException("userViewPermissions cannot be null");
		}
		// The list is kept as given, not copied, so a caller that changes it later also changes
		// this response's equality and hash.
		this.userViewPermissions = userViewPermissions;
	}

	public List<String> getUserViewPermissions() {
		return userViewPermissions;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((userViewPermissions == null) ? 0 : userViewPermissions.hashCode());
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
		GetUserViewsResponse other = (GetUserViewsResponse) obj;
		if (userViewPermissions == null) {
			if (other.userViewPermissions != null) {
				return false;
			}
		} else if (!userViewPermissions.equals(other.userViewPermissions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "GetUserViewsResponse [userViewPermissions=" + userViewPermissions + "]";
	}

	public static class Encoder extends BACnetEncoder<GetUserViewsResponse> {
		private static final short TAG_USER_VIEW_PERMISSIONS = 0;
		public static final UserViewPermissionEncoder USER_VIEW_PERMISSION_INSTANCE = new UserViewPermissionEncoder();

		/**
		 * Copies the decoded wrapper into an ArrayList sized to its element count, so the response
		 * holds a standard list instead of the wire type.
		 */
		private static List<String> asStringArrayList(BACnetEncodableList<String> list) {
			List<String> userViews = new ArrayList<>(list.size());
			userViews.addAll(list);
			return userViews;
		}

		@Override
		protected GetUserViewsResponse decodeInternal(BACnetReader reader) throws BACnetException {
			// The open and close of tag 0 must bracket the list exactly as encodeInternal writes
			// them, or the reader meets an unexpected tag.
			reader.readOpenCS(TAG_USER_VIEW_PERMISSIONS);
			BACnetEncodableList<String> userViewPermissions = BACnetEncodableList
					.decode(reader, USER_VIEW_PERMISSION_INSTANCE);
			reader.readCloseCS(TAG_USER_VIEW_PERMISSIONS);
			return new GetUserViewsResponse(asStringArrayList(userViewPermissions));
		}

		@Override
		protected void encodeInternal(GetUserViewsResponse obj, BACnetWriter writer) {
			// The wrapper is built fresh on each call around the stored list and is not kept
			// afterwards.
			BACnetEncodableList<String> userViews = new BACnetEncodableList<>(obj.userViewPermissions);
			writer.writeOpenCS(TAG_USER_VIEW_PERMISSIONS);
			userViews.encode(writer, USER_VIEW_PERMISSION_INSTANCE);
			writer.writeCloseCS(TAG_USER_VIEW_PERMISSIONS);
		}

		static class UserViewPermissionEncoder extends BACnetEncoder<String> {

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
