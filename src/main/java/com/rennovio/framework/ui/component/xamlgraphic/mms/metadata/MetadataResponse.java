/*
 * Wraps the metadata string returned for a request and converts it through the nested Encoder as
 * one string primitive. The constructor requires text that is non-null and not blank. The decoder
 * calls that same constructor, so a blank string read from the stream makes decoding fail.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.metadata;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 *  Metadata Response Encoding:
 *  <ol>
 *  <li>String Application Primitive with the metadata
 *  </ol>
 */
public class MetadataResponse
{
	private String metadata;
	
	
	public MetadataResponse(String metadata)
	{
		// Whitespace-only input is rejected too, since it is trimmed before the check, and it
		// raises a NullPointerException even though the value is not null. For example, "  " trims
		// to empty and throws, while " a " passes and is stored untrimmed.
		if (metadata == null || metadata.trim().isEmpty())
			throw new NullPointerException("Metadata cannot be null or empty");
		
		this.metadata = metadata;
	}

	public String getMetadata()
	{
		return metadata;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((metadata == null) ? 0 : metadata.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MetadataResponse other = (MetadataResponse) obj;
		if (metadata == null)
		{
			if (other.metadata != null)
				return false;
		}
		else if (!metadata.equals(other.metadata))
			return false;
		return true;
	}


	public static class Encoder extends BACnetEncoder<MetadataResponse>
	{
		public final static Encoder INSTANCE = new Encoder();
		
		@Override
		protected MetadataResponse decodeInternal(BACnetReader reader) throws BACnetException
		{
			return new MetadataResponse(reader.readStringAP());
		}

		@Override
		protected void encodeInternal(MetadataResponse response, BACnetWriter writer)
		{
			writer.writeStringAP(response.getMetadata());
		}

	}
}
