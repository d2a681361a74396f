/*
 * Models one day cell in a calendar grid that paints itself through AWT at scaled coordinates.
 * Selection goes through several setSelected* variants, which all stop once the cell is locked.
 * Colour changes go through setBackColor and setForeColor, which keep the previous colours so that
 * deselecting can restore them. The week/day and wildcard flags add a "*" to the caption when the
 * cell is drawn.
 */
package com.rennovio.metasys.ui.component.calendar;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class DayRect {
    /**
     * start and end are the left and right x edges and yy is the top y, all unscaled. setStart and
     * setEnd keep ww equal to end - start, while hh stays 20.
     */
    int start, yy, end;
    private int hh, ww;
    private double scaleX=1;
    private double scaleY=1;
    boolean isSelected;
    private boolean bLocked = false;
    private boolean isWeekNDay = false;
    private boolean isWildCarded = false;

    /**
     * Each pre* colour holds the value replaced by the last set call, one level deep, so selecting
     * and then deselecting returns the cell to its earlier colours.
     */
    private Color preColor;
    private Color preForeColor = Color.black;
    private Color backColor;
    private Color foreColor = Color.black;
    private Color selColor = Color.blue;
    private Color selForeColor = Color.white;
    
    
    private boolean isToday;
    private String caption;

    /**
     * Copies position, size, background, selection, today flag, caption and scale only; the copy's
     * preColor is the source's current background, and it gets a black foreground and starts
     * unlocked with both star flags cleared.
     */
    public DayRect(DayRect dayR)  {
        
        start=dayR.start;
        yy=dayR.yy;

        ww=dayR.ww;
        hh=dayR.hh;


        preColor = dayR.backColor;
        backColor=dayR.backColor;

        end = dayR.end;
        
        isSelected = dayR.isSelected;
        isToday = dayR.isToday;
        caption = dayR.caption;
        
        scaleX = dayR.scaleX;
        scaleY = dayR.scaleY;
        
        
       
    }

    /**
     * The first argument becomes the left x and the second the top y, in unscaled units, for a 20
     * by 20 cell.
     */
    public DayRect(int row,int col, double _scaleX, double _scaleY, Color bgColor)  {
        start=row;
        yy=col;
        ww=20;
        hh=20;
        preColor=bgColor;
        backColor=bgColor;
        
        end = start + ww;
        
        isToday = false;
        isSelected = false;
        caption = " ";
        
        scaleX=_scaleX;
        scaleY=_scaleY;
       
        
    }


    public void setToday(boolean isToday) {
        this.isToday = isToday;
    }


    public void setEnd(int e) {
        end = e;
        ww = end - start;
    }

    public void setStart(int s) {
        start = s;
        ww = end - start;
    }

    public void setForeColor(Color foreColor) {
        this.preForeColor = this.foreColor;
        this.foreColor = foreColor;
    }

    public void setBackColor(Color backColor) {
        this.preColor = this.backColor;
        this.backColor = backColor;
    }

    public Color getBackColor() {
        return backColor;
    }

    /**
     * true toggles the selection and false clears it, restoring the saved colours.
     */
    public void setSelected(boolean sel) {
        if(bLocked)
            return;
        if(!isSelected && sel) {
            setBackColor(selColor);
            setForeColor(selForeColor);
            isSelected = true;
        } else if(isSelected && sel) {
            setBackColor(preColor);
            setForeColor(preForeColor);
            isSelected = false;
        } else if(!isSelected && !sel) {
            isSelected = false;
        } else if(isSelected && !sel) {
            setBackColor(preColor);
            setForeColor(preForeColor);
            isSelected = false;
        }
    }
    
    /**
     * Selects in light blue, locks the cell and sets the week/day star. A cell that is already
     * selected is only locked, and false changes nothing.
     */
    public void setSelectedByWnd(boolean sel) {
        if(bLocked)
            return;
        if(!isSelected && sel) {
            setBackColor(new Color(170,190,255));
            setForeColor(selForeColor);
            isSelected = true;
            bLocked = true;            
            isWeekNDay = true;
        } else if(isSelected && sel) {
            bLocked = true;
        } 
    }
    
    public void setSelectedByDate(boolean sel, boolean isWildcarded) {
        if(bLocked)
            return;
        if(!isSelected && sel) {
            if(isWildcarded) {
                setBackColor(new Color(170,190,255));
                setForeColor(selForeColor);
                bLocked = true;                         
                isWildCarded = isWildcarded;
            } 
            else {
                setBackColor(selColor);
                setForeColor(selForeColor);
            }
                        
            isSelected = true;
        } 
        
        // This also runs for a cell that is already selected, which locks it without touching its
        // colours or isWildCarded.
        if (sel && isWildcarded)
            bLocked = true;
    }
    

    /**
     * Passing true toggles the selection; passing false clears it, and leaves an already clear
     * cell as it is.
     */
    public void setSelectedViaMouse(boolean sel) {
        if(bLocked)
            return;
        if(!isSelected && sel) {
            setBackColor(selColor);
            setForeColor(selForeColor);
            isSelected = true;
        } else if(isSelected && sel) {
            setBackColor(preColor);
            setForeColor(preForeColor);
            isSelected = false;
        } else if(isSelected && !sel) {
            setBackColor(preColor);
            setForeColor(preForeColor);
            isSelected = false;
        }
    }

    public void setCaption(String text) {
        caption = text;
    }

    public String getCaption() {
        return caption;
    }

    public void draw(java.awt.Graphics g) {
        String fName = g.getFont().getFontName();
        double s = 0;
        if(scaleY >= scaleX)
            s = scaleX;
        else
            s = scaleY;
        
        // The font is 9 points times the smaller of the two scales, and it stays set on g after
        // drawing.
        g.setFont(new java.awt.Font(fName, java.awt.Font.PLAIN, (int)(9 * s) ));
        g.setColor(backColor);
        g.fillRect((int)(start*scaleX),(int)(yy*scaleY),(int)(ww*scaleX),(int)(hh*scaleY));
        g.setColor(Color.black);
        g.drawRect((int)(start*scaleX),(int)(yy*scaleY),(int)(ww*scaleX),(int)(hh*scaleY));
        g.setColor(foreColor);
        
        // Because the colour is switched to red here and not restored, the caption of today's cell
        // is drawn in red.
        if(isToday){
            g.setColor(Color.red);
            g.drawOval((int)((getX()+1) * scaleX), (int)((getY()+1) * scaleY), (int)((getWidth()-5) * scaleX), (int)((getHeight()-5) * scaleY));           
        }
        
        if (isWeekNDay || isWildCarded)
            g.drawString(this.caption+"*", (int)((start+4)*scaleX),(int)((yy+10)*scaleY));
        else
            g.drawString(this.caption, (int)((start+4)*scaleX),(int)((yy+10)*scaleY));
    }

    public void setMultiplier(double _scaleX, double _scaleY) {
        scaleX=_scaleX;
        scaleY=_scaleY;
    }

    public void setLocked(boolean bOn)  {bLocked = bOn; }
    public boolean getLocked() {return bLocked;}

    public boolean isSelected() {return isSelected;}

    public void setIsWeekNDay(boolean bSet) {isWeekNDay = bSet;}

    public boolean isWeekNDay() {return isWeekNDay;}

    public boolean isWildCarded() { return isWildCarded; }

    public void setWildCarded(boolean b) {
        isWildCarded = b;
    }

    public int getX() { return start; }
    public int getY() { return yy; }
    public int getWidth() { return ww; }
    public int getHeight() { return hh; }
}
