/*
 * Holds a 24-hour access schedule plus a grace period in minutes. Each hour slot holds an HourSet
 * whose access string has one '1' or '0' character per sub-hour position. setValueAt and
 * getValueAt read and write one character in that string. clone copies every HourSet, and equals
 * compares the grace period and the hour list.
 */
package com.rennovio.domain.security;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;
import java.util.Iterator;

public class UserTimeSheet extends AbstractBusinessObject
    implements java.lang.Cloneable
{
        private static final int HOURS = 24;

        /**
         * Starts at zero minutes and takes part in equals.
         */
        private Integer gracePeriodMinutes = new Integer(0);
        /**
         * Filled by initHourSets with one HourSet per hour, and the HourSet for hour h sits at
         * index h.
         */
        private HourSetArrayList hourSets = new HourSetArrayList(HOURS);

        public UserTimeSheet()
        {
            initHourSets();
        }

        public Object clone() throws CloneNotSupportedException
        {
            // Each HourSet is cloned, so changes to the copy do not reach the original.
            // add(getHour(), ...) requires the sets to come in hour order with no gaps, since an
            // add index cannot pass the current size.
            UserTimeSheet clone = (UserTimeSheet)super.clone();

            HourSetArrayList clonedHourSets = new HourSetArrayList(HOURS);
            Iterator setIt = hourSets.iterator();
            while (setIt.hasNext())
            {
                HourSet clonedHourSet = (HourSet)((HourSet)setIt.next()).clone();
                clonedHourSets.add(clonedHourSet.getHour(), clonedHourSet);
            }
            clone.hourSets = clonedHourSets;

            return clone;
        }

        private void initHourSets()
        {
            if (hourSets.size() == 0)
            {
                for (int zz = 0; zz < HOURS; zz++)
                {
                    HourSet hs = new HourSet();
                    hs.setHour(zz);
                    hourSets.add(zz, hs);
                }
            }
        }

        public boolean equals(Object object)
        {
            if (object instanceof UserTimeSheet)
            {
                UserTimeSheet userTimeSheet = (UserTimeSheet) object;
                return DomainUtil.equals(gracePeriodMinutes, userTimeSheet.gracePeriodMinutes)
                    && DomainUtil.equals(hourSets, userTimeSheet.hourSets);
            }
            return false;
        }

        public void setValueAt(int hour, int quarter, boolean access)
        {
            // The character '1' or '0' is held as an int and cast back to char below.
            int val = (access) ? '1' : '0';
            HourSet hs = (HourSet)hourSets.get(hour);
            // Does nothing when the hour has no set or its access string is null. The HourSet is
            // given a new string rather than having its own changed.
            if (null != hs)
            {
                String access10Mins = hs.getAccess();
                if (null != access10Mins)
                {
                    // For example, access "0000" with quarter 2 and access true becomes "0010".
                    String new10Mins = setBitAt(quarter, (char)val, access10Mins);
                    hs.setAccess(new10Mins);
                }
            }
        }

        /**
         * Works on a copy of the characters, so the input string is unchanged. A position at or
         * beyond the string length is silently ignored.
         */
        private static String setBitAt(int position, char val, String toModify)
        {
            char[] origVals = toModify.toCharArray();
            if (position < origVals.length)
            {
                origVals[position] = val;
            }
            return new String(origVals);
        }

        public boolean getValueAt(int hour, int quarter)
        {
            HourSet hs = (HourSet)hourSets.get(hour);
            if (null != hs)
            {
                String access10Mins = hs.getAccess();
                if (null != access10Mins)
                {
                    // quarter must be inside the access string. charAt throws for positions beyond
                    // its end, which setValueAt ignores instead.
                    return ('1' == access10Mins.charAt(quarter));
                }
            }
            return false;
        }

        public Integer getGracePeriodMinutes()
        {
            return gracePeriodMinutes;
        }

        public void setGracePeriodMinutes(Integer gracePeriodMinutes)
        {
            this.gracePeriodMinutes = gracePeriodMinutes;
        }

        public Collection getHourSets()
        {
            return hourSets;
        }
        
        /**
         * Each incoming set replaces the slot at its own hour, which must already exist. The
         * replaced set returned by set is discarded.
         */
        public void setHourSets(Collection hourSets)
        {
            Iterator setIt = hourSets.iterator();
            while(setIt.hasNext()){
                HourSet newHourSet = (HourSet)setIt.next();
                HourSet oldHourSet = (HourSet)this.hourSets.set(newHourSet.getHour(), newHourSet);
            }
        }

        /**
         * Delegates to the superclass hash code rather than combining the fields that equals
         * compares.
         */
        public int hashCode()
        {
            return super.hashCode();
        }
}
