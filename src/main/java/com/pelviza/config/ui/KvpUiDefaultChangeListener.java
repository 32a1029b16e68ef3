package com.pelviza.config.ui;

import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.RciProtocol;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Default two-way mapping between a KvpField's string value and the state of a checkbox, radio
 * button, text field, label or combo box. Other component types are left alone.
 */
public class KvpUiDefaultChangeListener implements KvpUiChangeListener
{     
    /**
     * Updates the attributes of the KvpUiComponent to reflect the state of the
     * field that the component represents. 
     */
    public void dataChanged(KvpUiComponent source)
    {
        KvpField field = source.getField();
        Component component = source.getUIComponent();
        // A missing field disables the control and keeps its current content.
        component.setEnabled(field != null);
        
        if (field == null)
            return;
        
        if (component instanceof JCheckBox)
        {
            // the field value is "on" or not
            boolean state = RciProtocol.parseOnOff(field.getStringValue());
            ((JCheckBox)component).setSelected(state);
        }
        else if (component instanceof JRadioButton)
        {
            // the field value is the same as the label or has a client property
            JRadioButton button = ((JRadioButton)component);
            String value = (String) button.getClientProperty("kvpValue");
                        
            if (value == null) value = button.getText();
            button.setSelected(field.getStringValue().equals(value));
        }
        else if (component instanceof JTextField)
        {
            // the field value is the text of the JTextField
            JTextField textField = ((JTextField)component);
            // The listener is removed during setText so that replacing the text does not fire
            // document events that would write the field back through uiChanged.
            textField.getDocument().removeDocumentListener(source);
            textField.setText(field.getStringValue());
            textField.getDocument().addDocumentListener(source);
        }
        else if (component instanceof JLabel)
        {
            // the field value is the text of the JLabel
            ((JLabel)component).setText(field.getStringValue());
        }
        else if (component instanceof JComboBox)
        {
            // the field value is the selected item of the combo box
            JComboBox combo = (JComboBox)component;
            boolean found = false;            
            
            // The first item whose value string equals the field value is selected. If none
            // matches, the selection is cleared (index -1).
            for (int i = 0; i < combo.getItemCount(); i++)
            {
                String itemValue = null;

                Object item = combo.getItemAt(i);
                if (item instanceof UITextValuePair)
                {
                    itemValue = ((UITextValuePair)item).getValue().toString();
                }
                else
                {
                    itemValue = item.toString();
                }
                
                if (itemValue.equals(field.getStringValue()))
                {
                    combo.setSelectedIndex(i);
                    found = true;
                    break;
                }
            }
            if (!found) combo.setSelectedIndex(-1);
        }
    }
    
    /**
     * Updates the KvpField attributes of the KvpUiComponent to reflect any 
     * changes in data of the state of the UI control. The KvpField value must
     * change in order for its hasChanged() status to return true.
     * 
     * Therefore, for example, calling setText() on a JTextField will
     * set the value of the KvpField when the UI event occurs. If the
     * value is the same, then hasChanged() will return false.
     */
    public void uiChanged(KvpUiComponent source, KvpUiEvent event)
    {        
        // The field is not checked for null, so UI events on a component whose path did not
        // resolve throw. Labels have no branch and are never written.
        KvpField field = source.getField();
        Component component = source.getUIComponent();

        // set the field value from the state of the UI control
        if (component instanceof JCheckBox)
        {
            JCheckBox check = (JCheckBox)component;
            field.setStringValue(RciProtocol.onOffString(check.isSelected()));
        }
        else if (component instanceof JRadioButton)
        {
            // The value is written on every action, whether or not the button is selected. A
            // deselect action from the button writes its value too.
            JRadioButton radio = (JRadioButton)component;
            String value = (String) radio.getClientProperty("kvpValue");
                        
            if (value == null) value = radio.getText();
            field.setStringValue(value);
        }
        else if (component instanceof JTextField)
        {
            JTextField textField = ((JTextField)component);
            field.setStringValue(textField.getText());            
        }
        else if (component instanceof JComboBox)
        {
            // the selected item of the combo box is set as the field value
             JComboBox combo = (JComboBox)component;
             Object selectedItem = combo.getSelectedItem();
             // A combo box with nothing selected leaves the field unchanged.
             if (selectedItem == null) return;
            
             if (selectedItem instanceof UITextValuePair)
             {
                 field.setStringValue(((UITextValuePair)selectedItem).getValue().toString());
             }
             else
             {
                 field.setStringValue(selectedItem.toString());
             }
        }
    }
}
