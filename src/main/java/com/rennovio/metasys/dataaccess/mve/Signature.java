package com.rennovio.metasys.dataaccess.mve;

/**
 *
 * Facade Interface of Signature
 */
public interface Signature
{
    /**
     *
     * @return reason
     */
   public String getReason();

    /**
     *
     * @return name
     */
   public String getName();
}
