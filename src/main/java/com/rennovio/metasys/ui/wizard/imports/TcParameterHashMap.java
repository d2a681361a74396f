/*
 * Fixed lookup from parameter abbreviations to N2Point descriptors, built by one constructor that
 * puts every entry. Each value is a separately constructed N2Point holding its own DataTypeEnum.
 * Lookups are case-sensitive and return null for names not listed. Because the class is a plain
 * HashMap, callers can still add or replace entries after construction.
 */
package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.metasys.ui.wizard.imports.n2import.DataTypeEnum;
import com.rennovio.metasys.ui.wizard.imports.n2import.N2Point;

import java.util.HashMap;

public class TcParameterHashMap extends HashMap<String, N2Point> {
	public TcParameterHashMap() {
		// WAC and SAC pass the same first and third N2Point arguments (1 and 147) and differ only
		// in the second (9 and 10). Every DataTypeEnum in this map gets null as its third
		// argument.
		put(new String("WAC"), new N2Point(1, 9, 147, new DataTypeEnum(507, 95, null)));
		put(new String("SAC"), new N2Point(1, 10, 147, new DataTypeEnum(507, 95, null)));
		// The third N2Point argument follows the first across groups: 1 gives 147, 2 gives 148, 3
		// gives 149 and 4 gives 150. Group 7 uses 151 and 152, and group 9 reuses 149.
		put(new String("REVL"), new N2Point(2, 9, 148, new DataTypeEnum(801, 166, null)));
		put(new String("L1A"), new N2Point(2, 10, 148, new DataTypeEnum(801, 86, null)));
		put(new String("ALM"), new N2Point(2, 11, 148, new DataTypeEnum(801, 95, null)));
		put(new String("AFM"), new N2Point(2, 12, 148, new DataTypeEnum(801, 83, null)));
		put(new String("FOV"), new N2Point(2, 13, 148, new DataTypeEnum(801, 87, null)));
		put(new String("L3A"), new N2Point(2, 14, 148, new DataTypeEnum(801, 83, null)));
		// All ten entries from WSP1 to AC06 pass the same DataTypeEnum arguments (507, 64). Their
		// second N2Point argument runs without gaps from 7 to 18.
		put(new String("WSP1"), new N2Point(3, 7, 149, new DataTypeEnum(507, 64, null)));
		put(new String("WSP2"), new N2Point(3, 8, 149, new DataTypeEnum(507, 64, null)));
		put(new String("WSP3"), new N2Point(3, 9, 149, new DataTypeEnum(507, 64, null)));
		put(new String("WSP4"), new N2Point(3, 10, 149, new DataTypeEnum(507, 64, null)));
		put(new String("WSP5"), new N2Point(3, 11, 149, new DataTypeEnum(507, 64, null)));
		put(new String("WSP6"), new N2Point(3, 12, 149, new DataTypeEnum(507, 64, null)));
		put(new String("XAI1"), new N2Point(3, 13, 149, new DataTypeEnum(507, 64, null)));
		put(new String("XAI2"), new N2Point(3, 14, 149, new DataTypeEnum(507, 64, null)));
		put(new String("XAI3"), new N2Point(3, 15, 149, new DataTypeEnum(507, 64, null)));
		put(new String("XAI4"), new N2Point(3, 16, 149, new DataTypeEnum(507, 64, null)));
		put(new String("AC05"), new N2Point(3, 17, 149, new DataTypeEnum(507, 64, null)));
		put(new String("AC06"), new N2Point(3, 18, 149, new DataTypeEnum(507, 64, null)));
		put(new String("SOFF"), new N2Point(4, 8, 150, new DataTypeEnum(801, 94, null)));
		put(new String("STUP"), new N2Point(4, 9, 150, new DataTypeEnum(801, 94, null)));
		put(new String("DAY"), new N2Point(4, 10, 150, new DataTypeEnum(801, 66, null)));
		put(new String("SUPC"), new N2Point(4, 11, 150, new DataTypeEnum(801, 94, null)));
		put(new String("MAN"), new N2Point(4, 12, 150, new DataTypeEnum(801, 94, null)));
		put(new String("REVC"), new N2Point(4, 13, 150, new DataTypeEnum(801, 3, null)));
		// MODS and MODC are the only entries whose DataTypeEnum gets 802 as its first argument.
		// Every other entry uses 507 or 801.
		put(new String("MODS"), new N2Point(7, 1, 151, new DataTypeEnum(802, 104, null)));
		put(new String("MODC"), new N2Point(7, 2, 152, new DataTypeEnum(802, 104, null)));
		// In group 9 the second N2Point argument steps by 7: 1, 8, 15, 22, 29 and 36.
		put(new String("PM1K1"), new N2Point(9, 1, 149, new DataTypeEnum(507, 64, null)));
		put(new String("PM2K1"), new N2Point(9, 8, 149, new DataTypeEnum(507, 64, null)));
		put(new String("PM3K1"), new N2Point(9, 15, 149, new DataTypeEnum(507, 64, null)));
		put(new String("PM4K1"), new N2Point(9, 22, 149, new DataTypeEnum(507, 64, null)));
		put(new String("PM5K1"), new N2Point(9, 29, 149, new DataTypeEnum(507, 64, null)));
		put(new String("PM6K1"), new N2Point(9, 36, 149, new DataTypeEnum(507, 64, null)));
	}
}
