/*
 * Keeps a process-wide registry of descriptors keyed by aid concatenated with fid. The static
 * blocks run in order: the base descriptor is read from a file in the working directory and
 * stored, then each descriptor child of the adaptors file is built and stored. An adaptor can
 * therefore name as its parent the base descriptor or any adaptor listed before it. Lookups are by
 * exact key or by aid prefix.
 */
package com.pelviza.descriptor;

import com.pelviza.config.util.XmlHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DescriptorManager {
    private static Descriptor baseDescriptor = null;
    /**
     * Keys are plain concatenations, so aid "ab" with fid "c" and aid "a" with fid "bc" both map
     * to "abc".
     */
    private static HashMap descriptors = new HashMap();

    static {
        baseDescriptor = load(getDocument("ZigRCIDesc.xml"));
    }
    
    static {
        descriptors.put(baseDescriptor.getAid()+baseDescriptor.getFid(), baseDescriptor);
        loadAdaptors();
    }
    
    /**
     * Returns null when the file can't be opened or parsed, after printing the stack trace.
     */
    public static Document getDocument(String fileName) {
        Document doc = null;
        File file = new File(fileName);
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (in != null) {
            try {
                doc = XmlHelper.parseDocument(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return doc;
    }
    
    private static Descriptor load(Document d) {
        return new Descriptor(d);
    }
    
    private static void loadAdaptors() {
        String fileName = "ZigRCIAdaptors.xml";
        Document doc = getDocument(fileName); 
        Node adaptors = doc.getDocumentElement();
        if (adaptors != null && adaptors.getNodeName().equals("adaptors")) {
            // Now go through the children and register them...
            NodeList kids = adaptors.getChildNodes();
            for (int i = 0; i < kids.getLength(); i++) {
                Node child = kids.item(i);
                if (child.getNodeName().equals("descriptor")) {
                    Descriptor d = new Descriptor(child);
                    descriptors.put(d.getAid()+d.getFid(), d);
                }
            }
        }
    }
    
    public static Descriptor getDescriptor(String aid, String fid) {
        return (Descriptor) descriptors.get(aid+fid);
    }
    
    /**
     * Scans every key that starts with aid and keeps the one whose remainder sorts highest,
     * ignoring case. With remainders "1.0" and "2.0" it returns the "2.0" entry, but "10" sorts
     * below "9". The first match always beats the empty starting value, and remainders equal
     * ignoring case go to whichever comes later in HashMap order. Returns null when nothing
     * matches.
     */
    public static Descriptor getDescriptor(String aid) {
        Descriptor ret = null;        
        // among the keys that start with the requested aid, take the one
        // whose remaining part sorts highest (ignoring case)
        String currbestmatch = "";

        for (String k : (Set<String>) descriptors.keySet()) {
            if (!k.startsWith(aid)) {
                continue;
            }
            String sub = k.substring(aid.length());
            if (currbestmatch.compareToIgnoreCase(sub) <= 0) {
                ret = (Descriptor) descriptors.get(k);
                currbestmatch = sub;
            }
        }
        return ret;
    }

    public static HashMap getDescriptors() {
        return descriptors;
    }

    public static void setDescriptors(HashMap descriptors) {
        DescriptorManager.descriptors = descriptors;
    }

}
