/*
 * Fetches trend log samples for an object reference through TrendSampleUtils and hands the merged
 * result to an ITrendDataReceiver. Each call to getSamples creates a TrendSamplesProcessor that
 * holds the request parameters and gathers the batches the sampler passes to samplesReceived. When
 * a batch reports no more samples, or a null batch arrives, the collected samples go to the
 * receiver. If the first callback has no samples, a property read looks up an error status for the
 * object and reports that instead.
 */
package com.rennovio.framework.ui.component.xamlgraphic.trend;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.trend.Sample;
import com.rennovio.domain.trend.Samples;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.trendviewer.TimeStampUtils;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.UniqueSpecifier;
import com.rennovio.metasys.ui.component.trendviewer.samples.TrendSampleUtils;
import com.rennovio.metasys.ui.component.trendviewer.samples.TrendSamplesListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class TrendDataSource implements ITrendDataSource {

	private final ITrendDataReceiver trendDataReceiver;
	/**
	 * Shared by every request processor created from this source.
	 */
	private TrendSampleUtils sampler = new TrendSampleUtils();

	public TrendDataSource(ITrendDataReceiver trendDataReceiver) {
		if (trendDataReceiver == null) {
			throw new IllegalArgumentException("Trend data receiver cannot be null.");
		}
		this.trendDataReceiver = trendDataReceiver;
	}

	@Override
	public void getSamples(String reference, Date sd, Date ed, Object callbackState) {
		// A null or empty reference makes the request return without any callback, so the receiver
		// never hears about it.
		if (isValidReference(reference) && isValidDateRange(sd, ed)) {
			new TrendSamplesProcessor(reference, sd, ed, trendDataReceiver, callbackState).process();
		}
	}

	private static boolean isValidDateRange(Date sd, Date ed) {
		return true;
	}

	private static boolean isValidReference(String reference) {
		return reference != null && !reference.equals("");
	}

	/**
	 * Listener for one request. The samples field stays null until the first callback has been
	 * handled, which is how that first call is recognized.
	 */
	private class TrendSamplesProcessor implements TrendSamplesListener {

		private final String reference;
		private final Date startDate;
		private final Date endDate;
		private final ITrendDataReceiver trendDataReceiver;
		private final Object callbackState;

		private Samples samples;

		public TrendSamplesProcessor(String reference, Date sd, Date ed, ITrendDataReceiver trendDataReceiver, Object callbackState) {
			this.reference = reference;
			this.startDate = sd;
			this.endDate = ed;
			this.trendDataReceiver = trendDataReceiver;
			this.callbackState = callbackState;
		}

		/**
		 * Wraps the reference in a navigation node marked as a trend log object so the sampler
		 * treats it as a trend item. Start and end dates are converted to GMT timestamps, and
		 * results come back through samplesReceived on this listener.
		 */
		public void process() {
			DefaultNavNodeModel node = new DefaultNavNodeModel(reference);
			// class id of a trend log object
			node.setClassId(155);
			TrendItem trendNavNodeModel = new TrendItem(node, null);
			sampler.getAllTrendSamples(trendNavNodeModel, TimeStampUtils.getGMTTimeStampForDate(startDate), TimeStampUtils.getGMTTimeStampForDate(endDate), false, this);
		}

		@Override
		public void samplesReceived(UniqueSpecifier uniqueSpecifier, Samples sampl) {
			// The first callback decides the path. A null batch triggers an error status lookup,
			// and an empty status falls through to build an empty result.
			if (samples == null) {
				if (sampl == null) {
					String errorStatus = getErrorStatus(reference);
					// A non-empty status sends an error reply, and no sample reply follows it.
					if (!errorStatus.isEmpty()) {
						trendDataReceiver.receiveTrendData(errorStatus, callbackState);
						return;
					}
				}
				// moreSamples starts true, so only a batch's own flag or a null callback below can
				// clear it.
				samples = new Samples();
				samples.setMoreSamples(true);
			}
			if (sampl != null) {
				// The first non-null batch adopts the batch's list as it is, and later batches
				// append to it one sample at a time.
				if (samples.getSamples() == null) {
					samples.setSamples(sampl.getSamples());
				} else {
					for (Sample sample : (Collection<Sample>) (Collection) sampl.getSamples()) {
						samples.addSample(sample);
					}
				}
				// The latest batch's flag replaces the stored flag, so the final batch decides
				// when delivery happens.
				samples.setMoreSamples(sampl.getMoreSamples());
				// Only a non-null unique property from a batch replaces the stored one.
				if (sampl.getUniqueProp() != null && sampl.getUniqueProp() != samples.getUniqueProp()) {
					samples.setUniqueProp(sampl.getUniqueProp());
				}
			} else {
				// A null batch ends the sequence, and an empty list is set so the receiver never
				// gets a null list.
				samples.setMoreSamples(false);

				if (samples.getSamples() == null) {
					samples.setSamples(new ArrayList<Sample>());
				}
			}

			// Example: a batch of 100 samples with moreSamples true sends nothing; a second batch
			// of 20 with moreSamples false delivers all 120. Units come from the last batch, or
			// are empty when that callback was null.
			if (!samples.getMoreSamples()) {
				trendDataReceiver.receiveTrendData(reference, samples, sampl == null ? "" : sampl.getUnitsString(), callbackState);
			}
		}

		@Override
		public void setSamplesThreadsAreStopped(boolean threadsAreStopped) {
			// not currently used
		}

		/**
		 * Builds a read-property-multiple request for property id 512 on the reference. Returns
		 * the first error text found, or an empty string when none is found.
		 */
		private String getErrorStatus(String reference) {
			ReadProperties readProperties = new ReadProperties();
			Collection<Item> itemList = null;
			List<ReadPropertiesProp> readProps = new ArrayList<ReadPropertiesProp>(1);
			List<ReadPropertiesInputs> readInputs = new ArrayList<ReadPropertiesInputs>(1);
			ReadPropertiesProp prop = new ReadPropertiesProp();
			prop.setId(512);
			readProps.add(prop);
			ReadPropertiesInputs inputs = new ReadPropertiesInputs();
			inputs.setReadProps(readProps);
			inputs.setName(reference);
			readInputs.add(inputs);
			readProperties.setObjects(readInputs);

			ReadPropertyMultipleResult result = null;
			try {
				result = ItemMonitoringAndCommandingWS.readPropertyMultiple(reference, readProperties);
			} catch (CommandExecutionException e) {
				// A failed read reports the exception's localized message as the error status.
				return e.getLocalizedMessage();
			}
			if (result != null) {
				itemList = result.getItems().getItems();
				for (Item item : itemList) {
					// Items with neither an object nor an error are skipped.
					if (item.getObject() != null || item.getError() != null) {
						if (item.getError() != null) {
							// An item-level error code is turned into its name through the error
							// code dictionary.
							return WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, item.getError().getCode(), new FullyQualifiedReference[0]);
						} else if (item.getObject().getProperty().size() > 0) {
							for (Property prop1 : (Collection<Property>) (Collection) item.getObject().getProperty()) {
								Integer indivErrorStatus = prop1.getStatus();
								// Only device-offline, object-not-bound and object-deleted
								// statuses count as errors; any other status continues the scan.
								if (indivErrorStatus.intValue() == StatusConstants.DEVICE_OFFLINE || indivErrorStatus.intValue() == StatusConstants.OBJECT_NOT_BOUND || indivErrorStatus.intValue() == StatusConstants.OBJECT_DELETED) {
									return WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, indivErrorStatus, new FullyQualifiedReference[0]);
								}
							}
						}
					}
				}
			}
			// An empty string means no error, which includes the case of a null read result.
			return "";
		}
	}
}
