/*
 * Holds an ordered list of TSConstPoint values in a Vector, plus a point count with a flag for
 * whether it was set, and a content string. No method updates the count from the list. The
 * instance initializer creates the list before any constructor runs, so the list methods work on a
 * fresh object.
 */
package com.rennovio.lct;

import com.ralrotro.drawing.geometry.TSConstPoint;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class JCPoints
implements Serializable
{


  private String _content; 
  private int _noOfPoints;


  {
    _pointsList = new Vector();
  }


  private boolean _has_noOfPoints;


  private Vector _pointsList;


  public void addPoint(TSConstPoint a_point)
    throws IndexOutOfBoundsException
  {
    _pointsList.addElement(a_point);
  }//-- void addPoint(TSConstPoint) 

  public void addPoint(int index, TSConstPoint a_point)
    throws IndexOutOfBoundsException
  {
    _pointsList.insertElementAt(a_point, index);
  }//-- void addPoint(int, TSConstPoint) 

  public Enumeration enumeratePoints()
  {
    return _pointsList.elements();
  }//-- java.util.Enumeration enumeratePoints() 

  public Vector getPoint()
  {
    // Returns the live list, so changes made through it show up here.
    return _pointsList;
  }

  public void removeAllPoint()
  {
    _pointsList.removeAllElements();
  }//-- void removeAllPoint() 

  public TSConstPoint removePoint(int index)
  {
    // The element is read before removal so it can be returned.
    Object obj = _pointsList.elementAt(index);
    _pointsList.removeElementAt(index);
    return (TSConstPoint) obj;
  }//-- TSConstPoint removePoint(int) 

  public void setPoint(int index, TSConstPoint a_point)
    throws IndexOutOfBoundsException
  {
    //-- check bounds for index
    if ((index < 0) || (index > _pointsList.size())) {
      throw new IndexOutOfBoundsException();
    }
    _pointsList.setElementAt(a_point, index);
  }//-- void setPoint(int, TSConstPoint) 

  public void setPoint(Vector a_pointList)
  {
    // Without this guard, clearing the list would also empty the argument before it is copied.
    if (a_pointList == _pointsList)
      return;
    _pointsList.removeAllElements();
    _pointsList.addAll(a_pointList);
  }//-- void setPoint(Vector) 

  public void deleteNoOfPoints()
  {
    // Only the flag is cleared; getNoOfPoints still returns the last value.
    this._has_noOfPoints= false;
  }//-- void deleteNoOfPoints() 

  public int getNoOfPoints()
  {
    return this._noOfPoints;
  }//-- int getNoOfPoints() 

  public boolean hasNoOfPoints()
  {
    return this._has_noOfPoints;
  }//-- boolean hasNoOfPoints() 

  public void setNoOfPoints(int noOfPoints)
  {
    this._noOfPoints= noOfPoints;
    this._has_noOfPoints= true;
  }//-- void setNoOfPoints(int) 

    public String getContents() {
    return _content;
  }//-- java.lang.String getContents() 

  public void setContents(String contents) {
    _content = contents;
  }//-- void setContents(java.lang.String) 
  
    /**
     * This method returns the Vector containing the names of the methods
     * allowed in the 4.1 format.
     */
    public Vector get41AllowedMethods(){
      // A new Vector is built on each call, so callers may change it freely.
      Vector result = new Vector();
      result.add("getContents");
      return result;
    }
    
    public void clearReferences(){
      _content = null;
      if (_pointsList != null){
        _pointsList.clear();
        // With the list nulled, every point method afterwards throws NullPointerException, so this
        // must be the last call on the object.
        _pointsList = null;
      }
    
    }
}
