package com.pelviza.config.ui;

/**
 * Callback for a put file event.
 */
public interface PutFileEvent
{
    /**
     * @param fileName The file name
     */
    void putFileEvent(String fileName);
}
