package com.pelviza.config.core;

import com.pelviza.config.ui.SplashScreenPanel;
import com.pelviza.config.util.SystemLog;

import java.io.DataOutputStream;
import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The RCI <code>query_state</code> command.
 *
 * <pre>
 * Command syntax:
 *
 * &lt;rci_request [attr...]>
 *   &lt;query_state/>
 * &lt;/rci_request>
 *
 * Example command:
 *
 * &lt;rci_request>
 *   &lt;query_state>
 *     &lt;destination>
 *       &lt;path>config/test&lt;/path>
 *     &lt;/destination>
 *   &lt;/query_state>
 * &lt;/rci_request>
 *
 * Response syntax:
 *
 * &lt;rci_reply [attr...]>
 *   &lt;query_state>
 *   ...
 *   &lt;/query_state>
 * &lt;/rci_reply>
 *
 * Example response:
 *
 * &lt;rci_reply>
 *   &lt;query_state>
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
 *   &lt;/query_state>
 * &lt;/rci_reply>
 *
 * </pre>
 */
public class RciQueryStateCommand extends RciAbstractCommand {

  KvpNode selectionCriteria;
  
  /**
   * Each constructor and step advances the splash screen progress, so a current screen must exist
   * when this runs.
   */
  public RciQueryStateCommand(KvpNode selectionCriteria) {
    super(RciProtocol.QUERY_STATE_TAG);
    SplashScreenPanel.currentScreen().updateProgress();
    this.selectionCriteria = selectionCriteria;
  }


  /**
   * Write the command to the provided stream.
   */
  public void writeToStream(DataOutputStream conn)
    throws IOException {

    SplashScreenPanel.currentScreen().updateProgress();
    
    StringBuilder buf = new StringBuilder();

    buf.append("<" + RciProtocol.REQUEST_TAG + " version=\"" + RciProtocol.PROTOCOL_VERSION_TAG + "\">\n");
    buf.append("  <" + RciProtocol.QUERY_STATE_TAG + ">\n");
    // The whole selection tree is written; modified-only filtering is passed as false.
    selectionCriteria.toXml(buf, "    ", false);
    SplashScreenPanel.currentScreen().updateProgress();
    buf.append("  </" + RciProtocol.QUERY_STATE_TAG + ">\n");
    buf.append("</" + RciProtocol.REQUEST_TAG + ">\n");

    conn.writeBytes(buf.toString());
  }


  /**
   * Get the results from the command.
   */
  public KvpNode getResults() throws Exception {
    // Null means there was no result, or the reply failed to parse in readResult.
    if (resultDocument == null) {
      return null;
    }
    
    SplashScreenPanel.currentScreen().updateProgress();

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
    Node queryStateReply = null;
    NodeList children = rciReply.getChildNodes();
    // The first element child is the command reply; whitespace text nodes are skipped.
    for (int ii = 0; ii < children.getLength(); ii++) {
      Node child = children.item(ii);
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        queryStateReply = child;
        tagName = queryStateReply.getNodeName();
        break;
      }
    }
      
    // If rci_reply has no element child, tagName is still the reply tag, so this throws instead of
    // passing on a null node.
    if (!tagName.equals(RciProtocol.QUERY_STATE_TAG)) { 
      SystemLog.debug("Unexpected reply to RCI query_state command. Reply string = "
                      + tagName); 
      throw new Exception("Unexpected RCI query_state reply"); 
    }

    SystemLog.debug("Got query_state response");

    KvpNode returnKvpNode = new KvpNode(queryStateReply);

    SplashScreenPanel.currentScreen().updateProgress();

    return returnKvpNode;
  }


  /**
   * Generate a printable representation of this object.
   */
  public void dump(StringBuilder buf, String indent) {
    buf.append("\n");
    buf.append(indent + "RCI query_state command\n");
    buf.append(indent + "  Selection Criteria:\n");
    selectionCriteria.dump(buf, indent+"    ");
    buf.append(indent + "  Result DOM Data: \n");
    // Throws if called before a result parsed, since the result document is null.
    dumpTree(resultDocument, buf, indent+"    ");
    buf.append("\n");
  }

}
