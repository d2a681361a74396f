package com.rennovio.framework.command.remote;

import java.util.Date;
import java.util.TimeZone;

/**
 * This interface allows standard server time related functionality. These methods will be provided by various means on
 * the client depending on the application ... SOAP, or some other communications mechanism.
 */
public interface ServerTimeAccess {
    /**
     *
     * @return the date on the server.
     */
    public Date serverDate();


    /**
     *
     * @return the time zone on the server.
     */
    public TimeZone serverTimeZone();

    /**
     * This method provides the Client code the ability to
     * resynchronize the servers time with the client pc time.
     */
    public void syncTimeWithServer();
}
