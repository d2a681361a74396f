/*
 * Holds one value that can be any of 24 typed alternatives, plus a record of which alternative was
 * set last. Each typed setter stores its argument in its own field and also points candidValue at
 * it, and getCurVal and toString read that shared reference. The String overloads create the
 * wrapper object on first use and then fill in its text. equals and hashCode look at all 24
 * alternative fields but not candidValue. clone deep-copies only the first non-null field, checked
 * in a fixed order.
 */
package com.rennovio.domain.core;

/**
 * <p>
 * This is Java class for ListElement complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ListElement">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice>
 *         &lt;element name="none" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Enum" type="{}Enum" minOccurs="0"/>
 *         &lt;element name="BACoid" type="{}BACoid" minOccurs="0"/>
 *         &lt;element name="AttrRef" type="{}AttrRef" minOccurs="0"/>
 *         &lt;element name="numeric" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="listOf" type="{}ValueList" minOccurs="0"/>
 *         &lt;element name="ValueList" type="{}ValueList" minOccurs="0"/>
 *         &lt;element name="Struct" type="{}Struct" minOccurs="0"/>
 *         &lt;element name="List" type="{}List" minOccurs="0"/>
 *         &lt;element name="booleanVal" type="{}BooleanPointer" minOccurs="0"/>
 *         &lt;element name="doubleVal" type="{}DoublePointer" minOccurs="0"/>
 *         &lt;element name="floatVal" type="{}FloatPointer" minOccurs="0"/>
 *         &lt;element name="longVal" type="{}LongPointer" minOccurs="0"/>
 *         &lt;element name="shortVal" type="{}ShortPointer" minOccurs="0"/>
 *         &lt;element name="unsignedByte" type="{}IntegerPointer" minOccurs="0"/>
 *         &lt;element name="unsignedLong" type="{}LongPointer" minOccurs="0"/>
 *         &lt;element name="unsignedShort" type="{}IntegerPointer" minOccurs="0"/>
 *         &lt;element name="Bits" type="{}Bits" minOccurs="0"/>
 *         &lt;element name="Date" type="{}Date" minOccurs="0"/>
 *         &lt;element name="hexBinary" type="{}HexBinary" minOccurs="0"/>
 *         &lt;element name="ObjRef" type="{}ObjRef" minOccurs="0"/>
 *         &lt;element name="Oid" type="{}Oid" minOccurs="0"/>
 *         &lt;element name="string" type="{}DomainString" minOccurs="0"/>
 *         &lt;element name="Time" type="{}Time" minOccurs="0"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
public class ListElement implements Cloneable {
	/**
	 * Set through setNone. The current value then becomes the empty string rather than this text.
	 */
	private String                 none;

	private Enum                  enumObj;

	private BACoid                 BACoid;

	private AttrRef                attrref;

	private String                 numeric;

	private ValueList              listof;

	private ValueList              array;

	/**
	 * Starts as a placeholder text, so getCurVal and toString return something before any setter
	 * runs. Every setter overwrites it, and a setter given null leaves it null.
	 */
	private Object candidValue = "No Value Set!";


	private Struct                 struct;

	private List                   list;

	private BooleanPointer         booleanVal;

	private DoublePointer          doubleVal;

	private FloatPointer           floatVal;

	private LongPointer            longVal;

	private ShortPointer           shortVal;

	private IntegerPointer           unsignedByte;

	private LongPointer            unsignedLong;

	private IntegerPointer           unsignedShort;

	private Bits           bits;

	private Date           date;

	private HexBinary      hexBinary;

	private ObjRef         objref;

	private Oid            oid;

	private DomainString string;

	private Time           time;

  /**
   * Returns the object that the most recent setter stored, whichever field that was. It is not
   * derived from the fields.
   */
  public Object getCurVal()
  {
    return this.candidValue;
  }
	/**
	 * Gets the value of the none property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNone() {
		return none;
	}

	/**
	 * Sets the value of the none property.
	 * 
	 * @param value
	 *              allowed object is {@link String }
	 * 
	 */
	public void setNone(String value) {
		this.none = value;
    // The current value becomes "" rather than the string itself, so getCurVal cannot tell this
    // case apart from setNumeric.
    candidValue = "";
	}

	public void setBooleanVal(BooleanPointer booleanval) {
          this.booleanVal = booleanval;
          // Every typed setter follows this pattern. It does not clear the other fields, so
          // several alternatives can be non-null at once, and candidValue follows only the last
          // setter called.
          candidValue = booleanval;
        }
        
	public BooleanPointer getBooleanVal()
	{
		return booleanVal;
	}

	public void setUnsignedLong(LongPointer unsignedLong) {
          this.unsignedLong = unsignedLong;
          candidValue = unsignedLong;
        }
	
	public LongPointer getUnsignedLong()
	{
		return unsignedLong;
	}

	public void setLongVal(LongPointer longval) {
	  this.longVal = longval;
          candidValue = longval;
        }

	public LongPointer getLongVal()
	{
		return longVal;
	}

  public void setFloatVal(FloatPointer p)
  {
    this.floatVal = p;
    candidValue = p;
  }

  public FloatPointer getFloatVal(){
    return floatVal;
  }
  
  public void setDoubleVal(DoublePointer p)
  {
    this.doubleVal = p;
    this.candidValue = p;
  }
  
  public DoublePointer getDoubleVal()
  {
    return doubleVal;
  }
  
  public void setHexBinary(HexBinary p)
  {
    hexBinary = p;
    candidValue = p;
  }
  
  public HexBinary getHexBinary()
  {
    return hexBinary;
  }
  public void setString(DomainString p)
  {
    string = p;
    candidValue = p;
  }
  
  public DomainString getString()
  {
    return string;
  }
  public void setBits(Bits p)
  {
    bits = p;
    candidValue = bits;
  }
  
  public Bits getBits()
  {
    return bits;
  }
	
  public void setEnum(Enum p)
  {
    enumObj = p;
    candidValue = enumObj;
  }
  
  public Enum getEnum()
  {
    return enumObj;
  }
  
  public void setDate(Date p)
  {
    date = p;
    candidValue = date;
  }
    
  public Date getDate()
  {
    return date;
  }
      
  public void setTime(Time p)
  {
    time = p;
    candidValue = time;
  }
  
  public Time getTime()
  {
    return time;
  }
  
  public void setBACoid(BACoid p)
  {
    BACoid = p;
    candidValue = BACoid;
  }
  
  public BACoid getBACoid()
  {
    return BACoid;
  }
  
  public void setUnsignedByte(IntegerPointer p)
  {
    unsignedByte = p;
    candidValue = unsignedByte;
  }
  
  public IntegerPointer getUnsignedByte()
  {
    return unsignedByte;
  }
  
  public void setShortVal(ShortPointer p)
  {
    shortVal = p;
    candidValue = shortVal;
  }
  
  public ShortPointer getShortVal()
  {
    return shortVal;
  }
    
  public void setUnsignedShort(IntegerPointer p)
  {
    unsignedShort  = p;
    candidValue = unsignedShort;
  }
  
  public IntegerPointer getUnsignedShort()
  {
    return unsignedShort;
  }

  public void setOid(Oid p)
  {
    oid  = p;
    candidValue = oid;
  }
  
  public Oid getOid()
  {
    return oid;
  }
    
  public void setList(List d)
  {
    list = d;
    candidValue = list;
  }
  
	public List getList() {
		return list;
	}

	public void setStruct(Struct varStruct)
	{
		struct = varStruct;
		candidValue = struct;
	}

	public Struct
	getStruct() {
		return struct;
	}
  
  public void setObjref(ObjRef r)
  {
    objref = r;
    candidValue = objref;
  }
  
  public ObjRef getObjref()
  {
    return objref;
  }
  public void setAttrref(AttrRef v)
  {
    attrref = v;
    candidValue = attrref;
  }
  
  public AttrRef getAttrref()
  {
    return attrref;
  }
  
  public void setNumeric(String v)
  {
    numeric = v;
    // As in setNone, the current value becomes "" rather than the numeric text.
    candidValue = "";
  }
  
  public String getNumeric()
  {
    return numeric;
  }
  public void setListof(ValueList v)
  {
    listof = v;
    candidValue = listof;
  }
  
  public ValueList getListof()
  {
    return listof;    
  }
  public void setArray(ValueList v)
  {
    array = v;    
    candidValue = array;
  }
    
  public ValueList getArray()
  {
    return array;
  } 
  /**
   * Calls candidValue.toString(). The result is the placeholder text before any setter runs, ""
   * after setNone or setNumeric, and otherwise the wrapper's own text. If the last setter was
   * given null, candidValue is null and this throws NullPointerException.
   */
  public String toString()
  {
    return candidValue.toString();
  }
  
  public boolean equals(Object obj)
  {
    if(obj instanceof ListElement){
      ListElement other = (ListElement)obj;
      // Compares every alternative field pairwise with the null-safe helper but ignores
      // candidValue. Two elements that hold the same fields but were set in a different order are
      // therefore equal even though their getCurVal results differ.
      return equals(getNone(), other.getNone()) &&
             equals(getBooleanVal(), other.getBooleanVal()) &&
             equals(getUnsignedLong(), other.getUnsignedLong()) &&
             equals(getLongVal(), other.getLongVal())&&
             equals(getFloatVal(), other.getFloatVal()) &&
             equals(getDoubleVal(), other.getDoubleVal()) &&
             equals(getHexBinary(), other.getHexBinary()) &&
             equals(getString(), other.getString()) &&
             equals(getBits(), other.getBits()) &&
             equals(getEnum(), other.getEnum()) &&
             equals(getDate(), other.getDate()) &&
             equals(getTime(), other.getTime()) &&
             equals(getBACoid(), other.getBACoid()) &&
             equals(getUnsignedByte(), other.getUnsignedByte()) &&
             equals(getUnsignedShort(), other.getUnsignedShort()) &&
             equals(getShortVal(), other.getShortVal())&&
             equals(getOid(), other.getOid()) &&
             equals(getList(), other.getList()) &&
             equals(getStruct(), other.getStruct()) &&
             equals(getObjref(), other.getObjref()) &&
             equals(getAttrref(), other.getAttrref()) &&
             equals(getNumeric(), other.getNumeric()) &&
             equals(getListof(), other.getListof()) && 
             equals(getArray(), other.getArray());
    } else {        
      return false;
    }
  }
  /**
   * Treats two nulls as equal and a null against a non-null as unequal. Otherwise it defers to the
   * first object's equals.
   */
  private boolean equals(Object obj1, Object obj2)
  {
    return (obj1 == null)? obj2 == null: obj1.equals(obj2);
  }
  public void setDate(String date)
  {
    // On first use there is no Date, so one is created through the typed setter. That also points
    // candidValue at it. On later calls the existing Date is reused and candidValue is not
    // touched.
    if(getDate() == null)
    {
      setDate(new Date());
    }
    // Hands the text to the wrapper. For example, setDate("x") on an empty element creates a Date,
    // makes it the current value, and then stores "x" in it.
    getDate().setDate(date);
  }
  
  /**
   * Same lazy create-then-fill pattern as setDate(String). It only moves candidValue when the
   * wrapper is first created.
   */
  public void setHexBinary(String s)
  {
    if(getHexBinary() == null)
    {
      setHexBinary(new HexBinary());
    }
    getHexBinary().setHexBinary(s);
  }
  
  /**
   * Creates the ObjRef on first use, then hands the text to its setObjRef.
   */
  public void setObjref(String obj)
  {
    if(getObjref() == null)
    {
      setObjref(new ObjRef());
    }
    getObjref().setObjRef(obj);
  }
  
  /**
   * Creates the Oid on first use, then passes the text to it.
   */
  public void setOid(String oidString)
  {
    if(getOid() == null)
    {
      setOid(new Oid());
    }
    getOid().setOid(oidString);
  }
    
  /**
   * Creates the DomainString on first use, then stores the text in it.
   */
  public void setString(String s)
  {
    if(getString() == null)
    {
      setString(new DomainString());
    }
    getString().setString(s);
  }
  
  /**
   * Creates the Time on first use, then stores the text in it.
   */
  public void setTime(String time)
  {
    if(getTime() == null)
    {
      setTime(new Time());
    }
    getTime().setTime(time);
  }
  
  public Object clone() throws CloneNotSupportedException 
  {
    // Object.clone works here only because the class implements Cloneable. It copies every field
    // by reference, so the copy starts out sharing all wrappers and candidValue with the original.
    ListElement rtn = (ListElement)super.clone();
    // Only the first non-null field in this order is deep-copied, and candidValue is pointed at
    // that copy. With a single alternative set, as the schema choice describes, this gives a full
    // copy. Any further non-null fields stay shared with the original. none and numeric are not in
    // the chain, so they and a "" or placeholder candidValue are simply copied by reference.
    if(null != enumObj)      
    {
      rtn.enumObj = (Enum)enumObj.clone();
      rtn.candidValue = rtn.enumObj;
      
    } else if(null != BACoid){
      // Inside the expression, BACoid names the field, while in the cast it names the type,
      // because Java resolves a simple name in expression context to the variable first.
      rtn.BACoid = (BACoid)BACoid.clone();
      rtn.candidValue = rtn.BACoid;
    } else if(null != attrref ){ 
      rtn.attrref = (AttrRef)attrref.clone();
      rtn.candidValue = rtn.attrref;
    } else if(null != listof){
      rtn.listof = (ValueList)listof.clone();
      rtn.candidValue = rtn.listof;
    } else if(null != array){
      rtn.array = (ValueList)array.clone(); 
      rtn.candidValue = rtn.array;
    } else if(null != struct){
			rtn.struct = (Struct)struct.clone();
			rtn.candidValue = rtn.struct;

    } else if(null != list){
			// List is this package's type, since java.util.List is not imported. Its clone result
			// is cast back to it.
			rtn.list = (List)list.clone();
			rtn.candidValue = rtn.list;

    } else if(null != booleanVal){
      rtn.booleanVal = (BooleanPointer)booleanVal.clone();
      rtn.candidValue = rtn.booleanVal;
    } else if(null != doubleVal){
      rtn.doubleVal = (DoublePointer)doubleVal.clone();
      rtn.candidValue = rtn.doubleVal;
    } else if(null != floatVal){
      rtn.floatVal = (FloatPointer)floatVal.clone();
      rtn.candidValue = rtn.floatVal;
    } else if(null != longVal){
      rtn.longVal = (LongPointer)longVal.clone();
      rtn.candidValue = rtn.longVal;
    } else if(null != shortVal){
      rtn.shortVal =(ShortPointer) shortVal.clone();
      rtn.candidValue = rtn.shortVal;
    } else if (null != unsignedByte){
      rtn.unsignedByte = (IntegerPointer)unsignedByte.clone();
      rtn.candidValue = rtn.unsignedByte;
    } else if (null != unsignedLong){
      rtn.unsignedLong = (LongPointer)unsignedLong.clone();
      rtn.candidValue = rtn.unsignedLong;
    } else if (null != unsignedShort){
      rtn.unsignedShort =(IntegerPointer) unsignedShort.clone();
      rtn.candidValue = rtn.unsignedShort;
    } else if (null != bits){
      rtn.bits =(Bits) bits.clone();
      rtn.candidValue = rtn.bits;
    } else if (null != date){
      rtn.date =(Date) date.clone();
      rtn.candidValue = rtn.date;
    } else if(null != hexBinary){
      rtn.hexBinary =(HexBinary) hexBinary.clone();
      rtn.candidValue = rtn.hexBinary;
    } else if(null != objref){
      rtn.objref =(ObjRef) objref.clone();
      rtn.candidValue = rtn.objref;
    } else if(null != oid){
      rtn.oid = (Oid)oid.clone();
      rtn.candidValue = rtn.oid;
    } else if(null != string){
      rtn.string =(DomainString) string.clone();
      rtn.candidValue = rtn.string;
    } else if(null != time){
      rtn.time =(Time) time.clone();
      rtn.candidValue = rtn.time;
    }  
    // If every field in the chain is null, the shallow copy from super.clone is returned
    // unchanged.
    return rtn;      
    }


  /**
   * Hashes the same fields that equals() compares, so equal elements hash alike.
   */
  public int hashCode() {
    // Objects.hash hashes the fields in array order, and a null field contributes 0. It leaves out
    // candidValue just as equals does, so elements that are equal always produce the same hash.
    return java.util.Objects.hash(none, booleanVal, unsignedLong, longVal, floatVal, doubleVal,
        hexBinary, string, bits, enumObj, date, time, BACoid, unsignedByte, unsignedShort,
        shortVal, oid, list, struct, objref, attrref, numeric, listof, array);
    }

}
