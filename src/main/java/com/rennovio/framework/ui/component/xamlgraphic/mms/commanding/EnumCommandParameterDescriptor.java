/*
 * Describes the choices for an enumerated command parameter as a set number plus items built from
 * an enumeration dictionary. Its nested encoder writes the set and then the item list. The public
 * constructor copies the dictionary into a TreeMap so that items come out in ascending key order.
 * Decoding uses the private constructor and keeps the items in the order they were read.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.ui.component.xamlgraphic.mms.Taggable;
import com.rennovio.framework.ui.component.xamlgraphic.mms.TaggableEncoder;
import com.rennovio.framework.ui.component.xamlgraphic.mms.valuelist.EnumSetItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Describes an enumerated command parameter: its enumeration set and the items the user can
 * choose, in id order. On the wire: the set (unsigned), then the list of items.
 */
public class EnumCommandParameterDescriptor implements GetCommandsResponse.CommandInfo.CommandParameterDescriptor {

	public static final TaggableEncoder<EnumCommandParameterDescriptor> ENCODER = new Encoder();

	private final int set;

	private final List<EnumSetItem> items;

	public EnumCommandParameterDescriptor(int set, EnumDictionary dictionary) {
		this.set = set;
		this.items = new ArrayList<EnumSetItem>();
		// A null dictionary leaves the item list empty rather than failing.
		if (dictionary != null) {
			for (Map.Entry<Integer, String> entry : new TreeMap<Integer, String>(dictionary).entrySet()) {
				items.add(new EnumSetItem(entry.getKey().intValue(), entry.getValue()));
			}
		}
	}

	private EnumCommandParameterDescriptor(int set, List<EnumSetItem> items) {
		this.set = set;
		this.items = items;
	}

	public int getSet() {
		return set;
	}

	public List<EnumSetItem> getItems() {
		return items;
	}

	@Override
	public short getTag() {
		// Matches the key 0 under which GetCommandsResponse's encoder registers this descriptor's
		// encoder.
		return 0;
	}

	static class Encoder extends TaggableEncoder<EnumCommandParameterDescriptor> {
		@Override
		public void encode(Taggable obj, BACnetWriter writer) {
			encode((EnumCommandParameterDescriptor) obj, writer);
		}

		@Override
		protected EnumCommandParameterDescriptor decodeInternal(BACnetReader reader) throws BACnetException {
			int set = (int) reader.readUnsignedAP();
			// Items are read with EnumSetItem's encoder in the same order encodeInternal writes
			// them: the set first, then the list.
			BACnetEncodableList<EnumSetItem> items = BACnetEncodableList.decode(reader, EnumSetItem.Encoder.INSTANCE);
			return new EnumCommandParameterDescriptor(set, new ArrayList<EnumSetItem>(items));
		}

		@Override
		protected void encodeInternal(EnumCommandParameterDescriptor obj, BACnetWriter writer) {
			writer.writeUnsignedAP(obj.set);
			new BACnetEncodableList<EnumSetItem>(obj.items).encode(writer, EnumSetItem.Encoder.INSTANCE);
		}
	}
}
