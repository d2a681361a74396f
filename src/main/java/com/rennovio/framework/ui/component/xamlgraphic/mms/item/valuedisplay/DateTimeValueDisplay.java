/*
 * Value display for a date or time value held as a Calendar, reporting display tag 2. The factory
 * methods convert domain Data through DataTypeFactory into a Calendar for either a date or a time,
 * and the nested Encoder hands that Calendar to BACnetDateTimeEncoder in both directions.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.DateDataType;
import com.rennovio.domain.type.TimeDataType;
import com.rennovio.framework.ui.component.xamlgraphic.mms.BACnetDateTimeEncoder;

import java.util.Calendar;

public class DateTimeValueDisplay extends ValueDisplay {
    public DateTimeValueDisplay(boolean reliable, String text, Calendar date) {
        super(reliable, text);
        this.date = date;
    }

    /**
     * Note that a data value of type DateTime is not supported.
     * @param data the Data to convert
     * @return a DateTimeValueDisplay of type date
     */
    public static DateTimeValueDisplay fromDate(boolean reliable, String text, Data data) {
        // The cast throws ClassCastException if the data does not map to a DateDataType, so only
        // date data may be passed here.
        DateDataType dateData = (DateDataType)DataTypeFactory.getDataType(data);
        // Calendar.getInstance uses the default time zone and locale, and setTime then replaces
        // its instant with the one from the date.
        Calendar date = Calendar.getInstance();
        date.setTime(dateData.getDate());
        return new DateTimeValueDisplay(reliable, text, date);
    }

    public static DateTimeValueDisplay fromTime(boolean reliable, String text, Data data) {
        // Same conversion for time data; the resulting Calendar also holds whatever date part the
        // Date returned by getTime carries.
        TimeDataType timeData = (TimeDataType)DataTypeFactory.getDataType(data);
        Calendar date = Calendar.getInstance();
        date.setTime(timeData.getTime());
        return new DateTimeValueDisplay(reliable, text, date);
    }

    public Calendar getDate() {
        return date;
    }

    private final Calendar date;

    @Override
    public short getTag() {
        return 2;
    }

    @Override
    public void encodeInternal(BACnetWriter encoder) {
        ENCODER.encode(this, encoder);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new DateTimeValueDisplay(isReliable(), getText(), getDate());
    }

    public static class Encoder extends AbstractValueDisplayEncoder<DateTimeValueDisplay> {
        @Override
        protected DateTimeValueDisplay decode(BACnetReader decoder, boolean reliable, String text) throws BACnetException {
            // Both directions use BACnetDateTimeEncoder, so date and time displays share one wire
            // format.
            Calendar date = BACnetDateTimeEncoder.INSTANCE.decode(decoder);
            return new DateTimeValueDisplay(reliable, text, date);
        }
        @Override
        protected void encode(DateTimeValueDisplay value, BACnetWriter encoder) {
            BACnetDateTimeEncoder.INSTANCE.encode(value.getDate(), encoder);
        }

        public static final Encoder INSTANCE = new Encoder();
    }
    public static final Encoder ENCODER = new Encoder();
}
