/*
 * Defines 64-bit flags for action queue operations and static helpers that combine and test them.
 * Bits 0 to 7 form the command-ID byte, bit 8 marks Invalid, bits 9 to 17 name the action, and the
 * qualifiers saying what the action applies to are assigned downward from bit 62. Masks are built
 * with Or and tested with Any, All and Only, and the two mapping classes store and return them.
 */
package com.rennovio.metasys.ui.component.actionq;

public enum ActionQOperation {
	Unused0(Bits.B0.getValue()),
	Unused1(Bits.B1.getValue()),
	Unused2(Bits.B2.getValue()),
	Unused3(Bits.B3.getValue()),
	Unused4(Bits.B4.getValue()),
	Unused5(Bits.B5.getValue()),
	Unused6(Bits.B6.getValue()),
	Unused7(Bits.B7.getValue()),
	/**
	 * Value 255, the whole low byte; a nonzero AND with it marks a value as a command ID rather
	 * than an operation mask.
	 */
	CommandBits(Bits.B0.getValue() | Bits.B1.getValue() | Bits.B2.getValue() | Bits.B3.getValue() | Bits.B4.getValue() | Bits.B5.getValue() | Bits.B6.getValue() | Bits.B7.getValue()),
	Invalid(Bits.B8.getValue()),
	Upload(Bits.B9.getValue()),
	Download(Bits.B10.getValue()),
	Synchronize(Bits.B11.getValue()),
	Upgrade(Bits.B12.getValue()),
	Recover(Bits.B13.getValue()),
	Discover(Bits.B14.getValue()),
	BackupArchive(Bits.B15.getValue()),
	RestoreArchive(Bits.B16.getValue()),
	Switchover(Bits.B17.getValue()),
	Reserved18(Bits.B18.getValue()),
	Reserved19(Bits.B19.getValue()),
	Reserved20(Bits.B20.getValue()),
	Reserved21(Bits.B21.getValue()),
	Reserved22(Bits.B22.getValue()),
	Reserved23(Bits.B23.getValue()),
	Reserved24(Bits.B24.getValue()),
	Reserved25(Bits.B25.getValue()),
	Reserved26(Bits.B26.getValue()),
	Reserved27(Bits.B27.getValue()),
	Reserved28(Bits.B28.getValue()),
	Reserved29(Bits.B29.getValue()),
	Reserved30(Bits.B30.getValue()),
	Reserved31(Bits.B31.getValue()),
	Reserved32(Bits.B32.getValue()),
	Reserved33(Bits.B33.getValue()),
	Reserved34(Bits.B34.getValue()),
	Reserved35(Bits.B35.getValue()),
	Reserved36(Bits.B36.getValue()),
	Reserved37(Bits.B37.getValue()),
	Reserved38(Bits.B38.getValue()),
	Reserved39(Bits.B39.getValue()),
	Reserved40(Bits.B40.getValue()),
	Reserved41(Bits.B41.getValue()),
	/**
	 * Qualifiers count down from the top: Objects is bit 62 and each next one is one bit lower,
	 * down to SncEnableLogic at bit 42, leaving bits 18 to 41 reserved between actions and
	 * qualifiers.
	 */
	Objects(Bits.B62.getValue()),
	Security(Bits.B61.getValue()),
	Code(Bits.B60.getValue()),
	SkipUserInterfaceResources(Bits.B59.getValue()),
	SupervisoryDevices(Bits.B58.getValue()),
	Archive(Bits.B57.getValue()),
	SpacesAndEquipmentObjectsOnly(Bits.B56.getValue()),
	BetweenRelease(Bits.B55.getValue()),
	WithinRelease(Bits.B54.getValue()),
	FieldControllerCaf(Bits.B53.getValue()),
	FieldControllerCode(Bits.B52.getValue()),
	FieldControllerBootCode(Bits.B51.getValue()),
	FieldControllerRadioCode(Bits.B50.getValue()),
	LocalAdsAndSctSpeedUp(Bits.B49.getValue()),
	UpgradeSecurity(Bits.B48.getValue()),
	HTTPSCertificates(Bits.B47.getValue()),
	ParentNAE(Bits.B46.getValue()),
	RouteSamples(Bits.B45.getValue()),
	ChangeAdminPassword(Bits.B44.getValue()),
	BftManualActivation(Bits.B43.getValue()),
	SncEnableLogic(Bits.B42.getValue()),
	/**
	 * Bit 63 is the sign bit, so any mask including it is negative as a long.
	 */
	Reserved63(Bits.B63.getValue());
	
	enum Bits {
		B0(1),
		B1(2),
		B2(4),
		B3(8),
		B4(16),
		B5(32),
		B6(64),
		B7(128),
		B8(256),
		B9(512),
		B10(1024),
		B11(2048),
		B12(4096),
		B13(8192),
		B14(16384),
		B15(32768),
		B16(65536),
		B17(131072),
		B18(262144),
		B19(524288),
		B20(1048576),
		B21(2097152),
		B22(4194304),
		B23(8388608),
		B24(16777216),
		B25(33554432),
		B26(67108864),
		B27(134217728),
		B28(268435456),
		B29(536870912),
		B30(1073741824),
		/**
		 * From here on the values need the L suffix because 2^31 exceeds the int range.
		 */
		B31(2147483648L),
		B32(4294967296L),
		B33(8589934592L),
		B34(17179869184L),
		B35(34359738368L),
		B36(68719476736L),
		B37(137438953472L),
		B38(274877906944L),
		B39(549755813888L),
		B40(1099511627776L),
		B41(2199023255552L),
		B42(4398046511104L),
		B43(8796093022208L),
		B44(17592186044416L),
		B45(35184372088832L),
		B46(70368744177664L),
		B47(140737488355328L),
		B48(281474976710656L),
		B49(562949953421312L),
		B50(1125899906842624L),
		B51(2251799813685248L),
		B52(4503599627370496L),
		B53(9007199254740992L),
		B54(18014398509481984L),
		B55(36028797018963968L),
		B56(72057594037927936L),
		B57(144115188075855872L),
		B58(288230376151711744L),
		B59(576460752303423488L),
		B60(1152921504606846976L),
		B61(2305843009213693952L),
		B62(4611686018427387904L),
		/**
		 * 2^63 does not fit in a positive long, so the sign bit is given as Long.MIN_VALUE.
		 */
		B63(Long.MIN_VALUE);
		
		private final long value;
		
		public long getValue() {
			return value;
		}
		
		Bits(long x) {
			value = x;
		}
	}
	
	private final long value;

	public long getValue() {
		return value;
	}
	
	ActionQOperation(long x) {
		value = x;
	}
	
	/**
	 * True as soon as one operand shares a bit with mask; with no operands it returns false.
	 */
	public static boolean Any(long mask, ActionQOperation... operands) {
		for (ActionQOperation operand : operands) {
			if ((mask & operand.getValue()) != 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * False as soon as one operand shares no bit with mask, and true for no operands. An operand
	 * with several bits, such as CommandBits, passes if any one of its bits is set.
	 */
	public static boolean All(long mask, ActionQOperation... operands) {
		for (ActionQOperation operand : operands) {
			if ((mask & operand.getValue()) == 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Uses the first operand's own bits as the mask, so All(CommandBits, Unused0) is true.
	 */
	public static boolean All(ActionQOperation operand, ActionQOperation... operands) {
		return All(operand.getValue(), operands);
	}
	
	/**
	 * Exact match: extra bits fail, so Only(Or(Upload, Objects), Upload, Objects) is true, but the
	 * same call on Or(Upload, Objects, Security) is false. With no operands, only a mask of 0
	 * matches.
	 */
	public static boolean Only(long mask, ActionQOperation... operands) {
		long value = 0l;
		for (ActionQOperation operand : operands) {
			value |= operand.getValue();
		}
		return mask == value;
	}
	
	public static boolean Only(ActionQOperation operand, ActionQOperation... operands) {
		return Only(operand.getValue(), operands);
	}
	
	/**
	 * Repeated operands add nothing and no operands give 0; Or(Upload, Objects) is 512 + 2^62 =
	 * 4611686018427388416.
	 */
	public static long Or(ActionQOperation... operands) {
		long value = 0l;
		for (ActionQOperation operand : operands) {
			value |= operand.getValue();
		}
		return value;
	}
}
