/*
 * Tailored-summary item for a graphic. It records the graphic's reference and alias from returned
 * properties. Whenever the reference is set, it reads that object's type attribute to replace the
 * placeholder class id, then notifies its listener on the Swing event thread. Its COV signups
 * ignore its own reference and depend only on the row's default item.
 */
package com.rennovio.domain.tailoredsummary;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.ui.component.AttributeIdConstants;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;

import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

public class TSGraphicItem extends TSItem
{
	private String graphicFQR;
	private String graphicAlias;

	public interface IGraphicItemListener
	{
		public void GraphicItemUpdated(TSGraphicItem graphicItem);
	}

	private IGraphicItemListener listener;

	
	public TSGraphicItem(IGraphicItemListener listener)
	{
		super();
		this.listener = listener;
		// Placeholder class id with content -1 in set 508, kept until the object type read
		// succeeds.
		classId = new Enum(-1, 508L);
	}

	@Override
	public DataType getDataType()
	{		
		Data data = new Data();
		data.setShortVal(Short.MAX_VALUE);
		return DataTypeFactory.getDataType(data);
	}

	@Override
	public Set<TSRefAndAttr> getCOVSignups(Boolean useOwnReference, TSItem defaultTSItem)
	{
		// Signs up for attributes 32581 and 32623 on the default item's reference only when that
		// item's node type is non-null and it either equals "controller", ignoring case, or has
		// class content "805" or "806"; in every other case it returns null.
		if (defaultTSItem != null && defaultTSItem.getNodeType() != null &&
			(defaultTSItem.getNodeType().equalsIgnoreCase("controller") || defaultTSItem.getClassId().getContent().equalsIgnoreCase("806")
							|| defaultTSItem.getClassId().getContent().equalsIgnoreCase("805")))
		{
			Set<TSRefAndAttr> covFQRSet = new HashSet<>();
			covFQRSet.add(new TSRefAndAttr(defaultTSItem.getReference(),32581));
			covFQRSet.add(new TSRefAndAttr(defaultTSItem.getReference(),32623));
			return covFQRSet;
		}
		else
		{
			return null;
		}
	}

	
	public String getGraphicFQR() {
		return graphicFQR;
	}

	public void setGraphicFQR(String graphicFQR) {
		this.graphicFQR = graphicFQR;
		// Each call starts the class id read, even when the reference has not changed.
		SendRPMForClassId();
	}

	public String getGraphicAlias() {
		return graphicAlias;
	}

	public void setGraphicAlias(String graphicAlias) {
		this.graphicAlias = graphicAlias;
	}
	
	public void setGraphicAttrs(Property property)
	{
		int id = property.getId().intValue();
		if (id == AttributeIdConstants.GRAPHIC_ATTR) // This property is either the graphic fqr or listofgraphics property
		{
			// Data is used only when the status is 0, INVALID_DATA_TYPE or NOT_REFRESH_ATTRIBUTE.
			if (property.getData() != null &&  (property.getStatus().intValue() == 0 ||
					property.getStatus().intValue() == StatusConstants.INVALID_DATA_TYPE || property.getStatus().intValue() == StatusConstants.NOT_REFRESH_ATTRIBUTE))
			{
				if (property.getData().getObjref() != null)
				{
					this.setGraphicFQR(property.getData().getObjref().getObjRef());
				}
				else if (property.getData().getListof() != null &&
						property.getData().getListof().getObjref() != null &&
						property.getData().getListof().getObjref().length >= 1 &&
						property.getData().getListof().getObjref()[0] != null)
				{
					// From a list of graphics, only the first element is used.
					this.setGraphicFQR(property.getData().getListof().getObjref()[0].getObjRef());
				}
			}
		}
		else if (id == AttributeIdConstants.GRAPHIC_ALIAS_ATTR) // object alias
		{
			// Unlike the graphic reference, the alias is not taken when the status is
			// NOT_REFRESH_ATTRIBUTE.
			if (property.getData() != null && property.getData().getString() != null && (property.getStatus().intValue() == 0 ||
				property.getStatus().intValue() == StatusConstants.INVALID_DATA_TYPE))
			{
				this.setGraphicAlias(property.getData().getString().getString());
			}
		}
	}
	
	private void SendRPMForClassId() 
	{
		Runnable thread = new Runnable() {
			@Override
			public void run() {   
				String fqr = getGraphicFQR();
				// With no reference set there is nothing to read, and the listener is not
				// notified.
				if (fqr == null)
					return;

				com.rennovio.metasys.ui.component.ReadPropertiesDirectable rpm = (ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
				rpm.setSingleObjectAttr(fqr, AttributeIdConstants.OBJECT_TYPE_ATTR);
				rpm.readTheAttributes();

				Property prop = rpm.getReturnedProperty(0, AttributeIdConstants.OBJECT_TYPE_ATTR);
				// The class id changes only when the returned property is the object type
				// attribute; its enum content is parsed as an int, so non-numeric content throws
				// NumberFormatException.
				if (prop.getId().intValue() == AttributeIdConstants.OBJECT_TYPE_ATTR)
				{
					int classId = Integer.parseInt(prop.getData().getEnum().getContent());
					TSGraphicItem.this.classId = new Enum(classId, 508L);
				}
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						listener.GraphicItemUpdated(TSGraphicItem.this);
					}	
				});
			}        
		};            
		// run() is called directly, so the read happens on the caller's thread before
		// setGraphicFQR returns; only the listener call is deferred through invokeLater.
		thread.run();          
	}
}
