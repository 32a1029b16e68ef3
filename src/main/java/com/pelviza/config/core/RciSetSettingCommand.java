package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The RCI <code>set_setting</code> command.
 *
 * <pre>
 * Command syntax:
 *
 * &lt;rci_request [attr...]>
 *   &lt;set_setting/>
 * &lt;/rci_request>
 *
 * Example command:
 *
 * &lt;rci_request>
 *   &lt;set_setting>
 *     &lt;destination>
 *       &lt;path>config/test&lt;/path>
 *     &lt;/destination>
 *     &lt;value>
 *       &lt;phone_number>0123456780&lt;/phone_number>
 *       &lt;speed>25&lt;/speed>
 *     &lt;/value>
 *   &lt;/set_setting>
 * &lt;/rci_request>
 *
 * Response syntax:
 *
 * &lt;rci_reply [attr...]>
 *   &lt;set_setting>
 *   ...
 *   &lt;/set_setting>
 * &lt;/rci_reply>
 *
 * Example response:
 *
 * &lt;rci_reply>
 *   &lt;set_setting>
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
 *   &lt;/set_setting>
 * &lt;/rci_reply>
 *
 * Example error response:
 *
 * &lt;rci_reply>
 *   &lt;set_setting>
 *     &lt;destination>
 *       &lt;path>config/test&lt;/path>
 *     &lt;/destination>
 *     &lt;success>
 *       &lt;response>
 *       &lt;/response>
 *     &lt;/success>
 *     &lt;error id="3">
 *       &lt;desc>Some error message.&lt;/desc>
 *     &lt;/error>
 *     &lt;error id="4">
 *       &lt;field>cec&lt;/field>
 *       &lt;desc>Error message describing that the CEC field has an invalid value.&lt;/desc>
 *     &lt;/error>
 *   &lt;/set_setting>
 * &lt;/rci_reply>
 * </pre>
 */
public class RciSetSettingCommand extends RciAbstractCommand {

  KvpNode settingTree;

  /**
   * Never set or read in this class.
   */
  Collection errorList;
  
  /**
   * By default only modified values are sent, to keep unchanged settings untouched.
   */
  boolean sendOnlyModified = true;
  
  /**
   * Only this command lets the request version differ from PROTOCOL_VERSION_TAG.
   */
  String protocolVersion = RciProtocol.PROTOCOL_VERSION_TAG;
  
  public RciSetSettingCommand(KvpNode aKvpNode) {
    super(RciProtocol.SET_SETTING_TAG);
    settingTree = aKvpNode;
  }

  public void setSendOnlyModified(boolean aVal) {
    sendOnlyModified = aVal;
  }

  public void setProtocolVersion(String protoVersion) {
    protocolVersion = protoVersion;
  }
  
  /**
   * Write the command to the provided stream.
   */
  public void writeToStream(DataOutputStream conn)
    throws IOException {

    StringBuilder buf = new StringBuilder();

    buf.append("<" + RciProtocol.REQUEST_TAG + " version=\"" + protocolVersion + "\">\n");
    buf.append("  <" + RciProtocol.SET_SETTING_TAG + ">\n");
    // Only the children of the root are written, unlike the other commands, which call toXml on
    // the whole node; the root is taken as a container rather than a request element.
    settingTree.childrenToXml(buf, "    ", sendOnlyModified);
    buf.append("  </" + RciProtocol.SET_SETTING_TAG + ">\n");
    buf.append("</" + RciProtocol.REQUEST_TAG + ">\n");

    System.out.println("Writing command to URL:");
    System.out.println(buf.toString());
    conn.writeBytes(buf.toString());
  }


  /**
   * Get the results from the command.
   * @return The KVP node built from the reply, or null if no result was parsed.
   * @throws Exception if the reply is not the expected set_setting reply.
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
    Node setSettingReply = null;
    NodeList children = rciReply.getChildNodes();
    // The first element child is the command reply; whitespace text is skipped.
    for (int ii = 0; ii < children.getLength(); ii++) {
      Node child = children.item(ii);
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        setSettingReply = child;
        tagName = setSettingReply.getNodeName();
        break;
      }
    }
      
    // With no element child, tagName still holds rci_reply, so this throws instead of using a null
    // node.
    if (!tagName.equals(RciProtocol.SET_SETTING_TAG)) { 
      SystemLog.debug("Unexpected reply to RCI set_setting command. Reply string = "
                      + tagName); 
      throw new Exception("Unexpected RCI set_setting reply"); 
    }

    SystemLog.debug("Got set_setting response");
    // Errors listed in the reply, such as one naming a field, stay in the returned tree for the
    // caller to inspect.
    return new KvpNode(setSettingReply);
  }


  /**
   * Generate a printable representation of this object.
   */
  public void dump(StringBuilder buf, String indent) {
    buf.append("\n");
    buf.append(indent + "RCI set_setting command\n");
    buf.append(indent + "  Selection Criteria:\n");
    settingTree.dump(buf, indent+"    ");
    buf.append(indent + "  Result DOM Data: \n");
    // Throws before a result is parsed, since the result document is null.
    dumpTree(resultDocument, buf, indent+"    ");
    buf.append("\n");
  }

}
