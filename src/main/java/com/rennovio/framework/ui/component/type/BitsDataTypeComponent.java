/*
 * Shows a bits data type as a vertical column of check boxes, one per bit, and writes each toggle
 * straight back into the data type. setDataType discards the previous boxes and builds a new box
 * for each entry of getBitValues, labelled from the same index of getLabels. It records each box's
 * position in indexMap. One shared CheckAction then uses that map to know which bit a clicked box
 * stands for.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.BitsInterface;
import com.rennovio.framework.type.DataType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BitsDataTypeComponent extends JPanel implements DataTypeComponent {
    private final static Logger logger = LogManager.getLogger(BitsDataTypeComponent.class);

    private BoxLayout boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
    private BitsInterface bits;
    /**
     * Maps each current check box to its Integer bit position; it is cleared and refilled on every
     * setDataType.
     */
    private HashMap indexMap = new HashMap();
    private CheckAction checkAction = new CheckAction();

    public BitsDataTypeComponent() {
        try {
            jbInit();
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    //Component initialization
    private void jbInit() throws Exception  {
        this.setLayout(boxLayout);
        this.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
    }

    @Override
    public DataType getDataType() {
        return bits;
    }

    @Override
    public void setDataType(DataType dataType, boolean b, boolean b1) {
        // Unchecked cast, so the data type given here must implement BitsInterface.
        this.bits = (BitsInterface) dataType;

        Component[] components = this.getComponents();
        // Every child is treated as a check box; the shared listener is detached before removal so
        // discarded boxes stop writing into the bits.
        for (int i = 0; i < components.length; i++) {
            ((JCheckBox)components[i]).removeActionListener(checkAction);
            remove(components[i]);
        }
        // Drops layout information cached for the removed boxes before the new ones are added.
        boxLayout.invalidateLayout(this);
        indexMap.clear();
        List bitValueList = bits.getBitValues();
        String[] bitLabels = bits.getLabels();
        // Labels are taken by the same index as the values, so getLabels needs at least as many
        // entries as getBitValues.
        for (int i = 0; i < bitValueList.size(); i++) {
            JCheckBox checkBox = new JCheckBox(bitLabels[i], ((Boolean) bitValueList.get(i)).booleanValue());
            checkBox.addActionListener(checkAction);
            indexMap.put(checkBox, new Integer(i));
            add(checkBox);
        }
        // Child components changed, so the panel must be laid out and painted again for the new
        // boxes to appear.
        this.revalidate();
        this.repaint();
    }

    @Override
    public Object clone() {
        return new BitsDataTypeComponent();
    }

    @Override
    public void refresh() {}
    
    private class CheckAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            JCheckBox b = (JCheckBox) actionEvent.getSource();
            // Looks up the clicked box's position; for example the third box added maps to 2, so
            // ticking it sets bit 2 to true.
            Integer index = (Integer) indexMap.get(b);
            bits.setBitValue(index, b.isSelected());
        }
    }
}
