/*
 * Report holds one report job's settings in public fields and turns them into Command objects. The
 * fetch, add and edit builders each fill a list of StructElements tagged with numeric indexes,
 * then wrap it in Struct, Data and Parameter and set the result on the Command. The add and edit
 * commands also carry a second parameter that lists the object list path, and the edit command
 * adds internalId to it. If any builder throws, it logs the exception, stores the message in
 * errorMsg and returns null, so callers must check for null before using the result.
 */
package com.rennovio.metasys.ui.component.reportscheduling;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.ShortPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.framework.FrameworkProperties;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Cloneable is needed so that copy can call Object.clone, which throws CloneNotSupportedException
 * otherwise.
 */
public class Report implements Cloneable
{
 //common
 public String reportName, objectListDir, objectListName;
 /**
  * This is sent as a short at struct index 23, so the -1 default goes out unchanged when no format
  * is chosen.
  */
 public int rptFormatEId = -1;
 public boolean sendToPrinter;
 /**
  * When true, the add command gets schedule fields at indexes 25 to 32; when false, it gets only
  * the short 255 at index 25.
  */
 public boolean isScheduled;
 public int rptRunTypeEId = -1;
 /**
  * startDate is always sent at index 3, while endDate is sent at index 26 only when scheduled and
  * non-empty.
  */
 public String startDate, endDate;
 //Add command specific vars
 public String rptDefinition = "Summary Report";
 //Edit command specific vars
 public long status = 0;
 /**
  * The add command maps rptType to the short at index 1: 1 sends 10, 2 sends 35, and any other
  * value leaves index 1 out.
  */
 public int rptType = ReportSchedulingConstants.REGULAR_OBJECT_REPORT;
 
 public String endTime;
 /**
  * This is sent at index 32 only when scheduled and greater than zero, so the -1 default omits it.
  */
 public int sampleInterval = -1;
 public int dateInterval = 1;
 /**
  * Only -1 suppresses index 28, so the default of 0 is sent when scheduled.
  */
 public int dateListEnumSet;

 /**
  * Each entry is cast to short and sent as a list at index 30, but only when scheduled and
  * non-empty.
  */
 public ArrayList<Integer> elementList;
 /**
  * Each entry is cast to short and sent as a list at index 29, but only when scheduled and
  * non-empty.
  */
 public ArrayList<Integer> dateList;

 //utility vars
 public String errorMsg = new String();
 public String internalId = "";
 /**
  * This is read from FrameworkProperties when the Report is constructed, so later changes there do
  * not reach existing instances.
  */
 public String userName = FrameworkProperties.userName;
 /**
  * Parameter 30 carries the main struct of the add and edit commands, and parameter 14 carries the
  * object list destination.
  */
 private static final int COMMON_LOAD_DATA_CMDPARM = 30, DESTINATION_CMDPARM = 14;

 private static final Logger logger = LogManager.getLogger(Report.class.getName());

 /** Return a new <code>Report</code> object with the same data as this instance. */
 public Report copy()
 {
   // If clone fails, this stays null and copy returns null.
   Report report = null;
   try
   {
     // Object.clone is shallow, so the copy's list fields would point at this Report's ArrayLists
     // until the lines below replace them.
     report = (Report)clone();
     if (elementList != null)
     {
       // The copy gets a new list holding the same Integer elements, so adding or removing entries
       // on the copy leaves this Report's list unchanged.
       report.elementList = new ArrayList<>();
       for (int i = 0; i < elementList.size(); i++)
         report.elementList.add(elementList.get(i));
     }

     if (dateList != null)
     {
       report.dateList = new ArrayList<>();
       for (int i = 0; i < dateList.size(); i++)
         report.dateList.add(dateList.get(i));
     }
   }
   catch (CloneNotSupportedException e)
   {
     logger.error("CloneNotSupported Exception on Report object: ", e);
   }
   
   return report;
 }

 /** Return a <code>Command</code> object. */
 public Command createGetActionQScheduleDataCommandObject()
 {
   Command cmdObj = new Command();
   Parameter param1 = new Parameter();
   ParameterList listParam = new ParameterList();
   ArrayList parameterList = new ArrayList();
   Struct struct = new Struct();
   Data data = new Data();
   ArrayList structElementList = new ArrayList();
   try
   {
     cmdObj.setId("5639");

     param1.setId(DESTINATION_CMDPARM);
	   // The path is built as dir + "/" + name, so "Object Lists" and "Lobby" give "Object
	   // Lists/Lobby". An index of -1 leaves the element without an index.
	   structElementList.add(createStructElementString(objectListDir+"/"+objectListName, -1));
	   structElementList.add(createStructElementString(internalId, -1));
	
     struct.setStructElement(structElementList);
     data.setStruct(struct);

     param1.setData(data);

     parameterList.add(param1);
     listParam.setParameter(parameterList);

     cmdObj.setParameters(listParam);
   }
   catch (Exception e)
   {
     logger.error("Exception when creating GetScheduleData XML. ", e);
     // errorMsg holds the last failure from any builder, because each one overwrites it.
     this.errorMsg = e.getMessage();
     return null;
   }

   return cmdObj;
 }//public Command createGetActionQScheduleDataCommandObject()

 /** Return a <code>Command</code> object. */
 public Command createAddToActionQCommandObject()
 {
   Command cmdObj = new Command();
   Struct struct = new Struct();
   Parameter param = new Parameter();
   Data data = new Data();
   ArrayList structElementList = new ArrayList();
   try
   {
     cmdObj.setId("5630");

     param.setId(COMMON_LOAD_DATA_CMDPARM);
     if (rptType == 1)
       structElementList.add(createStructElementShort((short)10, 1));
     else if (rptType == 2)
       structElementList.add(createStructElementShort((short)35, 1));
     structElementList.add(createStructElementString(reportName, 2));
     structElementList.add(createStructElementString(startDate, 3));

     // A short 0 is always sent at index 4, whatever the other fields hold.
     structElementList.add(createStructElementShort((short)0, 4));

     structElementList.add(createStructElementString(userName, 10));
     // With the default rptDefinition, this sends "Report Definitions/Summary Report".
     structElementList.add(createStructElementString(ReportSchedulingConstants.RPT_DEFINITION_LOCATION+rptDefinition, 22));
     structElementList.add(createStructElementShort((short)rptFormatEId, 23));
     structElementList.add(createStructElementBoolean(new Boolean(sendToPrinter), 24));
     if (isScheduled)
     {
       structElementList.add(createStructElementShort((short)rptRunTypeEId, 25));
       if (endDate != null && !endDate.equals(""))
         structElementList.add(createStructElementString(endDate, 26));
       
       structElementList.add(createStructElementShort((short)dateInterval, 27));
       if (dateListEnumSet != -1)
         structElementList.add(createStructElementShort((short)dateListEnumSet, 28));
         
       // List-valued elements are built by hand because the helper methods only make scalar
       // StructElements.
       if (dateList!=null && dateList.size()>0)
       {
         StructElement dateListStruct = new StructElement();
         List dateListValue = new List();
         ArrayList listElementList = new ArrayList();
         int size = dateList.size();
         for (int i = 0; i < size; i++)
           listElementList.add(createListElementShort((short)dateList.get(i).intValue()));
         dateListValue.setListElement(listElementList);
         dateListStruct.setList(dateListValue);
         dateListStruct.setIndex(new Integer(29));
         structElementList.add(dateListStruct);
       }
         
       if (elementList!=null && elementList.size()>0)
       {
         StructElement elementListStruct = new StructElement();
         List elementListValue = new List();
         Collection listElementList = new ArrayList();
         int size = elementList.size();
         for (int i = 0; i < size; i++)
           listElementList.add(createListElementShort((short)elementList.get(i).intValue()));
         elementListValue.setListElement(listElementList);
         elementListStruct.setList(elementListValue);
         elementListStruct.setIndex(new Integer(30));
         structElementList.add(elementListStruct);
       }

       if (endTime != null && !endTime.equals(""))
         structElementList.add(createStructElementString(endTime, 31));

       if (sampleInterval > 0)
         structElementList.add(createStructElementShort((short)sampleInterval, 32));
     }
     else
     {
       // When not scheduled, 255 goes at index 25. This is the same value as
       // ReportSchedulingConstants.ONE_TIME_ENUM.
       structElementList.add(createStructElementShort((short)255, 25));
     }
	
     struct.setStructElement(structElementList);
     data.setStruct(struct);

     param.setData(data);

     // The capacity of 1 is only the starting size; the list ends up holding two parameters.
     ArrayList parameterList = new ArrayList(1);
     parameterList.add(param);

     // The object list parameter must be second, at position 1, because createEditCommandObject
     // removes it by that position.
     parameterList.add(addObjectLists(false));

     ParameterList listParam = new ParameterList();
     listParam.setParameter(parameterList);

     cmdObj.setParameters(listParam);

   }
   catch (Exception e)
   {
     logger.error("Exception when creating Add XML. ", e);
     this.errorMsg = e.getMessage();
     return null;
   }

   return cmdObj;
 }//public Command createAddToActionQCommandObject()

 /** Return a <code>Command</code> object. */
 public Command createEditCommandObject()
 {
   try
   {
     // If the add builder returns null, the next line throws a NullPointerException. The catch
     // below then overwrites errorMsg and returns null.
     Command cmdObj = createAddToActionQCommandObject();
     int paramIndex = 0;
     ArrayList parameterList = (ArrayList)cmdObj.getParameters().getParameter();
     //remove object lists param so we can put it back
     parameterList.remove(paramIndex+1);
     cmdObj.setId("5640");

     // A status of 0 adds nothing. Any other value is appended as a long at index 16 to the first
     // parameter's struct.
     if (status != 0)
       ((Parameter)parameterList.get(paramIndex)).getData().getStruct().getStructElement().add(
            createStructElementLong(status, 15+1));

     parameterList.add(addObjectLists(true));

     return cmdObj;
   }
   catch (Exception e)
   {
     logger.error("Exception when creating Edit XML. ", e);
     errorMsg = e.getMessage();
     return null;
   }
 }

 //The object list path is always added; when isEdit is true the internalId is added as well
 private Parameter addObjectLists(boolean isEdit)
 {
   Parameter param = new Parameter();
   param.setId(DESTINATION_CMDPARM);

	 // The fetch command puts the same strings into a Struct, but here they go into a List held by
	 // Data.
	 ArrayList listElementList = new ArrayList(1);
	 listElementList.add(createListElementString(objectListDir+"/"+objectListName));
	 if (isEdit)
     listElementList.add(createListElementString(internalId));

   List listValue = new List();
   listValue.setListElement(listElementList);

   Data data = new Data();
   data.setList(listValue);
	
   param.setData(data);
	
   return param;
 }//private Parameter addObjectLists(boolean isEdit)

 /** Return a <code>StructElement</code> object. */
 private StructElement createStructElementShort(short value, int index)
 {
   StructElement structElement = new StructElement();
   structElement.setShortVal(new ShortPointer(new Short(value)));
   // A negative index leaves the element without an index, which the fetch command relies on by
   // passing -1.
   if (index >= 0)
     structElement.setIndex(new Integer(index));

   return structElement;
 }//private StructElement createStructElementShort(short value)

 /** Return a <code>StructElement</code> object. */
 private StructElement createStructElementLong(long value, int index)
 {
   StructElement structElement = new StructElement();
   structElement.setLongVal(new LongPointer(new Long(value)));
   if (index >= 0)
     structElement.setIndex(new Integer(index));

   return structElement;
 }//private StructElement createStructElementLong(long value)

 /** Return a <code>StructElement</code> object. */
 private StructElement createStructElementString(String value, int index)
 {
   StructElement structElement = new StructElement();
   structElement.setString(value);
   if (index >= 0)
     structElement.setIndex(new Integer(index));

   return structElement;
 }//private StructElement createStructElementString(String value)

 /** Return a <code>StructElement</code> object. */
 private StructElement createStructElementBoolean(Boolean value, int index)
 {
   StructElement structElement = new StructElement();
   BooleanPointer bool = new BooleanPointer(value);
   structElement.setBooleanVal(bool);
   if (index >= 0)
     structElement.setIndex(new Integer(index));

   return structElement;
 }//private StructElement createStructElementBoolean(Boolean value)

 /** Return a <code>ListElement</code> object. */
 private ListElement createListElementShort(short value)
 {
   ListElement listElement = new ListElement();
   listElement.setShortVal(new ShortPointer(new Short(value)));

   return listElement;
 }//private ListElement createListElementShort(short value)

 /** Return a <code>ListElement</code> object. */
 private ListElement createListElementString(String value)
 {
   ListElement listElement = new ListElement();
   listElement.setString(value);

   return listElement;
 }//private ListElement createListElementString(String value)
}
