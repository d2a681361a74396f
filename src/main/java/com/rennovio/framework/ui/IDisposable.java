/*
 * Contract for objects that DisposableUtil.dispose cleans up through cleanUp.
 */
package com.rennovio.framework.ui;

public interface IDisposable {

    public void cleanUp();
}
