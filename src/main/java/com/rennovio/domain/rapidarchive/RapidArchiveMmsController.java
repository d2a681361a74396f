/*
 * Holds one controller's identity, addressing and template fields in final fields and converts it
 * to and from a tagged binary stream. The nested Encoder writes the mandatory fields with the AP
 * methods, which take no tag number. It writes each optional field with a CS method under its TAG_
 * constant, and only when the field is non-null. Decoding peeks for each tag in the same fixed
 * order and leaves absent fields null. The static decode and the instance encode both go through
 * the shared Encoder.INSTANCE. equals and hashCode both cover all twenty-two fields.
 */
package com.rennovio.domain.rapidarchive;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.ArrayList;
import java.util.List;

/*
 * The representation of a controller entity for Rapid Archive
 */
public class RapidArchiveMmsController {
	/**
	 * Context tag numbers for the optional fields. They are written into the encoded data, so
	 * encoder and decoder must agree on each value, and changing one stops earlier encoded data
	 * from being read. Numbers 0, 1 and 9 are not used by this class.
	 */
	private static final short TAG_DESCRIPTION = 2;
	private static final short TAG_MAPPER_INSTANCE_NUMBER = 3;
	private static final short TAG_N2_ADDRESS = 4;
	private static final short TAG_CONTROLLER_TYPE = 5;
	private static final short TAG_MAC_ADDRESS = 6;
	private static final short TAG_INSTANCE_ADDRESS = 7;
	private static final short TAG_LON_NEURON_ID = 8;
	private static final short TAG_LON_DSN_1 = 10;
	private static final short TAG_LON_DSN_2 = 11;
	/**
	 * This tag brackets a list rather than a single value: an opening and a closing tag with this
	 * number enclose the equipment strings.
	 */
	private static final short TAG_ASSOCIATED_EQUIPMENT = 12;
	private static final short TAG_TEMPLATE_REF = 13;
	private static final short TAG_TEMPLATE_USERNAME = 14;
	private static final short TAG_DHCP_ENABLED = 15;
	private static final short TAG_IP_ADDRESS = 16;
	private static final short TAG_IP_MASK = 17;
	private static final short TAG_IP_ROUTER = 18;
	private static final short TAG_CONTROLLER_NUMBER = 19;

	/**
	 * reference, userName, category, classId and classVersion are written unconditionally. Every
	 * other field is optional, and null means the field is absent from the stream.
	 */
	private final String reference;
	private final String userName;
	private final String description;
	private final long category;
	private final String mapperInstanceNumber;
	private final String macAddress;
	private final String instanceAddress;
	/**
	 * Boxed types here and in dhcpEnabled let null mark the field as not present, unlike the
	 * primitive category and classId, which are always encoded.
	 */
	private final Integer controllerNumber;
	private final Boolean dhcpEnabled;
	private final String ipAddress;
	private final String ipMask;
	private final String ipRouter;
	private final String n2Address;
	private final String controllerType;

	private final String neuronId;
	private final String dsn1;
	private final String dsn2;
	/**
	 * Stored as given, not copied, and getAssociatedEquipment returns this same list. A caller
	 * that changes it changes this object's equality and hash.
	 */
	private final List<String> associatedEquipment;

	private final String templateRef;
	private final String templateUsername;

	private final long classId;
	private final String classVersion;

	/**
	 * Assigns every field with no validation. The parameter order differs from both the field
	 * order and the encoding order: associatedEquipment comes before classId and classVersion, and
	 * templateRef and templateUsername come last. Positional arguments must therefore be matched
	 * by name.
	 */
	public RapidArchiveMmsController(
			final String reference,
			final String userName,
			final String description,
			final long category,
			final String mapperInstanceNumber,
			final String macAddress,
			final String instanceAddress,
			final Integer controllerNumber,
			final Boolean dhcpEnabled,
			final String ipAddress,
			final String ipMask,
			final String ipRouter,
			final String n2Address,
			final String controllerType,
			final String neuronId,
			final String dsn1,
			final String dsn2,
			final List<String> associatedEquipment,
			final long classId,
			final String classVersion,
			final String templateRef,
			final String templateUsername) {
		this.reference = reference;
		this.userName = userName;
		this.description = description;
		this.category = category;
		this.mapperInstanceNumber = mapperInstanceNumber;
		this.macAddress = macAddress;
		this.instanceAddress = instanceAddress;
		this.controllerNumber = controllerNumber;
		this.dhcpEnabled = dhcpEnabled;
		this.ipAddress = ipAddress;
		this.ipMask = ipMask;
		this.ipRouter = ipRouter;
		this.n2Address = n2Address;
		this.controllerType = controllerType;
		this.neuronId = neuronId;
		this.dsn1 = dsn1;
		this.dsn2 = dsn2;
		this.associatedEquipment = associatedEquipment;
		this.classId = classId;
		this.classVersion = classVersion;
		this.templateRef = templateRef;
		this.templateUsername = templateUsername;
	}

	public String getReference() {
		return reference;
	}

	public String getUserName() {
		return userName;
	}

	public String getDescription() {
		return description;
	}

	public long getCategory() {
		return category;
	}

	public String getMapperInstanceNumber() {
		return mapperInstanceNumber;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getInstanceAddress() {
		return instanceAddress;
	}

	public Integer getControllerNumber() {
		return controllerNumber;
	}

	public Boolean getDhcpEnabled() {
		return dhcpEnabled;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getIpMask() {
		return ipMask;
	}

	public String getIpRouter() {
		return ipRouter;
	}

	public String getN2Address() {
		return n2Address;
	}

	public String getControllerType() {
		return controllerType;
	}

	public String getNeuronId() {
		return neuronId;
	}

	public String getDsn1() {
		return dsn1;
	}

	public String getDsn2() {
		return dsn2;
	}

	public List<String> getAssociatedEquipment() {
		return associatedEquipment;
	}

	public long getClassId() {
		return classId;
	}

	public String getClassVersion() {
		return classVersion;
	}

	public String getTemplateRef() {
		return templateRef;
	}

	public String getTemplateUsername() {
		return templateUsername;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((associatedEquipment == null) ? 0 : associatedEquipment.hashCode());
		// A long is folded to an int by XOR of its high and low halves. For example, category
		// 0x100000001 gives 0x100000001 ^ 0x1 = 0x100000000, which casts to int 0.
		result = prime * result + (int) (category ^ (category >>> 32));
		result = prime * result + (int) (classId ^ (classId >>> 32));
		result = prime * result + ((classVersion == null) ? 0 : classVersion.hashCode());
		result = prime * result + ((controllerNumber == null) ? 0 : controllerNumber.hashCode());
		result = prime * result + ((controllerType == null) ? 0 : controllerType.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((dhcpEnabled == null) ? 0 : dhcpEnabled.hashCode());
		result = prime * result + ((dsn1 == null) ? 0 : dsn1.hashCode());
		result = prime * result + ((dsn2 == null) ? 0 : dsn2.hashCode());
		result = prime * result + ((instanceAddress == null) ? 0 : instanceAddress.hashCode());
		result = prime * result + ((ipAddress == null) ? 0 : ipAddress.hashCode());
		result = prime * result + ((ipMask == null) ? 0 : ipMask.hashCode());
		result = prime * result + ((ipRouter == null) ? 0 : ipRouter.hashCode());
		result = prime * result + ((macAddress == null) ? 0 : macAddress.hashCode());
		result = prime * result + ((mapperInstanceNumber == null) ? 0 : mapperInstanceNumber.hashCode());
		result = prime * result + ((n2Address == null) ? 0 : n2Address.hashCode());
		result = prime * result + ((neuronId == null) ? 0 : neuronId.hashCode());
		result = prime * result + ((reference == null) ? 0 : reference.hashCode());
		result = prime * result + ((templateRef == null) ? 0 : templateRef.hashCode());
		result = prime * result + ((templateUsername == null) ? 0 : templateUsername.hashCode());
		result = prime * result + ((userName == null) ? 0 : userName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RapidArchiveMmsController other = (RapidArchiveMmsController) obj;
		// The list is compared with List.equals, so element order matters and a null list differs
		// from an empty one.
		if (associatedEquipment == null) {
			if (other.associatedEquipment != null)
				return false;
		} else if (!associatedEquipment.equals(other.associatedEquipment))
			return false;
		if (category != other.category)
			return false;
		if (classId != other.classId)
			return false;
		if (classVersion == null) {
			if (other.classVersion != null)
				return false;
		} else if (!classVersion.equals(other.classVersion))
			return false;
		if (controllerNumber == null) {
			if (other.controllerNumber != null)
				return false;
		} else if (!controllerNumber.equals(other.controllerNumber))
			return false;
		if (controllerType == null) {
			if (other.controllerType != null)
				return false;
		} else if (!controllerType.equals(other.controllerType))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (dhcpEnabled == null) {
			if (other.dhcpEnabled != null)
				return false;
		} else if (!dhcpEnabled.equals(other.dhcpEnabled))
			return false;
		if (dsn1 == null) {
			if (other.dsn1 != null)
				return false;
		} else if (!dsn1.equals(other.dsn1))
			return false;
		if (dsn2 == null) {
			if (other.dsn2 != null)
				return false;
		} else if (!dsn2.equals(other.dsn2))
			return false;
		if (instanceAddress == null) {
			if (other.instanceAddress != null)
				return false;
		} else if (!instanceAddress.equals(other.instanceAddress))
			return false;
		if (ipAddress == null) {
			if (other.ipAddress != null)
				return false;
		} else if (!ipAddress.equals(other.ipAddress))
			return false;
		if (ipMask == null) {
			if (other.ipMask != null)
				return false;
		} else if (!ipMask.equals(other.ipMask))
			return false;
		if (ipRouter == null) {
			if (other.ipRouter != null)
				return false;
		} else if (!ipRouter.equals(other.ipRouter))
			return false;
		if (macAddress == null) {
			if (other.macAddress != null)
				return false;
		} else if (!macAddress.equals(other.macAddress))
			return false;
		if (mapperInstanceNumber == null) {
			if (other.mapperInstanceNumber != null)
				return false;
		} else if (!mapperInstanceNumber.equals(other.mapperInstanceNumber))
			return false;
		if (n2Address == null) {
			if (other.n2Address != null)
				return false;
		} else if (!n2Address.equals(other.n2Address))
			return false;
		if (neuronId == null) {
			if (other.neuronId != null)
				return false;
		} else if (!neuronId.equals(other.neuronId))
			return false;
		if (reference == null) {
			if (other.reference != null)
				return false;
		} else if (!reference.equals(other.reference))
			return false;
		if (templateRef == null) {
			if (other.templateRef != null)
				return false;
		} else if (!templateRef.equals(other.templateRef))
			return false;
		if (templateUsername == null) {
			if (other.templateUsername != null)
				return false;
		} else if (!templateUsername.equals(other.templateUsername))
			return false;
		if (userName == null) {
			if (other.userName != null)
				return false;
		} else if (!userName.equals(other.userName))
			return false;
		return true;
	}

	/**
	 * Reads one controller from the reader's current position through the shared stateless
	 * Encoder.
	 */
	public static RapidArchiveMmsController decode(BACnetReader reader) throws BACnetException {
		return Encoder.INSTANCE.decode(reader);
	}

	public void encode(BACnetWriter writer) {
		Encoder.INSTANCE.encode(this, writer);
	}

	/**
	 * The codec has no fields, so the single INSTANCE can be shared. It is used here and by
	 * RapidArchiveMmsIntegration to decode and encode its controller lists.
	 */
	public static class Encoder extends BACnetEncoder<RapidArchiveMmsController> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		public RapidArchiveMmsController decodeInternal(BACnetReader reader) throws BACnetException {
			final String reference = reader.readStringAP();
			final String userName = reader.readStringAP();
			String description = null;
			// When tag 2 is not next, description stays null and reading goes straight to
			// category. This is the pattern for every optional field below: the peek result alone
			// decides whether the value is read.
			if (reader.peekForTagCS(TAG_DESCRIPTION)) {
				description = reader.readStringCS(TAG_DESCRIPTION);
			}
			final long category = reader.readEnumAP();
			String mapperInstanceNumber = null;
			if (reader.peekForTagCS(TAG_MAPPER_INSTANCE_NUMBER)) {
				mapperInstanceNumber = reader.readStringCS(TAG_MAPPER_INSTANCE_NUMBER);
			}
			String n2Address = null;
			if (reader.peekForTagCS(TAG_N2_ADDRESS)) {
				n2Address = reader.readStringCS(TAG_N2_ADDRESS);
			}
			String controllerType = null;
			if (reader.peekForTagCS(TAG_CONTROLLER_TYPE)) {
				controllerType = reader.readStringCS(TAG_CONTROLLER_TYPE);
			}
			String macAddress = null;
			if (reader.peekForTagCS(TAG_MAC_ADDRESS)) {
				macAddress = reader.readStringCS(TAG_MAC_ADDRESS);
			}
			String instanceAddress = null;
			if (reader.peekForTagCS(TAG_INSTANCE_ADDRESS)) {
				instanceAddress = reader.readStringCS(TAG_INSTANCE_ADDRESS);
			}
			String neuronId = null;
			if (reader.peekForTagCS(TAG_LON_NEURON_ID)) {
				neuronId = reader.readStringCS(TAG_LON_NEURON_ID);
			}
			String dsn1 = null;
			if (reader.peekForTagCS(TAG_LON_DSN_1)) {
				dsn1 = reader.readStringCS(TAG_LON_DSN_1);
			}
			String dsn2 = null;
			if (reader.peekForTagCS(TAG_LON_DSN_2)) {
				dsn2 = reader.readStringCS(TAG_LON_DSN_2);
			}
			String templateRef = null;
			if (reader.peekForTagCS(TAG_TEMPLATE_REF)) {
				templateRef = reader.readStringCS(TAG_TEMPLATE_REF);
			}
			String templateUsername = null;
			if (reader.peekForTagCS(TAG_TEMPLATE_USERNAME)) {
				templateUsername = reader.readStringCS(TAG_TEMPLATE_USERNAME);
			}
			Boolean dhcpEnabled = null;
			if (reader.peekForTagCS(TAG_DHCP_ENABLED)) {
				// This is the only optional flag. It is read as a boolean rather than a string, so
				// its writer call must stay writeBooleanCS.
				dhcpEnabled = reader.readBooleanCS(TAG_DHCP_ENABLED);
			}
			String ipAddress = null;
			if (reader.peekForTagCS(TAG_IP_ADDRESS)) {
				ipAddress = reader.readStringCS(TAG_IP_ADDRESS);
			}
			String ipMask = null;
			if (reader.peekForTagCS(TAG_IP_MASK)) {
				ipMask = reader.readStringCS(TAG_IP_MASK);
			}
			String ipRouter = null;
			if (reader.peekForTagCS(TAG_IP_ROUTER)) {
				ipRouter = reader.readStringCS(TAG_IP_ROUTER);
			}
			Integer controllerNumber = null;
			if (reader.peekForTagCS(TAG_CONTROLLER_NUMBER)) {
				// The controller number is read as a signed value. Its absence leaves the boxed
				// field null rather than 0.
				controllerNumber = reader.readSignedCS(TAG_CONTROLLER_NUMBER);
			}
			// The mandatory class fields resume here, after all optional scalars, because
			// encodeInternal writes them after controllerNumber.
			final Long classId = reader.readEnumAP();
			final String classVersion = reader.readStringAP();

			List<String> associatedEquipment = null;
			// The equipment list is optional, and without an opening tag 12 the field stays null.
			// With one, strings are read until the closing tag 12 is next, and then that closing
			// tag is consumed. An opening tag followed directly by the closing tag yields an empty
			// list.
			if (reader.peekForOpenCS(TAG_ASSOCIATED_EQUIPMENT)) {
				reader.readOpenCS(TAG_ASSOCIATED_EQUIPMENT);
				associatedEquipment = new ArrayList<>();
				while (!reader.peekForCloseCS(TAG_ASSOCIATED_EQUIPMENT)) {
					associatedEquipment.add(reader.readStringAP());
				}
				reader.readCloseCS(TAG_ASSOCIATED_EQUIPMENT);
			}

			// Arguments follow the constructor's parameter order, not the order the fields were
			// read in.
			return new RapidArchiveMmsController(reference, userName, description, category,
					mapperInstanceNumber, macAddress, instanceAddress, controllerNumber, dhcpEnabled, ipAddress, ipMask,
					ipRouter, n2Address, controllerType, neuronId, dsn1, dsn2, associatedEquipment, classId,
					classVersion, templateRef, templateUsername);
		}

		@Override
		public void encodeInternal(RapidArchiveMmsController obj, BACnetWriter writer) {
			// reference and userName have no null check here, unlike the optional fields that
			// follow.
			writer.writeStringAP(obj.getReference());
			writer.writeStringAP(obj.getUserName());
			if (obj.getDescription() != null) {
				writer.writeStringCS(TAG_DESCRIPTION, obj.getDescription());
			}
			// category sits between description and the remaining optional tags, matching the read
			// of category in decodeInternal.
			writer.writeEnumAP(obj.getCategory());
			if (obj.getMapperInstanceNumber() != null) {
				writer.writeStringCS(TAG_MAPPER_INSTANCE_NUMBER, obj.getMapperInstanceNumber());
			}
			if (obj.getN2Address() != null) {
				writer.writeStringCS(TAG_N2_ADDRESS, obj.getN2Address());
			}
			if (obj.getControllerType() != null) {
				writer.writeStringCS(TAG_CONTROLLER_TYPE, obj.getControllerType());
			}
			if (obj.getMacAddress() != null) {
				writer.writeStringCS(TAG_MAC_ADDRESS, obj.getMacAddress());
			}
			if (obj.getInstanceAddress() != null) {
				writer.writeStringCS(TAG_INSTANCE_ADDRESS, obj.getInstanceAddress());
			}
			if (obj.getNeuronId() != null) {
				writer.writeStringCS(TAG_LON_NEURON_ID, obj.getNeuronId());
			}
			if (obj.getDsn1() != null) {
				writer.writeStringCS(TAG_LON_DSN_1, obj.getDsn1());
			}
			if (obj.getDsn2() != null) {
				writer.writeStringCS(TAG_LON_DSN_2, obj.getDsn2());
			}
			if (obj.getTemplateRef() != null) {
				writer.writeStringCS(TAG_TEMPLATE_REF, obj.getTemplateRef());
			}
			if (obj.getTemplateUsername() != null) {
				writer.writeStringCS(TAG_TEMPLATE_USERNAME, obj.getTemplateUsername());
			}
			if (obj.getDhcpEnabled() != null) {
				writer.writeBooleanCS(TAG_DHCP_ENABLED, obj.getDhcpEnabled());
			}
			if (obj.getIpAddress() != null) {
				writer.writeStringCS(TAG_IP_ADDRESS, obj.getIpAddress());
			}
			if (obj.getIpMask() != null) {
				writer.writeStringCS(TAG_IP_MASK, obj.getIpMask());
			}
			if (obj.getIpRouter() != null) {
				writer.writeStringCS(TAG_IP_ROUTER, obj.getIpRouter());
			}
			if (obj.getControllerNumber() != null) {
				writer.writeSignedCS(TAG_CONTROLLER_NUMBER, obj.getControllerNumber());
			}
			// The class fields are written after every optional scalar, where decodeInternal
			// expects them.
			writer.writeEnumAP(obj.getClassId());
			writer.writeStringAP(obj.getClassVersion());

			// A null or empty list writes no brackets at all, so both decode back as null. For
			// example, encoding an empty ArrayList yields associatedEquipment null after decode,
			// and the decoded object does not equal the original.
			if ((obj.getAssociatedEquipment() != null) && (!obj.getAssociatedEquipment().isEmpty())) {
				writer.writeOpenCS(TAG_ASSOCIATED_EQUIPMENT);
				// Each entry is written with writeStringAP between the brackets, matching the
				// readStringAP loop in decodeInternal.
				for (String equipment: obj.getAssociatedEquipment()) {
					writer.writeStringAP(equipment);
				}
				writer.writeCloseCS(TAG_ASSOCIATED_EQUIPMENT);
			}
		}
	}
}
