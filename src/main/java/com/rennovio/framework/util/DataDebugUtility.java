/*
 * Produces readable debugging text from byte arrays and objects: a side-by-side hex comparison of
 * two arrays, a hex dump with a printable-character column, and a recursive listing of an object's
 * getter values. Both byte dumps use appendOffset to start each row with a right-aligned offset,
 * and padRight to widen a short row so the columns after it stay aligned. The getter dump passes
 * one list of visited objects through its recursion so that an object already in the list is not
 * expanded again.
 */
package com.rennovio.framework.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataDebugUtility {
	
	// Matches default Object.toString() output ("ClassName@hash") so the hash can be dropped
	protected static final Pattern OBJECT_REF_PATTERN =
		Pattern.compile("^(.*)\\@.*$");

	/**
	 * Right-aligns the decimal offset in six characters: offset 32 gives four spaces then "32". An
	 * offset with more than six digits is appended with no padding.
	 */
	protected static void appendOffset(
		StringBuilder hexDumpBuilder, int offset) {

		String offsetStr = String.valueOf(offset);

		for (int x = 0; x < 6 - offsetStr.length(); ++x) {
			hexDumpBuilder.append(" ");
		}

		hexDumpBuilder.append(offsetStr);
	}

	public static String diffDump(byte[] b1, byte[] b2) {
		StringBuilder diffDumpBuilder = new StringBuilder();
		StringBuilder b1sb = new StringBuilder();
		StringBuilder b2sb = new StringBuilder();
		StringBuilder b1csb = new StringBuilder();
		StringBuilder b2csb = new StringBuilder();

		int bn = 0;

		// max ends up as the longer length, so the loop covers every byte of both arrays.
		int max = b1.length;

		if (b1.length > b2.length) {
			max = b1.length;
		}
		else {
			max = b2.length;
		}

		while (bn < max) {
			boolean doB1 = false;
			boolean doB2 = false;
			char c1 = '?';
			char c2 = '?';

			if (bn < b1.length) {
				doB1 = true;
				// Masking with 0xff maps a signed byte to 0..255, so -1 prints as "ff".
				c1 = (char)(b1[bn] & 0xff);
			}

			if (bn < b2.length) {
				doB2 = true;
				c2 = (char)(b2[bn] & 0xff);
			}

			// Each row holds four bytes. At a multiple of four the finished row is flushed and a
			// new offset is started; bn > 0 skips the flush before the first row. Each hex entry
			// is four characters wide, so 16 fits a full row.
			if (bn % 4 == 0) {
				if (bn > 0) {
					padRight(b1sb, 16);
					padRight(b2sb, 16);
					padRight(b1csb, 4);

					diffDumpBuilder.append(b1sb);
					diffDumpBuilder.append(" ");
					diffDumpBuilder.append(b2sb);
					diffDumpBuilder.append("    ");
					diffDumpBuilder.append(b1csb);
					diffDumpBuilder.append(" ");
					diffDumpBuilder.append(b2csb);
					diffDumpBuilder.append("\n");
				}

				appendOffset(diffDumpBuilder, bn);

				diffDumpBuilder.append(" ");

				b1sb = new StringBuilder();
				b2sb = new StringBuilder();
				b1csb = new StringBuilder();
				b2csb = new StringBuilder();
			}

			// A position past the end of one array keeps '?' as its char, so it usually compares
			// unequal to the other array's byte and is marked with ">".
			if (c1 != c2) {
				b1sb.append(" >");
				b2sb.append(" >");
			}
			else {
				b1sb.append("  ");
				b2sb.append("  ");
			}

			if (doB1) {
				// Integer.toHexString gives one digit below 16, so the leading zero keeps every
				// entry two digits wide.
				if (c1 < 16) {
					b1sb.append("0");
				}

				b1sb.append(Integer.toHexString(c1));

				b1csb.append(Character.isISOControl(c1) ? '.' : c1);
			}
			else {
				b1sb.append("..");
				b1csb.append(".");
			}

			if (doB2) {
				if (c2 < 16) {
					b2sb.append("0");
				}

				b2sb.append(Integer.toHexString(c2));

				b2csb.append(Character.isISOControl(c2) ? '.' : c2);
			}
			else {
				b2sb.append("..");
				b2csb.append(".");
			}

			bn++;
		}

		// Flushes the last partial row. Two empty arrays write nothing and return "".
		if ((b1sb.length() > 0) || (b2sb.length() > 0)) {
			padRight(b1sb, 16);
			padRight(b2sb, 16);
			padRight(b1csb, 4);

			diffDumpBuilder.append(b1sb);
			diffDumpBuilder.append(" ");
			diffDumpBuilder.append(b2sb);
			diffDumpBuilder.append("    ");
			diffDumpBuilder.append(b1csb);
			diffDumpBuilder.append(" ");
			diffDumpBuilder.append(b2csb);
			diffDumpBuilder.append("\n");
		}

		return diffDumpBuilder.toString();
	}

	/**
	 * Lists each public no-argument method named get*, is* or *Value, indented two spaces per
	 * depth, with its result. Strings are quoted, Lists show their class name, and other values
	 * print via toString with any "Name@hash" suffix cut to "Name". Results not yet in seenObjects
	 * are added and dumped one level deeper. Objects of java.lang classes return "", so the Class
	 * returned by getClass is printed but not expanded.
	 */
	protected static String gettersDump(
		int depth, Object object, ArrayList<Object> seenObjects) {

		if (object == null) {
			return "";
		}

		if (object.getClass().getName().startsWith("java.lang")) {
			return "";
		}

		boolean error = false;

		StringBuilder dumpBuilder = new StringBuilder();

		for (Method method : object.getClass().getMethods()) {
			if ((method.getParameterTypes().length != 0) ||
				!Modifier.isPublic(method.getModifiers()) ||
				(method.getReturnType() == null)) {

				continue;
			}

			error = false;

			try {
				if (method.getName().startsWith("get") ||
					method.getName().startsWith("is") ||
					method.getName().endsWith("Value")) {

					for (int x = 0; x < depth; ++x) {
						dumpBuilder.append("  ");
					}

					dumpBuilder.append(method.getName());
					dumpBuilder.append(": ");

					Object value = null;

					// A failing getter writes its exception class name, and error skips the value
					// output for that method.
					try {
						value = method.invoke(object, (Object[])null);
					}
					catch (Exception e) {
						dumpBuilder.append("Exception: ");
						dumpBuilder.append(e.getClass().getName());
						dumpBuilder.append("\n");

						error = true;
					}

					if (!error) {
						if (value != null) {
							if (value instanceof String) {
								dumpBuilder.append("\"");
								dumpBuilder.append(value);
								dumpBuilder.append("\"\n");
							}
							else if (value instanceof List) {
								dumpBuilder.append(
									value.getClass().getName().toString());
								dumpBuilder.append("\n");
							}
							else {
								Matcher matcher = OBJECT_REF_PATTERN.matcher(
									value.toString());

								if (matcher.matches()) {
									dumpBuilder.append(matcher.group(1));
								}
								else {
									dumpBuilder.append(value);
								}

								dumpBuilder.append("\n");
							}

							if (!value.getClass().isPrimitive()) {
								if ((value != object) &&
									!seenObjects.contains(value)) {

									seenObjects.add(value);

									dumpBuilder.append(
										gettersDump(
											depth + 1, value, seenObjects));
								}
							}
							else if (value instanceof List) {
								if ((value != object) &&
									!seenObjects.contains(object)) {

									seenObjects.add(object);

									List<?> list = (List<?>)value;

									int listCnt = 0;

									for (Object listEntry : list) {
										for (int x = 0; x < (depth + 1);
												++x) {

											dumpBuilder.append("  ");
										}

										dumpBuilder.append("List Element ");
										dumpBuilder.append(listCnt);
										dumpBuilder.append("\n");

										dumpBuilder.append(
											gettersDump(
												depth + 2, listEntry,
												seenObjects));

										listCnt++;
									}
								}
							}
						}
						else {
							dumpBuilder.append("null\n");
						}
					}
				}
			}
			catch (IllegalArgumentException iae) {
			}
		}

		// A placeholder is returned in place of empty output.
		if (dumpBuilder.length() == 0) {
			dumpBuilder.append("    (No getters.)\n");
		}

		return dumpBuilder.toString();
	}

	public static String gettersDump(Object object) {
		return gettersDump(0, object, new ArrayList<Object>());
	}

	/**
	 * Writes sixteen bytes per row, with an extra space after the eighth byte in both the hex and
	 * character columns.
	 */
	public static String hexDump(byte[] data) {
		StringBuilder builder = new StringBuilder();

		StringBuilder hexDumpBuilder = new StringBuilder();
		StringBuilder stringDumpBuilder = new StringBuilder();

		int count = 0;

		for (byte chData : data) {
			char ch = (char)(chData & 0xff);

			// The first byte of a row flushes the previous row and writes the new offset. Other
			// bytes get one separator space, or two before the ninth byte.
			if ((count % 16) == 0) {
				if (count > 0) {
					builder.append(hexDumpBuilder).append("  ");
					builder.append(stringDumpBuilder).append("\n");
				}

				appendOffset(builder, count);

				builder.append("  ");

				hexDumpBuilder = new StringBuilder();
				stringDumpBuilder = new StringBuilder();
			}
			else if ((count % 8) == 0) {
				hexDumpBuilder.append("  ");
				stringDumpBuilder.append(" ");
			}
			else {
				hexDumpBuilder.append(" ");
			}

			if (ch < 16) {
				hexDumpBuilder.append("0");
			}

			// Control characters show as '.' so the character column keeps one cell per byte.
			stringDumpBuilder.append(Character.isISOControl(ch) ? '.' : ch);
			hexDumpBuilder.append(Integer.toHexString(ch));

			count++;
		}

		if (hexDumpBuilder.length() > 0) {
			// A full row is 32 hex digits plus 16 separator spaces, which is 48 characters.
			// Padding a short last row to 48 lines up its character column with the rows above.
			padRight(hexDumpBuilder, 48);

			builder.append(hexDumpBuilder).append("  ");
			builder.append(stringDumpBuilder).append("\n");
		}

		return builder.toString();
	}

	/**
	 * Appends spaces until the builder reaches len. A builder that is already longer is left
	 * unchanged.
	 */
	protected static void padRight(StringBuilder builder, int len) {
		while (builder.length() < len) {
			builder.append(" ");
		}
	}
}
