package com.pelviza.config.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlHelper {
	/**
	 * Create a DOCUMENT, which is something that can be dumped via dumpTree().
	 * @param is - a stream containing XML data.
	 * @return a DOCUMENT.
	 * @throws Exception
	 */
	 public static Document parseDocument(InputStream is) throws Exception{
		 // Reading line by line drops the line breaks, so each one is put back as a newline to
		 // keep content that spans lines, such as text nodes, intact.
		 StringBuilder text = new StringBuilder();
		 // Uses the platform default charset, both to decode here and to encode again below.
		 BufferedReader reader = new BufferedReader( new InputStreamReader(is));
		 String line = null;
		 while( ( line = reader.readLine() ) != null ){
			 text.append( line ).append( '\n' );
		 }
		 
		 // Builds a second in-memory copy of the whole document before parsing.
		 ByteArrayInputStream pis = new ByteArrayInputStream(text.toString().getBytes());
		 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		 // Must be set on the factory before newDocumentBuilder, because builders take their
		 // settings at creation.
		 disableExternalEntities(dbf);
		 DocumentBuilder db = dbf.newDocumentBuilder();
		 return db.parse(pis);
	 }

	/**
	 * Create a DOCUMENT, which is something that can be dumped via dumpTree().
	 * @param xmlstr - a string containing the XML.
	 * @return a DOCUMENT.
	 * @throws Exception
	 */
	 public static Document parseDocument(String xmlstr) throws Exception{
		 // getBytes uses the platform default charset, so characters outside it may not survive.
		 ByteArrayInputStream pis = new ByteArrayInputStream(xmlstr.getBytes());
		 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		 disableExternalEntities(dbf);
		 DocumentBuilder db = dbf.newDocumentBuilder();
		 return db.parse(pis);
	 }

	 /**
	  * Keep external entities and external DTDs out of the parse.
	  * @param dbf - the factory to configure.
	  * @throws Exception
	  */
	 private static void disableExternalEntities(DocumentBuilderFactory dbf) throws Exception{
		 // setFeature throws ParserConfigurationException when the parser does not support a
		 // feature, which makes parsing fail.
		 dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		 dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		 dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	 }
	 
	 /**
	  * Print attributes for one node.
	  * @param n     - The current node
	  * @param tree  - A string buffer where node info is appended.
	  * @param indent- String of blanks built up at each level.
	  */
	 public static void dumpNode(Node n, StringBuilder tree, String indent){
		 tree.append(indent + "Node Name = " + n.getNodeName() + ", Type = " + n.getNodeType() + ", Value = '" + n.getNodeValue() + "'\n");
	 }

	 /**
	  * Recursive routine to dump the xml structure into a string buffer
	  * @param n     - The current node
	  * @param tree  - A string buffer where node info is appended.
	  * @param indent- String of blanks built up at each level.
	  */
	 public static void dumpTree(Node n, StringBuilder tree, String indent){
		 
		 // Prints this node first, then each child two spaces deeper, in document order.
		 dumpNode(n, tree, indent);
		 NodeList kids = n.getChildNodes();
		 String nextIndent = indent+"  ";
		 for(int i = 0; i < kids.getLength(); i++){
			 Node k = kids.item(i);
			 dumpTree(k, tree, nextIndent);
		 }
	 }
	 
	 /**
	  * Hack to get an attribute from a (hopefully) Node.
	  * @param n     - The current node
	  * @param aName - Attribute name
	  * @return aValue - Value of the attribute
	  */
	 public static String getAttribute(Node n, String aName){
		 String aValue;
		 try {
			 // A non-element node (null attributes), a missing attribute or a null node all end in
			 // the catch and give an empty string.
			 aValue = n.getAttributes().getNamedItem(aName).getTextContent();
		 } catch(Exception e) {
			 aValue = "";
		 }
		 return aValue;
	 }

	 /**
	  * Hack to get an attribute from a (hopefully) Node.
	  * @param  n        - The current node
	  * @param  aName    - Attribute name
	  * @param  def      - Default value
	  * @return aValue   - Value of the attribute
	  */
	 public static String getAttribute(Node n, String aName, String def) {
		 String aValue;
		 try {
			 // Any failure, including a missing attribute, returns def instead.
			 aValue = n.getAttributes().getNamedItem(aName).getTextContent();
		 } 
		 catch (Exception e) {
			 aValue = def;
		 }
		 return aValue;
	 }

	 
	 /**
	  * Get a list of children elements.
	  * @param uElem
	  * @return the element children, empty if uElem is null
	  */
	 public static List<Element> getChildren(Element uElem){
		 List<Element> children = new ArrayList<Element>();

		 // To avoid NPEs, just return an empty list if passed null.
		 if(uElem == null) return children;
		 NodeList kids = uElem.getChildNodes();
		 for(int i = 0; i < kids.getLength(); i++){
			 Node k = kids.item(i);
			 // Only element children are kept; text, comment and other node types are skipped.
			 if(k.getNodeType() == Node.ELEMENT_NODE){
				 children.add((Element) k);
			 }
		 }
		 return children;
	 }

	 
	 /**
	  * Get a list of children elements based on the element's name.
	 * @param element
	 * @param elementName
	 * @return the matching element children, empty if an argument is null
	 */
	public static List<Element> getChildrenByName(Element element,
	          String elementName) {
		 List<Element> children = new ArrayList<Element>();

		 // To avoid NPEs, just return an empty list if passed null.
		 if(element == null || elementName == null) return children;
		 NodeList kids = element.getChildNodes();
		 for(int i = 0; i < kids.getLength(); i++){
			 Node k = kids.item(i);
			 if(k.getNodeType() == Node.ELEMENT_NODE &&
			            k.getNodeName().equals(elementName)){
				 children.add((Element) k);
			 }
		 }
		 return children;
	 }
	 
	 /**
	  * Get the element with the specified name.
	 * @param element
	 * @param elementName
	 * @return the first matching element child, or null
	 */
	public static Element getChildByName(Element element, String elementName) {

		 // To avoid NPEs, just return null if passed null.
		 if(element == null || elementName == null) return null;
		 NodeList kids = element.getChildNodes();
		 for(int i = 0; i < kids.getLength(); i++){
			 Node k = kids.item(i);
			 if(k.getNodeType() == Node.ELEMENT_NODE &&
			            k.getNodeName().equals(elementName)){
				 // Returns the first match in document order, even when several children share the
				 // name.
				 return (Element)k;
			 }
		 }
		 return null;
	 }


}
