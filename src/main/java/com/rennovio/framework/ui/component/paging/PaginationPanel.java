/*
 * Shows first, previous, next and last buttons and a page number field for an audit or event table
 * model, and turns clicks or typed page numbers into a new page request on that model's filter.
 * The constructor takes the model and filter from the given controller and starts with every
 * control disabled. updatePaginationPanel must then be called with the record count to work out
 * the page count and enable the controls. actionPerformed moves curPageNum, and when it changes,
 * setAndInvokeNewFilter closes the model's current request and reissues its filter with the new
 * page number and the fixed page size.
 */
package com.rennovio.framework.ui.component.paging;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.util.DomainObjectBuilderUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.filterview.DataFilter;
import com.rennovio.framework.ui.component.filterview.FilterUtils;
import com.rennovio.framework.ui.component.type.DataTypeTextField;
import com.rennovio.metasys.ui.component.audit.AbstractEventAndAuditTableModel;
import com.rennovio.metasys.ui.component.audit.AuditViewerController;
import com.rennovio.metasys.ui.component.audit.EventViewerController;
import com.rennovio.metasys.ui.component.audit.auditMMS.FilterAuditViewerTableModel;
import com.rennovio.metasys.ui.component.audit.eventMMS.FilterEventViewerTableModel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Panel used to handle the pagination of the
 * audit and event viewer tables.
 */
public class PaginationPanel extends JPanel implements ActionListener, KeyListener {

    /**
     * Each button's action command defaults to its text, and actionPerformed matches that text
     * against "|<<", ">>|", "<<" and ">>", so changing these labels changes which branch runs.
     */
    private JButton prevButton = new JButton("<<");
    private JButton nextButton = new JButton(">>");
    private JButton firstButton = new JButton("|<<");
    private JButton lastButton = new JButton(">>|");

    private JLabel pageLbl = new JLabel(LangStringResources.getString("pagination.pagelbl"));
    private JLabel noOfPagesLbl = new JLabel();
    private DataTypeTextField curPageTxtField = new DataTypeTextField();
    private DataFilter filter = null;
    /**
     * One-based page shown in the text field; prevPageNum holds its value at the start of each
     * actionPerformed, so a reload is requested only when it changes.
     */
    private int curPageNum = 1;
    private int prevPageNum = 0;
    /**
     * Set in updatePaginationPanel to the record count divided by pagesize, rounded up.
     */
    private int numPages = 1;
    /**
     * Fixed page size, used to count pages and sent to the filter with each page request.
     */
    private int pagesize = 1000;

    private AbstractEventAndAuditTableModel model = null;

    /**
     * @param displayType 1 for the audit viewer, anything else for the event viewer
     * @param object2 the matching viewer controller
     */
    public PaginationPanel(int displayType, Object object2) {
        setLayout(new FlowLayout(FlowLayout.CENTER, 2, 0));

        // displayType 1 expects an AuditViewerController whose model is a
        // FilterAuditViewerTableModel, and any other value expects an EventViewerController with a
        // FilterEventViewerTableModel; any other object makes the casts throw ClassCastException.
        if (displayType == 1) {
            this.model = (AbstractEventAndAuditTableModel) ((AuditViewerController) object2).getAuditViewerTableModel();
            this.filter = ((FilterAuditViewerTableModel) model).getFilter();
        } else {
            this.model = (AbstractEventAndAuditTableModel) ((EventViewerController) object2).getTableModel();
            this.filter = ((FilterEventViewerTableModel) model).getFilter();
        }

        firstButton.addActionListener(this);
        firstButton.setMargin(new Insets(0, 0, 0, 0));
        firstButton.setToolTipText(LangStringResources.getString("printing.printPreview.firstPage"));

        prevButton.addActionListener(this);
        prevButton.setMargin(new Insets(0, 0, 0, 0));
        prevButton.setToolTipText(LangStringResources.getString("printing.printPreview.previousPage"));

        nextButton.addActionListener(this);
        nextButton.setMargin(new Insets(0, 0, 0, 0));
        nextButton.setToolTipText(LangStringResources.getString("printing.printPreview.nextPage"));

        lastButton.addActionListener(this);
        lastButton.setMargin(new Insets(0, 0, 0, 0));
        lastButton.setToolTipText(LangStringResources.getString("printing.printPreview.lastPage"));

        // Gives the field page 1 within the range 1 to 1, since no records have been counted yet.
        changePageDataAndToolTip();

        curPageTxtField.addActionListener(this);
        curPageTxtField.setMinimumSize(new Dimension(20, 20));
        curPageTxtField.setPreferredSize(new Dimension(30, 24));
        curPageTxtField.addKeyListener(this);

        // All controls stay disabled until updatePaginationPanel reports more than one page.
        firstButton.setEnabled(false);
        prevButton.setEnabled(false);
        pageLbl.setEnabled(false);
        curPageTxtField.setEnabled(false);
        noOfPagesLbl.setEnabled(false);
        nextButton.setEnabled(false);
        lastButton.setEnabled(false);

        add(firstButton);
        add(prevButton);
        add(pageLbl);
        add(curPageTxtField);
        add(noOfPagesLbl);
        add(nextButton);
        add(lastButton);

        setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createLineBorder(UIManager.getColor("JCI.inactiveSelectionBackground")), LangStringResources.getString("pagination.boder")), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
    }

    public void updatePaginationPanel(int totalRecords) {
        // prevPageSize and pageSize hold page numbers, not sizes: the page number of the filter
        // held before and of the one the model holds now, each 1 when there is no filter.
        int prevPageSize = 1;
        int pageSize = 1;
        if (filter != null) {
            prevPageSize = filter.getPageNo();
        }

        filter = getFilterFromModel();
        if (filter != null) {
            pageSize = filter.getPageNo();
        }

        // Ceiling division: 2500 records with pagesize 1000 give tempNum 2 and remainder 500, so 3
        // pages; 3000 records give exactly 3; 0 records give 0 pages.
        int tempNum = totalRecords / this.pagesize;
        if ((totalRecords % this.pagesize) > 0) {
            this.numPages = tempNum + 1;
        } else {
            this.numPages = tempNum;
        }

        noOfPagesLbl.setText(LangStringResources.getString("datafilter.of") + " " + this.numPages);
        // Runs before curPageNum may be replaced below, so the field's data type gets the new
        // range together with the page number held until now.
        changePageDataAndToolTip();

        // curPageNum moves only when the filter's page number has changed; otherwise the page set
        // locally by actionPerformed is kept.
        if (prevPageSize != pageSize) {
            this.curPageNum = pageSize;
        }

        curPageTxtField.setText("" + this.curPageNum);

        // With 0 or 1 page every control is disabled. Otherwise first and previous are off on page
        // 1 and next and last are off on the last page, so page 3 of 3 enables only first and
        // previous.
        if (this.numPages <= 1) {
            firstButton.setEnabled(false);
            prevButton.setEnabled(false);
            pageLbl.setEnabled(false);
            curPageTxtField.setEnabled(false);
            noOfPagesLbl.setEnabled(false);
            nextButton.setEnabled(false);
            lastButton.setEnabled(false);
        } else {
            if ((this.curPageNum == 1) && (this.numPages > 1)) {
                firstButton.setEnabled(false);
                prevButton.setEnabled(false);
            } else {
                firstButton.setEnabled(true);
                prevButton.setEnabled(true);
            }
            pageLbl.setEnabled(true);
            curPageTxtField.setEnabled(true);
            noOfPagesLbl.setEnabled(true);

            if (this.curPageNum == this.numPages) {
                lastButton.setEnabled(false);
                nextButton.setEnabled(false);
            } else {
                lastButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
        }

        removeFocusRectangles();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {

        // Reads the typed page first, so with a null event (from the Enter key or handleBlankPage)
        // the text field alone decides the page; a value above numPages, or a blank field, becomes
        // the last page.
        this.prevPageNum = this.curPageNum;
        if (!curPageTxtField.getText().trim().isEmpty()) {
            if (Integer.parseInt(curPageTxtField.getText()) <= this.numPages) {
                this.curPageNum = Integer.parseInt(curPageTxtField.getText());
            } else {
                this.curPageNum = this.numPages;
            }
        } else {
            this.curPageNum = this.numPages;
        }

        // A button command then adjusts the page read from the field: with the field at 2 of 3, >>
        // gives 3, while << on page 1 and >> on the last page leave the page unchanged.
        if ((actionEvent != null) && (actionEvent.getActionCommand() != null)) {
            if (actionEvent.getActionCommand().equals("|<<")) {
                if (this.numPages > 0) {
                    this.curPageNum = 1;
                }
            } else if (actionEvent.getActionCommand().equals(">>|")) {
                this.curPageNum = this.numPages;
            } else if (actionEvent.getActionCommand().equals("<<")) {
                if (this.curPageNum > 1) {
                    this.curPageNum = this.curPageNum - 1;
                }
            } else if (actionEvent.getActionCommand().equals(">>")) {
                if (this.curPageNum < this.numPages) {
                    this.curPageNum = this.curPageNum + 1;
                }
            }
        }

        // Only a real change rewrites the field and requests a new page, so clicking first while
        // on page 1 does nothing.
        if (this.prevPageNum != this.curPageNum) {
            curPageTxtField.setText("" + this.curPageNum);
            setAndInvokeNewFilter();
        }
    }

    /**
     * Special handling for a blank page: when the current page lies
     * just past the last page, moves back to a valid page.
     */
    public void handleBlankPage() {
        // For example, if a reload leaves 3 pages while the field still shows 4,
        // actionPerformed(null) clamps 4 to 3 and requests page 3; with 0 pages nothing is done.
        if ((this.curPageNum == (this.numPages + 1)) && (this.numPages != 0)) {
            actionPerformed(null);
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Enter applies the typed page the same way as a null action event.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            actionPerformed(null);
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Turns off focus painting on the four navigation buttons, leaving the flag alone where it is
     * already off.
     */
    private void removeFocusRectangles() {
        if (firstButton.isFocusPainted()) {
            firstButton.setFocusPainted(false);
        }

        if (prevButton.isFocusPainted()) {
            prevButton.setFocusPainted(false);
        }

        if (nextButton.isFocusPainted()) {
            nextButton.setFocusPainted(false);
        }

        if (lastButton.isFocusPainted()) {
            lastButton.setFocusPainted(false);
        }
    }

    /**
     * Updates the page text field's data type with the current page and the valid page range.
     */
    private void changePageDataAndToolTip() {

        // The field's data type carries the current page as an unsigned short value and a range
        // from 1 to numPages, both built from the current fields.
        Data data = new Data();
        data.setUnsignedShort(new IntegerPointer(this.curPageNum));
        data.setUniqueProp(DomainObjectBuilderUtilities.createRange("1", "" + this.numPages));
        DataType dataType = DataTypeFactory.getDataType(data);
        curPageTxtField.setDataType(dataType, true, false);
    }

    /**
     *
     * @return headerList
     */
    public Vector<String> getPrintedHeaderNames() {
        Vector<String> headerList = new Vector<String>();
        headerList.add(LangStringResources.getString("pagination.header"));
        return headerList;
    }

    /**
     *
     * @return the current page and the number of pages
     */
    public Vector<String> getPrintedValues() {
        Vector<String> printedValuesList = new Vector<String>();
        // A single entry joining the current page, the localized "of" text and the page count with
        // spaces, such as 2, the "of" text and then 5.
        printedValuesList.add(this.curPageNum + " " + LangStringResources.getString("datafilter.of") + " " + this.numPages);
        return printedValuesList;
    }

    private DataFilter getFilterFromModel() {
        DataFilter filtr = null;
        // Returns null when the model is neither a FilterAuditViewerTableModel nor a
        // FilterEventViewerTableModel; the filter is read from the model on every call, so the
        // model's current filter is the one used.
        if (model instanceof FilterAuditViewerTableModel) {
            filtr = ((FilterAuditViewerTableModel) model).getFilter();
        } else if (model instanceof FilterEventViewerTableModel) {
            filtr = ((FilterEventViewerTableModel) model).getFilter();
        }
        return filtr;
    }

    private void setAndInvokeNewFilter() {
        FilterUtils filterUtils = new FilterUtils();
        // The model's current request is closed before the filter is changed and reissued. The
        // filter from the model is used without a null check, so the model must hold one.
        filterUtils.sendCloseRequest(this.model);

        filter = getFilterFromModel();
        filter.setPageNo(this.curPageNum);
        filter.setPageSize(this.pagesize);
        filterUtils.setAndInvokeNewFilter(this.model, filter);
    }
}
