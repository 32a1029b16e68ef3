/*
 * Adapts rm commands and replies for the device file system. xformCmd takes the node list from the
 * inherited transformCmd and moves each node's file attribute to name. xformReply passes every rm
 * result node that has attributes to xformRmReply, whose empty body leaves the node unchanged.
 */
package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceFsXformRm extends DeviceFsAbstractXform {
	/** 
	 * {@inheritDoc}
	 */
	public List<KvpNode> xformCmd(KvpNode cmdData) {
		List<KvpNode> xformedData = transformCmd(cmdData);
		for (KvpNode file : xformedData) {
			//translate @file to @name
			file.setAttribute("name", file.getAttribute("file"));
			file.removeAttribute("file"); //remove the file attribute
		}
		return xformedData;
	}

	/** 
	 * {@inheritDoc}
	 */
	public void xformReply(RCIDeviceDoCommand doc) {
		ArrayList<KvpNode> resultData = new ArrayList<KvpNode>();
		doc.getResultData().getChildren(resultData);
		Iterator<KvpNode> itr = resultData.iterator();
		while (itr.hasNext()) {
			KvpNode node = itr.next();
			if ("rm".equals(node.getName())) {
				if (node.getAttributes() != null) {
					xformRmReply(node);
				}
			}
		}
	}

	/** 
	 * An rm reply needs no transformation.
	 */
	public void xformRmReply(KvpNode node) {
	}
}
