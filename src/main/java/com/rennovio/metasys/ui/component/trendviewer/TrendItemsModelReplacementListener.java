package com.rennovio.metasys.ui.component.trendviewer;

/**
 * Implemented by components whose trend model can be swapped out, either replaced or appended to,
 * depending on wantAppend.
 */
public interface TrendItemsModelReplacementListener
{
    /**
     * Replace the current TrendItemsModel with the given one.
     * 
     * @param entreaty
     *      the TrendItemsModel to use in replacement
     * @param wantAppend
     *      whether the replacement should be added to the current model
     */
    void replaceTrendItemsModel(TrendItemsModel entreaty, boolean wantAppend);
}
