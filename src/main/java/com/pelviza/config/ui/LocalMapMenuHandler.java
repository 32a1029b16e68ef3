/*
 * A menu handler that builds the Local Map menu and opens the create, remove and properties
 * dialogs for the current group or map. setGroup and setLocalMap record the selection and call
 * updateMenuState. That method enables Add only when a group is set, and Remove and Properties
 * only when a map is set, so the dialog actions have the input they need. The constructor creates
 * the three actions before any state update or menu build can use them.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Group;
import com.pelviza.config.core.LocalMap;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Local Map menu handler.
 *
 */
public class LocalMapMenuHandler extends AbstractMenuHandler {

    private ConfigAction addMapAction;
    private ConfigAction propertyMapAction;
    private ConfigAction removeMapAction;

    /**
     * Used as the owner of error message boxes.
     */
    Component parent;
    /**
     * Group a newly created map is placed under; it is also replaced by a selected map's group.
     */
    Group currentGroup;
    LocalMap localMap;
    /**
     * Construct a menu manager.
     * 
     * @param parent the parent component.
     */
    public LocalMapMenuHandler( Component parent ) {
        this.parent = parent;
        initialize();
    }

    public void setGroup( Group group ) {
        currentGroup = group;
        updateMenuState();
    }

    public Group getGroup() {
        return currentGroup;
    }

    public void setLocalMap( LocalMap map ) {
        // Selecting a map also selects its group, so Add targets the group the map is in; a null
        // map leaves the group unchanged.
        localMap = map;
        if (localMap != null)
            currentGroup = localMap.getGroup();
        updateMenuState();
    }

    public LocalMap getLocalMap() {
        return localMap;
    }

    public void updateMenuState() {
        // Relies on initialize having created the actions; if creation failed and they are null,
        // this call would throw.
        addMapAction.setEnabled( currentGroup != null );
        propertyMapAction.setEnabled( localMap != null );
        removeMapAction.setEnabled( localMap != null);
         
    }
    
    /**
     * Get the menu.
     * 
     * @return the menu.
     */
    public JMenu getMenu() {
        final JMenu menu = new JMenu( ConfigResource.getUiRbString( "LocalMapMenu" ) );
        
        String mnemonic = ConfigResource.getUiRbString( "LocalMapMnemonic" );
        // A lookup that returns the key itself is treated as having no mnemonic; otherwise its
        // first character is used.
        if ( !mnemonic.equals( "LocalMapMnemonic" ) ) {
            menu.setMnemonic( mnemonic.charAt( 0 ) );
        }
        
        
        menu.add( addMapAction );
        menu.add( removeMapAction );
        menu.addSeparator();
        menu.add( propertyMapAction );
        
        return menu;
    }


    /**
     * Action: Create a local map.
     */
    public void addLocalMap() {
        // Display Create Map window.
        
        DeviceManagementWindow window = DeviceManagementWindow.getInstance();
        
        // The dialog is given the current group as the initial parent selection.
        int createResult = ( new LocalMapDialog( window, currentGroup ) ).run();
        
        actionDone();
        
        if ( createResult != BaseDialog.ACCEPT ) {
            return;
        }
    }

    /**
     * Action: Remove a Local Map.
     */
    public void removeLocalMap() {
        DeviceManagementWindow window = DeviceManagementWindow.getInstance();
        
        int removeResult = ( new LocalMapRemoveDialog( window, localMap ) ).run();
        
        
        actionDone();
        
        if ( removeResult != BaseDialog.ACCEPT ) {
            return;
        }
    }

    public void propertyLocalMap() {
        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        // Passing the map selects update mode; this relies on the Properties action being enabled
        // only when localMap is non-null.
        int changeResult = ( new LocalMapDialog( window, localMap, localMap.getGroup() ) ).run();

        actionDone();
        
        if ( changeResult != BaseDialog.ACCEPT ) {
            return;
        }
    }

       /**
     * Perform initialization: setup menu items and determine state.
     */
    protected void initialize() {
        try {
            // Each method-name string matches a public method of this class, so renaming a method
            // means changing its string too.
            addMapAction = new ConfigAction( "AddMap", this, "addLocalMap" );
            removeMapAction = new ConfigAction( "RemoveMap", this, "removeLocalMap" );
            propertyMapAction = new ConfigAction( "UpdateMap", this, "propertyLocalMap" );
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Show error message.
     * 
     * @param messageKey the message key.
     * @param titleKey the title key.
     */
    protected void showError( String messageKey, String titleKey ) {
        JOptionPane.showMessageDialog( parent,
            ConfigResource.getUiRbString( messageKey ),
            ConfigResource.getUiRbString( titleKey ),
            JOptionPane.ERROR_MESSAGE );
    }
 }
