package com.rennovio.framework.ui.component.xamlgraphic.mms;

/**
 * Reports the context tag number under which an object is framed when encoded.
 */
public interface Taggable {
    public short getTag();
}
