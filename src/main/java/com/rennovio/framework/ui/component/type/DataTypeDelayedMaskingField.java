package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;

import java.awt.Graphics;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.synth.SynthPasswordFieldUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PasswordView;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;
import javax.swing.text.View;

/**
 * Password field that shows the most recently typed character in clear text and masks everything
 * once charTimeout passes with no further typing.
 */
public class DataTypeDelayedMaskingField extends JPasswordField implements DataTypeComponent
{

    private final int charTimeout=1500;
    private DataType dataType = null;
    public boolean addingNewDataType = false;
    /**
     * The typed value and the previous value of this field; the document keeps the typed
     * characters and hands out echo characters when its text is read.
     */
    private String value = "";
    private String lastValue = "";
    private Timer timer;
    /**
     * True means getText masks every character, false means the single changed character is shown.
     */
    private boolean maskAll = false;
    private char echoChar = '*'; 
    
    public void setDataType(DataType dataType, boolean w, boolean r)
    {
        // The flag is raised only while the reference is being assigned, so remove() sees it only
        // if something removes text during this call.
        addingNewDataType = true;
        this.dataType = dataType;
        addingNewDataType = false;
    }
    
    public DataType getDataType()
    {
        return this.dataType;
    }
    
    /**
     * The document builds value from each edit and rejects any edit the data type does not accept.
     */
    protected Document createDefaultModel() 
    {
        return new ValidKeyDocument();
    }
    
    /**
     * Each accepted insert cancels the pending timer and starts a new one, so masking happens
     * charTimeout ms (1500) after the last keystroke. The java.util.Timer thread hands maskText to
     * the event dispatch thread, which owns the value and the flag.
     */
    private void resetTimer()
    {
        maskAll = false;
        
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }

        TimerTask task = new TimerTask()
        {
        public void run() 
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        maskText();
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(task, charTimeout);
    }

    private void maskText()
    {
        maskAll = true; 
        this.dataType.setData(value);
    }
    
    private class ValidKeyDocument extends PlainDocument 
    {
        public void insertString(int offs, String s,  AttributeSet a) throws BadLocationException 
        {
            lastValue = value;
            // Example: value "abc", offs 1, s "X" gives "aXbc". The document is updated only if
            // setData accepts this new value; otherwise value goes back to the document's text.
            value = value.substring(0,offs) + s + value.substring(offs, value.length());
            
            if (DataTypeDelayedMaskingField.this.dataType.setData(value)) 
            {
                resetTimer();
                super.insertString(offs, s, a);
            }
            else
                value = lastValue;
        }
        
        public void remove(int offs, int len) throws BadLocationException
        {
            // If adding a new dataType, we should have the same value as the documents, just remove them.
            if(addingNewDataType)
                super.remove(offs,len);
            else  // Otherwise, do our check first.
            {
                lastValue = value;
                value = value.substring(0,offs) + value.substring(offs + len, value.length());
                if (DataTypeDelayedMaskingField.this.dataType.setData(value)) 
                {
                    // After a deletion nothing is revealed; the whole field is masked straight
                    // away.
                    maskAll = true;
                      super.remove(offs, len);
                }
                else
                    value = lastValue;
            }
        }
        
  
        /**
         * Fills the segment with echo characters and then shows at most one character in clear:
         * the first position where value differs from lastValue, or the appended last character.
         */
        public void getText(int offset, int length, Segment txt) throws BadLocationException 
        {
            super.getText(offset, length, txt);

            // More than one character added at once, such as a paste, is never shown in clear.
            if(value.length() > lastValue.length()+1)
                maskAll = true;
            
            // The segment gets an array of its own, so the document's buffer keeps the typed
            // characters; it spans the whole text from 0, as the unmasking indexes below address
            // it, and the segment's offset points at the requested range.
            txt.array = new char[Math.max(offset + length, value.length())];
            txt.offset = offset;
            Arrays.fill(txt.array, echoChar);  

            if(!maskAll)
            {
                boolean usedInMask = false;
                for(int i = 0; i < lastValue.length() ; i++)
                {
                    // This compares value.charAt(i) for every i below lastValue.length(), so value
                    // must be at least as long as lastValue when this branch runs.
                    if(lastValue.charAt(i) != value.charAt(i)&& !usedInMask)
                    {
                        txt.array[i] = value.charAt(i);
                        usedInMask = true;
                    }
                }
                
                // Example: lastValue "ab", value "abc" gives no difference in the loop, so index 2
                // shows 'c'.
                if((!usedInMask) && (value.length() == lastValue.length()+1))
                    txt.array[lastValue.length()] = value.charAt(lastValue.length());
            }
       }
    }
    

    /**
     * The typed value, which the document's text shows only masked.
     */
    @Override
    public char[] getPassword()
    {
        return value.toCharArray();
    }

    @Override
    public Object clone() 
    {
        return new DataTypeTextField();
    }
    
    @Override
    public void refresh()
    {

    }
    
    public void setUI(TextUI ui) 
    {
        // Ignores the UI passed in and always installs DelayedMaskingUI, so a look-and-feel change
        // keeps the delayed-masking view.
        super.setUI(new DelayedMaskingUI());
    }
    
    public static class DelayedMaskingView extends PasswordView 
    {
        public DelayedMaskingView(Element elem) 
        {
            super(elem);
        }
        
        protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException
        {
            // The cast below is to DataTypeDelayedMaskingField, so a different JPasswordField
            // container would throw ClassCastException.
            if(( getContainer() instanceof JPasswordField))
            {
                DataTypeDelayedMaskingField dc = (DataTypeDelayedMaskingField) getContainer();
                // An echo char of 0 makes PasswordView draw the document text itself, which
                // getText has already masked.
                dc.setEchoChar((char)0);
                return super.drawUnselectedText(g, x, y, p0, p1); 
            }
            else
            {
                // Returning x unchanged means nothing is drawn.
                return x; 
            }
        }
    }

    public static class DelayedMaskingUI extends SynthPasswordFieldUI 
    {
       public View create(Element elem) 
       {
           return new DelayedMaskingView(elem);
       }
    }
}
