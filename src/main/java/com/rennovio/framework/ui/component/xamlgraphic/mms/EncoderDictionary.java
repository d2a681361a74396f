/*
 * Encodes and decodes Taggable values by wrapping each in an opening and closing context tag and
 * choosing the data encoder registered for that tag number. Encoders must be added with addEncoder
 * before use; a tag without one raises IllegalArgumentException in both directions.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.HashMap;
import java.util.Map;

public class EncoderDictionary<T extends Taggable> {

    private Map<Short,TaggableEncoder<?>> encoders = new HashMap<Short, TaggableEncoder<?>>();
    
    public void addEncoder(short tag, TaggableEncoder<?> encoder) {
        // Registering a second encoder for the same tag replaces the first.
        encoders.put(tag, encoder);
    }

    private TaggableEncoder<?> getEncoder(short tagNumber) {
        TaggableEncoder<?> aliasEncoder = encoders.get(tagNumber);
        if (aliasEncoder == null) {
            throw new IllegalArgumentException("Unhandled tag type: " + tagNumber);
        }
        return aliasEncoder;
    }
    
    public T decode(BACnetReader reader) throws BACnetException {
        
        // Open Tag
        short tagNumber = reader.peekForTagNumberCS();
        reader.readOpenCS(tagNumber);
        
        // Data
        @SuppressWarnings("unchecked")
        TaggableEncoder<T> encoder = (TaggableEncoder<T>) getEncoder(tagNumber);    
        T result = encoder.decode(reader);
        
        // Close Tag
        reader.readCloseCS(tagNumber);
        
        return result;
    }
    
    public void encode(T taggable, BACnetWriter writer) {
        // The value's own tag both frames the output and selects the encoder, so the decoder can
        // recover the same encoder from the stream.
        short tagNumber = taggable.getTag();
        
        // Open tag
        writer.writeOpenCS(tagNumber);
        
        // Encode data
        getEncoder(tagNumber).encode(taggable, writer);
        
        // Close tag 
        writer.writeCloseCS(tagNumber);
       
    }


}
