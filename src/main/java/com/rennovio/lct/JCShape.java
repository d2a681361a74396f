package com.rennovio.lct;

import java.io.Serializable;

/**
 * This class represents the shape of an object.
 */
public class JCShape implements Serializable {

	  private String name;
	  private JCPoints points;
	  private String editorVersion;

	  /**
	   * Assumes editorVersion is non-null, so this throws if it is unset or after clearReferences.
	   * The version is compared including its surrounding quote characters.
	   */
	  public String getName() {
		  //shapes from editor version 4.1 use the older package name
		  if ( editorVersion.equals( "\"4.1\"" ) )
			  return name.replaceFirst( "com.ralrotro.drawing" , "com.ralrotro.graph" );
		  else
			  return name;
	  }
	  public JCPoints getPoints() {
	    return points;
	  }

	  public void setName( String val ) {
	    name = val;
	  }

	  public void setPoints( JCPoints val ) {
	    points = val;
	  }

	  public void setEditorVersion( String val ) {
	    editorVersion = val;
	  }
	  
	  /**
	   * This clears all of the references from this object and any nested objects.
	   */
	  public void clearReferences() {
		  name = null;
		  if ( points != null ) {
			  points.clearReferences();
			  points = null;
		  }
		  editorVersion = null;
	  }
	
}
