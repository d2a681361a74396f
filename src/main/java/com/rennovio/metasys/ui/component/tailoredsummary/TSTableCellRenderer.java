package com.rennovio.metasys.ui.component.tailoredsummary;

import com.rennovio.domain.tailoredsummary.TSGraphicItem;
import com.rennovio.domain.tailoredsummary.TSItem;
import com.rennovio.domain.tailoredsummary.TSKeyDataItem;
import com.rennovio.domain.tailoredsummary.TSRowHeaderItem;
import com.rennovio.domain.type.AttrRefDataType;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.BlankIcon;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.JCIColors;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.table.FixedColumnTablePane;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeCollectionTable;
import com.rennovio.framework.ui.component.type.DataTypeLabel;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

/**
 *
 * @Name TSTableCellRenderer
 * @Description TSTableCellRenderer for TailoredSummary Table
 */
public class TSTableCellRenderer extends DataTypeCellRenderer {

    public TSTableCellRenderer( DataTypeCellRendererComponentMap componentMap ) {
        super( componentMap );
    }

    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col ) {

        // Any value that is not a DataType returns null, so the caller must handle a missing
        // component.
        if( !( value instanceof DataType ) ) {
            return null;
        }

        JComponent cellComponent;

        // An AttrRefDataType is shown as plain text in a new label instead of the mapped
        // component.
        if( value instanceof AttrRefDataType ) {
            cellComponent = new JLabel( value.toString() );
        } else {
            cellComponent = this.dtcrComponentMap.getCellComponent( (DataType) value, isEditMode(), isConfigMode() );
        }

        // A nested collection table cannot be expanded inside a rendered cell, so its collapse
        // button is hidden.
        if( cellComponent instanceof DataTypeCollectionTable ) {
            ( (DataTypeCollectionTable) cellComponent ).showCollapseButton( false );
        }

        super.updateRendererComponent( cellComponent, table, value, row, col, isSelected );

        TSItem tsItem = null;
        boolean isDataValue = false;
        TableModel model = table.getModel();
        if( model instanceof TSTableModel ) {
            int rowModel = table.convertRowIndexToModel( row );
            int colModel = table.convertColumnIndexToModel( col );

            tsItem = ( (TSTableModel) model ).getTsDataItem( rowModel, colModel );
        } else if( model instanceof TSKeyDataTableModel ) {
            int rowModel = table.convertRowIndexToModel( row );
            int colModel = table.convertColumnIndexToModel( col );

            tsItem = ( (TSKeyDataTableModel) model ).getKeyDataItem( rowModel, colModel );
            // Only the VALUE_COL column counts as a data value; the status colour and the data
            // tooltip are applied to that column alone.
            isDataValue = TSKeyDataTableModel.VALUE_COL == table.convertColumnIndexToModel( col );
        } else if( table.getParent() != null && table.getParent().getParent() instanceof FixedColumnTablePane ) {
            // Check for tables which are in the FixedColumnTablePane
            FixedColumnTablePane fcTable = (FixedColumnTablePane) table.getParent().getParent();
            model = fcTable.getDataTable().getModel();

            // The item is looked up in the model of the FixedColumnTablePane's data table, but the
            // indices are still converted through this table, so this table's sorting and column
            // order must match the data table's.
            if( model instanceof TSTableModel ) {
                int rowModel = table.convertRowIndexToModel( row );
                int colModel = table.convertColumnIndexToModel( col );
                tsItem = ( (TSTableModel) model ).getTsDataItem( rowModel, colModel );
            }
        }

        // Render icon if the TSItem is a TSGraphicItem
        if( tsItem instanceof TSGraphicItem && cellComponent instanceof DataTypeLabel ) {
            setGraphicIcon( (DataTypeLabel) cellComponent, (TSGraphicItem) tsItem );
        }

        // Tooltip and colour depend on the model found above, so a fixed-column pane whose data
        // table has a TSTableModel also gets them.
        if( model instanceof TSTableModel ) {
            // Render tooltip 
            setToolTip( tsItem, (DataType) value, cellComponent );

            // Set bg and fg 
            setStatusColor( tsItem, (DataType) value, cellComponent, isSelected );
        } else if( model instanceof TSKeyDataTableModel ) {
            // Render tooltip 
            setKeyDataToolTip( tsItem, (DataType) value, cellComponent, isDataValue );

            // Set bg and fg 
            setStatusColor( tsItem, (DataType) value, cellComponent, isSelected, isDataValue );
        }

        if( isSelected ) {
            // Selection overrides every status colour set above, so a selected cell always shows
            // the default renderer colours whatever the status.
            cellComponent.setBackground( UIManager.getColor( "TableCellRenderer.background" ) );
            cellComponent.setForeground( UIManager.getColor( "TableCellRenderer.foreground" ) );
        }

        return cellComponent;
    }

    private void setStatusColor( TSItem tsItem, DataType value, JComponent cellComponent, boolean isSelected, boolean isDataValue ) {
        if( isDataValue ) {
            // Set bg and fg
            setStatusColor( tsItem, value, cellComponent, isSelected );
        } else {
            //reset bg and fg
            Color bgColor = cellComponent.getBackground();
            cellComponent.setForeground( JCIColors.getForegroundForBackgroundColor( bgColor ) );
            cellComponent.setBackground( bgColor );
        }
    }

    /*********************************************************************************************
     * Help methods 
     **********************************************************************************************/
    // Sets the tooltip for a cell of a TSKeyDataTableModel. A data value shows its formatted data,
    // the attribute name and a non-normal status; other cells show the graphic or name and reference.
    private void setKeyDataToolTip( TSItem tsItem, DataType value, JComponent cellComponent, boolean isDataValue ) {
        // Cells without an item or with a DefaultDataType keep whatever tooltip they already had.
        if( value instanceof DefaultDataType || tsItem == null ) {
            return;
        }

        // While the item waits for this value, the tooltip is cleared so no stale value is shown.
        if( tsItem.isWaiting( value ) ) {
            cellComponent.setToolTipText( null );
            return;
        }

        String toolTipText = "<HTML>";
        if( isDataValue ) {
            if( value.getFormatedData() != null && !value.getFormatedData().equals( "" ) ) {
                toolTipText = toolTipText + value.getFormatedData();
                // A data value cell is expected to hold a TSKeyDataItem; another TSItem type here
                // throws a ClassCastException.
                String attributName = ( (TSKeyDataItem) tsItem ).getAttributeName();
                toolTipText = toolTipText + " " + "(" + attributName + ")";

                int currentStatus = 0;
                if( tsItem.getCurrentStatus() != null ) {
                    currentStatus = Integer.parseInt( tsItem.getCurrentStatus().getContent() );
                }

                // Add the status if it is not normal
                if( currentStatus != JCIColors.NORMAL_STATUS.intValue() ) {
                    toolTipText = toolTipText + "<BR>"
                            + DictionaryUtil.getEnumDictionary( 505 ).get( currentStatus ).toString();
                }
            }

        } else if( tsItem instanceof TSGraphicItem ) {
            if( ( (TSGraphicItem) tsItem ).getGraphicFQR() != null && !( (TSGraphicItem) tsItem ).getGraphicFQR().isEmpty() ) {
                toolTipText = toolTipText + LangStringResources.getString( "tailoredsummaryView.graphicToolTip" )
                        + "<BR>"
                        + ( (TSGraphicItem) tsItem ).getGraphicFQR();
            }
        } else {
            toolTipText = toolTipText + ( ( tsItem.getUserName() != null ) ? tsItem.getUserName() : "" );

            // Add the reference on a new row if there is one
            if( tsItem.getReference() != null && !tsItem.getReference().equalsIgnoreCase( "" ) ) {
                toolTipText = toolTipText + "<BR>" + tsItem.getReference();
            }
        }

        toolTipText = toolTipText + "</HTML>";
        //check if the token contains any message at all

        if( toolTipText.equalsIgnoreCase( "<HTML></HTML>" ) || toolTipText.equalsIgnoreCase( "<HTML><BR></HTML>" ) ) {
            cellComponent.setToolTipText( null );
        } else {
            cellComponent.setToolTipText( toolTipText );
        }
    }

    private void setToolTip( TSItem tsItem, DataType value, JComponent cellComponent ) {
        String toolTipText = "<HTML>";
        // A cell with one or more multiple results gets no tooltip from this method, nor does a
        // cell without an item.
        if( value instanceof DefaultDataType || tsItem == null
                ||
                ( tsItem.getMultipleResult() != null && tsItem.getMultipleResult().size() >= 1 ) )
        {
            return;
        }

        if( tsItem instanceof TSGraphicItem ) {
            if( ( (TSGraphicItem) tsItem ).getGraphicFQR() != null && !( (TSGraphicItem) tsItem ).getGraphicFQR().isEmpty() ) {
                toolTipText = toolTipText + LangStringResources.getString( "tailoredsummaryView.graphicToolTip" )
                        + "<BR>"
                        + ( (TSGraphicItem) tsItem ).getGraphicFQR();
            }
        } else {
            // A TSRowHeaderItem also shows its error and falls back to the user view label
            if( !( tsItem instanceof TSRowHeaderItem ) ) {
                toolTipText = toolTipText + ( ( tsItem.getUserName() != null ) ? tsItem.getUserName() : "" );
            } else {
                // Check if error is indicated then add the error into the tooltip
                if( tsItem.getError() != null ) {
                    // The error line comes first and is closed with a break so that the name
                    // starts on its own line.
                    toolTipText = toolTipText + LangStringResources.getString( "common.error" ) + ": " + DictionaryUtil.getEnumItem( DictionaryUtil.ERROR_CODE_NAMES, tsItem.getError().getCode().intValue() );
                    // Add <BR> to have a name on a new row
                    toolTipText = toolTipText + "<BR>";
                }

                // Use the user view label if no name is given
                if( tsItem.getUserName() == null || tsItem.getUserName().isEmpty() ) {
                    toolTipText = toolTipText + ( (TSRowHeaderItem) tsItem ).getUserViewLabel();
                } else {
                    toolTipText = toolTipText + ( ( tsItem.getUserName() != null ) ? tsItem.getUserName() : "" );
                }
            }

            // Set the state also in the normal status label 
            int currentStatus = 0;
            if( tsItem.getCurrentStatus() != null ) {
                // The status content must parse as an int, or a NumberFormatException ends the
                // rendering of the cell.
                currentStatus = Integer.parseInt( tsItem.getCurrentStatus().getContent() );
            }

            // Status 295 is left out of the tooltip like the normal status; any other status is
            // looked up in enum dictionary 505 and shown in brackets, for example "Name (text)".
            if( currentStatus != JCIColors.NORMAL_STATUS.intValue() && currentStatus != StatusConstants.VALUE_CANT_BE_READ ) {
                toolTipText = toolTipText + " " + "("
                        + DictionaryUtil.getEnumDictionary( 505 ).get( currentStatus ).toString() + ")";
            }

            if( tsItem.getReference() != null && !tsItem.getReference().equalsIgnoreCase( "" ) ) {
                toolTipText = toolTipText + "<BR>" + tsItem.getReference();
            }

            // add tooltip to listType
            if( value instanceof ListOfDataType && value.getToolTipText() != null && !value.getToolTipText().isEmpty() ) {
                toolTipText = toolTipText + value.getToolTipText();
            }
        }

        toolTipText = toolTipText + "</HTML>";
        //check if the token contains any message at all

        if( toolTipText.equalsIgnoreCase( "<HTML></HTML>" ) || toolTipText.equalsIgnoreCase( "<HTML><BR></HTML>" ) ) {
            cellComponent.setToolTipText( null );
        } else {
            cellComponent.setToolTipText( toolTipText );
        }
    }

    private void setStatusColor( TSItem tsItem, DataType value, JComponent cellComponent, boolean isSelected ) {
        int currentStatus = 0;

        if( tsItem != null && tsItem.getCurrentStatus() != null ) {
            currentStatus = Integer.parseInt( tsItem.getCurrentStatus().getContent() );
        }

        Color bgColor = cellComponent.getBackground();
        // Set the background color for the status
        if( currentStatus != JCIColors.NORMAL_STATUS.intValue() ) {
            // check if we have an OFF Normal state at all
            if( JCIColors.isOffNormalStatus( currentStatus ) ) {
                bgColor = JCIColors.getBackgroundColorForStatus( currentStatus );
            }
            // Offline or unreliable labels with an icon show a "???" prefix instead of the icon
            if( cellComponent instanceof DataTypeLabel && ( ( currentStatus == JCIColors.OFFLINE_STATUS.intValue() )
                    || ( currentStatus == JCIColors.UNRELIABLE_STATUS.intValue() ) ) && ( ( (DataTypeLabel) cellComponent ).getIcon() != null ) ) {
                ( (DataTypeLabel) cellComponent ).setText( "??? " + ( (DataTypeLabel) cellComponent ).getText() );
                ( (DataTypeLabel) cellComponent ).setIcon( null );
            }
        }

        // The foreground is always derived from the final background, so the text stays readable
        // on any status colour.
        cellComponent.setForeground( JCIColors.getForegroundForBackgroundColor( bgColor ) );
        cellComponent.setBackground( bgColor );
    }

    /**
     * Sets the graphic icon to the DataTypeLabel
     *
     * @param label - DataTypeLabel to set the icon
     * @param item - item that represents the graphic
     */
    private void setGraphicIcon( DataTypeLabel label, TSGraphicItem item ) {
        String url = item.getGraphicFQR();
        // Only set icon if there is a graphic assigned
        if( ( url != null ) && !url.isEmpty() ) {
            // The graphic replaces the text, so the label only shows the icon.
            label.setText( "" );

            label.setToolTipText( "<HTML>" + LangStringResources.getString( "tailoredsummaryView.graphicToolTip" )
                    + "<BR>"
                    + item.getGraphicFQR() + "</HTML>" );

            // A negative classId is mapped to a blank icon
            Icon mgBlankIcon = null;
            // The class id content must parse as an int; a negative id gives a 16 by 16 blank icon
            // so the cell keeps its width.
            int graphicClassID = Integer.parseInt( item.getClassId().getContent() );
            // Set icon if we have one
            if( graphicClassID < 0 ) {
                mgBlankIcon = new BlankIcon( 16, 16 );
                label.setIcon( mgBlankIcon );
            } else if( ( mgBlankIcon = IconResources.getIcon( graphicClassID, true ) ) != null ) {
                label.setIcon( mgBlankIcon );
            }
        } else {
            // Without a graphic the text and tooltip are cleared, so the label stays empty.
            label.setText( "" );
            label.setToolTipText( null );
        }
    }
}
