// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSShape;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A polygon. With an owner its points are offsets from the owner's bottom left corner;
 * without one they are world points.
 */
public class TSPolygonShape extends TSShape {

    private final List points;
    private TSSolidGeometricObject owner;

    public TSPolygonShape(List points) {
        this.points = new ArrayList(points);
    }

    public List points() {
        return new ArrayList(points);
    }

    public void setOwner(TSSolidGeometricObject owner) {
        this.owner = owner;
    }

    public TSSolidGeometricObject getOwner() {
        return owner;
    }

    public boolean contains(TSConstPoint p) {
        if (points.size() < 3) {
            return false;
        }
        double dx = owner == null ? 0 : owner.getLeft();
        double dy = owner == null ? 0 : owner.getBottom();
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i < points.size(); i++) {
            TSConstPoint q = (TSConstPoint) points.get(i);
            if (i == 0) {
                path.moveTo(q.getX() + dx, q.getY() + dy);
            } else {
                path.lineTo(q.getX() + dx, q.getY() + dy);
            }
        }
        path.closePath();
        return path.contains(p.getX(), p.getY());
    }
}
