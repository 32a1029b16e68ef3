package com.pelviza.config.ui;

/**
 * This is an interface for listening to KvpUiComponent update changes
 */
public interface KvpUiChangeListener
{
    /**
     * A change in a particular UI event category has occurred with the
     * source KvpUiComponent.
     * 
     * @param source  The source of the change event.
     * @param event   The event details of what triggered the change
     */
    public abstract void uiChanged(KvpUiComponent source, KvpUiEvent event);

    /**
     * A change in data has occurred with the KvpField object that is 
     * associated with the source KvpUiComponent.
     * 
     * @param source The source of the data changes
     */
    public abstract void dataChanged(KvpUiComponent source);
}
