/*
 * Remote command that sends its stored parameters through the framework dispatcher and turns the
 * returned XML element into a GetNavViewListResult. Callers set parameters with setReference or
 * setInputParam, then run execute. Those setters put the values under the keys "reference" and
 * "inputWrapper". Afterwards getViewDefns returns the mapped result, which is null until an
 * execute has succeeded. Each execute borrows a dispatcher and closes it in finally, so it is
 * released whether dispatch or mapping fails or not.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getnavviewlist.GetNavViewListResult;
import com.rennovio.domain.getnavviewlist.InputParam;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetNavViewListRmtCmd extends AbstractRemoteCommand {

    private static final Logger logger = LogManager.getLogger ( GetNavViewListRmtCmd.class.getName() );

    private InputParam inputParam;
    private GetNavViewListResult result;


    public GetNavViewListRmtCmd ( Properties props ) {
        super(props);
    }

    /**
     * Returns whatever the last successful execute stored; a failed execute throws before
     * assigning, so an earlier result is kept.
     */
    public GetNavViewListResult getViewDefns(){ return result; }


    /**
     * Stored under "reference" in the parameter set that the dispatcher sends.
     */
    public void setReference(String reference){ put("reference",reference); }

    /**
     * Standalone run that calls the web service wrapper directly, without this command or the
     * dispatcher, and logs the result or the error.
     */
    public static void main(String args[] ) {
        try {
            GetNavViewListResult result = ItemMonitoringAndCommandingWS.getNavViewList("",true,1);
            logger.debug("response: " + result);

        } catch(Exception e) {logger.error("error: " + e);}
    }

    public void execute() throws CommandExecutionException {


        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        Element    element    = null;
        try {

            element = dispatcher.dispatch(this);
            // The response element is mapped by BusinessObjectFactory into the result type; any
            // failure here is logged with its stack trace and rethrown as
            // CommandExecutionException carrying only the message.
            result = (GetNavViewListResult) BusinessObjectFactory.createBusinessObject(GetNavViewListResult.class,element);

        } catch(Exception e){
            logger.error( e.getMessage(),e );
            throw new CommandExecutionException(e.getMessage());
        } finally {
            dispatcher.close();
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(100);
        sb.append(this.getClass().toString());
        return sb.toString();
    }

	public void setInputParam(InputParam inputParameters) {
		// The argument is sent under the key "inputWrapper"; the inputParam field is not set by
		// this method.
		put("inputWrapper", inputParameters);
		
	}
}
