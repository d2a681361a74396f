package com.rennovio.framework.ui.component.xamlgraphic.mms;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetWriter;

/**
 * Adds an encode overload taking any Taggable, which EncoderDictionary calls after finding the
 * encoder by tag.
 */
public abstract class TaggableEncoder<T> extends BACnetEncoder<T> {
    public abstract void encode(Taggable object, BACnetWriter writer);
}
