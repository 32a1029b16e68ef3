/*
 * A Swing dialog that creates a local map, or edits the description and image of an existing one,
 * and runs the resulting map and image events through an ActionCommandWindow. Whether a map is
 * passed in selects the mode: create mode shows a name field and a group tree, while update mode
 * shows the name as a label. The constructor loads an unloaded map before setupLayout builds the
 * widgets. The Create or Save button calls doCreate or doSave, and each of these runs doValidate
 * first, then queues its events, then closes the dialog through accept only when every event
 * succeeds.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.AllDeviceGroup;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.LocalMap;
import com.pelviza.config.core.StaticGroup;
import com.pelviza.config.core.ValidationError;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The Create Map dialog.
 *
 */
public class LocalMapDialog extends CommonDialog {
    /**
     * Group the dialog was opened for; in create mode the tree starts with it selected.
     */
    private Group parent;
    /**
     * Map being edited, or null in create mode; every mode test in this class checks this field.
     */
    private LocalMap localMap;
    /**
     * Only built in create mode, so it stays null in update mode and is only read when localMap is
     * null.
     */
    private JTextField mapName;
    private JTextField mapDescription;
    private JTextField imageFileTextField;
    private JFileChooser fileChooser;
    /**
     * Tree for choosing the parent group; like mapName it exists only in create mode.
     */
    private GroupTree mapParent;

    /**
     * Construct a local map dialog object given its parent frame.
     *
     * @param frame the parent frame.
     */
    public LocalMapDialog( Frame frame, Group parent ) {
        this( frame, null, parent );
    }

    /**
     * Construct a local map dialog object given its parent frame and localmap.
     *
     * @param frame the parent frame.
     * @param localMap the local map.
     */
    public LocalMapDialog( Frame frame, LocalMap localMap, Group parent ) {
        super( frame, localMap == null ? "MapCreateDialog" : "MapUpdateDialog" );
        // initialize clears both fields, so it must run before they are assigned or it would wipe
        // them.
        initialize();
        this.localMap = localMap;
        this.parent = parent;

        // Load the local map
        if( localMap != null && !localMap.isLoaded() ) {
            // Runs the refresh synchronously before setupLayout, so the description and image read
            // into the fields come from the loaded map.
            ActionCommandWindow actionWindow
                = new ActionCommandWindow( "RefreshMap", this );
            actionWindow.addEvent( "RefreshLocalMapActionMsg",
                ActionCommandEventFactory.createRefreshLocalMapEvent( localMap ) );
            actionWindow.run( true );
        }

        setupLayout();
    }

    /**
     * Save the local map changes and close status indication dialog.
     */
    public void doSave() {
        if ( !doValidate() ) {
            return;
        }

        // Create a copy of ths map so that can reference the original values later.
        LocalMap originalMap = this.localMap;
        // Changes go into a copy so that originalMap still holds the stored image name for the
        // removal decision below.
        LocalMap newMap = new LocalMap(this.localMap);
        String originalImage = originalMap.getImage();
        String newImage = imageFileTextField.getText().trim();

        newMap.setDescription( mapDescription.getText() );
        newMap.setImage(newImage);
        // setImage can leave the image empty, as doValidate relies on, and clearing newImage then
        // stops any image from being added.
        if (newMap.getImage().length() == 0) newImage = "";

        ActionCommandWindow actionWindow = new ActionCommandWindow( "SaveMap", this );

        // A name that is not a file on disk, such as the unchanged stored name, adds no image
        // event, so only newly chosen files are uploaded.
        if (newImage.length() > 0 && (new File(newImage)).exists() ) {
            actionWindow.addEvent( "CreateLocalMapImageActionMsg",
                ActionCommandEventFactory.createAddLocalMapImageEvent( newMap, newImage ) );
        }

        boolean removeImage = false;
        if (originalImage.length() > 0) {
            if (newImage.length() == 0)
                removeImage = true;
            else {
                // The stored image is removed when the extension changes; for example "a.gif"
                // replaced by "b.jpg" removes the old image, while "b.gif" does not.
                if (!(ImageFileFilter.getExtension(newImage).equals(ImageFileFilter.getExtension(originalImage)))) {
                    removeImage = true;
                }
            }

            if (removeImage)
                actionWindow.addEvent( "RemoveLocalMapImageActionMsg",
                    ActionCommandEventFactory.createRemoveLocalMapImageEvent( originalMap ) );
        }


        // Queued last, so the map is saved after any image add and removal events in the same run.
        actionWindow.addEvent( "SaveLocalMapActionMsg",
            ActionCommandEventFactory.createAddLocalMapEvent( newMap ) );
        // run(true) returning false leaves the dialog open so the user can retry or cancel.
        if ( actionWindow.run( true ) ) {
            // Close dialog.
            accept();
        }
    }

    /**
     * Create the new local map and close status indication dialog.
     */
    public void doCreate() {
        // doCreate is only wired to the button in create mode, where mapName and mapParent exist.
        if ( !doValidate() ) {
            return;
        }

        String image = imageFileTextField.getText().trim();

        LocalMap map = new LocalMap( mapName.getText(), mapDescription.getText(),
            mapParent.getSelectedGroup(), image );

        ActionCommandWindow actionWindow = new ActionCommandWindow( "CreateMap", this );
        // The map event is queued before the image event, so the image is added to a map that
        // already exists in the same run.
        actionWindow.addEvent( "CreateLocalMapActionMsg",
            ActionCommandEventFactory.createAddLocalMapEvent( map ) );
        if (image.length() > 0) {
            actionWindow.addEvent( "CreateLocalMapImageActionMsg",
                ActionCommandEventFactory.createAddLocalMapImageEvent( map, image ) );
        }


        if ( actionWindow.run( true ) ) {
            // Close dialog.
            accept();
        }
    }

    /**
     * Set the preferred size for the Local Map dialog.
     */
    protected void setPreferredSize() {
        // Create mode is taller to fit the group tree row.
        if ( localMap == null ) {
            setSize( new Dimension( 500, 350 ) );
        } else {
            setSize( new Dimension( 500, 250 ) );
        }
    }

    /**
      * Returns true if and only if the create/change dialog passes validation.
      * 
      * @return true if the entered information is valid.
      */
    protected boolean doValidate() {

        // All errors are collected and shown together rather than stopping at the first one.
        ArrayList errors = new ArrayList();

        // Validate Image Filename: a path that is not a file on disk is only accepted in update
        // mode, when it is still the stored image name.
        String filename = imageFileTextField.getText().trim();
        // For example, in update mode an unchanged stored name passes this check even though it is
        // not a local path.
        if (filename.length() > 0 && !(new File(filename)).exists() &&
                !(localMap != null && localMap.getImage().equals(filename))) {
            errors.add(new ValidationError("LocalMapFilenameValidationError"));
        }

        // Name, parent and uniqueness are only checked in create mode, because update mode has no
        // name field or tree.
        if (localMap == null) {
            String name = mapName.getText();

            // Validate Name
            if ( name.length() == 0 ) {
                errors.add( new ValidationError( "LocalMapNameValidationError" ) );
            }

            // Validate selection
            Group selectedGroup = mapParent.getSelectedGroup();
            // Only static groups and the all-devices group are accepted as parents; a null
            // selection is rejected too.
            if ( selectedGroup == null || !(selectedGroup instanceof StaticGroup || selectedGroup instanceof AllDeviceGroup) ) {
                errors.add( new ValidationError( "LocalMapParentValidationError" ) );
            }

            // Validate uniqueness so long as the selection is valid

            if (errors.isEmpty() &&
                (localMap == null ||
                selectedGroup != parent ||
                !name.equalsIgnoreCase( localMap.getName() ) ) ) {

                // Reached only when no earlier error was found, so an empty name or a bad parent
                // never gets as far as the lookup.
                if (Connectware.getConnectware().getLocalMapManager().exists( mapParent.getSelectedGroup(), name ) ) {
                    errors.add( new ValidationError( "LocalMapNameUniquenessError" ) );
                }
            }
        }

        // Validate image filename extension.
        if (filename.length() > 0) {
            // A throwaway map is used so that setImage's own rules decide whether the filename is
            // acceptable; an empty result means rejected. A missing file with a bad extension
            // therefore reports the filename error twice.
            LocalMap map = new LocalMap();
            map.setImage(filename);
            if (map.getImage().length() == 0) {
                errors.add(new ValidationError("LocalMapFilenameValidationError"));
            }
        }

        if ( !errors.isEmpty() ) {
            // Show error dialog.
            showErrors( getResource( localMap == null ? "MapCreateDialogErrorHeading"
                : "MapUpdateDialogErrorHeading" ), errors );

            // Focus goes to the first editable field of the current mode, because mapName is null
            // in update mode.
            if ( localMap == null ) {
                mapName.requestFocus();
            } else {
                mapDescription.requestFocus();
            }

            return false;
        }

        return true;
    }

    protected void setupLayout() {

        // Create GridPanel.
        GridPanel gridPanel = new GridPanel( 0, 10 );


        // Row 0: add the MapName:
        gridPanel.add( new JLabel( getResource( "MapName" ) ), 0, 0 );
        // Row 0 is an editable name in create mode and a fixed label in update mode, since a map's
        // name cannot be changed here.
        if ( localMap == null ) {
            mapName = new JTextField();
            mapName.setDocument( new MapNameDocument() );
            gridPanel.add( mapName, 0, 1, 1, 2 );
            gridPanel.setStretchFactor( mapName, 1.0, 0.0 );
            gridPanel.setResizePolicy( mapName, GridBagConstraints.HORIZONTAL );
        } else {
            JLabel nameLabel = new JLabel( localMap.getName() );
            gridPanel.add( nameLabel, 0, 1, 1, 2 );
            gridPanel.setStretchFactor( nameLabel, 1.0, 0.0 );
            gridPanel.setResizePolicy( nameLabel, GridBagConstraints.HORIZONTAL );
        }

        // Row 1: add the MapDescription:
        gridPanel.add( new JLabel( getResource( "MapDescription" ) ), 1, 0 );
        mapDescription = new JTextField();
        // CommonDocument with 64 presumably caps the description length, judging by the
        // constructor argument.
        mapDescription.setDocument( new CommonDocument( 64 ) );
        if ( localMap != null ) {
            mapDescription.setText( localMap.getDescription() );
        }
        gridPanel.add( mapDescription, 1, 1, 1, 2 );
        gridPanel.setStretchFactor( mapDescription, 1.0, 0.0 );
        gridPanel.setResizePolicy( mapDescription, GridBagConstraints.HORIZONTAL );


        // Row 2: add the MapImage:
        gridPanel.add( new JLabel( getResource( "MapImage" ) ), 2, 0 );
        imageFileTextField = new JTextField();

        if ( localMap != null ) {
            imageFileTextField.setText( localMap.getImage() );
        }
        gridPanel.add( imageFileTextField, 2, 1 );
        gridPanel.setStretchFactor( imageFileTextField, 1.0, 0.0 );
        gridPanel.setResizePolicy( imageFileTextField, GridBagConstraints.HORIZONTAL );
        JButton browseButton = new JButton( "Browse..." );
        gridPanel.add( browseButton, 2, 2 );
        // The listener reads fileChooser only when clicked, and by then the assignment below has
        // already run.
        browseButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    int returnVal = fileChooser.showOpenDialog( LocalMapDialog.this );
                    if ( returnVal == JFileChooser.APPROVE_OPTION ) {
                        File file = fileChooser.getSelectedFile();
                        // The absolute path is stored, so doValidate's exists check can find the
                        // file.
                        imageFileTextField.setText(file.getAbsolutePath());
                    }
                }
            } );

        // Create a file chooser
        fileChooser = new JFileChooser();
        ImageFileFilter fileFilter = new ImageFileFilter();
        fileChooser.addChoosableFileFilter(fileFilter);

        if ( localMap == null ) {
            // Row 3: add the Parent:
            gridPanel.add( new JLabel( getResource( localMap == null ? "MapParentCreate" : "MapParentMove" ) ),
                3, 0, GridBagConstraints.NORTHWEST );

            mapParent = new GroupTree( Connectware.getConnectware().getGroupManager().getGroupList() );
            mapParent.setVisibleRowCount( 5 );
            mapParent.setRootVisible( false );
            mapParent.setAllDevicesVisible( true );
            // Turn off dynamic groups by default.
            mapParent.setDynamicGroupsVisible( false );
            // Row 0 is selected first as a default, then the parent group if one is given.
            mapParent.setSelectionRow( 0 );
            mapParent.setSelectedGroup( parent );
            JScrollPane parentScroll = new JScrollPane( mapParent );

            gridPanel.add( parentScroll, 3, 3, 1, 2 );
            gridPanel.setStretchFactor( parentScroll, 1.0, 1.0 );
            gridPanel.setResizePolicy( parentScroll, GridBagConstraints.BOTH );
        } else {
            // In update mode no tree row exists, so the image row absorbs the extra height.
            gridPanel.addRowExpansion( 2 );
        }

        // Set up the gridPanel.
        getActionPane().setLayout( new BorderLayout() );
        getActionPane().add( gridPanel, BorderLayout.CENTER );

        if ( localMap == null ) {
            mapName.requestFocus();
        } else {
            mapDescription.requestFocus();
        }

        // Set up the buttons.
        try {
            JButton defaultButton = null;

            // The default button, which Enter triggers, is Create or Save according to the mode.
            if ( localMap == null ) {
                // Add the Create button:
                defaultButton = new JButton( new ConfigAction( "AddMap", this, "doCreate" ) );
                getButtonPane().add( defaultButton );
            } else {
                defaultButton = new JButton( new ConfigAction( "SaveMap", this, "doSave" ) );
                getButtonPane().add( defaultButton );
            }

            // Add the Cancel button:
            JButton cancelButton = new JButton( new ConfigAction( "Cancel", this, "cancel" ) );
            getButtonPane().add( cancelButton );

            // Set the default button:
            getRootPane().setDefaultButton( defaultButton );
        } catch ( Exception exc ) {
        }
    }

    /**
     * Perform initialization.
     */
    protected void initialize() {
        // Resets the fields that setupLayout and the mode checks read; the constructor assigns
        // them right after.
        localMap = null;
        parent = null;
    }

}
