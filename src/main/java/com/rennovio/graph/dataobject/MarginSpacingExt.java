package com.rennovio.graph.dataobject;

import java.io.Serializable;

/**
 * Class MarginSpacingExt provides the user defined margin value
 * for the Layout class.
 */

public class MarginSpacingExt implements Serializable {

    /**
     * Stores the value of magnified Left Spacing.
     */
    private double magnifiedLeftSpacing;

    /**
     * Checks the magnified Left Spacing value.
     */
    private boolean hasMagnifiedLeftSpacing;

    /**
     * Stores the value of magnified Right Spacing.
     */
    private double magnifiedRightSpacing;

    /**
     * Checks the magnified Right Spacing value.
     */
    private boolean hasMagnifiedRightSpacing;

    /**
     * Stores the value of magnified Bottom Spacing.
     */
    private double magnifiedBottomSpacing;

    /**
     * Checks the magnified Bottom Spacing value.
     */
    private boolean hasMagnifiedBottomSpacing;

    /**
     * Stores the value of magnified Top Spacing.
     */
    private double magnifiedTopSpacing;

    /**
     * Checks the magnified Top Spacing value.
     */
    private boolean hasMagnifiedTopSpacing;

    /**
     * Stores the value of constant Left Spacing.
     */
    private double constantLeftSpacing;

    /**
     * Checks the constant Left Spacing value.
     */
    private boolean hasConstantLeftSpacing;

    /**
     * Stores the value of constant Right Spacing.
     */
    private double constantRightSpacing;

    /**
     * Checks the constant Right Spacing value.
     */
    private boolean hasConstantRightSpacing;

    /**
     * Stores the value of constant Bottom Spacing.
     */
    private double constantBottomSpacing;

    /**
     * Checks the constant Bottom Spacing value.
     */
    private boolean hasConstantBottomSpacing;

    /**
     * Stores the value of constant Top Spacing.
     */
    private double constantTopSpacing;

    /**
     * Checks the constant Top Spacing value.
     */
    private boolean hasConstantTopSpacing;

    /**
     * Returns the value of constantBottomSpacing.
     */
    public double getConstantBottomSpacing() {
        // Each getter returns 0.0 until its setter runs. Check the matching has-method to tell an
        // unset value from a real 0.0.
        return this.constantBottomSpacing;
    }

    /**
     * Returns the value of constantLeftSpacing.
     */
    public double getConstantLeftSpacing() {
        return this.constantLeftSpacing;
    }

    /**
     * Returns the value of constantRightSpacing.
     */
    public double getConstantRightSpacing() {
        return this.constantRightSpacing;
    }

    /**
     * Returns the value of constantTopSpacing.
     */
    public double getConstantTopSpacing() {
        return this.constantTopSpacing;
    }

    /**
     * Returns the value of magnifiedBottomSpacing.
     */
    public double getMagnifiedBottomSpacing() {
        return this.magnifiedBottomSpacing;
    }

    /**
     * Returns the value of magnifiedLeftSpacing.
     */
    public double getMagnifiedLeftSpacing() {
        return this.magnifiedLeftSpacing;
    }

    /**
     * Returns the value of magnifiedRightSpacing.
     */
    public double getMagnifiedRightSpacing() {
        return this.magnifiedRightSpacing;
    }

    /**
     * Returns the value of magnifiedTopSpacing.
     */
    public double getMagnifiedTopSpacing() {
        return this.magnifiedTopSpacing;
    }

    /**
     * Retrives the value of hasConstantBottomSpacing.
     */
    public boolean hasConstantBottomSpacing() {
        return this.hasConstantBottomSpacing;
    }

    /**
     * Retrives the value of hasConstantLeftSpacing.
     */
    public boolean hasConstantLeftSpacing() {
        return this.hasConstantLeftSpacing;
    }

    /**
     * Retrives the value of hasConstantRightSpacing.
     */
    public boolean hasConstantRightSpacing() {
        return this.hasConstantRightSpacing;
    }

    /**
     * Retrives the value of hasConstantTopSpacing.
     */
    public boolean hasConstantTopSpacing() {
        return this.hasConstantTopSpacing;
    }

    /**
     * Retrives the value of hasMagnifiedBottomSpacing.
     */
    public boolean hasMagnifiedBottomSpacing() {
        return this.hasMagnifiedBottomSpacing;
    }

    /**
     * Retrives the value of hasMagnifiedLeftSpacing.
     */
    public boolean hasMagnifiedLeftSpacing() {
        return this.hasMagnifiedLeftSpacing;
    }

    /**
     * Retrives the value of hasMagnifiedRightSpacing.
     */
    public boolean hasMagnifiedRightSpacing() {
        return this.hasMagnifiedRightSpacing;
    }

    /**
     * Retrives the value of hasMagnifiedTopSpacing.
     */
    public boolean hasMagnifiedTopSpacing() {
        return this.hasMagnifiedTopSpacing;
    }

    /**
     * Sets the value of constantBottomSpacing.
     */
    public void setConstantBottomSpacing(double value) {
        // Each setter stores the value and sets its has-flag together. No method here clears a
        // has-flag, so once set it stays true.
        this.constantBottomSpacing = value;
        this.hasConstantBottomSpacing = true;
    }

    /**
     * Sets the value of constantLeftSpacing.
     */
    public void setConstantLeftSpacing(double value) {
        this.constantLeftSpacing = value;
        this.hasConstantLeftSpacing = true;
    }

    /**
     * Sets the value of constantRightSpacing.
     */
    public void setConstantRightSpacing(double value) {
        this.constantRightSpacing = value;
        this.hasConstantRightSpacing = true;
    }

    /**
     * Sets the value of constantTopSpacing.
     */
    public void setConstantTopSpacing(double value) {
        this.constantTopSpacing = value;
        this.hasConstantTopSpacing = true;
    }

    /**
     * Sets the value of magnifiedBottomSpacing.
     */
    public void setMagnifiedBottomSpacing(double value) {
        this.magnifiedBottomSpacing = value;
        this.hasMagnifiedBottomSpacing = true;
    }

    /**
     * Sets the value of magnifiedLeftSpacing.
     */
    public void setMagnifiedLeftSpacing(double value) {
        this.magnifiedLeftSpacing = value;
        this.hasMagnifiedLeftSpacing = true;
    }

    /**
     * Sets the value of magnifiedRightSpacing.
     */
    public void setMagnifiedRightSpacing(double value) {
        this.magnifiedRightSpacing = value;
        this.hasMagnifiedRightSpacing = true;
    }

    /**
     * Sets the value of magnifiedTopSpacing.
     */
    public void setMagnifiedTopSpacing(double value) {
        this.magnifiedTopSpacing = value;
        this.hasMagnifiedTopSpacing = true;
    }

    /**
     * Holds only primitive values and flags, so there are no references to release.
     */
    public void clearReferences() {

    }
}
