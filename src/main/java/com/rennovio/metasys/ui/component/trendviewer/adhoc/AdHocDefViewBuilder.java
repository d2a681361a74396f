/*
 * Builds a fixed default view model for an ad hoc trend: eight writable properties, each wrapping
 * one Data value, are paired into four named subgroups under a single group, which becomes the
 * only group of the returned View. The public static fields supply the refresh rate, display
 * precision, stacked flag and chart style. They are read each time buildView runs, so assigning
 * them beforehand changes the next view built. The start and end times and the two dates come from
 * TimeStampUtils at call time.
 */
package com.rennovio.metasys.ui.component.trendviewer.adhoc;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Date;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Time;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.trendviewer.TimeStampUtils;

import java.util.ArrayList;
import java.util.Collection;

public class AdHocDefViewBuilder 
{
	/**
	 * Read by buildView through toString and parsed back into a new Long, so it must be non-null
	 * when buildView runs.
	 */
	public static Long refreshRate = new Long(60);
	/**
	 * Becomes the content of the enum value in the property with id 661.
	 */
	public static String displayPrecision = new String("4");
	/**
	 * Wrapped in a BooleanPointer for the property with id 2543 at build time.
	 */
	public static Boolean ystacked = new Boolean(false);
	/**
	 * Becomes the content of the enum value in the property with id 2546.
	 */
	public static String chartStyles = new String("0");
	
	/**
	 * Returns a newly built View on every call; nothing is cached between calls.
	 */
	public static View buildView()
	{
		Property tprop1 = new Property();
		tprop1.setId(new Integer(2533));
		tprop1.setW(true);
		Data dt1 = new Data();
		
		UniqueProp up1 = new UniqueProp();
		up1.setCategory(DataType.REFRESH_RATE_CATEGORY);
		NumericProp np1 = new NumericProp();
		Unit u1 = new Unit();
		u1.setValue(new Integer("73"));
		LongPointer lp1 = new LongPointer();
		// The refresh rate is turned into a string and parsed back to get the Long. The unit goes
		// on the numeric prop, while this pointer is set directly on the Data.
		lp1.setValue(new Long(refreshRate.toString()));
		np1.setUnit(u1);
		up1.setNumericProp(np1);
		dt1.setUniqueProp(up1);
		dt1.setUnsignedLong(lp1);
		tprop1.setData(dt1);
		
		Property tprop2 = new Property();
		tprop2.setId(new Integer(661));
		tprop2.setW(true);
		Data dt2 = new Data();
		UniqueProp up2 = new UniqueProp();
		EnumProp ep1 = new EnumProp();
		ep1.setSize("13");
		ep1.setSet("0");
		com.rennovio.domain.core.Enum enm1 = new com.rennovio.domain.core.Enum();
		enm1.setSet(new Integer("0"));
		enm1.setText("4");
		enm1.setContent(displayPrecision);
		up2.setEnumProp(ep1);
		dt2.setUniqueProp(up2);
		dt2.setEnum(enm1);
		tprop2.setData(dt2);
		
		Property tprop3 = new Property();
		tprop3.setId(new Integer(2543));
		tprop3.setW(true);
		Data dt3 = new Data();
		// ystacked is read here, at call time, not when the class loads.
		BooleanPointer bp1 = new BooleanPointer(ystacked); 
		dt3.setBooleanVal(bp1);
		tprop3.setData(dt3);

		Property tprop4 = new Property();
		tprop4.setId(new Integer(2546));
		tprop4.setW(true);
		Data dt4 = new Data();
		UniqueProp up4 = new UniqueProp();
		EnumProp ep4 = new EnumProp();
		ep4.setSize("5");
		ep4.setSet("556");
		com.rennovio.domain.core.Enum enm4 = new com.rennovio.domain.core.Enum();
		enm4.setSet(new Integer("556"));
		enm4.setText("0");
		enm4.setContent(chartStyles);
		up4.setEnumProp(ep4);
		dt4.setUniqueProp(up4);
		dt4.setEnum(enm4);
		tprop4.setData(dt4);
		
		Property tprop5 = new Property();
		tprop5.setId(new Integer(142));
		tprop5.setW(true);
		Data dt5 = new Data();
		Time t5 = new Time();
		t5.setTime(TimeStampUtils.getDomainDefaultStartTime());
		dt5.setTime(t5);
		tprop5.setData(dt5);
		
		Property tprop6 = new Property();
		tprop6.setId(new Integer(2548));
		tprop6.setW(true);
		Data dt6 = new Data();
		Time t6 = new Time();
		t6.setTime(TimeStampUtils.getDomainDefaultEndTime());
		dt6.setTime(t6);
		tprop6.setData(dt6);
		
		Property tprop7 = new Property();
		tprop7.setId(new Integer(3063));
		tprop7.setW(true);
		// Fetched once and shared by both date properties, so they carry the same day even if the
		// call straddles midnight.
		String curDate = TimeStampUtils.getTodayDomainDate();
		Data dt7 = new Data();
		Date dp1 = new Date();
		dp1.setDate(curDate);
		dt7.setDate(dp1);
		tprop7.setData(dt7);
		
		Property tprop8 = new Property();
		tprop8.setId(new Integer(2535));
		tprop8.setW(true);
		Data dt8 = new Data();
		Date dp2 = new Date();
		dp2.setDate(curDate);
		dt8.setDate(dp2);
		tprop8.setData(dt8);
	
		// Each subgroup is handed its own new list; properties is reassigned for every pair
		// instead of being cleared and reused.
		Collection  subGroups = new ArrayList();
		Collection  properties = new ArrayList();
		properties.add(tprop1);
		properties.add(tprop2);
		SubGroup osSubGroup = createSubGroup(DictionaryUtil.getSubGroupName(99), properties);
		subGroups.add(osSubGroup);
	
		properties = new ArrayList();
		properties.add(tprop7);
		// Each range subgroup lists the date before the time: today's date with the default start
		// time here, and today's date with the default end time in the next subgroup.
		properties.add(tprop5);
		SubGroup timerangeSubGroup = createSubGroup(DictionaryUtil.getSubGroupName(100), properties);
		subGroups.add(timerangeSubGroup);
		
		properties = new ArrayList();
		properties.add(tprop8);
		properties.add(tprop6);
		SubGroup dateRangeSubGroup = createSubGroup(DictionaryUtil.getSubGroupName(101), properties);
		subGroups.add(dateRangeSubGroup);
		
		properties = new ArrayList();
		properties.add(tprop3);
		properties.add(tprop4);
		SubGroup chartOSSubGroup = createSubGroup(DictionaryUtil.getSubGroupName(98), properties);
		subGroups.add(chartOSSubGroup);
		
		
		Group tgroup = new Group();
		// The single group gets id 1 and holds the four subgroups in the order they were added:
		// dictionary names 99, 100, 101, then 98.
		tgroup.setId(new Integer("1"));
		tgroup.setSubGroup(subGroups);

		Collection  groups = new ArrayList();
		
		groups.add(tgroup);
		
		View atView = new View();
		atView.setGroup(groups);
		
		return atView;
		
	}
	/**
	 * Pairs a dictionary subgroup name with the property list exactly as passed.
	 */
	private static SubGroup createSubGroup(String tname, Collection properties)
	{
		SubGroup osSubGroup = new SubGroup();
		osSubGroup.setName(tname);
		osSubGroup.setProperty(properties);	
		return osSubGroup;
	}
}
