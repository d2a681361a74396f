package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.util.print.CustomTablePrintable;
import com.rennovio.framework.util.print.PrintUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Superclass for components that want to support printing. Implements
 * most of the logic and appropriate callbacks for its children.
 */
public abstract class PrintableComponent extends JPanel implements Printable,
		Pageable, PrintNotification, IDisposable {

	
	/**
	 * The value is compared with == to detect a header space that has not been measured yet, so a
	 * measured space never equals it in practice.
	 */
	private static final double UNINITIALIZED_HEADER_SPACE = -Long.MIN_VALUE;//sentinel for a header space that has not been measured yet (evaluates to Long.MIN_VALUE)
	private  double headerVerticalSpace = UNINITIALIZED_HEADER_SPACE;
	
	private int numberOfPages; 
	private String timestamp;
	private String pageHeader;
	
	public static final String NAME_VALUE_SEPARATOR = "@@";

	/**
	 * Called when there is a print cycle. Here the Print Utilities is used to
	 * get the Printable Component it asks the compoent to print then decides
	 * whether to print a Label, Table or just the entire
	 * PrintedComponent.
	 */
	@Override
	public int print(Graphics g, PageFormat pf, int pi)  {
		
		 // The header space is measured once per print job. It is the page's Y translation minus
		 // the imageable Y. printCompleted resets it, so the next job measures it again.
		 if(getHeaderVerticalSpace() == UNINITIALIZED_HEADER_SPACE){
			 	Graphics2D g2D = (Graphics2D)g;
			 	AffineTransform at =g2D.getTransform();
			 	setHeaderVerticalSpace(  at.getTranslateY()-pf.getImageableY()    );
		 }		 
		 // The timestamp is fixed on the first call so that every page of a job shows the same
		 // time. printInitiated renews it when page 0 starts.
		 if(null == timestamp){
			 timestamp = PrintUtil.getTimestamp();
		 }
		 return printComponent(g, pf, pi);

	}

	 /**
	  * A single printable component takes priority over the multiple components. The multiple ones
	  * are used only when getPrintableComponent returns null.
	  */
	 protected int printComponent(Graphics g, PageFormat pf, int pi){

	       Component comp = getPrintableComponent();
	       Component[] longComps =  getMultiplePrintableComponent(); 
	       Component[] longCompsRaw = null;
	        // Each non-null entry must be a GenericObjectView, or the cast throws
	        // ClassCastException. Null entries stay null in the raw array.
	        if(longComps != null && longComps.length > 0){
	            longCompsRaw = new Component[longComps.length];
	            for(int i=0;i<longComps.length; i++){
	                if(longComps[i] != null){
	                    longCompsRaw[i] = ((GenericObjectView)longComps[i]).getPrintableComponent();
	                }
	            }
	        }
	    int result;
	       if (comp != null) {
	           // Page counts and header data are computed only when page 0 is requested, so the
	           // printing system is expected to ask for page 0 first.
	           if (pi == 0) {
	               printInitiated(g,pf);
	           }
	           if (comp instanceof JTable) {
	               CustomTablePrintable custPrinter = new CustomTablePrintable((JTable)comp, getHeaderFormat(),
	                                                               getFooterLeftFormat(), getFooterRightFormat(),
                                                                   true,
                                                                   getNumberOfPages(),
                                                                   getHeaderVerticalSpace());
	               // false marks a single table, as opposed to the multi-table call below, which
	               // passes true.
	               result =  PrintUtil.printCustomTabularComponent(g, custPrinter , pf, pi,false );
	               custPrinter = null;
	               
	           }else if (comp instanceof Label){
	               result = PrintUtil.printLabelComponent(comp,g,pf,pi,getPrintTimestamp(),getHeaderVerticalSpace(),
	                                                   getPrintedHeaderNames() ,getPrintedHeaderValues(),
	                                                   getPageHeader()); 
	           }else if (comp instanceof Component){
	        	    result = PrintUtil.printComponent(comp,g,pf,pi,getPrintTimestamp(), getHeaderVerticalSpace(), getPrintedHeaderNames(),getPrintedHeaderValues());
	           }else{
	        	   //should never get here
	        	   result = Printable.NO_SUCH_PAGE;
	           }
	       }else if(longCompsRaw != null && longCompsRaw.length > 0){
	           if (pi == 0) {
	               printInitiated(g,pf);
	           }
	           //currently this will only print table components
	           if (longCompsRaw[0]  instanceof JTable) { 
	               CustomTablePrintable custPrinter = new CustomTablePrintable(longCompsRaw, getHeaderFormat(),
                                                                   getFooterLeftFormat(), getFooterRightFormat(),
                                                                   true,
                                                                   getNumberOfPages(),getHeaderVerticalSpace());
	               result =  PrintUtil.printCustomTabularComponent(g, custPrinter , pf, pi,true );
	               custPrinter = null;
	           }else{
	        	   //only JTables are supported
	        	   result = Printable.NO_SUCH_PAGE;
	           }
	       }else{
	    	   //nothing to print
	    	   result = Printable.NO_SUCH_PAGE;
	       }

	    	return result;
	}	   
	
    
	/**
	 * Not used; does nothing.
	 * @param printable
	 * @param format
	 */
	public void append(Printable printable, PageFormat format) {

	}

	/**
	 * Not used; does nothing.
	 * @param printable
	 * @param format
	 * @param numberOfPages
	 */
	public void append(Printable printable, PageFormat format, int numberOfPages) {

	}

	/**
	 * This stays 0 until printInitiated has run for page 0, and printCompleted sets it back to 0.
	 */
	@Override
	public int getNumberOfPages() {
		 return numberOfPages;

	}

	@Override
	public PageFormat getPageFormat(int index) {
		return PrintUtil.getPageFormat();
	}

	/**
	 * @return the component to be printed
	 */
	public abstract Component getPrintableComponent();
    
    /**
     * Returning null (the default) means only getPrintableComponent is printed.
     */
    public Component[] getMultiplePrintableComponent(){
        return null;
    }

	@Override
	public Printable getPrintable(int arg0) {
		// see comments on <code>print(.)</code>
		return this;
	}

	public void setPage(int pagePositionIndex, Printable printable,
			PageFormat pageFormat) {
		// No implementation needed

	}

	/**
	 * This resets the per-job state so that a later print job measures its header and pages again.
	 */
	@Override
	public void printCompleted() {
		//printing operation has ended
        setNumberOfPages(0);
        setHeaderVerticalSpace(UNINITIALIZED_HEADER_SPACE);
	}

	@Override
	public void printInitiated(Graphics g,PageFormat pf) {
		//see comments on <code>print(.)</code>
		timestamp = PrintUtil.getTimestamp();
        Component comp = getPrintableComponent();
        Component[] longComps =  getMultiplePrintableComponent(); 
        Component[] longCompsRaw = null;
        if(longComps != null && longComps.length > 0){
            longCompsRaw = new Component[longComps.length];
            for(int i=0;i<longComps.length; i++){
                if(longComps[i] != null){
                    longCompsRaw[i] = ((GenericObjectView)longComps[i]).getPrintableComponent();
                }
            }
        }
        if (comp != null) {
            if (comp instanceof Label){
                Font font = g.getFont();//save current font to be reset
                // The Label path calls size() on the header names and values. A subclass printing
                // a Label must therefore override both getters to return non-null vectors.
                int numberOfExtraLabels = PrintUtil.getExtraLabelCount(comp,(Graphics2D) g,getPrintedHeaderValues(),getPrintedHeaderNames(),comp.getFont(),pf,getHeaderVerticalSpace());
                int numberOfExtraIndentedLabels = 0;//unused
                if(numberOfExtraLabels > 0){
                    // The product of the names and values counts is added. For example, 3 names
                    // and 3 values add 9 extra labels.
                    numberOfExtraLabels += (getPrintedHeaderNames().size() * getPrintedHeaderValues().size());
                }else{//no label has an "extra" label
                    numberOfExtraLabels = (getPrintedHeaderNames().size() * getPrintedHeaderValues().size());
                }
                // These 17 units are added to the measured header space before pages are counted.
                double extraVerticalPaddingRatio = 17;
                setNumberOfPages(PrintUtil.calcNumPagesByPairs(comp, (getHeaderVerticalSpace() + extraVerticalPaddingRatio),PrintUtil.getPageFormat(),g,numberOfExtraLabels));
                g.setFont(font);
            }else if (comp instanceof JTable) {
                setNumberOfPages(PrintUtil.calcNumPagesForCustomTable((JTable)comp, PrintUtil.getPageFormat(),  getHeaderFormat(),
                                                                   getFooterLeftFormat(), getFooterRightFormat(),getHeaderVerticalSpace()));
            }else{//any other component
                setNumberOfPages(PrintUtil.calcNumPagesForViewer(comp, g, PrintUtil.getPageFormat(),getHeaderVerticalSpace(),getPrintedHeaderNames()));
            }
        }else if (longCompsRaw != null && longCompsRaw.length > 0) {
            if(longCompsRaw[0]  instanceof JTable){
                setNumberOfPages(PrintUtil.calcNumPagesForCustomTable(longCompsRaw, PrintUtil.getPageFormat(),  getHeaderFormat(),
                        getFooterLeftFormat(), getFooterRightFormat(),getHeaderVerticalSpace(),true));
            }
        }
	}

    protected  boolean getColumnNamesPrintedOnFirstPageOnly(){
        return true;
    }
    
    /**
     * @param headerVerticalSpace the headerVerticalSpace to set
     */
    protected void setHeaderVerticalSpace(double headerVerticalSpace) {
        this.headerVerticalSpace = headerVerticalSpace;
    }
    /**
     * @return the headerVerticalSpace
     */
    protected double getHeaderVerticalSpace() {
        return headerVerticalSpace;
    }
    
    /**
     * @param numberOfPages the numberOfPages to set
     */
    protected void setNumberOfPages(int numberOfPages) {
        this.numberOfPages = numberOfPages;
    }
    
	/**
	 * 
	 * @return collcetion of header name value pairs to be printed on the page. 
	 * 			This is only usful for the simple hashtable name value pair UI representation
	 */
	protected Vector getPrintedHeaderNames() {
		// A null result means no header. getHeaderFormat then returns null.
		return null;
		
	}
	
	protected Vector getPrintedHeaderValues() {
		return null;
		
	}


	/**
	 * Indicates whether columns can be printed partially. The default implementation
	 * is set to true. It can be overridden in the subclassed implementation 
	 * @return true if columns may be printed partially
	 */
	protected boolean getPrintPartialColumns(){
		return true;
	}
	
	/**
	 * @return the timestamp
	 */
	protected String getPrintTimestamp() {
		return this.timestamp;
	}
	
	/**
	 * @param timestamp the timestamp to set
	 */
	protected void setPrintTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * @param pageHeader Header to be printed in the Jlabel print layout
	 */
	protected void setPageHeader(String pageHeader){
		this.pageHeader = pageHeader;
	}
	/**
	 * @return the page header to be printed in the Jlabel print layout
	 */
	protected String getPageHeader(){
		return this.pageHeader;
	}
    
    @Override
    public void cleanUp(){
        super.removeAll();
    }    
  
	/*-------------------- Utility methods----------------------*/
	/**
	 * Gets the headerFormat for a Jtable
	 * @return the header format, or null if there are no header names
	 */
	public MessageFormat getHeaderFormat() {
	    
			//this method forms the data for printing the header.
			//captures the data of the header
			Vector labelAsVector = getPrintedHeaderNames();
			Vector valueAsVector = getPrintedHeaderValues();
			// Only the names are checked for null. The values vector must be non-null and at least
			// as long as the names. Example: names [A, B] with values [1, null] give "A@@1", a
			// line separator, "B", then a line separator.
			if (labelAsVector != null){
			    int size = labelAsVector.size();
			    StringBuffer buf = new StringBuffer();
			    for (int i=0;i<size;i++){
			        buf.append(quoteForFormat(labelAsVector.get(i)));
			        Object value = valueAsVector.get(i);
			        if(value != null){
		                buf.append(NAME_VALUE_SEPARATOR);
		                buf.append(quoteForFormat(value));
			        }
			        buf.append(PrintUtil.LINE_SEPARATOR);
			    }
			    
				// Names and values are quoted so that MessageFormat prints braces and single quotes
				// literally.
				return new MessageFormat(buf.toString());
			}
			else{
				return null;
			}
			
	}

	private static String quoteForFormat(Object text) {
		return String.valueOf(text).replace("'", "''").replace("{", "'{'").replace("}", "'}'");
	}
	
	/**
	 * Gets the left footer format for a Jtable, built from the print timestamp.
	 * @return the left footer format
	 */
	public MessageFormat getFooterLeftFormat() {
	    // This creates the timestamp lazily if the footer is requested before print() has set it.
	    if(timestamp == null){
	        timestamp = PrintUtil.getTimestamp();
	    }
		return PrintUtil.getLeftFooterFormat(timestamp);
	
	}
	

	/**
	 * @return the right footer format
	 */
	public MessageFormat getFooterRightFormat() {
	   
	   return PrintUtil.getRightFooterFormat();
	}
}
