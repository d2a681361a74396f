/*
 * Renders the login table's cells as blank labels, except in column 3. There a cell holding an
 * ImageIcon shows an HTTPS status icon and tooltip, which CertificateManagementUtil builds from
 * that row's status list in WizardLoadLoginTableModel.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementUtil;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Component;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class WizardLoadLoginTableCellRenderer extends DefaultTableCellRenderer {
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
      boolean hasFocus, int row, int column) 
  {
    JLabel dlabel = (JLabel)super.getTableCellRendererComponent(table, 
        value, isSelected, hasFocus, row, column);

    // Also known as the Model
    WizardLoadLoginTableModel loginTableModel = 
      (WizardLoadLoginTableModel)TableModelWrapperUtils.getActualTableModel(table.getModel(), 
        WizardLoadLoginTableModel.class);
    
    // DefaultTableCellRenderer returns itself, so one label serves every cell; these resets stop
    // one cell's text, icon or tooltip from carrying into the next.
    dlabel.setToolTipText(null);
    dlabel.setText("");
    dlabel.setIcon(null);
    
    if ( column == 3 ) 
    {
      if ( value instanceof ImageIcon ) 
      {
        int viewRow = row;
        // The row number is a view index; mapping it through the wrapper models finds the same row
        // in WizardLoadLoginTableModel even after sorting or filtering.
        int actualRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), viewRow, WizardLoadLoginTableModel.class);
        List stringlist = loginTableModel.getHttpsStatus(actualRow);
        dlabel.setIcon(CertificateManagementUtil.getHttpsIcon(stringlist, false));
        dlabel.setToolTipText(CertificateManagementUtil.getHttpsTooltipText(stringlist));
      }
    }
    return dlabel;
  }
}
