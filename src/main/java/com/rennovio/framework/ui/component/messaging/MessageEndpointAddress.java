/*
 * Names a message endpoint by task, OS and device numbers. JSTransport looks up the receiving
 * endpoint by taskId alone, while Message encoding writes the OS only for the source and the
 * device number for both ends.
 */
package com.rennovio.framework.ui.component.messaging;

public class MessageEndpointAddress {

	private final int deviceId;
	private final int os;
	//taskId identifies the Metasys task
	private final int taskId;
	
	public MessageEndpointAddress(int taskId, int os, int deviceId){
		this.taskId = taskId;
		this.os = os;
		this.deviceId = deviceId;
	}

	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + (deviceId ^ (deviceId >>> 32));
	    result = prime * result + (os ^ (os >>> 32));
	    result = prime * result + (taskId ^ (taskId >>> 32));
	    return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    if (getClass() != obj.getClass())
	        return false;
	    // Two addresses are equal only when all three numbers match, which Message.equals relies
	    // on for both of its addresses.
	    MessageEndpointAddress other = (MessageEndpointAddress) obj;
	    if (deviceId != other.deviceId)
	        return false;
	    if (os != other.os)
	        return false;
	    if (taskId != other.taskId)
	        return false;
	    return true;
	}

	public int getDeviceId()
	{
		return deviceId;
	}
	
	public int getOs(){
		return os;
	}
	
	public int getTaskId(){
		return taskId;
	}
	
}
