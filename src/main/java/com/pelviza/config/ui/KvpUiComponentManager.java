package com.pelviza.config.ui;

import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;

import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Registry of KvpUiComponents by name. The create methods build or take a Swing control, attach
 * the listener that matches its type, and register it.
 */
public class KvpUiComponentManager
{
    private HashMap<String, KvpUiComponent> componentMap;

    public KvpUiComponentManager()
    {
        this.componentMap = new HashMap<String, KvpUiComponent>();
    }

    /**
     * Create a new JCheckBox component that automatically updates the KvpField
     * corresponding to the path and path indexes specified.
     * 
     * @param name      A name to identify this component.  Use this
     * name in the get() call to get the corresponding KvpUiComponent instance.
     * @param label     The string label to associate with this checkbox component
     * @param path      The path into the DIA structure.
     * @param indexes   An array of index values corresponding to the path 
     * @return The new KvpUiComponent
     */
    public KvpUiComponent createJCheckBox(String name, String label, String[] path, int[] indexes)
    {
        JCheckBox checkbox = new JCheckBox();
        if (label != null) checkbox.setText(label);
        // Not opaque, so the parent container's background shows through.
        checkbox.setOpaque(false);
                
        return createJCheckBox(name, checkbox, path, indexes);
    }
    
    /**
     * Create a new JCheckBox component that automatically updates the KvpField
     * corresponding to the path and path indexes specified.
     * 
     * @param name      A name to identify this component.  Use this
     * name in the get() call to get the corresponding KvpUiComponent instance.
     * @param checkbox  The JCheckBox component to use.
     * @param path      The path into the DIA structure.
     * @param indexes   An array of index values corresponding to the path 
     * @return The new KvpUiComponent
     */
    public KvpUiComponent createJCheckBox(String name, JCheckBox checkbox, String[] path, int[] indexes)
    {
        KvpUiComponent checkboxComponent = new KvpUiComponent(checkbox, path, indexes);
        // Checkboxes report changes only through action events.
        checkbox.addActionListener(checkboxComponent);
        this.add(name, checkboxComponent);
        return checkboxComponent;
    }
    
    /**
     * Create a new JRadioButton component that automatically updates the KvpField
     * corresponding to the path and path indexes specified.  The KvpField is updated
     * only when the value that the radio button represents is the one selected.
     * 
     * @param name      A name to identify this component.  Use this
     * name in the get() call to get the corresponding KvpUiComponent instance.
     * @param label     The string label to associate with this radio button component
     * @param value     The value this radio button represents.
     * @param path      The path into the DIA structure.
     * @param indexes   An array of index values corresponding to the path
     * @return The new KvpUiComponent
     */
    public KvpUiComponent createJRadioButton(String name, String label, String value, String[] path, int[] indexes)
    {
        JRadioButton button = new JRadioButton();
        if (label != null) button.setText(label);
        button.setOpaque(false);
        return createJRadioButton(name, button, value, path, indexes);
    }
    
    /**
     * Create a new JRadioButton component that automatically updates the KvpField
     * corresponding to the path and path indexes specified.
     * 
     * @param name      A name to identify this component.  Use this
     * name in the get() call to get the corresponding KvpUiComponent instance.
     * @param button    The JRadioButton component to use.
     * @param value     The value this radio button represents.
     * @param path      The path into the DIA structure.
     * @param indexes   An array of index values corresponding to the path 
     * @return The new KvpUiComponent
     */
    public KvpUiComponent createJRadioButton(String name, JRadioButton button, String value, String[] path, int[] indexes)
    {
        KvpUiComponent radioButtonComponent = new KvpUiComponent(button, path, indexes);
        button.addActionListener(radioButtonComponent);
        // Stores the value this button stands for. The default listener falls back to the button
        // text when the property is absent.
        button.putClientProperty("kvpValue", value);
        this.add(name, radioButtonComponent);
        return radioButtonComponent;
    }
    

    /**
     * Create a new JTextField component that automatically updates the KvpField
     * corresponding to the path and path indexes specified.
     * 
     * @param name      A name to identify this component.  Use this
     * name in the get() call to get the corresponding KvpUiComponent instance.
     * @param width     The preferred and maximum width of this component
     * @param path      The path into the DIA structure.
     * @param indexes   An array of index values corresponding to the path 
     * @return The new KvpUiComponent
     */
    public KvpUiComponent createJTextField(String name, int width, String[] path, int[] indexes)
    {
        JTextField field = new JTextField();
        
        // The height is fixed at 20 pixels; only the width is a parameter.
        field.setMaximumSize(new Dimension(width, 20));
        field.setPreferredSize(new Dimension(width,20));
                
        return this.createJTextField(name, field, path, indexes);
    }
    
    /**
     * Create a new JTextField component that automatically updates the KvpField
     * corresponding to the path and path indexes specified.
     * 
     * @param name      A name to identify this component.  Use this
     * name in the get() call to get the corresponding KvpUiComponent instance.
     * @param field     The JTextField component to use
     * @param path      The path into the DIA structure.
     * @param indexes   An array of index values corresponding to the path 
     * @return The new KvpUiComponent
     */
    public KvpUiComponent createJTextField(String name, JTextField field, String[] path, int[] indexes)
    {
        KvpUiComponent textFieldComponent = new KvpUiComponent(field, path, indexes);
        // Text fields listen to both focus and document events, so one edit can write the field
        // more than once.
        field.addFocusListener(textFieldComponent);
        // The default listener removes this document listener around its own setText so that
        // showing a field value does not write it back.
        field.getDocument().addDocumentListener(textFieldComponent);
        this.add(name, textFieldComponent);
        return textFieldComponent;
    }
    
    /**
     * Create a new JLabel component that automatically updates the KvpField
     * corresponding to the path and path indexes specified.  A new JLabel
     * object will be created and used by this component.
     * 
     * @param name      A name to identify this component.  Use this
     * name in the get() call to get the corresponding KvpUiComponent instance.
     * @param path      The path into the DIA structure.
     * @param indexes   An array of index values corresponding to the path 
     * @return The new KvpUiComponent
     */
    public KvpUiComponent createJLabel(String name, String[] path, int[] indexes)
    {
        return createJLabel(name, new JLabel(), path, indexes);
    }
    
    /**
     * Create a new JLabel component that automatically updates the KvpField
     * corresponding to the path and path indexes specified.
     * 
     * @param name      A name to identify this component.  Use this
     * name in the get() call to get the corresponding KvpUiComponent instance.
     * @param label     The JLabel component to use
     * @param path      The path into the DIA structure.
     * @param indexes   An array of index values corresponding to the path 
     * @return The new KvpUiComponent
     */
    public KvpUiComponent createJLabel(String name, JLabel label, String[] path, int[] indexes)
    {
        // No listeners are attached, so a label only displays field values and never writes them.
        KvpUiComponent labelComponent = new KvpUiComponent(label, path, indexes);
        this.add(name, labelComponent);
        return labelComponent;
    }
    
    /**
     * Create a new JComboBox component that automatically updates the KvpField
     * corresponding to the path and path indexes specified.  The items array
     * is populated by the objects' toString() of each object. 
     * 
     * @param name      A name to identify this component.  Use this
     * name in the get() call to get the corresponding KvpUiComponent instance.
     * @param items     Array of objects that will populate the combo box.
     * @param path      The path into the DIA structure.
     * @param indexes   An array of index values corresponding to the path 
     * @return The new KvpUiComponent
     */
    public KvpUiComponent createJComboBox(String name, Object[] items, String[] path, int[] indexes)
    {
        // Items are listed by toString. When the field value is shown, it is matched against
        // toString, or against getValue for UITextValuePair items.
        JComboBox combo = new JComboBox(items);
        return this.createJComboBox(name, combo, path, indexes);
    }
    
    public KvpUiComponent createJComboBox(String name, UITextValuePair[] items, String[] path, int[] indexes)
    {
        JComboBox combo = new JComboBox(items);
        return this.createJComboBox(name, combo, path, indexes);
    }
    
    /**
     * Create a new JComboBox component that automatically updates the KvpField
     * corresponding to the path and path indexes specified.
     * 
     * @param name      A name to identify this component.  Use this
     * name in the get() call to get the corresponding KvpUiComponent instance.
     * @param combo     The JComboBox to use for this component
     * @param path      The path into the DIA structure.
     * @param indexes   An array of index values corresponding to the path 
     * @return The new KvpUiComponent
     */
    public KvpUiComponent createJComboBox(String name, JComboBox combo, String[] path, int[] indexes)
    {
        KvpUiComponent comboComponent = new KvpUiComponent(combo, path, indexes);
        combo.addActionListener(comboComponent);
        this.add(name, comboComponent);
        return comboComponent;    
    }

    /**
     * Null names or components are ignored. Reusing a name replaces the earlier component, so the
     * earlier one no longer gets refresh, update or validate calls, though its Swing listeners
     * stay attached.
     */
    public void add(String name, KvpUiComponent comp)
    {
        if (name != null && comp != null)
        {
            componentMap.put(name, comp);
        }
    }
    
    public KvpUiComponent get(String name)
    {
        return componentMap.get(name);
    }
    
    public void remove(String name)
    {
        componentMap.remove(name);
    }
    
    public void removeAll()
    {
        componentMap.clear();
    }
    
    
    /**
     * Rebinds every registered component to the same node and first index, except components with
     * index changes turned off, which keep their indexes.
     */
    public void refreshData(KvpNode node, int newIndex)
    {
        for (KvpUiComponent uiComponent : componentMap.values())
        {
            uiComponent.refreshData(node, newIndex);
        }
    }

    /**
     * Pushes every bound field value into its control. Iteration follows HashMap order, so the
     * order is unspecified.
     */
    public void updateUI()
    {
        for (KvpUiComponent uiComponent : componentMap.values())
        {
            uiComponent.dataChangePerformed();
        }
    }
    
    /**
     * Adds one error per failing component. An exception from any validator clears the whole list,
     * including errors that were there before the call, and leaves a single error carrying the
     * stack trace.
     */
    public void validate(Collection<ValidationError> errorList)
    {
        try 
        {
            for (KvpUiComponent kvpUi : componentMap.values())
            {
                ValidationError ve = kvpUi.validate();
                if (ve != null)
                    errorList.add(ve);
            }
        }
        catch (Exception e)
        {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String stack = sw.toString();
            
            errorList.clear();
            errorList.add(new ValidationError("KvpUiValidationException", new String[] {stack }));
        }
        
    }
    
    
    
}
