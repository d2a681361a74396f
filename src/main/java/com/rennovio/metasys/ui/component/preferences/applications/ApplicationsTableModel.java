/*
 * Builds a read-only Swing table of external applications, with one row per
 * AdditionalToolsMenuItem. It loads the system manager's items first and then the user manager's
 * items. Each row has six visible string columns and a hidden seventh that holds the row's index
 * at load time. updateData fills the rows and takes a deep-copy snapshot. setChanges compares the
 * current rows of each preference type (0 for system, 1 for user) against that snapshot and sets
 * the two change flags. getUserPrefData and getSystemPrefData turn the rows back into items.
 */
package com.rennovio.metasys.ui.component.preferences.applications;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class ApplicationsTableModel extends DefaultTableModel
{   
    private static final long serialVersionUID = -5546581903343789917L;
    /**
     * Six header columns plus the hidden index column; HEADERS is sized COL_COUNT-1, and
     * getColumnCount reports only the headers, so column 6 is never shown.
     */
    private static int COL_COUNT = 7;
    private boolean userChangesMade = false;
    private boolean systemChangesMade = false;
    
    /**
     * Snapshot built by reCacheDataVector; getTableValues(type, true) and getCachedCell read it as
     * the baseline for change detection.
     */
    private Vector cachedDataVector;
    
    private Vector<String> HEADERS = new Vector<String>(COL_COUNT-1);

    
    public ApplicationsTableModel()
    {
        HEADERS.add(LangStringResources.getString("preferences.appName"));
        HEADERS.add(LangStringResources.getString("preferences.appPath"));
        HEADERS.add(LangStringResources.getString("preferences.toolsMenu"));
        HEADERS.add(LangStringResources.getString("preferences.graphicsMenu"));
        HEADERS.add(LangStringResources.getString("preferences.mnemonic"));
        HEADERS.add(LangStringResources.getString("preferences.type"));
        
        // updateData also takes the deep-copy snapshot through reCacheDataVector.
        updateData();
    }    
    
    
    /**
     * Clears the rows and both flags, then appends system items before user items, so system rows
     * always come first. The snapshot is taken last, so it matches the freshly loaded rows.
     */
    public void updateData()
    {
        dataVector.clear();
        userChangesMade = false;
        systemChangesMade = false;
        
        addData(SystemPreferenceManager.getInstance().getApplications());
        
        addData(UserPreferenceManager.getInstance().getApplications());
        
        reCacheDataVector();
    }
    
    /**
     * Each snapshot row is a new Vector of new Strings, so setValueAt, insertRow or removeRow on
     * dataVector leave the snapshot untouched. Every cell must be a String, or the cast throws
     * ClassCastException.
     */
    public void reCacheDataVector()
    {
        cachedDataVector = new Vector();
        // deep copy of every row
        for ( int i = 0; i < dataVector.size(); i++)
        {
            Vector vector = new Vector();
            Vector row = (Vector)dataVector.get(i);
            for (int x = 0; x < row.size(); x++)
            {
                vector.add( new String ( (String)row.get(x)));
            }
            cachedDataVector.add(vector);
        }
    }
    
    /**
     * Scans rows in order and returns the index of the first row whose name (column 0) or path
     * (column 1) is empty; returns -1 when there are no rows or none is empty.
     */
    public int findInvalidFields()
    {
        // returns -1 if all the fields are valid
        // otherwise it returns the row index with the invalid field
        int ret = -1;
        
        if (dataVector.size() == 0) return ret;
        
        for (Object o : dataVector)
        {
            String name = ((Vector)o).get(0).toString();
            String path = ((Vector)o).get(1).toString();
            
            if (name.equals("") || path.equals(""))
            {
                return dataVector.indexOf(o);
            }
        }
        
        return ret;
    }
    
    /**
     * Column layout: 0 name, 1 path, 2 and 3 the tools-menu and graphics flags as localized text
     * looked up by the Boolean's toString, 4 the mnemonic or "", 5 the type's text from dictionary
     * 579, 6 the row index.
     */
    private void addData(Vector<AdditionalToolsMenuItem> table)  
    {
        AdditionalToolsMenuItem row;
        for (int i = 0; i < table.size(); i++)
        {
            row = table.get(i);
            Vector vector = new Vector(COL_COUNT);
            vector.add(row.getMenuItemName());
            vector.add(row.getExecutablePath());
            vector.add(LangStringResources.getString(row.getAvailableInToolsMenu().toString()));
            vector.add(LangStringResources.getString(row.getAvailableInGraphics().toString()));
            if (row.getMnemonic() != null) vector.add(row.getMnemonic().toString());
            else vector.add("");
            vector.add(DictionaryUtil.getValue(579, Integer.valueOf(row.getPreferenceType())));
            // Rows are only appended here, so the current size is the new row's index; with two
            // system apps loaded first, the first user app gets "2".
            vector.add( "" + this.dataVector.size());
            dataVector.addElement(vector);
        }
    }
    
    public Vector<AdditionalToolsMenuItem> getUserPrefData()
    {
        int type = 1;
        
        return getTableData(type);
    }
    
    public Vector<AdditionalToolsMenuItem> getSystemPrefData()
    {
        int type = 0;

        return getTableData(type);
    }
    
    /**
     * Rebuilds items from the rows whose column 5 maps to the given type id, keeping table order.
     * A flag is true only when its cell text equals the localized "true" string exactly; any other
     * text gives false. The mnemonic keeps only the first character, and an empty cell leaves it
     * unset.
     */
    private Vector<AdditionalToolsMenuItem> getTableData( int type )
    {
        String strTrue = LangStringResources.getString(Boolean.TRUE.toString());
        
        Vector<AdditionalToolsMenuItem> appList = new Vector<AdditionalToolsMenuItem>();
        
        Iterator it = this.dataVector.iterator();
        while (it.hasNext())
        {
            Vector row = (Vector)it.next();
            int rowType = DictionaryUtil.getId(579, (String)row.get(5));
            if (rowType == type)
            {
                AdditionalToolsMenuItem app = new AdditionalToolsMenuItem();
                
                String item = (String)row.get(0);
                if (item != null) app.setMenuItemName(item);

                item = (String)row.get(1);
                if (item != null) app.setExecutablePath(item);

                item = (String)row.get(2);
                app.setAvailableInToolsMenu(  strTrue.compareTo(item) == 0 );

                item = (String)row.get(3);
                app.setAvailableInGraphics(  strTrue.compareTo(item) == 0 );

                item = (String)row.get(4);
                if (item != null && !item.equals("")) app.setMnemonic( item.charAt(0) );
                
                app.setPreferenceType(rowType);

                appList.addElement( app );
            }
        }
        return appList;
    }
    
    /**
     * Copies, in order, the rows of one type from either the live rows or the snapshot. The copies
     * include the hidden column 6, so checkChangesMade compares that column too.
     */
    private Vector<Vector>getTableValues(int type, boolean useCache )
    {
        Vector<Vector> newTable = new Vector();
        
        Vector tableToUse = dataVector;
        if ( useCache ) tableToUse = cachedDataVector;
        
        Iterator it = tableToUse.iterator();
        while (it.hasNext())
        {
            Vector row = (Vector)it.next();
            if (type == DictionaryUtil.getId(579, (String)row.get(5)))
            {
                Vector vector = new Vector();

                Iterator rowIt = row.iterator();
                while (rowIt.hasNext())
                {
                    vector.add((String)rowIt.next());
                }
                newTable.addElement(vector);
            }
        }
        return(newTable);

    }

    /**
     * No cell is editable in the JTable, so changes reach the model only through setValueAt,
     * insertRow and removeRow.
     */
    @Override
    public boolean isCellEditable(int row, int column) 
    {
        return false;
    }
    
    /**
     * Maps the row's column 5 text back to its dictionary 579 id, e.g. 0 for a system row and 1
     * for a user row, as used by the two getters above.
     */
    public int getType(int row)
    {
       String pref = getCell(row, 5);
       return DictionaryUtil.getId(579, pref);
    }
    
    public Vector getRow( int row )
    {
        return (Vector)dataVector.elementAt( row );
    }
    
    public String getCell(int row, int col)
    {
        return (String)getRow( row ).elementAt( col );
    }
    
    /**
     * Finds the snapshot row whose column 6 equals the given number, which is the index a row had
     * at the last snapshot and not necessarily its current position. If no snapshot row matches,
     * it falls back to "True" for column 2, "False" for column 3 and "" for any other column.
     */
    protected String getCachedCell(int row, int column)
    {
        String cachedCell = "";
        
        // default values for the checkbox columns when the row is not in the cached set
        if (column == 2)
        {
            cachedCell = "True";
        }
        else if (column == 3)
        {
            cachedCell = "False";
        }

        // search for the row by its original index, kept in column 6
        for (int i = 0; i < cachedDataVector.size(); i++)
        {
            if ( ((Vector)cachedDataVector.elementAt(i)).elementAt(6).equals( Integer.toString(row)) )
            {
                cachedCell = (String)(((Vector)cachedDataVector.elementAt(i)).elementAt(column));
                break;
            }
        }    
        
        return new String(cachedCell);
    }


    @Override
    public int getColumnCount()
    {
        return HEADERS.size();
    }

    /**
     * Returns null for any column outside 0 to 5, so the hidden index column has no header.
     */
    @Override
    public String getColumnName(int column) 
    {
        String ret = null;
        if (column < HEADERS.size()
                && column >= 0)
        {
            ret = HEADERS.get(column);
        }
        return ret;
    }
    
    
    /**
     * Stores rowData as passed, with no padding to the column count, and does not renumber column
     * 6 of later rows, so existing rows keep their load-time index.
     */
    @Override
    public void insertRow(int row, Vector rowData)
    {
            dataVector.insertElementAt(rowData, row);
            fireTableRowsInserted(row, row);
    }

    
    @Override
    public void removeRow(int row)
    {
        super.removeRow(row);
    }

    
    @Override
    public void fireTableRowsInserted(int firstRow, int lastRow)
    {
        super.fireTableRowsInserted(firstRow, lastRow);
    }

    /**
     * The cast makes every stored cell a String, which reCacheDataVector and checkChangesMade rely
     * on; a non-String value throws ClassCastException.
     */
    @Override
    public void setValueAt(Object aValue, int row, int column)
    {
        super.setValueAt((String)aValue, row, column);
    }

    /**
     * Must be called after edits for isUserChangesMade and isSystemChangesMade to reflect them;
     * updateData resets both flags to false.
     */
    public void setChanges()
    {
        userChangesMade = checkChangesMade( 1 );
        systemChangesMade = checkChangesMade( 0 );
    }
    
    /**
     * Compares the rows of one type by position: a different row count means a change, and
     * otherwise the cells are compared case-insensitively. For example, renaming "Notepad" to
     * "NOTEPAD" counts as no change. Inserting a row mid-list shifts every later position, so
     * those rows mismatch.
     */
    public boolean checkChangesMade( int type)
    {        
        boolean ret = false;
       
        Vector<Vector> thisTable = getTableValues(type,false);
           
        Vector<Vector> origTable = getTableValues(type,true);
        
        // first, did we add a row?
        if ( thisTable.size() != origTable.size() )
        {
            ret = true;
        }
        else
        {
            for( int i = 0; i < thisTable.size(); i++ )
            {
                Vector thisRow = thisTable.get(i);
                
                Vector origRow = origTable.get(i);
                
                for ( int x = 0; x < thisRow.size(); x++ )
                {
                    String valueCurr = ((String)thisRow.get(x));
                    String valueOrig = ((String)origRow.get(x));
                    
                    if ( !valueCurr.equalsIgnoreCase(valueOrig  ))
                    {
                        ret = true;
                        break;
                    }
                }
                // break out if already found a mismatch
                if ( ret == true )
                {
                    break;
                }
            }
        }
                
        return ret;
    }
    
    public boolean isSystemChangesMade()
    {
        return systemChangesMade;
    }
    
    public boolean isUserChangesMade()
    {
        return userChangesMade;
    }
    
}
