/*
 * Turns the selected rows of the results viewer's table model into text for copying: a line of six
 * localized column titles, then one line per selected row, each ending in "\n". Only
 * FormatString(TableModel, int[]) produces text; the other formatter methods return null.
 */
package com.rennovio.metasys.ui.component.globalchange.resultsviewer;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.TimeStamp;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCLogFormatter;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCLogFormatterFactory;

import java.util.Vector;

import javax.swing.table.TableModel;

public class GCCopyLogFormatter implements GCLogFormatter{


	/**
	 * Returns null, because this formatter builds text only from a model and a selection.
	 */
	public String FormatString() {
		return null;	
	}

	public String FormatString(TableModel model, int[] selectRows) {
		StringBuffer values = new StringBuffer();

		// Every title except the last on the line passes true to append; status, the last, passes
		// false.
		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.when"), values, true);
		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.item"), values, true);
		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.reference"), values, true);
		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.changetype"), values, true);
		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.params"), values, true);
		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.status"), values, false);
			
		values.append("\n");		

		// get all selected elements:
		for (int i=0; i<selectRows.length; i++) {
			// Selected indices go straight to getValueAt, so they are used as model rows.
			int current = selectRows[i];

			// Column 0 must hold a TimeStamp. The other columns are read in the order 1, 5, 2, 3,
			// 4 so each value lands under its title, and a null cell throws NullPointerException
			// from toString.
			GCLogFormatterFactory.append( ((TimeStamp)model.getValueAt(current, 0)).getFormatedData(), values, true);
			GCLogFormatterFactory.append( model.getValueAt(current, 1).toString(), values, true);
			GCLogFormatterFactory.append(model.getValueAt(current, 5).toString(), values, true);
			GCLogFormatterFactory.append(model.getValueAt(current, 2).toString(), values, true);
			GCLogFormatterFactory.append(model.getValueAt(current, 3).toString(), values, true);
			GCLogFormatterFactory.append(model.getValueAt(current, 4).toString(), values, false);			
			
			values.append("\n");			
		}
		
		return values.toString();
	}

	public Vector FormatHeaderVector() {
		return null;
	}

	public Vector FormatValuesVector(TableModel model) {
		return null;
	}

}
