/*
 * Converts a Calendar to and from a BACnet date followed by a BACnet time. Encoding splits the
 * Calendar into date and time fields, adjusting year, month and day of week to BACnet numbering,
 * and writes the date before the time; decoding reads them in that same order and rebuilds a
 * Calendar. Hundredths of a second are written but not restored, so a decoded Calendar always has
 * zero milliseconds.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.BACnetWriter;

import java.util.Calendar;

public class BACnetDateTimeEncoder extends BACnetEncoder<Calendar> {

    public static final BACnetDateTimeEncoder INSTANCE = new BACnetDateTimeEncoder();
 
    private static BACnetDate getBACnetDate(Calendar calendar) {
        int bacnetYear = getBACnetYear(calendar);
        // Calendar months start at 0, so 1 is added to match BACnet months starting at 1.
        int bacnetMonth = calendar.get(Calendar.MONTH) + 1;
        int bacnetDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int bacnetDayOfWeek = getBACnetDayOfWeek(calendar);
        
        return new BACnetDate(bacnetYear, bacnetMonth, bacnetDayOfMonth, bacnetDayOfWeek);
    }
    
    private static int getBACnetDayOfWeek(Calendar calendar) {
        // Calendar numbers Sunday as 1 through Saturday as 7; subtracting 1 gives Monday 1 through
        // Saturday 6, and Sunday's 0 is moved to 7.
        int bacnetDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (bacnetDayOfWeek == 0) {
            bacnetDayOfWeek = 7;
        }
        return bacnetDayOfWeek;
    }

    private static BACnetTime getBACnetTime(Calendar calendar) {
        int bacnetHour = calendar.get(Calendar.HOUR_OF_DAY);
        int bacnetMinutes = calendar.get(Calendar.MINUTE);
        int bacnetSeconds = calendar.get(Calendar.SECOND);
        // Integer division truncates, so 999 milliseconds becomes 99 hundredths and 5 milliseconds
        // becomes 0.
        int bacnetHundredths = calendar.get(Calendar.MILLISECOND) / 10;
        
        return new BACnetTime(bacnetHour, bacnetMinutes, bacnetSeconds, bacnetHundredths);
    }

    private static int getBACnetYear(Calendar calendar) {
        // The year is stored as an offset from 1900, so a Calendar year of 2000 is written as 100.
        return calendar.get(Calendar.YEAR) - 1900;
    }
    
    private static Calendar getCalendar(BACnetDate bacnetDate, BACnetTime bacnetTime) {
        int year = BACnetDate.getActualYear(bacnetDate);
        byte month = bacnetDate.getMonth();
        byte dayOfMonth = bacnetDate.getDayOfMonth();
        int dayOfWeek = BACnetDate.getActualDayOfWeek(bacnetDate);
        
        byte hourOfDay = bacnetTime.getHour();
        byte minutes = bacnetTime.getMinute();
        byte seconds = bacnetTime.getSecond();
        // The BACnet time's hundredths are not read, so sub-second precision is dropped on decode.
        int milliseconds = 0;
        
        Calendar calendar = Calendar.getInstance();
        // Clearing first removes the current date and time that getInstance fills in, so only the
        // decoded fields remain set.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        // BACnet months start at 1 and Calendar months at 0, reversing the +1 applied when
        // encoding.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        calendar.set(Calendar.MILLISECOND, milliseconds);
        
        return calendar;
    }
    
    @Override
    protected Calendar decodeInternal(BACnetReader reader) throws BACnetException {
        // Date then time must match the order encodeInternal writes them, since both are read from
        // the same stream.
        BACnetDate bacnetDate = BACnetEncoder.getDateEncoder().decode(reader);
        BACnetTime bacnetTime = BACnetEncoder.getTimeEncoder().decode(reader);
        return getCalendar(bacnetDate, bacnetTime);
    }

    @Override
    protected void encodeInternal(Calendar calendar, BACnetWriter writer) {
        BACnetDate bacnetDate = getBACnetDate(calendar);
        BACnetTime bacnetTime = getBACnetTime(calendar);
        BACnetEncoder.getDateEncoder().encode(bacnetDate, writer);
        BACnetEncoder.getTimeEncoder().encode(bacnetTime, writer);
    }



}
