/*
 * Decodes one tagged value from the shared BACnetReader into the inherited Data fields. An opening
 * context tag 0 may come first, wrapping property metadata (date or time display flags, an error
 * category, or numeric unit and precision). An element-value block with context tag 1 always
 * follows, and the tag number inside it chooses which typed setter receives the value. decode
 * reads one payload from wherever the caller left the reader, so repeated calls on one reader read
 * consecutive payloads. Failures are logged and not rethrown, which leaves the fields set so far
 * and the reader wherever it stopped.
 */
package com.rennovio.metasys.ui.component.audit.auditMMS;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DateProp;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.DoublePointer;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Precision;
import com.rennovio.domain.core.ShortPointer;
import com.rennovio.domain.core.TimeProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Decode audit data payload from binary data
 *
 */
public class AuditDataPayload extends Data {

    /**
     * Outer context tags: 0 wraps metadata and 1 wraps the value. UNIQUE_PROP_TAG and
     * NUMERIC_PROP_TAG both use 0, but they are matched at different nesting depths, so they never
     * compete.
     */
    private static byte UNIQUE_PROP_TAG = 0;
    private static byte ELEMENT_VALUE_TAG = 1;
    /**
     * Tags inside the metadata wrapper; the first inner tag number selects which of these four
     * blocks is read.
     */
    private static final byte NUMERIC_PROP_TAG = 0;
    private static final byte DATE_PROP_TAG = 1;
    private static final byte TIME_PROP_TAG = 2;
    private static final byte ERROR_TAG = 3;
    /**
     * Tags inside the numeric block; both are optional, and a unit is looked for before a
     * precision.
     */
    private static byte UNIT_TAG = 1;
    private static byte PRECISION_TAG = 2;
    
    /**
     * Tag numbers inside the value block that pick the value type. A tag with no matching case
     * sets nothing and consumes nothing before the closing value tag is read.
     */
    final static byte DEFAULT = 0;
    final static byte BOOLEAN = 1;
    final static byte UNSIGNED_LONG = 2;
    final static byte LONG = 3;
    final static byte FLOAT = 4;
    final static byte DOUBLE = 5;
    final static byte STRING = 7;
    final static byte ENUM = 9;
    final static byte UNSIGNED_BYTE = 16;
    final static byte SHORT = 17;
    final static byte UNSIGNED_SHORT = 18;
    final static byte DATE = 10;
    final static byte TIME = 11;

   
    /**
     * Supplied by the caller and advanced in place by decode; it is never reset or rewound.
     */
    private BACnetReader reader = null;

    private static final Logger logger = LogManager.getLogger(AuditDataPayload.class);

    public AuditDataPayload (BACnetReader reader){
        this.reader = reader;
    }

    public void decode() {

        try {
            // Both peeks leave the reader in place, so the metadata block is read only when the
            // next item is an opening tag numbered 0.
            if (reader.peekForOpen() && (reader.peekForTagNumber() == UNIQUE_PROP_TAG)) {
                reader.readOpenCS(UNIQUE_PROP_TAG);
                // The UniqueProp is attached before its kind is known, so an inner tag matching no
                // case still leaves an empty UniqueProp set.
                setUniqueProp(new UniqueProp());

                short tag = reader.peekForTagNumber();
                switch (tag) {
                case DATE_PROP_TAG:
                    reader.readOpenCS(DATE_PROP_TAG);
                    DateProp date = new DateProp();
                    getUniqueProp().setDateProp(date);
                    // The eight flags are application-tagged booleans read in a fixed order, which
                    // must match the order the sender wrote them.
                    getUniqueProp().getDateProp().setDisplayYear(reader.readBooleanAP());
                    getUniqueProp().getDateProp().setDisplayMonth(reader.readBooleanAP());
                    getUniqueProp().getDateProp().setDisplayDayMonth(reader.readBooleanAP());
                    getUniqueProp().getDateProp().setDisplayDayWeek(reader.readBooleanAP());
                    getUniqueProp().getDateProp().setAllowNoYear(reader.readBooleanAP());
                    getUniqueProp().getDateProp().setAllowNoMonth(reader.readBooleanAP());
                    getUniqueProp().getDateProp().setAllowNoDayMonth(reader.readBooleanAP());
                    getUniqueProp().getDateProp().setAllowNoDayWeek(reader.readBooleanAP());
                    reader.readCloseCS(DATE_PROP_TAG);
                    break;
                case TIME_PROP_TAG:
                    reader.readOpenCS(TIME_PROP_TAG);
                    TimeProp time = new TimeProp();
                    getUniqueProp().setTimeProp(time);
                    getUniqueProp().getTimeProp().setDisplayHour(reader.readBooleanAP());
                    getUniqueProp().getTimeProp().setDisplayMinute(reader.readBooleanAP());
                    getUniqueProp().getTimeProp().setDisplaySecond(reader.readBooleanAP());
                    getUniqueProp().getTimeProp().setDisplayFractSecond(reader.readBooleanAP());
                    getUniqueProp().getTimeProp().setAllowNoHour(reader.readBooleanAP());
                    getUniqueProp().getTimeProp().setAllowNoMinute(reader.readBooleanAP());
                    getUniqueProp().getTimeProp().setAllowNoSecond(reader.readBooleanAP());
                    getUniqueProp().getTimeProp().setAllowNoFractSecond(reader.readBooleanAP());
                    reader.readCloseCS(TIME_PROP_TAG);
                    break;
                case ERROR_TAG:
                    reader.readOpenCS(ERROR_TAG);
                    // The category arrives as text. Null or empty text leaves it unset, text such
                    // as "12" becomes 12, and non-numeric text throws an exception that ends
                    // decode through the generic handler.
                    String errorCategory = reader.readStringAP();
                    if(errorCategory != null && !errorCategory.equals("")){
                    	getUniqueProp().setCategory(new Integer(errorCategory));
                    }
                    reader.readCloseCS(ERROR_TAG);
                    break;
                case NUMERIC_PROP_TAG:
                    reader.readOpenCS(NUMERIC_PROP_TAG);
                    NumericProp numeric = new NumericProp();
                    getUniqueProp().setNumericProp(numeric);
                    // Starting at 0 means an immediately closed block matches neither the unit tag
                    // (1) nor the precision tag (2).
                    short tmpTag = 0;
                    if (!reader.peekForClose()) {

                        tmpTag = reader.peekForTagNumber();
                        if (tmpTag == UNIT_TAG) {
                            Unit unit = new Unit();
                            // The enum is read as a number and stored as its decimal text, so an
                            // enum value of 62 becomes "62".
                            unit.setContent(String.valueOf(reader.readEnumCS(UNIT_TAG)));
                            getUniqueProp().getNumericProp().setUnit(unit);

                            // The tag is peeked again only while the block is still open. A block
                            // holding only a unit keeps tmpTag at 1, so the precision branch is
                            // skipped.
                            if (!reader.peekForClose()) {
                                tmpTag = reader.peekForTagNumber();
                            }
                        }
                        if (tmpTag == PRECISION_TAG) {
                            Precision precision = new Precision();
                            precision.setContent(String.valueOf(reader.readEnumCS(PRECISION_TAG)));
                            getUniqueProp().getNumericProp().setPrecision(precision);
                        }
                    }
                    reader.readCloseCS(NUMERIC_PROP_TAG);
                    break;

                }
                reader.readCloseCS(UNIQUE_PROP_TAG);
            }

            // The value block is opened whether or not metadata came first.
            reader.readOpenCS(ELEMENT_VALUE_TAG);

            // "<point-state>" EMPTY/NULL PAYLOAD
            if (reader.peekForClose()) {
                // An open tag followed directly by its close means no value, and this is recorded
                // explicitly.
                setNone("");
            }
            else {
                short valTag = reader.peekForTagNumber();
                switch (valTag) {

                case BOOLEAN:
                    setBooleanVal(new BooleanPointer(reader.readBooleanCS(valTag)));
                    break;

                case UNSIGNED_BYTE:
                    // The unsigned read is narrowed with an int cast for the byte and
                    // unsigned-short kinds.
                    setUnsignedByte(new IntegerPointer((int)reader.readUnsignedCS(valTag)));
                    break;

                case SHORT:
                    // The value read as unsigned is narrowed to short, so 65535 would be stored as
                    // -1.
                    setShortVal(new ShortPointer((short)reader.readUnsignedCS(valTag)));
                    break;
                    
                case UNSIGNED_SHORT:
                    setUnsignedShort(new IntegerPointer((int)reader.readUnsignedCS(valTag)));
                    break;

                case UNSIGNED_LONG:
                	setUnsignedLong(new LongPointer(reader.readUnsignedCS(valTag)));
                	break;
                
                case LONG:
                    setLongVal(new LongPointer((long) reader.readSignedCS(valTag)));
                    break;

                case FLOAT:
                    setFloatVal(new FloatPointer(reader.readRealCS(valTag)));
                    break;
                
                case DOUBLE:
                    setDoubleVal(new DoublePointer(reader.readDoubleCS(valTag)));
                    break; 

                case ENUM:
                    // An enum value has its own open and close tags around it, and Enum.decode
                    // reads only what lies between them.
                    reader.readOpenCS(valTag);
                    setEnum(com.rennovio.domain.core.Enum.decode(reader));
                    reader.readCloseCS(valTag);
                    break;

                case STRING:
                    DomainString ds = new DomainString();
                    ds.setString(reader.readStringCS(valTag));
                    setString(ds);
                    break;

                case DATE:
                    // Date and time values are kept as the raw strings read.
                    setDate(reader.readStringCS(valTag));
                    break;

                case TIME:
                    setTime(reader.readStringCS(valTag));

                    break;

                // no data
                case DEFAULT:
                    // The default kind carries an unsigned value that is read and discarded, which
                    // moves the reader up to the closing tag.
                    reader.readUnsignedCS(valTag);
                    break;
                }
            }

            // Consuming the closing tag lets the next payload or enclosing close tag be read from
            // the correct position.
            reader.readCloseCS(ELEMENT_VALUE_TAG);

        }
        catch (BACnetException be) {
            // Errors go to the log only, and the caller cannot tell a complete decode from a
            // partial one.
            logger.error("BACnetException in decode method. " + be.getMessage());
        }
        catch (Exception e) {
            logger.error("Exception in decode method. " + e.getMessage());
        }
    }
}
