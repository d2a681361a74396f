package com.rennovio.metasys.ui.component.trendviewer;

import java.util.Comparator;
import java.util.Date;

/**
 * This class is used to sort a set of timestamps
 */
public class TimeStampComparator implements Comparator {

    /**
     * Compares two time stamps
     */
    public int compare(Object o1, Object o2) {
        if ((o1 instanceof String) && (o2 instanceof String)) {
          Date d1 = TimeStampUtils.getDateForGMTTimeStamp((String)o1);
          Date d2 = TimeStampUtils.getDateForGMTTimeStamp((String)o2);
          // An unparseable or non-string stamp compares equal to everything, so such values do not
          // keep a stable sort position.
          if (d1 == null || d2 == null) {
            // can't get a date for one of the time stamps, let them be equal
            return 0;
          }

          long l1 = d1.getTime();
          long l2 = d2.getTime();
          if (l1 < l2) {
            return -1;
          }
          if (l1 > l2) {
            return 1;
          }
          return 0;
        }

        return 0;
    }

}
