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
 * Provides data and UI updates to a KvpUiComponent. All of the 
 * primary UI component controls define how they update the KvpNode
 * data they are modifying based on the traits of their UI Components.
 *
 * <p>These updates can be overriden in order to capture special types
 * of events, but by default, the following events are managed;</p>
 * <ul>
 *   <li>dataChanged - will perform a UI refresh of the target Component</li>
 *   <li>uiChanged - will perform a refresh of the underlying KvpField node in the KvpNode</li>
 * </ul>
 *
 * <p>The interface specification to the KvpUiDefaultChangeListener requires
 * that an instance be set into a KvpUiComponent as its KvpUiChangeListener.</p>
 */
public class KvpUiDefaultChangeListener implements KvpUiChangeListener {

    /**
     * An action util that handles data changes like refreshes. The defaults controls
     * here are the JCheckBox, JRadioButton, JTextField, JLabel and JComboBox.
     */
    public void dataChanged(KvpUiComponent ui) {
        // Obtain the KvpField and its component
        KvpField node = ui.getField();
        // The component is enabled only when the field exists, so missing settings appear greyed
        // out.
        Component comp = ui.getUIComponent();

        // Enable/disable the component state
        comp.setEnabled( node != null );

        // If the node field wasn't found then the field doesn't exist
        // on the node; leave the component disabled and return
        if (node == null)
            return;

        // Check the appropriate type of UI Component being managed
        if( comp instanceof JCheckBox ) {
            // Update the value
            ((JCheckBox)comp).setSelected(RciProtocol.parseOnOff(
                node.getStringValue()));

        } else if( comp instanceof JRadioButton) {
            // Update the value
            JRadioButton radio = (JRadioButton)comp;

            // Retrieve the text value used by the radio button
            String value = (String)radio.getClientProperty("kvpValue");
            // The client property "kvpValue" takes priority over the label text as the value the
            // radio stands for.
            if( value == null )
                value = radio.getText();

            radio.setSelected(node.getStringValue().equals(value));

        } else if( comp instanceof JTextField) {
            // Update the value
            JTextField textField= (JTextField)comp;
            // The listener is detached while the text is set, so the programmatic update does not
            // echo back into the field as a user change.
            textField.getDocument().removeDocumentListener(ui);
            textField.setText(node.getStringValue());
            textField.getDocument().addDocumentListener(ui);
        } else if( comp instanceof JLabel) {
            // Update the label text
            ((JLabel)comp).setText(node.getStringValue());
        } else if( comp instanceof JComboBox) {
            // Retrieve the combo box
            JComboBox combo= (JComboBox)comp;
            boolean found = false;

            for (int i=0;i<combo.getItemCount();i++){
                Object o=combo.getItemAt(i);
                String s;

                // For value pairs, the item's stored value is matched, not its display text.
                if(o instanceof UITextValuePair){
                    // retrieve string UI value
                    s = ((UITextValuePair)o).getValue().toString();
                } else
                    s = o.toString();

                // Select the matching item
                if(s.equals(node.getStringValue())){
                    combo.setSelectedIndex(i);
                    found=true;
                    break;
                }
            }

            // Clear the selection
            if(!found)
                combo.setSelectedIndex(-1);
        }
    }

    /**
     * Issued when a UI is changed by the user.
     * Manages updating the user settings for each
     * type of supported component.
     */
    public void uiChanged(KvpUiComponent ui,KvpUiEvent event) {
        // Retrieve the field and the UI component
        KvpField node = ui.getField();
        Component comp = ui.getUIComponent();

        // Check the appropriate type of UI Component being managed
        if( comp instanceof JCheckBox ) {
            node.setStringValue( RciProtocol.onOffString( ((JCheckBox)comp).isSelected() ) );
        } else if( comp instanceof JRadioButton) {
            // Retrieve the text value used by the radio button
            JRadioButton radio = (JRadioButton)comp;
            String value = (String)radio.getClientProperty("kvpValue");
            if( value == null )
                value = radio.getText();

            // Only a selected radio writes its value; events on an unselected radio are ignored.
            if( radio.isSelected() )
                node.setStringValue( value );
        } else if( comp instanceof JTextField) {
            node.setStringValue( ((JTextField)comp).getText() );
        } else if( comp instanceof JComboBox) {
            Object value= ((JComboBox)comp).getSelectedItem();
            // A combo with nothing selected leaves the field unchanged.
            if(value==null)
                return;

            if(value instanceof UITextValuePair){
                // retrieve string UI value
                node.setStringValue( ((UITextValuePair)value).getValue().toString() );
            } else
                node.setStringValue( value.toString() );
        }
    }
}
