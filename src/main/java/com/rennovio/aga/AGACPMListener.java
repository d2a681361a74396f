package com.rennovio.aga;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * COV and fault callbacks are moved onto a single worker thread, so boundref_db and the non-F maps
 * are updated one callback at a time, in arrival order.
 */
class AGACPMListener implements IAGACPMListener
{
   private static final Logger logger = LogManager.getLogger(AGACPMListener.class);
        
   private LinkedBlockingQueue<Runnable> linkedQueue = new LinkedBlockingQueue<Runnable>();
   /**
    * One core thread with an unbounded queue: tasks never run in parallel, and execute rejects
    * them only after shutdown.
    */
   private ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, linkedQueue);
   
   private HashMap boundref_db = null;
   /**
    * Keys are "objectReference.propertyId"; values hold the last Data seen for non-F attributes,
    * and null marks a faulted or not yet read value.
    */
   private HashMap nonFFlagValueMap = new HashMap();
   /**
    * Maps an object reference to the ids of its non-F attributes, so a 2530 change or fault can be
    * passed on to every one of them.
    */
   private HashMap<String, Vector<Integer>> nonFFlagAttributeMap = new HashMap<String, Vector<Integer>>();
   
   public VectorRunner nonF_runner = new VectorRunner("nonF_runner");    
   
   /**
    * constructor
    */
   public AGACPMListener(HashMap boundref_db)
   {
      super();           
      this.boundref_db = boundref_db;                      

   }

   @Override
   public HashMap getBoundRefs()
   {
      return boundref_db;
   }
   
   public void handleFault(final String objectReferenceName, final int propertyId, Object newValue)
   {
      final String objectReference = objectReferenceName;
      final int propId = propertyId;
      // A callback arriving after dispose is logged and dropped rather than left to reach the
      // executor.
      if(poolExecutor.isShutdown())
      {
         logger.info("poolExecuter has been shutdown");
         return;
      }
      
      try
      {
         poolExecutor.execute(new Runnable()
         {
            @Override
            public void run()
            {
               System.err.println("AGA Exception: NAE's reference - \"" 
            		   + objectReference + "." + propId + "\" - is either invalid or it went offline.");
               
               BoundReference bref = (BoundReference) boundref_db.get(objectReference + "." + propId);               
               
               // Handlers run only when the value actually changes to null, so repeated fault
               // reports for the same reference do not fire them again.
               if(bref != null && bref.getValue() != null)
               {
                  bref.setValue(null);   

                  // Call all event handlers that have signed up for the data change
                  callEventHandlers(bref);
               }  
               // This runs even when bref is null, because a 2530 fault has to clear the non-F
               // attributes whether or not 2530 itself was bound.
               synchronized(boundref_db)
               {
                  manage2530Faults(objectReference, propId, bref);
               }
            }
         });
      }
      catch(RejectedExecutionException e)
      {
         logger.error("Could not execute cpm callback.", e);
      }
   }     
   
   /**
    * Method manages the fault Vavlue updates for all non-F attributes separately when 2530 goes invalid.
    * all the faulted values for allnon-f attributes should be set to null and call the event handlers
    * 
    * @param objectReference - The object reference on which 2530 went invalid
    * @param propertyId - The id of the property which is 2530 only 
    * @param bref - The boundreference on which 2530 went invalid
    */
   private void manage2530Faults(String objectReference, int propertyId, BoundReference bref)
   {
      if(propertyId == 2530)
      {
      Vector<Integer> attributeIds = nonFFlagAttributeMap.get(objectReference);
      if(attributeIds == null)
      {
         return;
      }         
      for(Integer e:attributeIds)
      {
         
         // This starting value is overwritten on the next line; each attribute gets its own bound
         // reference.
         BoundReference newBoundRef = bref;
         newBoundRef = (BoundReference) boundref_db.get(objectReference + "." + e.intValue());
         
         // The stored value is cleared even when nothing is bound to it, so the next doNonFRead
         // comparison treats the next valid value as a change.
         nonFFlagValueMap.put(objectReference + "." + e.intValue(),null);
         // Call all event handlers that have signed up for the data change
         if(newBoundRef != null)
         {
            newBoundRef.setValue(null);
            callEventHandlers(newBoundRef);
         }
      }                              
      }
   
   }
   
   
   
   /**
    * handle change in properties received from CPM for CPM objects
    */    
   public void propertyChange(final PropertyChangeEvent event)
   {
	   AGALogger.println("propertyChange recieved");
      final PropertyChangeEvent evt = event;
      if(poolExecutor.isShutdown())
      {
         logger.info("poolExecuter has been shutdown");
         return;
      }
      
      try
      {
         poolExecutor.execute(new Runnable()
         {
            @Override
            public void run()
            {
               // The whole batch of properties is handled under the boundref_db lock, so other
               // code holding that lock sees either all of the batch or none of it.
               synchronized(boundref_db)
               {
                  // Get the properties from the event
                  Collection stuff = (Collection) evt.getNewValue();

                  // Loop on cpm object's properties
                  for (Iterator i = stuff.iterator(); i.hasNext(); )
                  {
                	 Property prop = (Property)i.next();
                	 /* Treat status 0, 448 (0x01c0) and 33289 (0x8209) 
                	  * as normal code and proceed with COV callback. */
                     AGALogger.log(new String("CPM Register" + prop.getObjectReference() + " - " + prop.getId()).getBytes());
                     
                     if(prop instanceof Property)
                     {
                    	 Property p = prop;
	                     if(p.getStatus().intValue()!= 0)
	                     {  
	                       AGALogger.log(new String("     newValue.Status=" + p.getStatus()).getBytes());
	                     }
	                     else
	                     {
	                       if(p.getData() != null && p.getData().getString() != null)
	                       {                                    
	                         AGALogger.log(new String("     newValue.String=" + p.getData().getString().getString()).getBytes());
	                       }
	                       else
	                       {
	                         AGALogger.log(new String("     newValue is non-string").getBytes());
	                       }                                    
	                     }
                     }
                     
                     // Only status 0, NOT_REFRESH_ATTRIBUTE and INVALID_DATA_TYPE carry usable data;
                     // any other status, or missing data, is handled as a fault.
                     if((prop.getData() == null) || 
                    		 ((prop.getStatus().intValue() != 0) && 
                    		(prop.getStatus().intValue() != StatusConstants.NOT_REFRESH_ATTRIBUTE)  &&
                    		(prop.getStatus().intValue() != StatusConstants.INVALID_DATA_TYPE)))
                    {  
                    	 System.err.println("AGA Exception: Null DataValue receieved from CPM. \nPossibly the object reference " + 
            				prop.getObjectReference() + "." + prop.getId() + " is invalid. ");                      
                    	 // A fault for a reference with no bound entry is skipped, so the rest of
                    	 // this batch is still handled.
                    	 BoundReference bref = (BoundReference) boundref_db.get(prop.getObjectReference() + "." + prop.getId());
                    	 if(bref == null)
                    	 {
                    		 continue;
                    	 }
                    	 bref.setValue(null);
                    	 callEventHandlers(bref);                               
                    }
                    else
                    {
                    	manageNonDataRefreshValueUpdates(prop);    
                    }
                  }
               }
            }
         });
      }
      catch(RejectedExecutionException e)
      {
         logger.error("Could not execute cpm callback.", e);
      }

   }
   
   /**
    * This method handles the value updates, tracking the nonF attributes and registering for 2530 where needed.
    * 
    * @param prop - The property object that contains the COV value.
    */
   
   private void manageNonDataRefreshValueUpdates(Property prop)
   {
     
      // A property without an F flag, other than 2530 itself, is tracked as non-F; its later
      // values come from reads triggered when 2530 changes.
      if(prop.getF() == null && prop.getId().intValue() != 2530)
      {
    	  // Unregister CPM Object for data access on Non-array data types
          if(!AGAUtils.AGAUnRegisterDataAccess(prop.getObjectReference(), prop.getId(), this))
          {
        	  logger.error("AGAException: The object reference " + 
        			  prop.getObjectReference() + "." + prop.getId() + " is invalid or it is offline at the moment.");
        	  logger.info("AGAException: Will keep polling...");         
        	  BoundReference bref = (BoundReference) boundref_db.get(prop.getObjectReference() + "." + prop.getId());
              // The entry is removed from boundref_db after being cleared, so later updates for
              // this reference no longer reach its handlers.
              if(bref != null)
              {
                 bref.setValue(null);
                 boundref_db.remove(prop.getObjectReference() + "." +  prop.getId());
                 callEventHandlers(bref);
              }
              return;

          }          

         nonFFlagValueMap.put(prop.getObjectReference() + "." + prop.getId(), prop.getData());
         Vector<Integer> attributeIds = nonFFlagAttributeMap.get(prop.getObjectReference());
         if(attributeIds == null)
         {
            // A new list is stored in the map only when it receives its first id, at the put
            // below.
            attributeIds = new Vector<Integer>(); 
         }
         if(attributeIds.contains(prop.getId()) == false)
         {
            attributeIds.add(prop.getId());
            nonFFlagAttributeMap.put(prop.getObjectReference(), attributeIds);
         }
         
         //the below if block is important for the following scenario 
         //if we have only non-F attributes and the 2530 isn't signed up and the value of the 2530 attribute had gone fault we had no chance to detect
         //so in order to avoid that we need register for 2530 even if it is not part of the bound references
         //register for 2530 only if it is not already registered
         if(nonFFlagValueMap.containsKey(prop.getObjectReference() + ".2530") == false)
         {
           // The null placeholder marks 2530 as registered before the registration call, so later
           // non-F properties on the same object do not register it again.
           nonFFlagValueMap.put(prop.getObjectReference() + ".2530", null);
           if(boundref_db.containsKey(prop.getObjectReference() + ".2530") == false)
           {
              BoundReference bref  = new BoundReference(prop.getObjectReference(), 2530);
              boundref_db.put(prop.getObjectReference() + ".2530", bref);
           }
           
           AGAUtils.AGARegisterDataAccess(prop.getObjectReference(), 2530, this);
         }                
         executeEventHandlersOnCOV(prop);  
      }
      //for 2530 the other nonF attributes of the object are read again as well
      else if(prop.getId().intValue() == 2530)
      {   
    	  executeEventHandlersOnCOV(prop);  
    	  doNonFRead(prop);    	  
      }
      else 
      {
         executeEventHandlersOnCOV(prop);
      }     
   }
   
   public void executeEventHandlersOnCOV(Property prop)
   {
      // Get property ID and value
     Integer propId = prop.getId();
     Data dataVal = prop.getData();

     // Get the object reference
     String objectRefUrl = prop.getObjectReference();  
     if(objectRefUrl == null)
     {
    	 System.err.println("Please point this error to JCI technical support: objectRef is null. Unable to execute even handlers.");
    	 return;
     }
         
     
     // If data value is null it could be value because of an invalid object or attribute
     // Sometimes the status is also null
     // AGA handles this case by clearing the reference
     if (dataVal != null)
     {
       // Translate metasys data value to Primitive data value
       DataTypeFactory.getDataType(dataVal,null); 

       // If there is a signup table built then get the bound reference based on prop id
       if(boundref_db != null)
       {
         BoundReference bref = (BoundReference) boundref_db.get(objectRefUrl + "." + propId);

         // If the bound reference exists see if the value has a different propValue
         // Call the event handlers if there are one
         if(bref != null)
         {
            // Handlers fire on the first value or on a changed one; an update that repeats the
            // stored data is ignored.
            if( ( (bref.getValue() == null) || (!dataVal.equals(bref.getValue().getData())) ) )
            {
               bref.setValue(prop);

               // Call all event handlers that have signed up for the data change
               callEventHandlers(bref);
            }
         }
       }
     } 
     else//data is null for some reason
     {
       BoundReference bref = (BoundReference) boundref_db.get(objectRefUrl + "." + prop.getId());
       bref.setValue(null);
       // Call all event handlers that have signed up for the data change
       callEventHandlers(bref);
     }
   }   
   
   
   public void callEventHandlers(BoundReference bref)
   {
      // Call all event handlers that have signed up for the data change
      // that have been in the signup table
      // Synchronization is needed on BoundReference because other objects may be
      // processing a previous handleEvent while a new handleEvent is scheduled
      synchronized (bref)
      {
         // Loop and schedule events on eventQueue background thread

    	  if(bref.getSignups().size() == 0)
    	  {
    		  AGALogger.println("No Signups for: " + bref.getName());
    	  }
    	  
         for (Iterator a = bref.getSignups().iterator(); a.hasNext(); )
         {
            ( (Action) a.next()).scheduleHandleEvent(null, false);
         }
      }
   }        
   
   /**reading other NONF attributes when we get 2530
    * 
    * @param newValue
    */
   private void doNonFRead(final Property newValue)
   {

      // The read is pushed onto its own runner instead of running on the CPM executor, so this
      // network call does not hold up later COV callbacks.
      nonF_runner.push(new Runnable()
      {
         @Override
         public void run()
         {
        	Vector<Integer> attributes = nonFFlagAttributeMap.get(newValue.getObjectReference());
            if(attributes == null)
            {
            	return;
            }   
            Vector<ReadPropertiesProp> prop = new Vector<ReadPropertiesProp>();
            Iterator<Integer> iter = attributes.iterator();
            
            while(iter.hasNext())
            {
            	ReadPropertiesProp p = new ReadPropertiesProp();
            	p.setId(iter.next());
            	prop.add(p);
            }
            ReadPropertiesInputs rpi = new ReadPropertiesInputs();
            rpi.setReadProps(prop);
            rpi.setName(newValue.getObjectReference());            

            Vector<ReadPropertiesInputs> inputs = new Vector<ReadPropertiesInputs>(1);
            inputs.add(rpi);
            ReadProperties rps = new ReadProperties();
            rps.setObjects(inputs);

            try
            {
               Collection items = ItemMonitoringAndCommandingWS.readPropertyMultiple(newValue.getObjectReference(), rps).getItems().getItems();
                              
               for (Iterator i = items.iterator(); i.hasNext(); )
               {
                  Item item = (Item) i.next();
                  com.rennovio.domain.getview.Object obj = item.getObject();                  
                  
                  if(obj!=null)
                  { 
                     Collection props = obj.getProperty();
                     for(Iterator i2 = props.iterator(); i2.hasNext(); )
                     {
                        Property prop1 = (Property) i2.next();                                          

                        //only valid values are compared and forwarded
                        if(prop1.getData()!=null)
                        {
                           Data obj1;
                           synchronized(boundref_db)
                           {
                              obj1 = (Data) nonFFlagValueMap.get(newValue.getObjectReference() + "." + prop1.getId().intValue());
                           }
                           prop1.setObjectReference(newValue.getObjectReference());
                           // Only values that differ from the stored non-F value, or follow a null
                           // one, are stored and forwarded to the handlers.
                           if(obj1==null || obj1.equals(prop1.getData())==false)
                           {
                              synchronized(boundref_db)
                              {
                                 nonFFlagValueMap.put(newValue.getObjectReference() + "." + prop1.getId().intValue(), prop1.getData());
                              }
                              executeEventHandlersOnCOV(prop1);                                                                                            
                           } 
                        }
                        else //if invalid value came, then always execute callEventHandlers
                        {                                                  
                           // One property without data clears every tracked non-F attribute of the
                           // object, not only the one that came back empty.
                           synchronized(boundref_db)
                           {

                         Iterator iterator = attributes.iterator();
                         while(iterator.hasNext())
                         {
                            int propId = ((Integer)iterator.next()).intValue();    
                            BoundReference bref1 = (BoundReference) boundref_db.get(newValue.getObjectReference() + "." + propId);
                            //always set value then only call eventHandlers
                            if(bref1 != null)
                            {
                               bref1.setValue(null);
                            
                               callEventHandlers(bref1);
                            }
                         }                                                                  
                           }                            
                        }
                     }
                  }
                  else
                  {  
                     // When the item has no object at all, every tracked non-F attribute of that
                     // object is cleared and its handlers are notified.
                     synchronized(boundref_db)
                     {
                        Iterator iterator = attributes.iterator();
                        while(iterator.hasNext())
                        {
                          int propId = ((Integer)iterator.next()).intValue();
                          BoundReference bref1 = (BoundReference) boundref_db.get(newValue.getObjectReference() + "." + propId);
                           
                           //always set value then only call eventHandlers
                           if(bref1 != null)
                           {
                              bref1.setValue(null);
                              
                              callEventHandlers(bref1);
                           }
                        }
                     }           
                  }
               }
            }
            catch (CommandExecutionException e)
            {
            	System.err.println("AGAException: Exception occurred while doing readPropertyMultiple " + e);             
            }         
         }
      }, false);

      nonF_runner.pauseableNotify();
      
   }
   
   @Override
   public void dispose()
   {
      // The runner is stopped before the executor, and shutdownNow drops any callbacks still
      // queued.
      nonF_runner.privledgedInterrupt();
      poolExecutor.shutdownNow();
   }
   
}
