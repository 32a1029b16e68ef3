/*
 * Adds to the default two-way binding: after a component is refreshed from its field, the grid
 * panel either hides or disables that component when the field is missing.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.KvpField;

import java.awt.Component;

public class KvpUiGridContentFieldListener extends KvpUiDefaultChangeListener
{
    GridContentPanel grid;
    boolean hide = false;
        
    public KvpUiGridContentFieldListener(GridContentPanel panel, boolean hideOnNull)
    {
        this.grid = panel;
        this.hide = hideOnNull;
    }
    
    public void dataChanged(KvpUiComponent source)
    {
        super.dataChanged(source);
        updateUIState(source);
    }
    
    public void updateUIState(KvpUiComponent source)
    {
        KvpField field = source.getField();
        Component component = source.getUIComponent();
        
        // With no panel, only the default behavior applies; hideOnNull chooses hiding over
        // disabling.
        if (grid != null)
        {
            if (hide)
                grid.setFieldVisible(component, field != null);
            else
                grid.setFieldEnabled(component, field != null);
        }
    }
    

}
