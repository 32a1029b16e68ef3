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
 * Describes a UI Component that is associated with a KvpField.
 * Interfaces use instances of these classes to keep track of what
 * KvpField instances they are mapped to, update the data they are
 * mapped to, and seek notifications of data changes to those fields.
 *
 * <p>A KvpUiDefaultChangeListener class will be installed by 
 * this component by default. This is done thusly, a UI can have
 * some wrapped KVP variables setup, and then they update themselves,
 * rather than the authors of UIs needing to setup all of their Components.
 *
 */
public class KvpUiComponent implements ActionListener,FocusListener,DocumentListener {
    // The mapped GUI element
    Component uiComponent = null;

    /**
     * Null until refreshData finds the path, and again whenever the lookup finds nothing; the
     * accessors below treat null as no field.
     */
    KvpField kvpField = null;

    // The path used to retrieve the settings data
    String[] kvpPath = null;

    // The indexes of the path used to retrieve the data
    int[] kvpIndexes = null;

    // Set to true means, when this field is pulled from
    // a KvpNode, the first entry in the indexes vector
    // is the index input to retrieve the proper item from
    // the list to refresh the data. Value should be default
    // enabled for standard operation
    boolean acceptIndexChanges = true;

    // The change listener
    KvpUiChangeListener listener = null;

    // Method used to validate this interface's control
    KvpUiValidator validator = null;

    /**
     * Creates a new instance of KvpUiComponent for the given component, path and indexes.
     */
    public KvpUiComponent(Component uiComp, String[] path, int[] indexes) {
        // Set the UI component
        uiComponent = uiComp;
        // The indexes array is stored, not copied, so refreshData changes the caller's array.
        kvpPath = path;
        kvpIndexes = indexes;

        // Set default behavior for data updates
        listener = new KvpUiDefaultChangeListener();
    }

    /**
     * Sets the change listener
     */
    public void setChangeListener(KvpUiChangeListener cl) {
        listener = cl;
    }

    /**
     * Resets the listener to the default implementation
     */
    public void resetChangeListener() {
        listener = new KvpUiDefaultChangeListener();
    }

    /**
     * Sets the KvpUiValidator to use to validate
     * this component's field.
     */
    public void setValidator(KvpUiValidator validator) {
        this.validator = validator;
    }

    /**
     * Refresh's the UI Component's field from the given node.
    */
    public void refreshData(KvpNode currentValue, int _index)  {
        // Change the first index to reflect the one requested
        // for pulling the proper index' data during a data update.
        if( acceptIndexChanges ) {
            if( kvpIndexes.length > 0 ) {
                // With index changes accepted, only the first path index is replaced. For example,
                // {0,3} with _index 5 becomes {5,3}.
                kvpIndexes[0] = _index;
            }
        }

        // The lookup result replaces the field even when it is null, which disables the component
        // on the next data change.
        kvpField = currentValue.getChild( kvpPath, kvpIndexes );
    }

    /**
     * Forces a data change event to send notifications
     * out to change information within the UI Component
     */
    public void dataChangePerformed() {
        fireDataChanged();
    }

    /**
     * Asks the validator to validate this UI.
     * Returns null if there is no validator or no field.
     */
    public ValidationError validate() throws Exception {
    	// No validator, or no field, means the component passes validation (returns null).
    	if( validator != null && kvpField != null ) {
            return validator.validate( this );
        }

		return( null );
    }

    /**
     * Retrieves the underlying UI Component being
     * represents by this KvpUiComponent instance.
     */
    public Component getUIComponent() {
        return( uiComponent );
    }

    /**
     * Retrieves the KvpPath for this KvpUiComponent
     * instance.
     * 
     */
    public String[] getPath() {
        return( kvpPath );
    }

    /**
     * Retrieves the indexes for the KvpPath in this
     * KvpUiComponent instance. 
     * 
     */
    public int[] getPathIndexes() {
        return( kvpIndexes );
    }

    /**
     * Retrieves the KvpField mapped to this KvpUiComponent
     * for the indexes and path provided with the last refresh.
     * 
     */
    public KvpField getField() {
        return( kvpField );
    }

    /**
     * Asks if the underlying field has changed
     * 
     */
    public boolean hasChanged() {
        if( kvpField != null )
            return( kvpField.hasChanged() );

        return( false );
    }

    /**
     * Sets the KvpField value for this instance.
     * (if there is one)
     * 
     */
    public void setFieldValue(String fieldValue) {
        if( kvpField != null )
            kvpField.setStringValue( fieldValue );
    }

    /**
     * Gets the KvpField value for this instance.
     * (if there is one)
     * 
     */
    public String getFieldValue() {
        if( kvpField != null ) {
            return( kvpField.getStringValue() );
        }
        // Returns an empty string rather than null when there is no field.
        return( "" );
    }

    /**
     * Gets the KvpField value as a boolean
     * value rather than the "on"/"off" we
     * generally store the value as.
     * (if there is one)
     *
     */
    public boolean isFieldValueOn() {
        if( kvpField != null ) {
            return( RciProtocol.parseOnOff( kvpField.getStringValue() ) );
        }
        return( false );
    }

    /**
     * Allows a "setting.name field.indexed" value to be locked
     * by disabling the response to changes in the index. This allows
     * a "static" index to be used, thus the update action will not
     * be dependent on the specified index value.
     *
     * @param acceptChanges accepts index changes (true -- default), or not (false)
     */
    public void setAcceptIndexChanges( boolean acceptChanges ) {
        // False keeps the first path index fixed across calls to refreshData.
        acceptIndexChanges = acceptChanges;
    }

    /**
     * Retrieves the state of the accept index changes value.
     * @return acceptIndexChanges value
     */
    public boolean getAcceptIndexChanges() {
        return acceptIndexChanges;
    }

//
// Listener Implementation
//

    protected void fireUiChanged(KvpUiEvent e){
        if(listener!=null)
            listener.uiChanged(this,e);
    }

    protected void fireDataChanged() {
        if(listener!=null)
            listener.dataChanged(this);
    }

//
// FocusListener Implementation
//

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        // Forward this event to the change monitor
        fireUiChanged(new KvpUiEvent(e));
    }

//
// ActionListener Implementation
//

    public void actionPerformed(ActionEvent e) {
        // Forward this event to the change monitor
        fireUiChanged(new KvpUiEvent(e));
    }

//
// DocumentListener Implementation
//

    public void changedUpdate(DocumentEvent e) {
        // Forward this event to the change monitor
        fireUiChanged(new KvpUiEvent(e));
    }

    public void insertUpdate(DocumentEvent e) {
        // Forward this event to the change monitor
        fireUiChanged(new KvpUiEvent(e));
    }

    public void removeUpdate(DocumentEvent e) {
        // Forward this event to the change monitor
        fireUiChanged(new KvpUiEvent(e));
    }
}
