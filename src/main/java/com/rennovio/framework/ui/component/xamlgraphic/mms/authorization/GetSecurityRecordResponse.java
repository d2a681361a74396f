/*
 * Bundles a list of per-category permission sets and one system-wide permission set, and
 * serializes both as a BACnet response. The nested Encoder writes the category list inside context
 * tag 0 and the system set inside context tag 1. decodeInternal reads them back in that same
 * order, because the reader is told which tag number to expect at each step. Every permission set
 * on the wire is one enumerated category followed by one access string. A shared generic encoder
 * handles both kinds, and its build step picks the concrete class to create.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.authorization;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.security.CategoryPermissionSet;
import com.rennovio.domain.security.PermissionSet;
import com.rennovio.domain.security.SystemPermissionSet;

import java.util.ArrayList;
import java.util.List;

public class GetSecurityRecordResponse {
	private final List<CategoryPermissionSet> categoryPermissions;
	private final PermissionSet systemPermissions;
	public static final Encoder ENCODER = new Encoder();

	/**
	 * Both arguments are required. The list is stored as passed, not copied, so later changes by
	 * the caller show through getCategoryPermissions and change equals and hashCode.
	 */
	public GetSecurityRecordResponse(List<CategoryPermissionSet> categoryPermissions,
			PermissionSet systemPermissions) {
		if (categoryPermissions == null) {
			throw new NullPointerException("categoryPermissions cannot be null");
		}
		if (systemPermissions == null) {
			throw new NullPointerException("systemPermissions cannot be null");
		}
		this.categoryPermissions = categoryPermissions;
		this.systemPermissions = systemPermissions;
	}

	public List<CategoryPermissionSet> getCategoryPermissions() {
		return categoryPermissions;
	}

	public PermissionSet getSystemPermissions() {
		return systemPermissions;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (categoryPermissions == null ? 0 : categoryPermissions.hashCode());
		result = prime * result + (systemPermissions == null ? 0 : systemPermissions.hashCode());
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
		GetSecurityRecordResponse other = (GetSecurityRecordResponse) obj;
		if (categoryPermissions == null) {
			if (other.categoryPermissions != null) {
				return false;
			}
		} else if (!categoryPermissions.equals(other.categoryPermissions)) {
			return false;
		}
		if (systemPermissions == null) {
			if (other.systemPermissions != null) {
				return false;
			}
		} else if (!systemPermissions.equals(other.systemPermissions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "GetSecurityRecordResponse [categoryPermissions=" + categoryPermissions + ", systemPermissions="
				+ systemPermissions + "]";
	}

	public static class Encoder extends BACnetEncoder<GetSecurityRecordResponse> {
		private static final short TAG_CATEGORY_PERMISSIONS = 0;
		private static final short TAG_SYSTEM_PERMISSIONS = 1;
		/**
		 * Element encoders that declare no fields. The category one is handed to
		 * BACnetEncodableList for each list entry, and the system one is used once per response.
		 */
		public static final CategoryPermissionSetEncoder CATEGORY_PERMISSION_SET_INSTANCE = new CategoryPermissionSetEncoder();
		public static final SystemPermissionSetEncoder SYSTEM_PERMISSION_SET_INSTANCE = new SystemPermissionSetEncoder();

		@SuppressWarnings("unchecked")
		private static List<CategoryPermissionSet> asPermissionSetArrayList(
				BACnetEncodableList<CategoryPermissionSet> list) {
			// Copies the decoded wrapper into a plain ArrayList sized to the element count, so the
			// response holds a standard list rather than the wire wrapper.
			List<CategoryPermissionSet> permissions = new ArrayList<>(list.size());
			permissions.addAll(list);
			return permissions;
		}

		private static BACnetEncodableList<CategoryPermissionSet> asBACnetEncodableList(
				List<CategoryPermissionSet> list) {
			return new BACnetEncodableList<>(list);
		}

		@Override
		protected GetSecurityRecordResponse decodeInternal(BACnetReader reader) throws BACnetException {
			// Order matters here: tag 0 with the category list comes first, then tag 1 with the
			// system set, mirroring encodeInternal step for step.
			reader.readOpenCS(TAG_CATEGORY_PERMISSIONS);
			BACnetEncodableList<CategoryPermissionSet> categoryPermissions = BACnetEncodableList
					.decode(reader, CATEGORY_PERMISSION_SET_INSTANCE);
			reader.readCloseCS(TAG_CATEGORY_PERMISSIONS);

			reader.readOpenCS(TAG_SYSTEM_PERMISSIONS);
			SystemPermissionSet systemPermissions = SYSTEM_PERMISSION_SET_INSTANCE.decode(reader);
			reader.readCloseCS(TAG_SYSTEM_PERMISSIONS);

			return new GetSecurityRecordResponse(asPermissionSetArrayList(categoryPermissions), systemPermissions);
		}

		@Override
		protected void encodeInternal(GetSecurityRecordResponse obj, BACnetWriter writer) {
			BACnetEncodableList<CategoryPermissionSet> permissions = asBACnetEncodableList(obj.getCategoryPermissions());
			writer.writeOpenCS(TAG_CATEGORY_PERMISSIONS);
			permissions.encode(writer, CATEGORY_PERMISSION_SET_INSTANCE);
			writer.writeCloseCS(TAG_CATEGORY_PERMISSIONS);

			// The cast requires the stored PermissionSet to be a SystemPermissionSet; any other
			// subtype given to the constructor makes encoding throw ClassCastException. Decoding
			// always builds a SystemPermissionSet, so decoded responses meet this.
			SystemPermissionSet systemPermissions = (SystemPermissionSet) obj.getSystemPermissions();
			writer.writeOpenCS(TAG_SYSTEM_PERMISSIONS);
			SYSTEM_PERMISSION_SET_INSTANCE.encode(systemPermissions, writer);
			writer.writeCloseCS(TAG_SYSTEM_PERMISSIONS);
		}

		static class CategoryPermissionSetEncoder extends PermissionSetEncoder<CategoryPermissionSet> {
			@Override
			protected CategoryPermissionSet build() {
				return new CategoryPermissionSet();
			}
		}

		static class SystemPermissionSetEncoder extends PermissionSetEncoder<SystemPermissionSet> {
			@Override
			protected SystemPermissionSet build() {
				return new SystemPermissionSet();
			}
		}

		/**
		 * Template for both element kinds. decodeInternal reads the category and the access
		 * string, then asks build for a fresh instance of the concrete type to fill. Each subclass
		 * therefore only supplies a constructor call.
		 */
		private static abstract class PermissionSetEncoder<T extends PermissionSet> extends BACnetEncoder<T> {
			protected abstract T build();

			@Override
			protected T decodeInternal(BACnetReader reader) throws BACnetException {
				long permissionCategory = reader.readEnumAP();
				String access = reader.readStringAP();
				T permissionSet = build();
				// The enumerated value arrives as a long and is narrowed to int, so only its low
				// 32 bits survive: 4294967297 would become 1.
				permissionSet.setCategory((int) permissionCategory);
				permissionSet.setAccess(access.toString());
				return permissionSet;
			}

			@Override
			protected void encodeInternal(T obj, BACnetWriter writer) {
				// Written as enumerated then string, the exact order decodeInternal reads them
				// back in.
				writer.writeEnumAP(obj.getCategory());
				writer.writeStringAP(obj.getAccess());
			}
		}
	}
}
