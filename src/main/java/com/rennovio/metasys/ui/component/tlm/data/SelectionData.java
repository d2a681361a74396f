/*
 * Holds column headers and rows of selected values and renders them as tab-separated text, which
 * DefaultTLMModel copies to the clipboard.
 */
package com.rennovio.metasys.ui.component.tlm.data;

public class SelectionData
{
    private static final char CR = '\n';
    private static final char DELIM = '\t';
    private final String[] columNames;
    private final String[][] rows;

    public SelectionData(String[] columnNames, String[][] rows)
    {
        columNames = columnNames;
        this.rows = rows;
    }

    /**
     * Every value, the last in a line included, is followed by a tab, and each line ends with a
     * newline; columns {"A","B"} with one row {"1","2"} give "A\tB\t\n1\t2\t\n", and a null value
     * appends "null".
     */
    public String getFormattedValues()
    {
        StringBuffer buffer = new StringBuffer();
        for(String columName : columNames)
        {
            buffer.append(columName);
            buffer.append(DELIM);
        }
        buffer.append(CR);
        for(String[] row : rows)
        {
            for(String value : row)
            {
                buffer.append(value);
                buffer.append(DELIM);
            }
            buffer.append(CR);
        }
        return buffer.toString();
    }

    @Override
    public String toString()
    {
        return getFormattedValues();
    }
}
