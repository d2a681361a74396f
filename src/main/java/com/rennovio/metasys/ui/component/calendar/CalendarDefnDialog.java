/*
 * Presents a modal Swing dialog for editing a list of calendar entries of three kinds: a single
 * date, a date range, and a week-and-day pattern. The caller constructs it, calls initialize to
 * build and fill the controls, sets edit mode, and then calls loadEntryList. loadEntryList copies
 * the entries into masterEntryArrayList and mirrors their descriptions in listData for the JList.
 * Selecting a row loads that entry into the combo boxes through setControls, and each combo change
 * is recorded in validationTracker to decide whether Apply is enabled. applyChanges turns the
 * combo indexes back into date masks or hex strings stored on the entries, and getIsDirty and
 * getEntryList expose the result once the dialog is closed.
 */
package com.rennovio.metasys.ui.component.calendar;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Calendar;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The class is its own list selection listener, registered in jbInit on the entry list so that
 * valueChanged can switch the Delete button.
 */
@SuppressWarnings({"PMD.TooManyFields",
                    "PMD.ExcessivePublicCount",
                    "PMD.NcssMethodCount",
                    "PMD.CouplingBetweenObjects",
                    "PMD.TooManyMethods",
                    "PMD.GodClass",
                    "PMD.CyclomaticComplexity",
                    "PMD.StdCyclomaticComplexity"})
public class CalendarDefnDialog extends javax.swing.JDialog implements javax.swing.event.ListSelectionListener
{
    // Used only by initialize, to log a failure thrown by jbInit.
    private static final Logger logger = LogManager.getLogger( CalendarDefnDialog.class );
    
    /* constants */
    private static final int DATE = 0;
    // DATE (0), DATE_RANGE (1) and WEEK_N_DAY (2) are compared with CalendarEntry.getTypeInt and
    // passed as the type to setControls, so they must match the codes the entries return.
    private static final int DATE_RANGE = 1;
    // Filled with localized weekday names, Monday first, each time jbInit runs; the day-of-week
    // combos list them after the any item, so index 1 is Monday and index 7 is Sunday.
    private static String[] dayStrings = null;
    // Filled by jbInit with twelve localized month names followed by odd and even; after the
    // leading any item this puts the months at combo indexes 1 to 12, odd at 13 and even at 14.
    private static String[] monthStrings = null;
    private static final int WEEK_N_DAY = 2;
    // Protocol revision from which the single-date day combos also offer odd and even days;
    // compared with bacNetProtocolRevisionForDevice in addEvenOddDays and removeEvenOddDays.
    private static final int BACNET_REVISION_SUPPORTS_EVEN_ODD_DAYS = 10;
    
    /* internal variables */
    private String anyString = LangStringResources.getString( "schedule.any" ); 
    // Set when Apply has been pressed for the pending edit, so that OK closes without applying
    // again; New, Cancel and OK clear it.
    private boolean bApplyPressed = false;
    // True from New until that entry is applied successfully; while it is set, applyChanges builds
    // newEntry and appends it instead of editing theEntry.
    private boolean bDefiningNew = false;
    // Reported through getIsDirty; apply and delete set it, while loadEntryList and Cancel clear
    // it.
    private boolean bDirty = false;
    // Set by setEditMode; setControls passes it to enableButtons, and valueChanged ignores
    // selection changes while it is false.
    private boolean editMode = false;
    private javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
    // Row removed by the last Delete, or -1 before any Delete.
    private int indexToDelete = -1;
    private javax.swing.JButton jApplyButton = BaseComponentFactorySingleton.instance().createJciButton();
    // Shows listData as its items, and its rows line up index for index with masterEntryArrayList.
    private javax.swing.JList jCalendarEntryList = new javax.swing.JList();
    private javax.swing.JScrollPane jCalendarEntryScrollPane = new javax.swing.JScrollPane();
    private javax.swing.JButton jCancelButton = BaseComponentFactorySingleton.instance().createJciButton();
    private javax.swing.JRadioButton jDateRadioButton = new javax.swing.JRadioButton();
    private javax.swing.JRadioButton jDateRangeRadioButton = new javax.swing.JRadioButton();
    private javax.swing.JComboBox<String> jDayofWeekComboBox = new javax.swing.JComboBox<String>();
    private javax.swing.JButton jDeleteButton = BaseComponentFactorySingleton.instance().createJciButton();
    private javax.swing.JComboBox<String> jEndDayOfWeekComboBox = new javax.swing.JComboBox<String>();
    private javax.swing.JComboBox<String> jExDayComboBox = new javax.swing.JComboBox<String>();
    private javax.swing.JComboBox<String> jExMonthComboBox = new javax.swing.JComboBox<String>();
    private javax.swing.JComboBox<String> jExToDayComboBox = new javax.swing.JComboBox<String>();
    private javax.swing.JComboBox<String> jExToMonthComboBox = new javax.swing.JComboBox<String>();
    private javax.swing.JComboBox<String> jExToYearComboBox = new javax.swing.JComboBox<String>();
    private javax.swing.JComboBox<String> jExYearComboBox = new javax.swing.JComboBox<String>();
    private javax.swing.JLabel jLabel1 = new javax.swing.JLabel();
    private javax.swing.JLabel jLabel11 = new javax.swing.JLabel();
    private javax.swing.JLabel jLabel12 = new javax.swing.JLabel();
    private javax.swing.JLabel jLabel14 = new javax.swing.JLabel();
    private javax.swing.JLabel jLabel19 = new javax.swing.JLabel();
    private javax.swing.JLabel jLabel2 = new javax.swing.JLabel();
    private javax.swing.JLabel jLabel3 = new javax.swing.JLabel();
    private javax.swing.JLabel jLabel3Pad = new javax.swing.JLabel(" ");
    private javax.swing.JLabel jLabelEntries = new javax.swing.JLabel();
    private javax.swing.JLabel jLabelFrom = new javax.swing.JLabel();
    private javax.swing.JLabel jLabelTo = new javax.swing.JLabel();
    private javax.swing.JComboBox<String> jMonthComboBox = new javax.swing.JComboBox<String>();
    private javax.swing.JButton jNewButton = BaseComponentFactorySingleton.instance().createJciButton();
    private javax.swing.JButton jOkButton = BaseComponentFactorySingleton.instance().createJciButton();
    private javax.swing.JComboBox<String> jStartDayOfWeekComboBox = new javax.swing.JComboBox<String>();
    private javax.swing.JRadioButton jWeekNDayRadioButton = new javax.swing.JRadioButton();
    private javax.swing.JComboBox<String> jWeekofMonthComboBox = new javax.swing.JComboBox<String>();
    // Descriptions of the masterEntryArrayList entries, in the same order; loadEntryList and
    // refreshView rebuild it, and delete edits it in place.
    private java.util.ArrayList<Object> listData = new java.util.ArrayList<Object>( 2 );
    // Working copy built by loadEntryList; it is null until then, so every method that reads it
    // needs loadEntryList to have run first.
    private java.util.ArrayList<CalendarEntry> masterEntryArrayList = null;
    // Entry under construction while bDefiningNew is true; the radio handlers and applyChanges
    // replace it with a fresh entry of the chosen type.
    private CalendarEntry newEntry = null;
    private javax.swing.JPanel panel1 = new JPanel();
    // Returned by getStrException; its only assignment in this class is in Cancel, which sets it
    // to null.
    private String strException;
    // Entry shown in the controls and edited by Apply when no new entry is being defined; the
    // combo listeners skip change tracking while it is null.
    private CalendarEntry theEntry = null;
    // Holds eleven flags, one for each editable combo: "1" means changed from theEntry, "0" means
    // unchanged, and "999" is the value jbInit sets before any change. The slot numbers match the
    // option codes of getCalendarEntryInfo.
    private java.util.Vector<String> validationTracker = new java.util.Vector<String>( 11, 1 );
    // Guards initialize so that the controls are built and filled only once.
    private boolean initialized = false;
    // Protocol revision of the target device, fixed at construction; it decides whether odd and
    // even days are offered.
    final private int bacNetProtocolRevisionForDevice;
    // The class major version of its parent view decides whether jbInit adds the second-, third-
    // and fourth-last week choices.
    private CalendarYear parentCalendarYear;
    
    /** 
     *  Creates new form CalendarDefnDialog
     */
    public CalendarDefnDialog( java.awt.Frame frame, String title, boolean modal, int bacNetVersion, CalendarYear parentCalendarYear )
    {
        // The constructor only stores its arguments; no control is laid out or filled until
        // initialize runs, and loadEntryList needs the filled combos because setControls selects
        // indexes in them.
        super( frame, title, modal );
        bacNetProtocolRevisionForDevice = bacNetVersion;
        this.parentCalendarYear = parentCalendarYear;
    }
    
    
    /**
     * Builds the dialog layout the first time it is called.
     */
    public void initialize() 
    {
        // If jbInit throws, the flag stays false and the error is logged, so a later call runs
        // jbInit again.
        if ( !this.initialized )
        {
            try 
            {
                jbInit();
                this.initialized = true;
            }
            catch ( Exception e ) 
            {
                logger.error( e );
            }
        }
    }
    
    
    // Converts the current combo selections into the text stored on an entry, either a new one
    // while bDefiningNew is set or theEntry otherwise. It returns false when validation fails, so
    // that OK can keep the dialog open, and also when there is nothing to edit.
    private boolean applyChanges()
    {
        int month, startMonth, endMonth, startDay,
        endDay, startDayOfWeek, endDayOfWeek, year, toYear;
        month = startMonth = endMonth = startDay = endDay = startDayOfWeek = endDayOfWeek = year = toYear = 0;
        String entryKeyTester, entryTester;
        entryKeyTester = entryTester = "";
        
        // With no new entry and no selected entry there is nothing to write into; the dialog is
        // still marked dirty and the list is reloaded, which selects the first entry.
        if ( (bDefiningNew == false) && (theEntry == null) )
        {
            bDirty = true;
            refreshView();
            return false;
        }
        
        //-----------  DATE  -----------//
        if ( jDateRadioButton.isSelected() == true )
        {
            // Combo indexes are used directly as values. For the month, 0 is any, 1 to 12 are the
            // months, and 13 and 14 are odd and even. For the day, 0 is any, 1 to 31 are the days,
            // 32 is last day of month, and 33 and 34 are odd and even when they are offered.
            startMonth = jExMonthComboBox.getSelectedIndex();
            startDay = jExDayComboBox.getSelectedIndex();
            startDayOfWeek = jStartDayOfWeekComboBox.getSelectedIndex();
            // The year combo holds year numbers plus the any item; any becomes 0 for validation,
            // and any other text is parsed as a decimal year. The text itself, not the number, is
            // what goes to fixDate.
            entryTester = (String) jExYearComboBox.getSelectedItem();
            if ( entryTester.equalsIgnoreCase(anyString) )
                year = 0;
            else
                year = Integer.parseInt( entryTester );
            
            // CalendarUtil.validateSingleDate decides whether the combination is acceptable; when
            // it rejects it, a warning is shown and nothing is stored.
            if ( CalendarUtil.validateSingleDate( year, startMonth, startDay, startDayOfWeek ) == false )
            {
                javax.swing.JOptionPane.showMessageDialog( this, LangStringResources.getString( "schedule.InvalidDate" ),
                                                           LangStringResources.getString( "schedule.DateError" ), javax.swing.JOptionPane.WARNING_MESSAGE );
                return false;
            }
            entryKeyTester = fixDate( entryTester, Integer.toString(startMonth), Integer.toString(startDay),
            		Integer.toString(startDayOfWeek) );
            // A new entry is created here instead of reusing the one made by the radio handler, so
            // its type always matches the branch that built its text.
            if ( bDefiningNew )
            {
                newEntry = new CalendarEntry( "date" );
                newEntry.setStartDate( entryKeyTester );
            }
            else
            {
                // Editing an existing entry changes only this dialog's copy, which
                // masterEntryArrayList holds.
                theEntry.setStartDate( entryKeyTester );
            }
        }
        //-----------  DATE RANGE  -----------//
        else if ( jDateRangeRadioButton.isSelected() == true )
        {
            // check 1st month, day, day of week, year
            startMonth = jExMonthComboBox.getSelectedIndex();
            // The start half of a range is checked exactly like a single date, but with the range
            // message key.
            startDay = jExDayComboBox.getSelectedIndex();
            startDayOfWeek = jStartDayOfWeekComboBox.getSelectedIndex();
            entryTester = (String) jExYearComboBox.getSelectedItem();
            if ( entryTester.equalsIgnoreCase(anyString) )
                year = 0;
            else
                year = Integer.parseInt( entryTester );
            
            if ( CalendarUtil.validateSingleDate( year, startMonth, startDay, startDayOfWeek ) == false )
            {
                javax.swing.JOptionPane.showMessageDialog( this, LangStringResources.getString("schedule.InvalidDateRange"),
                                                           LangStringResources.getString( "schedule.DateError" ),
                                                           javax.swing.JOptionPane.WARNING_MESSAGE );
                return false;
            }
            // The start mask is built now because entryTester is reused below for the end year
            // text.
            entryKeyTester = fixDate( entryTester, Integer.toString(startMonth), Integer.toString(startDay), Integer.toString(startDayOfWeek) );
            
            // check 2nd month, day, day of week, year
            endMonth = jExToMonthComboBox.getSelectedIndex();
            // The end half comes from the To row of combos and is validated on its own before the
            // two halves are compared.
            endDay = jExToDayComboBox.getSelectedIndex();
            endDayOfWeek = jEndDayOfWeekComboBox.getSelectedIndex();
            entryTester = (String) jExToYearComboBox.getSelectedItem();
            if ( entryTester.equalsIgnoreCase(anyString) )
                toYear = 0;
            else
                toYear = Integer.parseInt( entryTester );
            
            if ( CalendarUtil.validateSingleDate( toYear, endMonth, endDay, endDayOfWeek ) == false )
            {
                javax.swing.JOptionPane.showMessageDialog( this, LangStringResources.getString("schedule.InvalidDateRange"),
                                                           LangStringResources.getString( "schedule.DateError" ),
                                                           javax.swing.JOptionPane.WARNING_MESSAGE );
                return false;
            }
            // The end values are kept as text before verifyDateRange runs, and entryTester still
            // holds the end year text, so the end mask built below uses only the To row.
            String tempMonth, tempDay, tempDayofWeek;
            tempMonth = Integer.toString(endMonth);
            tempDay = Integer.toString(endDay);
            tempDayofWeek = Integer.toString(endDayOfWeek);
            // verifyDateRange rejects only ends that are known to be earlier than their starts;
            // wildcards and odd or even months pass.
            if ( verifyDateRange(year, startMonth, startDay, toYear, endMonth, endDay ) == false )
            {
                javax.swing.JOptionPane.showMessageDialog( this, LangStringResources.getString("schedule.InvalidDateRange"),
                                                           LangStringResources.getString( "schedule.DateError" ),
                                                           javax.swing.JOptionPane.WARNING_MESSAGE );
                return false;
            }
            
            entryTester = fixDate( entryTester, tempMonth, tempDay, tempDayofWeek );
            if ( bDefiningNew == true )
            {
                newEntry = new CalendarEntry( "date range" );
                // A range stores both masks, the start first.
                newEntry.setStartAndEndDates( entryKeyTester, entryTester );
            }
            else
            {
                theEntry.setStartAndEndDates( entryKeyTester, entryTester );
            }
        }
        //-----------  WEEK N DAY  -----------//
        else if ( jWeekNDayRadioButton.isSelected() == true )
        {
            // Each week-and-day field becomes two lowercase hex digits, with index 0 (any) written
            // as 255, which is "ff". For example, month index 12, week index 6 and day-of-week
            // index 1 give "0c0601", and all any gives "ffffff".
            month = jMonthComboBox.getSelectedIndex();
            if ( month == 0 )
                month = 255;
            entryTester = Integer.toHexString( month );
            if ( entryTester.length() < 2 )
                entryTester = "0" + entryTester;
            // The variable month is reused for the week-of-month index and then for the
            // day-of-week index.
            month = jWeekofMonthComboBox.getSelectedIndex();
            if ( month == 0 )
                month = 255;
            entryKeyTester = Integer.toHexString( month );
            if ( entryKeyTester.length() < 2 )
                entryKeyTester = "0" + entryKeyTester;
            month = jDayofWeekComboBox.getSelectedIndex();
            if ( month == 0 )
                month = 255;
            String dayOfWeekHex = Integer.toHexString( month );
            if ( dayOfWeekHex.length() < 2 )
                dayOfWeekHex = "0" + dayOfWeekHex;
            // The result is ordered as month, then week of month, then day of week.
            entryTester += entryKeyTester + dayOfWeekHex;
            if ( bDefiningNew == true )
            {
                newEntry = new CalendarEntry( "weeknday" );
                newEntry.setWeekNDay( entryTester );
            }
            else
            {
                theEntry.setWeekNDay( entryTester );
            }
        }
        /// reset flags
        if ( bDefiningNew == true )
        {
            // The new entry is appended at the end of the list, and the type buttons are locked
            // again until New is pressed.
            masterEntryArrayList.add( newEntry );
            setRadioButtonsEnabled( false );
            bDefiningNew = false;
        }
        // Any successful apply marks the dialog dirty, even when the values equal what the entry
        // already held.
        bDirty = true;
        return true;
    }
    
    
    // Called from a combo's listener while theEntry is set. It compares that combo's selection
    // with the value stored on theEntry, records the result in that combo's validationTracker
    // slot, and then enables Apply if any slot reads "1".
    private void enableApplyButton( java.awt.event.ActionEvent e )
    {
        // With no row selected there is no stored entry to compare against, so Apply is left as it
        // is.
        if ( jCalendarEntryList.getSelectedIndex() == -1 )
            return;
        
        // determine which item changed and set up validation tracker
        if ( e.getSource().equals( jExMonthComboBox ) )
        {
            // getCalendarEntryInfo returns 0 for a stored 0xFF, so selecting any on a field stored
            // as a wildcard counts as unchanged.
            if ( jExMonthComboBox.getSelectedIndex() != getCalendarEntryInfo(0) )
                validationTracker.setElementAt( "1", 0 );
            else
                validationTracker.setElementAt( "0", 0 );
        }
        else if ( e.getSource().equals( jExToMonthComboBox ) )
        {
            if ( jExToMonthComboBox.getSelectedIndex() != getCalendarEntryInfo(1) )
                validationTracker.setElementAt( "1", 1 );
            else
                validationTracker.setElementAt( "0", 1 );
        }
        else if ( e.getSource().equals( jExDayComboBox ) )
        {
            if ( jExDayComboBox.getSelectedIndex() != getCalendarEntryInfo(2) )
                validationTracker.setElementAt( "1", 2 );
            else
                validationTracker.setElementAt( "0", 2 );
        }
        else if ( e.getSource().equals( jExToDayComboBox ) )
        {
            if ( jExToDayComboBox.getSelectedIndex() != getCalendarEntryInfo(3) )
                validationTracker.setElementAt( "1", 3 );
            else
                validationTracker.setElementAt( "0", 3 );
        }
        else if ( e.getSource().equals( jStartDayOfWeekComboBox ) )
        {
            if ( jStartDayOfWeekComboBox.getSelectedIndex() != getCalendarEntryInfo(4) )
                validationTracker.setElementAt( "1", 4 );
            else
                validationTracker.setElementAt( "0", 4 );
        }
        else if ( e.getSource().equals( jEndDayOfWeekComboBox ) )
        {
            if ( jEndDayOfWeekComboBox.getSelectedIndex() != getCalendarEntryInfo(5) )
                validationTracker.setElementAt( "1", 5 );
            else
                validationTracker.setElementAt( "0", 5 );
        }
        else if ( e.getSource().equals( jExYearComboBox ) )
        {
            // Years are compared by value rather than by index, because the year combo lists years
            // and not codes; the any item is read as 0.
            if ( isYearSelectionChanged( jExYearComboBox, 6 ) )
                validationTracker.setElementAt( "1", 6 );
            else
                validationTracker.setElementAt( "0", 6 );
        }
        else if ( e.getSource().equals( jExToYearComboBox ) )
        {
            if ( isYearSelectionChanged( jExToYearComboBox, 7 ) )
                validationTracker.setElementAt( "1", 7 );
            else
                validationTracker.setElementAt( "0", 7 );
        }
        else if ( e.getSource().equals( jWeekofMonthComboBox ) )
        {
            if ( jWeekofMonthComboBox.getSelectedIndex() != getCalendarEntryInfo(8) )
                validationTracker.setElementAt( "1", 8 );
            else
                validationTracker.setElementAt( "0", 8 );
        }
        else if ( e.getSource().equals( jMonthComboBox ) )
        {
            if ( jMonthComboBox.getSelectedIndex() != getCalendarEntryInfo(9) )
                validationTracker.setElementAt( "1", 9 );
            else
                validationTracker.setElementAt( "0", 9 );
        }
        else if ( e.getSource().equals( jDayofWeekComboBox ) )
        {
            if ( jDayofWeekComboBox.getSelectedIndex() != getCalendarEntryInfo(10) )
                validationTracker.setElementAt( "1", 10);
            else
                validationTracker.setElementAt( "0", 10 );
        }
        // Apply is switched off first and turned back on only if some slot reads "1". Setting a
        // field back to its stored value therefore disables Apply again when no other field
        // differs.
        jApplyButton.setEnabled( false );
        /// check validation tracker for any changes
        for ( int i = 0; i < validationTracker.capacity(); ++i )
        {
            // Slots still at "999" are never touched by a listener, so they do not count as
            // changes.
            if ( validationTracker.get(i).toString().equals("1") )
            {
                jApplyButton.setEnabled( true );
                return;
            }
        }
    }
    
    
    // Enables/Disables OK, Apply, Delete, and New buttons
    private void enableButtons( boolean b )
    {
        // Set OK button
        jOkButton.setEnabled( b );
        // Set Delete button
        if ( jCalendarEntryList.isSelectionEmpty() )
            jDeleteButton.setEnabled( false );
        else
            jDeleteButton.setEnabled( b );
        // Set New button
        jNewButton.setEnabled( b );
        // Set Apply button
        if ( (b == true) && (bDefiningNew == true) )
            jApplyButton.setEnabled( b );
        else
            jApplyButton.setEnabled( false );
        // Enable editable combo boxes
        jDayofWeekComboBox.setEnabled( b );
        // The combos share the flag with the buttons, so when setControls passes false in view
        // mode, the entry can be seen but not edited.
        jEndDayOfWeekComboBox.setEnabled( b );
        jExDayComboBox.setEnabled( b );
        jExMonthComboBox.setEnabled( b );
        jExToDayComboBox.setEnabled( b );
        jExToMonthComboBox.setEnabled( b );
        jExToYearComboBox.setEnabled( b );
        jExYearComboBox.setEnabled( b );
        jMonthComboBox.setEnabled( b );
        jWeekofMonthComboBox.setEnabled( b );
        jStartDayOfWeekComboBox.setEnabled( b );
    }
    
    
    /**
     * Builds a date mask of the form year.month.day.dayOfWeek, replacing
     * a "0" month, day or day of week and the "any" year with the '*' wildcard.
     * 
     * @param strYear - the selected year text
     * @param strMon - the month index
     * @param strDay - the day index
     * @param strDayOfWk - the day of week index
     * @return the assembled date mask, e.g. 1998.*.*.*
     */
    private String fixDate( String strYear, String strMon, String strDay, String strDayOfWk )
    {
        // Create and initialize variables
        String y = strYear;
        String m = strMon;
        String d = strDay;
        String w = strDayOfWk;
        
        // Month, day and day of week arrive as combo indexes in text form, so "0" is the any item.
        // With year any, month "3", day "0" and day of week "5", the result is "*.3.*.5", and an
        // odd month stays as "13".
        if ( m.equalsIgnoreCase("0") == true )
            m = "*";
        if ( d.equalsIgnoreCase("0") == true )
            d = "*";
        if ( w.equalsIgnoreCase("0") == true )
            w = "*";
        // The year is matched against the localized any text, not an index, because it arrives as
        // the combo item.
        if ( y.equalsIgnoreCase(anyString) == true )
            y = "*";
        
        // Assemble and return the date mask
        StringBuffer sb = new StringBuffer();
        sb.append( y );
        sb.append( '.' );
        sb.append( m );
        sb.append( '.' );
        sb.append( d );
        sb.append( '.' );
        sb.append( w );
        
        return sb.toString();
    }
    
    
    // Returns the stored value of one field of theEntry, for comparison with a combo index.
    // Options 0 to 7 are the start and end month, day, day of week and year, and options 8 to 10
    // are the week of month, month and day of week of a week-and-day entry. theEntry must be set.
    private int getCalendarEntryInfo( int option )
    {
        // An option outside 0 to 10 keeps -9999, which no combo index equals, so that field always
        // counts as changed.
        int retval = -9999, i = 0;
        String t;
        
        switch ( option )
        {
            case 0:
                i = theEntry.getStartMonthInt();
                retval = getEntryValue( i );
                break;
                
            case 1:
                i = theEntry.getEndMonthInt();
                retval = getEntryValue( i );
                break;
                
            case 2:
                i = theEntry.getStartDayInt();
                retval = getEntryValue( i );
                break;
                
            case 3:
                i = theEntry.getEndDayInt();
                retval = getEntryValue( i );
                break;
                
            case 4:
                i = theEntry.getStartDayOfWeekInt();
                retval = getEntryValue( i );
                break;
                
            case 5:
                i = theEntry.getEndDayOfWeekInt();
                retval = getEntryValue( i );
                break;
                
            case 6:
                i = theEntry.getStartYearInt();
                retval = getEntryValue( i );
                break;
                
            case 7:
                i = theEntry.getEndYearInt();
                retval = getEntryValue( i );
                break;
                
            // Week-and-day fields are read as strings and parsed as decimal by Integer.parseInt,
            // which throws NumberFormatException for text that is not a decimal number.
            case 8:
                t = theEntry.getWeek();
                retval = Integer.parseInt( t );
                retval = getEntryValue( retval );
                break;
                
            case 9:
                t = theEntry.getWNDMonth();
                retval = Integer.parseInt( t );
                retval = getEntryValue( retval );
                break;
                
            case 10:
                t = theEntry.getWNDDayOfWeek();
                retval = Integer.parseInt( t );
                retval = getEntryValue( retval );
                break;
        }
        return retval;
    }
    
    /**
     * Method to retrieve dialog's calendar entry list.
     * 
     * @return ArrayList - CalendarDialog's calendar entry list.
     */
    public java.util.ArrayList<CalendarEntry> getEntryList()
    {
        return masterEntryArrayList;
    }
    
    
    // Maps 0xFF (255), the stored wildcard, to 0, the index of every combo's any item; all other
    // values pass through unchanged.
    private int getEntryValue( int i )
    {
        if ( i == 0xFF )
            return 0;
        else
            return i;
    }
    
    
    /**
     * This method returns the dirty state of the calendar dialog.
     * @return boolean - Calendar dialog's dirty state. 
     */
    public boolean getIsDirty()
    {
        return bDirty;
    }
    
    
    /**
     * Method to return exception message.
     * 
     * @return String - exception message.
     */
    public String getStrException()
    {
        return strException;
    }
    
    
    // Returns true when the year shown in the combo differs from the stored year for the given
    // option, 6 for the start and 7 for the end, reading the any item as 0.
    private boolean isYearSelectionChanged( javax.swing.JComboBox<String> yearComboBoxSelected, int comboBoxType ) 
    {
        int yearVal = getCalendarEntryInfo(comboBoxType);
        int selectedYear;
        if (yearComboBoxSelected.getSelectedItem().toString().equalsIgnoreCase(anyString)) {
            selectedYear = 0;
        } else {
            selectedYear = Integer.parseInt(yearComboBoxSelected.getSelectedItem().toString());
        }
        
        if (selectedYear != yearVal) {
            return true;
        } else {
            return false;
        }
    }

    
    // Apply writes the combos into the entry and then reloads the list, which reselects the first
    // row and loads it into the controls. bApplyPressed is set whatever applyChanges returns, and
    // it tells OK that the edit has already been handled.
    void jApplyButton_actionPerformed( java.awt.event.ActionEvent e )
    {
        applyChanges();
        bApplyPressed = true ;
        
        refreshView() ;
    }
    
    
    // Places every control at fixed coordinates, fills the combos, wires the listeners and sets
    // the initial enabling; it is reached through initialize.
    void jbInit() throws Exception
    {
        // With no layout manager, each component is positioned only by its setBounds rectangle.
        getContentPane().setLayout(null);
        jExMonthComboBox.setMinimumSize(new Dimension(80, 21));
        jExMonthComboBox.setBounds(new Rectangle(50, 190, 85, 21));
        jExToMonthComboBox.setMinimumSize(new Dimension(80, 21));
        jExToMonthComboBox.setBounds(new Rectangle(50, 216, 85, 21));
        jMonthComboBox.setMinimumSize(new Dimension(80, 21));
        // The week-and-day combos share positions with the date combos: the month combo sits at x
        // 50, and the week-of-month combo sits over the day combo. setControls shows one set and
        // hides the other, so they never appear together.
        jMonthComboBox.setBounds(new Rectangle(50, 190, 85, 21));
        jExDayComboBox.setMinimumSize(new Dimension(80, 21));
        jExDayComboBox.setBounds(new Rectangle(139, 190, 80, 21));
        jExToDayComboBox.setMinimumSize(new Dimension(80, 21));
        jExToDayComboBox.setBounds(new Rectangle(140, 216, 80, 21));
        jWeekofMonthComboBox.setMinimumSize(new Dimension(80, 21));
        jWeekofMonthComboBox.setBounds(new Rectangle(139, 190, 80, 21));
        jExYearComboBox.setMinimumSize(new Dimension(80, 21));
        jExYearComboBox.setBounds(new Rectangle(223, 190, 80, 21));
        jExToYearComboBox.setMinimumSize(new Dimension(80, 21));
        jExToYearComboBox.setBounds(new Rectangle(223, 216, 80, 21));
        jDayofWeekComboBox.setMinimumSize(new Dimension(80, 21));
        jDayofWeekComboBox.setBounds(new Rectangle(227, 190, 94, 21));
        jStartDayOfWeekComboBox.setMinimumSize(new Dimension(80, 21));
        jStartDayOfWeekComboBox.setBounds(new Rectangle(308, 190, 91, 21));
        jEndDayOfWeekComboBox.setMinimumSize(new Dimension(80, 21));
        jEndDayOfWeekComboBox.setBounds(new Rectangle(308, 216, 91, 21));
        jDateRangeRadioButton.setMinimumSize(new Dimension(91, 21));
        jDateRangeRadioButton.setBounds(new Rectangle(400, 42, 101, 21));
        jWeekNDayRadioButton.setPreferredSize(new Dimension(104, 21));
        jWeekNDayRadioButton.setBounds(new Rectangle(400, 63, 110, 25));
        jDateRadioButton.setMinimumSize(new Dimension(51, 21));
        jDateRadioButton.setBounds(new Rectangle(400, 21, 85, 21));
        jCancelButton.setToolTipText("");
        jCancelButton.setBounds(new Rectangle(299, 253, 67, 27));
        jOkButton.setBounds(new Rectangle(157, 254, 61, 27));
        jDeleteButton.setBounds(new Rectangle(415, 120, 69, 23));
        jLabel19.setBounds(new Rectangle(227, 173, 76, 17));
        jLabel14.setBounds(new Rectangle(140, 173, 90, 17));
        jLabel12.setBounds(new Rectangle(50, 173, 43, 17));
        jLabel3.setBounds(new Rectangle(308, 173, 88, 17));
        jLabel3Pad.setBounds(new Rectangle(363, 115, 3, 17));
        jLabel2.setBounds(new Rectangle(223, 173, 76, 17));
        jLabel1.setBounds(new Rectangle(136, 173, 85, 17));
        jLabel11.setBounds(new Rectangle(50, 173, 84, 17));
        jNewButton.setBounds(new Rectangle(415, 91, 59, 23));
        jCalendarEntryScrollPane.setBounds(new Rectangle(6, 22, 385, 128));
        jLabelEntries.setText(LangStringResources.getString( "schedule.CalendarEntries" ));
        jLabelEntries.setBounds(new Rectangle(7, 1, 274, 19));
        jLabelFrom.setText(LangStringResources.getString( "schedule.From" ));
        jLabelFrom.setBounds(new Rectangle(5, 188, 45, 23));
        jLabelTo.setText(LangStringResources.getString( "schedule.To" ));
        jLabelTo.setBounds(new Rectangle(6, 217, 43, 20));
        jApplyButton.setText(LangStringResources.getString("schedule.Apply"));
        jApplyButton.setBounds(new Rectangle(412, 190, 59, 21));
        jApplyButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent e )
            {
                jApplyButton_actionPerformed( e );
            }
        } );
        setResizable(false);
        getContentPane().add( panel1, null );
        panel1.setMinimumSize(new Dimension(400, 400));
        panel1.setPreferredSize(new Dimension(300, 300));
        panel1.setBounds(new Rectangle(10, 10, 507, 298));
        // The dialog is made modal here, whatever modal argument the constructor received.
        setModal( true );
        // Initialize day and month strings from LangStringResources
        dayStrings = new String[7];
        dayStrings[0] = LangStringResources.getString( "schedule.Monday" );
        dayStrings[1] = LangStringResources.getString( "schedule.Tuesday" );
        dayStrings[2] = LangStringResources.getString( "schedule.Wednesday" );
        dayStrings[3] = LangStringResources.getString( "schedule.Thursday" );
        dayStrings[4] = LangStringResources.getString( "schedule.Friday" );
        dayStrings[5] = LangStringResources.getString( "schedule.Saturday" );
        dayStrings[6] = LangStringResources.getString( "schedule.Sunday" );
        monthStrings = new String[14];
        monthStrings[0] = LangStringResources.getString( "schedule.January" );
        monthStrings[1] = LangStringResources.getString( "schedule.February" );
        monthStrings[2] = LangStringResources.getString( "schedule.March" );
        monthStrings[3] = LangStringResources.getString( "schedule.April" );
        monthStrings[4] = LangStringResources.getString( "schedule.May" );
        monthStrings[5] = LangStringResources.getString( "schedule.June" );
        monthStrings[6] = LangStringResources.getString( "schedule.July" );
        monthStrings[7] = LangStringResources.getString( "schedule.August" );
        monthStrings[8] = LangStringResources.getString( "schedule.September" );
        monthStrings[9] = LangStringResources.getString( "schedule.October" );
        monthStrings[10] = LangStringResources.getString( "schedule.November" );
        monthStrings[11] = LangStringResources.getString( "schedule.December" );
        monthStrings[12] = LangStringResources.getString( "schedule.odd" );
        monthStrings[13] = LangStringResources.getString( "schedule.even" );
        jOkButton.setText(LangStringResources.getString("schedule.Ok"));
        jOkButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent e )
            {
                jOkButton_actionPerformed( e );
            }
        } );
        jCancelButton.setText(LangStringResources.getString("schedule.Cancel"));
        jCancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent e )
            {
                jCancelButton_actionPerformed( e );
            }
        } );
        jLabel19.setText(LangStringResources.getString( "schedule.DayofWeek" ));
        jDateRadioButton.setText(LangStringResources.getString( "schedule.Date" ));
        jDateRadioButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent e )
            {
                jDateRadioButton_actionPerformed( e );
            }
        } );
        jLabel11.setText(LangStringResources.getString("schedule.Month"));
        jLabel12.setText(LangStringResources.getString("schedule.Month"));
        jLabel14.setText(LangStringResources.getString("schedule.WeekofMonth"));
        panel1.setLayout(null);
        jLabel1.setText(LangStringResources.getString( "schedule.Day" ));
        jLabel2.setText(LangStringResources.getString("schedule.Year"));
        jWeekNDayRadioButton.setText(LangStringResources.getString("schedule.WeekandDay"));
        jWeekNDayRadioButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent e )
            {
                jWeekNDayRadioButton_actionPerformed( e );
            }
        } );
        
        // Add action listeners to combo boxes
        jExMonthComboBox.addActionListener( new java.awt.event.ActionListener() 
        {
            // Each combo listener tracks changes only while an entry is loaded, because
            // enableApplyButton reads the stored values from theEntry.
            public void actionPerformed( java.awt.event.ActionEvent e )
            {
                // Check if an entry is loaded
                if ( theEntry != null )
                    enableApplyButton( e );
            }
        } );
        
        jExDayComboBox.addActionListener( new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent e) 
            {
                // Check if an entry is loaded
                if ( theEntry != null )
                    enableApplyButton( e );
            }
        } );
        
        jExYearComboBox.addActionListener( new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent e) 
            {
                // Check if an entry is loaded
                if ( theEntry != null )
                    enableApplyButton( e );
            }
        } );
        
        jStartDayOfWeekComboBox.addActionListener( new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent e) 
            {
                // Check if an entry is loaded
                if ( theEntry != null )
                    enableApplyButton( e );
            }
        } );
        
        jExToMonthComboBox.addActionListener( new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent e) 
            {
                // Check if an entry is loaded
                if ( theEntry != null )
                    enableApplyButton( e );
            }
        } );

        jExToDayComboBox.addActionListener( new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent e) 
            {
                // Check if an entry is loaded
                if ( theEntry != null )
                    enableApplyButton( e );
            }
        } );
        
        jExToYearComboBox.addActionListener( new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent e) 
            {
                // Check if an entry is loaded
                if ( theEntry != null )
                    enableApplyButton( e );
            }
        } );
        
        jEndDayOfWeekComboBox.addActionListener( new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent e) 
            {
                // Check if an entry is loaded
                if ( theEntry != null )
                    enableApplyButton( e );
            }
        } );
        
        jWeekofMonthComboBox.addActionListener( new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent e) 
            {
                // Check if an entry is loaded
                if ( theEntry != null )
                    enableApplyButton( e );
            }
        } );
        
        jMonthComboBox.addActionListener( new java.awt.event.ActionListener() 
        {
               public void actionPerformed(java.awt.event.ActionEvent e) 
               {
                   // Check if an entry is loaded
                   if (theEntry != null)
                       enableApplyButton(e);
               }
        } );
        
        jDayofWeekComboBox.addActionListener( new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent e) 
            {
                // Check if an entry is loaded
                if ( theEntry != null )
                    enableApplyButton( e );
            }
        } );
        
        jDateRangeRadioButton.setText(LangStringResources.getString("schedule.DateRange"));
        jDateRangeRadioButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent e )
            {
                jDateRangeRadioButton_actionPerformed( e );
            }
        } );
        jDeleteButton.setText(LangStringResources.getString("schedule.Delete"));
        jDeleteButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent e )
            {
                jDeleteButton_actionPerformed( e );
            }
        } );
        jNewButton.setText(LangStringResources.getString("schedule.New"));
        jNewButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent e )
            {
                jNewButton_actionPerformed( e );
            }
        } );
        
        jCalendarEntryList.addMouseListener( new java.awt.event.MouseAdapter()
        {
            public void mousePressed( java.awt.event.MouseEvent e )
            {
                jCalendarEntryList_mousePressed( e );
            }
        } );
        jLabel3.setText(LangStringResources.getString("schedule.DayofWeek"));
        
        // populate combo for ex for month, with an any choice first
        jExMonthComboBox.addItem( anyString );
        // Every month combo gets any at index 0, so month indexes 1 to 12 equal the calendar month
        // numbers, and odd and even follow at 13 and 14.
        jExToMonthComboBox.addItem( anyString );
        jMonthComboBox.addItem( anyString );
        for ( int i = 0; i < monthStrings.length; i++ )
        {
            jExMonthComboBox.addItem( monthStrings[i] );
            jExToMonthComboBox.addItem( monthStrings[i] );
            jMonthComboBox.addItem( monthStrings[i] );
        }

        // populate combo for ex for day, with an any choice first
        jExDayComboBox.addItem( anyString );
        jExToDayComboBox.addItem( anyString );
        // Days 1 to 31 sit at their own index, and last day of month follows at index 32.
        for ( int i = 1; i < 32; i++ )
        {
            jExDayComboBox.addItem( String.valueOf( i) );
            jExToDayComboBox.addItem( String.valueOf( i) );
        }
        jExDayComboBox.addItem(LangStringResources.getString("schedule.Lastdayofmonth"));
        jExToDayComboBox.addItem(LangStringResources.getString("schedule.Lastdayofmonth"));
        // For a supporting revision, odd and even go at indexes 33 and 34; setControls removes
        // them for ranges and adds them back for single dates.
        addEvenOddDays() ;
        
        // Populate combo for ex for year: 20 years before the current year,
        // then the any choice, then 40 years starting with the current year
        Calendar cal = Calendar.getInstance( DateTimeUtil.getServerTimeZone() );
        // The current year comes from the server date in the server time zone through
        // DateTimeUtil, not from the local clock.
        cal.setTime( DateTimeUtil.getServerDate() );
        int currentYear = cal.get( Calendar.YEAR );
        // With current year Y, the year combos hold Y-20 to Y-1 at indexes 0 to 19, any at index
        // 20, and Y to Y+39 at indexes 21 to 60. setControls relies on index 20 being any when it
        // sets defaults.
        int minYr = currentYear - 20;
        for ( int i = minYr; i < currentYear; i++ )
        {
            jExYearComboBox.addItem( String.valueOf( i) );
            jExToYearComboBox.addItem( String.valueOf( i) );
        }
        jExYearComboBox.addItem( anyString );
        jExToYearComboBox.addItem( anyString );
        for ( int i = currentYear; i < (currentYear + 40); i++ )
        {
            jExYearComboBox.addItem( String.valueOf( i) );
            jExToYearComboBox.addItem( String.valueOf( i) );
        }

        // populate combo for ex for week of month, with an any choice first
        jWeekofMonthComboBox.addItem( anyString );
        // Weeks 1 to 5 sit at their own index and last week at index 6; the three extra choices,
        // when added, take indexes 7 to 9.
        jWeekofMonthComboBox.addItem( "1" );
        jWeekofMonthComboBox.addItem( "2" );
        jWeekofMonthComboBox.addItem( "3" );
        jWeekofMonthComboBox.addItem( "4" );
        jWeekofMonthComboBox.addItem( "5" );
        jWeekofMonthComboBox.addItem( LangStringResources.getString( "schedule.Calendar.LastWeek" ) );
        // parentCalendarYear must be non-null here, because its parent view is asked for the class
        // major version.
        if ( parentCalendarYear.getParentView().getClassMajorVersion() >= 3 )
        {
            jWeekofMonthComboBox.addItem( LangStringResources.getString( "schedule.Calendar.2ndLastWeek" ) );
            jWeekofMonthComboBox.addItem( LangStringResources.getString( "schedule.Calendar.3rdLastWeek" ) );
            jWeekofMonthComboBox.addItem( LangStringResources.getString( "schedule.Calendar.4thLastWeek" ) );
        }

        // populate combo for ex for day of week, with an any choice first
        jDayofWeekComboBox.addItem( anyString );
        jEndDayOfWeekComboBox.addItem( anyString );
        jStartDayOfWeekComboBox.addItem( anyString );
        // The weekdays follow any, so index 1 is Monday and index 7 is Sunday.
        for ( int i = 0; i < 7; i++ )
        {
            jDayofWeekComboBox.addItem( dayStrings[i] );
            jEndDayOfWeekComboBox.addItem( dayStrings[i] );
            jStartDayOfWeekComboBox.addItem( dayStrings[i] );
        }
        
        // Fills the eleven tracker slots with "999", so that setElementAt in enableApplyButton has
        // an element to replace; the Vector's initial capacity of 11 gives the count.
        for ( int i = 0; i < validationTracker.capacity(); i++ )
        {
            validationTracker.add( i, "999" );
        }
        
        panel1.add(jLabel3Pad, null);
        panel1.add(jLabel11, null);
        panel1.add(jExMonthComboBox, null);
        panel1.add(jExToMonthComboBox, null);
        panel1.add(jLabelFrom, null);
        // The button group keeps at most one of the three type buttons selected.
        group.add( jDateRangeRadioButton );
        group.add( jDateRadioButton );
        group.add( jWeekNDayRadioButton );
        panel1.add(jLabelTo, null);
        panel1.add(jExYearComboBox, null);
        panel1.add(jExToYearComboBox, null);
        panel1.add(jStartDayOfWeekComboBox, null);
        panel1.add(jEndDayOfWeekComboBox, null);
        panel1.add(jMonthComboBox, null);
        panel1.add(jLabel19, null);
        panel1.add(jDayofWeekComboBox, null);
        panel1.add(jLabel14, null);
        panel1.add(jLabel12, null);
        panel1.add(jCalendarEntryScrollPane, null);
        panel1.add(jWeekNDayRadioButton, null);
        panel1.add(jDateRadioButton, null);
        panel1.add(jDateRangeRadioButton, null);
        panel1.add(jNewButton, null);
        panel1.add(jDeleteButton, null);
        panel1.add(jLabel1, null);
        panel1.add(jLabel2, null);
        panel1.add(jLabel3, null);
        panel1.add(jLabelEntries, null);
        panel1.add(jOkButton, null);
        panel1.add(jCancelButton, null);
        panel1.add(jApplyButton, null);
        panel1.add(jExToDayComboBox, null);
        panel1.add(jWeekofMonthComboBox, null);
        panel1.add(jExDayComboBox, null);
        // The list is displayed inside the scroll pane's viewport.
        jCalendarEntryScrollPane.getViewport().add( jCalendarEntryList, null );
        
        // The type buttons stay disabled until New is pressed, so the type of an existing entry
        // cannot be switched.
        setRadioButtonsEnabled( false );
        // Single selection keeps one entry in the controls at a time; the selection listener
        // drives only the Delete button.
        jCalendarEntryList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        jCalendarEntryList.addListSelectionListener( this );
    }
    
    // Adds odd and even to both day combos once. The lookup in jExDayComboBox stops a second pair
    // from being added when setControls calls this again for another single date.
    private void addEvenOddDays()
    {
        if ( bacNetProtocolRevisionForDevice >= BACNET_REVISION_SUPPORTS_EVEN_ODD_DAYS )
        {
            ComboBoxModel model = jExDayComboBox.getModel() ;
            // The cast works because the combos were made with the no-argument JComboBox
            // constructor, whose model is a DefaultComboBoxModel.
            DefaultComboBoxModel defaultModel = (DefaultComboBoxModel) model ;
            int exitingIndex = defaultModel.getIndexOf( LangStringResources.getString("schedule.odd") ) ;
            if ( exitingIndex != -1 )
                return ;
            
            jExDayComboBox.addItem( LangStringResources.getString( "schedule.odd" ) );
            jExToDayComboBox.addItem( LangStringResources.getString( "schedule.odd" ) );
            jExDayComboBox.addItem( LangStringResources.getString( "schedule.even" ) );
            jExToDayComboBox.addItem( LangStringResources.getString( "schedule.even" ) );
        }
    }
    
    // Called for date ranges. Below the supporting revision nothing was ever added, so nothing is
    // removed.
    private void removeEvenOddDays()
    {
        if ( bacNetProtocolRevisionForDevice >= BACNET_REVISION_SUPPORTS_EVEN_ODD_DAYS )
        {
            jExDayComboBox.removeItem( LangStringResources.getString( "schedule.odd") ) ;
            jExToDayComboBox.removeItem( LangStringResources.getString( "schedule.odd" ) ) ;
            jExDayComboBox.removeItem( LangStringResources.getString( "schedule.even") ) ;
            jExToDayComboBox.removeItem( LangStringResources.getString( "schedule.even" ) ) ;
        } 
    }
    
    // Loads the entry at the selected row into the controls without defaults and locks the type
    // buttons, which ends any New that had not been applied.
    void jCalendarEntryList_mousePressed( java.awt.event.MouseEvent e )
    {
        // With no entries loaded there is nothing to show.
        if ( masterEntryArrayList.isEmpty() )
            return;
        
        int i = jCalendarEntryList.getSelectedIndex();
        if ( i < 0 )
            return;
        
        // entry row selected, adjust flags
        bDefiningNew = false;
        setRadioButtonsEnabled( false );
        // theEntry now refers to the list's copy, so a later Apply edits this row.
        theEntry = masterEntryArrayList.get( i );
        
        // load entry info from selected CalendarEntry entity
        if ( theEntry.getTypeInt() == DATE )
            setControls( DATE, false );
        else if ( theEntry.getTypeInt() == DATE_RANGE )
            setControls( DATE_RANGE, false );
        else if ( theEntry.getTypeInt() == WEEK_N_DAY )
            setControls( WEEK_N_DAY, false );
    }
    
    
    // Discards the session. The dialog is marked not dirty, so callers ignore getEntryList, and
    // entries already applied were changed only in the dialog's copies.
    void jCancelButton_actionPerformed( java.awt.event.ActionEvent e )
    {
        strException = null;
        setRadioButtonsEnabled( false );
        bDefiningNew = false;
        jCalendarEntryList.removeAll();
        listData.clear();
        bDirty = false;
        bApplyPressed = false ;
        dispose();
    }
    
    
    // While New is in progress, the controls reset to blank single-date defaults and a fresh date
    // entry is prepared; otherwise only the visible controls switch.
    void jDateRadioButton_actionPerformed( java.awt.event.ActionEvent e )
    {
        // set all labels and combo boxes for a single date
        if ( bDefiningNew )
        {
            setControls( DATE, true );
            newEntry = new CalendarEntry( "date" );
        }
        else
            setControls( DATE, true );
    }
    
    
    // Same as the date handler, but it resets to range defaults and prepares a range entry.
    void jDateRangeRadioButton_actionPerformed( java.awt.event.ActionEvent e )
    {
        // set all labels and combo boxes for a date range
        if ( bDefiningNew )
        {
            setControls( DATE_RANGE, true );
            newEntry = new CalendarEntry( "date range" );
        }
        else
            setControls( DATE_RANGE, true );
    }
    
    
    // Removes the selected row from both masterEntryArrayList and listData, keeping the two
    // aligned, and marks the dialog dirty.
    void jDeleteButton_actionPerformed( java.awt.event.ActionEvent e )
    {
        indexToDelete = jCalendarEntryList.getSelectedIndex();
        if ( indexToDelete < 0 )
            return;

        // Update ArrayList (removal of entry) and repopulate list in display
        Object[] arr = listData.toArray();
        bDirty = true;
        // The row is set to null in a copy of listData, and listData is rebuilt without nulls;
        // this removes exactly that one description, even when other rows have the same text.
        arr[indexToDelete] = null;
        masterEntryArrayList.remove( indexToDelete );
        listData.clear();
        for ( int i = 0; i < arr.length; i++ )
        {
            if ( arr[i] != null )
                listData.add( arr[i] );
        }
        
        // check for empty condition
        if ( listData.isEmpty() )
        {
            // With the list now empty there is nothing left to delete.
            jDeleteButton.setEnabled( false );
            jCalendarEntryList.setListData( listData.toArray() );
        }
        else
            jCalendarEntryList.setListData( listData.toArray() );
    }
    
    
    // Starts a new entry: it unlocks the type buttons, picks single date and resets the controls
    // to defaults. Clearing the list selection makes enableApplyButton ignore combo changes. In
    // edit mode, Apply is instead enabled by setControls through enableButtons, because
    // bDefiningNew is set.
    void jNewButton_actionPerformed( java.awt.event.ActionEvent e )
    {
        // Enable radio buttons and check date radio button
        bDefiningNew = true;
        // Clears any earlier Apply so that OK will apply this new entry.
        bApplyPressed = false ;
        jDateRadioButton.setEnabled( true );
        jDateRangeRadioButton.setEnabled( true );
        jWeekNDayRadioButton.setEnabled( true );
        jDateRadioButton.setSelected( true );
        jCalendarEntryList.clearSelection();
        setControls( DATE, true );
    }
    
    
    // OK applies a pending edit unless Apply already did so, stays open when validation fails, and
    // otherwise reloads the list and closes.
    void jOkButton_actionPerformed( java.awt.event.ActionEvent e )
    {
        if (bApplyPressed == false)
        {
            // With neither a new entry nor a selected one there is nothing to apply, so OK just
            // closes.
            if ( (bDefiningNew || theEntry != null) && !applyChanges() )
                return ;
            bApplyPressed = false;
        }
        bApplyPressed = false;
        refreshView();
        dispose();
    }
    
    
    void jWeekNDayRadioButton_actionPerformed( java.awt.event.ActionEvent e )
    {
        // set all labels and combo boxes for week and day
        if ( bDefiningNew )
        {
            setControls( WEEK_N_DAY, true );
            newEntry = new CalendarEntry( "weeknday" );
        }
        else
            setControls( WEEK_N_DAY, true );
    }
    
    
    //===========================================================================
    //  METHODS (PUBLIC)
        
    /** 
     * This method loads a copy of the given calendar entries into the dialog's list.
     * 
     * @param inputList - entries to load into the dialog's resident CalendarEntry array list
     */
    public void loadEntryList( java.util.ArrayList<CalendarEntry> inputList )
    {
        // A fresh load starts clean; only later applies and deletes make the dialog dirty.
        bDirty = false;
        
        // get copy of input list to work with; the entries are copied too, so edits applied here
        // leave the caller's entries as they were
        masterEntryArrayList = new java.util.ArrayList<CalendarEntry>( inputList.size() );
        // Each entry is rebuilt from its type and its stored date text through the same setters
        // that applyChanges uses; any type other than date and date range is treated as week and
        // day.
        for ( CalendarEntry entry : inputList )
        {
            CalendarEntry copy = new CalendarEntry( entry.getType() );
            if ( entry.getTypeInt() == DATE )
                copy.setStartDate( entry.getStartDate() );
            else if ( entry.getTypeInt() == DATE_RANGE )
                copy.setStartAndEndDates( entry.getStartDate(), entry.getEndDate() );
            else
                copy.setWeekNDay( entry.getWeekNDay() );
            // The calendar visibility settings are carried over, so the copy differs from its
            // source only by later edits.
            copy.setVisibleInCalendar( entry.isVisibleInCalendar() );
            copy.setVisibleType( entry.getVisibleType() );
            masterEntryArrayList.add( copy );
        }
        
        jCalendarEntryList.removeAll();
        listData.clear();
        
        // Repopulate calendar entrylist with updated objects
        for ( int i = 0; i < masterEntryArrayList.size(); i++ )
        {
            // Each row shows the entry's description, in list order.
            listData.add( masterEntryArrayList.get(i).getDescription() );
        }
        jCalendarEntryList.setListData( listData.toArray() );
        // The first row is selected and loaded so the dialog opens showing an entry; with an empty
        // list it opens on blank single-date controls instead.
        jCalendarEntryList.setSelectedIndex( 0 );
        
        // Load the first entry found in the list as a default
        if ( masterEntryArrayList.isEmpty() == false )
        {
            theEntry = masterEntryArrayList.get( 0 );
            setControls( theEntry.getTypeInt(), false );
        }
        else
            setControls( DATE, true );
    }
    
    
    // Called after Apply and on OK. It rebuilds listData from masterEntryArrayList so that edited
    // descriptions show, then selects and loads the first row, dropping any earlier selection.
    private void refreshView()
    {
        jCalendarEntryList.removeAll();
        listData.clear();
        
        // Repopulate calendar entrylist with updated objects
        for ( int i = 0; i < masterEntryArrayList.size(); i++ )
        {
            listData.add( masterEntryArrayList.get( i ).getDescription() );
        }
        jCalendarEntryList.setListData( listData.toArray() );
        jCalendarEntryList.setSelectedIndex( 0 );
        
        // Load controls with selected entry
        if ( masterEntryArrayList.isEmpty() == false )
        {
            theEntry = masterEntryArrayList.get( 0 );
            if ( theEntry != null )
                setControls( theEntry.getTypeInt(), false );
        }
    }
    
    
    // Shows the combos for the given type, hides the others, fills them with defaults or with the
    // values of theEntry, and finally sets the buttons and the combo enabling from edit mode.
    // Calling it with setDefaults false requires theEntry to be of the given type.
    private void setControls( int type, boolean setDefaults )
    {
        // Set the delete button to be enabled/disabled, dependent on the state of the list
        if ( masterEntryArrayList.isEmpty() )
            jDeleteButton.setEnabled( false );
        else 
            jDeleteButton.setEnabled( true );
        
        // Set combo box values and visibility
        switch( type )
        {
            // A single date shows one row of month, day, year and day-of-week combos, without the
            // From and To labels.
            case DATE :
            {
                // Set labels and enabled members
                jLabel11.setVisible( true );
                jLabel1.setVisible( true );
                jLabel2.setVisible( true );
                jLabel3.setVisible( true );
                jDateRadioButton.setSelected( true );
                jExToMonthComboBox.setVisible( false );
                jExToDayComboBox.setVisible( false );
                jExToYearComboBox.setVisible( false );
                jEndDayOfWeekComboBox.setVisible( false );
                jLabelTo.setVisible( false );
                jLabelFrom.setVisible( false );
                jLabel12.setVisible( false );
                jLabel14.setVisible( false );
                jLabel19.setVisible( false );
                jMonthComboBox.setVisible( false );
                jWeekofMonthComboBox.setVisible( false );
                jDayofWeekComboBox.setVisible( false );
                jExMonthComboBox.setVisible( true );
                jExDayComboBox.setVisible( true );
                jExYearComboBox.setVisible( true );
                jStartDayOfWeekComboBox.setVisible( true );
                
                // May now have Even/Odd days; adjust appropriately
                addEvenOddDays() ;
                
                //  Set combo boxes
                if ( setDefaults )
                {
                    jExMonthComboBox.setSelectedIndex( 0 );
                    jExDayComboBox.setSelectedIndex( 0 );
                    // Index 20 of the year combo is the any item, as jbInit builds it.
                    jExYearComboBox.setSelectedIndex( 20 );
                    jStartDayOfWeekComboBox.setSelectedIndex( 0 );                        
                }
                else
                {
                    // Stored 0xFF wildcards become index 0, the any item; other stored values are
                    // used directly as indexes, matching how applyChanges wrote them.
                    int startMonthInt = theEntry.getStartMonthInt();
                    if ( startMonthInt == 0xFF )
                        startMonthInt = 0;
                    
                    int startDayInt = theEntry.getStartDayInt();
                    if ( startDayInt == 0xFF )
                        startDayInt = 0;
                    
                    // The year is selected by its text, because the combo lists years; a "*" year
                    // shows as the any item.
                    String startYear = theEntry.getStartYear();
                    if ( startYear.equalsIgnoreCase( "*" ) )
                        startYear = anyString;
                    
                    int startDayOfWeekInt = theEntry.getStartDayOfWeekInt();
                    if ( startDayOfWeekInt == 0xFF )
                        startDayOfWeekInt = 0;
                    
                    jExMonthComboBox.setSelectedIndex( startMonthInt );
                    jExDayComboBox.setSelectedIndex( startDayInt );
                    jExYearComboBox.setSelectedItem( startYear );
                    jStartDayOfWeekComboBox.setSelectedIndex( startDayOfWeekInt );
                }
            }
            break;
            
            // A range shows both rows, with the From and To labels.
            case DATE_RANGE:
                
                // Set labels and enabled members
                jLabel11.setVisible( true );
                jLabel1.setVisible( true );
                jLabel2.setVisible( true );
                jLabel3.setVisible( true );
                jLabelTo.setVisible( true );
                jLabelFrom.setVisible( true );
                jDateRangeRadioButton.setSelected( true );
                jExMonthComboBox.setVisible( true );
                jExDayComboBox.setVisible( true );
                jExYearComboBox.setVisible( true );
                jStartDayOfWeekComboBox.setVisible( true );
                jExToMonthComboBox.setVisible( true );
                jExToDayComboBox.setVisible( true );
                jExToYearComboBox.setVisible( true );
                jEndDayOfWeekComboBox.setVisible( true );
                jLabel12.setVisible( false );
                jLabel14.setVisible( false );
                jLabel19.setVisible( false );
                jMonthComboBox.setVisible( false );
                jWeekofMonthComboBox.setVisible( false );
                jDayofWeekComboBox.setVisible( false );
                
                // Date ranges do not offer Even/Odd days; remove them
                removeEvenOddDays() ;
                
                // Set combo boxes
                if ( setDefaults )
                {
                    jExMonthComboBox.setSelectedIndex( 0 );
                    jExDayComboBox.setSelectedIndex( 0 );
                    jExToMonthComboBox.setSelectedIndex( 0 );
                    jExToDayComboBox.setSelectedIndex( 0 );
                    jStartDayOfWeekComboBox.setSelectedIndex( 0 );
                    jEndDayOfWeekComboBox.setSelectedIndex( 0 );
                    // Both year combos default to index 20, the any item.
                    jExToYearComboBox.setSelectedIndex( 20 );
                    jExYearComboBox.setSelectedIndex( 20 );
                }
                else
                {
                    int startMonthInt = theEntry.getStartMonthInt();
                    if ( startMonthInt == 0xFF )
                        startMonthInt = 0;
                    
                    int startDayInt = theEntry.getStartDayInt();
                    if ( startDayInt == 0xFF )
                        startDayInt = 0;
                    
                    String startYear = theEntry.getStartYear();
                    if ( startYear.equalsIgnoreCase( "*" ) )
                        startYear = anyString;
                    
                    int startDayOfWeekInt = theEntry.getStartDayOfWeekInt();
                    if ( startDayOfWeekInt == 0xFF )
                        startDayOfWeekInt = 0;
                    
                    jExMonthComboBox.setSelectedIndex( startMonthInt );
                    jExDayComboBox.setSelectedIndex( startDayInt );
                    jExYearComboBox.setSelectedItem( startYear );
                    jStartDayOfWeekComboBox.setSelectedIndex( startDayOfWeekInt );
                    
                    // The end values follow the same rules, taken from the end half of the entry.
                    int endMonthInt = theEntry.getEndMonthInt();
                    if ( endMonthInt == 0xFF )
                        endMonthInt = 0;
                    
                    int endDayInt = theEntry.getEndDayInt();
                    if ( endDayInt == 0xFF )
                        endDayInt = 0;
                    
                    String endYear = theEntry.getEndYear();
                    if ( endYear.equalsIgnoreCase( "*" ) )
                        endYear = anyString;
                    
                    int endDayOfWeekInt = theEntry.getEndDayOfWeekInt();
                    if ( endDayOfWeekInt == 0xFF )
                        endDayOfWeekInt = 0;
                    
                    jExToMonthComboBox.setSelectedIndex( endMonthInt );
                    jExToDayComboBox.setSelectedIndex( endDayInt );
                    jExToYearComboBox.setSelectedItem( endYear );
                    jEndDayOfWeekComboBox.setSelectedIndex( endDayOfWeekInt );
                }
                break;
                
            // Week and day replaces the date rows with the month, week-of-month and day-of-week
            // combos.
            case WEEK_N_DAY:
                
                // Set labels and enabled members
                jExMonthComboBox.setVisible( false );
                jExDayComboBox.setVisible( false );
                jExYearComboBox.setVisible( false );
                jStartDayOfWeekComboBox.setVisible( false );
                jExToMonthComboBox.setVisible( false );
                jExToDayComboBox.setVisible( false );
                jExToYearComboBox.setVisible( false );
                jEndDayOfWeekComboBox.setVisible( false );
                jWeekNDayRadioButton.setSelected( true );
                jLabelTo.setVisible( false );
                jLabelFrom.setVisible( false );
                jLabel11.setVisible( false );
                jLabel1.setVisible( false );
                jLabel3.setVisible( false );
                jLabel2.setVisible( false );
                jLabel12.setVisible( true );
                jLabel14.setVisible( true );
                jLabel19.setVisible( true );
                jMonthComboBox.setVisible( true );
                jWeekofMonthComboBox.setVisible( true );
                jDayofWeekComboBox.setVisible( true );
                
                // Set combo boxes
                if ( setDefaults )
                {
                    jMonthComboBox.setSelectedIndex( 0 );
                    jWeekofMonthComboBox.setSelectedIndex( 0 );
                    jDayofWeekComboBox.setSelectedIndex( 0 );
                }
                else
                {
                    // These fields are read with the Int getters here, while getCalendarEntryInfo
                    // parses the string getters for the same fields.
                    int WNDMonthInt = theEntry.getWNDMonthInt();
                    if ( WNDMonthInt == 0xFF )
                        WNDMonthInt = 0;
                    
                    int weekInt = theEntry.getWeekInt();
                    if ( weekInt == 0xFF )
                        weekInt = 0;
                    
                    int WNDDayOfWeekInt = theEntry.getWNDDayOfWeekInt();
                    if ( WNDDayOfWeekInt == 0xFF )
                        WNDDayOfWeekInt = 0;
                    
                    jMonthComboBox.setSelectedIndex( WNDMonthInt ); 
                    jWeekofMonthComboBox.setSelectedIndex( weekInt );      
                    jDayofWeekComboBox.setSelectedIndex( WNDDayOfWeekInt );                    
                }
                break;
        }

        // Adjust Ok, Apply, Delete, and New buttons accordingly
        if ( !editMode )
            enableButtons( false );
        else
            enableButtons( true );
    }
    
    // The flag takes effect at the next setControls call, so it should be set before loadEntryList
    // for the first entry's buttons to follow it.
    public void setEditMode( boolean editMode )
    {
        this.editMode = editMode;
    }
    
    /** 
     * This method sets the radio buttons to enabled/disabled depending on input value.
     */
    private void setRadioButtonsEnabled( boolean bool )
    {
        // Also called after a successful apply of a new entry and on row selection, so the type is
        // chosen only between New and apply.
        jDateRadioButton.setEnabled( bool );
        jDateRangeRadioButton.setEnabled( bool );
        jWeekNDayRadioButton.setEnabled( bool );
    }
    

    //===========================================================================
    //  INTERFACE IMPLEMENTATIONS - [javax.swing.event] 

    /**
     *  This callback method is invoked whenever the values in the calendar listbox are selected.
     */
    public void valueChanged( javax.swing.event.ListSelectionEvent event )
    {
        // In view mode, Delete stays as setControls left it.
        if ( !editMode )
            return;
        
        if ( jCalendarEntryList.isSelectionEmpty() )
            jDeleteButton.setEnabled( false );
        else
            jDeleteButton.setEnabled( true );
    }
    
    /**
     * Verifies the end date of the range entered by the user is not before the
     * start date. 
     *
     * @param int startYear
     * @param int startMonth
     * @param int startDay
     * @param int endYear
     * @param int endMonth
     * @param int endDay
     * @return boolean - true if the end date entered is greater than (or equal) to the start date,
     * else false if it is before the start date.
     */
    private boolean verifyDateRange( int startYear, int startMonth, int startDay,
                                     int endYear, int endMonth, int endDay )
    {
        // A wildcard (0) in the year, month or day of either end leaves the order unknown, so the
        // range is accepted.
        if ( (startYear == 0) || (startMonth == 0) || (startDay == 0) )
            return true;
        
        if ( (endYear == 0) || (endMonth == 0) || (endDay == 0) )
            return true;
        
        // A later start year always fails, whatever the months and days are.
        if (startYear > endYear) {
            return false;
        }
        
        if (startYear == endYear)
        {
            // Odd and even months (13 and 14) have no order, so months are compared only when both
            // are real months. For example, in the same year, start month 5 with end month 3 gives
            // false, but start month 13 with end month 3 passes.
            if (startMonth <= 12 && endMonth <= 12) {
                if( startMonth > endMonth) {
                    return false;
                }
            }
                
            // Days are compared as indexes, so last day of month (32) counts as later than day 31:
            // in the same month, start 32 and end 31 gives false.
            if (startMonth == endMonth)
            {
                if (startDay > endDay) {
                    return false;
                }
            }
        }
        
        return true;
    }
}
