/*
 * One time-stamped row of a trend log: a list of point values, a log status, or a time change,
 * exactly one of which must be present. The BACnet date and time are turned into a long sample
 * time that TLMData uses as its map key. The isEvent, isLogStatusEvent and isTimeChangeEvent
 * checks tell the row kinds apart by which field is null. All fields except the owning data set
 * are final.
 */
package com.rennovio.metasys.ui.component.tlm.data;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.BitString;
import com.rennovio.metasys.ui.component.tlm.common.TLMDataHelper;
import com.rennovio.metasys.ui.component.tlm.common.TLMFormatHelper;

import java.util.List;

public class TLMSample
{
	/**
	 * Set only for log status rows; a sample with this field and no value list is a log status
	 * event.
	 */
	private final BitString logStatus;
	/**
	 * Milliseconds value computed by TLMDataHelper from the BACnet date and time; it is the key in
	 * TLMData's sample map.
	 */
	private final Long sampleTime;
	private final Float timeChange;
	private TLMData tlmData;
	private final List<TLMSampleValue> valueList;

	public TLMSample(TLMData tlmData, BACnetDate date, BACnetTime time, List<TLMSampleValue> valueList, BitString logStatus, Float timeChange)
	{
		super();
		validateParameters(valueList, logStatus, timeChange);
		this.valueList = valueList;
		this.logStatus = logStatus;
		this.timeChange = timeChange;
		sampleTime = TLMDataHelper.calculateLongTime(date, time);
		this.tlmData = tlmData;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		TLMSample other = (TLMSample) obj;
		if (logStatus != other.logStatus)
		{
			return false;
		}
		if (sampleTime == null)
		{
			if (other.sampleTime != null)
			{
				return false;
			}
		}
		else if (!sampleTime.equals(other.sampleTime))
		{
			return false;
		}
		if (timeChange == null)
		{
			if (other.timeChange != null)
			{
				return false;
			}
		}
		else if (!timeChange.equals(other.timeChange))
		{
			return false;
		}
		if (valueList == null)
		{
			if (other.valueList != null)
			{
				return false;
			}
		}
		else if (!valueList.equals(other.valueList))
		{
			return false;
		}
		return true;
	}

	public BitString getLogStatus()
	{
		return logStatus;
	}

	public Long getSampleTime()
	{
		return sampleTime;
	}

	public Float getTimeChange()
	{
		return timeChange;
	}

	public TLMData getTlmData()
	{
		return tlmData;
	}

	public List<TLMSampleValue> getValueList()
	{
		return valueList;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((logStatus == null) ? 0 : logStatus.hashCode());
		result = prime * result + ((sampleTime == null) ? 0 : sampleTime.hashCode());
		result = prime * result + ((timeChange == null) ? 0 : timeChange.hashCode());
		result = prime * result + ((valueList == null) ? 0 : valueList.hashCode());
		return result;
	}

	/**
	 * Any row without values, whether log status or time change, counts as an event.
	 */
	public boolean isEvent()
	{
		return valueList == null;
	}

	public boolean isLogStatusEvent()
	{
		return logStatus != null;
	}

	/**
	 * Given validateParameters, a row with neither values nor log status must carry a time change.
	 */
	public boolean isTimeChangeEvent()
	{
		return logStatus == null && valueList == null;
	}

	@Override
	public String toString()
	{
		return TLMFormatHelper.formatTableCellDateTime(this);
	}

	/*
	 * A sample carries either a value list, or a log status, or a time change.
	 */
	private void validateParameters(List<TLMSampleValue> valueList, BitString logStatus, Float timeChange)
	{
		// All three absent is rejected.
		if (valueList == null && logStatus == null && timeChange == null)
		{
			throw new IllegalArgumentException();
		}
		// Values cannot be combined with a log status or a time change.
		if (valueList != null && (logStatus != null || timeChange != null))
		{
			throw new IllegalArgumentException();
		}
		// Without values, log status and time change are mutually exclusive too, so each
		// constructed sample has exactly one kind of content.
		if (valueList == null && logStatus != null && timeChange != null)
		{
			throw new IllegalArgumentException();
		}
	}
}
