package com.rennovio.metasys.command.remote;

import com.rennovio.domain.trend.SampleRequest;
import com.rennovio.domain.trend.Samples;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.graph.DataSeries;
import com.rennovio.framework.ui.component.graph.DefaultDataSeries;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.command.GetTrendSamplesRmtCmd;

import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * HistoricalDataCommonWS contains common methods for Trend feature web services
 * that need to be shared by other web service classes.
 * <p>
 * With this feature you can retrieve samples from Trend Log Objects.
 */
public class HistoricalDataCommonWS {

  private static final Logger logger = LogManager
      .getLogger(HistoricalDataCommonWS.class);

  /**
   * getResourceAsStream returns null when the file is absent, and Properties.load then throws, so
   * callers see a missing file as an exception.
   */
  private static final Properties getPropertyFile(String fileName)
      throws IOException {

    Properties prop = new Properties();
    // Resolved relative to this class, so pass in an absolute path starting with "/".
    prop.load(HistoricalDataCommonWS.class.getResourceAsStream(fileName));
    return prop;
  }

  /**
   * 
   * WS Description :<br>
   * This static web service method shall get the Trend Log Samples for the
   * Trend Log Id given and using the given SampleRequest object. Refer to
   * SampleRequest DTO for more information on the information contained in it.
   * <p>
   * Only a single request is made to the server.
   * 
   * @param trendLogId
   *          Id of the Trend Log to get samples from
   * @param sampRequest
   *          Information about the time range and pagination properties of the
   *          sample request.
   * @return the raw Samples, or null if the request failed
   */
  public static Samples getTrendSamplesBasic(String trendLogId,
      SampleRequest sampRequest) {
    
	// A copy is used so the caller's SampleRequest is not modified
    SampleRequest internalSampRequest = new SampleRequest(sampRequest);
    try {
      // Any failure here, including a missing properties file, is logged and turned into a null
      // return rather than thrown.
      Properties prop = getPropertyFile("/com/rennovio/metasys/command/gettrendsamplesrmtcmd.properties"); 
      GetTrendSamplesRmtCmd cmd = new GetTrendSamplesRmtCmd(prop);
      cmd.setReference(trendLogId);
      cmd.setSampleRequest(internalSampRequest);
      // Need to set the count samples
      internalSampRequest.setCountSamples(true);
      cmd.execute();
      // Need to set count samples back to false
      internalSampRequest.setCountSamples(false);
      
      return cmd.getRawSamples();
    } catch (Exception ex) {
      // Log and return null
      logger.error("Problem getting Trend Samples: " + trendLogId + "."
          + ex.getMessage());
      return null;
    } 
  
  }

  /**
     * This static web service method shall get the Trend Log Samples for the
     * Trend Log Id given and using the given SampleRequest object. Refer to
     * SampleRequest DTO for more information on the information contained in it.
     * <p>
     * The return object is a <code>DataSeries</code> that contains all the
     * samples found in the <code>SampleRequest</code> time range.
     * <p>
     * Requests are repeated until the server reports that no more samples
     * are available, which can cause performance issues for large ranges.
     * </p>
     * @param trendLogId
     *          - Id of the Trend Log to get samples from
     * @param sampRequest
     *          - Information about the time range and pagination properties of
     *          the sample request.
     * @return DataSeries - Samples contained in a DataSeries
     * @throws CommandExecutionException
     *           - throws exceptions from executing Remote Command and argument
     *           errors. The exception plus the error id should be displayed to
     *           the user when this exception is caught.
     */
  public static DataSeries getTrendSamples(String trendLogId,
      SampleRequest sampRequest) throws CommandExecutionException {

    // Collects every page of samples; it stays empty when the server returns none.
    DefaultDataSeries returnedSamples = new DefaultDataSeries();

    // A copy of the SampleRequest is modified so the caller's object stays
    // untouched and can be reused in the next call to get samples
    SampleRequest sampleRequest = new SampleRequest(sampRequest);
    try {
      Properties prop = getPropertyFile("/com/rennovio/metasys/command/gettrendsamplesrmtcmd.properties");
      GetTrendSamplesRmtCmd cmd = new GetTrendSamplesRmtCmd(prop);
      cmd.setReference(trendLogId);
      cmd.setSampleRequest(sampleRequest);
      // Need to set the count samples
      sampleRequest.setCountSamples(true);

      // Each pass sends a start date taken from the previous pass's last sample, so the loop moves
      // forward through the range until hasMoreSamples() is false.
      do {
        if (logger.isDebugEnabled()) {
          logger.debug("Executing get TrendSamples");
        }
        cmd.execute();
        // Need to set count samples back to false
        sampleRequest.setCountSamples(false);
        returnedSamples.addDataCollection(cmd.getTrendPoints());

        // Unit and graphing options are taken from the last run
        if (!cmd.hasMoreSamples()) {
          returnedSamples.setGraphingOptions(cmd.getGraphingOptions());
          returnedSamples.setUnit(cmd.getUnit());
        }
        // The next page starts at the last sample time received, so the server decides whether
        // that boundary sample is repeated.
        sampleRequest.setStartDate(cmd.getLastSampleTime());

        if (logger.isDebugEnabled()) {
          logger.debug("Last sample timestamp: " + sampleRequest.getStartDate());
        }
        // Need to set the end date if it is empty
        if ("".equals(sampleRequest.getEndDate())) {
        
          // An empty end date is replaced once with a time five years ahead, so later pages have
          // an explicit upper bound.
          Calendar futureTime = Calendar.getInstance();
          // roll the year forward by 5 to ensure that we get ALL data and
          // iterate until there are no more samples.
          futureTime.roll(Calendar.YEAR, 5);
          sampleRequest.setEndDate(DateUtil.getUtcTimeStamp(futureTime));
        }

        if (logger.isDebugEnabled()) {
          logger.debug("Sending end date[" + sampleRequest.getEndDate() + "]");
        }
      } while (cmd.hasMoreSamples());

    } catch (Exception ex) {
      logger.error(ex);
      // Only the message is kept; the original exception type and stack are not passed on.
      throw new CommandExecutionException(ex.getMessage());
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Done getting TrendSamples - # samples = "
          + returnedSamples.getSize());
    }
    return returnedSamples;
  }

  public void getTrendList() {

  }

 
}
