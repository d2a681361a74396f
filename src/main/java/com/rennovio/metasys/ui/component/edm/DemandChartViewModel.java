/*
 * Holds the four charted power and time values of one referenced object and redraws a DemandChart
 * inside a host panel when they change. initViewData and resetViewData read the values from the
 * sub-view model through setAttrVals, rebuild the chart through repopulateDemandChartView only
 * when a value differs from the last one read, and register this object with the client property
 * manager. propertyChange runs resetViewData for events that carry one of the four ids.
 * setReference and setViewToUpdate must be called before initViewData, because registration uses
 * the reference and the redraw reads the host panel's sizes and adds to it.
 */
package com.rennovio.metasys.ui.component.edm;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.domain.type.FloatDataType;
import com.rennovio.domain.type.UShortDataType;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractViewTableModel;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DemandChartViewModel extends AbstractViewTableModel
    implements CPMListener {
  // the logger instance for this class
  private static final Logger logger = LogManager.getLogger(DemandChartViewModel.class);

  /**
   * Client property manager from the base factory, used for registering listeners; the remove,
   * suspend and resume paths each ask MetasysComponentFactory for a manager instead.
   */
  private PropertySubject propMgr = null;
  private String          reference = null;
  private GenericObjectView govSubView = null;
  private DemandChart     chartToUpdate = null;
  private JPanel          viewToUpdate = null;
  /**
   * While false, resetViewData does nothing, so neither property events nor refresh redraw the
   * chart; DemandView turns it off in edit mode.
   */
  private boolean         refreshEnabled = true;
  //values of CONSUMED_WH_IN_THIS_TERM_ATTR_ID, one WH_Struct per array element.
  private ArrayList<DemandChartViewModel.WH_Struct> consumedWHinThisTermAttrVal = null;
  public static final int ESTIMATED_POWER_ATTR_ID = 5567;
  public static final int ALARM_VALUE_OF_POWER_ATTR_ID = 5564;
  public static final int TARGET_VALUE_OF_POWER_ATTR_ID = 5563;
  public static final int ELAPSED_TIME_ATTR_ID = 5565;

  public static final int CONSUMED_WH_IN_THIS_TERM_ATTR_ID = 5566;

  /**
   * The old values start at -1, so the first read counts as a change unless a property itself
   * reads -1, and the first resetViewData normally draws the chart.
   */
  private double estimatedPowerAttrVal = -1.0;
  private double oldEstimatedPowerAttrVal = -1.0;
  private double alarmValueOfPowerAttrVal = -1.0;
  private double oldAlarmValueOfPowerAttrVal = -1.0;
  private double targetValueOfPowerAttrVal = -1.0;
  private double oldTargetValueOfPowerAttrVal = -1.0;
  private short elapsedTimeAttrVal = -1;
  private short oldElapsedTimeAttrVal = -1;
  public final short CURRENT_TERM_INTERVAL_LENGTH = 30;



  /**
   * The view's model must be a MetasysGOVModel, since getGOVSubViewModel casts it to that type.
   */
  public DemandChartViewModel(GenericObjectView gov) {
    this.propMgr = (PropertySubject) BaseComponentFactorySingleton.instance()
                                           .createClientPropertyManager();
    this.govSubView = gov;
  }

  public double getEstimatedPowerAttrVal() {
    return estimatedPowerAttrVal;
  }

  public double getAlarmValueOfPowerAttrVal() {
    return alarmValueOfPowerAttrVal;
  }

  public double getTargetValueOfPowerAttrVal() {
    return targetValueOfPowerAttrVal;
  }

  public short getElapsedTimeAttrVal() {
    return elapsedTimeAttrVal;
  }

  public ArrayList<DemandChartViewModel.WH_Struct> getConsumedWHinThisTermAttrVal() {
    return consumedWHinThisTermAttrVal;
  }

  /**
   * @return the model of the demand sub-view
   */
  private MetasysGOVModel getGOVSubViewModel() {
    // Valid only until prepareForDelete, which sets govSubView to null.
    return (MetasysGOVModel) this.govSubView.getModel();
  }
  
  /**
   * A missing prop gives null, which is then handed to the chart as the axis unit text.
   */
  private String getUnits(UniqueProp prop) {
    if (prop != null) {
      return prop.getUnitsString();
    }
    
    return null;
  }

  public boolean getRefreshEnabled() {
    return refreshEnabled;
  }

  public void setRefreshEnabled(boolean refresh) {
    refreshEnabled = refresh;
  }

  public void initViewData() {
    setPropChangeListeners();
    resetViewData();
  }

  /**
   * Listeners are registered again after every read, whether or not the chart was redrawn.
   */
  public void resetViewData() {
    if (getRefreshEnabled() == true) {
      boolean attrValsChanged = setAttrVals();

      if (attrValsChanged == true) {
        repopulateDemandChartView();
      }
       
      setPropChangeListeners();
    }
  }

  /**
   * Registers this model with the CPM for the charted properties.
   */
  private void setPropChangeListeners() {
    try {
      // A CPMException from any call skips the registrations after it and is only logged, so no
      // exception reaches the caller.
      propMgr.addPropertyChangeListener(getReference(), ESTIMATED_POWER_ATTR_ID,
                                        this);
      propMgr.addPropertyChangeListener(getReference(),
                                        ALARM_VALUE_OF_POWER_ATTR_ID, this);
      propMgr.addPropertyChangeListener(getReference(),
                                        TARGET_VALUE_OF_POWER_ATTR_ID, this);
      propMgr.addPropertyChangeListener(getReference(), ELAPSED_TIME_ATTR_ID,
                                        this);
    } catch (CPMException e) {
      logger.error("Failed to register ELAPSED_TIME_ATTR_ID with the CPM.", e);
    }
  }

  /**
   * Reads the charted property values and reports whether any has changed.
   */
  private boolean setAttrVals() {
    boolean attrValsChanged = false;
    FloatDataType esimatedPowerAttrData = null;
    FloatDataType alarmValueOfPowerAttrData = null;
    FloatDataType targetValueOfPowerAttrData = null;
    UShortDataType elapsedTimeAttrData = null;

    // Unlike repopulateDemandChartView, these reads are not null-checked, so all four properties
    // must be present in the sub-view model.
    esimatedPowerAttrData = (FloatDataType) getGOVSubViewModel()
                                                .getPropertyData(ESTIMATED_POWER_ATTR_ID);

    alarmValueOfPowerAttrData = (FloatDataType) getGOVSubViewModel()
                                                    .getPropertyData(ALARM_VALUE_OF_POWER_ATTR_ID);

    targetValueOfPowerAttrData = (FloatDataType) getGOVSubViewModel()
                                                     .getPropertyData(TARGET_VALUE_OF_POWER_ATTR_ID);

    elapsedTimeAttrData = (UShortDataType) getGOVSubViewModel()
                                               .getPropertyData(ELAPSED_TIME_ATTR_ID);

    // The float is widened to double before being stored and compared.
    estimatedPowerAttrVal = esimatedPowerAttrData.getDomainData()
                                                 .getFloatVal()
                                                 .getValue()
                                                 .floatValue();

    // Values are compared exactly, and each changed value becomes the new old copy, so reading
    // 12.5 and then 12.5 again reports no change, while 12.5 followed by 13.0 does.
    if (estimatedPowerAttrVal != oldEstimatedPowerAttrVal) {
      attrValsChanged = true;
      oldEstimatedPowerAttrVal = estimatedPowerAttrVal;
    }

    alarmValueOfPowerAttrVal = alarmValueOfPowerAttrData.getDomainData()
                                                        .getFloatVal()
                                                        .getValue()
                                                        .floatValue();

    if (alarmValueOfPowerAttrVal != oldAlarmValueOfPowerAttrVal) {
      attrValsChanged = true;
      oldAlarmValueOfPowerAttrVal = alarmValueOfPowerAttrVal;
    }

    targetValueOfPowerAttrVal = targetValueOfPowerAttrData.getDomainData()
                                                          .getFloatVal()
                                                          .getValue()
                                                          .floatValue();

    if (targetValueOfPowerAttrVal != oldTargetValueOfPowerAttrVal) {
      attrValsChanged = true;
      oldTargetValueOfPowerAttrVal = targetValueOfPowerAttrVal;
    }

    // shortValue keeps only the low 16 bits, so an unsigned reading above 32767 is stored as a
    // negative number; 40000, for example, becomes -25536.
    elapsedTimeAttrVal = elapsedTimeAttrData.getDomainData()
                                            .getUnsignedShort()
                                            .getValue()
                                            .shortValue();

    if (elapsedTimeAttrVal != oldElapsedTimeAttrVal) {
      attrValsChanged = true;
      oldElapsedTimeAttrVal = elapsedTimeAttrVal;
    }
    
    // The consumed Wh array is fetched only when one of the four values changed, and a failed
    // fetch keeps the earlier list rather than clearing it.
    if (attrValsChanged) {
      Data consumedWHinThisTermData = getConsumedWHinThisTermAttrData();

      if (consumedWHinThisTermData != null) {
        consumedWHinThisTermAttrVal = getValuesFromWHStructArrayData(consumedWHinThisTermData);
      }
    }
    
    return attrValsChanged;
  }


  /**
   * Replaces the chart in the view with a newly drawn one.
   */
  private void repopulateDemandChartView() {
    //firstly clear out any existing chart
    cleanupChartToUpdate();

    // A fresh chart is built on every redraw and is given this model so it can read the values
    // through the getters.
    chartToUpdate = new DemandChart();
    chartToUpdate.setModel(this);

    //get units where available
    FloatDataType estimatedPowerAttrData = (FloatDataType) getGOVSubViewModel()
                                                .getPropertyData(ESTIMATED_POWER_ATTR_ID);

    // The axis units come from the properties' unit strings; an absent property leaves that axis
    // unit unset.
    if (estimatedPowerAttrData != null) {
      String yAxisUnitStr = getUnits(
                                estimatedPowerAttrData.getDomainData().getUniqueProp());
      chartToUpdate.setYAxisUnitStr(yAxisUnitStr);
    }

    UShortDataType elapsedTimeAttrData = (UShortDataType) getGOVSubViewModel()
                                                     .getPropertyData(ELAPSED_TIME_ATTR_ID);

    if (elapsedTimeAttrData != null) {
      String xAxisUnitStr =
          getUnits(elapsedTimeAttrData.getDomainData().getUniqueProp());
      chartToUpdate.setXAxisUnitStr(xAxisUnitStr);
    }
    
    // The chart panel takes on the host panel's preferred and minimum sizes, so it fills the space
    // DemandView gives the chart sub-view.
    chartToUpdate.getDemandChartPanel().setPreferredSize(viewToUpdate.getPreferredSize());
    chartToUpdate.getDemandChartPanel().setMinimumSize(viewToUpdate.getMinimumSize());

    chartToUpdate.drawChart();

    // CENTER assumes the host uses a BorderLayout, which DemandChartView sets; revalidate makes
    // the new child appear.
    viewToUpdate.add(chartToUpdate.getDemandChartPanel(), BorderLayout.CENTER);
    viewToUpdate.revalidate();
        
    return;
  }

  /**
   * Each struct is read as element 0, a float for consumed Wh, and element 1, an unsigned short
   * for status; for example, {1500.0, 2} gives consumedWH 1500.0 and status 2.
   */
  private ArrayList<DemandChartViewModel.WH_Struct> getValuesFromWHStructArrayData (Data data) {
    ArrayList<DemandChartViewModel.WH_Struct> wh_structAttr = new ArrayList<DemandChartViewModel.WH_Struct>();
    Struct[] domainDataAsStructs = data.getArray().getStruct();
    
    for (int i=0; i<domainDataAsStructs.length; i++) {
      DemandChartViewModel.WH_Struct wh_struct = new DemandChartViewModel.WH_Struct();
     
      
      // A null struct or element still adds an entry, holding the defaults 0.0 and 0, so the list
      // always has the same length as the array; a non-null struct needs at least two elements,
      // since both indexes are read directly.
      if (domainDataAsStructs[i] != null 
          && domainDataAsStructs[i].getStructElement() != null
          && domainDataAsStructs[i].getStructElement().toArray()[0] != null) {
        wh_struct.consumedWH = 
          new Double(((StructElement)(domainDataAsStructs[i].getStructElement().toArray())[0]).getFloatVal().getValue().floatValue());
      }
      
      if (domainDataAsStructs[i] != null 
          && domainDataAsStructs[i].getStructElement() != null
          && domainDataAsStructs[i].getStructElement().toArray()[1] != null) {
      wh_struct.status = 
        new Integer(((StructElement)(domainDataAsStructs[i].getStructElement().toArray())[1]).getUnsignedShort().getValue().intValue());
      }

      wh_structAttr.add(wh_struct);
    }

    return wh_structAttr;
  }
  
  /**
   * Expects the event's new value to be a Collection of Property objects, and stops at the first
   * one whose id is among the four charted ids; events for other ids are ignored.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    //ensure property change is for ESTIMATED_POWER_ATTR_ID, ALARM_VALUE_OF_POWER_ATTR_ID,
    //TARGET_VALUE_OF_POWER_ATTR_ID or ELAPSED_TIME_ATTR_ID only...
    boolean attrValChanged = false;
    
    if (evt != null) {
      Object newValObj = evt.getNewValue();

      if (newValObj != null) {
        Collection newValues = (Collection) newValObj;
        Iterator iter = newValues.iterator();
        Property property = null;
        Integer propertyId = null;

        if (newValues != null) {
          while (iter.hasNext()) {
            property = (Property) iter.next();

            if (property != null) {
              propertyId = property.getId();

              if ((propertyId.intValue() == ESTIMATED_POWER_ATTR_ID)
                   || (propertyId.intValue() == ALARM_VALUE_OF_POWER_ATTR_ID)
                   || (propertyId.intValue() == TARGET_VALUE_OF_POWER_ATTR_ID)
                   || (propertyId.intValue() == ELAPSED_TIME_ATTR_ID)) {
                attrValChanged = true;
                break;
              }
            }
          }
        }
      }
    }

    // resetViewData still checks refreshEnabled and compares all four values again, so an event
    // whose value matches the stored one causes no redraw.
    if (attrValChanged == true) {
      resetViewData();
    }
    
    return;
  }

  public void setViewToUpdate(JPanel viewToUpdate) {
    this.viewToUpdate = viewToUpdate;
  }

  /**
   * Sends a request for one object, this reference, and one property, the consumed Wh id, through
   * a direct readPropertyMultiple call; a CommandExecutionException is logged and leads to null.
   */
  private Data getConsumedWHinThisTermAttrData() {
    Data d = null;
    ReadProperties params = new ReadProperties();
    List<ReadPropertiesProp> readProps = new ArrayList<ReadPropertiesProp>(1);
    List<ReadPropertiesInputs> inputs = new ArrayList<ReadPropertiesInputs>(1);
    
    ReadPropertiesInputs refs = new ReadPropertiesInputs();
    ReadPropertiesProp p = new ReadPropertiesProp();
    p.setId(CONSUMED_WH_IN_THIS_TERM_ATTR_ID);
    readProps.add(p);
    refs.setName(getReference());
    refs.setReadProps(readProps);
    inputs.add(refs);
    params.setObjects(inputs);
    
    ReadPropertyMultipleResult result = null;

    try {
      result = ItemMonitoringAndCommandingWS.readPropertyMultiple(getReference(),
                                                            params);
    } catch (CommandExecutionException cee) {
      logger.error(cee);
    }

    if (result != null && result.getItems() != null) {
      // Only the first returned item and its first property are examined, matching the
      // single-object, single-property request.
      Item resp = result.getItems().getItems().iterator().next();

      if (resp.getObject() != null
          && resp.getObject().getProperty() != null) {
        Property prop = resp.getObject().getProperty().iterator().next();
        
        // Returns null when the property reports an error or carries no data, so setAttrVals keeps
        // its earlier list.
        if (prop.getError() == null && prop.getData() != null) {
          d = prop.getData();
        }
      }
    }
    
    return d;
  }

  @Override
  public boolean prepareForDelete() {
    removeListeners();
    cleanupChartToUpdate();
    govSubView = null;
    viewToUpdate = null;
    consumedWHinThisTermAttrVal = null;

    return true;
  }

  private void cleanupChartToUpdate() {
    if (chartToUpdate != null) {
      JPanel panel = chartToUpdate.getDemandChartPanel();
      // The chart reference is cleared before its panel is removed, so a second call finds nothing
      // to remove.
      chartToUpdate = null;

      if (panel != null) {
        viewToUpdate.remove(panel);
      }
    }
  }
  
  /**
   * Remove the CPM listeners.
   */
  private void removeListeners() {
    // This local manager hides the field; the removal passes only the reference and this listener,
    // with no property id.
    PropertySubject propMgr =
      (PropertySubject) MetasysComponentFactory.instance()
                                               .createClientPropertyManager();
    propMgr.removePropertyChangeListener(getReference(), this);
    return;
  }

  /**
   * Listeners are suspended rather than removed, so prepareForShow can resume them without
   * registering again.
   */
  public void prepareForHide() {
    suspendListeners();
    return;
  }

  /**
   * Suppress CPM listeners.
   */
  private void suspendListeners() {
    PropertySubject propMgr =
      (PropertySubject) MetasysComponentFactory.instance()
                                               .createClientPropertyManager();
    propMgr.suspendPropertyChangeListener(getReference(), this);
    return;
  }

  public void prepareForShow() {
    resumeListeners();
    return;
  }

  /**
   * Resume CPM listeners.
   */
  private void resumeListeners() {
    PropertySubject propMgr =
      (PropertySubject) MetasysComponentFactory.instance()
                                               .createClientPropertyManager();
    propMgr.resumePropertyChangeListener(getReference(), this);
    return;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public String getReference() {
    return reference;
  }

  @Override
  public void setRenderers(JTable table) {
  }

  /**
   * Left empty, so faults reported through this method are dropped.
   */
  @Override
  public void handleFault(String message, int code, Object model) {
  }

  /**
   * An inner, non-static class, so each instance belongs to a model instance; fields keep the
   * defaults 0.0 and 0 when the struct lacks that element.
   */
  public class WH_Struct {
    public double consumedWH;
    public int status;
    
  }
}
