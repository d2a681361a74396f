package com.rennovio.ugt;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds a class id with its inputs, output and mode.
 */
public class JCSoapClassData {

    private static final Logger logger = LogManager.getLogger(JCSoapClassData.class);

    private String classid;

    private int[] inputs;

    private int output;

    private int mode;

    /**
     * Sets the classid.
     *
     * @param classid the new classid
     */
    public void setClassid(String classid) {
        this.classid = classid;
    }

    /**
     * Gets the classid.
     *
     * @return the classid
     */
    public String getClassid() {
        return this.classid;
    }

    /**
     * Sets the input.
     *
     * @param index the index
     * @param s the value to store
     */
    public void setInput(int index, int s) {
        if (this.inputs == null || this.inputs.length <= index) {
            // The array is grown to the next multiple of 4 above index; for example, index 5 gives
            // size 8 and index 4 also gives 8.
            int size = ((index + 4) / 4) * 4;// Make sure it is a multiple of 4

            int[] temp = this.inputs;
            this.inputs = new int[size];

            // Existing values are kept and the new slots start at 0.
            for (int i = 0; i < size; i++) {
                if (temp != null && temp.length > i)
                    this.inputs[i] = temp[i];
                else
                    this.inputs[i] = 0;
            }
        }
        // A negative index passes the growth check and then fails here with an exception, because
        // array access does not accept negative indices.
        if (index < this.inputs.length) {
            this.inputs[index] = s;
        } else
            logger.debug("Index = " + index + " length = " + this.inputs.length);

    }

    /**
     * Gets the input.
     *
     * @param index the index
     * @return the input
     */
    public int getInput(int index) {
        int returnVal = 0;
        // An index that was never set, or one past the end of the array, reads as 0. A negative
        // index is not guarded and throws.
        if (inputs != null && index < inputs.length)
            returnVal = inputs[index];
        return returnVal;
    }

    /**
     * Sets the output.
     *
     * @param output the new output
     */
    public void setOutput(int output) {
        this.output = output;
    }

    /**
     * Gets the output.
     *
     * @return the output
     */
    public int getOutput() {
        return this.output;
    }

    /**
     * Sets the mode.
     *
     * @param mode the new mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Gets the mode.
     *
     * @return the mode
     */
    public int getMode() {
        return this.mode;
    }

}
