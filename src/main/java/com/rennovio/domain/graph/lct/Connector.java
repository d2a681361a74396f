package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

import java.io.IOException;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Holds text content, geometry and three int fields, each int with a presence flag.
 */
public class Connector extends CommonDomainObj
{

	/**
	 * Field _content.
	 */
	private String _content = "";

	/**
	 * Field _geometry.
	 */
	private Geometry _geometry;

	/**
	 * Field _attrNum.
	 */
	private int _attrNum;

	/**
	 * keeps track of state for field: _attrNum
	 */
	private boolean _has_attrNum;

	/**
	 * Field _attrNumReal.
	 */
	private int _attrNumReal;

	/**
	 * keeps track of state for field: _attrNumReal
	 */
	private boolean _has_attrNumReal;

	/**
	 * Field _id.
	 */
	private int _id;

	/**
	 * keeps track of state for field: _id
	 */
	private boolean _has_id;

	public Connector()
	{
		super();
		// Sets the same empty string again, through the setter.
		setContent("");
	}

	/**
	 * Method deleteAttrNum
	 * 
	 */
	public void deleteAttrNum()
	{
		this._has_attrNum = false;
	}

	/**
	 * Method deleteAttrNumReal
	 * 
	 */
	public void deleteAttrNumReal()
	{
		this._has_attrNumReal = false;
	}

	/**
	 * Returns the value of field 'attrNum'.
	 * 
	 * @return the value of field 'attrNum'.
	 */
	public int getAttrNum()
	{
		// 0 when unset; hasAttrNum tells the cases apart.
		return this._attrNum;
	}

	/**
	 * Returns the value of field 'attrNumReal'.
	 * 
	 * @return the value of field 'attrNumReal'.
	 */
	public int getAttrNumReal()
	{
		return this._attrNumReal;
	}

	/**
	 * Gets the value of the content field.
	 * 
	 * @return String
	 */
	public String getContent()
	{
		return this._content;
	}

	/**
	 * Returns the value of field 'geometry'.
	 * 
	 * @return the value of field 'geometry'.
	 */
	public Geometry getGeometry()
	{
		return this._geometry;
	}

	/**
	 * Method hasAttrNum
	 * 
	 * @return boolean
	 */
	public boolean hasAttrNum()
	{
		return this._has_attrNum;
	}

	/**
	 * Method hasAttrNumReal
	 * 
	 * @return boolean
	 */
	public boolean hasAttrNumReal()
	{
		return this._has_attrNumReal;
	}

	/**
	 * Method isValid
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isValid()
	{
		try
		{
			validate();
		}
		catch (org.exolab.castor.xml.ValidationException vex)
		{
			return false;
		}
		return true;
	}

	/**
	 * Method marshal
	 * 
	 * @param out
	 */
	@Override
	public void marshal(final Writer out) throws MarshalException, ValidationException
	{
		Marshaller.marshal(this, out);
	}

	/**
	 * Method marshal
	 * 
	 * @param handler
	 */
	@Override
	public void marshal(final ContentHandler handler)
			throws IOException, MarshalException, ValidationException
	{
		Marshaller.marshal(this, handler);
	}

	/**
	 * Sets the value of field 'attrNum'.
	 * 
	 * @param attrNum
	 *            the value of field 'attrNum'.
	 */
	public void setAttrNum(final int attrNum)
	{
		this._attrNum = attrNum;
		this._has_attrNum = true;
	}

	/**
	 * Sets the value of field 'attrNumReal'.
	 * 
	 * @param attrNumReal
	 *            the value of field 'attrNumReal'.
	 */
	public void setAttrNumReal(final int attrNumReal)
	{
		this._attrNumReal = attrNumReal;
		this._has_attrNumReal = true;
	}

	/**
	 * Sets the value of the content field.
	 * 
	 * @param content
	 *            the value of the content field.
	 */
	public void setContent(final String content)
	{
		// Accepts null, which replaces the empty-string default.
		this._content = content;
	}

	/**
	 * Sets the value of field 'geometry'.
	 * 
	 * @param geometry
	 *            the value of field 'geometry'.
	 */
	public void setGeometry(final Geometry geometry)
	{
		this._geometry = geometry;
	}

	/**
	 * Method validate
	 */
	@Override
	public void validate() throws org.exolab.castor.xml.ValidationException
	{
		Validator validator = new Validator();
		validator.validate(this);
	}

	/**
	 *Gets value of id.
	 */
	public int getId()
	{
		return this._id;
	}

	/**
	 *Returns true if has ID, false otherwise.
	 */
	public boolean hasId()
	{
		return this._has_id;

	}

	/**
	 *Deletes the ID.
	 */
	public void deleteId()
	{
		// Only the flag is cleared; getId still returns the old number.
		this._has_id = false;
	} // -- void deleteId()

	/**
	 *Sets the id
	 */
	public void setId(int id)
	{
		// Marks the id present, so a 0 id is still written.
		this._id = id;
		this._has_id = true;
	}

}
