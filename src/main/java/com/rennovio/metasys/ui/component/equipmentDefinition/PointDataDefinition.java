/*
 * Builds row data for points from a struct definition. The constructor takes the struct's element
 * properties out of uniqueProp. createNewDefault turns each element into a writable, configurable
 * DataType holding a default chosen by property id. createPointData starts from those defaults and
 * overwrites the first eight positions from a PointDefinition, so its casts assume the elements
 * come in that order and with those types.
 */
package com.rennovio.metasys.ui.component.equipmentDefinition;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.type.UShortDataType;
import com.rennovio.framework.type.DataType;

import java.util.Collection;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PointDataDefinition implements IPointDataDefinition
{
	private static final Logger logger = LogManager.getLogger(PointDataDefinition.class);

	/**
	 * Property ids matched against each element's id in getDefaultStringValueByPropId.
	 */
	public static final int LABEL_ID = 10;
	public static final int SHORT_NAME_ID = 470;
	public static final int CATEGORY_ID = 472;
	public static final int SOURCE_ATTR_ID = 225;
	public static final int INSTANCE_NUMBER_ID = 5;
	public static final int NET_POINT_ADDR_ID = 117;
	public static final int NET_POINT_TYPE_ID = 116;
	public static final int SEARCH_CRITERIA_ID = 471;

	private Collection<StructElementProp> props;
	private UniqueProp uniqueProp;
	private UniqueProp displayDataUniqueProp;
	private boolean hasCategoryData = false;


	public boolean hasCategoryData()
	{
		return hasCategoryData;
	}
	
	
	public PointDataDefinition( UniqueProp uniqueProp, UniqueProp displayDataUniqueProp, boolean hasCategoryData)
	{
		if (displayDataUniqueProp == null)
		{
			throw new IllegalArgumentException("displayDataUniqueProp");
		}

		// If any link of the chain is null, the error is logged and the constructor returns early,
		// leaving every field at its initial value.
		try
		{
			this.props = uniqueProp.getListofProp().getUniqueProp().getStructProp().getStructElementProp();
		}
		catch (NullPointerException e)
		{
			logger.error("Unable to obtain default point definition");
			return;
		}

		this.uniqueProp = uniqueProp;
		this.displayDataUniqueProp = displayDataUniqueProp;
		this.hasCategoryData = hasCategoryData;
	}

	
	/**
	 * Yields one DataType per struct element, in element order. An element without a unique prop
	 * becomes unsigned short 0. A string element copies its size, and an enum element copies its
	 * set and parses it as a long. Every result shares property id 0x11D0.
	 */
	public Vector<DataType> createNewDefault()
	{
		Vector<DataType> defaultData = new Vector<DataType>();

		// Need to pre fill all the default data
		for(StructElementProp prop : props)
		{
			Data defaultDataType = new Data();
			defaultDataType.setPropId(prop.getId());

			if (prop.getUniqueProp() == null)
			{
				defaultDataType.setUnsignedShort(0);
			}
			else
			{
				// Copy the category and the string or enum details of the unique prop
				UniqueProp copyOfProp = new UniqueProp();
				copyOfProp.setCategory(prop.getUniqueProp().getCategory());
				if (prop.getUniqueProp().getStringProp() != null)
				{
					StringProp stringProp = new StringProp();
					stringProp.setSize(prop.getUniqueProp().getStringProp().getSize());
					copyOfProp.setStringProp(stringProp);
					defaultDataType.setString(getDefaultStringValueByPropId(prop.getId()));
				}
				else if (prop.getUniqueProp().getEnumProp() != null)
				{
					EnumProp enumProp = new EnumProp();
					enumProp.setSet(prop.getUniqueProp().getEnumProp().getSet());
					copyOfProp.setEnumProp(enumProp);
					// The enum set text must parse as a long, or NumberFormatException is thrown.
					defaultDataType.setEnum(new com.rennovio.domain.core.Enum( getDefaultStringValueByPropId(prop.getId()), Long.parseLong(prop.getUniqueProp().getEnumProp().getSet())));
				}
				defaultDataType.setUniqueProp(copyOfProp);
			}

			//convert the prop to a new data type
			DataType data = DataTypeFactory.getDataType(defaultDataType);
			data.setConfigurable(true);
			data.setWritable(true);
			data.setPropertyId(0x11D0);
			defaultData.add(data);
		}

		return defaultData;
	}


	/**
	 * propId is unboxed for the switch, so null would throw NullPointerException; ids not listed
	 * fall to the empty string.
	 */
	private String getDefaultStringValueByPropId(Integer propId)
	{
		switch (propId)
		{
			case SOURCE_ATTR_ID:
			{
				return "85";
			}
			case NET_POINT_ADDR_ID:
			{
				return "";
			}
			case NET_POINT_TYPE_ID:
			{
				return "1";
			}
			case CATEGORY_ID:
			{
				// Without category data the category is an enum, so it defaults to "0" instead of
				// empty text.
				return hasCategoryData ? "" : "0";
			}
			case SEARCH_CRITERIA_ID:
			{
				return "*";
			}
			default:
			{
				return "";
			}
		}
	}


	public UniqueProp getUniqueProp()
	{
		return uniqueProp;
	}


	public UniqueProp getDisplayDataUniqueProp()
	{
		return displayDataUniqueProp;
	}


	public Collection<StructElementProp> getUniquePropStructElements()
	{
		return props;
	}


	/**
	 * Each position is cast to the type it must have. Category follows pointDef's flag, not this
	 * object's flag, so the two must agree with the element type. Without category data the
	 * category String is parsed as an enum id, e.g. "3" becomes 3. Positions past 7 keep their
	 * defaults.
	 */
	public Vector<DataType> createPointData(PointDefinition pointDef)
	{
		Vector<DataType> displayData = createNewDefault();

		for (int columnIndex = 0; columnIndex < displayData.size(); ++columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
				{
					((StringDataType)displayData.get(columnIndex)).setDataInternal(pointDef.getLabel());
				} break;
				case 1:
				{
					((StringDataType)displayData.get(columnIndex)).setDataInternal(pointDef.getShortName());
				} break;
				case 2:
				{
					if (pointDef.hasCategoryData())
					{
						((StringDataType)displayData.get(columnIndex)).setDataInternal((String)pointDef.getCategory());
					}
					else
					{
						int tempCatInt = Integer.parseInt((String)pointDef.getCategory());
						((EnumDataType)displayData.get(columnIndex)).setDataFromEnumId(Integer.valueOf(tempCatInt));
					}
				} break;
				case 3:
				{
					((EnumDataType)displayData.get(columnIndex)).setDataFromEnumId(Integer.valueOf(pointDef.getSourceAttribute()));
				} break;
				case 4:
				{
					((StringDataType)displayData.get(columnIndex)).setDataInternal(pointDef.getInstanceNumbers());
				} break;
				case 5:
				{
					((UShortDataType)displayData.get(columnIndex)).setDataInternal(String.valueOf(pointDef.getN2PointAddress()));
				} break;
				case 6:
				{
					((EnumDataType)displayData.get(columnIndex)).setDataFromEnumId(Integer.valueOf(pointDef.getN2PointType()));
				} break;
				case 7:
				{
					((StringDataType)displayData.get(columnIndex)).setDataInternal(pointDef.getSearchCriteria());
				} break;
				default:
				{
				}
			}
		}

		return displayData;
	}
}
