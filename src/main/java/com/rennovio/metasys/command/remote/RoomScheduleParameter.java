package com.rennovio.metasys.command.remote;

/**
 * One imported parameter of a room schedule controller: the point (BACnet object id), the kind of
 * value (a name of enumeration set 509) and the value to write.
 */
public class RoomScheduleParameter
{
    /**
     * All three fields are kept as text, as imported. Nothing here checks or converts them.
     */
    private String bacoid;
    private String type;
    private String value;

    public RoomScheduleParameter()
    {
        super();
    }

    public String getBacoid()
    {
        return bacoid;
    }

    public void setBacoid(String bacoid)
    {
        this.bacoid = bacoid;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
