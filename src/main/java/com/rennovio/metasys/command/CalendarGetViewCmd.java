/*
 * Reads a calendar object's view through GetViewRemoteCmd and installs it as a new
 * DefaultCalendarModel on the CalendarView that is this command's source. The remote command is
 * configured from getviewrmtcmd.properties, which is resolved relative to this class's package.
 * When loading fails, the error is logged and the remote command is still built with whatever was
 * loaded. When the remote call fails or returns no view data, the component keeps its current
 * model.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.CalendarView;
import com.rennovio.metasys.ui.component.calendar.DefaultCalendarModel;

import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * Execute a remote call to read time and date properties of a device
 *
 */
public class CalendarGetViewCmd extends AbstractCommand implements Runnable
{
    private static final Logger cat = LogManager.getLogger(CalendarGetViewCmd.class);
    
	public CalendarGetViewCmd()
	{
		super();
	}
	
	@Override
	public void execute() throws CommandExecutionException {
	    // Runs the remote read on the caller's thread.
	    CalendarGetViewCmd.this.run();
	}

    /**
     * Load properties and kick off a remote command to read the calendar model
     */
    public void run()
    {
        CalendarView cmp = (CalendarView) getSource();
        
        Properties props = new Properties();
        try
        {
            // A missing resource gives a null stream, so props.load fails and the catch below logs
            // the error.
            InputStream propsIS = this.getClass().getResourceAsStream("getviewrmtcmd.properties");
            props.load(propsIS);
            propsIS.close();
        }
        catch (Exception e)
        {
            cat.error("Can not load properties", e);
        }

        GetViewRemoteCmd getViewRmtCmd = new GetViewRemoteCmd(props);
        getViewRmtCmd.setReference(cmp.getReference());
        getViewRmtCmd.setViewId(cmp.getViewId());
        // Reference, view id and edit mode are copied from the component, so the request matches
        // what the view is showing.
        getViewRmtCmd.setEditMode(cmp.isInEditMode());

        try
        {
            // A failure is only logged. The getViewData check below alone decides whether the
            // component is updated.
            getViewRmtCmd.processCommand();
        }
        catch (CommandExecutionException e)
        {
            cat.error("Remote call Failed", e);
        }

        if(getViewRmtCmd.getViewData() != null)
        {
            DefaultCalendarModel newModel = new DefaultCalendarModel();
            newModel.setCalObjectRef(cmp.getReference());
            // Only the first View of the returned object is added to the new model.
            newModel.addViewData((View)getViewRmtCmd.getViewData().getObject().getView().toArray()[0]);
            // Class id and version are set on the component before setModel installs the new
            // model.
            cmp.setClassId(getViewRmtCmd.getViewData().getObject().getClassId());
            cmp.setClassVersion(getViewRmtCmd.getViewData().getObject().getClassVersion().toString());
            cmp.setModel(newModel);
        }
    }
}
