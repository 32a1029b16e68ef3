package com.pelviza.config.core;

import com.pelviza.config.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DeviceFsXformPutFile extends DeviceFsAbstractXform {
	/** 
	 * {@inheritDoc}
	 * 
	 * Translates @file to @name, strips other attributes from file tag and uncompresses
	 * if necessary
	 */
	public List<KvpNode> xformCmd(KvpNode cmdData) {
		return xformCmd(cmdData, true);
	}
	
	public List<KvpNode> xformCmd(KvpNode cmdData, boolean decompress) {
		// The second argument of transformCmd is true here, unlike in the get_file and rm
		// transformations.
		List<KvpNode> xformedData = transformCmd(cmdData, true);
		for (KvpNode file : xformedData) {
			//translate @file to @name
			file.setAttribute("name", file.getAttribute("file"));
			file.removeAttribute("file"); //remove the file attribute
			// Decompression applies only to a data child holding base64 content that carries a
			// compression attribute.
			KvpNode data = file.getChild("data");
			if(decompress && data != null && data.getAttribute("compression") != null)
				decompressData(data);
		}
		return xformedData;
	}

	/** 
	 * {@inheritDoc}
	 */
	public void xformReply(RCIDeviceDoCommand doc) {
		ArrayList<KvpNode> resultData = new ArrayList<KvpNode>();
		doc.getResultData().getChildren(resultData);
		for (KvpNode node : resultData) {
			if ("put_file".equals(node.getName())) {
				if (node.getAttributes() != null) {
					xformPutFileReply(node);
				}
			}
		}
	}

	/** 
	 * Rewrites the @name of a put_file reply as nested dir tags ending in
	 * a file tag.
	 */
	public void xformPutFileReply(KvpNode node) {

		String path = node.getAttribute("name");
		if (path != null) {
			// The name attribute is removed before the nested tags are built, so they become its
			// only record.
			node.removeAttribute("name");
			
			KvpNode parent = node;
			KvpNode newNode = null;

			StringTokenizer tokenizer = new StringTokenizer(path, "/");
			while (tokenizer.hasMoreTokens()) {
				newNode = new KvpNode();
				newNode.setAttribute("name", tokenizer.nextToken());
				// countTokens gives the segments still left, so "a/b/c" yields dir a, dir b and
				// file c.
				if (tokenizer.countTokens() > 0)
					newNode.setName("dir");
				else
					newNode.setName("file");
				parent.addChild(newNode);
				parent = newNode;
			}
		}
	}
	
	/** 
	 * 
	 * Decode the base64 data stored in the data tag, uncompress it, encode it
	 * as base64 again, set encode="base64" and remove the compression
	 * attribute from the data tag 
	 *  
	 * @param dataNode
	 * 		a KvpNode containing data in the data tag
	 * 
	 */
	private void decompressData(KvpNode dataNode) {
		// The content is inflated and re-encoded as base64, and the compression attribute is
		// dropped so it is not inflated a second time.
		String data = dataNode.getStringValue();
		byte[] decompressed = inflate(Base64.decode(data));
		dataNode.setStringValue(Base64.encodeBytes(decompressed));
		dataNode.setAttribute("encode", "base64");
		dataNode.removeAttribute("compression");
	}
	
}
