/*
 * Turns the root element of a descriptor XML tree into a lookup of typed elements. Its top-level
 * attributes fill the identity fields. An optional parent, fetched from DescriptorManager, seeds
 * both element maps with copies of the parent's maps. Each child node is then passed to
 * ElementFactory and the result is registered here. Because the parent copy happens before the
 * children are read, a child with the same key replaces an inherited entry, and a removeElement
 * child can drop one.
 */
package com.pelviza.descriptor;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Descriptor {
    private Document thisDoc = null;
    private String aid = null;
    private String fid = null;
    private String version = null;
    private String name = null;
    private String type = null;
    /**
     * Every registered element keyed by its dotted tag path, for example "net.ip" for an element
     * named ip under one named net.
     */
    private HashMap allElementMap = null;
    /**
     * Only the elements that implement DeviceAttribute, keyed by their plain name, so two
     * attributes with the same name under different parents share one entry and the later one
     * wins.
     */
    private HashMap elementMap = null;
    private Descriptor parent;

    public Descriptor(Document doc) {
        this.thisDoc = doc;
        allElementMap = new HashMap(101);
        elementMap = new HashMap(101);
        // Uses the root element of the document, skipping any comment or doctype placed before it.
        Node n = doc.getDocumentElement();
        init(n);
    }
    
    /**
     * Builds from a bare node such as an adaptor entry; thisDoc stays null here.
     */
    public Descriptor(Node root) {
        allElementMap = new HashMap(101);
        elementMap = new HashMap(101);
        init(root);
    }
    
    /**
     * Absent attributes leave their fields unchanged, so a second call only overwrites what the
     * new node carries. root is expected to be an element node, since attrs is used without a
     * check.
     */
    public void init(Node root) {

        if (root != null) {
            Node tmp;
            NamedNodeMap attrs = root.getAttributes();
            tmp = attrs.getNamedItem("AID");
            if (tmp != null) {
                aid = tmp.getTextContent();
            }

            tmp = attrs.getNamedItem("FID");
            if (tmp != null) {
                fid = tmp.getTextContent();
            }

            tmp = attrs.getNamedItem("name");
            if (tmp != null) {
                name = tmp.getTextContent();
            }

            tmp = attrs.getNamedItem("version");
            if (tmp != null) {
                version = tmp.getTextContent();
            }
            
            tmp = attrs.getNamedItem("type");
            if (tmp != null) {
                type = tmp.getTextContent();
            }
          
            // a parent descriptor supplies the initial element maps
            tmp = attrs.getNamedItem("parentAID");
            if (tmp != null) {
                String parentAid = tmp.getTextContent();
                tmp = attrs.getNamedItem("parentFID");
                if (tmp != null) {
                    
                    String parentFid = tmp.getTextContent();
                
                    // The parent is looked up by aid plus fid, so it must already be registered
                    // with DescriptorManager when this runs; if it is not found, the maps stay as
                    // the constructor made them.
                    parent = DescriptorManager.getDescriptor(parentAid, parentFid);
                    if (parent != null) {
                        // HashMap.clone copies the mappings but not the elements, so this
                        // descriptor shares element objects with the parent. Later puts and
                        // removes here leave the parent's maps untouched.
                        allElementMap = (HashMap) parent.getAllElementMap().clone();
                        elementMap = (HashMap) parent.getDeviceAttributes().clone();
                    }
                    
                }
            }
            
            NodeList kids = root.getChildNodes();
            for (int i = 0; i < kids.getLength(); i++) {
                Node n = kids.item(i);
    
                DescriptorElement ele = ElementFactory.createElement(n, this, null);
                if (ele != null) {
                    register(ele);
                }
            }
    
        }
    }
    
    public HashMap getDeviceAttributes() {
        return elementMap;
    }
    /**
     * Null is ignored, so the factory's null result for text nodes and removals can be passed
     * straight in.
     */
    public void register(DescriptorElement ele) {
        if (ele != null) {
            allElementMap.put(ele.getTagName(), ele);
            if (ele instanceof DeviceAttribute) {
                elementMap.put(ele.getName(), ele);
            }
        }
    }

    public HashMap getAllElementMap() {
        return allElementMap;
    }

    public void setAllElementMap(HashMap allElementMap) {
        this.allElementMap = allElementMap;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Document getThisDoc() {
        return thisDoc;
    }

    public void setThisDoc(Document thisdoc) {
        this.thisDoc = thisdoc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
