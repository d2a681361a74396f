package com.rennovio.metasys.command.remote;

import com.rennovio.framework.util.StringUtil;

import java.util.Collection;

/**
 * Contains room schedule data.
 */
public class RoomSchedule
{
    private String buildingFloor;
    private String roomName;
    private String controllerName;
    private String controllerReference;
    private String description;
    private String equipmentName;
    private String servingName;
    private String supervisorName;
    private String integrationName;
    private Integer macAddress;
    private Integer ipControllerId;
    private Integer ipInstanceId;
    private Boolean ipDHCPEnabled;
    private String ipAddress;
    private String ipMask;
    private String ipRouter;
    private String equipmentDefinitionName;
    private String controllerResourceName;
    private Boolean isIp;
    private Boolean isMstp;
    /**
     * Stored by reference; the setter and getter share the caller's collection.
     */
    private Collection<RoomScheduleParameter> parameters;


    public RoomSchedule()
    {
        super();
    }

    /**
     * @return the buildingFloor
     */
    public String getBuildingFloor()
    {
        return buildingFloor;
    }

    /**
     * @param buildingFloor the buildingFloor to set
     */
    public void setBuildingFloor(String buildingFloor)
    {
        // StringUtil.Trim is applied only to the name fields; the IP, description and
        // equipment-name setters store values as given.
        this.buildingFloor = StringUtil.Trim(buildingFloor);
    }

    /**
     * @return the roomName
     */
    public String getRoomName()
    {
        return roomName;
    }

    /**
     * @param roomName the roomName to set
     */
    public void setRoomName(String roomName)
    {
        this.roomName = StringUtil.Trim(roomName);
    }

    /**
     * @return the servingName
     */
    public String getServingName()
    {
        return servingName;
    }

    /**
     * @param servingName the servingName to set
     */
    public void setServingName(String servingName)
    {
        this.servingName = StringUtil.Trim(servingName);
    }

    /**
     * @return the parameters
     */
    public Collection<RoomScheduleParameter> getParameters()
    {
        return parameters;
    }

    /**
     * @param parameters the parameters to set
     */
    public void setParameters(Collection<RoomScheduleParameter> parameters)
    {
        this.parameters = parameters;
    }

    /**
     * @return the ipDHCPEnabled
     */
    public Boolean getIpDHCPEnabled()
    {
        return ipDHCPEnabled;
    }

    /**
     * @param ipDHCPEnabled the ipDHCPEnabled to set
     */
    public void setIpDHCPEnabled(Boolean ipDHCPEnabled)
    {
        this.ipDHCPEnabled = ipDHCPEnabled;
    }

    /**
     * @return the ipAddress
     */
    public String getIpAddress()
    {
        return ipAddress;
    }

    /**
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    /**
     * @return the ipMask
     */
    public String getIpMask()
    {
        return ipMask;
    }

    /**
     * @param ipMask the ipMask to set
     */
    public void setIpMask(String ipMask)
    {
        this.ipMask = ipMask;
    }

    /**
     * @return the ipRouter
     */
    public String getIpRouter()
    {
        return ipRouter;
    }

    /**
     * @param ipRouter the ipRouter to set
     */
    public void setIpRouter(String ipRouter)
    {
        this.ipRouter = ipRouter;
    }

    /**
     * @return the ipInstanceId
     */
    public Integer getIpInstanceId()
    {
        return ipInstanceId;
    }

    /**
     * @param ipInstanceId the ipInstanceId to set
     */
    public void setIpInstanceId(Integer ipInstanceId)
    {
        this.ipInstanceId = ipInstanceId;
    }

    public String getControllerName()
    {
        return this.controllerName;
    }

    public void setControllerName(String name)
    {
        this.controllerName = StringUtil.Trim(name);
    }

    public String getControllerReference()
    {
        return this.controllerReference;
    }

    public void setControllerReference(String name)
    {
        this.controllerReference = StringUtil.Trim(name);
    }

    public String getEquipmentDefinitionName()
    {
        return this.equipmentDefinitionName;
    }

    public void setEquipmentDefinitionName(String n)
    {
        this.equipmentDefinitionName = StringUtil.Trim(n);
    }

    public String getSupervisorName()
    {
        return this.supervisorName;
    }

    public void setSupervisorName(String n)
    {
        this.supervisorName = StringUtil.Trim(n);
    }

    public Integer getMacAddress()
    {
        return this.macAddress;
    }

    public void setMacAddress(final Integer address)
    {
        this.macAddress = address;
    }

    public String getIntegrationName()
    {
        return this.integrationName;
    }

    public void setIntegrationName(String n)
    {
        this.integrationName = StringUtil.Trim(n);
    }

    public Integer getIpControllerId()
    {
        return this.ipControllerId;
    }

    public void setIpControllerId(final Integer id)
    {
        this.ipControllerId = id;
    }

    public Boolean getIsIp()
    {
        return this.isIp;
    }

    public void setIsIp(final Boolean b)
    {
        this.isIp = b;
    }

    public Boolean getIsMstp()
    {
        return this.isMstp;
    }

    public void setIsMstp(final Boolean b)
    {
        this.isMstp = b;
    }

    public String getControllerResourceName()
    {
        return this.controllerResourceName;
    }

    public void setControllerResourceName(String value)
    {
        this.controllerResourceName = StringUtil.Trim(value);
    }

    /**
     * Set the equipment diagram description.
     * @param description diagram description
     */
    public void setDescription(String description)
    {
    	this.description = description;
    }
    
    /**
     * Get the equipment diagram description. 
     * @return description of equipment diagram
     */
    public String getDescription()
    {
    	return this.description;
    }
    
    /**
     * Set the associated equipment diagram name.
     * @param name equipment diagram name
     */
    public void setEquipmentName(String name)
    {
    	this.equipmentName = name;
    }
    
    /**
     * @return associated equipment diagram name.
     */
    public String getEquipmentName()
    {
    	return this.equipmentName;
    }

    // Class id of the controller: IP, MS/TP, or otherwise N2
    public Integer getControllerClass()
    {
        return isIp.booleanValue()
            ? 863
            : isMstp.booleanValue()
                ? 197
                : 508;
    }
}
