/*
 * Calls cleanUp on a non-null IDisposable; null or any other object is ignored.
 */
package com.rennovio.framework.ui;

public class DisposableUtil {

    public static void dispose(Object item) {
        if (item != null) {
            if (item instanceof IDisposable) {
                ((IDisposable) item).cleanUp();
            }

            item = null;
        }
    }
}
