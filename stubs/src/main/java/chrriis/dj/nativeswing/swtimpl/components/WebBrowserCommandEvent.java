// Stand-in for the outside native browser library: the event of a command sent by a page.
package chrriis.dj.nativeswing.swtimpl.components;

import java.util.EventObject;

public class WebBrowserCommandEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final String command;
    private final Object[] parameters;

    public WebBrowserCommandEvent(JWebBrowser webBrowser, String command, Object[] parameters) {
        super(webBrowser);
        this.command = command;
        this.parameters = parameters;
    }

    public String getCommand() {
        return command;
    }

    public Object[] getParameters() {
        return parameters;
    }
}
