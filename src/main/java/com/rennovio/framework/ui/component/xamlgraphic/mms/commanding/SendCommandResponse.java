/*
 * Holds the outcome of sending a command: whether it completed, whether it was a cancel, and an
 * optional error code and error text. A response is built either from the four values directly or
 * from a Command. The nested encoder writes the two flags in a fixed order, then each error field
 * only when it is non-null. Each written error field is wrapped in its own context tag. Decoding
 * reads in the same order, so the writer and the reader must change together. equals and hashCode
 * compare all four fields.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.command.CancelCommand;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.util.DomainObjectUtilities;

@SuppressWarnings("unused")
public class SendCommandResponse
{
	private boolean completed = false;
	private boolean cancelled = false;
	private Integer errorCode = null;
	private String errorString;
	
	public static final Encoder ENCODER = new Encoder();

	/**
	 * Takes the values exactly as given, with no derivation; the decoder uses this to rebuild a
	 * response from the stream.
	 */
	public SendCommandResponse(final boolean completed, final boolean cancelled, final Integer errorCode, final String errorString)
	{
		this.completed = completed;
		this.cancelled = cancelled;
		this.errorCode = errorCode;
		this.errorString = errorString;
	}
	
	/**
	 * A null command leaves every field at its default: not completed, not cancelled, and no
	 * error. Any non-null command counts as completed, even when it carries an error.
	 */
	public SendCommandResponse(final Command command)
	{
		if (command != null) 
		{
			completed = true;
			
			com.rennovio.domain.core.Error error = command.getError();
			
			if (error != null)
			{
				errorString =  error.getContent();
				errorCode = error.getCode();
				
				// When only the code is present, readable text is derived from the error object,
				// so the text stays null only if neither is available.
				if (errorCode != null && errorString == null)
				{
					errorString = DomainObjectUtilities.getErrorString(error);
				}
				
				errorCode = error.getCode();
			}
			
			// Cancellation comes from the command's type alone, not from its error.
			if (command instanceof CancelCommand)
			{
				cancelled = true;
			}
		}
	}

	public boolean isCompleted()
	{
		return completed;
	}

	public Integer getErrorCode()
	{
		return errorCode;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public String getErrorString()
	{
		return errorString;
	}

	@Override
	public String toString()
	{
		return "SendCommandResponse [cancelled=" + cancelled + ", completed=" + completed + ", errorCode=" + errorCode + ", errorString=" + errorString + "]";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Booleans hash to 1231 or 1237, the same values Boolean.hashCode uses, which keeps the
		// hash consistent with equals.
		result = prime * result + (cancelled ? 1231 : 1237);
		result = prime * result + (completed ? 1231 : 1237);
		result = prime * result + ((errorCode == null) ? 0 : errorCode.hashCode());
		result = prime * result + ((errorString == null) ? 0 : errorString.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		
		SendCommandResponse other = (SendCommandResponse) obj;
		
		if (cancelled != other.cancelled) return false;
		if (completed != other.completed) return false;
		
		if (errorCode == null)
		{
			if (other.errorCode != null) return false;
		}
		else if (!errorCode.equals(other.errorCode)) return false;
		
		if (errorString == null)
		{
			if (other.errorString != null) return false;
		}
		else if (!errorString.equals(other.errorString)) return false;
		return true;
	}

	/**
	 * Stream layout: completed flag, cancelled flag, then the optional code under tag 0 and the
	 * optional text under tag 1.
	 */
	static class Encoder extends BACnetEncoder<SendCommandResponse>
	{
		private static final short ERROR_CODE_TAG = 0;
		private static final short ERROR_STRING_TAG = 1;

		@Override
		protected SendCommandResponse decodeInternal(final BACnetReader r) throws BACnetException
		{
			final boolean completed = r.readBooleanAP();
			final boolean cancelled = r.readBooleanAP();
			Integer errorCode = null;
			String errorString = null;

			// Peeking before reading lets an absent field stay null; for example, a response that
			// has a code but no text decodes with a null errorString.
			if (r.peekForOpenCS(ERROR_CODE_TAG))
			{
				r.readOpenCS(ERROR_CODE_TAG);
				errorCode = r.readSignedAP();
				r.readCloseCS(ERROR_CODE_TAG);
			}

			if (r.peekForOpenCS(ERROR_STRING_TAG))
			{
				r.readOpenCS(ERROR_STRING_TAG);
				errorString = r.readStringAP();
				r.readCloseCS(ERROR_STRING_TAG);
			}

			return new SendCommandResponse(completed, cancelled, errorCode, errorString);
		}

		@Override
		protected void encodeInternal(final SendCommandResponse t, final BACnetWriter w)
		{
			w.writeBooleanAP(t.isCompleted());
			w.writeBooleanAP(t.isCancelled());
			
			// Null fields are left out entirely, so decoding returns them as null again and a
			// round trip keeps equals true.
			if (t.getErrorCode() != null)
			{
				w.writeOpenCS(ERROR_CODE_TAG);
				w.writeSignedAP(t.getErrorCode());
				w.writeCloseCS(ERROR_CODE_TAG);
			}
			
			if (t.getErrorString() != null)
			{
				w.writeOpenCS(ERROR_STRING_TAG);
				w.writeStringAP(t.getErrorString());
				w.writeCloseCS(ERROR_STRING_TAG);
			}
		}
	}
}
