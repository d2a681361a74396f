package com.rennovio.domain.command;

import com.rennovio.domain.core.Data;

/**
 * A command argument with name, id and data; internalParm and nil start as FALSE, while n, id,
 * name and data start null.
 */
public class Parameter
implements Cloneable
{
	private String name;         // Name of the Parameter
	private Data data;            // Data object
	private Integer id;           // Unique identifier for this Parameter
	private Boolean n;
	private Boolean internalParm; // True if this is an internal or program parameter
	private Boolean nil;
	
	
	
	/**
	 * Constructor: Parameter
	 * 
	 */
	public Parameter()
	{
		super();
		// These defaults keep both flags non-null for a new Parameter, so equals compares FALSE
		// rather than null unless a setter clears them.
		internalParm = Boolean.FALSE;
		nil = Boolean.FALSE;
	}


	/**
	 * Constructor: Parameter
	 * 
	 * @param newData
	 */
	public Parameter(Data newData)
	{
		this();
		this.data = newData;
	}


	/**
	 * @param newId
	 */
	public void setId(Integer newId)
	{
		this.id = newId;
	}
	
	/**
	 * @param newId
	 */
	public void setId(int newId)
	{
		setId(new Integer(newId));
	}


	/**
	 * Accessor: getId
	 * 
	 * @return Returns the id.
	 * * @spring.property
	 */
	public Integer getId()
	{
		return id;
	}


	/**
	 * @param newName
	 */
	public void setName(String newName)
	{
		this.name = newName;
	}


	/**
	 * Accessor: getName
	 * 
	 * @return Returns the name.
	 * * @spring.property
	 */
	public String getName()
	{
		return name;
	}


	/**
	 * Accessor: getN
	 * 
	 * @return Returns the n.
	 * * @spring.property
	 */
	public Boolean getN()
	{
		return n;
	}


	/**
	 * @param newN
	 */
	public void setN(Boolean newN)
	{
		this.n = newN;
	}
	
	/**
	 * @param newN
	 */
	public void setN(boolean newN)
	{
		// Boxes the primitive and stores it through the object setter.
		setN(new Boolean(newN));
	}


	/**
	 * Accessor: getData
	 * 
	 * @return Returns the data.
	 * * @spring.property
	 */
	public Data getData()
	{
		return data;
	}


	/**
	 * @param newData
	 */
	public void setData(Data newData)
	{
		this.data = newData;
	}


	/**
	 * Accessor: getInternalParm
	 * 
	 * @return Returns the internalParm.
	 * @spring.property
	 */
	public Boolean getInternalParm()
	{
		return internalParm;
	}


	/**
	 * Accessor: setInternalParm
	 * 
	 * @param newInternalParm the internalParm to set
	 */
	public void setInternalParm(Boolean newInternalParm)
	{
		this.internalParm = newInternalParm;
	}
	
    /**
     * Accessor: setNil
     * 
     * @param newNil the nil to set
     */
    public void setNil(Boolean newNil)
    {
        this.nil = newNil;
    }

    /**
     * Accessor: getNil
     * 
     * @return Returns the nil.
     * @spring.property
     */
    public Boolean getNil()
    {
        return nil;
    }

//===============================================================================================
// Methods
//===============================================================================================
	/**
	 * @return A deep copy of this Parameter
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		try
		{
			// Only data is deep copied; name, id and the Boolean flags stay shared, which works
			// because those types are immutable.
			Parameter newThis = (Parameter)super.clone();

			if (data != null)
			{
				newThis.data = (Data)data.clone();
			}
			return newThis;
		}
		catch (CloneNotSupportedException e)
		{
			// Returns null instead of throwing if cloning is refused.
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
   	   if (this == obj) return true;
       
	   if (obj == null || !(obj instanceof Parameter)) return false;
	   
	   Parameter p = (Parameter) obj;
	   
	   // All six fields take part, including n and nil, each compared null-safely.
	   return
	   equals(this.data, p.data) &&
	   equals(this.id, p.id) &&
	   equals(this.internalParm, p.internalParm) &&
	   equals(this.n, p.n) &&
	   equals(this.name, p.name) &&
	   equals(this.nil, p.nil);
	}


	
	/**
	 * Determines if contains enumeration information.
	 */
	public boolean isEnum()
	{
		// Requires data to be set; with null data this throws NullPointerException.
		return getData().getEnum() != null;
    }

    /**
	 * Determines if the enums are the same.
	 */
	public boolean hasSameEnumSet( Parameter param )
	{
		// Both parameters need data set; false when either side has no enum, so two enum-less
		// parameters never match here.
		if ( (getData().getEnum() == null) || (param.getData().getEnum() == null) )
			return false;
            
		return getData().getEnum().hasSameSet( param.getData().getEnum() );
    }
    
		
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return java.util.Objects.hash(this.id, this.internalParm, this.n, this.name, this.nil);
	}


    private static boolean equals(Object a, Object b) 
    {
		if (a == b)
		{
			return true;
		}
 		if (a == null || b == null)
 		{
 			return false;
 		}
		return a.equals(b);
    }
    
}
