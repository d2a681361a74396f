package com.rennovio.lct;

import com.rennovio.framework.i18n.LangStringResources;
import com.ralrotro.editor.dialog.TSUnsignedDoubleField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class displays the Make and Break limits.  The limits are retrieved from the server
 * for an existing sequencer so that the relationship of Number of Outputs,  Proactive and
 * the limits is always kept.
 */
public class JCSequencerMakeBreakDialog extends JCDialog {
	
	private static final Logger logger = LogManager.getLogger( JCSequencerMakeBreakDialog.class.getName() );
	private JCSequencerDialog owner = null;
	private JCNode node;
	private int numOutputs;
	private JPanel mainPanel;
	private JCheckBox defaultOption;
	private boolean useDefaults;
	private JCheckBox proactiveOption;
	private boolean proactive = false;
	private Vector makeLimits = new Vector( 2 );
	private Vector breakLimits = new Vector( 2 );
	private String finalOutputMakeText = null;
	private String finalOutputBreakText = null;
	
	private int xCoord = JCSequencerMakeBreakDialog.X_COORDINATE;
	private int yCoord = JCSequencerMakeBreakDialog.Y_COORDINATE;
	private int width = JCSequencerMakeBreakDialog.WIDTH;
	private int height = JCSequencerMakeBreakDialog.STAGE_HEIGHT;
	
	private static final int X_COORDINATE = 500;
	private static final int Y_COORDINATE = 500;
	private static final int WIDTH = 310;
	private static final int LABEL_HEIGHT = 45;
	private static final int STAGE_HEIGHT = 25;
	private static final int CHECKBOX_HEIGHT = 30;
	private static final int BUTTONPANEL_HEIGHT = 60;
	
	/**
	 * Constructs a Make and Break dialog and set the node
	 * @param owner the owning dialog
	 * @param node the sequencer node
	 * @param outputs the current number of outputs
	 * @param recalc a flag that recalculates the output values
	 */
	public JCSequencerMakeBreakDialog( JCSequencerDialog owner, JCNode node, int outputs , boolean recalc ) {
		super( owner , true );
		this.owner = owner;
		this.node = node;
		this.numOutputs = outputs;
		this.useDefaults = recalc;
		initCommand( node );
		setResizable( false );
		init();
	}

 	public void setVisible( boolean val ) {
		super.setVisible( val );
		if ( val == false )
			saveBounds();
	}
	
	/**
	 * Saves the dialog bounds
	 */
	public void saveBounds() {
		xCoord = (int) getBounds().getX();
		yCoord = (int) getBounds().getY();
		width = (int) getBounds().getWidth();
		height = (int) getBounds().getHeight();
	}
	
	/**
	 * This adds the make and break textfields.   The protocol used to retrieve the limits from the server is 
	 * to set it to null.   If the limits are null then they will be recalculated.   If the limits are not
	 * null they, make and break limits cannot be null or number of outputs and proactive are out of sync. 
	 */
	public void init() {
 		// The height grows with the stage count. For example, 4 outputs give 45 + 25*4 + 30*2 + 60
 		// = 265 pixels. The saved height field is not used here.
 		int dialogHeight = JCSequencerMakeBreakDialog.LABEL_HEIGHT + (JCSequencerMakeBreakDialog.STAGE_HEIGHT * numOutputs) + (JCSequencerMakeBreakDialog.CHECKBOX_HEIGHT * 2) + JCSequencerMakeBreakDialog.BUTTONPANEL_HEIGHT;
		setBounds( new Rectangle( xCoord , yCoord , width , dialogHeight ) ); 
		getContentPane().setLayout( new BorderLayout() );
		mainPanel = new JPanel();
		mainPanel.setLayout( new JCColumnLayout( this , "75,95,95" ) );
		mainPanel.add( new JLabel( "" ) );
		mainPanel.add( new JLabel( LangStringResources.getString( "lct.MakeLimit" ) ) );
		mainPanel.add( new JLabel( LangStringResources.getString( "lct.BrakeLimit" ) ) );
		
		//initialize Default CheckBox
		defaultOption = new JCheckBox();
		defaultOption.setActionCommand( "Default" );
		
		//initialize proactive CheckBox
		proactiveOption = new JCheckBox();
		if ( node.getProactive() == 1 )
			proactive = true;
		proactiveOption.setSelected( proactive );
		proactiveOption.setActionCommand( "Proactive" );

		//build the make and break limits for each stage
		//if limits are null or recalc is set
		String makeArray = node.getMakeLimit();
		String breakArray = node.getBreakLimit();
		// Limits are built fresh when both are null (the defaults) or when the caller asks for a
		// recalculation. The fields stay empty and disabled, and Default is checked.
		if ( (( makeArray == null ) && ( breakArray == null )) || ( useDefaults == true ) ) {   
			defaultOption.setSelected( true );
			for ( int i = 0; i < numOutputs; i++ ) {
				makeLimits.add( new TSUnsignedDoubleField( 10 ) );
				breakLimits.add( new TSUnsignedDoubleField( 10 ) );
				StringBuffer stageName = new StringBuffer( LangStringResources.getString( "lct.Stage" ) );
				stageName.append( " " );
				stageName.append( i + 1 );
				mainPanel.add( new JLabel( stageName.toString() ) );
				// setStageLimitsEnable reads index i from both vectors, so it must come after the
				// two add calls above.
				setStageLimitsEnable( i , false );
				mainPanel.add( (TSUnsignedDoubleField) makeLimits.get( i ) );
				mainPanel.add( (TSUnsignedDoubleField) breakLimits.get( i ) );
			}
		//set the limits
		} else {  
			//server not setup correctly 
			if ( (makeArray == null) || (breakArray == null) ) {  
				if ( makeArray == null )
					logger.debug( "the make limit is coming back from the server as null" );
				else
					logger.debug( "the break limit is coming back from the server as null" );
				dispose();
				return;
			}
			
			StringTokenizer makeTokens = new StringTokenizer( makeArray , "," , false );
			StringTokenizer breakTokens = new StringTokenizer( breakArray , "," , false );
			//server not setup correctly   
			if ( (proactive == false) && ((makeTokens.countTokens() != numOutputs) || (breakTokens.countTokens() != numOutputs)) ) {  
				logger.debug( "server is not sending the correct number of make or break limits." );
				dispose();
				return;
			//server not setup correctly
			} else if ( proactive && ((makeTokens.countTokens() != numOutputs) || (breakTokens.countTokens() != numOutputs)) &&
					((makeTokens.countTokens() != (numOutputs - 1)) || (breakTokens.countTokens() != (numOutputs - 1))) ) {
				logger.debug( "server is not sending the correct number of make or break limits." );
				dispose();
				return;
			}
			int i = 0;
			// Rows are driven by the make tokens, up to numOutputs rows. When proactive, row 0 consumes no token, so a
			// proactive list of numOutputs-1 values fills numOutputs rows.
			while ( makeTokens.hasMoreTokens() && (i < numOutputs) ) {
				breakLimits.add( new TSUnsignedDoubleField( 10 ) );
				makeLimits.add( new TSUnsignedDoubleField( 10 ) );
				//set the server value to the make and break textfield 
				if ( proactive ) {
					if ( i != 0 ) {
						((TSUnsignedDoubleField) makeLimits.get( i )).setText( makeTokens.nextToken() );
						((TSUnsignedDoubleField) breakLimits.get( i )).setText( breakTokens.nextToken() );
					} else {
						((TSUnsignedDoubleField) makeLimits.get( i )).setText( null );
						((TSUnsignedDoubleField) breakLimits.get( i )).setText( null );
						// Proactive row 0 is blank and locked.
						setStageLimitsEnable( i , false );
					}
				} else {
					((TSUnsignedDoubleField) makeLimits.get( i )).setText( makeTokens.nextToken() );
					((TSUnsignedDoubleField) breakLimits.get( i )).setText( breakTokens.nextToken() );
				}
				StringBuffer stageName = new StringBuffer( LangStringResources.getString( "lct.Stage" ) );
				stageName.append( " " );
				stageName.append( i + 1 );
				mainPanel.add( new JLabel( stageName.toString() ) );
				mainPanel.add( (TSUnsignedDoubleField) makeLimits.get( i ) );
				mainPanel.add( (TSUnsignedDoubleField) breakLimits.get( i ) );
				i++;
			}
		}
		
		//Add Default and proactive check box the content
		mainPanel.add( new JLabel( LangStringResources.getString( "lct.Default" ) ) );
		mainPanel.add( defaultOption );
		mainPanel.add( new JLabel( "" ) );
		mainPanel.add( new JLabel( LangStringResources.getString( "lct.Proactive" ) ) );
		mainPanel.add( proactiveOption );
		mainPanel.add( new JLabel( "" ) );

		getContentPane().add( mainPanel  , BorderLayout.CENTER );
		addButtonPanel( null );
	}

	/**
	 * Handles the "OK" click and updates the model and controller.
	 * Also handles the "Cancel" click.
	 * This also handles the enabling/disabling of the limit fields    
	 * @see JCDialog
	 */
	public void actionPerformed( ActionEvent evt ) {
		String cmdString = evt.getActionCommand();
		if ( cmdString.equals( "OK" ) ) {
			String errorMsg = null;
			if ( defaultOption.isSelected() == false) {   //user inputed values
				StringBuffer makeBuf = new StringBuffer();
				StringBuffer breakBuf = new StringBuffer();
				// Arrays are sized to numOutputs. When proactive, index 0 stays 0.0 and still
				// takes part in validation below.
				float[] makeFloats = new float[numOutputs];
				float[] breakFloats = new float[numOutputs];
				for ( int i = 0; i < numOutputs; i++ ) {
 					// Proactive stage 0 is skipped, so it adds nothing to the joined strings.
 					if ( (proactive == false) || (i != 0) ) {
 						String makeValue = ((TSUnsignedDoubleField) makeLimits.get( i )).getText();
 						String breakValue = ((TSUnsignedDoubleField) breakLimits.get( i )).getText();
 						if ( (makeValue == null) || (breakValue == null) || makeValue.equals( "" ) || breakValue.equals( "" ) )
 							errorMsg = LangStringResources.getString( "lct.errors.seq.makebreakrequirederror" );
 						else {
 							makeBuf.append( makeValue );
 							breakBuf.append( breakValue );
 							// No comma is added after the last stage, giving "a,b,c" to match the
 							// comma-split format read in init.
 							if ( i != makeLimits.size() - 1 ) {
 								makeBuf.append( "," );
 								breakBuf.append( "," );
 							}
 							try {
 								makeFloats[i] = Float.parseFloat( makeValue );
 								breakFloats[i] = Float.parseFloat( breakValue );
 							} catch ( NumberFormatException nfe ) {
 							    String error20058 = LangStringResources.getString( "lct.errors.seq.invalidlimitserror" );
 								error20058 = error20058 + " ";
 								// The stage index is appended to the message so the bad row can be
 								// found. Any later stage's error overwrites this one.
 								errorMsg = error20058 + i;
 							}
 						}
 					}
				}
				
				//validate make break limits
 				if ( errorMsg == null )
 					errorMsg = validateMakeBreakLimits( makeFloats , breakFloats );
 				//if there is an error message display it and don't save the text fields
 				if ( errorMsg != null)
					JOptionPane.showMessageDialog( this , errorMsg , LangStringResources.getString( "lct.errors.seq.makebreakerrordialog.title" ) , JOptionPane.ERROR_MESSAGE ); 
				else {
					node.setMakeLimit( makeBuf.toString() );
					node.setBreakLimit( breakBuf.toString() );
				}
			} else {  //user selected default checkbox
				// Null limits mean defaults. On reopening, this brings init back to the default
				// branch.
				node.setMakeLimit( null );     //defaults are null
				node.setBreakLimit( null );
			}
			/*
			 * If error string is null (meaning that everything is okay),
			 * then save the node and close the dialog.
			 */
			if ( errorMsg == null) {
				if ( proactive == true ) 
					node.setProactive( 1 );
				else
					node.setProactive( 0 );
				
				commitCommand();
				node.redraw( false );
				dispose();
			}
		} else if ( cmdString.equals( "Cancel" ) ) {
			dispose();
		} else if ( cmdString.equals( "Default" ) ) {
			for ( int i = 0; i < numOutputs; i++ ) {
				//default is selected.  Set the background to grey and disable the text boxes
				if ( defaultOption.isSelected() ) {
					setStageLimitsEnable( i , false );
				//default is not selected
				} else {
					//is proactive set then set the bottom make and break textfield from the top value 
					if ( proactive ) {
						if ( ( ((TSUnsignedDoubleField) makeLimits.get( 0 )).getText().equals( "" ) ) && 
								( ((TSUnsignedDoubleField) breakLimits.get( 0 )).getText().equals( "" )) ) {
							if ( i != 0 )
								setStageLimitsEnable( i , true );
						} else {
							// val runs from the last stage up to 0 as i rises. For example, with
							// numOutputs 4, i=0..3 gives val 3,2,1,0. Each stage is copied from
							// the one above before that one is overwritten, shifting values down
							// one row.
							int val = Math.abs( i - numOutputs + 1 );
							if ( val == numOutputs - 1 ) {
								// The last stage's values would be lost by the shift, so they are
								// kept for restoring when proactive is turned off.
								finalOutputMakeText = ((TSUnsignedDoubleField) makeLimits.get( val )).getText();
								finalOutputBreakText = ((TSUnsignedDoubleField) breakLimits.get( val )).getText();
								setStageLimitsEnable( val , true );
							}
							//set the new value to the stage's make and break limits
							if ( val != 0 ) {
								//set to the value above
								((TSUnsignedDoubleField) makeLimits.get( val )).setText( ((TSUnsignedDoubleField) makeLimits.get( val - 1 )).getText() );
								((TSUnsignedDoubleField) breakLimits.get( val )).setText( ((TSUnsignedDoubleField) breakLimits.get( val - 1 )).getText() );
								setStageLimitsEnable( val , true );
							} else {
								//top value is null
								((TSUnsignedDoubleField) makeLimits.get( val )).setText( null );
								((TSUnsignedDoubleField) breakLimits.get( val )).setText( null );
							}
						}
					//not proactive, with saved final output values
					} else if ( proactive == false && ( finalOutputMakeText != null || finalOutputBreakText != null )) { 
						//set the value from the stage below to the current make and break limits
						if ( i != (numOutputs - 1) ) {	
							((TSUnsignedDoubleField) makeLimits.get( i )).setText( ((TSUnsignedDoubleField) makeLimits.get( i + 1 )).getText() );
							((TSUnsignedDoubleField) breakLimits.get( i )).setText( ((TSUnsignedDoubleField) breakLimits.get( i + 1 )).getText() );
							//set last make and break to the original values
						} else {
							((TSUnsignedDoubleField) makeLimits.get( i )).setText( finalOutputMakeText );
							((TSUnsignedDoubleField) breakLimits.get( i )).setText( finalOutputBreakText );
							finalOutputMakeText = null;
							finalOutputBreakText = null;
						}
						setStageLimitsEnable( i , true );
					//not proactive, nothing to restore
					} else {
						setStageLimitsEnable( i , true );
					}
				}
			}
		} else if ( cmdString.equals( "Proactive" )) {
			// The checkbox already shows its new state, so unselected here means proactive was
			// just turned off.
			if ( proactiveOption.isSelected() == false) {
				//proactive is selected not proactive
				if ( defaultOption.isSelected() == false ) {
					for ( int i = 0; i < numOutputs; i++ ) {
						//set the value from the stage below to the current make and break limits
						if ( i != (numOutputs - 1) ) {	
							((TSUnsignedDoubleField) makeLimits.get( i )).setText( ((TSUnsignedDoubleField) makeLimits.get( i + 1 )).getText() );
							((TSUnsignedDoubleField) breakLimits.get( i )).setText( ((TSUnsignedDoubleField) breakLimits.get( i + 1 )).getText() );
						//set last make and break safetys to the original values
						} else {
							((TSUnsignedDoubleField) makeLimits.get( i )).setText( finalOutputMakeText );
							((TSUnsignedDoubleField) breakLimits.get( i )).setText( finalOutputBreakText );
							finalOutputMakeText = null;
							finalOutputBreakText = null;
						}
					}
					// Stage 0 gets a real value again, so it is enabled.
					setStageLimitsEnable( 0 , true );
				}
				proactive = false;
			} else {  //proactive unselected to proactive
				if ( defaultOption.isSelected() == false ) {
					// The shift is skipped when stage 0 is already blank, so empty values do not
					// ripple down.
					if ( (( ((TSUnsignedDoubleField) makeLimits.get( 0 )).getText().equals( "" )) &&
							( ((TSUnsignedDoubleField) breakLimits.get( 0 )).getText().equals( "" )) ) == false ) {
						// Runs from the bottom up so each stage copies the one above before that
						// one changes.
						for ( int i = numOutputs - 1; i > 0; i-- ) {
							if ( i == numOutputs - 1 ) {
								//save final output limits value
								finalOutputMakeText = ((TSUnsignedDoubleField) makeLimits.get( i )).getText();
								finalOutputBreakText = ((TSUnsignedDoubleField) breakLimits.get( i )).getText();
							}
							//set the make and break currrent stage to the one above
							((TSUnsignedDoubleField) makeLimits.get( i )).setText( ((TSUnsignedDoubleField) makeLimits.get( i - 1 )).getText() );
							((TSUnsignedDoubleField) breakLimits.get( i )).setText( ((TSUnsignedDoubleField) breakLimits.get( i - 1 )).getText() );
						}
					}
					//top stage
					((TSUnsignedDoubleField) makeLimits.get( 0 )).setText( null );
					((TSUnsignedDoubleField) breakLimits.get( 0 )).setText( null );
					setStageLimitsEnable( 0 , false );
				}
				proactive = true;
			}
		}
	}
	
	/**
	 * This validates the makes and breaks.   Make is increasing and break is increasing.
	 * Make can never equal or be less than break and the previous make must be
	 * less than the current break.
	 * @param makeFloats the make values
	 * @param breakFloats the break values
	 * @return a string message returned back with error else null.
	 */
	private String validateMakeBreakLimits( float[] makeFloats , float[] breakFloats ) {
		Float prevMakeFloat = null;
		Float prevBreakFloat = null;
		String errorMsg = null;
		for ( int i = 0; i < numOutputs; i++ ) {
			// The first stage has no predecessor, so only its own make and break are compared
			// (not for the proactive blank stage). Only the last violation found is returned.
			if ( (prevMakeFloat != null) && (prevBreakFloat != null ) ) {
				if ( prevMakeFloat.compareTo( new Float( makeFloats[i] ) ) >= 0 )
					errorMsg = LangStringResources.getString( "lct.errors.seq.invalidlimits.ascendingmake" );
				else if ( prevBreakFloat.compareTo( new Float( breakFloats[i] ) ) >= 0 )
					errorMsg = LangStringResources.getString( "lct.errors.seq.invalidlimits.ascendingbrake" );
				else if ( new Float( breakFloats[i]).compareTo( new Float( makeFloats[i ]) ) >= 0 )
					errorMsg = LangStringResources.getString( "lct.errors.seq.invalidLimits.breaklessthanmake" );
				else if ( prevMakeFloat.compareTo( new Float( breakFloats[i ]) ) >= 0 )
					errorMsg = LangStringResources.getString( "lct.errors.seq.invalidLimits.previousbreaklessthanmake" );
			} else if ( (proactive == false) && (new Float( breakFloats[i] ).compareTo( new Float( makeFloats[i] ) ) >= 0) ) {
				errorMsg = LangStringResources.getString( "lct.errors.seq.invalidLimits.breaklessthanmake" );
			}
			prevMakeFloat = new Float( makeFloats[i] );
			prevBreakFloat = new Float( breakFloats[i]);
		}
		return errorMsg;
	}
	
	/**
	 * This handles the the enabling and disabling of the make and break textfields.
	 * When disabled the fields color will be set to grey and enabled to white
	 * @param index the row number
	 * @param setValue if true the enable the field, else disable the field and set the background colors
	 */
	private void setStageLimitsEnable( int index , boolean setValue ) {
		((TSUnsignedDoubleField) makeLimits.get( index )).setEnabled( setValue );
		((TSUnsignedDoubleField) breakLimits.get( index )).setEnabled( setValue );
		if ( setValue ) {
			((TSUnsignedDoubleField) makeLimits.get( index )).setBackground( Color.white );
			((TSUnsignedDoubleField) breakLimits.get( index )).setBackground( Color.white );
		} else {
			((TSUnsignedDoubleField) makeLimits.get( index )).setBackground( Color.lightGray );
			((TSUnsignedDoubleField) breakLimits.get( index )).setBackground( Color.lightGray );
		}
	}
	
}
