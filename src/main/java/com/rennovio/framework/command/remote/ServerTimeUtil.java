package com.rennovio.framework.command.remote;

import java.util.Date;
import java.util.TimeZone;

public class ServerTimeUtil {

    /**
     * This constructor is private so it is not able to be used.
     */
    private ServerTimeUtil() {
    }


    /**
     * All methods delegate to the accessor and throw NullPointerException until
     * setServerTimeAccessor has been called.
     */
    public static Date getServerDate() {
        return accessor.serverDate();
    }


    public static TimeZone getServerTimeZone() {
        return accessor.serverTimeZone();
    }


    /**
     * Replaces the provider for every caller; there is one shared accessor per class loader.
     */
    public static void setServerTimeAccessor(ServerTimeAccess t) {
        accessor = t;
    }


    public static void syncTimeWithServer() {
        accessor.syncTimeWithServer();
    }

    // the provider all server time requests are delegated to
    private static ServerTimeAccess accessor;
}
