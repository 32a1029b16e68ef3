package com.pelviza.zigbee.configuration.settings;

import java.util.List;

/**
 * One heading of devicesettings.xml or networksettings.xml with the settings listed under it, in
 * file order.
 */
public class SettingsCategory
{
    private String name;

    private List<Setting> settings;

    /**
     * The list is stored as given and getSettings returns that same list, so later changes made
     * through either reference show in both.
     */
    public SettingsCategory( String name, List<Setting> settings )
    {
        this.name = name;
        this.settings = settings;
    }

    public String getName()
    {
        return name;
    }

    public List<Setting> getSettings()
    {
        return settings;
    }
}
