package com.pelviza.descriptor;

/**
 * One allowed value of an EnumerationElement: the value sent as the setting and the text shown for it.
 */
public class Option {
    private String value;
    private String displayName;

    /**
     * value is what EnumerationElement.validates compares, exactly and case-sensitively; neither
     * field is checked for null.
     */
    public Option(String value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return value + ":" + displayName;
    }
}
