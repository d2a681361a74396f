/*
 * Formats a number with one of two DecimalFormat instances picked per value: a scientific pattern
 * when the value's decimal exponent falls outside the range low to high, otherwise a plain grouped
 * pattern. The constructors fix that range and the fraction digits of the plain format, and
 * parsing always goes through the scientific format.
 */
package com.rennovio.framework.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class ScientificNotationFormat extends NumberFormat {
    
    private static final long serialVersionUID = 6140262366902449149L;
    public static final String DEFAULT_SCIENTIFIC_PATTERN = "0.0####E0";
    public static final String DEFAULT_NORMAL_PATTERN = "###,###,###,###,###,###,##0.0#####";
    protected int high;
    protected int low;
    protected int significantFigures;
    protected NumberFormat sDecFormat, nDecFormat;

    public ScientificNotationFormat(int high, int low) {
        this(high, low, new DecimalFormatSymbols(Locale.getDefault()));
    }
    
    public ScientificNotationFormat(int high, int low, int significantFigures) {
        this(high, low, significantFigures, new DecimalFormatSymbols(Locale.getDefault()));
    }
    
    
    public ScientificNotationFormat(int high, int low, DecimalFormatSymbols symbols) {
        this.high = Math.abs(high);
        // Signs of the arguments are ignored: (3, 2) and (-3, -2) both give high 3 and low -2.
        this.low = -Math.abs(low);
        this.sDecFormat = new DecimalFormat(DEFAULT_SCIENTIFIC_PATTERN, symbols);
        this.nDecFormat = new DecimalFormat(DEFAULT_NORMAL_PATTERN, symbols);
        // Allows one fraction digit past the lower bound; with low -2 up to 3 fraction digits are
        // shown.
        this.nDecFormat.setMaximumFractionDigits(-this.low + 1);
        nDecFormat.setMaximumIntegerDigits(Integer.MAX_VALUE);
    }


    public ScientificNotationFormat(int high, int low, int significantFigures, DecimalFormatSymbols symbols) {
        this.high = Math.abs(high);
        this.low = -Math.abs(low);
        int tempSignificantFigures = significantFigures;
        // A negative count is treated as 0. The count fixes both the minimum and maximum fraction
        // digits, so with 2 the value 5 prints as 5.00.
        if (tempSignificantFigures < 0) {
            tempSignificantFigures = 0;
        }
        this.sDecFormat = new DecimalFormat(DEFAULT_SCIENTIFIC_PATTERN, symbols);
        this.nDecFormat = new DecimalFormat(DEFAULT_NORMAL_PATTERN, symbols);
        this.nDecFormat.setMaximumFractionDigits(tempSignificantFigures);
        this.nDecFormat.setMinimumFractionDigits(tempSignificantFigures);
        nDecFormat.setMaximumIntegerDigits(Integer.MAX_VALUE);
    }

    @Override
    public void setGroupingUsed(boolean newValue) {
        // Applied to both formats, since either may be chosen for a given value.
        sDecFormat.setGroupingUsed(newValue);
        nDecFormat.setGroupingUsed(newValue);
    }

    @Override
    public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
        toAppendTo.append(getNumberFormater(number).format(number));
        return toAppendTo;
    }
 
    NumberFormat getNumberFormater(double number) {
        NumberFormat retVal = null;
        int numberLevel = 0;
        // the number is zero, therefore the power is zero
        if (number != 0.0) {
            // Casting truncates toward zero: 12345 gives log10 about 4.09 and level 4, and 0.005
            // gives about -2.30 and level -2. With high 3 and low -2 the first prints in
            // scientific form and the second in plain form. NaN casts to 0 and infinity to
            // Integer.MAX_VALUE.
            numberLevel = (int) Math.log10(Math.abs(number));
        }

        // the number is outside of the range so print it in scientific notation
        if ((numberLevel < low) || (numberLevel > high)) {
            retVal = sDecFormat;
        } else {
            // the number is inside the range so print it according to the 
            // normal pattern
            retVal = nDecFormat;
        }
        return retVal;
    }

    public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
        // The long is widened to double only to choose the format; the chosen format then formats
        // the long itself.
        toAppendTo.append(getNumberFormater(number).format(number));
        return toAppendTo;
    }

    public Number parse(String source, ParsePosition parsePosition) {
         // Every input is parsed with the scientific format, whichever format produced the text.
         return sDecFormat.parse(source ,parsePosition);
    }
}
