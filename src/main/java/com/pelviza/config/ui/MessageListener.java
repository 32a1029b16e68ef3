package com.pelviza.config.ui;

import com.pelviza.config.util.SystemLogEntry;

/**
 * A listener to changes in the selected message
 *
 */

public interface MessageListener
{
    /** sets the latest selected message 
     * @param msgEntry the selected entry, else null (no selection)
     */
     public void setMessage(SystemLogEntry msgEntry );
}
