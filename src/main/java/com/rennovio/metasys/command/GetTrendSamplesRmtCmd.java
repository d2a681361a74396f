/*
 * Remote command that sends a SampleRequest for a reference and turns the first "samples" element
 * of the response into a Samples object, read through getRawSamples. It also holds graphing
 * options, a trend point list, a more-samples flag, a last sample time and a unit behind getters.
 * execute resets the list and the flag but fills only rawSamples. Private helpers turn a sample's
 * typed value into a Double and copy a property's precision into the graphing options.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Precision;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.trend.Sample;
import com.rennovio.domain.trend.SampleRequest;
import com.rennovio.domain.trend.Samples;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.ui.component.graph.GraphingOptions;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetTrendSamplesRmtCmd extends AbstractRemoteCommand
{
	private static final DateFormat dateFormat = 
		DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

	public GetTrendSamplesRmtCmd(Properties props)
	{
		super(props);
	}

	private static double count = 0;

    private Samples rawSamples = null;

    public Samples getRawSamples()
    {
        return rawSamples;
    }

    /**
     * Walks UniqueProp to NumericProp to Precision, stopping at the first null. Only when a
     * precision value exists is displayPrecision replaced by its scale from NumericDataType;
     * otherwise the graphing options keep their current precision.
     */
    private void setDisplayProps(UniqueProp uProp)
    {
        if ( uProp != null )
        {
            NumericProp numProp = uProp.getNumericProp();
            if ( numProp != null )
            {
                Precision precision = numProp.getPrecision();
                if ( precision != null && precision.getValue() != null)
                {
                    graphOptions.displayPrecision =
                            NumericDataType.getPrecisionScale(precision.getValue() );
                }
            }
        }
    }

	/*
	 * Convenience method to get the data as a Double.
	 */
	private final Double getData(Sample s)
	{
		// The first non-null typed field wins, checked in this order: float, boolean, enum,
		// unsigned byte, unsigned short, unsigned long, short, long. If none is set the result is
		// null. Both s and s.getData() must be non-null.
		Double retVal = null;
		if(null != s.getData().getFloatVal())
		{
			Float f = s.getData().getFloatVal().getValue();
			retVal = new Double( f.floatValue() );
		}
		else if(null != s.getData().getBooleanVal())
		{
			Boolean b = s.getData().getBooleanVal().getValue();
			// true becomes 1.0 and false becomes 0.0.
			retVal = new Double(b?"1":"0");
		}
		else if(null != s.getData().getEnum())
		{
		   String str = s.getData().getEnum().getContent();
		   // The enum content is parsed as a decimal string, so "3" becomes 3.0. Non-numeric
		   // content throws NumberFormatException.
		   retVal = new Double(str);
		}
		else if(null != s.getData().getUnsignedByte())
		{
			Integer b = s.getData().getUnsignedByte().getValue();
			retVal = new Double(b.doubleValue() );
		}
		else if(null != s.getData().getUnsignedShort())
		{
			Integer b = s.getData().getUnsignedShort().getValue();
			retVal = new Double(b.intValue() );
		}
		else if(null != s.getData().getUnsignedLong())
		{
			Long b = s.getData().getUnsignedLong().getValue();
			retVal = new Double(b.intValue() );
		}
		else if(null != s.getData().getShortVal())
		{
		   Short sh = s.getData().getShortVal().getValue();
		   retVal = new Double(sh.doubleValue() );
		}
        else if(null != s.getData().getLongVal())
        {
            Long l = s.getData().getLongVal().getValue();
            retVal = new Double(l.doubleValue() );
        }
		return retVal;
	}

    private Collection trendPointList = new ArrayList();
    private boolean hasMoreSamples = false;
    private String lastSampleTime = "";
    private Integer unit = null;
    private GraphingOptions graphOptions = new GraphingOptions();

    public boolean hasMoreSamples()
    {
        return hasMoreSamples;
    }

	public void execute() throws CommandExecutionException
	{
	    // Reset first so the getters do not report results from a previous run.
	    hasMoreSamples = false;
	    trendPointList = new ArrayList();
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		// Applied to this dispatcher before dispatch.
		dispatcher.setUseDefaultNamespace(true);

		try
		{
            // Cleared before dispatch, so a thrown exception, a null response or a response with
            // no samples element leaves it null.
            rawSamples = null;
            Element response = dispatcher.dispatch(this);

            if (null != response) {
                NodeList samplesList = response.getElementsByTagName("samples");

                if (samplesList != null) {
                    // Only the first samples element is used. On an empty list item(0) returns
                    // null, which the next check handles.
                    Element sampleElem = (Element) samplesList.item(0);

                    if (sampleElem != null) {
                        rawSamples = (Samples) BusinessObjectFactory
                                .createBusinessObject(Samples.class, sampleElem);
                    }
                }
            }
		}
		finally
		{
			dispatcher.close();
		}
	}

	public void setSampleRequest(SampleRequest req)
	{
		// The request object itself is stored as the parameter.
		put("request", req);
	}

	public void setReference(String req)
	{
		put("reference", req);
	}

	public GraphingOptions getGraphingOptions()
	{
		return graphOptions;
	}

	public Collection getTrendPoints()
	{
		return trendPointList;
	}

	public String getLastSampleTime()
	{
		return lastSampleTime;
	}

	public Integer getUnit()
	{
		return unit;
	}
}
