package com.rennovio.ugt;

import com.rennovio.graph.dataobject.ConnectorExt;

/**
 * Graph connector that owns a JCGeometry. The connector and its geometry point to each other, and
 * clearReferences breaks that link.
 */
public class JCConnector extends ConnectorExt {
  private JCGeometry      geometry;

  public JCConnector() {
    super();
  }

  public JCGeometry getGeometry() {
    return geometry;
  }

  /**
   * Sets the geometry associated with the connector.
   * The geometry element determines the properties of the connector, such as whether
   * it is visible on the screen and the connector's local coordinates.
   */
  public void setGeometry(JCGeometry geometry) {
    this.geometry = geometry;
  }

  // Removes all references to other objects on this object so that they can be
  // garbage collected.
  public void clearReferences() {
    super.clearReferences();
    // The geometry calls back into this connector's clearReferences, so the field must be set to
    // null to end the recursion.
    if (geometry != null) {
      geometry.clearReferences();
      geometry = null;
    }
  }
}
