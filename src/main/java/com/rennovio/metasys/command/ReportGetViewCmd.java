package com.rennovio.metasys.command;

import com.rennovio.domain.report.GetReportResult;
import com.rennovio.domain.report.ReportRequest;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.CommandTriggerEvent;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.event.GetReportEvent;
import com.rennovio.metasys.ui.component.report.ReportDetailView;
import com.rennovio.metasys.ui.component.report.ReportViewModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieves one chunk of report data for a report detail view.
 */
public class ReportGetViewCmd extends AbstractCommand
{
  private static final Logger logger = LogManager.getLogger(EngineeringGetViewCmd.class);


  /**
   * This constructor should only be called by the CommandFactory.
   */
  ReportGetViewCmd(  )
  {
  }


  public void execute() throws CommandExecutionException
  {
    // get source of command
    ReportDetailView reportView = (ReportDetailView)getSource();//get report detail view
    // Turned on for every chunk. The finally block turns it off on success and on every failure.
    setStatusCommunicatingOn( reportView );
    GetReportResult reportResult = null;
    GetReportEvent getReportEvent = (GetReportEvent)getTriggerEvent();//get latest event
    ReportRequest reportRequest = new ReportRequest();
    // Each call asks for at most maxReportRowFetchCount rows, starting from the view's current
    // start key.
    reportRequest.setMaxCount( MetasysProperties.maxReportRowFetchCount );
    reportRequest.setStartKey( reportView.getStartKey() );
    reportRequest.setUseDictionary( false );
    reportRequest.setType( reportView.getReportType() );

    try
    {
      reportResult = ItemMonitoringAndCommandingWS.getReportView(
                                                    getReportEvent.getDeviceReference(),
                                                    reportRequest );

      // A null result leaves the view unchanged and does not mark the report done.
      if( reportResult != null )
      {
        // Set the device name ( as available in this command only )
        // GetReportResult is used by other layers, and is the object modified.
        // The application code under this layer has no idea what the device name is.
        // Results can be generated for multiple nodes so there is no ObjectIdentifier type.
        reportResult.setDeviceName( getReportEvent.getDeviceName() );

        updateView( reportView, reportResult );
      }

    }
    catch( SOAPFaultException sfe )
    {
      logger.error("Error retrieving " + reportView.getReportType() + " Report data using startKey = " + reportRequest.getStartKey(), sfe);
      ((CommandTriggerEvent)getTriggerEvent()).setFailed( true );
      // A device that is not online is listed as offline rather than as an error. Both branches
      // end the report.
      if ( sfe.getDetail().indexOf( "DeviceNotOnlineException" ) != -1 )
        {
          reportView.addOfflineNode( getReportEvent.getDeviceName() );
          reportView.setReportDone( true );
        } else
        {
          reportView.addErrorNodes( getReportEvent.getDeviceName() );
          reportView.setReportDone( true );

        }

    }
    catch( Exception e )
    {
      logger.error("Error retrieving " + reportView.getReportType() + " Report data using startKey = " + reportRequest.getStartKey(), e);
      ((CommandTriggerEvent)getTriggerEvent()).setFailed( true );
      // no connection to the server is available
      if ( e.getClass().getName().indexOf( "NoAvailableDispatchersRuntimeException" ) != -1 )
      {
        // A lost server connection aborts and stops the whole report instead of marking just this
        // node.
        ReportDetailView.showError( "report.connectionToServerNotAvailable", getReportEvent.getReportTitle() );
        reportView.setReportAborted( true );
        reportView.stopReport();
      } else
      {
        reportView.addErrorNodes( getReportEvent.getDeviceName() );
        reportView.setReportDone( true );
      }
      }
      // Done getting one chunk - turn off comm
      finally
      {
        setStatusCommunicatingOff( reportView );
      }

  }
  // Update the associated view with new Report Data
  private void updateView( ReportDetailView view, GetReportResult data )
  {
    ReportViewModel tableModel = null;
    // The first chunk creates a new model, and later chunks append to the existing one.
    if ( view.getModel() instanceof ReportViewModel )
    {
      tableModel = (ReportViewModel)view.getModel();
      tableModel.appendData( data );
    } else
    {
      tableModel = new ReportViewModel( true );
      tableModel.setTableData( data );
      // A stopped view is not given the new model.
      if ( !view.getStopped() )
      {
        view.setModel( tableModel );
      }
    }
    if ( !view.getStopped() )
    {
      view.setClassId( -1 );
    }

    // Update the stop key
    if ( data.getReport().getStopKey() == -1 )
    {
      // we are done
      view.setStopKey( 0 );
      // A stop key of -1 marks the last chunk, so the stop key is cleared to 0 and the report
      // ends.
      view.setReportDone( true );
    } else
    // set the next startKey
    {
      // Any other stop key is kept as the resume point for the next chunk.
      view.setStopKey( data.getReport().getStopKey() );
    }
  } // updateView

} // end class
