package com.rennovio.lct;

import java.io.Serializable;

/**
 * Point whose coordinates can each be unset; the has flags track this apart from the value, which
 * is still returned after delete.
 */
public class JCPoint
implements Serializable
{


  private double _x;
  private boolean _has_x;
  private double _y;
  private boolean _has_y;


  public void deleteX()
  {
    _has_x= false;
  }//-- void deleteX() 

  public void deleteY()
  {
    _has_y= false;
  }//-- void deleteY() 

  public double getX()
  {
    return this._x;
  }//-- double getX() 

  public double getY()
  {
    return this._y;
  }//-- double getY() 

  public boolean hasX()
  {
    return this._has_x;
  }//-- boolean hasX() 

  public boolean hasY()
  {
    return this._has_y;
  }//-- boolean hasY() 

  public void setX(double x)
  {
    this._x= x;
    this._has_x= true;
  }//-- void setX(double) 

  public void setY(double y)
  {
    this._y= y;
    this._has_y= true;
  }//-- void setY(double) 

}
