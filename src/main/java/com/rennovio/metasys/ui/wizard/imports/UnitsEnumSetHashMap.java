/*
 * Fixed lookup from unit label spellings to integer codes, filled by the constructor with one put
 * per spelling. Every key passes through toLowerCase() before it is stored, so a caller must
 * lowercase its label first: get("deg F") returns null while get("deg f") returns 64. Several
 * spellings share one code. Spellings that differ only in case collapse into a single key, and the
 * later put wins there, so the order of the lines matters. Any label not listed gives null, and
 * because the class is a plain HashMap, callers can still add or replace entries.
 */
package com.rennovio.metasys.ui.wizard.imports;

import java.util.HashMap;

public class UnitsEnumSetHashMap extends HashMap<String, Integer> {
	/**
	 * new String(...) only builds an equal copy of each literal, and HashMap compares keys with
	 * equals and hashCode, so any string with the same characters still matches. toLowerCase()
	 * with no argument follows the default locale, so callers should lowercase their lookup keys
	 * the same way.
	 */
	public UnitsEnumSetHashMap() {
		put(new String("").toLowerCase(), new Integer(95));
		put(new String("%").toLowerCase(), new Integer(98));
		// Spaces and punctuation are part of each key. "% cmd" is stored, but "%cmd" is a
		// different key and is absent.
		put(new String("% cmd").toLowerCase(), new Integer(302));
		// This spelling and "%close" below both store 265, and "% open" and "%open" both store
		// 264. So the map cannot be inverted one-to-one from code back to label.
		put(new String("% clos").toLowerCase(), new Integer(265));
		put(new String("% obsf").toLowerCase(), new Integer(143));
		put(new String("% obsm").toLowerCase(), new Integer(144));
		put(new String("% open").toLowerCase(), new Integer(264));
		put(new String("%close").toLowerCase(), new Integer(265));
		put(new String("%open").toLowerCase(), new Integer(264));
		// "%RH" and "% RH" are kept as separate keys that both give 29, so labels with or without
		// the space resolve alike.
		put(new String("%RH").toLowerCase(), new Integer(29));
		put(new String("% RH").toLowerCase(), new Integer(29));
		put(new String("A").toLowerCase(), new Integer(3));
		put(new String("Acre").toLowerCase(), new Integer(274));
		put(new String("Atmosp").toLowerCase(), new Integer(275));
		put(new String("Bar").toLowerCase(), new Integer(55));
		put(new String("Btu").toLowerCase(), new Integer(20));
		// Stored as "btu/l1". The capitals in these literals exist only in the source; every key
		// ends up lowercase.
		put(new String("Btu/L1").toLowerCase(), new Integer(24));
		put(new String("Btu/L2").toLowerCase(), new Integer(117));
		put(new String("Btuh").toLowerCase(), new Integer(50));
		put(new String("bytes").toLowerCase(), new Integer(256));
		put(new String("cfm").toLowerCase(), new Integer(84));
		put(new String("cfm/pe").toLowerCase(), new Integer(260));
		put(new String("cm").toLowerCase(), new Integer(118));
		put(new String("cm HG").toLowerCase(), new Integer(60));
		put(new String("cm wc").toLowerCase(), new Integer(57));
		put(new String("counts").toLowerCase(), new Integer(258));
		put(new String("cph").toLowerCase(), new Integer(25));
		put(new String("cpm").toLowerCase(), new Integer(26));
		put(new String("cu ft").toLowerCase(), new Integer(79));
		put(new String("cu fts").toLowerCase(), new Integer(142));
		put(new String("cu in").toLowerCase(), new Integer(276));
		put(new String("cumet").toLowerCase(), new Integer(80));
		put(new String("cumeth").toLowerCase(), new Integer(135));
		put(new String("cumets").toLowerCase(), new Integer(85));
		put(new String("Custom").toLowerCase(), new Integer(272));
		put(new String("days").toLowerCase(), new Integer(70));
		put(new String("db").toLowerCase(), new Integer(277));
		// A spaced label ("deg C") and an unspaced one ("degC/h") are distinct keys, so a caller's
		// spacing must match the stored form exactly.
		put(new String("deg an").toLowerCase(), new Integer(90));
		put(new String("deg C").toLowerCase(), new Integer(62));
		put(new String("degC/h").toLowerCase(), new Integer(91));
		put(new String("degC/m").toLowerCase(), new Integer(92));
		put(new String("deg F").toLowerCase(), new Integer(64));
		put(new String("degF/h").toLowerCase(), new Integer(93));
		put(new String("degF/m").toLowerCase(), new Integer(94));
		put(new String("deg ph").toLowerCase(), new Integer(14));
		put(new String("Deg/S").toLowerCase(), new Integer(278));
		put(new String("degDaC").toLowerCase(), new Integer(65));
		put(new String("degDaF").toLowerCase(), new Integer(66));
		put(new String("delDeF").toLowerCase(), new Integer(120));
		put(new String("delDeK").toLowerCase(), new Integer(121));
		put(new String("Entrie").toLowerCase(), new Integer(270));
		put(new String("flowCM").toLowerCase(), new Integer(266));
		put(new String("flowCC").toLowerCase(), new Integer(267));
		put(new String("flowCL").toLowerCase(), new Integer(268));
		put(new String("FNU").toLowerCase(), new Integer(281));
		put(new String("ft").toLowerCase(), new Integer(33));
		put(new String("ft can").toLowerCase(), new Integer(38));
		put(new String("ft wc").toLowerCase(), new Integer(279));
		put(new String("ft/min").toLowerCase(), new Integer(77));
		put(new String("ft/s").toLowerCase(), new Integer(76));
		put(new String("ft-lb").toLowerCase(), new Integer(280));
		put(new String("FTU").toLowerCase(), new Integer(282));
		put(new String("g").toLowerCase(), new Integer(284));
		put(new String("Gal").toLowerCase(), new Integer(83));
		put(new String("gpm").toLowerCase(), new Integer(89));
		put(new String("gram w").toLowerCase(), new Integer(28));
		put(new String("gsm").toLowerCase(), new Integer(283));
		put(new String("hours").toLowerCase(), new Integer(71));
		put(new String("hp").toLowerCase(), new Integer(51));
		// "Hr:Mn" is stored as "hr:mn" and gives 305, the largest code in the map.
		put(new String("Hr:Mn").toLowerCase(), new Integer(305));
		put(new String("hPa").toLowerCase(), new Integer(133));
		put(new String("hundre").toLowerCase(), new Integer(269));
		put(new String("Hz").toLowerCase(), new Integer(27));
		// At seven characters, "imp Gal" is the longest key; every other key has at most six. A
		// longer label such as "minutes" therefore finds nothing, even though "minute" gives 72.
		put(new String("imp Gal").toLowerCase(), new Integer(81));
		put(new String("imp gp").toLowerCase(), new Integer(86));
		put(new String("in").toLowerCase(), new Integer(32));
		put(new String("in HG").toLowerCase(), new Integer(61));
		put(new String("in. Pa").toLowerCase(), new Integer(303));
		// "in wc", "in. wg" and "in wg" are three spellings that all store 58.
		put(new String("in wc").toLowerCase(), new Integer(58));
		put(new String("in. wg").toLowerCase(), new Integer(58));
		put(new String("in wg").toLowerCase(), new Integer(58));
		put(new String("J").toLowerCase(), new Integer(16));
		put(new String("J/K").toLowerCase(), new Integer(127));
		put(new String("J/kg").toLowerCase(), new Integer(23));
		put(new String("J/kg K").toLowerCase(), new Integer(128));
		put(new String("K").toLowerCase(), new Integer(63));
		put(new String("K Fact").toLowerCase(), new Integer(271));
		put(new String("kBtu").toLowerCase(), new Integer(285));
		put(new String("KCl/Kg").toLowerCase(), new Integer(304));
		put(new String("kg").toLowerCase(), new Integer(39));
		put(new String("kg/cu").toLowerCase(), new Integer(288));
		put(new String("kg/h").toLowerCase(), new Integer(44));
		put(new String("kg/min").toLowerCase(), new Integer(43));
		put(new String("kg/s").toLowerCase(), new Integer(42));
		put(new String("kgpm").toLowerCase(), new Integer(286));
		put(new String("kHz").toLowerCase(), new Integer(129));
		put(new String("kJ").toLowerCase(), new Integer(17));
		put(new String("kJ/kg").toLowerCase(), new Integer(125));
		put(new String("kl").toLowerCase(), new Integer(289));
		put(new String("klb").toLowerCase(), new Integer(287));
		put(new String("km").toLowerCase(), new Integer(290));
		put(new String("km/h").toLowerCase(), new Integer(75));
		put(new String("kohm").toLowerCase(), new Integer(122));
		put(new String("kPa").toLowerCase(), new Integer(54));
		put(new String("kV").toLowerCase(), new Integer(6));
		put(new String("kVA").toLowerCase(), new Integer(9));
		put(new String("kVAR").toLowerCase(), new Integer(12));
		put(new String("kW").toLowerCase(), new Integer(48));
		put(new String("kW/min").toLowerCase(), new Integer(263));
		put(new String("kWh").toLowerCase(), new Integer(19));
		put(new String("kWhsqf").toLowerCase(), new Integer(138));
		put(new String("kWhsqm").toLowerCase(), new Integer(137));
		// The single letter "L" is stored as "l": get("L") returns null and get("l") returns 82.
		put(new String("L").toLowerCase(), new Integer(82));
		put(new String("L/h").toLowerCase(), new Integer(136));
		put(new String("L/min").toLowerCase(), new Integer(88));
		put(new String("L/pers").toLowerCase(), new Integer(261));
		put(new String("L/s").toLowerCase(), new Integer(87));
		put(new String("lbm").toLowerCase(), new Integer(40));
		put(new String("lbm/h").toLowerCase(), new Integer(46));
		put(new String("lbm/mi").toLowerCase(), new Integer(45));
		put(new String("lbs ma").toLowerCase(), new Integer(119));
		put(new String("lm").toLowerCase(), new Integer(36));
		put(new String("lx").toLowerCase(), new Integer(37));
		put(new String("m").toLowerCase(), new Integer(31));
		// "m/s" and "m/sec" both give 74.
		put(new String("m/s").toLowerCase(), new Integer(74));
		put(new String("m/sec").toLowerCase(), new Integer(74));
		put(new String("mA").toLowerCase(), new Integer(2));
		put(new String("mbar").toLowerCase(), new Integer(134));
		put(new String("MBtu").toLowerCase(), new Integer(291));
		put(new String("megaby").toLowerCase(), new Integer(301));
		// After lowercasing, "Mg" and the next line's "mg" are the same key. The first put stores
		// 292 and the next replaces it, so the map holds 295 and 292 cannot be reached through
		// this key.
		put(new String("Mg").toLowerCase(), new Integer(292));
		put(new String("mg").toLowerCase(), new Integer(295));
		put(new String("MHz").toLowerCase(), new Integer(130));
		put(new String("Miles").toLowerCase(), new Integer(294));
		put(new String("min/de").toLowerCase(), new Integer(262));
		// "min", "mins" and "minute" all give 72.
		put(new String("min").toLowerCase(), new Integer(72));
		put(new String("mins").toLowerCase(), new Integer(72));
		put(new String("minute").toLowerCase(), new Integer(72));
		put(new String("MJ").toLowerCase(), new Integer(126));
		put(new String("MJ/sqF").toLowerCase(), new Integer(140));
		put(new String("MJ/sqM").toLowerCase(), new Integer(139));
		put(new String("mL").toLowerCase(), new Integer(300));
		put(new String("mL/s").toLowerCase(), new Integer(296));
		put(new String("mm").toLowerCase(), new Integer(30));
		put(new String("mm HG").toLowerCase(), new Integer(59));
		put(new String("mm wc").toLowerCase(), new Integer(297));
		put(new String("Mohm").toLowerCase(), new Integer(123));
		put(new String("months").toLowerCase(), new Integer(68));
		put(new String("mph").toLowerCase(), new Integer(78));
		put(new String("ms").toLowerCase(), new Integer(257));
		// "MV" and "mV" both become "mv", so the map keeps 124 from the later line.
		put(new String("MV").toLowerCase(), new Integer(7));
		put(new String("mV").toLowerCase(), new Integer(124));
		put(new String("MVA").toLowerCase(), new Integer(10));
		put(new String("MVAR").toLowerCase(), new Integer(13));
		// "MW" and "mW" likewise both become "mw", ending with 132 from the later line.
		put(new String("MW").toLowerCase(), new Integer(49));
		put(new String("mW").toLowerCase(), new Integer(132));
		put(new String("NTU").toLowerCase(), new Integer(298));
		put(new String("ohm").toLowerCase(), new Integer(4));
		put(new String("PA").toLowerCase(), new Integer(53));
		put(new String("people").toLowerCase(), new Integer(259));
		put(new String("per ho").toLowerCase(), new Integer(131));
		put(new String("per mi").toLowerCase(), new Integer(100));
		put(new String("per se").toLowerCase(), new Integer(101));
		put(new String("%/sec").toLowerCase(), new Integer(99));
		put(new String("PF").toLowerCase(), new Integer(15));
		put(new String("pH").toLowerCase(), new Integer(299));
		put(new String("ppb").toLowerCase(), new Integer(97));
		put(new String("ppm").toLowerCase(), new Integer(96));
		put(new String("psi").toLowerCase(), new Integer(56));
		put(new String("psi/de").toLowerCase(), new Integer(102));
		put(new String("Rad/S").toLowerCase(), new Integer(273));
		put(new String("radian").toLowerCase(), new Integer(103));
		put(new String("rpm").toLowerCase(), new Integer(104));
		put(new String("second").toLowerCase(), new Integer(73));
		put(new String("sq cm").toLowerCase(), new Integer(116));
		put(new String("sq ft").toLowerCase(), new Integer(1));
		put(new String("sq in").toLowerCase(), new Integer(115));
		// "sq met" gives 0, which is a real code here. A missing label is signalled only by a null
		// result, never by 0.
		put(new String("sq met").toLowerCase(), new Integer(0));
		put(new String("thrm").toLowerCase(), new Integer(21));
		put(new String("ton hr").toLowerCase(), new Integer(22));
		put(new String("tons").toLowerCase(), new Integer(41));
		put(new String("tons r").toLowerCase(), new Integer(52));
		put(new String("um").toLowerCase(), new Integer(293));
		put(new String("V").toLowerCase(), new Integer(5));
		put(new String("VA").toLowerCase(), new Integer(8));
		put(new String("VAR").toLowerCase(), new Integer(11));
		put(new String("W").toLowerCase(), new Integer(47));
		put(new String("W/sq f").toLowerCase(), new Integer(34));
		put(new String("W/sq m").toLowerCase(), new Integer(35));
		put(new String("W/sq k").toLowerCase(), new Integer(141));
		put(new String("weeks").toLowerCase(), new Integer(69));
		put(new String("Wh").toLowerCase(), new Integer(18));
		// get returns a boxed Integer. Unboxing the null result for a missing label straight into
		// an int throws NullPointerException, so check for null first.
		put(new String("years").toLowerCase(), new Integer(67));
	}
}
