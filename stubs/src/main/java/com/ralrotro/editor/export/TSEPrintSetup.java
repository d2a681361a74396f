// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraphWindow;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.PageFormat;
import java.util.Vector;

/**
 * How a graph window is printed: page format, range, scale, pages, caption and what is printed.
 */
public class TSEPrintSetup implements Cloneable {

    private TSEGraphWindow graphWindow;
    private PageFormat pageFormat = new PageFormat();
    private int exportRange = 1;
    private int exportScale = 4;
    private int pageColumns = 1;
    private int pageRows = 1;
    private boolean captionExported;
    private Vector caption = new Vector();
    private int captionPosition = 7;
    private TSEFont captionFont = new TSEFont(new Font("Dialog", Font.PLAIN, 12));
    private Color borderColor = Color.black;
    private boolean borderExported;
    private boolean backgroundExported;
    private boolean gridExported;
    private boolean pageNumberExported;
    private boolean cropMarkExported;

    public TSEPrintSetup() {
    }

    public TSEPrintSetup(TSEGraphWindow graphWindow) {
        this.graphWindow = graphWindow;
    }

    public void setGraphWindow(TSEGraphWindow graphWindow) {
        this.graphWindow = graphWindow;
    }

    public TSEGraphWindow getGraphWindow() {
        return graphWindow;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public int getExportRange() {
        return exportRange;
    }

    public void setExportRange(int exportRange) {
        this.exportRange = exportRange;
    }

    public int getExportScale() {
        return exportScale;
    }

    public void setExportScale(int exportScale) {
        this.exportScale = exportScale;
    }

    public int getPageColumns() {
        return pageColumns;
    }

    public void setPageColumns(int pageColumns) {
        this.pageColumns = pageColumns;
    }

    public int getPageRows() {
        return pageRows;
    }

    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    public boolean isCaptionExported() {
        return captionExported;
    }

    public void setCaptionExported(boolean b) {
        captionExported = b;
    }

    public Vector getCaption() {
        return caption;
    }

    public void setCaption(Vector caption) {
        this.caption = caption;
    }

    public int getCaptionPosition() {
        return captionPosition;
    }

    public void setCaptionPosition(int captionPosition) {
        this.captionPosition = captionPosition;
    }

    public TSEFont getCaptionFont() {
        return captionFont;
    }

    public void setCaptionFont(TSEFont captionFont) {
        this.captionFont = captionFont;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public boolean isBorderExported() {
        return borderExported;
    }

    public void setBorderExported(boolean b) {
        borderExported = b;
    }

    public boolean isBackgroundExported() {
        return backgroundExported;
    }

    public void setBackgroundExported(boolean b) {
        backgroundExported = b;
    }

    public boolean isGridExported() {
        return gridExported;
    }

    public void setGridExported(boolean b) {
        gridExported = b;
    }

    public boolean isPageNumberExported() {
        return pageNumberExported;
    }

    public void setPageNumberExported(boolean b) {
        pageNumberExported = b;
    }

    public boolean isCropMarkExported() {
        return cropMarkExported;
    }

    public void setCropMarkExported(boolean b) {
        cropMarkExported = b;
    }

    public Object clone() {
        try {
            TSEPrintSetup copy = (TSEPrintSetup) super.clone();
            copy.caption = new Vector(caption);
            copy.pageFormat = (PageFormat) pageFormat.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
