package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Five int fields, each paired with a _has_ flag, because an int cannot tell "unset" apart from
 * zero.
 */
public class Attribute extends CommonDomainObj
{

	/**
	 * Field _attrNum.
	 */
	private int _attrNum;

	/**
	 * keeps track of state for field: _attrNum
	 */
	private boolean _has_attrNum;

	/**
	 * keeps track of state for field: _inputConnector
	 */
	private boolean _has_inputConnector;

	/**
	 * keeps track of state for field: _outputConnector
	 */
	private boolean _has_outputConnector;

	/**
	 * Field _ioType.
	 */
	private int _ioType;

	/**
	 * keeps track of state for field: _ioType
	 */
	private boolean _has_ioType;

	/**
	 * Field _ioValue.
	 */
	private int _ioValue;

	/**
	 * keeps track of state for field: _ioValue
	 */
	private boolean _has_ioValue;

	public Attribute()
	{
		super();
	}

	/**
	 * Method deleteAttrNum
	 * 
	 */
	public void deleteAttrNum()
	{
		// Only the flag is cleared; the stored value stays, and getAttrNum still returns it.
		this._has_attrNum = false;
	}

	/**
	 * Method deleteInputConnector
	 * 
	 */
	public void deleteInputConnector()
	{
		this._has_inputConnector = false;
	}

	/**
	 * Method deleteOutputConnector
	 * 
	 */
	public void deleteOutputConnector()
	{
		this._has_outputConnector = false;
	}

	/**
	 * Method deleteIoType
	 * 
	 */
	public void deleteIoType()
	{
		this._has_ioType = false;
	}

	/**
	 * Method deleteIoValue
	 * 
	 */
	public void deleteIoValue()
	{
		this._has_ioValue = false;
	}

	/**
	 * Returns the value of field 'attrNum'.
	 * 
	 * @return the value of field 'attrNum'.
	 */
	public int getAttrNum()
	{
		// Returns 0 when never set; call hasAttrNum to tell a real 0 from an absent value.
		return this._attrNum;
	}

	/**
	 * Returns the value of field 'inputConnector'.
	 * 
	 * @return the value of field 'inputConnector'.
	 */
	public int getInputConnector()
	{
		return this._inputConnector;
	}

	/**
	 * Returns the value of field 'ioType'.
	 * 
	 * @return the value of field 'ioType'.
	 */
	public int getIoType()
	{
		return this._ioType;
	}

	/**
	 * Returns the value of field 'ioValue'.
	 * 
	 * @return the value of field 'ioValue'.
	 */
	public int getIoValue()
	{
		return this._ioValue;
	}

	/**
	 * Returns the value of field 'outputConnector'.
	 * 
	 * @return the value of field 'outputConnector'.
	 */
	public int getOutputConnector()
	{
		return this._outputConnector;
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
	 * Method hasInputConnector
	 * 
	 * @return boolean
	 */
	public boolean hasInputConnector()
	{
		return this._has_inputConnector;
	}

	/**
	 * Method hasOutputConnector
	 * 
	 * @return boolean
	 */
	public boolean hasOutputConnector()
	{
		return this._has_outputConnector;
	}

	/**
	 * Method hasIoType
	 * 
	 * @return boolean
	 */
	public boolean hasIoType()
	{
		return this._has_ioType;
	}

	/**
	 * Method hasIoValue
	 * 
	 * @return boolean
	 */
	public boolean hasIoValue()
	{
		return this._has_ioValue;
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
		// Setting the value also marks it present, so a value set to 0 is still marshalled.
		this._attrNum = attrNum;
		this._has_attrNum = true;
	}

	/**
	 * Sets the value of field 'inputConnector'.
	 * 
	 * @param inputConnector
	 *            the value of field 'inputConnector'.
	 */
	public void setInputConnector(final int inputConnector)
	{
		this._inputConnector = inputConnector;
		this._has_inputConnector = true;
	}

	/**
	 * Sets the value of field 'ioType'.
	 * 
	 * @param ioType
	 *            the value of field 'ioType'.
	 */
	public void setIoType(final int ioType)
	{
		this._ioType = ioType;
		this._has_ioType = true;
	}

	/**
	 * Sets the value of field 'ioValue'.
	 * 
	 * @param ioValue
	 *            the value of field 'ioValue'.
	 */
	public void setIoValue(final int ioValue)
	{
		this._ioValue = ioValue;
		this._has_ioValue = true;
	}

	/**
	 * Sets the value of field 'outputConnector'.
	 * 
	 * @param outputConnector
	 *            the value of field 'outputConnector'.
	 */
	public void setOutputConnector(final int outputConnector)
	{
		this._outputConnector = outputConnector;
		this._has_outputConnector = true;
	}

	/**
	 * Method unmarshalAttribute
	 * 
	 * @param reader
	 * @return Object
	 */
	public static java.lang.Object unmarshalAttribute(final Reader reader)
			throws MarshalException, ValidationException
	{
		// Returns Object, so the caller must cast; the result is built as an Attribute.
		return Unmarshaller.unmarshal(Attribute.class, reader);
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
	 * Field _inputConnector.
	 */
	private int _inputConnector;

	/**
	 * Field _outputConnector.
	 */
	private int _outputConnector;

}
