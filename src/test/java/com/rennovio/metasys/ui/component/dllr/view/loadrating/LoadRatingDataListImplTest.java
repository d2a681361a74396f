package com.rennovio.metasys.ui.component.dllr.view.loadrating;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The load rating list written back and read again, as the load rating dialog's model copies it.
 */
public class LoadRatingDataListImplTest {

    @Test
    public void rowWithZeroSavingsIsKeptBesideTheShedToRow() {
        LoadRatingDataListImpl list = new LoadRatingDataListImpl();
        list.addNewRowAt(0);
        list.addNewRowAt(1);
        list.getEnergySavingsDataTypeAt(0).setData("10");
        list.getEnergySavingsDataTypeAt(1).setData("0");
        list.getShedFromDataTypeAt(1).setData("20");

        LoadRatingDataList copy = list.createCopy();
        assertEquals(Arrays.asList(10F, 0F), copy.getEnergySavings());
        assertEquals(Float.valueOf(20F), copy.getAnalogShedFromValues().get(1));
    }
}
