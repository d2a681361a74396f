/*
 * Wraps a single request string and converts it to and from one BACnet string primitive through
 * the nested Encoder. The string is set only by the constructor, which accepts null. equals and
 * hashCode compare it null-safely, so two requests holding null are equal.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.metadata;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class MetadataRequest
{
	private String request;
	
	public MetadataRequest(String request)
	{
		this.request = request;
	}
	
	public String getRequest()
	{
		return request;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((request == null) ? 0 : request.hashCode());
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
		MetadataRequest other = (MetadataRequest) obj;
		if (request == null)
		{
			if (other.request != null)
				return false;
		}
		else if (!request.equals(other.request))
			return false;
		return true;
	}
	
	
	
	public static class Encoder extends BACnetEncoder<MetadataRequest> 
	{
		public final static Encoder INSTANCE = new Encoder();

		/**
		 * Reads exactly the one string primitive that encodeInternal writes, and nothing else from
		 * the stream.
		 */
		@Override
		protected MetadataRequest decodeInternal(BACnetReader reader) throws BACnetException
		{
			return new MetadataRequest(reader.readStringAP());
		}

		@Override
		protected void encodeInternal(MetadataRequest request, BACnetWriter writer)
		{
			writer.writeStringAP(request.getRequest());
		}

	}
}
