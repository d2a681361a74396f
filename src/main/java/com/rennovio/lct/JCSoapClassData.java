/*
 * Holds the data for one class: a class id, a mode, two growable int arrays (inputs and outputs)
 * and two growable text lists (input and output text). Setters grow their backing storage on
 * demand, so an index can be written without sizing anything first. Getters return 0 or null for
 * indices never written, so calls need no particular order. The int arrays grow in blocks of four
 * and pad new slots with zero, while the text lists grow to exactly index plus one and pad with
 * null.
 */
package com.rennovio.lct;

import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Data that represents a Tomahawk class for the puspose of a Soap object
 */

public class JCSoapClassData {
	private static final Logger logger = LogManager
	.getLogger(JCSoapClassData.class.getName()); 
	private java.lang.String classid;
	private int[] inputs;
	private int[] outputs;
	private Vector input_text;
	private Vector output_text;
	private int mode;


	public JCSoapClassData() {
	}


	public void setClassid(java.lang.String classid) {
		this.classid = classid;
	}

	public java.lang.String getClassid() {
		return classid;
	}

	public void setInput(int array_index, int value) {
		// If array is not size of require index, resize it
		if (inputs == null || inputs.length <= array_index) {
			// Rounds up to the next multiple of four above the index: index 0 or 3 gives 4, index
			// 4 gives 8, and index 9 gives 12.
			int new_size = ((array_index + 4) / 4) * 4;

			int[] orig_inputs = inputs;
			inputs = new int[new_size];
			// Copies the old values into the larger array and fills the added slots with zero, so
			// earlier writes survive a resize.
			for (int i = 0; i < new_size; i++) {
				if (orig_inputs != null && orig_inputs.length > i) {
					inputs[i] = orig_inputs[i];
				} else {
					inputs[i] = 0;
				}

			}
		}
		// Set the data to the array.
		if (array_index < inputs.length) {
			inputs[array_index] = value;
		} else {
			logger.debug("Index = " + array_index + " lenght = " + inputs.length);
		}

	}

	/**
	 * Returns 0 both for a slot never written and when no input has been stored yet, so a zero
	 * result does not tell these apart.
	 */
	public int getInput(int array_index) {
		int retval = 0;
		if (inputs != null && array_index < inputs.length) {
			retval = inputs[array_index];
		}
		return retval;

	}

	/**
	 * The single-value forms read and write slot 0 of the outputs array.
	 */
	public void setOutput(int value) {
		setOutput(0, value);

	}

	public int getOutput() {
		return getOutput(0);

	}

	public int getOutput(int array_index) {
		int retval = 0;
		if (outputs != null && array_index < outputs.length) {
			retval = outputs[array_index];
		}
		return retval;

	}
	public void setOutput(int array_index, int value) {
		// If array is not size of require index, resize it
		if (outputs == null || outputs.length <= array_index) {
			// Uses the same block-of-four sizing as setInput; for example, index 5 grows outputs
			// to 8 slots.
			int new_size = ((array_index + 4) / 4) * 4;

			int[] orig_outputs = outputs;
			outputs = new int[new_size];
			for (int i = 0; i < new_size; i++) {
				if (orig_outputs != null && orig_outputs.length > i) {
					outputs[i] = orig_outputs[i];
				} else {
					outputs[i] = 0;
				}

			}
		}
		// Set the data to the array.
		if (array_index < outputs.length) {
			outputs[array_index] = value;
		} else {

			logger.debug("Index = " + array_index + " lenght = " + outputs.length);
		}

	}

	public void setMode(int value) {
		mode = value;
	}
	public int getMode() {
		return mode;
	}
	public void setOutputText(int index, String text) {

		if(output_text== null) {
			output_text = new Vector();
		}
		// setSize pads the new slots with null, so setOutputText(3, "x") on an empty list leaves
		// indices 0 to 2 null.
		if(output_text.size() <= index) {
			output_text.setSize(index+1);
		}
		output_text.set(index, text);

	}
	/**
	 * Returns null for an index past the end of the list and for a padded slot that was never
	 * given text.
	 */
	public String getOutputText(int index) {
		String att_text = null;
		if(output_text!=null && output_text.size() > index) {
			att_text = (String)output_text.get(index);
		}
		return att_text;

	}

	/**
	 * Grows the input text list the same way setOutputText grows the output list.
	 */
	public void setInputText(int index, String text) {
		if(input_text== null) {
			input_text = new Vector();
		}
		if(input_text.size() <= index) {
			input_text.setSize(index+1);
		}
		input_text.set(index, text);

	}
	public String getInputText(int index) {
		String att_text = null;
		if(input_text!= null && input_text.size() >index) {
			att_text = (String)input_text.get(index);
		}
		return att_text;

	}
}
