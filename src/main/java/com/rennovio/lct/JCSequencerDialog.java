package com.rennovio.lct;

import com.rennovio.framework.i18n.LangStringResources;
import com.ralrotro.editor.dialog.TSUnsignedDoubleField;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class opens a dialog that enables the user to set a sequencer node.  
 * @see JCSequencerMakeBreakDialog
 */
public class JCSequencerDialog extends JCDialog {
	
	private static final long serialVersionUID = 1L;
	private JCNode node;
	private JComboBox outputDrop;
	private TSUnsignedDoubleField minOn;
	private TSUnsignedDoubleField minOff;
	private TSUnsignedDoubleField InterstageOn;
	private TSUnsignedDoubleField InterstageOff;
	private JButton makeBreakButton;
	private int prevNumOutputs;
	
	private int xCoord = JCSequencerDialog.X_COORDINATE;
	private int yCoord = JCSequencerDialog.Y_COORDINATE;
	private int width = JCSequencerDialog.WIDTH;
	private int height = JCSequencerDialog.HEIGHT;

	private static final int X_COORDINATE = 500;
	private static final int Y_COORDINATE = 500;
	private static final int WIDTH = 330;
	private static final int HEIGHT = 240;
	
	/**
	 * Constructs a JCDialog and initializes the command to the node's state.
	 * @param parent the parent frame
	 * @param n the sequencer node
	 * @param coord the mouse event point, where the dialog will show
	 */
	public JCSequencerDialog( Frame parent , JCNode n , Point coord ) {
		super( parent , true );
		node = n;
		initCommand( n );
		setResizable( false );
		if ( coord != null ) {
			xCoord = (int) coord.getX();
			yCoord = (int) coord.getY();
		}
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
	 * Creates the dialog contents and initializes the fields to the node's values 
	 */
	public void init() {
		setBounds( new Rectangle( xCoord , yCoord , width , height ) ); 
		getContentPane().setLayout( new BorderLayout() );
		JPanel content = new JPanel();
		content.setLayout( new JCColumnLayout( this , "115,115,50" ) );
		
		//initialize combo box
		outputDrop = new JComboBox();
		// The first choice is the larger of the node's current output count and the minimum its
		// connections require, so the list never offers fewer outputs than the node already has.
		// Example: 3 current outputs, minimum 2, max inputs 8 gives choices "3" to "8".
		int min = Math.max( node.getNumberOfOutputs() , getMinimumOutputs() );
		for ( int i = min; i <= node.getMaxNumberOfInputs(); i++ )
			outputDrop.addItem( Integer.toString( i ) );
		// The index is the current output count minus the first choice, so this is index 0
		// whenever min equals the current count.
		outputDrop.setSelectedIndex( node.getNumberOfOutputs() - min );
		// Remembered so that OK and the make/break button can tell whether the output count
		// changed since the limits were last set.
		prevNumOutputs = node.getNumberOfOutputs();
		
		//initialize the timing fields
		minOn = new TSUnsignedDoubleField( 10 );
		minOn.setText( Double.toString( node.getMinOnTime() ) );	
		minOff = new TSUnsignedDoubleField( 10 );
		minOff.setText( Double.toString( node.getMinOffTime() ) );
		InterstageOn = new TSUnsignedDoubleField( 10 );
		InterstageOn.setText( Double.toString( node.getInterstageOnDelay() ) );
		InterstageOff = new TSUnsignedDoubleField( 10 );
		InterstageOff.setText( Double.toString( node.getInterstageOffDelay() ) );
		
		content.add( new JLabel( Tomahawk.getResources().getString( "string.Outputs" ) ) );
		content.add( outputDrop );
		content.add( new JLabel( "" ) );
		
		//add the fields to the content
		content.add( new JLabel( Tomahawk.getResources().getString( "string.MinTimeOn" ) ) );
		content.add( minOn );
		content.add( new JLabel( Tomahawk.getResources().getString( "string.Seconds" ) ) );
		content.add( new JLabel( Tomahawk.getResources().getString( "string.MinTimeOff" ) ) );
		content.add( minOff );
		content.add( new JLabel( Tomahawk.getResources().getString( "string.Seconds" ) ) );
		content.add( new JLabel( Tomahawk.getResources().getString( "string.InterstageOn" ) ) );
		content.add( InterstageOn );
		content.add( new JLabel( Tomahawk.getResources().getString( "string.Seconds" ) ) );
		content.add( new JLabel( Tomahawk.getResources().getString( "string.InterstageOff" ) ) );
		content.add( InterstageOff );
		content.add( new JLabel( Tomahawk.getResources().getString( "string.Seconds" ) ) );
		content.add( new JLabel( LangStringResources.getString( "lct.MakeBreakLimits" ) ) );
		String msgStr = null;
		if ( node.getProactive() == 1 ) 
			msgStr = LangStringResources.getString( "lct.ProactiveOn" );
		else
			msgStr = LangStringResources.getString( "lct.ProactiveOff" );
		makeBreakButton = new JButton( msgStr );
		makeBreakButton.setActionCommand( "MakeBreak" );
		content.add( makeBreakButton );
		content.add( new JLabel( "" ) );
		
		getContentPane().add( content  , BorderLayout.CENTER );
		addButtonPanel( null );
	}
	
	
	/**
	 * Handles the "OK" click and updates the model and controller, 
	 * and the "Cancel" click which just closes the dialog.
	 * @see JCDialog
	 */
	public void actionPerformed( ActionEvent evt ) {
		String cmdString = evt.getActionCommand();
		// Recomputed the same way as in init, so that index plus min gives the chosen output
		// count. The node's count is only changed on OK, so this stays in step with the combo box
		// until then.
		int min = Math.max( node.getNumberOfOutputs() , getMinimumOutputs() );
		if ( cmdString.equals( "OK" ) ) {
			
			//set the node's fields includes all the Time fields 
			double minOffVal = Double.parseDouble( minOff.getText() );
			double minOnVal = Double.parseDouble( minOn.getText() );
			double interstageOffVal = Double.parseDouble( InterstageOff.getText() );
			double interstageOnVal = Double.parseDouble( InterstageOn.getText() );
			node.setNumberOfOutputs( outputDrop.getSelectedIndex() + min );
			// Inputs are tied to outputs as twice the outputs plus three. For example, 4 outputs
			// give 11 inputs.
			node.setNumberOfInputs( node.getNumberOfOutputs() * 2 + 3 );
			node.setMinOffTime( minOffVal );
			node.setMinOnTime( minOnVal );
			node.setInterstageOffDelay( interstageOffVal );
			node.setInterstageOnDelay( interstageOnVal );
			// Existing limits were built for the old stage count, so a change clears them to null.
			// Null means defaults to the make/break dialog.
			if ( prevNumOutputs != node.getNumberOfOutputs() ) {
				node.setMakeLimit( null );
				node.setBreakLimit( null );
			}
			
			// The node is updated before the command is committed, so the committed command
			// carries the new values.
			commitCommand();
			node.redraw( false );
			setDataChanged( true );
			dispose();
		} else if ( cmdString.equals( "Cancel" ) ) {
			dispose();
		} else if ( cmdString.equals( "MakeBreak" ) ) {
			int outputSize = outputDrop.getSelectedIndex() + min;
			boolean doRecalc = false;
			// If the selected count differs from the one the limits were last built for, the
			// sub-dialog is told to start from defaults.
			if ( prevNumOutputs != outputSize )
				doRecalc = true;
			
			JCSequencerMakeBreakDialog msDlg = new JCSequencerMakeBreakDialog( this , node , (outputDrop.getSelectedIndex() + min ) , doRecalc );
			msDlg.setTitle( LangStringResources.getString( "lct.MakeBreakDialogTitle" ) );
			// The sub-dialog is modal, so this call returns only after it closes. Only after that
			// does the button text below read the proactive flag it may have changed.
			msDlg.setVisible( true );
			this.toFront();
			if ( node.getProactive() == 1 ) 
				makeBreakButton.setText( LangStringResources.getString( "lct.ProactiveOn" ) );
			else
				makeBreakButton.setText( LangStringResources.getString( "lct.ProactiveOff" ) );
			// After this point the sub-dialog's limits match the selected count, so reopening it
			// with the same selection does not reset to defaults.
			prevNumOutputs = outputSize;
		}
	}
	
	/**
	 * Gets the minimum number of outputs required based on the number of input nodes and their
	 * out degrees.
	 * @return the minimum number of outputs
	 */
	private int getMinimumOutputs() {
		int inputCounter = 0;
		int outputCounter = 0;
		
		// The result is never below 2, even with no connectors.
		int min = 2;   //minimum number of outputs
		//loop through all the connectors
		for ( JCConnector conn : (List<JCConnector>) (List) node.connectors() ) {
			if ( conn != null ) {
				// Connectors with a negative proportional x offset are counted as inputs. All
				// others are counted as outputs.
				if ( conn.getProportionalXOffset() < 0 ) {
					inputCounter++;
					//min is 1 less than half the number of input connectors
					if ( conn.getOwnerJCNode().inDegree() > 0 )
						min = Math.max( min , (inputCounter / 2) - 1 );
				} else {
					outputCounter++;
					//min is simply the number of output nodes that flow in
					if ( conn.getOwnerJCNode().outDegree() > 0 )
						min = Math.max( min, outputCounter );
				}
			}
		}
		return min;
	}
	
}
