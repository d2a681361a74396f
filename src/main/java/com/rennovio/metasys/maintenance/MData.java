package com.rennovio.metasys.maintenance;

import java.util.Arrays;
import java.util.Date;

/**
 * Holds one maintenance schedule: a start and an end time in epoch milliseconds, popup lead times
 * in milliseconds, and two flags. From these it computes how long remains until each popup is due
 * and whether the schedule still has a popup ahead. Value equality over all five fields lets the
 * file reader tell when the schedule has changed.
 */
public class MData {

	private final long startDateTime;
	private final long endDateTime;
	private final boolean maintenance;
	private final long[] popupDialogTime;
	private final boolean pendingMaintenance;

	public MData(long startDateTime, long endDateTime,
			long[] popupDialogTime, boolean maintenance,
			boolean pendingMaintenance) {
		super();
		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
		this.popupDialogTime = popupDialogTime;
		this.maintenance = maintenance;
		this.pendingMaintenance = pendingMaintenance;
	}

	/**
	 * @return the startDateTime
	 */
	public long getStartDateTime() {
		return startDateTime;
	}

	/**
	 * @return the endDateTime
	 */
	public long getEndDateTime() {
		return endDateTime;
	}

	/**
	 * @return the popupDialogTime
	 */
	public long[] getPopupDialogTime() {
		// Returns the stored array itself, not a copy.
		return popupDialogTime;
	}

	/**
	 * @return the maintenance
	 */
	public boolean isMaintenance() {
		return maintenance;
	}

	/**
	 * @return the pendingMaintenance
	 */
	public boolean isPendingMaintenance() {
		return pendingMaintenance;
	}
	
	/**
	 * For each lead time, gives the milliseconds from now until the start minus that lead. For
	 * example, a start 60 minutes away with a lead of 900000 ms (15 minutes) gives 2700000. A
	 * negative value means that popup is overdue. The clock is read again for each entry, and each
	 * value is also printed.
	 */
	public long[] getSleepTimes() {
		long[] sleepTimes = new long[popupDialogTime.length];
		for (int i = 0; i < popupDialogTime.length; i++) {
			long now = System.currentTimeMillis();
			long time = startDateTime - now - popupDialogTime[i];
			System.out.print("Start Time:" + new Date(startDateTime));
			System.out.print(" Now:" + new Date(now));
			System.out.print(" Wake time:" + new Date(startDateTime - popupDialogTime[i]));
			System.out.println(" Sleep Time(m):" + time);
			sleepTimes[i] = time;
		}
		return sleepTimes;
	}
	
	/**
	 * Returns false when the start is in the past or after the end. Otherwise it is true only if
	 * some popup is still ahead, so an empty lead-time array gives false.
	 */
	public boolean isMaintenanceFileValid() {
		// Check to make sure the start is not in the past and not after the end.
		if (startDateTime < System.currentTimeMillis() || startDateTime > endDateTime) {
			return false;
		}
		// Find out if there is a single popup dialog has not past yet.
		boolean valid = false;
		long[] times = getSleepTimes();
		for (long time : times) {
			valid = (valid|| time > 0);
		}
		return valid;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (endDateTime ^ (endDateTime >>> 32));
		result = prime * result + (maintenance ? 1231 : 1237);
		result = prime * result + (pendingMaintenance ? 1231 : 1237);
		// The array is hashed by content, to match Arrays.equals below.
		result = prime * result + Arrays.hashCode(popupDialogTime);
		result = prime * result + (int) (startDateTime ^ (startDateTime >>> 32));
		return result;
	}

	@Override
	public boolean equals (Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MData other = (MData) obj;
		if (endDateTime != other.endDateTime)
			return false;
		if (maintenance != other.maintenance)
			return false;
		if (pendingMaintenance != other.pendingMaintenance)
			return false;
		if (!Arrays.equals(popupDialogTime, other.popupDialogTime))
			return false;
		if (startDateTime != other.startDateTime)
			return false;
		return true;
	}
}
