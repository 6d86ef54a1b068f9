/*
 * Collects points in insertion order for an outline and keeps the public npoints count equal to
 * the number of points stored.
 */
package com.sollaro.android.charting.chartengine.awtsurrogate;

import java.util.Vector;

public class Polygon {
  private Vector<Point> points;
  public int npoints;
  
  public Polygon() {
    points = new Vector<Point>();
  }
  
  public void addPoint(Point point) {
    points.addElement(point);
    // npoints is refreshed on every add; changes made through the vector returned by getPoints do
    // not update it.
    npoints = points.size();
  }

  public void addPoint(int x, int y) {
    points.addElement(new Point(x, y));
    npoints = points.size();
  }
  
  public Vector<Point> getPoints() {
		return points;
	}
  
	public Point getPointOnIndex(int i) {
		return points.elementAt(i);
	}

	public int getXPointOnIndex(int i) {
		return points.elementAt(i).x;
	}

	public int getYPointOnIndex(int i) {
		return points.elementAt(i).y;
	}
	
}
