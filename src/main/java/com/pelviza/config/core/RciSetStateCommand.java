package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The RCI <code>set_state</code> command.
 *
 * <pre>
 * Command syntax:
 *
 * &lt;rci_request [attr...]>
 *   &lt;set_state/>
 * &lt;/rci_request>
 *
 * Example command:
 *
 * &lt;rci_request>
 *   &lt;set_state>
 *     &lt;destination>
 *       &lt;path>config/test&lt;/path>
 *     &lt;/destination>
 *     &lt;value>
 *       &lt;phone_number>0123456780&lt;/phone_number>
 *       &lt;speed>25&lt;/speed>
 *     &lt;/value>
 *   &lt;/set_state>
 * &lt;/rci_request>
 *
 * Response syntax:
 *
 * &lt;rci_reply [attr...]>
 *   &lt;set_state>
 *   ...
 *   &lt;/set_state>
 * &lt;/rci_reply>
 *
 * Example response:
 *
 * &lt;rci_reply>
 *   &lt;set_state>
 *     &lt;destination>
 *       &lt;path>config/test&lt;/path>
 *     &lt;/destination>
 *     &lt;success>
 *       &lt;response>
 *         &lt;hiddenval>234:234&lt;/hiddenval>
 *         &lt;phone_number>0123456780&lt;/phone_number>
 *         &lt;recursetest>
 *           &lt;a>a_value&lt;/a>
 *           &lt;b>b_value&lt;/b>
 *           &lt;c>
 *             &lt;c1>c1_value&lt;/c1>
 *             &lt;c2>c2_value&lt;/c2>
 *           &lt;/c>
 *           &lt;d>d_value&lt;/d>
 *         &lt;/recursetest>
 *         &lt;speed>20&lt;/speed>
 *         &lt;x>x_value&lt;/x>
 *       &lt;/response>
 *     &lt;/success>
 *   &lt;/set_state>
 * &lt;/rci_reply>
 *
 * Example error response:
 *
 * &lt;rci_reply>
 *   &lt;set_state>
 *     &lt;destination>
 *       &lt;path>config/test&lt;/path>
 *     &lt;/destination>
 *     &lt;success>
 *       &lt;response>
 *         &lt;hiddenval>234:234&lt;/hiddenval>
 *         &lt;phone_number>0123456780&lt;/phone_number>
 *         &lt;recursetest>
 *           &lt;a>a_value&lt;/a>
 *           &lt;b>b_value&lt;/b>
 *           &lt;c>
 *             &lt;c1>c1_value&lt;/c1>
 *             &lt;c2>c2_value&lt;/c2>
 *           &lt;/c>
 *           &lt;d>d_value&lt;/d>
 *         &lt;/recursetest>
 *         &lt;speed>20&lt;/speed>
 *         &lt;x>x_value&lt;/x>
 *       &lt;/response>
 *     &lt;/success>
 *     &lt;error id="3">
 *       &lt;desc>Some error message.&lt;/desc>
 *     &lt;/error>
 *     &lt;error id="4">
 *       &lt;field>cec&lt;/field>
 *       &lt;desc>Error message describing that the CEC field has an invalid value.&lt;/desc>
 *     &lt;/error>
 *   &lt;/set_state>
 * &lt;/rci_reply>
 * </pre>
 */
public class RciSetStateCommand extends RciAbstractCommand {

  KvpNode newKvpNode;

  /**
   * Never set or read in this class.
   */
  Collection errorList;
  
  /**
   * Defaults to sending only modified values.
   */
  boolean sendOnlyModified = true;
  
  public RciSetStateCommand(KvpNode newKvpNode) {
    super(RciProtocol.SET_STATE_TAG);
    this.newKvpNode = newKvpNode;
  }

  public void setSendOnlyModified(boolean aVal) {
    sendOnlyModified = aVal;
  }

  /**
   * Write the command to the provided stream.
   */
  public void writeToStream(DataOutputStream conn)
    throws IOException {

    StringBuilder buf = new StringBuilder();

    buf.append("<" + RciProtocol.REQUEST_TAG + " version=\"" + RciProtocol.PROTOCOL_VERSION_TAG + "\">\n");
    buf.append("  <" + RciProtocol.SET_STATE_TAG + ">\n");
    // Unlike set_setting, this writes the root node itself, not just its children, and always uses
    // the fixed protocol version.
    newKvpNode.toXml(buf, "    ", sendOnlyModified);
    buf.append("  </" + RciProtocol.SET_STATE_TAG + ">\n");
    buf.append("</" + RciProtocol.REQUEST_TAG + ">\n");

    System.out.println("Writing command to URL:");
    System.out.println(buf.toString());
    conn.writeBytes(buf.toString());
  }


  /**
   * Get the results from the command.
   * @return The KVP node built from the reply, or null if no result was parsed.
   * @throws Exception if the reply is not the expected set_state reply.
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
      
    SystemLog.debug("Got rci_reply command");
    
    // find the real reply node
    Node setStateReply = null;
    NodeList children = rciReply.getChildNodes();
    // The first element child is the command reply; whitespace text is skipped.
    for (int ii = 0; ii < children.getLength(); ii++) {
      Node child = children.item(ii);
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        setStateReply = child;
        tagName = setStateReply.getNodeName();
        break;
      }
    }
      
    // If there is no element child, tagName is still rci_reply, so this throws rather than
    // building a node from null.
    if (!tagName.equals(RciProtocol.SET_STATE_TAG)) { 
      SystemLog.debug("Unexpected reply to RCI set_state command. Reply string = "
                      + tagName); 
      throw new Exception("Unexpected RCI set_state reply"); 
    }
      
    SystemLog.debug("Got set_state response");
    
    // Error elements returned alongside success stay inside this node; they are not split out
    // here.
    return new KvpNode(setStateReply);
  }


  /**
   * Generate a printable representation of this object.
   */
  public void dump(StringBuilder buf, String indent) {
    buf.append("\n");
    buf.append(indent + "RCI set_state command\n");
    buf.append(indent + "  Selection Criteria:\n");
    newKvpNode.dump(buf, indent+"    ");
    buf.append(indent + "  Result DOM Data: \n");
    // Throws if no result was parsed, because the result document is null.
    dumpTree(resultDocument, buf, indent+"    ");
    buf.append("\n");
  }

}
