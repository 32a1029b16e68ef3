package com.pelviza.config.core;

import com.pelviza.config.util.Base64;
import com.pelviza.config.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DeviceFsXformGetFile extends DeviceFsAbstractXform {
	
	/** 
	 * 
	 * {@inheritDoc}
	 * 
	 * Translates @file to @name and strips other attributes from file tag
	 *  
	 * @param cmdData
	 * 		a KvpNode representing command data 
	 * 
	 * @return a List of KvpNode nodes representing the transformed command
	 * 
	 */
	public List<KvpNode> xformCmd(KvpNode cmdData) {
		// The base transformation runs first; each returned node then has its file attribute
		// renamed to name, so a node without file gets a null name.
		List<KvpNode> xformedData = transformCmd(cmdData);
		for (KvpNode file : xformedData) {
			//translate @file to @name
			file.setAttribute("name", file.getAttribute("file"));
			// Removing after copying keeps the value; reversing these two lines would copy null.
			file.removeAttribute("file"); //remove the file attribute
		}
		return xformedData;
	}

	/** 
	 * 
	 * {@inheritDoc}
	 * 
	 * Translates @name to the appropriate dir tag and leaves remaining name
	 * the @name attribute
	 *  
	 * @param doc
	 * 		a RCIDeviceDoCommand containing reply data represented as
	 * 		a List of KvpNode nodes
	 * 
	 * 
	 */
	public void xformReply(RCIDeviceDoCommand doc) {
		ArrayList<KvpNode> replyData = new ArrayList<KvpNode>();
		ArrayList<KvpNode> resultData = new ArrayList<KvpNode>();
		doc.getResultData().getChildren(resultData);
		for (KvpNode node : resultData) {
			// Only get_file children with attributes are kept; all others are dropped from the
			// result.
			if ("get_file".equals(node.getName())) {
				if (node.getAttributes() != null) {
					xformGetFileReply(node);
					replyData.add(node);
				}
			}
		}
		// The wrapper holds one merged get_file node, replacing the previous result tree.
		KvpNode tmpNode = new KvpNode();
		tmpNode.addChild(merge(new KvpNode("get_file"), replyData));
		doc.setResultData(tmpNode);
	}

	/** 
	 * 
	 * Translates @name to the appropriate dir tag and leaves remaining name
	 * the @name attribute
	 *  
	 * @param node
	 * 		a KvpNode containing a get_file reply
	 * 
	 */
	public void xformGetFileReply(KvpNode node) {
		xformGetFileReply(node, true);
	}
	
	/** 
	 * 
	 * Translates @name to the appropriate dir tag and leaves remaining name
	 * the @name attribute
	 *  
	 * @param node
	 * 		a KvpNode containing a get_file reply
	 * 
	 * @param compress
	 * 		a boolean, when true compress data
	 * 
	 */
	public void xformGetFileReply(KvpNode node, boolean compress) {

		// A path like "WEB/python/test1" becomes dir WEB, dir python, file test1, nested in that
		// order under the reply node.
		String path = node.getAttribute("name");
		if (path != null) {
			node.removeAttribute("name");

			KvpNode parent = node;
			KvpNode newNode = null;

			// Empty segments from leading, trailing or doubled slashes are skipped by
			// StringTokenizer.
			StringTokenizer tokenizer = new StringTokenizer(path, "/");
			while (tokenizer.hasMoreTokens()) {
				newNode = new KvpNode();
				newNode.setAttribute("name", tokenizer.nextToken());
				// countTokens reports the tokens still left, so only the last segment becomes a
				// file tag.
				if (tokenizer.countTokens() > 0)
					newNode.setName("dir");
				else
					newNode.setName("file");
				parent.addChild(newNode);
				parent = newNode;
			}

			// move data to our new file node
			if (node.getChildCount("data") > 0 && newNode != null) {
				KvpNode dataNode = node.getChild("data");
				if(compress) {
					compressData(dataNode);
				}
				newNode.addChild(dataNode);
				// The data node is added under the file tag before it is removed from the reply
				// node.
				node.removeChild("data");
			}
		}
	}
	
	/** 
	 * 
	 * Decode the base64 data stored in the data tag, compress it, encode it
	 * as base64 again and add encode="base64" and compression="zlib" as
	 * attributes to the data tag 
	 *  
	 * @param dataNode
	 * 		a KvpNode containing data in the data tag
	 * 
	 */
	private void compressData(KvpNode dataNode) {
		// The data text must be base64; it is decoded, deflated and re-encoded, so the attributes
		// describe the new content.
		String data = dataNode.getStringValue();
		byte[] compressed = deflate(Base64.decode(data));
		dataNode.setStringValue(Base64.encodeBytes(compressed));
		dataNode.setAttribute("encode", "base64");
		dataNode.setAttribute("compression", "zlib");
	}
	
	/**
	 * Parses two sample get_file trees, merges them and prints the result as XML.
	 */
	public static void main(String args[]) {
		DeviceFsXformGetFile tran = new DeviceFsXformGetFile();
		try {
			String xmlStr = "<?xml version=\"1.0\" ?>"
					+ "<get_file>"
					+ "<dir name=\"WEB\">"
					+ "<dir name=\"python\">"
					+ "<file name=\"test1\"><data>hello kim</data></file>"
					+ "<dir name=\"log\"/>"
					+ "<dir name=\"report\"/>"
					+ "</dir>"
					+ "</dir>"
					+ "</get_file>";
			Document doc = XmlHelper.parseDocument(xmlStr);
			Node node = doc.getFirstChild();
			KvpNode node1 = new KvpNode(node);
			String xmlStr2 = "<?xml version=\"1.0\" ?>"
					+ "<get_file>"
					+ "<dir name=\"WEB\">"
					+ "<dir name=\"python\">"
					+ "<file name=\"test2\"><data>good bye kim</data></file>"
					+ "<file name=\"test3\"><data>so long kim</data></file>"
					+ "<dir name=\"log\">"
					+ "<file name=\"092359\"><data>log it kim</data></file>"
					+ "</dir>"
					+ "<dir name=\"error\"/>"
					+ "</dir>"
					+ "</dir>"
					+ "</get_file>";
			Document doc2 = XmlHelper.parseDocument(xmlStr2);
			Node node2 = doc2.getFirstChild();
			KvpNode node3 = new KvpNode(node2);
			List<KvpNode> srcList = new ArrayList<KvpNode>();
			srcList.add(node1);
			srcList.add(node3);
			KvpNode finNode = tran.merge(new KvpNode(), srcList);
			System.out.println("{}{}{}\n"+finNode.toXml());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
