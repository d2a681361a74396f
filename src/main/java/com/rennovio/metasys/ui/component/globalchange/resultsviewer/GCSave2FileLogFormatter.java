/*
 * Formats the whole global change results log as text for saving: a line of seven localized column
 * titles, then one line per log entry, each ending in "\r\n". It reads entries from the
 * GCResultsLogImp singleton rather than from a table model, so only FormatString() produces text
 * and the model-based methods return null.
 */
package com.rennovio.metasys.ui.component.globalchange.resultsviewer;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCLogFormatter;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCLogFormatterFactory;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultEntry;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultsLogImp;

import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

public class GCSave2FileLogFormatter implements GCLogFormatter {

	public GCSave2FileLogFormatter() {
	}
	
	public String FormatString() {
		StringBuffer file = new StringBuffer();
		// The header comes before the body, and both use the same column order: user name, time,
		// item, reference, command name, parameters, status.
		file.append(constructHeader());
		file.append(constructBody());
		
		return file.toString();		
	}

	/**
	 * Returns null; the model and selection are not used here.
	 */
	public String FormatString(TableModel model, int[] selectRows) {
		//_write file does not currently do this.
		return null;		
	}


	public Vector FormatHeaderVector() {
		//_write file does not currently do this.
		return null;
	}

	public Vector FormatValuesVector(TableModel model) {
		//_write file does not currently do this.
		return null;
	}
			
	private String constructBody() {
		// getCurrentList returns an unmodifiable copy taken under the log's lock, so entries added
		// while formatting are left out; the order is that of the log's HashMap values.
		List list = GCResultsLogImp.getInstance().getCurrentList();
		StringBuffer body = new StringBuffer();

		//text entries
		for(int loop = 0; loop < list.size(); loop++) {
			GCResultEntry currentResult = (GCResultEntry)list.get(loop);
			GCLogFormatterFactory.append(currentResult.getGCResult().getUserName(), body, true);
			GCLogFormatterFactory.append(currentResult.getGCResult().getTimeStamp().getFormatedData(), body, true);
			GCLogFormatterFactory.append(currentResult.getGCResult().getItemName(), body, true);
			GCLogFormatterFactory.append(currentResult.getGCResult().getItemReference(), body, true);
			GCLogFormatterFactory.append(currentResult.getGCResult().getCommandName(), body, true);
			GCLogFormatterFactory.append(currentResult.getGCResult().getParameters(), body, true);
			// Status is the last field, so it passes false to append, like the last header title.
			GCLogFormatterFactory.append(currentResult.getStatus(),body, false);
			body.append("\r\n");			
		}
		return body.toString();
	}


	private String constructHeader() {
		StringBuffer header = new StringBuffer();

		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.username"), header, true);
		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.when"), header, true);
		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.item"), header, true);
		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.reference"), header, true);
		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.changetype"), header, true);
		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.params"), header, true);
		GCLogFormatterFactory.append(LangStringResources.getString("resultsviewer.column.status"), header, false);	
		header.append("\r\n");		
		return header.toString();
	}	

	
}
