package com.pelviza.config.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a representation of an node in an {@link KvpNode node}. It maintains
 * its name and a string representation of its value (converting the string to
 * other primitive types is left up to the caller). It also adds no
 * modifications to the data it is holding, to ensure the most accurate
 * representation of the data from the parent tree.
 * <p>
 * The idea is that this class should be as primitive a representation as
 * possible for data that comes from an external source.
 * 
 */
public class KvpField implements Serializable {

    /**
     * serialVersionUID
     */
    static final long serialVersionUID = -364646795801112108L;

    /**
     * Unknown independent rev number
     */
    private static final int UNKNOWN_REV = 0;
    /**
     * Rev 1 tag.
     */
    private static final int REV_0001 = 1;

    /**
     * Current/Latest rev tag.
     */
    private static final int CURRENT_REV = REV_0001;

    /**
     * This tracks if the value (either its name, value, or attributes) has
     * changed recently. This would allow code to discern if the node has been
     * changed recently, so that if a new create command is sent, only changed
     * items need to be included, to minimize import size.
     */
    transient boolean changed = false;

    /**
     * The name of the field.
     */
    transient String name = "";

    /**
     * The string representation of the value.
     */
    transient String stringValue = "";

    /**
     * Empty constructor.
     */
    public KvpField() {
    // empty
    }

    /**
     * Constructor for name
     * @param newName Name
     */
    public KvpField(final String newName) {
        // The value stays as the empty string set by its initializer.
        name = newName;
    }

    /**
     * Constructor with a string name and value.
     *
     * @param newName
     *            The name for this field
     * @param newStringValue
     *            The string value.
     */
    public KvpField(final String newName, final String newStringValue) {

        name = newName;
        stringValue = newStringValue;
    }

    /**
     * This is a constructor that allows creation of this object based on an XML
     * DOM node.
     *
     * @param pNode
     *            The <code>org.w3c.dom.Node</code> that will be used for this
     *            node.
     */
    public KvpField(final Node pNode) {

        // Handle the element name
        name = pNode.getNodeName();

        // get the child nodes
        NodeList nodes = pNode.getChildNodes();
        // Only the first text child becomes the value. With no text child, the value stays empty.
        Node child;
        for (int index = 0; index < nodes.getLength(); index++) {
            child = nodes.item(index);
            if (child.getNodeType() == Node.TEXT_NODE) {
                // set the node value
                stringValue = child.getNodeValue();

                // we don't care about the other child's for this primitive
                // node
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public KvpField copy() {
        // The copy has its changed flag cleared.
        return new KvpField(name, stringValue);
    }

    /**
     * Get the name for the field
     */
    public String getName() {
        return name;
    }

    /**
     * Get the string based representation of the value.
     */
    public String getStringValue() {
        return stringValue;
    }

    /**
     * Set the name for the field
     * @param newName Name
     */
    public void setName(final String newName) {
        // The setter only marks the field changed when the value really differs. A null argument
        // leaves a non-null name as it is; if the name is already null, this throws
        // NullPointerException.
        if (!name.equals(newName)) {
            name = newName;
            changed = true;
        }
    }

    /**
     * Set the string based representation of the value.
     * @param newStringValue The value to set
     */
    public void setStringValue(final String newStringValue) {
        // Same rule as setName: assigning an equal value does not mark the field changed.
        if (!stringValue.equals(newStringValue)) {
            stringValue = newStringValue;
            changed = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void resetChanged() {
        changed = false;
    }

    /**
     * {@inheritDoc}
     */
    public void setChanged() {
        changed = true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasChanged() {
        return changed;
    }

    /**
     * Basic "name=value" string representation.
     */
    public String toString() {
        StringBuilder rval = new StringBuilder();
        rval.append(this.name);
        rval.append(" = ");
        rval.append(this.stringValue);
        return rval.toString();
    }

    /**
     * Send detailed output to be dumped somewhere.
     * @param results StringBuilder
     * @param indent Indentation prefix
     */

    public void dump(StringBuilder results, String indent) {
        results.append(indent + this.toString() + "\n");
    }

    /**
     * Convert this node to XML form and append to the <code>StringBuilder</code>.
     * 
     * @param pBuf
     *            <code>StringBuilder</code> to append the XML data
     * @param pIndent
     *            <code>String</code> used as indentation for the XML line.
     * @param pIncludeChangedOnly
     *            <code>boolean</code> Flag to include only changed items
     * 
     */
    public void toXml(StringBuilder pBuf, final String pIndent,
            final boolean pIncludeChangedOnly) {

        // When only changed fields are asked for, an unchanged field writes nothing at all.
        if (!pIncludeChangedOnly || changed) {
            // write the line with the encoded message.
            pBuf.append(pIndent + "<" + this.name + ">"
                    + encodeXml(stringValue) + "</" + name + ">\n");
        }
    }

    /**
     * Method for encoding XML strings
     * @param value String to format
     * @return new Formatted String
     */
    public static String encodeXml(final String value) {
        String valueToXml = value;
        // The ampersand must be escaped first, or the entities added afterwards would be escaped
        // twice.
        valueToXml = valueToXml.replaceAll("&", "&amp;");
        valueToXml = valueToXml.replaceAll("<", "&lt;");
        valueToXml = valueToXml.replaceAll(">", "&gt;");
        valueToXml = valueToXml.replaceAll("\"", "&quot;");
        valueToXml = valueToXml.replaceAll("'", "&apos;");
        return valueToXml;
    }

    /**
     * This handles the writing of the serliazed data to the output stream.
     * 
     * 
     * @param out
     *            The ObjectOutputStream.
     * 
     * @throws IOException
     *             There is a problem with the stream.
     * 
     * @undocumented
     */
    private void writeObject(ObjectOutputStream out) throws IOException {

        // Write out the standard items
        out.defaultWriteObject();

        // Write out the serialized version.
        out.writeInt(CURRENT_REV);

        // Write out the name.
        out.writeObject(this.name);

        // Write out the value.
        out.writeObject(this.stringValue);

        // Write out the changed flag.
        out.writeBoolean(this.changed);
    }

    /**
     * This handles the deserialization of the object.
     * 
     * 
     * @param in
     *            The ObjectInputStream.
     * 
     * @throws IOException
     *             There is a problem with the stream.
     * 
     * @throws ClassNotFoundException
     *             There is a problem with the underlying serialized data.
     * 
     * @undocumented
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        // Read in the simple fields.
        in.defaultReadObject();

        // Read in the serialized field version.
        final int version = in.readInt();

        // Handle the different versions.
        switch (version) {
        // The read order must match writeObject: rev int, name, value, then the changed flag.
        case REV_0001:

            // Read in the name.
            this.name = (String) in.readObject();

            // Read in the string value.
            this.stringValue = (String) in.readObject();

            // Read in the changed flag.
            this.changed = in.readBoolean();

            break;
        // An unknown or older rev reads nothing more, so name and value are left null, because
        // transient fields skip their initializers on deserialization.
        case UNKNOWN_REV:

        default:
            // There is no support for this version.

            break;
        }
    }
}
