package com.rennovio.lct;

import java.io.Serializable;
import java.util.Vector;

/**
 * Serializable polygon made of a points object and a text content.
 */
public class JCPolygon
implements Serializable
{


  //------------------------/
  //- Class/Member Variables -/
  //------------------------/

  private JCPoints _points;
  private String _content;

  /**
   * Get the points attribute of the JCPolygon
   * 
   */
  public JCPoints getPoints()
  {
    return this._points;
  }//-- JCPoints getPoints()

  /**
   * Set the points attribute of the JCPolygon
   * 
   */
  public void setPoints(JCPoints points)
  {
    this._points= points;
  }//-- void setPoints(JCPoints)

  /**
   * Get the content attribute of the JCPolygon
   * 
   */
  public String getContents(){
    return _content;
  }

  /**
   * Set the content attribute of the JCPolygon
   * 
   */
  public void setContents( String content ){
    this._content = content;
  }

/** This method returns the Vector containing the names of the methods
 *  allowed in the 4.1 format.
 */
public Vector get41AllowedMethods() {
  Vector vect = new Vector();
    String[] methodNames ={"getContents"};
    for( int i = 0 ; i< methodNames.length ; i++){
    vect.add(methodNames[i]);
    }
    return vect;
  }
  

}
