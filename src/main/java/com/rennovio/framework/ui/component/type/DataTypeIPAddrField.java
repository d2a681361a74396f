/*
 * Edits a dotted address as a row of small text fields, each holding a decimal value from 0 to
 * 255: four are shown for category 12 and six for category 38. Every edit goes through a
 * ByteDocument. It rebuilds the whole address with the edited field in place and keeps the edit
 * only when the DataType's setData accepts it. The settingIP flag marks fills made by setText, so
 * inserts skip that check and the document listeners don't move focus. Key, focus and document
 * listeners move focus between fields. Key releases recolor empty fields and notify the optional
 * owner.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.wizard.ChildListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataTypeIPAddrField extends JPanel implements DataTypeComponent
{
    private static final Logger logger = LogManager.getLogger(DataTypeIPAddrField.class);
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JTextField byte1TextField = new JTextField();
    private JTextField byte2TextField = new JTextField();
    private JTextField byte3TextField = new JTextField();
    private JTextField byte4TextField = new JTextField();
    private JTextField byte5TextField = new JTextField();
    private JTextField byte6TextField = new JTextField();
    private ByteDocument byte1Document = new ByteDocument(1);
    private ByteDocument byte2Document = new ByteDocument(2);
    private ByteDocument byte3Document = new ByteDocument(3);
    private ByteDocument byte4Document = new ByteDocument(4);
    private ByteDocument byte5Document = new ByteDocument(5);
    private ByteDocument byte6Document = new ByteDocument(6);
    private FlowLayout flowLayout1 = new FlowLayout();
    /**
     * True while setText fills the fields; ByteDocument.insertString then keeps text that setData
     * rejects, and IPDocumentListener doesn't move focus.
     */
    private boolean settingIP = false;
    private DataType dataType = null;
    /**
     * Category of the current DataType, -1 until setDataType; getText, setText and isDataTypeValid
     * add the fifth and sixth fields only for 38.
     */
    private int curCategory = -1;
    private Color defaultBackground = null;
    /**
     * Optional; when set, each key release asks it to update validation.
     */
    private ChildListener owner = null;
    boolean zeroIPAddressInvalid=false;
    IPAddrFieldFocusTraversalPolicy iPAddrFieldFocusTraversalPolicy =  new IPAddrFieldFocusTraversalPolicy();
    IpKeyAdapter keyAdapter = new IpKeyAdapter();
    IpFocusAdapter focusAdapter = new IpFocusAdapter();
    
    /**
     * A plain Color with the RGB of the look-and-feel key, read once when the field is created.
     */
    private final Color INVALID = new Color(UIManager.getColor("JCI.invalidBackground").getRGB());

    /**
     * Failures during layout setup are logged, not thrown, so the field may still be returned
     * partly built.
     */
    public DataTypeIPAddrField()
    {
        try {
            jbInit();
        } catch (Exception e) 
        {
            logger.error(e);
        }
    }
    
    /**
     * Keeps owner so key releases can notify it and clone can pass it to the copy.
     */
    public DataTypeIPAddrField(ChildListener owner)
    {
        try {
            this.owner = owner;
            jbInit();
        } catch (Exception e) 
        {
            logger.error(e);
        }
    }


    
    private void jbInit() throws Exception 
    {
        byte2TextField.setColumns(3);
        byte2TextField.addKeyListener(keyAdapter);
        byte2TextField.addFocusListener(focusAdapter);
        
        // Documents are set before the IPDocumentListener objects are built, because each listener
        // registers on the field's document at construction and would otherwise attach to the
        // default one.
        byte1TextField.setDocument(byte1Document);
        byte2TextField.setDocument(byte2Document);
        byte3TextField.setDocument(byte3Document);
        byte4TextField.setDocument(byte4Document);
        byte5TextField.setDocument(byte5Document);
        byte6TextField.setDocument(byte6Document);
        new IPDocumentListener(byte1TextField);
        new IPDocumentListener(byte2TextField);
        new IPDocumentListener(byte3TextField);
        new IPDocumentListener(byte4TextField);
        new IPDocumentListener(byte5TextField);
        
        
        
        
        jLabel1.setAlignmentY((float) 0.0);
        jLabel1.setText(".");
        jLabel2.setAlignmentY((float) 0.0);
        jLabel2.setText(".");
        byte3TextField.setColumns(3);
        byte3TextField.addKeyListener(keyAdapter);
        byte3TextField.addFocusListener(focusAdapter);
        jLabel3.setAlignmentY((float) 0.0);
        jLabel3.setText(".");
        byte4TextField.setColumns(3);
        byte4TextField.addKeyListener(keyAdapter);
        byte4TextField.addFocusListener(focusAdapter);
        byte1TextField.setColumns(3);
        byte1TextField.addKeyListener(keyAdapter);
        byte1TextField.addFocusListener(focusAdapter);
        this.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setHgap(0);
        flowLayout1.setVgap(0);
        this.setOpaque(false);
        byte5TextField.setColumns(3);
        // The fifth and sixth fields and their dots start hidden; setText shows them for category
        // 38.
        byte5TextField.setVisible(false);
        byte5TextField.addKeyListener(keyAdapter);
        byte5TextField.addFocusListener(focusAdapter);
        byte6TextField.setColumns(3);
        byte6TextField.addKeyListener(keyAdapter);
        byte6TextField.addFocusListener(focusAdapter);
        byte6TextField.setVisible(false);
        
        // Taken before any field is painted INVALID, so it is the look-and-feel background that
        // updateBackgroundColor restores.
        defaultBackground = byte1TextField.getBackground();
        
        jLabel4.setText(".");
        jLabel4.setVisible(false);
        jLabel5.setText(".");
        jLabel5.setVisible(false);
        add(byte1TextField, null);
        add(jLabel1, null);
        add(byte2TextField, null);
        add(jLabel2, null);
        add(byte3TextField, null);
        add(jLabel3, null);
        add(byte4TextField, null);
        add(jLabel4, null);
        add(byte5TextField, null);
        add(jLabel5, null);
        add(byte6TextField, null);
        
        // Tab order follows this array, hidden fields included; getComponentAfter returns to the
        // first field after the sixth.
        Component[] components = new Component[]{byte1TextField, byte2TextField,byte3TextField, byte4TextField, byte5TextField, byte6TextField};
        iPAddrFieldFocusTraversalPolicy.setFocusableComponents(components);
        setFocusTraversalPolicy(iPAddrFieldFocusTraversalPolicy);
        
        // Focus reaching the panel itself is handed to the first field.
        this.addFocusListener(new FocusAdapter(){
            @Override
            public void focusGained(FocusEvent e)
            {
                byte1TextField.requestFocus();
            }
        });
    }
    
    /** 
     * @see com.rennovio.framework.ui.component.type.DataTypeComponent#setDataType(DataType, boolean, boolean)
     */
    public void setDataType(DataType dataType, boolean writable, boolean forceWritable)
    {
        this.dataType = dataType;
        // The category must be stored before setText, which picks the four- or six-field form from
        // it.
        this.curCategory = dataType.getCategory();
        setText(this.dataType.getData());
        this.setToolTipText(dataType.getToolTipText());
    }

    /** 
     * @see com.rennovio.framework.ui.component.type.DataTypeComponent#getDataType()
     */
    public DataType getDataType() 
    {
        return this.dataType;
    }

    /** 
     * @see com.rennovio.framework.ui.component.type.DataTypeComponent#refresh()
     */
    public void refresh()
    {

    }

    /** 
     * @see com.rennovio.framework.ui.component.type.DataTypeComponent#clone()
     */
    public Object clone() 
    {
        return new DataTypeIPAddrField(this.owner);
    }
    
    /**
     * Empty counts as valid so a field can be cleared; otherwise the text must parse as an int in
     * 0..255. For example "255" passes, "256" and "-1" fail the range, and "1a" fails parsing.
     */
    private boolean isByteValid(String byteString)
    {
        int byteVal;
        try
        {
            if(byteString.equals(""))
                return true;
            byteVal = Integer.parseInt(byteString);
            if(byteVal < 256 && byteVal >= 0)
                return true;
            else
                return false;
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    
    private String getText(int index, String text)
    {
        StringBuffer sb = new StringBuffer();
        if(text.equals(""))
            text = "0";
        if(index == 1)
            sb.append(text);
        else
            sb.append((byte1TextField.getText().equals(""))?"0":byte1TextField.getText());

        sb.append('.');
        
        if(index == 2)
            sb.append(text);
        else
            sb.append((byte2TextField.getText().equals(""))?"0":byte2TextField.getText());
        
        sb.append('.');
        
        if(index == 3)
            sb.append(text);
        else
            sb.append((byte3TextField.getText().equals(""))?"0":byte3TextField.getText());

        sb.append('.');

        if(index == 4)
            sb.append(text);
        else
            sb.append((byte4TextField.getText().equals(""))?"0":byte4TextField.getText());


        // six-part (MAC) address category
        if(this.curCategory == 38)
        {
            sb.append('.');

            if(index == 5)
                sb.append(text);
            else
                sb.append((byte5TextField.getText().equals(""))?"0":byte5TextField.getText());
            
            sb.append('.');

            if(index == 6)
                sb.append(text);
            else
                sb.append((byte6TextField.getText().equals(""))?"0":byte6TextField.getText());
        }

        return sb.toString();
    }

    /**
     * Same layout as the indexed form, using only the fields' current text.
     */
    public String getText()
    {
        StringBuffer sb = new StringBuffer();
        sb.append((byte1TextField.getText().equals(""))?"0":byte1TextField.getText());
        sb.append('.');
        sb.append((byte2TextField.getText().equals(""))?"0":byte2TextField.getText());
        sb.append('.');
        sb.append((byte3TextField.getText().equals(""))?"0":byte3TextField.getText());
        sb.append('.');
        sb.append((byte4TextField.getText().equals(""))?"0":byte4TextField.getText());
        if(this.curCategory == 38)
        {
            sb.append(".");
            sb.append((byte5TextField.getText().equals(""))?"0":byte5TextField.getText());
            sb.append('.');
            sb.append((byte6TextField.getText().equals(""))?"0":byte6TextField.getText());
        }
        return sb.toString();
    }

    public void setText(String text)
    {
        // StringTokenizer skips empty parts, so "1..2.3" gives three tokens. Like any count that
        // doesn't match the category, that leaves the fields unchanged.
        StringTokenizer st = new StringTokenizer(text, ".");
        int numTokens = st.countTokens();
        if(numTokens == 0)
        {
            // With no tokens every field is cleared; settingIP lets these changes past the insert
            // check.
            settingIP = true;
            byte1TextField.setText("");
            byte2TextField.setText("");
            byte3TextField.setText("");
            byte4TextField.setText("");
        
            if(this.curCategory == 12)
            {
                setMacFieldsVisible(false);
                
            }
            else if(this.curCategory == 38)
            {
                setMacFieldsVisible(true);
                byte5TextField.setText("");
                byte6TextField.setText("");
            }
            settingIP = false;
        }
        else if(numTokens == 4 && this.curCategory == 12)
        {
            settingIP = true;
            byte1TextField.setText(st.nextToken());
            byte2TextField.setText(st.nextToken());
            byte3TextField.setText(st.nextToken());
            byte4TextField.setText(st.nextToken());
            setMacFieldsVisible(false);
            settingIP = false;
        }
        else if(numTokens == 6 && this.curCategory == 38)
        {
            settingIP = true;
            byte1TextField.setText(st.nextToken());
            byte2TextField.setText(st.nextToken());
            byte3TextField.setText(st.nextToken());
            byte4TextField.setText(st.nextToken());
            setMacFieldsVisible(true);
            byte5TextField.setText(st.nextToken());
            byte6TextField.setText(st.nextToken());
            settingIP = false;
        }

    }

    /**
     * Children are enabled or disabled first so that updateBackgroundColor, which only acts when
     * the first field is enabled, sees the new state.
     */
    public void setEnabled(boolean enable)
    {
    	byte1TextField.setEnabled(enable);
	    byte2TextField.setEnabled(enable);
	    byte3TextField.setEnabled(enable);
	    byte4TextField.setEnabled(enable);
	    byte5TextField.setEnabled(enable);
	    byte6TextField.setEnabled(enable);
	    updateBackgroundColor();
        super.setEnabled(enable);
    }

    public boolean isDataTypeValid()
    {
        // Non-short-circuit ors evaluate every check; the address counts as empty when any shown
        // field is empty.
        boolean empty = byte1TextField.getText().equals("") | 
                                byte2TextField.getText().equals("") | 
                                byte3TextField.getText().equals("")  | 
                                byte4TextField.getText().equals("")  ;
        if(this.curCategory == 38)
            empty = empty | byte5TextField.getText().equals("") |  byte6TextField.getText().equals(""); 
        
        boolean ipZeroValid = zeroIPAddressInvalid&&getText().equals("0.0.0.0");
        return !(empty | ipZeroValid);
    }
    
    /**
     * Recolors right away so the new rule shows without a key press.
     */
    public void setZeroIPAddressInvalid(boolean b)
    {
    	this.zeroIPAddressInvalid = b;
        updateBackgroundColor();
    }
    private void updateBackgroundColor()
    {
	    // A disabled first field leaves all colors as they are.
	    if(byte1TextField.isEnabled())
	    {
	        // The zero case paints only the first four fields and leaves the fifth and sixth as
	        // they were.
	        if(zeroIPAddressInvalid&&getText().equals("0.0.0.0"))
	        {
	            byte1TextField.setBackground(INVALID);
	            byte2TextField.setBackground(INVALID);
	            byte3TextField.setBackground(INVALID);
	            byte4TextField.setBackground(INVALID);
	        }
	        else
	        {
	            if(byte1TextField.getText().equals(""))
	                byte1TextField.setBackground(INVALID);
	            else
	                byte1TextField.setBackground(defaultBackground);
	            if(byte2TextField.getText().equals(""))
	                byte2TextField.setBackground(INVALID);
	            else
	                byte2TextField.setBackground(defaultBackground);
	            if(byte3TextField.getText().equals(""))
	                byte3TextField.setBackground(INVALID);
	            else
	                byte3TextField.setBackground(defaultBackground);
	            if(byte4TextField.getText().equals(""))
	                byte4TextField.setBackground(INVALID);
	            else
	                byte4TextField.setBackground(defaultBackground);
	            // The fifth and sixth fields are checked even when hidden, so an empty hidden
	            // field is painted too.
	            if(byte5TextField.getText().equals(""))
	                byte5TextField.setBackground(INVALID);
	            else
	                byte5TextField.setBackground(defaultBackground);
	            if(byte6TextField.getText().equals(""))
	                byte6TextField.setBackground(INVALID);
	            else
	                byte6TextField.setBackground(defaultBackground);
	        }
	    }
    }
    
    private void setMacFieldsVisible(boolean visible)
    {
        jLabel4.setVisible(visible);
        byte5TextField.setVisible(visible);
        jLabel5.setVisible(visible);
        byte6TextField.setVisible(visible);
    }
    
    private class IPAddrFieldFocusTraversalPolicy extends FocusTraversalPolicy
    {
        Component[] components;
        
        public IPAddrFieldFocusTraversalPolicy()
        {
            
        }
        public IPAddrFieldFocusTraversalPolicy(Component[] components)
        {
            this.components = components;
        }
        
        public void setFocusableComponents(Component[] components)
        {
            this.components = components;
        }
        
        /**
         * Matches by identity; returns -1 for null, an unknown component or no array.
         */
        private int getComponentIndex(Component c)
        {
            if(components==null || components.length==0 || c==null)
                return -1;
            for(int i=0; i<components.length; i++)
                if(components[i] == c)
                    return i;
            return -1;
        }
        /**
         * Example: after the second field comes the third; after the sixth, or after any component
         * not in the array, comes the default, which is the first field.
         */
        public Component getComponentAfter(Container aContainer,
                Component aComponent)
        {
            int index = getComponentIndex(aComponent);
            if(index != -1 && index+1 < components.length)
               return components[index+1];           
            else
                return getDefaultComponent(aContainer);
        }
        
        /**
         * Before the first field, or before an unknown component, also gives the first field
         * rather than the last.
         */
        public Component getComponentBefore(Container aContainer,
                Component aComponent)
        {
            int index = getComponentIndex(aComponent);
            if(index != -1 && index-1 >=0)
               return components[index-1];           
            else
                return getDefaultComponent(aContainer);
        }
        
        public Component getDefaultComponent(Container aContainer)
        {
            return getFirstComponent(aContainer);
        }
        /**
         * The sixth field, even when hidden.
         */
        public Component getLastComponent(Container aContainer)
        {
            if(components == null)
                return null;
            return components[components.length-1];
        }
        public Component getFirstComponent(Container aContainer)
        {
            if(components == null)
                return null;
            return components[0];
        }
    }
    
    private class IpKeyAdapter extends KeyAdapter
    {
        // If the cursor is at the end of the text field and the right
        // key is pressed, focus should go to the next field
        @Override
        public void keyPressed(KeyEvent e)
        {

            // Only the byte text fields register this adapter, so the cast holds.
            JTextField currentComponent = (JTextField)e.getSource();
            // Right arrow with the caret after the last character moves focus on; left arrow at
            // position 0 moves it back.
            if(currentComponent.getCaretPosition()==currentComponent.getText().length()
                                                        && e.getKeyCode()==KeyEvent.VK_RIGHT)
                currentComponent.transferFocus();
            else if(currentComponent.getCaretPosition()==0 && e.getKeyCode()==KeyEvent.VK_LEFT)
                currentComponent.transferFocusBackward();
                
        }
       
        @Override
        public void keyReleased(KeyEvent ke)
        {
            // Runs after each key so the colors and the owner's validation follow the text that
            // the document accepted.
            updateBackgroundColor();
            if(DataTypeIPAddrField.this.owner != null)
                owner.updateValidation();
        }

    }
    
    private class IpFocusAdapter extends FocusAdapter
    {
        @Override
        public void focusGained(FocusEvent fe)
        {
            JTextField currentComponent = (JTextField)fe.getSource();
            
            // Selecting all lets the next keystrokes replace the whole value.
            currentComponent.selectAll();
        }

    }
    
    /**
     * Document for one field; position is its 1-based place in the address, passed to getText(int,
     * String). dataType must be set before any edit, since both edit paths call its setData.
     */
    private class ByteDocument extends PlainDocument
    {
        private int position = -1;

        public ByteDocument(int position)
        {
            this.position = position;
        }
        public void insertString(int i, String string, AttributeSet as) throws BadLocationException
        {
            // Example: text "12" with "5" inserted at 1 gives "152", which passes isByteValid and
            // is then checked as part of the whole address.
            StringBuffer sb = new StringBuffer(getText(0, getLength()));
            sb.insert(i, string);
            String byteString = sb.toString();
            if(!isByteValid(byteString))
                return;
            String ip = DataTypeIPAddrField.this.getText(this.position, byteString);

            // setData sees the candidate address first; while settingIP is true the text is
            // inserted even when setData rejects it.
            if((dataType.setData(ip)) || settingIP )
                super.insertString(i, string, as);
            
        }
      public void remove(int offs, int len) throws BadLocationException
      {
          // Removal follows the same check without the settingIP bypass, so even a programmatic
          // clear needs setData to accept the shortened address.
          StringBuffer sb = new StringBuffer(getText(0, getLength()));
          sb.delete(offs, offs+len);
          String byteString = sb.toString();
          if(!isByteValid(byteString))
              return;
          String ip = DataTypeIPAddrField.this.getText(this.position, byteString);

          if(dataType.setData(ip))
              super.remove(offs, len);
      }

    }
    private class IPDocumentListener implements DocumentListener
    {
        private JTextField textField; 
        public IPDocumentListener(JTextField textField)
        {
            this.textField = textField;
            // Registers itself on the field's current document, so it must be built after
            // setDocument.
            textField.getDocument().addDocumentListener(this);
        }


        @Override
        public void insertUpdate(DocumentEvent ev)
        {
            // A third character moves focus on only when the next field is visible; in the
            // four-field form a full fourth field keeps focus because the fifth is hidden.
            if (!settingIP && textField.getText().length()==3 && 
                    iPAddrFieldFocusTraversalPolicy.getComponentAfter(DataTypeIPAddrField.this, textField).isVisible())
                textField.transferFocus();
            
        }

        @Override
        public void removeUpdate(DocumentEvent ev)
        {
        }

        @Override
        public void changedUpdate(DocumentEvent ev)
        {
        }
        
    }

}
