package com.rennovio.aga.protocol.data;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.batik.util.ParsedURL;

/** 
 * Handle data: scheme URLs as defined in RFC 2397
 *  <dataurl> := "data:" [ <mediatype> ] [ ";base64" ] "," <data>
 *  <mediatype> := [ <type> "/" <subtype> ] *( ";" <attribute> "=" <value> )
 *  
 */
public class DataURLConnection extends URLConnection
{
    private ParsedURL i_data;

    public DataURLConnection (URL url)
    {
        super (url);
        // Only the fragment part of the URL is parsed, so the data URL must be carried after the
        // '#'.
        i_data = new ParsedURL (url.getRef());
    }
    
    /**
     * There is nothing to open, because the data is held in the URL itself.
     */
    public void connect()
    {
    }

    public String getContentType()
    {
        return i_data.getContentType();
    }
    
    public String getContentEncoding()
    {
        return i_data.getContentEncoding();
    }
    
    public InputStream getInputStream() throws IOException
    {
        return i_data.openStream();
    }

}
