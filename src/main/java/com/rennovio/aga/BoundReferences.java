/*
 * Keeps a cache of field-point values keyed by "object.attribute" strings and stores it in the
 * runtime's bound-refs map. getBoundRef registers data access for a point, then creates or fetches
 * its BoundReference. When it sees a change, it updates the cached Property and schedules every
 * signed-up action. The string, float, integer and boolean getters call getBoundRef and convert
 * the result, returning placeholders for missing values or for statuses they do not accept. With
 * priority polling enabled, new references for attributes 85 and 512 are grouped by host device in
 * device_list. Once a group reaches 20 keys, DoPrioritizedRead hands the runtime a task that runs
 * DoRead, which makes one readPropertyMultiple call for the group and pushes changed values to
 * signed-up actions.
 */
package com.rennovio.aga;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BoundReferences 
{

	private static final Logger logger = LogManager.getLogger(BoundReferences.class);

	private AGARuntime agaapplet;
	/**
	 * Maps a host device reference to its pending poll group. A group is removed as soon as it is
	 * dispatched, so a later new reference on the same device starts a fresh group.
	 */
	public HashMap<String, PriorityPollList> device_list;

	public BoundReferences(AGARuntime applet)
	{
		agaapplet = applet;
		device_list = new HashMap<String, PriorityPollList>();
	}

	/**
	 * Adds brKey to the poll group of the host device of objId, only for attribute 85 or 512 and
	 * only while AGA priority polling is enabled. The refs map stores the key as both key and
	 * value, so it acts as a set and ignores duplicates.
	 */
	private void handlePriorityPoll(String brKey, String objId, int attribId)
	{		
		if ((attribId == 85 || attribId == 512) && FrameworkProperties.isAGAPriorityPoll_Enabled())
		{
			String hostDeviceId = WizardUtil.getHostDeviceFullRef(objId);

			// If deviceId is not in hashmap, then create new one. 
			// If exists and brKey is not in refs list, then insert into refs list
			PriorityPollList ppl;
			if (device_list.containsKey(hostDeviceId) == false)
			{
				ppl = new PriorityPollList(hostDeviceId);
				ppl.refs.put(brKey, brKey);
				device_list.put(hostDeviceId, ppl);
			}
			else
			{
				ppl = device_list.get(hostDeviceId);
				if (ppl.refs.containsKey(brKey) == false)
				{
					ppl.refs.put(brKey, brKey);
				}
			}

			// A size above 19 means the 20th distinct key triggers the batch. Keys one to nineteen
			// only accumulate; the twentieth dispatches the read and drops the group, so a
			// twenty-first key starts a new group of one.
			if (ppl.refs.size() > 19)
			{
				// execute priority read
				DoPrioritizedRead(ppl);
				device_list.remove(hostDeviceId);
			}
		}
	}

	/**
	 * Splits name at its last dot into an object reference and an integer attribute id, so
	 * "Site:Dev/Obj.85" gives object "Site:Dev/Obj" and attribute 85. It returns the cached
	 * Property of the reference, not the freshly fetched one. It returns null when name has no
	 * dot, and throws NumberFormatException when the suffix is not an integer.
	 */
	public Property getBoundRef(final String name, final Action action) throws NumberFormatException
	{
		int attribute_id;
		final String obj_name;
		Property property = null;
		BoundReference boundref = null;

		// split id into object name and attribute id.
		int pos = name.lastIndexOf(".");
		

		if (pos != -1)
		{
			try
			{
				obj_name = name.substring(0, pos);
				attribute_id = Integer.parseInt(name.substring(pos + 1));
			}
			catch (NumberFormatException e)
			{
				logger.error("AGA Exception[ShapeId: " + (action != null ? action.targetShapeId : null) + "]: Invalid Attribute ID reference in " + name);
				throw new java.lang.NumberFormatException("AGAError: Wrong field point name. Field point's name are case sensitive or probably wrong attribute id." + name);
			}

			// Fetch the new value from the field point.
			property = AGAUtils.AGARegisterDataAccess(obj_name, attribute_id, agaapplet.getCPMListener());

			// Check to see if an entry exists in the bound refs hash
			if (!agaapplet.getBoundRefs().containsKey(name))
			{
				// A new entry starts with no cached value. Priority-poll grouping only runs the
				// first time a key enters the bound-refs map.
				boundref = new BoundReference(obj_name, attribute_id);
				agaapplet.getBoundRefs().put(name, boundref);

				handlePriorityPoll(name, obj_name, attribute_id);
			}
			else
			{
				boundref = (BoundReference)agaapplet.getBoundRefs().get(name);
			}

			// Update the value if there's a status
			if ((property != null) && (boundref != null) 
					&& ((boundref.getValue() == null) || 
							(((property.getStatus().intValue() != 0) && (!property.getStatus().equals(boundref.getValue().getStatus()))) || 
									(!property.getData().equals( boundref.getValue().getData())))))
			{
				// The cached value is replaced only when none is cached yet, when the data
				// differs, or when the status is nonzero and differs in value from the cached
				// one. Every signed-up action is then rescheduled under the reference's lock.
				synchronized (boundref) 
				{
					boundref.setValue(property);

					if (boundref.getSignups().size() == 0)
					{
						AGALogger.log(new String("     BR: No signups for COV (" + boundref.getName() + ")").getBytes());
					}
					for (Action ac : boundref.getSignups()) 
					{
						AGALogger.log(new String("  -->BR: Scheduling("+ac.getClassName()+")").getBytes());

						ac.scheduleHandleEvent(null, false);
					}
				}
			}

			// Signup happens after the update step, so an action reading a point for the first
			// time is not scheduled by its own read. The contains check keeps each action at most
			// once per reference.
			if (action != null)
			{
				synchronized (boundref)
				{
					if (!boundref.getSignups().contains(action))
					{
						AGALogger.log(new String("BRS signup: " + action.getClassName() + " <--> " + name).getBytes());
						boundref.getSignups().add(action);
					}
				}
			}

		}
		else
		{
			logger.error("Malformed AGA logic.  Missing attribute on bound reference entry.");
		}

		// The cached value can still be null for a new entry whose fetch returned null.
		if (boundref != null )
			return  boundref.getValue(); 
		else 
			return null;

	}

	public String getBoundRefAsString(final String name, final Action action) throws NumberFormatException
	{
		String return_value;

		// Goes through getBoundRef, so this call also signs the action up and may throw
		// NumberFormatException for a bad attribute suffix.
		Property vgData = this.getBoundRef(name,action);
		if (vgData == null )
		{
			return "??";
		}

		Data data = vgData.getData(); 
		if (data == null)
		{
			return "??";
		}

		// Status 0, NOT_REFRESH_ATTRIBUTE and INVALID_DATA_TYPE still show the value. Any other
		// status shows "??", as do missing data and a failed unit lookup.
		if ( vgData.getStatus().intValue() != 0 &&
				vgData.getStatus().intValue() != StatusConstants.NOT_REFRESH_ATTRIBUTE &&
				vgData.getStatus().intValue() != StatusConstants.INVALID_DATA_TYPE)
			return "??";

		// The value is formatted through DataTypeFactory. A unit is appended only when the whole
		// chain from unique property to unit value is non-null.
		return_value = DataTypeFactory.getDataType(data, null).getFormatedData();
		if (data.getUniqueProp() != null && data.getUniqueProp().getNumericProp() != null && data.getUniqueProp().getNumericProp().getUnit() != null && data.getUniqueProp().getNumericProp().getUnit().getValue() != null)
		{
			try
			{
				// A unit suffix is appended from the unit names set. An exception during that
				// lookup turns the whole result into "??".
				return_value = return_value + " " + WizardUtil.getEnumString( DictionaryUtil.UNIT_NAMES, data.getUniqueProp().getNumericProp().getUnit().getValue(), new FullyQualifiedReference[]{});
			}
			catch(Exception n)
			{
				logger.error("AGA Exception[ShapeId: " + (action != null ? action.targetShapeId : null) +  "]:NullPointer Exception while getting NumericProperty .");
				return "??";
			}
		}

		AGALogger.log(new String("     getBoundRefAsString(" + name +
				") returning=" + return_value).getBytes());

		return return_value;
	}

	/**
	 * Accepts only status 0 or NOT_REFRESH_ATTRIBUTE, which is narrower than the string getter
	 * because INVALID_DATA_TYPE gives 0.0 here. It then tries, in order, enum content parsed as a
	 * double, a boolean as 1.0 or 0.0 (null gives 0.0), and finally the plain data string.
	 */
	public double getBoundRefAsFloat(final String name, final Action action) throws NumberFormatException, Exception
	{
		String s;
		double fval;

		Property vgData = this.getBoundRef(name,action);
		if (vgData == null )
		{
			return 0.0;
		}

		Data data = vgData.getData(); 
		if (data == null)
		{
			return 0.0;
		}


		if ( vgData.getStatus().intValue() != 0 && vgData.getStatus().intValue() != StatusConstants.NOT_REFRESH_ATTRIBUTE)
			return 0.0;

		if (data.getEnum() != null)
		{
			// Non-numeric enum content throws NumberFormatException straight from this call,
			// without the logging used further down.
			return Double.parseDouble(data.getEnum().getContent());
		}
		if ( data.getBooleanVal() != null )
		{
			if ( data.getBooleanVal().getValue( ) == null )
				return 0.0;   
			if ( data.getBooleanVal().getValue() )
				return 1.0;
			else
				return 0.0;
		}
		s = DataTypeFactory.getDataType(data, null).getData();

		try 
		{
			if (s == null || s.length() == 0)
			{
				String extra = "";
				if (action != null)
				{
					extra = "for " + action.targetShapeId;
				}

				logger.error("Empty value defaulting to 0.0" + extra);
				return 0.0;
			}
			else
			{
				fval = Double.parseDouble (s);
			}

		}
		catch (NumberFormatException e)
		{

			if (action != null)
			{
				logger.error("AGAException[" + action.targetShapeId + "]: " + e);
			}
			else
			{
				logger.error("AGAException[null]: " + e);				
			}
			// A parse failure is logged with the shape id and then rethrown as a new
			// NumberFormatException with no message.
			throw new NumberFormatException();
		}

		return fval;
	}

	/**
	 * Uses the same status filter and enum, boolean and string order as the float getter, but
	 * yields int values.
	 */
	public int getBoundRefAsInteger(String name, Action action) throws NumberFormatException, Exception
	{
		String s;
		int ival;

		Property vgData = this.getBoundRef(name,action);
		if (vgData == null )
		{
			return 0;
		}

		Data data = vgData.getData();
		if (data == null)
		{
			return 0;
		}
		
		if ( vgData.getStatus().intValue() != 0 && vgData.getStatus().intValue() != StatusConstants.NOT_REFRESH_ATTRIBUTE)
			return 0;

		if (data.getEnum() != null)
		{
			try
			{
				ival = Integer.parseInt(data.getEnum().getContent());
				AGALogger.log(new String("     getBoundRefAsInteger(" + name + ") returning value=" + ival + ".").getBytes());
				return ival; 
			}
			catch (NumberFormatException e)
			{
				if (action != null)
				{
					logger.error("AGAException[" + action.targetShapeId + "]: " + e);
				}
				else
				{
					logger.error("AGAException[null]: " + e);				
				}
				throw new NumberFormatException();
			}
		}
		if ( data.getBooleanVal() != null )
		{
			if ( data.getBooleanVal().getValue( ) == null )
				return 0;   
			if ( data.getBooleanVal().getValue() )
				return 1;
			else
				return 0;
		}

		s = DataTypeFactory.getDataType(data, null).getData();

		try 
		{
			// Rounding goes through float Math.round, so "12.5" gives 13 and "-12.5" gives -12.
			ival = Math.round(Float.parseFloat(s));
			AGALogger.log(new String("     getBoundRefAsInteger(" + name + ") returning value=" + ival + ".").getBytes());
		}
		catch (NumberFormatException e)
		{
			AGALogger.log(new String("     getBoundRefAsInteger(" + name + ") Failed to Parse - Caught NumberFormatException to return ZERO.").getBytes());

			if (action != null)
			{
				logger.error("AGAException[" + action.targetShapeId + "]: " + e);
			}
			else
			{
				logger.error("AGAException[null]: " + e);				
			}
			// The failure is logged, then rethrown as a new NumberFormatException rather than
			// returned as zero.
			throw new NumberFormatException();
		}

		return ival;
	}

	/**
	 * Nonzero enum content reads as true. Text values are trimmed and checked in order: empty
	 * gives false, then the runtime's false_string, then the localized "false" and "true".
	 * Anything else is parsed as a number, so "0.0" gives false, "3" gives true and other text
	 * throws NumberFormatException.
	 */
	public boolean getBoundRefAsBoolean(String name, Action action) throws NumberFormatException
	{
		String ans;

		Property vgData = this.getBoundRef(name,action);
		if (vgData == null )
		{
			return false;
		}
		Data data = vgData.getData();
		if (data == null)
		{
			return false;
		}
		if ( vgData.getStatus().intValue() != 0 && vgData.getStatus().intValue() != StatusConstants.NOT_REFRESH_ATTRIBUTE)
			return false;

		if (data.getEnum() != null)
		{
			Integer value = new Integer(0);
			try
			{
				value = Integer.parseInt(data.getEnum().getContent());

			}
			catch (NumberFormatException e)
			{
				if (action != null)
				{
					logger.error("AGAException[" + action.targetShapeId + "]: Converting Enum to Bool for " + name + e);
				}
				else
				{
					logger.error("AGAException[null]: Converting Enum to Bool for" + name + e);					
				}
				throw new NumberFormatException();

			}

			if (value.intValue() == 0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else if ( data.getBooleanVal() != null )
		{
			// A boolean holder with a null value reads as false.
			return Boolean.TRUE.equals(data.getBooleanVal().getValue()) ;      
		}

		ans = DataTypeFactory.getDataType(data, null).getData();
		ans = ans.trim();

		if (ans.length() == 0)
		{
			return false;
		}
		else if (ans.compareToIgnoreCase(agaapplet.false_string) == 0)
		{
			return false;
		}
		else if (ans.compareToIgnoreCase(LangStringResources.getString("false")) == 0)
		{
			return false;
		}
		else if (ans.compareToIgnoreCase(LangStringResources.getString("true")) == 0)
		{
			return true;
		}
		else
		{
			try
			{
				if (Float.parseFloat(ans) == 0.0)
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			catch (NumberFormatException e)
			{
				if (action != null)
				{
					logger.error("AGAException[" + action.targetShapeId + "]: converting Value to Bool for " + name + e);
				}
				else
				{
					logger.error("AGAException[null]: converting Value to Bool for " + name + e);				
				}
				throw new NumberFormatException();
			}
		}
	}

	/**
	 * Locks the bound-refs map first, then each reference, and removes signups whose windowName
	 * equals this runtime's window. Any reference left with zero signups, including one that had
	 * none before, is unregistered and removed through the iterator so the map is not modified
	 * behind it.
	 */
	public void RemoveBoundReferences()
	{
		String str = new String("clearing BRS");
		AGALogger.log(str.getBytes());
		AGALogger.println("Start of RemoveBoundReferences");
		synchronized (agaapplet.getBoundRefs())
		{
			AGALogger.println("BRS checkpoint 1");

			for (Iterator it1 = agaapplet.getBoundRefs().keySet().iterator(); it1.hasNext(); )
			{
				Object key = it1.next();
				BoundReference br1 = (BoundReference)agaapplet.getBoundRefs().get(key);

				synchronized (br1)
				{
					for (Iterator it2 = br1.getSignups().iterator(); it2.hasNext(); )
					{
						Action ac1 = (Action) it2.next();
						if (ac1.windowName.equals(agaapplet.windowname))
							it2.remove();
					}
				}

				if (br1.getSignups().size() == 0)
				{
					AGAUtils.AGAUnRegisterDataAccess( br1.getName(),br1.getAttribute_id(),agaapplet.getCPMListener());
					it1.remove();
				}			    
			}
			AGALogger.println("BRS checkpoint 2");
		}
	}

	/**
	 * Does nothing in configuration service mode. It groups the keys of ppl by object reference so
	 * that a single readPropertyMultiple request covers every object on the device, then copies
	 * changed values into the bound references.
	 */
	public void DoRead(PriorityPollList ppl)
	{
		if (MetasysProperties.serviceModeIsConfig())
			return;

		AGALogger.println("Begin PriorityRead");
		Iterator it = ppl.refs.values().iterator();

		String obj_id;
		int attrib_id;

		HashMap<String, String> objects = new HashMap<String, String>(20);
		Vector<ReadPropertiesProp> props;
		HashMap<String, Vector<ReadPropertiesProp>> obj_props = new HashMap<String, Vector<ReadPropertiesProp>>(20);

		// Iterate through all refs in this goup.
		// This group was placed together because they all share same host device.
		// Next, group all refs under each obj ref
		while(it.hasNext())
		{
			ReadPropertiesProp rpp = new ReadPropertiesProp();

			obj_id = null;
			attrib_id = 85; // default to pv

			String brKey = (String)it.next();
			// split id into object name and attribute id.
			int pos = brKey.lastIndexOf(".");
			// A key that fails to parse keeps the defaults set above.
			if (pos != -1)
				try
			{
				obj_id = brKey.substring(0, pos);
				attrib_id = Integer.parseInt(brKey.substring(pos + 1));
			}
			catch (NumberFormatException e)
			{
				logger.error("DoPrioritizedRead(): number format exception.");
			}

			rpp.setId(new Integer(attrib_id));
			if (objects.containsKey(obj_id) == false)
			{
				objects.put(obj_id, obj_id);

				props = new Vector<ReadPropertiesProp>(2);
				props.add(rpp);
				obj_props.put(obj_id, props);
			}
			else
			{
				props = obj_props.get(obj_id);
				props.add(rpp);
			}
		}

		// Ok now we have all props that each object needs. Iterate through
		// the object list and build ReadPropertiesInputs
		Iterator jt = objects.keySet().iterator();
		Vector<ReadPropertiesInputs> obj_vec = new Vector<ReadPropertiesInputs>(20);

		while(jt.hasNext())
		{
			obj_id = (String)jt.next();

			ReadPropertiesInputs rpi = new ReadPropertiesInputs();
			rpi.setReadProps(obj_props.get(obj_id));
			rpi.setName(obj_id);

			obj_vec.add(rpi);			
		}

		// One ReadProperties request carries one input per distinct object, each listing the
		// attribute ids collected for it.
		ReadProperties input_params = new ReadProperties();
		input_params.setObjects(obj_vec);

		ReadPropertyMultipleResult results = null;
		try
		{
			// The call is made only when the group has a device. A SOAP fault is logged as a
			// warning and any other exception as an error; in both cases results stays null and
			// the method returns.
			if (ppl.device != null)
			{
				logger.debug("RPM -> " + ppl.device);
				try
				{
					results = ItemMonitoringAndCommandingWS.readPropertyMultiple(ppl.device, input_params);
				}
				catch (SOAPFaultException e)
				{
					logger.warn(ppl.device + " ---> " + e.getFaultString());
				}
			}
			else
			{
				logger.warn("PriorityPollList device reference is null.");
			}
		}
		catch (Exception e)
		{
			logger.error("Unable to get PriorityRead", e);
			results = null;
		}

		if (results == null)
			return;

		/* Extract results and update bound refs */

		Collection<Item> temp = (Collection<Item>) (Collection) results.getItems().getItems(); 

		// Items without an object and properties without data are skipped. Each property is
		// stamped with its object reference, and a missing "ref.id" entry is created with no
		// signups.
		for (Item item : temp)
		{
			BoundReference br;
			com.rennovio.domain.getview.Object o;
			Collection<Property> properties;

			o = item.getObject();
			if (o == null)
				continue;

			properties = (Collection<Property>) (Collection) o.getProperty();

			for (Property p : properties)
			{
				if (p.getData() == null)
				{
					continue;
				}
				p.setObjectReference(o.getRef());
				if (agaapplet.getBoundRefs().containsKey(o.getRef() + "." + p.getId()) == true)
				{
					br = (BoundReference)agaapplet.getBoundRefs().get(o.getRef() + "." + p.getId());
				}
				else
				{
					br = new BoundReference(o.getRef(), p.getId());
					agaapplet.getBoundRefs().put(o.getRef() + "." + p.getId(), br);
				}

				// Update the value if change is detected
				if (br != null && br.getValue() != null && 
						!p.getData().equals(br.getValue().getData()))
				{
					Property p1 = null;
					try
					{
						// The stored value is a clone, which keeps the cached Property separate
						// from the result object.
						p1 = (Property)p.clone();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					br.setValue(p1);

					synchronized (br)
					{
						for (Action ac : br.getSignups()) 
						{
							// The flag passed here is true, whereas getBoundRef passes false.
							ac.scheduleHandleEvent(null, true);
						}
					}
				}
			}
		}
	}

	/**
	 * Captures ppl in a Runnable and passes it to the runtime's addRPM, so when DoRead runs is up
	 * to the runtime.
	 */
	public void DoPrioritizedRead(final PriorityPollList ppl)
	{
		agaapplet.addRPM(new Runnable()
		{
			@Override
			public void run() 
			{
				BoundReferences.this.DoRead(ppl);
			}
		});
	}
}
