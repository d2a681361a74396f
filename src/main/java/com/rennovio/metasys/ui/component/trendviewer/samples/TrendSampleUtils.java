package com.rennovio.metasys.ui.component.trendviewer.samples;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.trend.Sample;
import com.rennovio.domain.trend.SampleRequest;
import com.rennovio.domain.trend.Samples;
import com.rennovio.domain.trend.Trend;
import com.rennovio.domain.type.AttrRefDataType;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.HistoricalDataCommonWS;
import com.rennovio.metasys.ui.component.preferences.ExpertPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.TimeStampComparator;
import com.rennovio.metasys.ui.component.trendviewer.TimeStampUtils;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.UniqueSpecifier;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads trend samples on background threads and hands each page to a TrendSamplesListener on the
 * event dispatch thread.
 */
public class TrendSampleUtils
{
  private static Logger logger = LogManager.getLogger(TrendSampleUtils.class);
  private final TimeStampComparator tsc = new TimeStampComparator();
  /**
   * Shared by every reader thread this instance starts; once set it is never cleared, so later
   * reads from this instance stop at their first page.
   */
  private boolean stopallThreads = false;


  /**
   * Gets the Trend Samples for a trend.
   * 
   * @param theItem - The Trend Item containing the trend to use for reading the samples.
   * @param startTime- Starting gmt timestamp for the read.
   * @param endTime - Ending gmt timestamp for the read.
   * @param getHistory - Flag indicating if history should be retreived.
   * @param theListener - An object implementing the TrendSamplesListener so that the trends
   * can be assigned to the trend item as they are returned.
   */
  public void getAllTrendSamples(TrendItem theItem, String startTime,
      String endTime, boolean getHistory,
      TrendSamplesListener theListener)
  {
	// No samples are read while the service mode is configuration.
	if (MetasysProperties.serviceModeIsConfig())
	{
	  return;
	}

    // A null visibility counts as hidden, so only items that are explicitly visible are read.
    if ((theItem.isVisible() == null) || (theItem.isVisible() == false))
    {
      return;
    }

    if (!theItem.isTrend())
    {
      return;
    }

    if (ExpertPreferenceManager.getInstance()
        .getWsEnabledInstrumenting())
    {
      logger.error("Requesting Samples from: " + startTime + " to: "
          + endTime);
    }

    if (getHistory)
    {
      // History is only requested while logged into a site; otherwise the read silently falls back
      // to non-history samples.
      if (!FrameworkProperties.isLoggedIntoSite())
      {
        getHistory = false;
      }
    }

    // The read runs on its own thread so the caller, usually the UI, is not blocked by the web
    // service calls.
    TrendSamplesThread tth = new TrendSamplesThread(theItem, startTime,
        endTime, getHistory, theListener);
    tth.start();
  }
  
  
  /**
   * Takes effect at the top of each page loop in every running reader thread, so a page already
   * being fetched still completes and is delivered.
   */
  public void stopAllThreads()
  {
    this.stopallThreads = true;
  }


  /**
   * Reads one trend item page by page, moving startTime or endTime forward after each page until
   * no more samples remain or the user's sample limit is reached.
   */
  private class TrendSamplesThread extends Thread
  {
    private TrendItem theItem = null;
    private String startTime = null;
    private String endTime = null;
    private boolean getHistory = false;
    private TrendSamplesListener theListener = null;
    /**
     * Running total across every handleReads call on this thread, so a repository read after the
     * normal read shares the same limit.
     */
    private int trendSamplesCount = 0;
    
    public TrendSamplesThread(TrendItem theItem,
        String startTime, String endTime,
        boolean getHistory, TrendSamplesListener theListener)
    {
      this.theItem = theItem;
      this.startTime = startTime;
      this.endTime = endTime;
      this.getHistory = getHistory;
      this.theListener = theListener;
    }




    @Override
    public void run()
    {

      // If this is a historical trend then we want to handle the
      // where this trend came from and not the cloned item
      // definition ref.
      if (theItem.isHistorical())
      {
        // Historical items read from the parent device, but the item's own reference stays as the
        // origin.
        handleReads(theItem.getParentDevRef(), theItem
            .getReference().getData());
      } else
      {
        // Normal trends
        handleReads(theItem.getReference().getData(), theItem
            .getReference().getData());

        Boolean repoEnabled = theItem.isRepositoryEnabled();
        AttrRefDataType resolvedAttr = theItem.getInputReference();
        String resolvedReposRef = theItem.getADSRepositoryRef();

        if (resolvedReposRef == null)
        {
          resolvedReposRef = theItem.getDefaultADSRepositoryRef();
        }

        if (resolvedReposRef == null)
        {
          // When no repository reference is configured, these two device class ids fall back to
          // the host device of the item's reference.
          if ((theItem.getDevClassId().intValue() == 393)
              || (theItem.getDevClassId().intValue() == 769))
          {
            resolvedReposRef = WizardUtil
                .getHostDeviceFullRef(theItem.getReference().toString());
          }
        }

        // The extension
        if (getHistory && repoEnabled != null && resolvedReposRef != null)
        {
          // There is a resolved input -- then this is an Analysis-type
          // hit against the attribute at the repository
          if (resolvedAttr != null
              && resolvedAttr.getData() != null
              && resolvedAttr.getData().length() > 0)
          {
            // A repository read is made only when history was requested, repository use is
            // enabled, and both the input attribute and the repository reference are non-empty.
            if (repoEnabled && resolvedReposRef.length() > 0)
            {
              // Builds "ref.#id", with the attribute's numeric id appended as text.
              handleReads(resolvedReposRef,resolvedAttr.getData() +
                      ".#" +
                      resolvedAttr.getAttribute().getValue().toString());
            }
          }
        }

      }

    }




    /**
     * @param repoRef - The Trending repository reference.
     * @param originRef - the Item Def reference or null
     */
    private void handleReads(String repoRef, String originRef)
    {
      boolean getAdditionalSamples;

      do
      {
    	  
        // Got to exit everything here...
        if( stopallThreads == true  )
        {
          // The listener is told threads are stopped before returning, so it can be set up for new
          // activity.
          theListener.setSamplesThreadsAreStopped( stopallThreads );
          return;
        }
        else
        {
          theListener.setSamplesThreadsAreStopped( false );
        }

        Samples theSamples = getTrendSamples(repoRef,
            originRef, theItem, startTime, endTime, getHistory);

        // Every page is posted to the listener before it is checked, including a null result, so
        // the listener also sees failed or empty reads.
        SwingUtilities.invokeLater(new SamplesReceivedThread(theListener,
                theItem.getUniqueSpecifier(),theSamples));

        // Good response ? samples found?
        if (theSamples == null)
          {
          return;
          }

          if (theSamples.getMoreSamples() == false)
          {
            return;
          }

        // Get the internal collection
          Collection theColl = theSamples.getSamples();
          if (theColl == null)
          {
            return;
          }
          if (theColl.size() == 0)
          {
            return;
          }
          
          // Return the data as an arraylist
          List sortedSamples = new ArrayList(theColl);
          // The collection order is taken as time order; only the first and last entries are used
          // to find the span.
          String firstTimeStamp = ((Sample) sortedSamples.get(0)).getTimeStamp();
          String lastTimeStamp = ((Sample) sortedSamples.get(sortedSamples.size()-1)).getTimeStamp();

          // IF WE HAVE MIXED UP START AND END TIME
          // DON'T ASSUME THAT THE DURATION WILL ALWAYS
          // BE ZERO OR POSITIVE
          if (tsc.compare(firstTimeStamp, lastTimeStamp) < 0)
          {
            String temp = lastTimeStamp;
            lastTimeStamp = firstTimeStamp ;
            firstTimeStamp = temp;
          }

          // The boundary in the direction of travel moves to the edge of this page, so the next
          // request continues from there.
          if (theSamples.getMostRecentFirst() == false)
          {
            startTime = firstTimeStamp;
          }
          else
          {
            endTime = lastTimeStamp;
          }
          // With a limit of 1000 and pages of 400, reading stops after the third page, at 1200
          // samples, even if more remain.
          getAdditionalSamples = theSamples.getMoreSamples();
          this.trendSamplesCount  += theSamples.getSamples().size();
        }
      while (getAdditionalSamples && (this.trendSamplesCount  < UserPreferenceManager.getInstance().getMaxTrendSamples() ));
    }
  }





  /**
   * Gets the samples for the specified trend definition As an asynchronous
   * process the data will be invoked at the Event Dispatch Thread
   * 
   * @param trendDefReference
   *          - The ref to the trend def
   * @param theItem
   *          - The trend that we are using
   * @param startTime
   *          - If getting latest cached then pass null
   * @param endTime
   *          - If getting latest cached then pass null
   * @param getHistory
   *          - a flag indicating if we want history as well
   */
  private Samples getTrendSamples(String trendDefReference,
      String origReference, TrendItem theItem, String startTime,
      String endTime, boolean getHistory)
  {
    SampleRequest theRequest = new SampleRequest();

    // The trend start time
    if (startTime == null || startTime.length() == 0)
    {
      // An empty string, not null, is sent to the service when no start time is given.
      theRequest.setStartDate("");
    } else
    {
      theRequest.setStartDate(startTime);
    }

    // The trend end time
    if (endTime == null || endTime.length() == 0)
    {
      theRequest.setEndDate("");
    } else
    {
      theRequest.setEndDate(endTime);
    }

    // Set the history and count flags
    theRequest.setGetHistory(getHistory);
    // Sample counting is always requested.
    theRequest.setCountSamples(true);

    // Trend section
    Trend trendDefinition = new Trend();

    // Set the input - null is ok
    if (theItem.getInputReference() != null)
    {
      trendDefinition.setAttributeReference(theItem.getInputReference()
          .getData());
    }

    // The original reference
    trendDefinition.setItemReference(origReference);

    // The aggregation function
    if (theItem.getAggregateFunction() != null)
    {
      String aggType = "NONE";
      Data aggFunction = (Data) theItem.getAggregateFunction()
          .getDomainObject();

      Integer theAggFunction = new Integer(aggFunction.getEnum()
          .getContent());

      // Enumeration values outside 0 to 7 keep the default "NONE".
      switch (theAggFunction.intValue())
      {
      case 0:
        aggType = "NONE";
        break;
      case 1:
        aggType = "Average";
        break;
      case 2:
        aggType = "Minimum";
        break;
      case 3:
        aggType = "Maximum";
        break;
      case 4:
        aggType = "Standard Deviation";
        break;
      case 5:
        aggType = "Range";
        break;
      case 6:
        aggType = "Sum";
        break;
      case 7:
        aggType = "Variance";
        break;
      }
      trendDefinition.setAggregateFunction(aggType);
    }

    if (theItem.getAggregateInterval() != null)
    {
      trendDefinition.setAggregateInterval(theItem
          .getAggregateInterval().getData());
    }

    // Add the definition to the request
    Collection theTrends = new ArrayList();
    theTrends.add(trendDefinition);
    theRequest.setTrends(theTrends);

    // Indicate what's in the request
    logger.debug("Retrieve Trend Samples: " + "start=" + theRequest.getStartDate() +
            " end=" + theRequest.getEndDate());

    // Process the lot
    Samples theSamples = HistoricalDataCommonWS.getTrendSamplesBasic(trendDefReference, theRequest);

    return theSamples;
  }

  /**
   * Used to replace ids with text which is how the backend expects the text format the trend readrequest
   * @param attributeReference The attribute reference that is searched for an instance of ".#123" where 123 can be
   * replaced by text if exists in dictionary with index 123
   * @return The updated attribute reference. path.#123 -> path.text
   */
  public static String replaceAttributeIdWithText(final String attributeReference)
  {
    // Matches only a reference ending in ".#" followed by digits, such as "path.#85"; any other
    // text is returned unchanged.
    final Matcher matcher = referenceWithNumericAttributePattern.matcher(attributeReference);
    if (matcher.matches())
    {
      // The id is looked up in dictionary 509 and replaces ".#id" with ".text".
      return matcher.group("ref") + "." + DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, Integer.parseInt(matcher.group("attr")));
    }

    // Do nothing
    return attributeReference;
  }

  /**
   * The greedy ref group takes everything up to the last ".#", so only the final attribute id is
   * replaced.
   */
  private static Pattern referenceWithNumericAttributePattern = Pattern.compile("^(?<ref>.*)\\.#(?<attr>[0-9]+)$");

  /**
    * Gets all of the samples for a historical trend for a point that is removed
    * during a GO design edit operation.
    * 
    * @param vectTrendItems A vector of all of the trend items to be trended.
    * @param theListener An object implementing the {@link TrendSamplesListener}
    * to get trend sample requests as they return from the server.
    */
  public void getSamplesForHistoricalTrends(List< ? > vectTrendItems, TrendSamplesListener theListener)
  {
    // Temp
    boolean getHistory = false;
    String startTime;
    String endTime;

    // By datetime
    java.util.Date todaysDate = Calendar.getInstance().getTime();
    // Start and end are both set to the current GMT time, so each request covers a single instant.
    String theDate = TimeStampUtils.getGMTTimeStampForDate(todaysDate);
    startTime = theDate;
    endTime = theDate;

    // Now, for each trend item we want to get a single sample that
    // will be stored in the cache - as similated request.
    for (int i = 0; i < vectTrendItems.size(); i++)
    {
      TrendItem theItem = (TrendItem) vectTrendItems.get(i);

      // Only hidden historical items are read, the opposite of getAllTrendSamples, which skips
      // hidden items.
      if (((theItem.isVisible() == null) || (!theItem.isVisible())) && (theItem.isHistorical()))
      {
        TrendSamplesThread tth = new TrendSamplesThread(theItem, startTime, endTime, getHistory, theListener);
        // run() is called directly, so the items are read one at a time on the calling thread, not
        // on a new thread.
        tth.run();
      }

    }
  }







  /**
   * Passes received samples to the listener on the event dispatch thread.
   */
  private class SamplesReceivedThread implements Runnable
  {
    /**
     * The listener is called once for each page, with the specifier of the item the page belongs
     * to.
     */
    private TrendSamplesListener theListener = null;
    private UniqueSpecifier trendSpecifier = null;
    private Samples theSamples = null;
    
    
    public SamplesReceivedThread(TrendSamplesListener theListener,
        UniqueSpecifier trendSpecifier, Samples theSamples)
    {

      this.theListener = theListener;
      this.trendSpecifier = trendSpecifier;
      this.theSamples = theSamples;
    }


    public void run()
    {
      theListener.samplesReceived(this.trendSpecifier, this.theSamples);
    }
  }
}
