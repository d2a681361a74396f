package com.rennovio.ugt;

import com.rennovio.graph.dataobject.GeometryExt;

/**
 * Every optional value has a paired has-flag. Deleting a value clears only the flag and leaves the
 * stored value, so getters return stale or zero data. Callers should check the has-method first.
 */
public class JCGeometry extends GeometryExt {
  private double          height;
  private boolean         hasHeight;
  private double          magnifiedX;
  private boolean         hasMagnifiedX;
  private double          magnifiedY;
  private boolean         hasMagnifiedY;
  private boolean         movable;
  private boolean         hasMovable;
  private boolean         visible;
  private boolean         hasVisible;
  private double          offsetX;
  private boolean         hasOffsetX;
  private double          offsetY;
  private boolean         hasOffsetY;
  private double          fractionOffsetX;
  private boolean         hasFractionOffsetX;
  private double          fractionOffsetY;
  private boolean         hasFractionOffsetY;
  private double          distanceOffsetX;
  private boolean         hasDistanceOffsetX;
  private double          distanceOffsetY;
  private boolean         hasDistanceOffsetY;
  private double          originalHeight;
  private boolean         hasOriginalHeight;
  private double          originalWidth;
  private boolean         hasOriginalWidth;
  private int             resize;
  private boolean         hasResize;
  private boolean         specified;
  private boolean         hasSpecified;
  private double          width;
  private boolean         hasWidth;
  private double          x;
  private boolean         hasX;
  private double          y;
  private boolean         hasY;
  /**
   * Back-reference to the owning connector. It is cleared together with the connector in
   * clearReferences.
   */
  private JCConnector     connector;

  // Deletes the height member.
  public void deleteHeight() {
    hasHeight = false;
  }

  // Deletes the magnifiedX member.
  public void deleteMagnifiedX() {
    hasMagnifiedX = false;
  }

  // Deletes the magnifiedY member.
  public void deleteMagnifiedY() {
    hasMagnifiedY = false;
  }

  // Deletes the movable member.
  public void deleteMovable() {
    hasMovable = false;
  }

  // Deletes the offsetX member.
  public void deleteOffsetX() {
    hasOffsetX = false;
  }

  // Deletes the offsetY member.
  public void deleteOffsetY() {
    hasOffsetY = false;
  }

  // Deletes the relative offsetX member
  public void deleteFractionOffsetX() {
    hasFractionOffsetX = false;
  }

  // Deletes the relative offsetY member
  public void deleteFractionOffsetY() {
    hasFractionOffsetY = false;
  }

  // Deletes the distanceOffsetX member.
  public void deleteDistanceOffsetX() {
    hasDistanceOffsetX = false;
  }

  // Deletes the distanceOffsetY member.
  public void deleteDistanceOffsetY() {
    hasDistanceOffsetY = false;
  }

  // Deletes the originalHeight member.
  public void deleteOriginalHeight() {
    hasOriginalHeight = false;
  }

  // Deletes the originalWidth member.
  public void deleteOriginalWidth() {
    hasOriginalWidth = false;
  }

  // Deletes the resize member.
  public void deleteResize() {
    hasResize = false;
  }

  // Deletes the specified member.
  public void deleteSpecified() {
    hasSpecified = false;
  }

  // Deletes the width member.
  public void deleteWidth() {
    hasWidth = false;
  }

  // Deletes the x member.
  public void deleteX() {
    hasX = false;
  }

  // Deletes the y member.
  public void deleteY() {
    hasY = false;
  }

  // Gets the height member.
  public double getHeight() {
    return height;
  }

  // Gets the magnifiedX member.
  public double getMagnifiedX() {
    return magnifiedX;
  }

  // Gets the magnifiedY member.
  public double getMagnifiedY() {
    return magnifiedY;
  }

  // Gets the movable member.
  public boolean getMovable() {
    return movable;
  }

  // Gets the offsetX member.
  public double getOffsetX() {
    return offsetX;
  }

  // Gets the offsetY member.
  public double getOffsetY() {
    return offsetY;
  }

  // Gets the relative offsetX member
  public double getFractionOffsetX() {
    return fractionOffsetX;
  }

  // Gets the relative offsetY member
  public double getFractionOffsetY() {
    return fractionOffsetY;
  }

  // Gets the distanceOffsetX member
  public double getDistanceOffsetX() {
    return distanceOffsetX;
  }

  // Gets the distanceOffsetY member
  public double getDistanceOffsetY() {
    return distanceOffsetY;
  }

  // Gets the originalHeight member.
  public double getOriginalHeight() {
    return originalHeight;
  }

  // Gets the originalWidth member.
  public double getOriginalWidth() {
    return originalWidth;
  }

  // Gets the resize member.
  public int getResize() {
    return resize;
  }

  // Gets the specified member.
  public boolean getSpecified() {
    return specified;
  }

  // Gets the visible member.
  public boolean getVisible() {
    return visible;
  }

  // Gets the width member.
  public double getWidth() {
    return width;
  }

  // Gets the x member.
  public double getX() {
    return x;
  }

  // Gets the y member.
  public double getY() {
    return y;
  }

  // Returns true if the height member exists.
  public boolean hasHeight() {
    return hasHeight;
  }

  // Returns true if the magnifiedX member exists.
  public boolean hasMagnifiedX() {
    return hasMagnifiedX;
  }

  // Returns true if the magnifiedY member exists.
  public boolean hasMagnifiedY() {
    return hasMagnifiedY;
  }

  // Returns true if the movable member exists.
  public boolean hasMovable() {
    return hasMovable;
  }

  // Returns true if the offsetX member exists.
  public boolean hasOffsetX() {
    return hasOffsetX;
  }

  // Returns true if the offsetY member exists.
  public boolean hasOffsetY() {
    return hasOffsetY;
  }

  // Returns true if the originalHeight member exists.
  public boolean hasOriginalHeight() {
    return hasOriginalHeight;
  }

  // Returns true if the originalWidth member exists.
  public boolean hasOriginalWidth() {
    return hasOriginalWidth;
  }

  // Returns true if the resize member exists.
  public boolean hasResize() {
    return hasResize;
  }

  // Returns true if the specified member exists.
  public boolean hasSpecified() {
    return hasSpecified;
  }

  // Returns true if the visible member exists.
  public boolean hasVisible() {
    return hasVisible;
  }

  // Returns true if the width member exists.
  public boolean hasWidth() {
    return hasWidth;
  }

  // Returns true if the x member exists.
  public boolean hasX() {
    return hasX;
  }

  // Returns true if the y member exists.
  public boolean hasY() {
    return hasY;
  }

  // Sets the connector element.
  public void setConnector(JCConnector connector) {
    this.connector = connector;
  }

  // Sets the height member.
  public void setHeight(double height) {
    this.height = height;
    hasHeight = true;
  }

  // Sets the magnifiedX member.
  public void setMagnifiedX(double magnifiedX) {
    this.magnifiedX = magnifiedX;
    hasMagnifiedX = true;
  }

  // Sets the magnifiedY member.
  public void setMagnifiedY(double magnifiedY) {
    this.magnifiedY = magnifiedY;
    hasMagnifiedY = true;
  }

  // Sets the movable member.
  public void setMovable(boolean movable) {
    this.movable = movable;
    hasMovable = true;
  }

  // Sets the offsetX member.
  public void setOffsetX(double offsetX) {
    this.offsetX = offsetX;
    hasOffsetX = true;
  }

  // Sets the offsetY member.
  public void setOffsetY(double offsetY) {
    this.offsetY = offsetY;
    hasOffsetY = true;
  }

  // Sets the fractionOffsetX member
  public void setFractionOffsetX(double fractionOffsetX) {
    this.fractionOffsetX = fractionOffsetX;
    hasFractionOffsetX = true;
  }

  // Sets the fractionOffsetY member
  public void setFractionOffsetY(double fractionOffsetY) {
    this.fractionOffsetY = fractionOffsetY;
    hasFractionOffsetY = true;
  }

  // Sets the distanceOffsetX member.
  public void setDistanceOffsetX(double distanceOffsetX) {
    this.distanceOffsetX = distanceOffsetX;
    hasDistanceOffsetX = true;
  }

  // Sets the distanceOffsetY member.
  public void setDistanceOffsetY(double distanceOffsetY) {
    this.distanceOffsetY = distanceOffsetY;
    hasDistanceOffsetY = true;
  }

  // Sets the originalHeight member.
  public void setOriginalHeight(double originalHeight) {
    this.originalHeight = originalHeight;
    hasOriginalHeight = true;
  }

  // Sets the originalWidth member.
  public void setOriginalWidth(double originalWidth) {
    this.originalWidth = originalWidth;
    hasOriginalWidth = true;
  }

  // Sets the resize member.
  public void setResize(int resize) {
    this.resize = resize;
    hasResize = true;
  }

  // Sets the specified member.
  public void setSpecified(boolean specified) {
    this.specified = specified;
    hasSpecified = true;
  }

  // Sets the visible member.
  public void setVisible(boolean visible) {
    // Visibility can only be set. There is no delete method for it.
    this.visible = visible;
    hasVisible = true;
  }

  // Sets the width member.
  public void setWidth(double width) {
    this.width = width;
    hasWidth = true;
  }

  // Sets the x member.
  public void setX(double x) {
    this.x = x;
    hasX = true;
  }

  // Sets the y member.
  public void setY(double y) {
    this.y = y;
    hasY = true;
  }

  // Removes all references to other objects on this object so that they can be
  // garbage collected.
  public void clearReferences() {
    super.clearReferences();
    // The connector calls back into this geometry's clearReferences. The field is set to null
    // afterward so that the recursion ends.
    if (connector != null) {
      connector.clearReferences();
      connector = null;
    }
  }
}
