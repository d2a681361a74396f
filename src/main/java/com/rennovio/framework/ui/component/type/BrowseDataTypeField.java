/*
 * A panel pairing a borderless text field with a browse button on its right, keeping an edited
 * DataType's value in step with the text. Each typed key schedules an update on the event queue,
 * and the input verifier pushes the text again when focus leaves the field. setDataType decides
 * whether the text is editable and whether the button shows. Subclasses give the button its action
 * through setButtonAction and can supply a different text field by overriding createTextField.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class BrowseDataTypeField extends JPanel implements DataTypeComponent {
    /** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	protected JTextField textField = null;
    /**
     * Created as a field initializer, so it exists before the constructor calls initComponents.
     */
    protected JButton browseBtn = BaseComponentFactorySingleton.instance().createJciButton("ButtonTextField.dots");

    protected DataType dataType = null;

    public BrowseDataTypeField() {
        initComponents();
        // Focus given to the panel is handed on to the text field, where input actually goes.
        addFocusListener(new FocusListener() {
            @Override
            public void focusGained (FocusEvent focusEvent) {
                textField.requestFocus(true);
            }

            @Override
            public void focusLost (FocusEvent focusEvent) {
            }
        });
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own field initializers.
        textField = createTextField();
        textField.setBorder(null);
        browseBtn.setMargin(new Insets(0, 0, 0, 0));

        // The text field is 90 and the button 20 pixels wide, both 18 high, giving a 110 by 18
        // preferred row.
        textField.setPreferredSize(new Dimension(90, 18));
        browseBtn.setPreferredSize(new Dimension(20, 18));

        setBorder(new LineBorder(Color.lightGray));

        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                prepareUpdateDataType();
            }
        });

        // The verifier always returns true, so it never keeps focus in the field; it only serves
        // to write the final text into the data type as focus leaves.
        textField.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent jComponent) {
                updateDataType();
                return true;
            }
        });

        add(textField, BorderLayout.CENTER);
        add(browseBtn, BorderLayout.EAST);
    }

    protected JTextField createTextField() {
        JTextField textField = new JTextField();
        textField.setName(BrowseDataTypeField.class.getSimpleName());
        return textField;
    }

    protected void updateDataType() {
        // Without a data type, edits change only the text.
        if (dataType != null)
            dataType.setData(textField.getText());
    }

    /**
     * Defers the data type update until the typed key has been applied to the text field.
     */
    protected void prepareUpdateDataType() {
        Runnable updateTask = new Runnable() {
            public void run() {
                updateDataType();
            }
        };
        try {
            // The task runs after the current key event finishes, by which time the typed
            // character is in the text.
            SwingUtilities.invokeLater(updateTask);
        } catch (Exception ex) {/*do nothing*/}
    }

    protected void setButtonAction(AbstractAction action) {
        browseBtn.setAction(action);
    }

    protected void setBrowseButtonEnabled(boolean enabled) {
        // Hides the button rather than disabling it.
        browseBtn.setVisible(enabled);
    }

    @Override
    public DataType getDataType() {
        return dataType;
    }

    @Override
    public void setDataType(DataType dataType, boolean b, boolean browsable) {
        this.dataType = dataType;
        // The button shows when either flag is set, but the text is editable only when b is true;
        // for example b=false, browsable=true gives read-only text with a visible button.
        setBrowseButtonEnabled(b || browsable);
        textField.setEditable(b);
        // dataType must be non-null here, as its data and tooltip are read without a check.
        textField.setText(dataType.getData());
        this.textField.setToolTipText(dataType.getToolTipText());
    }

    @Override
    public void refresh() {
    }
}
