package com.pelviza.config.util;

/**
 * Supplies the default value of a setting when neither the profile nor the system
 * properties hold one. ConfigSettings asks each registered finder in turn and takes
 * the first value that is not null.
 */
public interface DefaultValueFinder {

    /**
     * Find the default value for category <code>category</code> keyed by <code>key</code>.
     *
     * @param category The category of the setting.
     * @param key The identifier of the setting.
     * @return The default value, or null if this finder has none.
     */
    public String getDefaultValue(String category, String key);
}
