/*
 * Loads a MetasysNavView from the server for the object named by the unique id, class id and class
 * version that the setters place in the command. execute must be called before getView returns
 * anything other than null. The dispatcher is closed whether or not the call succeeds.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.security.MetasysNavView;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.w3c.dom.Element;

public class GetObjectViewADDetails extends AbstractRemoteCommand {

    private MetasysNavView view = null;
    
    public GetObjectViewADDetails(Properties defProperties) {
        super(defProperties);
    }

    public void setUniqueId(String uniqueId){
        put("uniqueId",uniqueId);
    }
    
    public void setClassId(int classId){
        // The class id travels as text, so 42 is stored as "42".
        put("classId",""+classId);
    }
    
    public void setClassVersion(String version){
        put("classVersion", version);
    }
    
    
    public MetasysNavView getView(){
        return view;
    }
    
    public void execute() throws CommandExecutionException {
        Dispatcher dispatch = DispatcherHome.getInstance().getDispatcher();
        try {
            Element navResponse = dispatch.dispatch(this);
            // Only the first MetasysObjectView element in the reply is converted into the view.
            view = (MetasysNavView) BusinessObjectFactory.createBusinessObject(MetasysNavView.class, 
                    navResponse.getElementsByTagName("MetasysObjectView").item(0));
        } finally {
            dispatch.close();
        }
    }

}
