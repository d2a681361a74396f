package com.rennovio.metasys.command;

import com.rennovio.domain.diagnostics.DiagnosticQuery;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command that creates objects related to routed messages.
 */
public class RoutedMsgsCmd extends AbstractCommand
{
	private static final Logger cat = LogManager.getLogger( RoutedMsgsCmd.class );

	/**
	 * Static, so the reply receiver is registered only once per loaded class, across all
	 * instances. The flag is not synchronized.
	 */
	private static boolean first = true;

	/**
	 * Executes this command.
	 * 
	 * @exception CommandExecutionException if an error occurs
	 */
	public void execute() throws CommandExecutionException
	{
		testOSSendRoutedMsg();
	} // execute

	/**
	 * Tests registering Routed Message Service.
	 */
	public void testOSSendRoutedMsg()
	{
		final String DEVICE_NAME  = "CCURRAPPC1";
		final int MSG_TYPE = PayloadHeader.DIAGNOSTICS_MSG;
		final int MY_DEVICE = OSServicesFactory.getLoggedInDevice();
		final int ROUTE_TASK_ID = 26;
		final int REPLY_TASK_ID = 99;
		final boolean EXPECTS_REPLY = true;
		DiagnosticQuery diagq = new DiagnosticQuery();
		diagq.setTaskid( ROUTE_TASK_ID );
		diagq.setQueryString( "something here" );
		// Registering again on later calls would add a second receiver for the same reply task id.
		if ( first ) 
		{
			// registers itself as the reply receiver
			new RoutedMsgTask( REPLY_TASK_ID );
		} // if
		// Cleared after the first call, whatever that call did.
		first = false;
		// Replies come back on REPLY_TASK_ID, the task registered above.
		OSServicesFactory.getClientOSServices().OSSendRoutedMsg( DEVICE_NAME, MSG_TYPE,
				MY_DEVICE, ROUTE_TASK_ID, REPLY_TASK_ID, EXPECTS_REPLY, diagq );
	} // testOSSendRoutedMsg

	/**
	 * Class used for registering Routed Message Service.
	 */
	private class RoutedMsgTask implements ReceiverTask
	{
	  /**
	   * Registers the Routed Msg Task.
	   * 
	   * @param taskId the task id to register
	   */
	  public RoutedMsgTask( int taskId )
	  {
		// Registration happens inside the constructor, so the receiver is held only through this
		// registration.
		OSServicesFactory.getClientOSServices().registerTask( taskId, this );
	  } // constructor

	  /**
	   * @see com.rennovio.framework.ui.component.osservices.ReceiverTask#receiveReply(java.lang.Object, com.rennovio.domain.osservices.Message)
	   */
	   public void receiveReply( Object source, Message reply )
	   {
		   logger.debug( "Received Reply in RoutedMsgTask." );
		   if ( reply == null )
		   {
			   logger.debug( "Received NULL msg in reply of RoutedMsgTask." );
		   }
		   else
		   {
				// Reply message type 1 marks an error reply. Its contents are not read.
				if ( reply.getTheHeader().getReplyMsgType() == 1 ) // reply error
				{
					logger.debug( "Received error reply in RoutedMsgTask." );
					return;
				} // if

			   	final byte[] theContents = (byte[])reply.getTheContents();
			   	// Keeps every other byte starting at index 0. For example, {65,0,66,0} becomes
			   	// {65,66}. An odd trailing byte is dropped.
			   	byte[] twoByteStr = new byte[theContents.length / 2]; 
			   	for ( int i = 0; i < (theContents.length / 2); i++ )
			   	{
					twoByteStr[i] = theContents[i*2];
			   	} // for i
				// Decoded with the platform default charset.
				logger.debug( "Received reply in Routed Msg Task: " + new String(twoByteStr) );
		   } // else
	   } // receiveReply

	   /**
		 * @see com.rennovio.framework.ui.component.osservices.ReceiverTask#receiveRequest(java.lang.Object, com.rennovio.domain.osservices.Message)
		 */
		public void receiveRequest( Object source, Message msg )
		{
			logger.debug( "Received Request in RoutedMsgTask." );
		} // receiveRequest

	} // class RoutedMsgTask

} // class RoutedMsgsCmd
