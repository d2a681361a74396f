/*
 * Holds one chart series: its definition (reference, name, parent label, aggregate function,
 * aggregate interval, plotting style), built as DataType wrappers from either a navigation tree
 * node or a Struct definition, plus the samples loaded for it. Batches arrive through
 * addDataSamples, which picks a precision property with setPrecision and then runs updateSamples.
 * That step turns each parseable sample into a DataType and fills maps keyed by timestamp string
 * and by Date, an ascending list of values for min and max, and a sorted date set for first, last
 * and trimming. removeSamples, trimSamplesToMax and clearDataSamples undo these entries together.
 * getStructData writes the definition back out, and nodes that are not trends get placeholder
 * values.
 */
package com.rennovio.metasys.ui.component.trendviewer;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Precision;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.trend.Sample;
import com.rennovio.domain.trend.Samples;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.AttrRefDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.FloatDataType;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.type.ULongDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.chart.ChartOptions;
import com.rennovio.metasys.ui.component.trendviewer.chart.ChartUtils;
import com.rennovio.metasys.ui.component.trendviewer.definition.DefinitionView;
import com.rennovio.metasys.ui.component.trendviewer.legend.MarkerType;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.tree.TreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Store information for a trend
 */
public class TrendItem {
    private static Logger logger = LogManager.getLogger(DefinitionView.class);

    /**
     * Bit mask applied to a sample's status in updateSamples, so the stored reliability is either
     * 0 or this bit: a status of 0x41 gives 0x41 & 0x40 = 0x40, and a status of 0x01 gives 0.
     */
    private final int UNRELIABLE_VAL = 0x40;

    /**
     * Ids matched against each StructElementProp id in the Struct constructor to choose a build
     * method; any other id is logged and that element is skipped.
     */
    private static final int ELEMENT_ID_REFERENCE = 4;
	private static final int ELEMENT_ID_PARENTDEVREF = 166;
    private static final int ELEMENT_ID_AGGFUNCTION = 167;
    private static final int ELEMENT_ID_AGGINTERVAL = 168;
    private static final int ELEMENT_ID_PLOTTINGSTYLE = 169;

	/**
	 * Shared defaults, filled once in the static block below; the tree-node constructor passes
	 * clones of the Enum and LongPointer values into each item's Data instead of these instances.
	 */
	private static Enum DEFAULT_AGG_FUNCTION = null;
    private static EnumProp DEFAULT_AGG_FUNCTION_PROP = null;
	private static LongPointer DEFAULT_AGG_INTERVAL = null;
	private static Enum DEFAULT_PLOTTINGSTYLE = null;
    private static EnumProp DEFAULT_PLOTTINGSTYLE_PROP = null;
    private static DataType NA_DEFAULT_DATATYPE = null;

    static {
        // Default aggregate function: content "0" in enum set 557. The EnumProp at 85 names the
        // same set as a string, and the two must agree for the factory to build the EnumDataType.
        DEFAULT_AGG_FUNCTION = new Enum();
        DEFAULT_AGG_FUNCTION.setContent("0");
        DEFAULT_AGG_FUNCTION.setNil(false);
        Integer intTemp = new Integer(557);
        DEFAULT_AGG_FUNCTION.setSet(intTemp);

        DEFAULT_AGG_FUNCTION_PROP = new EnumProp();
        DEFAULT_AGG_FUNCTION_PROP.setSet("557");
        DEFAULT_AGG_FUNCTION_PROP.setSize("8");

        // Default aggregate interval of zero, marked non-nil so it is treated as a real value.
        DEFAULT_AGG_INTERVAL  = new LongPointer();
        DEFAULT_AGG_INTERVAL.setValue(new Long(0));
        DEFAULT_AGG_INTERVAL.setNil(false);

        // Default plotting style, built the same way as the aggregate function but with set 558;
        // the prop at 99 repeats that set as a string.
        DEFAULT_PLOTTINGSTYLE = new Enum();
        DEFAULT_PLOTTINGSTYLE.setContent("0");
        DEFAULT_PLOTTINGSTYLE.setNil(false);
        intTemp = new Integer(558);
        DEFAULT_PLOTTINGSTYLE.setSet(intTemp);

        DEFAULT_PLOTTINGSTYLE_PROP = new EnumProp();
        DEFAULT_PLOTTINGSTYLE_PROP.setSet("558");
        DEFAULT_PLOTTINGSTYLE_PROP.setSize("2");
    }

	/**
	 * Reference string of the trend; category 102 is set on every reference Data built in this
	 * class.
	 */
	private StringDataType reference = null;
	private StringDataType name = null;
    /**
     * Set from the tree parent's reference for "reference" nodes, or from the struct element;
     * getStructData writes "" in its place when it is null.
     */
    private String parentDevRef = null;
	private EnumDataType aggregateFunction = null;
    private ULongDataType aggregateInterval = null;
	private EnumDataType plottingStyle = null;
    private Color color = null;
    private MarkerType shape = null;
	/**
	 * Starts true; handleNonTrend is the only place in this class that sets it false.
	 */
	private Boolean visible = new Boolean(true);
	/**
	 * False only after handleNonTrend; it gates the definition getters, getStructData,
	 * isHistorical and setParentName.
	 */
	private boolean isTrend = true;
	private String parentName = null;

	/**
	 * Display label, equal to the name or to parentName + "." + name as chosen by setParentName.
	 */
	private StringDataType parentNameLabel = null;
	private Integer category = null;

	private Boolean repositoryEnabled = null;
    private AttrRefDataType inputReference = null;
    private Integer devClassId = null;
    private String adsRepositoryRef = null;
    private String defaultADSRepositoryRef = null;

    /**
     * Accumulated sample set, null until the first batch with a sample list arrives. Its
     * UniqueProp is the precision property in force, replaced only by setPrecision.
     */
    private Samples theDataSamples = null;
	/**
	 * Both maps hold the same DataType for a sample, one keyed by the raw GMT timestamp string and
	 * one by the parsed Date.
	 */
	private Map<String, DataType> theSamplesDataTypeMap = new HashMap<>();
	private Map<Date, DataType> theDateDataTypeMap = new HashMap<>();
	/**
	 * Original Sample per timestamp string; removeSamples uses it to find what to drop from the
	 * backing list.
	 */
	private Map<String, Sample> theSamplesMap = new HashMap<>();
	/**
	 * Chart values sorted ascending after each updateSamples, so index 0 is the minimum and the
	 * last index the maximum; equal values are kept as separate entries.
	 */
	private ArrayList<Double> orderedSampleValues = new ArrayList<>();
	/**
	 * Sorted set of sample dates, so equal dates collapse into one entry; the synchronized wrapper
	 * locks each single call on the set.
	 */
	private SortedSet<Date> orderedTimeStampDates = Collections
			.synchronizedSortedSet(new TreeSet<Date>());

    /**
     * When non-null, these replace the data-derived bounds in getLargestValue, getSmallestValue
     * and the WithOverrides getters.
     */
    private Double overrideMinValue = null;
    private Double overrideMaxValue = null;
	private Integer classId = null;
	private Object chartObject = null;
    private String nodeType = null;
    private UniqueSpecifier uniqueSpecifier = null;
    private ChartOptions chartOptions;
    /**
     * Where the current precision prop came from; setPrecision compares it with an incoming prop
     * to decide whether that prop may replace it.
     */
    private PrecisionSource curPrecisionSource = PrecisionSource.NONE;

	/**
	 * Builds an item from a tree node. Nodes whose class id is not in the list below become
	 * non-trend placeholders; accepted nodes get default aggregation and plotting values and
	 * labels taken from the node.
	 */
	public TrendItem(final NavNode treeNode, ChartOptions chartOptions) {
        // Read-only placeholder returned by the aggregate and plotting-style getters for
        // non-trends; it is a static field, so all items share the instance from the latest
        // construction.
        NA_DEFAULT_DATATYPE = new DefaultDataType(LangStringResources.getString("trendviewer.notapplicable"), LangStringResources.getString("trendviewer.notatrend"));
        NA_DEFAULT_DATATYPE.setWritable(false);
        NA_DEFAULT_DATATYPE.setConfigurable(false);

        this.chartOptions = chartOptions;
        // Accepted class ids. For example, a node of class 520 passes the check and is then
        // recorded as 155 at 159, while a node of class 100 goes to handleNonTrend.
        List<Integer> validClassList = new ArrayList<>();
        validClassList.add(155);
        validClassList.add(520);
        validClassList.add(760);
        validClassList.add(758);
        validClassList.add(864);

        if (!validClassList.contains(treeNode.getClassId().intValue())) {
            handleNonTrend(treeNode);
			return;
		}

        // Every accepted node records class 155, so the 520 branch in setParentName is reached
        // only after setClassId changes it.
        classId = new Integer(155);
        nodeType = treeNode.getType();
        // For a "reference" node, the parent node's reference becomes parentDevRef, and
        // isHistorical later reports true because of this node type.
        if (nodeType != null && nodeType.equals("reference")) {
            TreeNode parentTreeNode = treeNode.getParent();
            if (parentTreeNode instanceof NavNode) {
                NavNode parent = (NavNode) parentTreeNode;
                parentDevRef = parent.getReference();
            }
        }

		// Each field is made from a fresh Data through DataTypeFactory; the casts rely on the
		// factory returning the matching type for string, enum and unsigned long data.
		try {
            Data tempData = new Data();
            tempData.setString(treeNode.getReference());
            UniqueProp tempProp = new UniqueProp();
            tempProp.setCategory(new Integer(102));
            tempData.setUniqueProp(tempProp);
            reference = (StringDataType) DataTypeFactory.getDataType(tempData);

            tempData = new Data();
            tempData.setString(treeNode.getName());
            name = (StringDataType) DataTypeFactory.getDataType(tempData);
            // Not required, so an empty name is accepted; addDataSamples may fill it in later from
            // the samples.
            name.setValueRequired(false);

            // The label starts as the node name; setParentName may later prefix it with a parent
            // name.
            tempData = new Data();
            tempData.setString(treeNode.getName());
            parentNameLabel = (StringDataType) DataTypeFactory.getDataType(tempData);

            tempData = new Data();
            tempData.setEnum((Enum) DEFAULT_AGG_FUNCTION.clone());
            UniqueProp myUniqueProp = new UniqueProp();
            myUniqueProp.setEnumProp(DEFAULT_AGG_FUNCTION_PROP);
            tempData.setUniqueProp(myUniqueProp);

            aggregateFunction = (EnumDataType) DataTypeFactory.getDataType(tempData);
            // The three definition fields are marked writable; the labels and reference are not.
            aggregateFunction.setWritable(true);

            tempData = new Data();
            tempData.setUnsignedLong((LongPointer) DEFAULT_AGG_INTERVAL.clone());
            aggregateInterval = (ULongDataType) DataTypeFactory.getDataType(tempData);
            aggregateInterval.setWritable(true);

            tempData = new Data();
            tempData.setEnum((Enum) DEFAULT_PLOTTINGSTYLE.clone());
            myUniqueProp = new UniqueProp();
            myUniqueProp.setEnumProp(DEFAULT_PLOTTINGSTYLE_PROP);
            tempData.setUniqueProp(myUniqueProp);
            plottingStyle = (EnumDataType) DataTypeFactory.getDataType(tempData);
            plottingStyle.setWritable(true);
        } catch (CloneNotSupportedException e) {
            logger.error("Failed to clone defaults.");
        } catch (Exception e) {
            logger.error("Failed to create TrendItem.", e);
		}

        // Needs name, reference and parentNameLabel assigned first, because it reads all three.
        populateToolTips();
	}

	/**
	 * Constructor
	 *
	 */
	public TrendItem(final Struct structDefinition, StructProp theTrendStructProp, ChartOptions chartOptions) {
	    // Chart options and class 155 are set before the input checks, so an item built from
	    // rejected input still has them but no reference or name.
	    this.chartOptions = chartOptions;
        classId = new Integer(155);

        if (theTrendStructProp == null || structDefinition == null) {
			logger.error("NULL inputs. Ignoring.");
			return;
		}

        // Props and elements are paired by position: the nth prop describes the nth element, which
        // is why the sizes must match.
        Collection<StructElementProp> theTrendElementProps = theTrendStructProp
                .getStructElementProp();
        Collection<StructElement> theTrendElements = structDefinition
                .getStructElement();

        if (theTrendElements == null || theTrendElementProps == null) {
            logger.error("UniqueProps has no elements. Ignoring.");
            return;
        }

        // For example, 5 props and 4 elements reject the whole struct, leaving only classId and
        // chartOptions set.
        if (theTrendElementProps.size() != theTrendElements.size()) {
            logger.error("UniqueProps has different number of elements from struct. ignoring.");
            return;
        }

		Iterator<StructElementProp> propIterator = theTrendElementProps.iterator();
		Iterator<StructElement> elementIterator = theTrendElements.iterator();

		// Both iterators advance together; the equal-size check above guarantees the element
		// iterator does not run out.
		while (propIterator.hasNext()) {
			StructElementProp curProp = propIterator.next();
			StructElement curElement = elementIterator.next();

			// A bad pair skips only that element; the remaining elements are still processed.
			if (curElement == null || curProp == null || curProp.getId() == null) {
				logger.error("Invalid Element Prop. Ignoring.");
				continue;
			}

            int curId = curProp.getId().intValue();

            // Dispatch is by prop id, so element order in the input does not matter here;
            // getStructData, by contrast, writes the elements in a fixed order.
            switch (curId) {
                case ELEMENT_ID_REFERENCE:
                    buildReference(curElement, curProp);
                    break;
                case ELEMENT_ID_PARENTDEVREF:
                    buildParentDevRef(curElement, curProp);
                    break;
                case ELEMENT_ID_AGGFUNCTION:
                    buildAggFunction(curElement, curProp);
                    break;
                case ELEMENT_ID_AGGINTERVAL:
                    buildAggInterval(curElement, curProp);
                    break;
                case ELEMENT_ID_PLOTTINGSTYLE:
                    buildPlottingStyle(curElement, curProp);
                    break;
                default:
                    logger.error("Unexpected element id: " + curId + ". Ignoring.");
            }
        }

        // Runs after all elements are built, so the tooltips show the final name and reference.
        populateToolTips();
    }

    /**
     * Add a number of samples to the represented data series.
     *
     * NOTE: This method assumes the samples are only for this trend item, and also that they have been de-duplicated.
     *
     * @param samples
     */
	public void addDataSamples(final Samples samples) {
		// A null batch changes nothing, not even precision.
		if (samples == null) {
			return;
		}

		// Set the name of this trend from the samples if no name available.
        if (samples.getName() != null && samples.getName().length() > 0 && (name == null || name.getData().length() == 0)) {
            // The batch's name is used only when the current name is missing or empty; setName
            // copies the translated text into the existing name object.
            Data tempData = new Data();
            UniqueProp uProp = new UniqueProp();
            uProp.setCategory(new Integer(102));
            tempData.setUniqueProp(uProp);
            tempData.setString(samples.getName());
            setName((StringDataType) DataTypeFactory.getDataType(tempData, null));
        }

		// A batch without a sample list can still carry a UniqueProp, so precision is updated and
		// the stored samples are reparsed if it changes.
		if (samples.getSamples() == null) {
            updatePrecision(samples.getUniqueProp());
		    return;
		}

        // This would be first new added data set.
		if (theDataSamples == null) {
            // Only the first batch is capped here. With a limit of 1000 and 1500 incoming samples,
            // the first 1000 are kept. Later batches grow past the limit until trimSamplesToMax is
            // called.
            int maxSamples = UserPreferenceManager.getInstance().getMaxTrendSamples();
            if (samples.getSamples().size() > maxSamples) {
                samples.setSamples(((ArrayList<Sample>) samples.getSamples()).subList(0, maxSamples));
            }

		    // The first batch's Samples object itself is adopted, so later batches append into its
		    // list and clearDataSamples empties it.
		    theDataSamples = samples;
        } else { // This would have added more data to existing views.
            // Appended as given; de-duplication is left to the caller.
            theDataSamples.getSamples().addAll(samples.getSamples());
        }

        // A changed prop makes setPrecision clear the value list and the date set, so the whole
        // accumulated set is reparsed. Otherwise only the new batch is parsed and its entries are
        // added. On the first batch the source is NONE, so setPrecision always reports a change.
        if (setPrecision(samples.getUniqueProp())) { // If new prop, we must process entire sample set again with this prop.
            updateSamples(theDataSamples);
        } else { // If prop is the same, no need to do a full sample set reprocess.
            updateSamples(samples);
        }
	}

	/**
	 * Build the aggregate function element in the trend definition.
	 *
	 * @param theTrendElement
	 * @param theTrendElementProp
	 */
    private void buildAggFunction(
            final StructElement theTrendElement,
            final StructElementProp theTrendElementProp) {

        // Pairs the element's enum value with its prop so the factory can resolve the enum set; a
        // non-enum result is logged and the current value, default or earlier, is kept.
        Data tempData = new Data();
        tempData.setEnum(theTrendElement.getEnum());
        tempData.setUniqueProp(theTrendElementProp.getUniqueProp());
        DataType tempDataType = DataTypeFactory.getDataType(tempData, null);

		if (!(tempDataType instanceof EnumDataType)) {
			logger.error("Invalid DataType.");
			return;
		}

		aggregateFunction = (EnumDataType) tempDataType;
		aggregateFunction.setWritable(true);
	}

	/**
	 * Build the aggregate interval element in the trend definition.
	 *
	 * @param theTrendElement
	 * @param theTrendElementProp
	 */
    private void buildAggInterval(
            final StructElement theTrendElement,
            final StructElementProp theTrendElementProp) {

        // Same pattern for the unsigned interval value; a non-ULong result leaves the current
        // interval in place.
        Data tempData = new Data();
        tempData.setUnsignedLong(theTrendElement.getUnsignedLong());
        tempData.setUniqueProp(theTrendElementProp.getUniqueProp());
        DataType tempDataType = DataTypeFactory.getDataType(tempData, null);

		if (!(tempDataType instanceof ULongDataType)) {
			logger.error("Invalid DataType.");
			return;
		}

		aggregateInterval = (ULongDataType) tempDataType;
		aggregateInterval.setWritable(true);
	}

    /**
     * The node type is derived from the reference text: "a/b" contains "/" and gives "reference",
     * which makes isHistorical true, while "" or "ab" gives "extension".
     */
    private void buildParentDevRef(final StructElement theTrendElement, final StructElementProp theTrendElementProp) {
        parentDevRef = theTrendElement.getString().getString();
        if (parentDevRef != null && parentDevRef.length() > 0 && parentDevRef.indexOf("/") != -1) {
            nodeType = "reference";
        } else {
            nodeType = "extension";
        }
    }

	/**
	 * Build the plotting style element in the trend definition
	 *
	 * @param theTrendElement
	 * @param theTrendElementProp
	 */
    private void buildPlottingStyle(
            final StructElement theTrendElement,
            final StructElementProp theTrendElementProp) {

        // Same pattern as buildAggFunction, applied to the plotting-style enum.
        Data tempData = new Data();
        tempData.setEnum(theTrendElement.getEnum());
        tempData.setUniqueProp(theTrendElementProp.getUniqueProp());
        DataType tempDataType = DataTypeFactory.getDataType(tempData, null);

		if (!(tempDataType instanceof EnumDataType)) {
			logger.error("Invalid DataType.");
			return;
		}

		plottingStyle = (EnumDataType) tempDataType;
		plottingStyle.setWritable(true);
	}

	/**
	 * Replaces dot-separated tokens of the form "#<number>" with the dictionary property name for
	 * that number. A token that fails to parse or to look up is kept as is. Strings without a dot,
	 * including a lone "#5", and null are returned unchanged.
	 */
	private String dictionaryTranslateString(String string) {
	    String returnValue = string;
        if (string != null && string.contains(".")) {
	        // String.split drops trailing empty tokens, so "a.b." is rebuilt as "a.b".
	        String[] tokens = string.split("\\.");
            returnValue = "";
            for (int i = 0; i < tokens.length; i++) {
                if (tokens[i].startsWith("#")) {
                    String temp = tokens[i].substring(1);
                    try {
                        tokens[i] = DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, Integer.valueOf(temp));
                    } catch (Exception e) {
                        // Don't modify token.
                    }
                }

                // Tokens are rejoined with "." between them but not after the last one, so
                // "AHU.#12" becomes "AHU." followed by the looked-up name.
                returnValue += tokens[i];
                if (i < tokens.length - 1) {
                    returnValue += ".";
                }
            }
        }

        return returnValue;
    }

	/**
	 * Build the reference element from the trend definition
	 *
	 * @param theTrendElement
	 * @param theTrendElementProp
	 */
    private void buildReference(
            final StructElement theTrendElement,
            final StructElementProp theTrendElementProp) {

        // The objref string becomes the reference with category 102. Any non-string result from
        // the factory stops the method, leaving the fields not yet built with their earlier
        // values.
        Data tempData = new Data();
        UniqueProp uProp = new UniqueProp();
        uProp.setCategory(new Integer(102));
        tempData.setUniqueProp(uProp);
        tempData.setString(theTrendElement.getObjref().getObjRef());
        DataType tempDataType = DataTypeFactory.getDataType(tempData, null);

        if (!(tempDataType instanceof StringDataType)) {
			logger.error("Invalid DataType.");
			return;
		}

        reference = (StringDataType) tempDataType;

        // The name uses the dictionary-translated item name.
        tempData = new Data();
        tempData.setString(dictionaryTranslateString(theTrendElement.getObjref().getItemName()));
        tempDataType = DataTypeFactory.getDataType(tempData, null);

        if (!(tempDataType instanceof StringDataType)) {
			logger.error("Invalid DataType.");
			return;
		}

        tempDataType.setValueRequired(false);
        name = (StringDataType) tempDataType;

        // The label keeps the raw, untranslated item name, unlike the name above.
        tempData = new Data();
        tempData.setString(theTrendElement.getObjref().getItemName());
        tempDataType = DataTypeFactory.getDataType(tempData, null);

        if (!(tempDataType instanceof StringDataType)) {
			logger.error("Invalid DataType.");
			return;
		}

        tempDataType.setValueRequired(false);
        parentNameLabel = (StringDataType) tempDataType;
    }

	/**
	 * Clear all data samples
	 */
	public void clearDataSamples() {
        // Empties the list inside the held Samples, which may be the first caller's own object,
        // then drops the reference. curPrecisionSource is not reset, so the next batch's prop is
        // judged against it.
        if (theDataSamples != null && theDataSamples.getSamples() != null) {
            theDataSamples.getSamples().clear();
        }

        theDataSamples = null;

		// All five indexes are cleared together, so the lookups and min/max stay consistent with
		// the empty sample set.
		theSamplesDataTypeMap.clear();
		theDateDataTypeMap.clear();
		orderedSampleValues.clear();
		orderedTimeStampDates.clear();
		theSamplesMap.clear();
	}

    /**
     * @return the adsRepositoryRef
     */
    public String getADSRepositoryRef() {
        return adsRepositoryRef;
    }

    public Integer getDevClassId() {
        return devClassId;
    }

    /**
	 * Return the aggregate function
	 *
	 * @return EnumDataType
	 */
	public DataType getAggregateFunction() {
        // Non-trends hold null here, so they get the shared read-only placeholder instead; the
        // same applies to the interval and plotting-style getters.
        if (isTrend()) {
            return aggregateFunction;
        } else {
            return NA_DEFAULT_DATATYPE;
        }
	}

	/**
	 * Return the aggregate interval
	 *
	 * @return ULongDataType
	 */
	public DataType getAggregateInterval() {
        if (isTrend()) {
            return aggregateInterval;
        } else {
            return NA_DEFAULT_DATATYPE;
        }
	}

	/**
	 * @return the category
	 */
	public Integer getCategory() {
		return category;
	}

	/**
	 * @return the chartObject
	 */
	public Object getChartObject() {
		return chartObject;
	}

	/**
	 * Return the classId
	 *
	 * @return Integer
	 */
	public Integer getClassId() {
		return classId;
	}

	/**
	 * Return the color
	 *
	 * @return Color
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * @return the color as "#RRGGBB", or null when no color is set
	 */
	public String getHexColor() {
		// The mask removes the alpha byte: Color(255,128,0) has getRGB 0xFFFF8000, which masks to
		// 0xFF8000 and formats as "#FF8000".
		return (color == null) ? null : String.format("#%06X", color.getRGB() & 0xFFFFFF);
	}

	/**
	 * @return the largest value
	 */
	public double getDataLargestValue() {
		// An empty series reports 0.0, so its range is 0 to 0.
		if (orderedSampleValues == null || orderedSampleValues.size() == 0) {
			return 0.0;
		}

		return orderedSampleValues.get(orderedSampleValues.size() - 1)
				.doubleValue();
	}

	public Samples getDataSamples() {
		return theDataSamples;
	}

	/**
	 * @return the smallest value
	 */
	public double getDataSmallestValue() {
		if (orderedSampleValues == null || orderedSampleValues.size() == 0) {
			return 0.0;
		}

		return orderedSampleValues.get(0).doubleValue();
	}

    /**
     * @return the defaultADSRepositoryRef
     */
    public String getDefaultADSRepositoryRef() {
        return defaultADSRepositoryRef;
    }

    /**
	 * Return the display precision
	 *
	 * @return Integer, the display precision or -1 if not available.
	 */
    public int getDispPrec() {
        // Reads the precision from the held samples' prop, which setPrecision keeps current;
        // returns -1 when only an enum prop is present.
        Samples samples = getDataSamples();

        if (samples != null && samples.getUniqueProp() != null
                && samples.getUniqueProp().getNumericProp() != null
                && samples.getUniqueProp().getNumericProp().getPrecision() != null
                && samples.getUniqueProp().getNumericProp().getPrecision().getValue() != null) {

            return samples.getUniqueProp().getNumericProp().getPrecision().getValue().intValue();
        }

        return -1;
    }

	/**
	 * Return the enum set
	 *
	 * @return Integer, the enum set or -1 if not available.
	 */
    public int getEnumSet() {
        // A set string that does not parse as an integer leaves the result at -1.
        Samples samples = getDataSamples();
        int reEnum = -1;

        if (samples != null && samples.getUniqueProp() != null
                && samples.getUniqueProp().getEnumProp() != null
                && samples.getUniqueProp().getEnumProp().getSet() != null) {

            String enumSet = samples.getUniqueProp().getEnumProp().getSet();
            try {
                reEnum = Integer.parseInt(enumSet);
            } catch (Exception e) {
                // Do nothing.
            }
        }

        return reEnum;
	}

	/**
	 * The earliest date in the sorted set is formatted back to a GMT string; "" is returned when
	 * no samples are loaded.
	 */
	public String getFirstSampleTimeStamp() {
		if (orderedTimeStampDates.size() == 0) {
			return "";
		}

		Date startDate = orderedTimeStampDates.first();

		if(startDate == null) {
			return "";
		}

		return TimeStampUtils.getGMTTimeStampForDate(startDate);
	}

    public AttrRefDataType getInputReference() {
        return inputReference;
    }

	/**
	 * Rounds the raw maximum to the display-precision scale through NumericDataType; if formatting
	 * throws, the raw maximum is returned.
	 */
	public double getLargestFormattedValue() {
		Double maxValue = getDataLargestValue();

		try {
			maxValue = new Double(
					NumericDataType.getFormattedValue(new BigDecimal(maxValue
							.doubleValue()), NumericDataType
							.getPrecisionScale(getDispPrec()), maxValue
							.toString()));
		} catch (Exception e) {
			// Do nothing. Keeps the unformatted value.
		}

		return maxValue;
	}

    /**
     * An override takes precedence and is returned without formatting.
     */
    public double getLargestFormattedValueWithOverrides() {
        if (overrideMaxValue != null) {
            return overrideMaxValue.doubleValue();
        } else {
            return getLargestFormattedValue();
        }
    }

    /**
     * Unformatted counterpart of getLargestFormattedValueWithOverrides.
     */
    public double getLargestValue() {
        if (overrideMaxValue != null) {
            return overrideMaxValue.doubleValue();
        } else {
            return getDataLargestValue();
        }
    }

	/**
	 * Latest loaded date as a GMT string, or "" when the date set is empty.
	 */
	public String getLastSampleTimeStamp() {
		if (orderedTimeStampDates.size() == 0) {
			return "";
		}

		Date endDate = orderedTimeStampDates.last();

		if(endDate == null) {
			return "";
		}

		return TimeStampUtils.getGMTTimeStampForDate(endDate);
	}

	/**
	 * Return the StringDataType name of this trend.
	 *
	 * @return StringDataType
	 */
	public StringDataType getName() {
		return name;
	}

    public String getNodeType() {
        return nodeType;
    }

	/**
	 * @return the parentDevRef
	 */
	public String getParentDevRef() {
		return parentDevRef;
	}

	/**
	 * @return the parentName
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * @return the parentNameLabel
	 */
	public StringDataType getParentNameLabel() {
		// A missing or empty label is replaced by the localized "no trend name" text with category
		// 102, and the replacement is kept, so later calls return the same object.
		if(parentNameLabel == null ||
		     parentNameLabel.getData().length() == 0) {
			//Trend is not defined, provide some convenient label information
			Data tempData = new Data();
			tempData.setString(LangStringResources.getString("trendviewer.notrendnameavailable"));
			UniqueProp uProp = new UniqueProp();
			uProp.setCategory(new Integer(102));
			tempData.setUniqueProp(uProp);
		parentNameLabel = (StringDataType) DataTypeFactory
					.getDataType(tempData);

			parentNameLabel.setToolTipText(LangStringResources.getString("trendviewer.notrendnameavailable"));
		}

		return parentNameLabel;
	}

	/**
	 * Return the enum data type of plotting style
	 *
	 * @return EnumDataType
	 */
	public DataType getPlottingStyle() {
        if (isTrend()) {
            return plottingStyle;
        } else {
            return NA_DEFAULT_DATATYPE;
        }
	}

	/**
	 * Return the reference StringDataType of this trend.
	 *
	 * @return StringDataType
	 */
	public StringDataType getReference() {
		return reference;
	}

	/**
	 * @return the sample count
	 */
    public int getSampleCount() {
        if (theDataSamples != null && theDataSamples.getSamples() != null) {
            return theDataSamples.getSamples().size();
        }
        return 0;
    }

	/**
	 * Returns null for a date that was never loaded or was skipped in updateSamples.
	 */
	public DataType getSampleForDate(final Date theDate) {
		return theDateDataTypeMap.get(theDate);
	}

	/**
	 * The key must match the stored timestamp string exactly; an equal instant written differently
	 * finds nothing.
	 */
	public DataType getSampleForTimeStamp(final String theTimeStamp) {
		return theSamplesDataTypeMap.get(theTimeStamp);
	}

	public MarkerType getShape() {
		return shape;
	}

	/**
	 * Minimum counterpart of getLargestFormattedValue, with the same fallback to the raw value.
	 */
	public double getSmallestFormattedValue() {
		Double minValue = getDataSmallestValue();

		try {
			minValue = new Double(
					NumericDataType.getFormattedValue(new BigDecimal(minValue
							.doubleValue()), NumericDataType
							.getPrecisionScale(getDispPrec()), minValue
							.toString()));
		} catch (Exception e) {
			// Do nothing. Keeps the unformatted value.
		}

		return minValue;
	}

	public double getSmallestFormattedValueWithOverrides() {
		if (overrideMinValue != null) {
			return overrideMinValue.doubleValue();
		} else {
			return getSmallestFormattedValue();
		}
	}

	public double getSmallestValue() {
		if (overrideMinValue != null) {
			return overrideMinValue.doubleValue();
		} else {
			return getDataSmallestValue();
		}
	}

	/**
	 * Returns a Struct representing the trend.
	 */
    public Struct getStructData() {
        // Non-trends have no definition to save. Elements are written with no ids in a fixed
        // order: reference, parent device reference, aggregate function, aggregate interval,
        // plotting style.
        if (!isTrend()) {
            return null;
        }

        Collection<StructElement> elementArray = new ArrayList<>();
        StructElement tempElement;

        tempElement = new StructElement();
        tempElement.setObjref(reference.getData());
        elementArray.add(tempElement);

        tempElement = new StructElement();
        // A null parentDevRef is written as an empty string.
        if (parentDevRef == null) {
            tempElement.setString("");
        } else {
            tempElement.setString(parentDevRef);
        }
        elementArray.add(tempElement);

        tempElement = new StructElement();
        tempElement.setEnum(aggregateFunction
                .getDomainData().getEnum());
        elementArray.add(tempElement);

        tempElement = new StructElement();
        tempElement.setUnsignedLong(aggregateInterval
                .getDomainData().getUnsignedLong());
        elementArray.add(tempElement);

        tempElement = new StructElement();
        tempElement.setEnum(plottingStyle.getDomainData().getEnum());
        elementArray.add(tempElement);

        Struct result = new Struct();

        result.setStructElement(elementArray);

        return result;
    }

    public UniqueSpecifier getUniqueSpecifier() {
        return uniqueSpecifier;
    }

    /**
     * Null before the first batch arrives and again after clearDataSamples.
     */
    public String getUnits() {
        if (theDataSamples != null) {
            return theDataSamples.getUnitsString();
        }

        return null;
    }

    /**
     * Keeps the node's own class id, hides the item and marks it as not a trend. The definition
     * fields are nulled, so the getters return the placeholder and getStructData returns null.
     */
    private void handleNonTrend(final NavNode treeNode) {
        classId = treeNode.getClassId();

        isTrend = false;
        visible = new Boolean(false);

        Data tempData = new Data();
        tempData.setString(treeNode.getReference());
        UniqueProp uProp = new UniqueProp();
        uProp.setCategory(new Integer(102));
        tempData.setUniqueProp(uProp);
        reference = (StringDataType) DataTypeFactory.getDataType(tempData);

        tempData = new Data();
        tempData.setString(treeNode.getName());
        name = (StringDataType) DataTypeFactory.getDataType(tempData);

        tempData = new Data();
        // The label shows the localized "no trend defined" text instead of a name.
        tempData.setString(LangStringResources.getString("trendviewer.notrenddefined"));
        parentNameLabel = (StringDataType) DataTypeFactory
				.getDataType(tempData);

        aggregateFunction = null;
        aggregateInterval = null;
        plottingStyle = null;

        nodeType = treeNode.getType();
        populateToolTips();
    }

    /**
     * True for a numeric prop with a precision object, or for an enum prop with a non-empty set
     * string; an EnumProp whose set is "" gives false.
     */
    private boolean hasPrecision(UniqueProp prop) {
        return prop != null && ((prop.getNumericProp() != null && prop.getNumericProp().getPrecision() != null)
                || (prop.getEnumProp() != null && prop.getEnumProp().getSet() != null
                    && prop.getEnumProp().getSet().length() > 0));
    }

    /**
     * @return the isHistorical
     */
    public boolean isHistorical() {
        // True only for trends whose node type is "reference", whether set from a tree node or
        // from a parent reference containing "/".
        if (!isTrend) {
            return false;
        }

        if (nodeType == null) {
            return false;
        } else if (nodeType.equals("reference")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNameAvailable() {
        if (name == null || name.getData().length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @return the repositoryEnabled
	 */
	public Boolean isRepositoryEnabled() {
		return repositoryEnabled;
	}

	/**
	 * Return the isTrend
	 *
	 * @return boolean
	 */
	public boolean isTrend() {
		return isTrend;
	}

    /**
     * Unparseable timestamps count as not unique, the same as dates that are already loaded.
     */
    public boolean isUniqueTimeStamp(final String theNewTimeStamp) {
        if (orderedTimeStampDates != null) {
            Date newSampleDate = TimeStampUtils
                    .getDateForGMTTimeStamp(theNewTimeStamp);
            if (newSampleDate == null || orderedTimeStampDates.contains(newSampleDate)) {
                return false;
            }
        }

        return true;
    }

	/**
	 * Return the visible
	 *
	 * @return Boolean
	 */
	public Boolean isVisible() {
		return visible;
	}

    private void populateToolTips() {
        // The reference tooltip is HTML with the name on one line and the reference on the next.
        String tooltip = "<html>" + name.getData() + "<br>" + reference.getData() + "</html>";
        reference.setToolTipText(tooltip);
        name.setToolTipText(name.getData());
        parentNameLabel.setToolTipText(parentNameLabel.getData());
    }

    /**
     * Drops the chart object before the samples, which leaves the item with no chart link and no
     * data.
     */
    public void prepareForDelete() {
        chartObject = null;
        clearDataSamples();
    }

    /**
     * Removes samples contained within the set of dates passed in, and returns the samples removed.
     *
     * @param idsToRemove
     * @return
     */
    public Collection<Sample> removeSamples(Collection<Date> idsToRemove) {
        // Removes the given dates from every index and returns the Samples removed. A date with no
        // stored sample is skipped, and an empty date set returns an empty list without reading
        // the argument.
        Sample sample;
        if (orderedTimeStampDates.size() == 0) {
            return new ArrayList<>(0);
        }

        // The dates go first; each one is then formatted back to a GMT string to find its Sample.
        orderedTimeStampDates.removeAll(idsToRemove);

        Collection<Sample> samplesToRemove = new ArrayList<>();

        for (Date curSample : idsToRemove) {
            String sampleStr = TimeStampUtils.getGMTTimeStampForDate(curSample);
            sample = theSamplesMap.get(sampleStr);
            if (sample == null) {
                continue;
            }
            samplesToRemove.add(sample);

            // The value is recomputed from the sample's data the same way updateSamples did, so an
            // equal Double is found.
            Double sampleData = ChartUtils.getDataValueAsDouble(sample.getData());
            // List.remove(Object) drops only the first equal value, so a value shared by several
            // samples keeps its other entries, and the list stays sorted.
            orderedSampleValues.remove(sampleData);
            theSamplesDataTypeMap.remove(sampleStr);
            // The Date key is rebuilt by parsing the formatted string.
            theDateDataTypeMap.remove(TimeStampUtils
                    .getDateForGMTTimeStamp(sampleStr));
            theSamplesMap.remove(sampleStr);
        }

        // The matching Samples are removed from the backing list in one pass.
        theDataSamples.getSamples().removeAll(samplesToRemove);
        return samplesToRemove;
    }

    /**
     * @param theAdsRepositoryRef the adsRepositoryRef to set
     */
    public void setADSRepositoryRef(String theAdsRepositoryRef) {
        adsRepositoryRef = theAdsRepositoryRef;
    }

    public void setDeviceClassId(Integer devClassId) {
        this.devClassId = devClassId;
    }

    /**
     * Set the aggregate function
     *
     * @param aggregateFunction
     */
	public void setAggregateFunction(final EnumDataType aggregateFunction) {
		this.aggregateFunction = aggregateFunction;
	}

	/**
	 * Set the aggregate interval
	 *
	 * @param aggregateInterval
	 */
	public void setAggregateInterval(final ULongDataType aggregateInterval) {
		this.aggregateInterval = aggregateInterval;
	}

	/**
	 * @param category
	 *            the category to set
	 */
	public void setCategory(final Integer category) {
		this.category = category;
	}

	/**
	 * @param chartObject
	 *            the chartObject to set
	 */
	public void setChartObject(final Object chartObject) {
		this.chartObject = chartObject;
	}

    /**
     * A change in display precision calls updatePrecision(null), which replaces the prop only when
     * the source is NONE or DEFAULT. For example, a default precision moving from 2 to 3 reparses
     * the samples, while a device prop is kept.
     */
    public void setChartOptions(ChartOptions chartOptions) {
        boolean precChange = this.chartOptions.displayPrecision != chartOptions.displayPrecision;
        this.chartOptions = chartOptions;
        if (precChange) {
            updatePrecision(null);
        }
    }

    /**
	 * Set the classId.
	 *
	 * @param theClassId
	 */
	public void setClassId(final Integer theClassId) {
		// Affects setParentName, which leaves the label alone for class 520.
		classId = theClassId.intValue();
	}

	/**
	 * Set the color
	 *
	 * @param color
	 */
	public void setColor(final Color color) {
		this.color = color;
	}

    /**
     * @param theDefaultADSRepositoryRef the defaultADSRepositoryRef to set
     */
    public void setDefaultADSRepositoryRef(String theDefaultADSRepositoryRef) {
        defaultADSRepositoryRef = theDefaultADSRepositoryRef;
    }

    public void setInputReference(AttrRefDataType inputReference) {
        this.inputReference = inputReference;
    }

    /**
	 * Set the name of this trend.
	 *
	 * @param nameTemp
	 */
    public void setName(final StringDataType nameTemp) {
        // Copies the translated text into the existing name object rather than keeping nameTemp.
        // It then rebuilds the label from the current parentName and refreshes the tooltips.
        name.setDataInternal(dictionaryTranslateString(nameTemp.getData()));
        setParentName(parentName);
        populateToolTips();
    }

	/**
	 * @param overrideMaxValue
	 *            the overrideMaxValue to set
	 */
	public void setOverrideMaxValue(final Double overrideMaxValue) {
		this.overrideMaxValue = overrideMaxValue;
	}

	/**
	 * @param overrideMinValue
	 *            the overrideMinValue to set
	 */
	public void setOverrideMinValue(final Double overrideMinValue) {
		this.overrideMinValue = overrideMinValue;
	}

	/**
	 * @param parentDevRef
	 *            the parentDevRef to set
	 */
	public void setParentDevRef(final String parentDevRef) {
		this.parentDevRef = parentDevRef;
	}

	/**
	 * Set the parent name of this trend.
	 *
	 * @param parentNameTemp
	 */
    public void setParentName(final String parentNameTemp) {
        // The parent name is stored even for non-trends, but only trends rebuild the label.
        parentName = parentNameTemp;

        if (!isTrend()) {
            return;
        }

        if (parentName == null || parentName.length() == 0) {
            // With no parent name the label mirrors the name. With parent "AHU1" and name "Temp",
            // the branch below gives "AHU1.Temp".
            parentNameLabel.setData(name.getData());
        } else if (classId.intValue() != 520) {
            //Class 520 keeps its current label; all others prepend the parent name
            parentNameLabel.setData(parentName + "." + name.getData());
        }

        populateToolTips();
    }

	/**
	 * Set the plotting style
	 *
	 * @param plottingStyle
	 */
	public void setPlottingStyle(final EnumDataType plottingStyle) {
		this.plottingStyle = plottingStyle;
	}

    /**
     * The new reference object replaces the old one, and tooltips are refreshed so the reference
     * tooltip reflects it.
     */
    public void setReference(final StringDataType referenceTemp) {
        reference = referenceTemp;
        populateToolTips();
    }

    /**
	 * @param repositoryEnabled
	 *            the repositoryEnabled to set
	 */
	public void setRepositoryEnabled(final Boolean repositoryEnabled) {
		this.repositoryEnabled = repositoryEnabled;
	}

	/**
	 * Set the shape of trend item.
	 *
	 * @param shape
	 */
	public void setShape(final MarkerType shape) {
		this.shape = shape;
	}

	/**
	 * @param uniqueSpecifier the uniqueSpecifier to set
	 */
	public void setUniqueSpecifier(UniqueSpecifier uniqueSpecifier) {
		this.uniqueSpecifier = uniqueSpecifier;
	}

	/**
	 * Set the trend item is visible or not
	 *
	 * @param visible
	 */
	public void setVisible(final Boolean visible) {
		this.visible = visible;
	}

	/**
	 * Remove the oldest samples beyond the maximum sample count, returning the samples that were removed.
	 */
    public Samples trimSamplesToMax() {
        // The excess is counted from the date set. With 1200 dates and a limit of 1000, the 200
        // oldest are removed and returned. When nothing is over the limit, the returned Samples
        // has no list set.
        int numSamplesToRemove = 0;
        final int maxTrendSamples = UserPreferenceManager.getInstance().getMaxTrendSamples();
        Samples result = new Samples();

        if (orderedTimeStampDates != null) {
            int numSamples = orderedTimeStampDates.size();
            if (numSamples > maxTrendSamples) {
                numSamplesToRemove = numSamples - maxTrendSamples;
            }
        }

        if (numSamplesToRemove == 0) {
            return result;
        }

        // The dates are copied to a separate set first because removeSamples removes them from
        // orderedTimeStampDates, which the loop iterates.
        Set<Date> samplesToRemove = new TreeSet<>();
        Iterator<Date> sampleIter = orderedTimeStampDates.iterator();
        // Iteration of the sorted set yields the oldest dates first.
        for (int index = 0; sampleIter.hasNext() && index < numSamplesToRemove; index++) {
            samplesToRemove.add(sampleIter.next());
        }

        if(samplesToRemove.size() > 0) {
            result.setSamples(removeSamples(samplesToRemove));
        }

        return result;
    }

    /**
     * Reparses the whole held set only when setPrecision reports a changed prop.
     */
    private void updatePrecision(UniqueProp prop) {
        if (setPrecision(prop)) {
            updateSamples(theDataSamples);
        }
    }

    /**
     * Set a given precision property to the trend, or a default.
     * The precision is set primarily from the online sample.
     * If no online sample is present, we'll use the historical sample.
     * If no historical sample is present, we'll use chart options default
     * setting. If the prop given does not match the current prop that the
     * samples are based on, then we apply this new property and recalc the
     * sample display value.
     *
     * If this TrendItem has no Sample data collection, this method will bail
     * without affecting any state.
     *
     * @param prop the precision property taken from either online or historical
     * device to set this TrendItem to. Passing null applies a default property
     * based on chart options unless a device property is already in use.
     *
     * @return True if the samples were updated (due to a new prop
     * being used). false otherwise.
     */
    private boolean setPrecision(UniqueProp prop) {
        boolean changed =false;

        if (theDataSamples == null ) {
            return changed;
        }

        // newSource starts at the current source, so when no branch picks a prop nothing changes.
        PrecisionSource newSource = curPrecisionSource;
        UniqueProp newProp = null;
        UniqueProp currentProp = theDataSamples.getUniqueProp();

        if (hasPrecision(prop)) {
            if (isHistorical()) {
                // A historical prop overrides any previous prop unless an online prop
                // is already in use. Redundant historical props are let through
                // in case the prop changes per sample.
                if (curPrecisionSource == PrecisionSource.NONE ||
                        curPrecisionSource == PrecisionSource.DEFAULT ||
                        curPrecisionSource == PrecisionSource.HISTORICAL) {
                    // Online props are always accepted. A historical prop replaces only NONE,
                    // DEFAULT or another historical source, and a missing prop yields a default
                    // only over NONE or DEFAULT.
                    newSource = PrecisionSource.HISTORICAL;
                    newProp = prop;
                }
            } else {
                newSource = PrecisionSource.ONLINE;
                newProp = prop;
            }
        } else {
            // We don't have a prop - assume we need a default one if we don't have anything
            // currently other than default.
            if (curPrecisionSource == PrecisionSource.NONE ||
                    curPrecisionSource == PrecisionSource.DEFAULT) {
                newSource = PrecisionSource.DEFAULT;
                // The default prop carries the chart's display precision; for example,
                // displayPrecision 2 gives a NumericProp with precision 2.
                newProp = new UniqueProp();
                NumericProp isProp = new NumericProp();
                Precision precision = new Precision();
                precision.setValue(new Integer(chartOptions.displayPrecision));
                isProp.setPrecision(precision);
                newProp.setNumericProp(isProp);
            }
        }

        // Don't set if the prop didn't change.
        if (newProp != null && (curPrecisionSource == PrecisionSource.NONE || !newProp.equals(currentProp))) {
            // From NONE any prop counts as a change; otherwise an equal prop leaves the indexes
            // untouched.
            changed = true;
            curPrecisionSource = newSource;
            theDataSamples.setUniqueProp(newProp);

            // Clear old samples. Updated next.
            orderedSampleValues.clear();
            // Only the value list and the date set are cleared because the caller reparses every
            // sample and would otherwise add duplicates; the maps are keyed by timestamp and are
            // overwritten.
            orderedTimeStampDates.clear();
        }

        return changed;
    }

    /**
	 * Parse and load/translate the given samples.
	 */
	private void updateSamples(Samples samples) {
		// Builds a DataType for each sample using the held prop and adds it to all five indexes.
		if (samples == null) {
			return;
		}

        for (Sample curSample : samples.getSamples()) {
			Data data = curSample.getData();
			// A sample whose timestamp does not parse is skipped entirely.
			Date sampleDate = TimeStampUtils.getDateForGMTTimeStamp(curSample.getTimeStamp());

			if(sampleDate == null) {
				continue;
			}

            // Each sample's Data gets the prop now in force, so samples reparsed after a precision
            // change format with the new prop.
            data.setUniqueProp(theDataSamples.getUniqueProp());

            // The parent of the reference's default data is passed to the factory along with the
            // data.
            DataType tempDataType = DataTypeFactory.getDataType(data, null, false, FullyQualifiedReference
					.getParent(reference.getDefaultData()));

			// Float samples show their formatted value followed by the prop; other abstract types
			// show their raw data.
			if (tempDataType instanceof FloatDataType) {
				((FloatDataType) tempDataType).setToolTipText(tempDataType
						.getFormatedData()
						+ " " + tempDataType.getProp());
			} else if (tempDataType instanceof AbstractDataType) {
				((AbstractDataType) tempDataType).
                        setToolTipText(tempDataType.getData());
			}

			int reliability = 0;
			if (curSample.getStatus() != null) {
                // The result is 0 or the mask bit; a null status counts as 0.
                reliability = curSample.getStatus().intValue() & UNRELIABLE_VAL;
			}

			tempDataType.setReliability(reliability);

			Double chartValue = ChartUtils.getDataValueAsDouble(data);
			// A value that cannot be read as a double is left out of every index, not only the
			// range.
			if (chartValue == null) {
				logger.error("Invalid datatype in sample value. Ignoring for range.");
				continue;
			} else {
				theSamplesDataTypeMap.put(curSample.getTimeStamp(),
						tempDataType);
				theDateDataTypeMap.put(sampleDate, tempDataType);
				theSamplesMap.put(curSample.getTimeStamp(), curSample);
				// Values are appended unsorted, while the date set keeps itself ordered.
				orderedSampleValues.add(chartValue);
				orderedTimeStampDates.add(sampleDate);
			}
		}

		// A single sort after the batch restores the ascending order that the min and max getters
		// read.
		Collections.sort(orderedSampleValues);
	}

	/**
	 * Ranks where the precision prop came from: ONLINE beats HISTORICAL, which beats DEFAULT. NONE
	 * holds only until the first change made by setPrecision.
	 */
	enum PrecisionSource {
	    NONE,
        DEFAULT,
        ONLINE,
        HISTORICAL
	}
}
