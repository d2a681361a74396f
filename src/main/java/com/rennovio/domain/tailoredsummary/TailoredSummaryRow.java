/*
 * Holds one row of a tailored summary as an ordered list of cells and writes or reads it as a
 * BACnet list bracketed by context tag 0, with each cell encoded by TailoredSummaryCell in turn.
 * Two rows are equal when their cell lists are equal element by element.
 */
package com.rennovio.domain.tailoredsummary;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.ArrayList;

public class TailoredSummaryRow {
  private static final short TAG_COLUMN_LIST = 0;

  private final ArrayList<TailoredSummaryCell> cells;

  // CONSTRUCTOR
  public TailoredSummaryRow() {this(new ArrayList<TailoredSummaryCell>() );}

  /**
   * Stores the given list itself, so later changes to it, or to the list from getCells, change
   * this row.
   */
  public TailoredSummaryRow(ArrayList<TailoredSummaryCell> cells) {
    this.cells = cells;
  }

  public int ColumnCount() { return cells.size(); }

  public ArrayList<TailoredSummaryCell> getCells() { return cells; }

  public void encode(BACnetWriter writer) {
    writer.writeOpenCS(TAG_COLUMN_LIST);
    for (TailoredSummaryCell cell : cells) {
      cell.encode(writer);
    }
    writer.writeCloseCS(TAG_COLUMN_LIST);
  }

  /**
   * Reads cells until the closing tag 0 is next, so an empty open/close pair yields a row with
   * zero columns.
   */
  public static TailoredSummaryRow decode(BACnetReader reader) throws BACnetException {
    ArrayList<TailoredSummaryCell> cellList = new ArrayList<>();
    reader.readOpenCS(TAG_COLUMN_LIST);
    while(!reader.peekForCloseCS(TAG_COLUMN_LIST)){
      cellList.add(TailoredSummaryCell.decode(reader));
    }
    reader.readCloseCS(TAG_COLUMN_LIST);
    return new TailoredSummaryRow(cellList);
  }

  @Override
  public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result
              + ((this.cells == null) ? 0 : cells.hashCode());
      return result;
  } 
 
  @Override
  public boolean equals(Object obj) {
      if (this == obj)
          return true;
      
      if (obj == null)
          return false;
      
      if (getClass() != obj.getClass())
          return false;
      
      TailoredSummaryRow other = (TailoredSummaryRow) obj;
      
      if (this.cells == null) {
          if (other.cells != null) {
              return false;
          }
      }
      else if (!this.cells.equals(other.cells))
          return false;
      
      return true;
  } 
}
