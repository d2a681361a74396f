/*
 * Writes and reads a Color as four unsigned values in red, green, blue, alpha order. Decoding must
 * read the same order encoding writes, and each value is narrowed to int before building the
 * Color, whose constructor rejects components outside 0 to 255.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.awt.Color;

public class ColorEncoder  extends BACnetEncoder<Color> {
    
    public final static ColorEncoder INSTANCE = new ColorEncoder();

    @Override
    protected Color decodeInternal(BACnetReader reader) throws BACnetException {
        int red = (int)reader.readUnsignedAP();
        int green = (int)reader.readUnsignedAP();
        int blue = (int)reader.readUnsignedAP();
        int alpha = (int)reader.readUnsignedAP();
        return new Color(red, green, blue, alpha);
    }

    @Override
    protected void encodeInternal(Color color, BACnetWriter writer) {
        writer.writeUnsignedAP(color.getRed());
        writer.writeUnsignedAP(color.getGreen());
        writer.writeUnsignedAP(color.getBlue());
        writer.writeUnsignedAP(color.getAlpha());
    }
 
}
