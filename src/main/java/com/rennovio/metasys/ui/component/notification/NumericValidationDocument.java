/*
 * Restricts a Swing text field to numeric text of one kind, chosen by a type code given to the
 * constructor. Each insertion is tried on a copy of the current text, and the matching validator
 * decides whether the real document takes it. Several validators also accept unfinished input such
 * as "-" or a trailing exponent, so the user can type a value one character at a time. Every
 * change that does land calls the parent listener's updateValidation. Deletions are never
 * validated, and the forcing flag lets the owner replace text without notifying the parent on
 * removal.
 */
package com.rennovio.metasys.ui.component.notification;

import com.rennovio.metasys.ui.wizard.ChildListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericValidationDocument
    extends PlainDocument {

  /**
   * Type codes 0 to 12; insertString switches on the one held in type to pick a validator, and
   * some validators check type again to choose between the plain and "ANY_" variants.
   */
  public static final int OID_TYPE = 0;
  public static final int UDP_PORT_TYPE = 1;
  public static final int NET_NUM_TYPE = 2;
  public static final int PROCESS_ID_TYPE = 3;
  public static final int ANY_FLOAT_TYPE = 4;
  public static final int NUMBER_OF_STATES = 5;
  public static final int ALL_FLOATVALUES_TYPE = 6;
  public static final int N2_ADDRESS_TYPE = 7;
  public static final int SIGNED_INT = 8;
  public static final int UNSIGNED_INT_TYPE = 9;
  public static final int DOUBLE_TYPE = 10;
  public static final int ANY_DOUBLE_TYPE = 11;
  public static final int ANY_SIGNED_INT_TYPE = 12;

  private ChildListener parent = null;
  private int type = OID_TYPE;
  /**
   * Inclusive bounds used only by the NUMBER_OF_STATES checks; they stay 0 and 65535 unless
   * setMinValue or setMaxValue is called.
   */
  private int minimumValue = 0;
  private int maximumValue = 65535;
  public static final long Min_SignedInt = -2147483648L;

  public static final long Max_SignedInt = 2147483647L;

  public static final long Min_UnsignedInt = 0L;

  /**
   * 2^32 - 1, the largest value of a 32-bit unsigned integer.
   */
  public static final long Max_UnsignedInt = 4294967295L;

  public static final float MAX_FLOAT = 3.4028235E+38F;
  public static final float MIN_FLOAT = -3.4028235E+38F;
  public static final double MAX_DOUBLE = 1.7976931348623157E308d;
  public static final double MIN_DOUBLE = -1.7976931348623157E308d;

/**
 * When true, remove skips the parent notification so the owner can swap in a value
 * programmatically.
 */
private boolean forcingNewValue = false;


  /**
   * parent must be non-null, because every accepted insert and every unforced removal calls
   * parent.updateValidation().
   */
  public NumericValidationDocument(ChildListener parent, int type) {
    super();
    this.parent = parent;
    this.type = type;

  }

  public void setForcingNewValue(boolean value) {
    forcingNewValue = value;
  }

  /**
   * Validates the whole text as it would read after the insert, not just the inserted fragment, so
   * pasted text and typed characters are judged the same way.
   */
  @Override
  public void insertString(int offset, String str, AttributeSet attr)
      throws BadLocationException {

    // record current content

    StringBuffer b = new StringBuffer(getText(0, getLength()));
    // add suggested change
    b.insert(offset, str);

    // A type code not listed below leaves this true, so any text is accepted.
    boolean acceptable = true;

    switch (type) {
      case OID_TYPE:
        acceptable = isValidOidValue(b.toString());
        break;

      case PROCESS_ID_TYPE:
        acceptable = isValidProcessIdValue(b.toString());
        break;

      case UDP_PORT_TYPE:
        acceptable = isValidUdpPortValue(b.toString());
        break;

      case NET_NUM_TYPE:
        acceptable = isValidNetNumValue(b.toString());
        break;

      case ANY_FLOAT_TYPE:
        acceptable = isValidFloatValue(b.toString());
        break;

      case NUMBER_OF_STATES:
        // With min 10 and max 100, typing "5" fails the range check but passes the prefix check,
        // and "50" then passes the range check.
        acceptable = isValidNumberOfStatesValue(b.toString())
            || isNumberOfStatesPrefix(b.toString());
        break;

      case ALL_FLOATVALUES_TYPE:
        acceptable = isValidFloatValue(b.toString());
        break;

      case N2_ADDRESS_TYPE:
        acceptable = isValidN2AddressValue(b.toString());
        break;

      case SIGNED_INT:
        acceptable = isValidSignedIntValue(b.toString());
        break;
      case UNSIGNED_INT_TYPE:
        acceptable = isValidUnsignedLongValue(b.toString());
        break;

      case DOUBLE_TYPE:
        acceptable = isValidDoubleValue(b.toString());
        break;

      case ANY_DOUBLE_TYPE:
        acceptable = isValidDoubleValue(b.toString());
        break;

      case ANY_SIGNED_INT_TYPE:
        acceptable = isValidSignedIntValue(b.toString());
        break;

      default:
        break;

    }

    // Rejected input leaves the document unchanged and the parent is not notified.
    if (acceptable) {
      super.insertString(offset, str, attr);

      parent.updateValidation();
    }
  }

  @Override
  public void remove(int offs, int len)
      throws BadLocationException {

    // Removes the text without notifying the parent.
    if (this.forcingNewValue) {
      super.remove(offs, len);
      return;
    }

    StringBuffer b = new StringBuffer(getText(0, getLength()));
    // apply suggested deletion
    b.delete(offs, offs + len);

    // Deletions are applied without validation, so the field can be cleared to empty even though
    // every validator rejects empty text.
    super.remove(offs, len);
    parent.updateValidation();
  }

  // check if this is valid N2 Address string
  public boolean isValidN2AddressValue(String field) {
    if (field == null || field.length() == 0) {
      return false;
    }

    try {

      // Integer.decode accepts decimal, hex with "0x", "0X" or "#", and octal with a leading zero;
      // so "0x10" gives 16 and is accepted, while "08" is not valid octal and is rejected.
      int val = Integer.decode(field).intValue();

      if (val < 1) {
        return false;
      }
      if (val > 254) {
        return false;
      }

      return true;

    }
    catch (Exception e) {
      return false;
    }

  }

  // check if this is valid float string; partial input is accepted
  public boolean isValidFloatValue(String field) {
    if (field == null || field.length() == 0) {
      return false;
    }

    // Partial forms are accepted without parsing, e.g. "1.5e" while the exponent is still being
    // typed.
    if (field.equals("-") || field.equals(".") || field.endsWith("e")
        || field.endsWith("E") || field.endsWith("e-") || field.endsWith("E-")
        || field.equals("-.")) {
      return true;
    }

    try {

      // parseFloat returns Infinity for text too large for a float, such as "1e39", and the
      // Float.MAX_VALUE check then rejects it.
      float val = Float.parseFloat(field);

      // ANY_FLOAT_TYPE allows only non-negative parsed values; other types only check against
      // MIN_FLOAT, which rejects the -Infinity from values like "-1e39".
      if (type == ANY_FLOAT_TYPE) {
        if (val < 0) {
          return false;
        }

      }
      else {
        if (val < MIN_FLOAT) {
          return false;
        }
      }

        if (val > Float.MAX_VALUE) {
            return false;
        }

        return true;

    }
    catch (Exception e) {
      return false;
    }

  }

  // check if this is valid double string; partial input is accepted
  public boolean isValidDoubleValue(String field) {
    if (field == null || field.length() == 0) {
      return false;
    }

    if (field.equals("-") || field.equals(".") || field.endsWith("e")
        || field.endsWith("E") || field.endsWith("e-") || field.endsWith("E-")
        || field.equals("-.")) {
      return true;
    }

    try {

      double val = Double.parseDouble(field);

      // For ANY_DOUBLE_TYPE only the sign is checked, and the method returns before the MIN_DOUBLE
      // and MAX_DOUBLE checks.
      if (type == ANY_DOUBLE_TYPE) {

        if (val < 0) {
          return false;
        }
        return true;
      }

      // These bounds reject the infinities that parseDouble returns on overflow, e.g. "1e309".
      if (val < MIN_DOUBLE) {
        return false;
      }
      if (val > MAX_DOUBLE) {
        return false;
      }

      return true;

    }
    catch (Exception e) {
      return false;
    }

  }

  // check if this is valid SignedInt Value
  public boolean isValidSignedIntValue(String field) {
    // A decimal point can never appear in an integer, so "." and "-." are rejected, while "-" is
    // kept as the start of a negative number.
    if (field == null || field.length() == 0 || field.equals("-.")
        || field.equals(".")) {
      return false;
    }
    if (field.equals("-") || field.endsWith("e") || field.endsWith("E")
        || field.endsWith("e-") || field.endsWith("E-")) {
      return true;
    }

    try {

      // parseLong rejects fractions and anything outside the long range; the checks below narrow
      // it to -2147483648..2147483647, so "2147483648" is refused.
      long val = Long.parseLong(field);

      // ANY_SIGNED_INT_TYPE accepts only non-negative values up to the long limit, with no 32-bit
      // cap.
      if (type == ANY_SIGNED_INT_TYPE) {
        if (val < 0) {
          return false;
        }

        return true;

      }

      if (val < Min_SignedInt) {
        return false;
      }
      if (val > Max_SignedInt) {
        return false;
      }

      return true;

    }
    catch (Exception e) {
      return false;
    }

  }

  // check if this is valid Unsigned Integer value
  public boolean isValidUnsignedLongValue(String field) {
    // A minus sign cannot start an unsigned value, so "-" and negative exponent forms are refused
    // here.
    if (field == null || field.length() == 0 || field.equals("-.")
        || field.equals(".") || field.equals("-") || field.endsWith("E-")
        || field.endsWith("e-")) {
      return false;
    }

    if (field.endsWith("e") || field.endsWith("E")) {
      return true;
    }

    try {

      long val = Long.parseLong(field);

      if (type == UNSIGNED_INT_TYPE) {
        if (val < Min_UnsignedInt) {
          return false;
        }

      }
      else {
        if (val < Min_UnsignedInt) {
          return false;
        }
      }

      // The cap of 4294967295 means "4294967296" is rejected.
      if (val > Max_UnsignedInt) {
        return false;
      }

      return true;

    }
    catch (Exception e) {
      return false;
    }

  }

  // check if this is valid OID value
  public boolean isValidOidValue(String field) {
    if (field == null || field.length() == 0) {
      return false;
    }

    try {

      // Long.decode accepts the same decimal, hex and octal forms as Integer.decode; the result is
      // held as a float and checked against 0..4294967295.
      float val = Long.decode(field).floatValue();

      if (val < 0) {
        return false;
      }
      if (val > 4294967295d) {
        return false;
      }

      return true;

    }
    catch (Exception e) {
      return false;
    }

  }

  // check if this is valid process id value
  public boolean isValidProcessIdValue(String field) {
    if (field == null || field.length() == 0) {
      return false;
    }

    try {

      float val = Long.decode(field).floatValue();

      if (val < 0) {
        return false;
      }
      if (val > 4294967295d) {
        return false;
      }

      return true;

    }
    catch (Exception e) {
      return false;
    }

  }

  /**
   * Accepts 0..65535 in any form Integer.decode reads.
   */
  public boolean isValidUdpPortValue(String field) {
    if (field == null || field.length() == 0) {
      return false;
    }

    try {

      int portVal = Integer.decode(field).intValue();

      if (portVal < 0) {
        return false;
      }
      if (portVal > 65535) {
        return false;
      }

      return true;
    }
    catch (Exception e) {
      return false;
    }

  }

  public boolean isValidNetNumValue(String field) {
    if (field == null || field.length() == 0) {
      return false;
    }

    try {

      int portVal = Integer.decode(field).intValue();

      if (portVal < 0) {
        return false;
      }
      if (portVal > 65535) {
        return false;
      }

      return true;
    }
    catch (Exception e) {
      return false;
    }

  }

  /**
   * Both ends are inclusive; with the defaults, 0 and 65535 both pass.
   */
  public boolean isValidNumberOfStatesValue(String field) {
    if (field == null || field.length() == 0) {
      return false;
    }

    try {

      int portVal = Integer.decode(field).intValue();

      if (portVal < minimumValue) {
        return false;
      }
      if (portVal > maximumValue) {
        return false;
      }

      return true;
    }
    catch (Exception e) {
      return false;
    }

  }

  // A value below the minimum is allowed while typing, so more digits can still raise it into range.
  private boolean isNumberOfStatesPrefix(String field) {
    try {
      int val = Integer.decode(field).intValue();
      // Only positive values below the minimum count as prefixes, so "0" is refused when the
      // minimum is above zero.
      return val > 0 && val < minimumValue && val <= maximumValue;
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * Later inserts use the new bound; text already in the document is not checked again.
   */
  public void setMinValue(int value) {
    this.minimumValue = value;
  }

  public void setMaxValue(int value) {
    this.maximumValue = value;
  }

}
