/*
 * Builds chart line colors and markers from the chart line properties stored in user preferences,
 * looked up by line index. A missing entry falls back to blue and line type 1. getLineMarker turns
 * the line type into a shape of size 4 and sets its paint colors.
 */
package com.rennovio.metasys.ui.component.trendviewer.legend;

import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trend.ChartLineProperties;

import java.awt.Color;

import lt.monarch.chart.engine.Marker;
import lt.monarch.chart.marker.DiamondMarker;
import lt.monarch.chart.marker.DotMarker;
import lt.monarch.chart.marker.SquareMarker;

public class MarkerUtils
{
	public static ChartLineProperties getChartLineProps(int index)
	{
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the stored
		// list. A null element is passed back to the caller, which handles it.
		return UserPreferenceManager.getInstance().getChartProperties().elementAt(index);
	}

    public static Color getLineColor(int index)
    {
    	// Blue is used when the preferences hold no entry at this index.
    	Color returnColor = Color.blue;
        ChartLineProperties chartLine = getChartLineProps(index);
        if (chartLine != null)
        	returnColor = chartLine.getColorAsColor();
        return returnColor;
    }

    public static Marker getLineMarker(int index)
    {
        Marker marker = null;
        int markerStyle = getLineType(index);
        // Types 1 and 4 give a dot, 2 and 5 a square, and 3 and 6 a diamond. Any other type also
        // gives a dot.
        switch (markerStyle)
        {
        case 1:
        case 4:
        	marker = new DotMarker();
            ((DotMarker)marker).setMarkerSize(4);
            break;
        case 2:
        case 5:
        	marker = new SquareMarker();
            ((SquareMarker)marker).setMarkerSize(4);
            break;
        case 3:
        case 6:
        	marker = new DiamondMarker();
            ((DiamondMarker)marker).setMarkerSize(4);
            break;
        default:
        	marker = new DotMarker();
            ((DotMarker)marker).setMarkerSize(4);
            break;
        }

        // Types above 3 set antiAliasMarkers, which gives the background the line color. For
        // example, type 5 gives a square whose foreground and background are both the line color,
        // while type 2 gives a square on the chart background color.
        boolean antiAliasMarkers =
        	markerStyle > 3 ? true : false;
        marker.getPaintStyle().setForeground(getLineColor(index));
        if (antiAliasMarkers)
        {
            marker.getPaintStyle().setBackground(getLineColor(index));
        }
        else
        {
            Color backgroundColor = UserPreferenceManager.getInstance().getChartBackgroundAsColor();
            marker.getPaintStyle().setBackground(backgroundColor);
        }

        return marker;
    }

    private static int getLineType(int index)
    {
    	 // A missing entry defaults to type 1, which getLineMarker turns into a dot on the chart
    	 // background.
    	 int returnType = 1;
    	 ChartLineProperties chartLine = getChartLineProps(index);
         if (chartLine != null)
         	returnType = chartLine.getLineType();
         return returnType;
    }
}
