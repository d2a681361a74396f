package com.rennovio.metasys.ui.component.engineering;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.getengview.EngViewData;
import com.rennovio.domain.getengview.EngWritePropertyResult;
import com.rennovio.domain.rowcolumntablecomponents.RowColumnTableData;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.IntegrationWS;
import com.rennovio.metasys.ui.component.rowcolumntable.RowColumnTableModelImpl;

import java.text.MessageFormat;

public class EngineeringDetailViewModel extends RowColumnTableModelImpl {

  // status code of a successful write
  final int OK_STATUS = 0;

  /** the two long parameters associated with this edf view */
  private long engParam1;
  private long engParam2;
  /** the string parameter associated with this edf view */
  private String engParam3 = "";
  /** when a writeEngineering request fails this field contains the appropriate failure code */
  private int writeDataStatus = OK_STATUS;

  public EngineeringDetailViewModel(boolean showIcons) {
    super(showIcons);
  }

  /**
   * Writes the table data through the engineering web service.
   * 
   * @param rcTableData the data to save
   * @return the error message for a failed write, or null on success
   */
  protected String saveData(RowColumnTableData rcTableData) throws CommandExecutionException {
    String errorMessage = null;
    // The whole table is written in one request and must be an EngViewData, or the cast throws
    // ClassCastException.
    EngWritePropertyResult data = IntegrationWS.writeEngPropertyMultiple(this.getReference(),
        this.getEngParam1(), this.getEngParam2(), this.getEngParam3(), (EngViewData) rcTableData);

    // see if there was an error in case of this write attempt
    if (OK_STATUS != data.getStatusCode()) {
      writeDataStatus = data.getStatusCode();
      // write message which should be displayed for the failed write attempt
      MessageFormat error = new MessageFormat(LangStringResources
          .getString("engWritePropertyFailure"));
      String objName;
      // The short name after the last dot goes in the message: "a.b.AHU1" becomes "AHU1", and a
      // reference without a dot is used as is.
      if (this.getReference().lastIndexOf('.') == -1) {
        objName = this.getReference();
      } else {
        objName = this.getReference().substring(this.getReference().lastIndexOf('.') + 1);
      }
      // Assumes a failed result always carries a failed cell with an enum value; a missing one
      // throws NullPointerException.
      Object[] args = new Object[] { data.getFailedCell().getValue().getEnum().getText(), objName };
      StringBuffer messageBuffer = new StringBuffer(error.format(args));
      messageBuffer.append("\n");
      messageBuffer.append(DictionaryUtil.getErrorName(data.getStatusCode()));
      messageBuffer.append("\n");
      messageBuffer.append(LangStringResources.getString("engWritePropertyRefresh"));
      errorMessage = messageBuffer.toString();
    }
    return errorMessage;
  }

  protected DataType makeDataType(Data data) {
    Integer propId = data.getPropId();
    // Supplies a default range only when the property has none of its own; a range sent by the
    // server is kept.
    if ((propId != null) && (EngineeringConstants.RANGES.containsKey(propId))) {
      NumericProp prop = data.getUniqueProp().getNumericProp();
      if (prop.getRange() == null) {
        // The shared Range from RANGES is put on the property directly, not copied, so changing it
        // on one property changes it for all.
        prop.setRange(EngineeringConstants.RANGES.get(propId));
      }
    }
    return DataTypeFactory.getDataType(data);
  }

  public Class<?> getColumnClass(int column) {
    // Every column holds DataType cells, so editors and renderers are picked by DataType.
    return DataType.class;
  }

  public long getEngParam1() {
    return engParam1;
  }

  public void setEngParam1(long engParam1) {
    this.engParam1 = engParam1;
  }

  public long getEngParam2() {
    return engParam2;
  }

  public void setEngParam2(long engParam2) {
    this.engParam2 = engParam2;
  }

  public String getEngParam3() {
    return engParam3;
  }

  public void setEngParam3(String engParam3) {
    this.engParam3 = engParam3;
  }

  /**
   * @return boolean flag indicating whether the last write attempt failed or not
   */
  public boolean getWriteAttemptFailed() {
    return (OK_STATUS != writeDataStatus) ? true : false;
  }

  /**
   * Reset writeDataStatus to original success value.
   */
  public void resetWriteDataStatus() {
    writeDataStatus = OK_STATUS;
  }

}
