package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DeviceFsXformLs extends DeviceFsAbstractXform {
	/** 
	 * {@inheritDoc}
	 */
	public List<KvpNode> xformCmd(KvpNode cmdData) {
		return transformCmd(cmdData);
	}

	/** 
	 * {@inheritDoc}
	 */
	public void xformReply(RCIDeviceDoCommand doc) {
		// Reply nodes are changed in place; the result data itself is not replaced.
		ArrayList<KvpNode> resultData = new ArrayList<KvpNode>();
		doc.getResultData().getChildren(resultData);
		for (KvpNode node : resultData) {
			// Only ls children with attributes are transformed.
			if ("ls".equals(node.getName())) {
				if (node.getAttributes() != null) {
					xformLsReply(node);
				}
			}
		}
	}

	/** 
	 * Rewrites the @dir of an ls reply as nested dir tags and moves the
	 * file tags into the innermost one.
	 */
	public void xformLsReply(KvpNode node) {

		String path = node.getAttribute("dir");
		if (path != null) {
			node.removeAttribute("dir");

			KvpNode parent = node;
			KvpNode newNode = null;

			/*
			 * path is a absolute directory so the first tag created will always
			 * be a the root
			 */
			StringTokenizer tokenizer = new StringTokenizer(path, "/");
			while (tokenizer.hasMoreTokens()) {
				// Every segment becomes a dir tag, so "/WEB/python" gives dir WEB with dir python
				// inside it.
				newNode = new KvpNode("dir");
				newNode.setAttribute("name", tokenizer.nextToken());
				parent.addChild(newNode);
				parent = newNode;
			}

			// move all files to our newNode
			ArrayList<KvpNode> children = new ArrayList<KvpNode>();
			// The file children are copied to a separate list first so removing them from node
			// does not disturb the loop.
			node.getChildren("file", children);
			for (KvpNode child : children) {
				// With an empty path no dir tag is made and the files stay where they are.
				if ((newNode) != null) {
					// The size attribute is renamed to length on each moved file.
					child.setAttribute("length", child.getAttribute("size"));
					child.removeAttribute("size");

					newNode.addChild(child);
					node.removeChild(child);
				}
			}
		} else if (node.getAttribute("file") != null) {
			// if it is a listing on a single file do nothing for now
		}
	}
}
