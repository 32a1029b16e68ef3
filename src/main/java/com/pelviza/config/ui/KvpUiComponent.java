package com.pelviza.config.ui;

import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class is a wrapper around any Java UI component that requires updating
 * or retrieval of data from a configuration kvp structure.
 */
public class KvpUiComponent
    implements ActionListener, FocusListener, DocumentListener
{
    /**
     * Binds one Swing component to the field at kvpPath/kvpIndexes. Swing events go to the
     * listener; refreshData rebinds the field.
     */
    Component           uiComponent     = null;
    KvpField           kvpField         = null;
    String[]            kvpPath         = null;
    int[]               kvpIndexes      = null;
    boolean             acceptIndexChanges = true;
    KvpUiChangeListener  listener       = null;
    KvpUiValidator      validator       = null;
    
    /**
     * Create an instance of KvpUiComponent. To update the UI component, 
     * call refreshData(node, index).
     *  
     * @param component The UI component to associate with the Kvp field
     * @param kvpPath   Array of path components to locate the Kvp field
     * @param indexes   Array of index values used by path to locate field
     */
    public KvpUiComponent(Component component, String[] kvpPath, int[] indexes)
    {
        this.uiComponent = component;
        this.kvpPath = kvpPath;
        this.kvpIndexes = indexes;
        // The default listener writes control state into the field and field values into the
        // control.
        this.listener = new KvpUiDefaultChangeListener();
    }
    
    /**
     * Set the change listener for this component.  By default, the change
     * listener is the default UI change listener, which means that change
     * events of the Swing UI component will set the value of this
     * KvpUiComponent's KvpField to the value in the UI control.
     * 
     * In the case that you wish to have fine grained control over what happens
     * during UI events, you can set a KvpUiChangeListener that will be called 
     * at the appropriate time. KvpUiDefaultChangeListener provides a default
     * implementation which you can derive from and override one or both interface methods. 
     * 
     * @param listener  The KvpUiChangeListener to receive UI change events. 
     */
    public void setChangeListener(KvpUiChangeListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Resets the change listener to the default KvpUiDefaultChangeListener
     * event listener.
     */
    public void resetChangeListener()
    {
        this.listener = new KvpUiDefaultChangeListener();
    }
    
    /**
     * Set the component validator. If this is set, then the
     * KvpUiValidator.validate() method will be called at the
     * appropriate time to validate the contents of the UI.
     *  
     * @param validator A KvpUiValidator to validate the UI contents
     */
    public void setValidator(KvpUiValidator validator)
    {
        this.validator = validator;
    }
        
    /**
     * Refresh the data of the component by querying the root KVP node for the 
     * same path that this KvpUiComponent was created for. The designated KVP field
     * is set as the "current" field for this KvpUiComponent.  Any changes to the 
     * field is reflected when the value of the UI control changes and an event is
     * fired (i.e. focusLost, actionPerformed).
     * 
     * @param node  A KVP node to look for this component's path in.
     * @param index The value to substitute for the first entry of the index array.
     */
    public void refreshData(KvpNode node, int index)
    {
        // When index changes are accepted, refreshData changes kvpIndexes[0] in place. The array
        // is the one given to the constructor and returned by getPathIndexes, so anything else
        // holding it sees the change.
        if (acceptIndexChanges)
        {
            // An empty index array leaves nothing to replace, so the index argument is ignored.
            if (kvpIndexes.length > 0) kvpIndexes[0] = index;
        }
        // The field may be null when the path is not present; the getters and the default listener
        // treat null as "no field".
        this.kvpField = node.getChild(kvpPath, kvpIndexes);
    }
    
    /**
     * Instruct this ui component to update itself from its associated KvpField.
     */
    public void dataChangePerformed()
    {
        this.fireDataChanged();
    }

    /**
     * Validation runs only when both a validator and a bound field exist; otherwise it returns
     * null, meaning no error.
     */
    public ValidationError validate() throws Exception
    {
        ValidationError error = null;
        
        if (validator != null && kvpField != null)
        {
            error = validator.validate(this);
        }
        
        return error;
    }
    
    /**
     * Returns the UI Component for which the field value will be set from.
     * 
     * @return The UI component
     */
    public Component getUIComponent()
    {
        return this.uiComponent;
    }
    
    /**
     * Returns the path that corresponds to this UI component
     * 
     * @return The path of this UI component
     */
    public String[] getPath()
    {
        return this.kvpPath;
    }
    
    /**
     * Returns the path indexes that correspond to this UI component
     * 
     * @return The path indexes of this UI component
     */
    public int[] getPathIndexes()
    {
        return this.kvpIndexes;
    }

    /**
     * Returns the associated KvpField for this KvpUiComponent.
     * 
     * @return The KvpField object
     */    
    public KvpField getField()
    {
        return kvpField;
    }
    
    /**
     * Returns true if the KvpField value has changed.  This function
     * is delegated to the KvpField object's hasChanged() method.
     * 
     * @return True if the KvpField object has changed
     */
    public boolean hasChanged()
    {
        if (this.kvpField != null) return kvpField.hasChanged();
        return false;
    }
    
    /**
     * Set the KvpField value
     * 
     * @param value The value for the field
     */
    public void setFieldValue(String value)
    {
        if (kvpField != null) kvpField.setStringValue(value);
    }
    
    /**
     * Returns the value of the KvpField
     * 
     * @return The value of the field
     */
    public String getFieldValue()
    {
        return (kvpField != null) ? kvpField.getStringValue() : "";
    }
    
    /**
     * Returns the value of the field as a boolean, as parsed by
     * RciProtocol.parseOnOff().
     * 
     * @return True if the field value is on; false if there is no field.
     */
    public boolean isFieldValueOn()
    {
        // Without a field this reports off, not an error.
        return (kvpField != null)
            ? RciProtocol.parseOnOff(kvpField.getStringValue())
            : false;
    }

    public void setAcceptIndexChanges(boolean acceptIndexChanges)
    {
        this.acceptIndexChanges = acceptIndexChanges;        
    }
    
    public boolean getAcceptIndexChanges()
    {
        return this.acceptIndexChanges;        
    }
        
    /**
     * A null listener silently drops the events.
     */
    protected void fireUiChanged(KvpUiEvent event)
    {
        if (listener != null) listener.uiChanged(this, event);
    }
    
    protected void fireDataChanged()
    {
        if (listener != null) listener.dataChanged(this);
    }
            
    /**
     * Only losing focus counts as a UI change; gaining focus does nothing.
     */
    public void focusGained(FocusEvent e) { } 
    public void focusLost(FocusEvent e) 
    {     
        this.fireUiChanged(new KvpUiEvent(e));
    }
    
    public void actionPerformed(ActionEvent e)
    {      
        this.fireUiChanged(new KvpUiEvent(e));
    }
    
    /**
     * Every document edit fires a UI change, so with the default listener the field is updated on
     * each keystroke, not just on focus loss.
     */
    public void changedUpdate(DocumentEvent e)
    {        
        this.fireUiChanged(new KvpUiEvent(e));
    }
    
    public void insertUpdate(DocumentEvent e)
    {
        this.fireUiChanged(new KvpUiEvent(e));
    }
    
    public void removeUpdate(DocumentEvent e)
    {        
        this.fireUiChanged(new KvpUiEvent(e));
    }
}
