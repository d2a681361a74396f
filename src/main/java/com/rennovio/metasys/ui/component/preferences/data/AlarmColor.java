/*
 * Holds the background and text colors used to show an alarm. Each color can also be read or
 * written as an "r,g,b" string, which is parsed by SystemPreferences.getColorFromString. Equality
 * and the hash code both use the two colors.
 */
package com.rennovio.metasys.ui.component.preferences.data;

import java.awt.Color;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AlarmColor 
{
	private Logger logger = LogManager.getLogger(AlarmColor.class);
	
	public Color bgColor;
	public Color textColor;
	
	/**
	 * Both colors default to black (0,0,0).
	 */
	public AlarmColor()
	{
		this.bgColor = new Color(0,0,0);
		this.textColor = new Color(0,0,0);
	}
	
	public AlarmColor( Color bgColor, Color textColor )
	{
		this.bgColor = bgColor;
		this.textColor = textColor;
	}
	
	public Color getBgColor() 
	{
		return bgColor;
	}
	public void setBgColor(Color bgColor) 
	{
		if ( bgColor == null )
		{
			throw new IllegalArgumentException ( "Background color can not be null");
		}
		
		this.bgColor = bgColor;
	}
	public Color getTextColor() 
	{
		return textColor;
	}
	public void setTextColor(Color textColor) 
	{
		if ( textColor == null )
		{
			throw new IllegalArgumentException ( "Text color can not be null");
		}
		
		this.textColor = textColor;
	}
	
	 
	public String getBgColorString()
	{
		return getColorString( bgColor );
	}
	
    /**
     * Alpha is dropped; an orange of (255,200,0) gives "255,200,0".
     */
    private String getColorString(Color color)
    {
        return color.getRed() + "," + color.getGreen() + "," +color.getBlue();
    }
    
	/**
	 * A parse failure is logged but the result is still assigned, so bgColor becomes null, unlike
	 * setBgColor, which rejects null.
	 */
	public void setBgColorString(String bgColor)
	{
		Color color = SystemPreferences.getColorFromString( bgColor );
		if ( color == null )
		{
			logger.error( "Unable to parse color: " + bgColor);
		}
		this.bgColor = color;
	}

	public String getTextColorString()
	{
		return getColorString( textColor );
	}

	/**
	 * Same as setBgColorString: textColor is set to null when parsing fails.
	 */
	public void setTextColorString(String _textColor)
	{
		Color color = SystemPreferences.getColorFromString( _textColor );
		if ( color == null )
		{
			logger.error( "Unable to parse color: " + _textColor);
		}
		
		textColor = color;
	}
    
	@Override
    public boolean equals(final Object obj)
    {
	    if (obj instanceof AlarmColor)
	    {
           final AlarmColor other = (AlarmColor) obj;
           return this.bgColor.equals(other.bgColor) 
           		  && this.textColor.equals(other.textColor);
	    }
        return false;
    }
	
	/**
	 * Built from both getRGB values, so colors equal under Color.equals produce the same hash.
	 */
	@Override
    public int hashCode()
    {
        return(((this.bgColor.getRGB()+":"+this.textColor.getRGB()).hashCode()));
    }
}
