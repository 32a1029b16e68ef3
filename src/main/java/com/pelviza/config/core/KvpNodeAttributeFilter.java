package com.pelviza.config.core;

/**
 * This filter allows a developer the ability to match the value of an attribute.
 * 
 * @see KvpNodeFilter
 * @see KvpNodeAggregateFilter
 * 
 */
public class KvpNodeAttributeFilter implements KvpNodeFilter {

    /**
     * Whether to include those that match
     */
    private boolean include = true; // default to include objects that match.

    /**
     * Whether the attribute is hidden in the node.
     */
    private boolean hidden = false;

    /**
     * The attribute name to check.
     */
    private String attribute;

    /**
     * The attribute value to check.
     */
    private String value;

    /**
     * Default Constructor
     */
    public KvpNodeAttributeFilter() {
    }


    /**
     * Constructor which will set the attribute name and the value to check for.
     * 
     * @param attrName The name of the attribute to check
     * @param attrValue The value that is expected
     */
    public KvpNodeAttributeFilter(String attrName, String attrValue) {
        // include keeps its default of true and hidden its default of false.
        this.attribute = attrName;
        this.value = attrValue;
    }

    /**
     * Constructor which will set the attribute name and the value to check for.
     * 
     * @param attrName The name of the attribute to check
     * @param attrValue The value that is expected
     * @param include Whether to include the node that returns true for this filter
     * @param hidden Whether to check for a hidden attribute or not.
     */
    public KvpNodeAttributeFilter(String attrName, String attrValue, boolean include, boolean hidden) {
        this.attribute = attrName;
        this.value = attrValue;
        this.include = include;
        this.hidden = hidden;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This evaluates the node to see if the attribute matches the value.
     */
    public boolean evaluate(KvpNode nodeToEval) {
        boolean result = false;
        String nodeValue;

        // The same attribute name is looked up in a different attribute set depending on hidden.
        if (this.hidden) {
            // if hidden then we need to use the hiddenAttributes
            nodeValue = nodeToEval.getHiddenAttribute(this.attribute);
        } else {
            // if not hidden then we are ok to use the regular attributes
            nodeValue = nodeToEval.getAttribute(this.attribute);
        }

        // The logic is inverted: with include=true a match returns false, and evaluate returning
        // true means the node is removed from results. A null value throws NullPointerException
        // here.
        if (this.value.equals(nodeValue)) {
            result = !include;
        } else {
            // it does not match so default to the include flag.
            result = include;
        }
        return result;
    }

    /**
     * Set the name of the attribute to check
     * @param newAttr Attribute
     */
    public void setAttribute(String newAttr) {
        this.attribute = newAttr;
    }

    /**
     * Get the name of the attribute being checked
     */
    public String getAttribute() {
        return attribute;
    }

    /**
     * Set the attribute value to check
     * @param newValue Attribute
     */
    public void setAttributeValue(String newValue) {
        this.value = newValue;
    }


    /**
     * Get the value of the attribute being checked
     */
    public String getAttributeValue() {
        return value;
    }

    /**
     * Set whether the node being filtered is to be included or not when the attribute value is encountered.
     * @param newInc Include new or not
     */
    public void setInclude(boolean newInc) {
        this.include = newInc;
    }

    /**
     * Get whether the node being filtered is to be included or not when the attribute value is encountered.
     */
    public boolean getInclude() {
        return include;
    }

    /**
     * Set whether the attribute is hidden in the nodes being checked.
     * @param bool Hide or not
     */
    public void setHidden(boolean bool) {
        this.hidden = bool;
    }

    /**
     * Get whether the attribute is hidden in the nodes being checked.
     */
    public boolean getHidden() {
        return hidden;
    }

}
