/*
 * Describes one alarm level by its level number, priority, audio file name and AlarmColor. Levels
 * sort by level number alone.
 */
package com.rennovio.metasys.ui.component.preferences.data;

public class AlarmLevel implements Comparable
{

	private int level;
	private int priority;
	private String audioFile;
	private AlarmColor alarmColor;

	public AlarmLevel() 
	{
		super();
	}

	
	public AlarmLevel(int level, int priority,
			String audioFile, AlarmColor alarmColor) 
	{
		super();
		this.level = level;
		this.priority = priority;
		this.audioFile = audioFile;
		this.alarmColor = alarmColor;	
	}

	/**
	 * Copies the fields, but the AlarmColor object is shared, so changing its colors through one
	 * level changes the other.
	 */
	public AlarmLevel( AlarmLevel alevel )
	{
		this(alevel.level, alevel.priority, alevel.audioFile, alevel.alarmColor);
	}


	public AlarmColor getAlarmColor() {
		return alarmColor;
	}

	public void setAlarmColor(AlarmColor alarmColor) {
		this.alarmColor = alarmColor;
	}
	
	public String getAudioFile() {
		return audioFile;
	}

	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}



	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	
    /**
     * audioFile is compared null-safely; alarmColor is compared through AlarmColor.equals and must
     * be non-null on this object.
     */
    @Override
    public boolean equals(final Object obj)
    {
	    if (obj instanceof AlarmLevel)
	    {
           final AlarmLevel other = (AlarmLevel) obj;
           return(this.level == other.level 
        		   && (audioFile == null ? audioFile == other.audioFile : audioFile.equals(other.audioFile))
        		   && this.priority == other.priority
        		   && this.alarmColor.equals( other.alarmColor) );
	    }
        return false;
    }
	
	/**
	 * Hashes a string of the same four fields, using the color strings, so equal levels hash
	 * alike.
	 */
	@Override
	public int hashCode()
	{
	    return(((this.level+":"+audioFile+":"+this.priority+":"+this.alarmColor.getBgColorString()+":"+this.alarmColor.getTextColorString()).hashCode()));
	}

    /**
     * Ascending by level, e.g. level 3 against level 5 gives -2. Priority is ignored, so a result
     * of 0 does not imply equals; passing a non-AlarmLevel throws ClassCastException.
     */
    @Override
    public int  compareTo(final Object    obj)
    {
        return(this.level - ((AlarmLevel)obj).level);
    }

}
