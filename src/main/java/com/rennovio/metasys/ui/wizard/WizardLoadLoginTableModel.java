package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementUtil;
import com.rennovio.metasys.ui.wizard.deviceConnection.DeviceConnection;
import com.rennovio.metasys.util.Credentials;
import com.jidesoft.grid.AbstractMultiTableModel;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.HeaderStyleModel;
import com.jidesoft.icons.CheckBoxIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Model for containing devices to load and keeping track of their
 * login status.
 */
public class WizardLoadLoginTableModel extends AbstractMultiTableModel implements HeaderStyleModel {

	private final String PAIR_OK_TEXT = LangStringResources.getString("loadWizard.PairOK"); 
	private final String PAIR_NOT_OK_TEXT = LangStringResources.getString("loadWizard.PairNotOK");
	
	private final String LOGIN_OK_TEXT = LangStringResources.getString("loadWizard.LoginIdOK");
	private final String LOGIN_NOT_OK_TEXT = LangStringResources.getString("loadWizard.LoginIdNotOK"); 
	
	private final CellStyle checkboxStyle = new CellStyle();
	/**
	 * Only indexes 0 to 3 are ever read. Slot 3 stays null in online service mode, because that
	 * mode shows no HTTPS column.
	 */
	private final String[] columnNames = new String[5];
	
	public static final int SELECTED_COLUMN = 0;
	public static final int DEVICE_COLUMN = 1;
	public static final int STATUS_COLUMN = 2;
	public static final int HTTPS_COLUMN = 3;
	
	/**
	 * One entry per table row, kept in the order the devices were added. A table row index is the
	 * position in this vector.
	 */
	Vector<RowData> data = new Vector<RowData>();
	
	public WizardLoadLoginTableModel(){
		checkboxStyle.setIcon(new CheckBoxIcon());
		
		columnNames[0] = "";
		columnNames[1] = LangStringResources.getString("loadWizard.Login.devices");
		
		// The status header, and whether an HTTPS header exists, depend on the service mode at
		// construction time. getColumnCount reads the mode again on every call, so both assume the
		// mode does not change while the model is in use.
		if(MetasysProperties.serviceModeIsOnline()) {
			
			columnNames[2] = LangStringResources.getString("loadWizard.Login.Pairing");
		}else {
			
			columnNames[2] = LangStringResources.getString("loadWizard.Login.HostInformation");
			columnNames[3] = LangStringResources.getString("loadWizard.Login.HTTPS");
		}
	}
	
	public int getColumnType(int column){
		return 0;
	}
	
	public int getTableIndex(int columnIndex){
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getRowCount(){
		return data.size();
	}

	/** {@inheritDoc} */
	@Override
	public int getColumnCount() {
		// Online mode shows columns 0 to 2 only. Offline mode adds the HTTPS column at index 3.
		if (MetasysProperties.serviceModeIsOnline()) {
			return 3;
		} else {
			return 4;
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public Object getValueAt(int row, int col){
		// An out-of-range row or an unknown column yields null instead of throwing.
		if(row >= 0 && row < data.size()){
			switch(col){
			case SELECTED_COLUMN:
				return data.get(row).selected;
			case DEVICE_COLUMN:
				return data.get(row).deviceNode.toString();
			case STATUS_COLUMN:
				return data.get(row).status;
			case HTTPS_COLUMN:
				if (MetasysProperties.serviceModeIsOnline()) {
					return null;
				} else {
					// The icon is rebuilt from the row's stored verification status each time the
					// cell is read.
					return CertificateManagementUtil.getHttpsIcon(this.getHttpsStatus(row), false);
				}
			}
		}
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setValueAt(Object obj, int row, int col){
		if(row >= 0 && row < data.size()){
			switch(col){
			case SELECTED_COLUMN:
				// Only Boolean values are accepted, and only while the row is editable. A row that
				// already has both a status and a username keeps its checkbox as it is.
				if(obj instanceof Boolean && isCellEditable(row,col)){
					data.get(row).selected = ((Boolean)obj).booleanValue();
					fireTableCellUpdated(row, col);
				}
				break;
			}
		}
	}

	/**
	 * Set the status of a fieldBus device that has responded to a login/pairing request
	 * @param device Device which will have status changed
	 * @param status The status retrieved
	 */
	public void setStatus(NavNode device, String status) {
		// A null status leaves the row untouched. An empty status is stored and keeps the row
		// selected.
		if (status == null)
			return;
		
		// Every row whose node equals the device is updated, and one table event fires for each
		// match.
		for(RowData datum : data){
			if(datum.deviceNode.equals(device)){
				datum.status = status;
				// Any non-empty status other than the login-failed text counts as finished and
				// unchecks the row. A failed or empty status keeps the row selected so it is tried
				// again. The comparison ignores case.
				if (!status.isEmpty() && !status.equalsIgnoreCase(LOGIN_NOT_OK_TEXT))
				{
					datum.selected = false;
				}
				fireTableDataChanged();
			}
		}
	}
	
	/**
	 * Set the username and password of a specific device
	 * @param device Device which will have status changed
	 * @param username Username of device (to set)
	 * @param password Password of device (to set)
	 */
	public void setCredentials(NavNode device, String username, String password) {
		for(RowData datum : data){
			if(datum.deviceNode.equals(device)){
				datum.username = username;
				datum.password = password;
				// Receiving credentials unchecks the row, so it drops out of the next test login.
				datum.selected = false;
				fireTableDataChanged();
			}
		}
	}
	
	/**
	 * Set the HTTPS status of a specific device
	 * @param device Device which will have status changed
	 * @param httpsStatus The value representing a Metasys Cert Verification Status ordinal, for the CM Server (used for display)
	 */
	public void setHttpsStatus(NavNode device, int httpsStatus) {
		// A value of -1 is ignored and the previous HTTPS status is kept.
		if (httpsStatus == -1) return;
		
		for(RowData datum : data){
			if(datum.deviceNode.equals(device)){
				datum.httpsStatus = httpsStatus;
				fireTableDataChanged();
			}
		}
	}
	
	/**
	 * Both username and password must be non-null and non-empty. The "" values set by the
	 * constructor and by resetCachedStatus therefore count as not connected.
	 */
	private boolean isConnected(RowData datum){
		return datum.username != null &&
				datum.password != null &&
				!datum.username.isEmpty() &&
				!datum.password.isEmpty();
	}
	
	/**
	 * Checks if all rows have password and username
	 * @return True if rows have password AND username
	 */
	public boolean allDevicesConnected(){
		// Starts as true, so an empty model reports that all devices are connected.
		boolean all = true;
		for(RowData datum : data){
			all&=isConnected(datum);
		}
		return all;
	}

	/**
	 * Checks if any rows require parenting
	 * @return True if any rows require parenting
	 */
	public boolean requiresParenting ()
	{
		for(RowData datum : data){
			if (datum.requiresParenting)
				return true;
		}
		return false;
	}
	
	/**
	 * Sets the device information in the table given the results of a Device Connection to a device
	 * Sets status to either "( <host> )" or an internal error message depending on the connection status
	 * @param deviceConnection Result of device connection or pairing logic
	 * @param oldPassword Old password stored with the device credentials
	 * @param newPassword New password which, when given, replaces the connection's password
	 */
	public void setDeviceConnection(DeviceConnection deviceConnection, String oldPassword, String newPassword){

		for(RowData datum : data){
			if(datum.deviceNode.equals(deviceConnection.getNavNode())){
				// An unknown result clears the credentials, the old password and the parenting
				// flag. The row status ends up as the connection's error message.
				if (deviceConnection.isUnknown()) {
					datum.status = LOGIN_NOT_OK_TEXT;
					datum.username = null;
					datum.password = null;
					datum.oldPassword = null;
					datum.httpsStatus = CertificateManagementUtil.MetasysCertVerificationStatus.UNDETERMINED.status;
					datum.status = deviceConnection.getErrorMessage();
					datum.requiresParenting = false;
				}else {
					datum.httpsStatus = deviceConnection.getHttpsStatus();
					// A non-null new password forces the success branch even when the connection
					// reports not connected, so that the new password gets stored.
					if (!deviceConnection.isConnected() && newPassword == null) {
						datum.status = deviceConnection.getErrorMessage();
						datum.username = null;
						datum.password = null;
						datum.oldPassword = null;
						datum.requiresParenting = false;
					} else {
						datum.selected = false; // When logged in, set checkbox to unchecked
						datum.status = "( " + deviceConnection.getHostUsed() + " )";
						datum.username = deviceConnection.getUsername();
						// For example, a new password "b" with a connection password "a" stores
						// "b". The old password stores whatever value the caller passed in.
						datum.password = (newPassword != null) ? newPassword : deviceConnection.getPassword();
						datum.oldPassword = oldPassword;
						datum.requiresParenting = deviceConnection.requiresParenting();
					}
				}

				fireTableDataChanged();
			}
		}
	}

	/**
	 * Sets the device information in the table given the results of a device pairing
	 * @param device The NavNode representing the field bus device to pair
	 * @param isPaired A check of whether the device is paired or not
	 * @param username The username of the device being paired
	 * @param password The password of the device being paired
	 */
	public void setDevicePairing(NavNode device, boolean isPaired, String username, String password) {
		for(RowData datum : data){
			if(datum.deviceNode.equals(device)){
				if (isPaired) {
					// The status wording depends on service mode: pairing text when online, login
					// text when offline.
					if(MetasysProperties.serviceModeIsOnline()) {
						datum.status = PAIR_OK_TEXT;
					}else {
						datum.status = LOGIN_OK_TEXT;
					}
					datum.username = username;
					datum.password = password;
					datum.httpsStatus = CertificateManagementUtil.MetasysCertVerificationStatus.UNDETERMINED.status;
					datum.requiresParenting = false;
				} else {
					if(MetasysProperties.serviceModeIsOnline()) {
						datum.status = PAIR_NOT_OK_TEXT;
					}else {
						datum.status = LOGIN_NOT_OK_TEXT;
					}
					datum.username = null;
					datum.password = null;
					datum.httpsStatus = CertificateManagementUtil.MetasysCertVerificationStatus.UNDETERMINED.status;
					// A failed pairing marks the row as needing parenting, which makes
					// requiresParenting() return true.
					datum.requiresParenting = true;
				}
				fireTableDataChanged();
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public Class<?> getCellClassAt(int rowIndex, int colIndex) {
		return getColumnClass(colIndex);
	}
	
	/** {@inheritDoc} */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Indexes outside 0 to 3 fall back to Object.
		if(columnIndex < 0 || columnIndex >= 4)
			return Object.class;
		switch(columnIndex){
		case SELECTED_COLUMN:
			return Boolean.class;
		case DEVICE_COLUMN:
		case STATUS_COLUMN:
			return String.class;
		case HTTPS_COLUMN:
			return ImageIcon.class;
		}
		return Boolean.class;
	}
	
	/** {@inheritDoc} */
	@Override
	public String getColumnName(int columnIndex){
		if(columnIndex < 0 || columnIndex >= 4)
			return "";
		return columnNames[columnIndex];
	}

	/** {@inheritDoc} */
	@Override
	public boolean isCellEditable(int row, int columnIndex){
		// Only the checkbox column can be edited, and only while the row lacks a status or a
		// username. A row index outside the data throws from data.get.
		if(columnIndex == SELECTED_COLUMN){
			if(data.get(row).status == null ||
					data.get(row).status.isEmpty() ||
					data.get(row).username == null ||
					data.get(row).username.isEmpty()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a single nav node to the model
	 * @param device NavNode representing device to add
	 */
	public boolean addDevice(NavNode device){
		return data.add(new RowData(device));
	}
	
	/**
	 * Adds a list of nav nodes to the model
	 * @param devices List of NavNodes representing devices to add
	 */
	public boolean addDevices(List<NavNode> devices){
		boolean all = true;
		for(NavNode device: devices)
			all &= addDevice(device);
		// A single table event fires after all the rows have been added.
		fireTableDataChanged();
		return all;
	}
	
	/**
	 * Sets the devices in the model by clearing off data and adding the given nodes
	 * @param devices New nodes to set in the model
	 * @return True if adding nodes was successful
	 */
	public boolean setDevices(List<NavNode> devices){
		// The node lists are compared in order. The same nodes in the same order keep the existing
		// rows and their login state, and the method returns false.
		if(!getNavNodes().equals(devices)){
			data.clear();
			return addDevices(devices);
		}
		return false;
	}
	
	/**
	 * Gets a node in the model from a given row
	 * @param row The row containing the navnode
	 * @return The navnode in the given row
	 */
	public NavNode getNavNode(int row) {
		if (row < data.size() && row >= 0)
		{
			return data.get(row).deviceNode;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Gets the username in the model given a row
	 * @param row The row containing the username
	 * @return The username of a given navnode if it exists, else returns null
	 */
	public String getUserName(int row) {
		if (row < data.size() && row >= 0)
		{
			return data.get(row).username;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Gets the password in the model given a row
	 * @param row The row containing the password
	 * @return The password of a given navnode if it exists, else returns null
	 */
	public String getPassword(int row) {
		if (row < data.size() && row >= 0)
		{
			return data.get(row).password;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Get the HTTPS status of the CM Server with the specified row of the table
	 * @param row The row number representing the device for the given HTTPS status
	 * @return The <code>MetasysCertVerificationStatus</code> converted from the ordinal
	 */
	public List<Integer> getHttpsStatus(int row) {
		if (row < data.size() && row >= 0) {
			// Converts the stored ordinal into the status list used to build the icon. An
			// out-of-range row gives an empty list.
			return CertificateManagementUtil.MetasysCertVerificationStatus.getByOrdinal(data.get(row).httpsStatus);
		} else {
			return new ArrayList<Integer>();
		}
	}

	/**
	 * Gets a vector of nav nodes in the order they're found in the model
	 * @return The nav nodes in order of model
	 */
	public Vector<NavNode> getNavNodes() {
		Vector<NavNode> nodes = new Vector<NavNode>(data.size());
		for(RowData datum : data)
		{
			nodes.add(datum.deviceNode);
		}
		return nodes;
	}
	
	/**
	 * Gets only those selected nodes in the model that have not connected yet
	 * @return Nodes that haven't connected to yet
	 */
	public Vector<NavNode> getCheckedDeviceNodesForThisTestLogin(){
		// Takes only selected rows that are not yet connected, so rows that already logged in are
		// not tried again.
		Vector<NavNode> checkedDevices = new Vector<NavNode>();
		for(RowData datum : data){
			if(datum.selected &&
					datum.deviceNode != null &&
					!isConnected(datum))
				checkedDevices.add(datum.deviceNode);
		}
		return checkedDevices;
	}

	/**
	 * Gets only those nodes in the model that are selected
	 * @return Checked nodes
	 */
	public Vector<NavNode> getCheckedDeviceNodes(){
		Vector<NavNode> checkedDevices = new Vector<NavNode>();
		for(RowData datum : data){
			if(datum.selected &&
					datum.deviceNode != null)
				checkedDevices.add(datum.deviceNode);
		}
		return checkedDevices;
	}
	
	
	/**
	 * Gets the selected Devices 
	 * @return String[] of checkeddevices string labels
	 */
	public String[] getCheckedDevices() {
		Vector<NavNode> checkedDevices = getCheckedDeviceNodes();
		String[] devices = new String[checkedDevices.size()]; 
		for (int i = 0; i < checkedDevices.size(); i++) {
			devices[i] = checkedDevices.get(i).toString();
		}
			
		return devices;
	}
	

	/**
	 * Gets a compound mapping between username&password to list of nav nodes.
	 * @return A mapping between login credentials to a list of nav nodes
	 */
	public Map<Credentials, List<NavNode>> getCredentialDeviceMap() {
		// Rows with equal Credentials share one list, so devices are grouped by username,
		// password, old password and parenting flag. This grouping depends on the equality and
		// hashing of Credentials. Rows without credentials group together under their null or
		// empty values.
		Map<Credentials, List<NavNode>> credentialsList = new HashMap<Credentials, List<NavNode>>();
		for(RowData datum : data){
			Credentials c = new Credentials(datum.username, datum.password, datum.oldPassword, datum.requiresParenting);
			if(!credentialsList.containsKey(c)) {
				List<NavNode> deviceList = new ArrayList<NavNode>();
				deviceList.add(datum.deviceNode);
				credentialsList.put(c, deviceList);
			}
			else {
				credentialsList.get(c).add(datum.deviceNode);
			}
		}
		
		return credentialsList;
	}
	
	/** {@inheritDoc} */
	@Override
	public CellStyle getHeaderStyleAt(int row, int col) {
		if(col == SELECTED_COLUMN)
			return checkboxStyle;
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isHeaderStyleOn() {
		return true;
	}
	
	/**
	 * Resets the cached login status of every row
	 */
	public void resetCachedStatus() {
		// Returns every row to the constructor's state, except that oldPassword is kept. No table
		// event fires here, so a view shows the change only after a later event.
		for (RowData datum : data) {
			datum.status = null;
			datum.selected = true;
			datum.username = "";
			datum.password = "";
			datum.httpsStatus = CertificateManagementUtil.MetasysCertVerificationStatus.UNDETERMINED.status;
			datum.requiresParenting = false;
		}
	}
	
	/**
	 * Row entry datatype containing one device's status.
	 */
	final class RowData{
		/**
		 * The outer model reads and writes these fields directly.
		 */
		boolean selected;
		boolean requiresParenting;
		String status, username, password, oldPassword;
		NavNode deviceNode;
		int httpsStatus;
		
		public RowData(NavNode deviceNode){
			this.deviceNode = deviceNode;			
			this.selected = true;	
			this.requiresParenting = false;

			this.username = "";
			this.password = "";
			this.oldPassword = null;
			
			this.httpsStatus = CertificateManagementUtil.MetasysCertVerificationStatus.UNDETERMINED.status;
		}
	}
}
