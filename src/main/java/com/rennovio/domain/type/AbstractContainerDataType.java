package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;

import java.util.Hashtable;

/**
  *
  * AbstractContainerDataType is the parent class for all container property data types.
  *
  */
public abstract class AbstractContainerDataType extends AbstractDataType 
      implements ContainerDataType
{
   /**
    * The parent of this data (parent is null for root containers)
    */
   private DataType parent = null;
   
   /**
    * Construct this class 
    * @param domainObject a Data instance
    * @param propMap a Hashtable containing a map of property ids.
    */
   AbstractContainerDataType(Data domainObject, Hashtable propMap)
         throws InvalidPropertyException
   {
      // The two-argument constructor passes an empty parent reference, so parentReference stays
      // null.
      super(domainObject, propMap);
   }
   
   /**
    * Is this container a root container, i.e. does it have no parent?
    * @return boolean true if this container has no parent DataType
    */
   public boolean isRootContainer(){ return (null == parent); }

   /**
    * Set the parent DataType for this object, null if this container is root.
    * @param parent The parent DataType for this ContainerDataType
    */
   public void setParentDataType(DataType parent){
      // A null parent marks this container as a root container.
      this.parent = parent;
   }
   
   /**
    * Does this container contain any subcontainers?
    * @return boolean
    */
   public boolean containsContainers(){ return false;}
   
   /**
    * Get the child containers of this object
    * @return ContainerDataType[]
    */
   public ContainerDataType[] getContainerDataTypes(){ return (new ContainerDataType[0]);}
       
    
}
