/*
 * Modal dialog that asks for an Active Directory user name and domain, adds that user through the
 * security admin web service and keeps the resulting user model. Pressing Add, or Enter in either
 * field, joins the fields as name@domain, checks the format and obtains an MVE context. It then
 * disables the inputs and starts an AddADUserWorker. The worker's construct step calls
 * invokeWebService, which stores the outcome in the shared ResponseProcessingHelper; its finished
 * step restores the cursor and inputs and calls handleResponse. handleResponse either shows an
 * error and leaves the dialog open, or disposes it, after which callers read getUserName and
 * getUserModel.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.activedirectory.ADUserResponse;
import com.rennovio.domain.activedirectory.Users;
import com.rennovio.domain.security.MetasysUser;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.util.SwingWorker;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ADUserNameDialog extends JDialog 
{

	private static final Logger logger = LogManager.getLogger(ADUserNameDialog.class);
	private static int DIALOG_WIDTH = 570;
	private static int DIALOG_HEIGHT = 175;
	private JPanel buttonPanel = null;
	private JPanel entryPanel = null;
	private JPanel entryContentPanel = null;
	private JButton addButton = new JButton();
	private JButton cancelButton = new JButton();
	private JLabel userNameLabel = new JLabel();
	private JTextField userNameField = new JTextField();
	private JTextField domainField = new JTextField();
	private JLabel atLabel = new JLabel();
	private String userName = null;
	/**
	 * Set by callSucceeded from an accepted response; it stays null until one is accepted.
	 */
	private SecurityUserModel goodUser = null;
	private Dimension entrySize = new Dimension(100, 21);
	private Dimension domainSize = new Dimension(200, 21);
	private ResponseProcessingHelper responseProcessingHelper = new ResponseProcessingHelper();
	private Pattern activeDirectoryUsernamePattern = Pattern.compile("[a-zA-Z0-9._%-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}");
	
	public ADUserNameDialog() 
	{
		// Modal, so showing the dialog blocks the caller until it is disposed.
		super(JOptionPane.getRootFrame(), true);
		setTitle(LangStringResources.getString("security.ui.adusernamedialog.title"));
		setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setupComponents();
		setActions();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(entryContentPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Null after Cancel or a failed format check; otherwise the last name@domain string built from
	 * the fields.
	 */
	public String getUserName()
	{
		return userName;
	}
	
	private void setActions()
	{
		ActionListener al =
			new ActionListener(){
					public void actionPerformed(ActionEvent e)
					{
						userName = userNameField.getText();
						if (userName != null )
						{
							userName = userName.trim();
							userName += "@";
							String domainTemp = domainField.getText();
							if(domainTemp != null)
							{
								domainTemp = domainTemp.trim();
								userName += domainTemp;
							}
						}
						if(!isValidUserName())
						{
							String intMess = LangStringResources.getString("security.ui.adusernamedialog.invalidnameformat");
							String label = LangStringResources.getString("security.ui.adusernamedialog.invalidusername");
							JOptionPane.showMessageDialog(ADUserNameDialog.this,
									intMess, 
									label , 
									JOptionPane.ERROR_MESSAGE);
							// Cleared so getUserName does not return a rejected value; the dialog
							// stays open for another try.
							userName = null;
						}
						else
						{
							MVEData mveContext = null;
							try 
							{
								mveContext = SecurityAdminServiceWS.validate();
							}
							catch (MVEValidationCanceledException e2) 
							{
								// Cancelling the MVE validation returns before any input is
								// disabled, so the user can edit and retry.
								return;
							}
							// Inputs stay disabled until the worker's finished step re-enables
							// them, so a second add cannot be started in the meantime.
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							disableComponents();
							SwingWorker sw = new AddADUserWorker(mveContext);
							sw.start();
						}
					}
			};
		addButton.addActionListener(al);
		domainField.addActionListener(al);
		userNameField.addActionListener(al);
		cancelButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					userName = null;
					dispose();
				}
			}
		);
	}
	
	private boolean isValidUserName()
	{
		Matcher matcher = activeDirectoryUsernamePattern.matcher(userName);
		// find alone would accept a match followed by extra text. hitEnd requires the matcher to
		// have reached the end of the input, so characters after the address make the check fail.
		return matcher.find() && matcher.hitEnd();
	}

	private void setupComponents() 
	{
		// set panel layout
		buttonPanel = new JPanel(new FlowLayout());
		entryContentPanel = new JPanel(new BorderLayout(5, 5));
		entryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		// set button props
		addButton.setText(LangStringResources.getString("common.add"));
		cancelButton.setText(LangStringResources.getString("common.cancel"));
		buttonPanel.add(addButton);
		buttonPanel.add(cancelButton);
		
		userNameLabel.setText(LangStringResources.getString("security.ui.adusernamedialog.fieldprompt"));
		
		userNameField.setMinimumSize(entrySize);
		userNameField.setMaximumSize(entrySize);
		userNameField.setPreferredSize(entrySize);
		userNameField.setSize(entrySize);

		domainField.setMinimumSize(domainSize);
		domainField.setMaximumSize(domainSize);
		domainField.setPreferredSize(domainSize);
		domainField.setSize(domainSize);
		
		atLabel.setText("@");
		
		entryPanel.add(userNameLabel);
		entryPanel.add(userNameField);
		entryPanel.add(atLabel);
		entryPanel.add(domainField);
		
		JTextArea info = null;
		if (MetasysProperties.serviceModeIsConfig())
		{
			info = new JTextArea(LangStringResources.getString("security.add.ad.user.reminder.sct"));
		}
		else  
		{
			info = new JTextArea(LangStringResources.getString("security.add.ad.user.reminder.ads"));
		}
		info.setEditable(false);
		info.setFocusable(false);
		info.setLineWrap(true);
		info.setRows(3);
		info.setWrapStyleWord(true);
		info.setBackground(entryContentPanel.getBackground());
		info.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
		entryContentPanel.add(entryPanel, BorderLayout.CENTER);
		entryContentPanel.add(info, BorderLayout.SOUTH);
	}

	/**
	 * Sends a one-element collection holding the current userName. The helper's result and
	 * exception are cleared first, so an earlier attempt's outcome is not reused, and the new
	 * result or RemoteException is stored there.
	 */
	private void invokeWebService(MVEData context)
	{
		Collection<String> userNames = new Vector<String>();
		userNames.add(userName);
		try
		{
			responseProcessingHelper.clearResultAndException();
			responseProcessingHelper.setResult(SecurityAdminServiceWS.addADUsers(userNames, context));
		}
		catch (RemoteException e)
		{
			ADUserNameDialog.logger.error(e);
			responseProcessingHelper.setException(e);
		}
	}
	
	private void handleResponse()
	{
		// callSucceeded is evaluated again here; it re-reads the stored result and sets goodUser
		// and the status code anew.
		if (!responseProcessingHelper.callSucceeded())
		{
			JOptionPane.showMessageDialog(this, 
					responseProcessingHelper.getErrorString(), 
					LangStringResources.getString("common.error"),
					JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// A disabled account still counts as success: the user is added, a warning is shown
			// and the dialog closes.
			if(responseProcessingHelper.statusCodeFromResponse == ResponseProcessingHelper.USER_ACCOUNT_IS_DISABLED)
			{
				JOptionPane.showMessageDialog(this, 
						responseProcessingHelper.getErrorString(), 
						LangStringResources.getString("eventviewer.warn.title"),
						JOptionPane.WARNING_MESSAGE);
			}
			dispose();
		}
	}
	
	private void disableComponents()
	{
		changeComponentEnablement(false);
	}
	
	private void enableComponents()
	{
		changeComponentEnablement(true);
	}
	
	/**
	 * The fields are made non-editable rather than disabled, so their text stays readable while
	 * the request runs.
	 */
	private void changeComponentEnablement(boolean enabled)
	{
		addButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
		userNameField.setEditable(enabled);
		domainField.setEditable(enabled);
	}

	 public SecurityUserModel getUserModel()
	 {
		 return goodUser;
	}
	 
	private SecurityUserModel createUserModel(ADUserResponse userData) 
	{
		// The numeric user ID from the response becomes the string ID. The last MetasysUser
		// argument is 1 in UI Lite service mode and 0 otherwise.
		String id = new Integer(userData.getUserid()).toString();
		String username = userData.getUsername();
		boolean uiLite =  MetasysProperties.serviceModeIsUILite();
		
		MetasysUser user = new MetasysUser(id, true, username, uiLite ? 1 : 0);
		boolean isADAcctDisabled = false;
		boolean isAccountDisabled = false;
		boolean isADAcctDeleted = false;
		DefaultSecurityUserModel model = new DefaultSecurityUserModel(user);
		model.setDomainType(SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN);
		// All three account flags start false for the newly added user.
		model.getUserProperties().setADAcctDisabled(isADAcctDisabled);
		model.getUserProperties().setAccountDisabled(isAccountDisabled);
		model.getUserProperties().setADAcctDeleted(isADAcctDeleted);
		return model;
	}
    
    /**
     * Holds the outcome of one add call and turns it into a success flag and a localized message.
     * After invokeWebService, at most one of result and exception is set.
     */
    private class ResponseProcessingHelper
    {
		private RemoteException exception = null;
		private Users result = null;
		private String errorString = null;
		/**
		 * Holds the status of the first rejected response, or 2 when an accepted response reports
		 * a disabled account. clearResultAndException does not reset it; callSucceeded sets it to
		 * 0 only when it reaches its loop.
		 */
		private int statusCodeFromResponse = 0;
		private static final int USER_ACCOUNT_DOES_NOT_EXIST = 1;
		private static final int USER_ACCOUNT_IS_DISABLED = 2;
		private static final int CANNOT_ADD_USER_T0_DATABASE = 3;
		
		public void setException(RemoteException e)
		{
			if (e == null)
				throw new IllegalArgumentException("null exception; use clearResultAndException instead");
			exception = e;
			errorString  = null;
		}
		
		public void setResult(Users u)
		{
			if (u == null)
				throw new IllegalStateException("null result; use clearResultAndException instead.");
			result = u;
		}
		public String getErrorString()
		{
			// The message is built once and cached. setException and clearResultAndException clear
			// the cache so the next call rebuilds it.
			if (errorString != null)
				return errorString;
			
			if (exception != null)
			{
				// A SOAP fault is mapped from its detail text; any other cause is treated as a
				// CommandExecutionException and its message is shown.
				if (exception.getCause() instanceof SOAPFaultException)
				{
					buildErrorString((SOAPFaultException)exception.getCause());
				}
				else
				{
					buildErrorString((CommandExecutionException)exception.getCause());
				}
			}
			else if (statusCodeFromResponse > -1)
				buildErrorString();
			else errorString = null;
			
			return errorString;
		}
		public void clearResultAndException()
		{
			exception = null;
			errorString = null;
			result = null;
		}
		private void buildErrorString()
		{
			// Codes 1, 2 and 3 have their own messages; any other code is logged and gets the
			// generic failure text.
			switch (statusCodeFromResponse)
			{
				case USER_ACCOUNT_DOES_NOT_EXIST:
					errorString = LangStringResources.getString("security.ui.adusernamedialog.accountdoesnotexist");
					break;
				case USER_ACCOUNT_IS_DISABLED:
					errorString = LangStringResources.getString("security.ui.adusernamedialog.accountisdisabled");
					break;
				case CANNOT_ADD_USER_T0_DATABASE:
					errorString = LangStringResources.getString("security.ui.adusernamedialog.cannotaddtodatabase");
					break;
				default:
					ADUserNameDialog.logger.error("Unexpected response code ["+statusCodeFromResponse+"] detected");
					errorString = LangStringResources.getString("security.ui.adusernamedialog.failedtoadduser");
					break;
			}
		}
		private void buildErrorString(SOAPFaultException ce)
		{
			String stringDetail = ce.getDetail();
			String errorCodeTemplate = null;
			// The fault detail is searched for fixed English phrases; when neither is found, the
			// generic add-failure text is used.
			if(stringDetail.indexOf("Active Directory Service Account Authentication Failed") >= 0)
			{
				errorCodeTemplate = LangStringResources.getString("security.ui.addaduser.fail.serviceacct");
				errorString = errorCodeTemplate;
			}
			else if(stringDetail.indexOf("Active Directory Service Account Not Found") >= 0)
			{
				// Appends the domain as currently typed in the field, read when the message is
				// built.
				errorCodeTemplate = LangStringResources.getString("security.ui.addaduser.fail.missingserviceacct") +
					" " + domainField.getText();
				errorString = errorCodeTemplate;
			}
			else
			{
				errorCodeTemplate = LangStringResources.getString("security.ui.addaduser.fail");
				errorString = errorCodeTemplate;
			}
		}
		private void buildErrorString(CommandExecutionException ce)
		{
			Throwable e = ce;
			errorString = e.getMessage();
		}
		public boolean callSucceeded()
		{
			// A missing result or a stored exception means failure, and the status code is left as
			// it was.
			if (exception != null || result == null)
				return false;
			
			@SuppressWarnings("unchecked")
			Collection<ADUserResponse> aduserResponse = result.getUserResponseList();
			
			if (aduserResponse == null || aduserResponse.size() < 1)
				return false;
			ADUserResponse adresp = null;
			statusCodeFromResponse = 0;
			for (Iterator<ADUserResponse> iter = aduserResponse.iterator(); iter.hasNext();)
			{
				adresp = iter.next();
				// A response is accepted when its user ID is not -1 and its status is 0 or 2. For
				// example, ID 42 with status 2 is accepted and records the disabled code, while ID
				// -1 with status 0 is rejected.
				if (!(adresp.getUserid()==-1) && (adresp.getStatus() == ResponseProcessingHelper.USER_ACCOUNT_IS_DISABLED || adresp.getStatus() == 0) )
				{
					if(adresp.getStatus() == ResponseProcessingHelper.USER_ACCOUNT_IS_DISABLED)
						statusCodeFromResponse = ResponseProcessingHelper.USER_ACCOUNT_IS_DISABLED;
					goodUser = createUserModel(adresp);
				}
				else
				{
					ADUserNameDialog.logger.error("Call did not succeed; detected user id ["+adresp.getUserid()+
							"] status ["+adresp.getStatus()+"]");
					// The first rejected response ends the check, and its status selects the error
					// message.
					statusCodeFromResponse = adresp.getStatus();
					return false;
				}
			}
			// passed; return true
			return true;
		}
    }
    
    private class AddADUserWorker extends SwingWorker
    {
    		private MVEData ctx = null;
    		
    		public AddADUserWorker(MVEData mveContext)
    		{
    			ctx = mveContext;
    		}
    		/**
    		 * Returns the same success flag that handleResponse computes again later; finished
    		 * does not read this value.
    		 */
    		public Object construct()
    		{
    			ADUserNameDialog.this.invokeWebService(ctx);
    			return new Boolean(responseProcessingHelper.callSucceeded());
    		}

    		/**
    		 * Restores the cursor and inputs before handleResponse, so after an error the user can
    		 * correct the entry.
    		 */
    		public void finished()
    		{
    			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    			enableComponents();
    			handleResponse();
    		}
    }
}
