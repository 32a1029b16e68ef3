package com.pelviza.config.core;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The RCI reboot command.
 * This looks like this:
 *
 * <pre>
 * <rci_request>
 *   <reboot/>
 * </rci_request >
 * </pre>
 */
public class RciRebootCommand extends RciAbstractCommand {

  /**
   * Never set or read; a reboot carries no selection.
   */
  KvpNode selectionCriteria;
  
  public RciRebootCommand() {
    super(RciProtocol.REBOOT_TAG);
  }

  /**
   * Write the command to the provided stream.
   */
  public void writeToStream(DataOutputStream conn)
    throws IOException {

    StringBuilder buf = new StringBuilder();

    buf.append("<" + RciProtocol.REQUEST_TAG + " version=\"" + RciProtocol.PROTOCOL_VERSION_TAG + "\">\n");
    // Sent as an empty element pair, equivalent to reboot with no content.
    buf.append("  <" + RciProtocol.REBOOT_TAG + ">\n");
    buf.append("  </" + RciProtocol.REBOOT_TAG + ">\n");
    buf.append("</" + RciProtocol.REQUEST_TAG + ">\n");

    System.out.println("Writing command to URL:");
    System.out.println(buf.toString());
    conn.writeBytes(buf.toString());
  }

}
