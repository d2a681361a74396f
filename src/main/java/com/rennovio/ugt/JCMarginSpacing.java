package com.rennovio.ugt;

import com.rennovio.graph.dataobject.MarginSpacingExt;

/**
 * Extended data object representation of the margin spacing.
 */
public class JCMarginSpacing extends MarginSpacingExt {

    private double magnifiedLeftSpacing;
    private boolean hasMagnifiedLeftSpacing;
    private double magnifiedRightSpacing;
    private boolean hasMagnifiedRightSpacing;
    private double magnifiedBottomSpacing;
    private boolean hasMagnifiedBottomSpacing;
    private double magnifiedTopSpacing;
    private boolean hasMagnifiedTopSpacing;
    private double constantLeftSpacing;
    private boolean hasConstantLeftSpacing;
    private double constantRightSpacing;
    private boolean hasConstantRightSpacing;
    private double constantBottomSpacing;
    private boolean hasConstantBottomSpacing;
    private double constantTopSpacing;
    private boolean hasConstantTopSpacing;

    /**
     * Returns the amount of spacing at the bottom of this component which is not subject to change.
     *
     * @return the constant bottom spacing double value
     */
    public double getConstantBottomSpacing() {
        // This returns 0 when the spacing was never set; check hasConstantBottomSpacing to tell
        // the two cases apart.
        return constantBottomSpacing;
    }

    /**
     * Returns the amount of spacing at the left of this component which is not subject to change.
     *
     * @return the constant left spacing double value
     */
    public double getConstantLeftSpacing() {
        // This returns 0 when the spacing was never set; check hasConstantLeftSpacing to tell the
        // two cases apart.
        return constantLeftSpacing;
    }

    /**
     * Returns the amount of spacing at the right of this component which is not subject to change.
     *
     * @return the constant right spacing double value
     */
    public double getConstantRightSpacing() {
        // This returns 0 when the spacing was never set; check hasConstantRightSpacing to tell the
        // two cases apart.
        return constantRightSpacing;
    }

    /**
     * Returns the amount of spacing at the top of this component which is not subject to change.
     *
     * @return the constant top spacing double value
     */
    public double getConstantTopSpacing() {
        // This returns 0 when the spacing was never set; check hasConstantTopSpacing to tell the
        // two cases apart.
        return constantTopSpacing;
    }

    /**
     * Returns the amount of spacing at the bottom of this component while magnified.
     *
     * @return the magnified bottom spacing double value
     */
    public double getMagnifiedBottomSpacing() {
        // This returns 0 when the spacing was never set; check hasMagnifiedBottomSpacing to tell
        // the two cases apart.
        return magnifiedBottomSpacing;
    }

    /**
     * Returns the amount of spacing at the left of this component while magnified.
     *
     * @return the magnified left spacing double value
     */
    public double getMagnifiedLeftSpacing() {
        // This returns 0 when the spacing was never set; check hasMagnifiedLeftSpacing to tell the
        // two cases apart.
        return magnifiedLeftSpacing;
    }

    /**
     * Returns the amount of spacing at the right of this component while magnified.
     *
     * @return the magnified right spacing double value
     */
    public double getMagnifiedRightSpacing() {
        // This returns 0 when the spacing was never set; check hasMagnifiedRightSpacing to tell
        // the two cases apart.
        return magnifiedRightSpacing;
    }

    /**
     * Returns the amount of spacing at the top of this component while magnified.
     *
     * @return the magnified top spacing double value
     */
    public double getMagnifiedTopSpacing() {
        // This returns 0 when the spacing was never set; check hasMagnifiedTopSpacing to tell the
        // two cases apart.
        return magnifiedTopSpacing;
    }

    /**
     * Returns a value of true if this component has a constant, unchangeable spacing along the bottom; otherwise, it returns false.
     *
     * @return true if the base spacing attribute at the bottom of this component has been set;
     * otherwise, it returns false.
     */
    public boolean hasConstantBottomSpacing() {
        return hasConstantBottomSpacing;
    }

    /**
     * Returns a value of true if this component has a constant, unchangeable spacing along the left; otherwise, it returns false.
     *
     * @return true if the base spacing attribute at the left of this component has been set;
     * otherwise, it returns false.
     */
    public boolean hasConstantLeftSpacing() {
        return hasConstantLeftSpacing;
    }

    /**
     * Returns a value of true if this component has a constant, unchangeable spacing along the right; otherwise, it returns false.
     *
     * @return true if the base spacing attribute at the right of this component has been set;
     * otherwise, it returns false.
     */
    public boolean hasConstantRightSpacing() {
        return hasConstantRightSpacing;
    }

    /**
     * Returns a value of true if this component has a constant, unchangeable spacing along the top; otherwise, it returns false.
     *
     * @return true if the base spacing attribute at the top of this component has been set;
     * otherwise, it returns false.
     */
    public boolean hasConstantTopSpacing() {
        return hasConstantTopSpacing;
    }

    /**
     * Returns a value of true if this component has a magnified spacing along the bottom; otherwise, it returns false.
     *
     * @return true if the magnified spacing attribute at the bottom of this component has been set;
     * otherwise, it returns false.
     */
    public boolean hasMagnifiedBottomSpacing() {
        return hasMagnifiedBottomSpacing;
    }

    /**
     * Returns a value of true if this component has a magnified spacing along the left; otherwise, it returns false.
     *
     * @return true if the magnified spacing attribute at the left of this component has been set;
     * otherwise, it returns false.
     */
    public boolean hasMagnifiedLeftSpacing() {
        return hasMagnifiedLeftSpacing;
    }

    /**
     * Returns a value of true if this component has a magnified spacing along the right; otherwise, it returns false.
     *
     * @return true if the magnified spacing attribute at the right of this component has been set;
     * otherwise, it returns false.
     */
    public boolean hasMagnifiedRightSpacing() {
        return hasMagnifiedRightSpacing;
    }

    /**
     * Returns a value of true if this component has a magnified spacing along the top; otherwise, it returns false.
     *
     * @return true if the magnified spacing attribute at the top of this component has been set;
     * otherwise, it returns false.
     */
    public boolean hasMagnifiedTopSpacing() {
        return hasMagnifiedTopSpacing;
    }

    /**
     * Sets an instance of a constant bottom spacing for this component.
     *
     * @param constantBottomSpacing the constant bottom spacing
     */
    public void setConstantBottomSpacing(double constantBottomSpacing) {
        this.constantBottomSpacing = constantBottomSpacing;
        // After this call the flag stays true, because no method in this class clears it.
        hasConstantBottomSpacing = true;
    }

    /**
     * Sets an instance of a constant left spacing for this component.
     *
     * @param constantLeftSpacing the constant left spacing
     */
    public void setConstantLeftSpacing(double constantLeftSpacing) {
        this.constantLeftSpacing = constantLeftSpacing;
        // After this call the flag stays true, because no method in this class clears it.
        hasConstantLeftSpacing = true;
    }

    /**
     * Sets an instance of a constant right spacing for this component.
     *
     * @param constantRightSpacing the constant right spacing
     */
    public void setConstantRightSpacing(double constantRightSpacing) {
        this.constantRightSpacing = constantRightSpacing;
        // After this call the flag stays true, because no method in this class clears it.
        hasConstantRightSpacing = true;
    }

    /**
     * Sets an instance of a constant top spacing for this component.
     *
     * @param constantTopSpacing the constant top spacing
     */
    public void setConstantTopSpacing(double constantTopSpacing) {
        this.constantTopSpacing = constantTopSpacing;
        // After this call the flag stays true, because no method in this class clears it.
        hasConstantTopSpacing = true;
    }

    /**
     * Sets an instance of a magnified bottom spacing for this component.
     *
     * @param mag the magnified bottom spacing
     */
    public void setMagnifiedBottomSpacing(double mag) {
        magnifiedBottomSpacing = mag;
        // After this call the flag stays true, because no method in this class clears it.
        hasMagnifiedBottomSpacing = true;
    }

    /**
     * Sets an instance of a magnified left spacing for this component.
     *
     * @param mag the magnified left spacing
     */
    public void setMagnifiedLeftSpacing(double mag) {
        magnifiedLeftSpacing = mag;
        // After this call the flag stays true, because no method in this class clears it.
        hasMagnifiedLeftSpacing = true;
    }

    /**
     * Sets an instance of a magnified right spacing for this component.
     *
     * @param mag the magnified right spacing
     */
    public void setMagnifiedRightSpacing(double mag) {
        magnifiedRightSpacing = mag;
        // After this call the flag stays true, because no method in this class clears it.
        hasMagnifiedRightSpacing = true;
    }

    /**
     * Sets an instance of a magnified top spacing for this component.
     *
     * @param mag the magnified top spacing
     */
    public void setMagnifiedTopSpacing(double mag) {
        magnifiedTopSpacing = mag;
        // After this call the flag stays true, because no method in this class clears it.
        hasMagnifiedTopSpacing = true;
    }

    /**
     * No references to clear.
     */
    public void clearReferences() {}

}
