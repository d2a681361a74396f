package com.rennovio.lct;

/**
 * Data that represents a Tomahawk Psych for the puspose of a Soap object
 * The text will be viewed as follome
 *   Text
 *       LowText[High Text]
 *       ...
 */

public class JCSoapPsych {

    private String text;
    private String hiText;
    private String lowText;
    private boolean maintElevation;

    public JCSoapPsych () {}
    /**
     * The text is shown as a heading, with the low and high texts listed below it as "LowText[High
     * Text]".
     */
    public JCSoapPsych (String text, String hiText, String lowText, boolean maintElevation) 
    {
	this.text= text;
	this.hiText = hiText;
	this.lowText= lowText; 
	this.maintElevation = maintElevation;

    }

    public String getText () {
	return text;
    }
    public String getHiText () {
	return hiText;
    }
    public String getLowText () {
	return lowText;
    }
    public boolean getMaintElevation () {
	return maintElevation;
    }

    public void setText (String text ) {
	this.text = text;
    }
    public  void setLowText ( String lowText){
	this.lowText= lowText;
    }
    public  void setHiText ( String hiText ) {
	this.hiText = hiText;
    }
    public void setMaintElevation (boolean maintElevation ) {
	this.maintElevation = maintElevation ;
    }
}
