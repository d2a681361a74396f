package com.rennovio.framework.ui.component.xamlgraphic;

/**
 * Interface to notify of disposal
 */
public interface DisposableWebBrowserOwner {
    /**
     * When invoked the caller should remove all references to the passed in browser
     * @param web the browser
     */
    public void browserClosed(DisposableWebBrowser web);
}
