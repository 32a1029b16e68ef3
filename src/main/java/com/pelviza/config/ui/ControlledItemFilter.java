package com.pelviza.config.ui;

import com.pelviza.config.core.ControlledItem;

/**
 * Interface to decide whether a ControlledItem is hidden from a 
 * controller's list view
 *
 */
public interface ControlledItemFilter
{
   /**
    * Checks to see if a ControlledItem should be listed in the controller or not.
    * 
    * @param item a ControlledItem in the controller
    * @return true if the item should not be listed in the controller view; otherwise false
    */
    boolean isFiltered(ControlledItem item);

}
