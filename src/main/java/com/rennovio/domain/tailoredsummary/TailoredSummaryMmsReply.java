package com.rennovio.domain.tailoredsummary;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.tree.mms.TreeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This class represents a Bacnet type that is sent as a response to TRS request
 * 
 *
 */
public class TailoredSummaryMmsReply {
	/**
	 * Top-level tags for the reply. A reply holds either the error block or all three lists, in
	 * column, row and key-data order.
	 */
	private static final short TAG_COLUMN_LIST = 0;
	private static final short TAG_SUMM_ROW_LIST = 1;
	private static final short TAG_SUMM_KEY_DATA_LIST = 2;
	private static final short TAG_ERROR = 9;
	
	private final java.util.ArrayList<TailoredSummaryColumn> columns;
	private final java.util.ArrayList<TailoredSummaryRow> rows;
	private final java.util.ArrayList<TailoredSummaryCell> keyData;
	private final com.rennovio.domain.core.Error error;
	
	/**
	 * Construct a TailoredSummaryMmsReply object out of the supplied columns, rows and key data cells
	 * 
	 * @param cols the list of columns for this reply
	 * @param row the list of data rows for this reply
	 * @param keyDataCells the list of key data cells for this reply
	 */
	public TailoredSummaryMmsReply(java.util.ArrayList<TailoredSummaryColumn> cols, java.util.ArrayList<TailoredSummaryRow> row, java.util.ArrayList<TailoredSummaryCell> keyDataCells) {
		this(cols, row, keyDataCells, null);
	}
	
	/**
	 * Construct a TailoredSummaryMmsReply object out of the supplied TRS error
	 * 
	 * @param error the error that was encountered when trying to retrieve the summary rows
	 */
	public TailoredSummaryMmsReply(com.rennovio.domain.core.Error error) {
		this(new java.util.ArrayList<TailoredSummaryColumn>(), new java.util.ArrayList<TailoredSummaryRow>(), new java.util.ArrayList<TailoredSummaryCell>(), error);
	}
	
	/**
	 * Constructor for setting up all the fields in this MMS reply 
	 * 
	 * @param cols the list of columns for this reply
	 * @param row the list of data rows for this reply
	 * @param keyDataCells the list of key data cells for this reply
	 * @param error the error for this reply
	 */
	public TailoredSummaryMmsReply(java.util.ArrayList<TailoredSummaryColumn> cols, java.util.ArrayList<TailoredSummaryRow> row, java.util.ArrayList<TailoredSummaryCell> keyDataCells, com.rennovio.domain.core.Error error) {
		// The lists are stored and returned by reference, not copied, so callers that change them
		// change this reply.
		this.columns = cols;
		this.rows = row;
		this.keyData = keyDataCells;
		this.error = error;
	}
	
	/**
	 * Returns the number of columns in this reply
	 * 
	 * @return the number of columns in this reply
	 */
	public int getColumnCount() {
		return this.columns.size();
	}
	
	/**
	 * Returns the number of row in this reply
	 * 
	 * @return the number of rows in this reply
	 */
	public int getRowCount() {
		return this.rows.size();
	}
	
	/**
	 * Returns the number of key data cells in this reply
	 * 
	 * @return the number of key data cells in this reply
	 */
	public int getKeyDataCount() {
		return this.keyData.size();
	}
	
	/**
	 * Returns columns for this reply
	 * 
	 * @return columns
	 */
	public ArrayList<TailoredSummaryColumn> getColumns() {
		return this.columns;
	}

	/**
	 * Returns rows for this reply
	 * 
	 * @return rows
	 */
	public ArrayList<TailoredSummaryRow> getRows() {
		return this.rows;
	}

	/**
	 * Returns key-data cells for this reply
	 * 
	 * @return keyDataCells
	 */
	public ArrayList<TailoredSummaryCell> getKeyData() {
		return this.keyData;
	}
	
	public com.rennovio.domain.core.Error getError() {
		return this.error;
	}
	
	/** 
	 * Encodes the data from this object into a byte array and returns it for transmission
	 * 
	 * @return byte array that represents this object encoded with BACnet
	 */
	public byte[] encode() {
		BACnetWriter writer = new BACnetWriter();
		// As with cells, an error with a null code is encoded as a normal reply built from the
		// lists.
		if (error != null && error.getCode()!=null) {
			writer.writeOpenCS(TAG_ERROR);
			writer.writeEnumAP(error.getCode().intValue());
			writer.writeStringAP(error.getContent());
			writer.writeCloseCS(TAG_ERROR);
		}
		else { 
			// Column Properties
			writer.writeOpenCS(TAG_COLUMN_LIST);
			for (TailoredSummaryColumn col:columns) {
				col.encode(writer);
			}
			writer.writeCloseCS(TAG_COLUMN_LIST);
			
			// Row Data
			writer.writeOpenCS(TAG_SUMM_ROW_LIST);
			for (TailoredSummaryRow row:rows) {
				row.encode(writer);
			}
			writer.writeCloseCS(TAG_SUMM_ROW_LIST);
	
			// Key Data
			writer.writeOpenCS(TAG_SUMM_KEY_DATA_LIST);
			for (TailoredSummaryCell cell:keyData) {
				cell.encode(writer);
			}
			writer.writeCloseCS(TAG_SUMM_KEY_DATA_LIST);
		}
		return writer.toArray();
	}
	
	/**
	 * Decodes data from the provided byte array and creates a TailoredSummaryMmsReply object from that data
	 * 
	 * @param bytearray the byte array to convert into a TailoredSummaryMmsReply
	 * @return a TailoredSummaryMmsReply object constructed out of the provided byte array
	 * @throws BACnetException
	 */
	public static TailoredSummaryMmsReply decode(byte[] bytearray) throws BACnetException {
		ArrayList<TailoredSummaryColumn> cols = new ArrayList<TailoredSummaryColumn>();
		ArrayList<TailoredSummaryRow> rows = new ArrayList<TailoredSummaryRow>();
		ArrayList<TailoredSummaryCell> keyData = new ArrayList<TailoredSummaryCell>();
		int errorCode;
		String errorString;
		BACnetReader reader = new BACnetReader(bytearray);
		if (reader.peekForOpenCS(TAG_ERROR)) {
			reader.readOpenCS(TAG_ERROR);
			errorCode = (int)reader.readEnumAP();
			errorString = reader.readStringAP();
			reader.readCloseCS(TAG_ERROR);
			return new TailoredSummaryMmsReply(new com.rennovio.domain.core.Error(Integer.valueOf(errorCode), errorString));
		}
		// Column Properties
		else {
			// Each list is read until its close tag, so an empty list is just an open tag followed
			// by a close tag; the three lists must appear in this order.
			reader.readOpenCS(TAG_COLUMN_LIST);
			while (!reader.peekForCloseCS(TAG_COLUMN_LIST)) {
				cols.add(TailoredSummaryColumn.decode(reader));
			}
			reader.readCloseCS(TAG_COLUMN_LIST);	
			
			// Row Data
			reader.readOpenCS(TAG_SUMM_ROW_LIST);
			while (!reader.peekForCloseCS(TAG_SUMM_ROW_LIST)) {
				rows.add(TailoredSummaryRow.decode(reader));
			}
			reader.readCloseCS(TAG_SUMM_ROW_LIST);
			
			// Key Data
			reader.readOpenCS(TAG_SUMM_KEY_DATA_LIST);
			while (!reader.peekForCloseCS(TAG_SUMM_KEY_DATA_LIST)) {
				keyData.add(TailoredSummaryCell.decode(reader));
			}
			reader.readCloseCS(TAG_SUMM_KEY_DATA_LIST);
			return new TailoredSummaryMmsReply(cols, rows, keyData);
		}
	}
	
	/**
	 * Unlike encode, any non-null error here wins, even one with a null code, and all counts are
	 * set to 0.
	 */
	public  TSInfo convertToTSInfo() {
		TSInfo tsInfo = new TSInfo();
		if (error != null) {
			tsInfo.setError(error);
			tsInfo.setKeyDataCount(0);
			tsInfo.setColumnCount(0);
			tsInfo.setRowCount(0);
			return tsInfo;
		}
		// The null checks cover replies built with null lists; decode always supplies non-null
		// lists.
		if (this.keyData != null) {
			tsInfo.setKeyDataCount(this.keyData.size());
			Vector<TSItem> keyDataItems = new Vector<TSItem>();
			for (TailoredSummaryCell cell : this.keyData) {
				keyDataItems.add(createTSItem(cell));
			}
			tsInfo.setKeyDataItems(keyDataItems);
		}
		
		if (this.columns != null) {
			tsInfo.setColumnCount(this.columns.size());
			Vector<TSColumnInfo> columnInfo = new Vector<TSColumnInfo>();
			for (TailoredSummaryColumn col : this.columns) {
				TSColumnInfo colInfo = new TSColumnInfo();
				colInfo.setName(col.getName());
				colInfo.setHasChildItem(col.getHasItemQuery());
				columnInfo.add(colInfo);
			}
			tsInfo.setColInfo(columnInfo);
		}	
		
		if (this.rows != null) {
			tsInfo.setRowCount(this.rows.size());
			Vector<Vector<TSItem>> tsItems = new Vector<Vector<TSItem>>();
			for (TailoredSummaryRow row : this.rows) {
				Vector<TSItem> rowItems = new Vector<TSItem>();
				for (TailoredSummaryCell cell : row.getCells()) {
					rowItems.add(createTSItem(cell));
				}
				tsItems.add(rowItems);
			}
			tsInfo.setTsItems(tsItems);
		}
		
		return tsInfo;
	}
	
	/**
	 * This helper method will create a TSItem from a cell
	 * 
	 * @param cell the cell to convert
	 * @return the TSItem built from the cell
	 */
	private TSItem createTSItem(TailoredSummaryCell cell) {
		// Only the reference, user name, attribute, class ID, multiple result, error and node type
		// are copied; the BACnet class ID and class version are dropped.
		TSItem tsItem = new TSItem();
		tsItem.setReference(cell.getFullyQualifiedReferemce());
		tsItem.setUserName(cell.getUserName());
		tsItem.setAttributeID(cell.getAttributeId());
		tsItem.setClassId(cell.getClassId());
		
		if (cell.getMultipleResult()!=null && cell.getMultipleResult().size()>=1) {
			List<TSItem.Item> multiItem = new ArrayList<TSItem.Item>();
			for (TreeItem tItem : cell.getMultipleResult()) {
				// Each tree item's class ID is narrowed from long to int, so values outside the
				// int range wrap around.
				multiItem.add(new TSItem.Item(tItem.getName(), tItem.getUserName(), Integer.valueOf(Long.valueOf(tItem.getClassId()).intValue())));
			}
			tsItem.setMultipleResult(multiItem);
		}
		
		tsItem.setError(cell.getError());
		tsItem.setNodeType(cell.getNodeType());
		return tsItem;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((columns == null) ? 0 : columns.hashCode());
		result = prime * result + ((error == null) ? 0 : error.hashCode());
		result = prime * result + ((keyData == null) ? 0 : keyData.hashCode());
		result = prime * result + ((rows == null) ? 0 : rows.hashCode());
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
	    TailoredSummaryMmsReply other = (TailoredSummaryMmsReply)obj;
	    if (columns == null) {
	      if (other.columns != null)
	    	  return false;
	    } else if (!columns.equals(other.columns))
	    	return false;
	    if (error == null) {
		    if (other.error != null){
		    	return false;
		    } 
	    } else if (!error.equals(other.error))
		    	return false;
	    
	    if (keyData == null) {
		    if (other.keyData != null)
		    	return false;
	    } else if (!keyData.equals(other.keyData))
		    	return false;
	    
	    if (rows == null) {
		    if (other.rows != null)
		    	return false;
	    } else if (!rows.equals(other.rows))
		    	return false;
	    
	    return true;
	  }
}
