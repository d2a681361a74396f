/*
 * Builds the descriptor for enumerated command parameters and writes the chosen member back. The
 * descriptor pairs the enum's set number with a dictionary of members. Normally that dictionary
 * comes from the data type. A dictionary rebuilt from the property's tags is used instead when any
 * tag lacks content.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers;

import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Dictionary;
import com.rennovio.domain.core.TTag;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.EnumCommandParameter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.EnumCommandParameterDescriptor;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.GetCommandsResponse;

import java.util.Collection;

public class EnumTypeHandler implements TypeHandler<EnumCommandParameter>
{
	public GetCommandsResponse.CommandInfo.CommandParameterDescriptor buildCommandParameterDescriptor(final Parameter parameter)
	{
		// The set is read through its string form, so a value that does not parse as an int throws
		// NumberFormatException.
		final int set = Integer.parseInt(parameter.getData().getEnum().getSet().toString());
		final EnumDataType dataType = (EnumDataType) DataTypeFactory.getDataType(parameter
				.getData());
		
		Dictionary dic=dataType.getDomainData().getUniqueProp().getEnumProp().getDictionary();
		if (dic!=null) {
			// All tags go into one dictionary keyed by id and labelled by their content, or by id
			// where a tag has none; if any tag has null content, that dictionary is returned.
			EnumDictionary ret =new EnumDictionary(-1);
			boolean missingContent=false;
			// The raw collection is cast without checking, so each element must be a TTag. Each
			// tag id must also be a numeric string, or parseInt throws.
			for(TTag tagg:(Collection<TTag>) (Collection) dic.getTTags()) {
				ret.put(Integer.parseInt(tagg.getId()), tagg.getContent()!=null ? tagg.getContent() : tagg.getId().toString());
				if(tagg.getContent()==null) {
					missingContent=true;
				}
			}
			// For example, tags 1 "Off" and 2 with no content give the dictionary 1→"Off", 2→"2".
			if(missingContent) {
				return new EnumCommandParameterDescriptor(set,ret);
			}
		}
		
		// Reached when there is no property dictionary or when every tag has content.
		return new EnumCommandParameterDescriptor(set, dataType.getEnumDictionary());
	}

	public void setValue(EnumCommandParameter commandParameter, Data data)
	{
		// Stores the chosen member as a new Enum, with a fixed second constructor argument.
		data.setEnum(new com.rennovio.domain.core.Enum(commandParameter
				.getCurrentValue(), 1L));
	}
}
