package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.LocalMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Remove local map dialog.
 *
 */
public class LocalMapRemoveDialog extends CommonDialog {

    private LocalMap localMap;

    /**
     * Construct a remove local map dialog with the specified parent frame
     * and local map.
     *
     * @param frame the parent frame.
     * @param localMap the local map to be removed.
     */
    public LocalMapRemoveDialog( Frame frame, LocalMap localMap ) {
        super( frame, "MapRemoveDialog" );
        
        this.localMap = localMap;

        setupLayout();
    }

    /**
     * Remove the local map and close confirmation dialog.
     */
    public void doRemove() {
        if ( !doValidate() ) {
            return;
        }

        ActionCommandWindow actionWindow =
            new ActionCommandWindow( "RemoveMap", this );

        // Only the map remove event is queued; no separate image remove event is added here.
        actionWindow.addEvent( "RemoveLocalMapActionMsg",
            ActionCommandEventFactory.createRemoveLocalMapEvent( localMap ) );

        // If the removal fails, the dialog stays open.
        if ( !actionWindow.run( true ) ) {
            return;
        }

        // Only get here if actions are done.
        accept();
    }

    /**
     * Do any validation here.  At the moment, just return true.
     */
    protected boolean doValidate() {
        // Always passes, so doRemove only stops when the action itself fails.
        return true;
    }

    /**
     * Set the preferred size.
     */
    protected void setPreferredSize() {
        setSize( new Dimension( 400, 250 ) );
    }

    protected void setupLayout() {

        int rowNumber = 0;

        // Create GridPanel.
        GridPanel gridPanel = new GridPanel( 0, 10 );

        // Set up the Information Pane
        Container infoPane = getInformationPane();
        JPanel infoPanel = new JPanel ( new BorderLayout() );
        // Needs a non-null localMap; the constructor assigns it before this method is called.
        JLabel mapName = new JLabel( localMap.getName() );
        infoPanel.add( mapName, BorderLayout.CENTER );
        infoPanel.setForeground( Color.BLACK );
        infoPanel.setBackground( Color.WHITE );
        infoPanel.setBorder( BorderFactory.createEmptyBorder( 10, 25, 10, 10 ) );
        infoPane.add( infoPanel );

        JLabel descText = new JLabel( getResource( "MapRemoveDialogDesc" ) );
        gridPanel.add( descText, rowNumber++, 0 );
        gridPanel.setStretchFactor( descText, 1.0, 0.0 );
        gridPanel.setResizePolicy( descText, GridBagConstraints.BOTH );

        // The row after the description takes the extra height, keeping the text at the top.
        gridPanel.addRowExpansion( rowNumber++ );

        // Set up the layout.
        getActionPane().setLayout( new BorderLayout() );
        getActionPane().add( gridPanel, BorderLayout.CENTER );

        // Set up the buttons.
        try {
            // Add the Remove button:
            JButton applyButton =
                new JButton( new ConfigAction( "RemoveMap", this, "doRemove" ) );
            getButtonPane().add( applyButton );

            // Add the Cancel button:
            JButton cancelButton =
                new JButton( new ConfigAction( "Cancel", this, "cancel" ) );

            getButtonPane().add( cancelButton );

            // Set the default button:
            getRootPane().setDefaultButton( cancelButton );
        } catch ( Exception exc ) {
        }
    }
}
