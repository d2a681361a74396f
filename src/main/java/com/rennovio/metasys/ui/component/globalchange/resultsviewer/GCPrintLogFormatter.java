/*
 * Builds print data from the results table model. FormatHeaderVector gives six labels, and
 * FormatValuesVector gives one six-element vector per row, so headers and values line up by
 * position. Change type and parameters share one printed field, and both string methods return
 * null.
 */
package com.rennovio.metasys.ui.component.globalchange.resultsviewer;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.TimeStamp;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCLogFormatter;

import java.util.Vector;

import javax.swing.table.TableModel;

public class GCPrintLogFormatter implements GCLogFormatter {

	public GCPrintLogFormatter() {
	}
	
	public String FormatString() {
		//not supported for now
		return null;
	}

	public String FormatString(TableModel model, int[] selectRows) {
		//not supported for now
		return null;
	}


	/**
	 * Each label gets the ":  " suffix. The sixth entry is empty to match the empty sixth value of
	 * every row, and there is no parameters label because parameters print with the change type.
	 */
	public Vector FormatHeaderVector() {
		Vector headersVector = new Vector();
		String seperator = new String(":  ");
		headersVector.add(LangStringResources.getString("resultsviewer.column.when") + seperator);
		headersVector.add(LangStringResources.getString("resultsviewer.column.item") + seperator);
		headersVector.add(LangStringResources.getString("resultsviewer.column.reference") + seperator);
		headersVector.add(LangStringResources.getString("resultsviewer.column.changetype") + seperator);
		headersVector.add(LangStringResources.getString("resultsviewer.column.status") + seperator);
		headersVector.add("");		
		return headersVector;
	}

	public Vector FormatValuesVector(TableModel model) {
		int rowCount = model.getRowCount();
		Vector values = new Vector();
		// One buffer is reused for all rows and emptied before each use.
		StringBuffer cleanString = new StringBuffer(); 
		
		//one vector of values per row
		for(int row = 0; row < rowCount; row++) {
			Vector currentValues = new Vector();

			//when
			currentValues.add(((TimeStamp)model.getValueAt(row,0)).getFormatedData());

			//item
			currentValues.add(model.getValueAt(row,1));

			//reference
			currentValues.add(model.getValueAt(row,5));
			
			//change type, followed by parameters if present
			cleanString.delete(0,cleanString.length());
			cleanString.append(model.getValueAt(row,2));
			// Parameters are added only when they are non-null and not equal to "". For example,
			// change type Rename with parameters x gives "Rename, x", while empty parameters give
			// just "Rename".
			if((model.getValueAt(row,3) != null) && (!model.getValueAt(row,3).equals(""))) {
				cleanString.append(", ");
				cleanString.append(model.getValueAt(row,3));
			}
			currentValues.add(cleanString.toString());
			
			
			//status
			currentValues.add(model.getValueAt(row,4));

			currentValues.add("");

			values.add(currentValues);
		}
		
		return values;
		
	}
}
