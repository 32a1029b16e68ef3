package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The RCI <code>set_factory_default</code> command.
 *
 * <pre>
 * Command syntax:
 *
 * &lt;rci_request [attr...]>
 *   &lt;set_factory_default&gt;
 *   &lt;/set_factory_default&gt;
 * &lt;/rci_request>
 *
 * Example command:
 *
 * &lt;rci_request>
 *   &lt;set_factory_default&gt;
 *     &lt;destination>
 *       &lt;interface index="1"/>
 *       &lt;interface index="2"/>
 *     &lt;/destination>
 *   &lt;/set_factory_default&gt;
 * &lt;/rci_request >
 *
 * Response syntax:
 *
 * &lt;rci_reply [attr...]>
 * &lt;set_factory_default&gt;
 *   ...
 * &lt;/set_factory_default&gt;
 * &lt;/rci_reply>
 *
 * Example response:
 *
 * &lt;rci_reply>
 *   &lt;set_factory_default>
 *     &lt;destination>
 *       &lt;interface index="1"/>
 *       &lt;interface index="2"/>
 *     &lt;/destination>
 *     &lt;success/>
 *   &lt;/set_factory_default&gt;
 * &lt;/rci_reply>
 *
 * Example error response:
 *
 * &lt;rci_reply>
 *   &lt;set_factory_default>
 *     &lt;destination>
 *       &lt;interface index="1"/>
 *       &lt;interface index="2"/>
 *     &lt;/destination>
 *     &lt;error id="3">
 *       &lt;desc>Some error message.&lt;/desc>
 *     &lt;/error>
 *     &lt;error id="3">
 *       &lt;desc>Another error message.&lt;/desc>
 *     &lt;/error>
 *   &lt;/set_factory_default&gt;
 * &lt;/rci_reply>
 *
 * </pre>
 */
public class RciSetFactoryDefaultCommand extends RciAbstractCommand {

  KvpNode newKvpNode;

  /**
   * Never set or read in this class.
   */
  Collection errorList;
  
  public RciSetFactoryDefaultCommand(KvpNode newKvpNode) {
    super(RciProtocol.SET_FACTORY_DEFAULT_TAG);
    this.newKvpNode = newKvpNode;
  }

  /**
   * Write the command to the provided stream.
   */
  public void writeToStream(DataOutputStream conn)
    throws IOException {

    StringBuilder buf = new StringBuilder();

    buf.append("<" + RciProtocol.REQUEST_TAG + " version=\"" + RciProtocol.PROTOCOL_VERSION_TAG + "\">\n");
    buf.append("  <" + RciProtocol.SET_FACTORY_DEFAULT_TAG + ">\n");
    // The whole tree is sent as written; modified-only filtering is passed as false.
    newKvpNode.toXml(buf, "    ", false);
    buf.append("  </" + RciProtocol.SET_FACTORY_DEFAULT_TAG + ">\n");
    buf.append("</" + RciProtocol.REQUEST_TAG + ">\n");

    System.out.println("Writing command to URL:");
    System.out.println(buf.toString());
    conn.writeBytes(buf.toString());
  }


  /**
   * Get the results from the command.
   * @return The KVP node built from the reply, or null if no result was parsed.
   * @throws Exception if the reply is not the expected set_factory_default reply.
   */
  public KvpNode getResults() throws Exception {
    // Null means no reply was parsed; see readResult.
    if (resultDocument == null) {
      return null;
    }

    // parse the DOM tree
    Node rciReply = resultDocument.getFirstChild();
    String tagName = rciReply.getNodeName();
    if (!tagName.equals(RciProtocol.REPLY_TAG)) { 
      SystemLog.debug("Unexpected reply to RCI command. Reply string = "
                      + tagName); 
      throw new Exception("Unexpected RCI reply"); 
    }
    // find the real reply node
    Node setFactoryDefaultReply = null;
    NodeList children = rciReply.getChildNodes();
    // The first element child is taken as the reply; whitespace text nodes are skipped.
    for (int ii = 0; ii < children.getLength(); ii++) {
      Node child = children.item(ii);
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        setFactoryDefaultReply = child;
        tagName = setFactoryDefaultReply.getNodeName();
        break;
      }
    }
      
    // If no element child exists, tagName is still rci_reply, so this throws rather than returning
    // a node built from null.
    if (!tagName.equals(RciProtocol.SET_FACTORY_DEFAULT_TAG)) { 
      SystemLog.debug("Unexpected reply to RCI set_factory_default command. Reply string = "
                      + tagName); 
      throw new Exception("Unexpected RCI set_factory_default reply"); 
    }

    SystemLog.debug("Got set_factory_default response");
    // Error elements, as in the example error response, stay inside the returned node; this method
    // does not report them separately.
    return new KvpNode(setFactoryDefaultReply);
  }


  /**
   * Generate a printable representation of this object.
   */
  public void dump(StringBuilder buf, String indent) {
    buf.append("\n");
    buf.append(indent + "RCI set_factory_default command\n");
    buf.append(indent + "  Selection Criteria:\n");
    newKvpNode.dump(buf, indent+"    ");
    buf.append(indent + "  Result DOM Data: \n");
    // Throws when no result was parsed, because the result document is null.
    dumpTree(resultDocument, buf, indent+"    ");
    buf.append("\n");
  }

}
