package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generic RCI command built either from a stream pair or from a ready command string; the stream
 * form reads the command text only when it is written.
 */
public class RciGenericCommand extends RciDeviceCommandImpl {

  InputStream commandSourceStream;

  OutputStream resultDestinationStream;

  String commandString;

  String resultString;

  Document resultDocument;
  
  public RciGenericCommand(InputStream commandSource, OutputStream resultDest) {
    super(RciProtocol.REQUEST_DOC, RciProtocol.REQUEST_DOC);
    this.commandSourceStream = commandSource;
    this.resultDestinationStream = resultDest;
  }
  
  public RciGenericCommand(String command) {
    super(RciProtocol.REQUEST_DOC, RciProtocol.REQUEST_DOC);
    this.commandString = command;
  }
  
  /**
   * Write the command to the provided stream.
   * This implementation simply copies the data from
   * the command stream to the provided stream.
   */
  public void writeToStream(DataOutputStream conn)
    throws IOException {
      
    // A source stream takes precedence over a string passed to the other constructor; reading it
    // replaces commandString.
    if (commandSourceStream != null) {
      StringBuffer buf = new StringBuffer();
      BufferedReader reader = new BufferedReader(new InputStreamReader(commandSourceStream));
      String line;
      while ((line = reader.readLine()) != null) {
        // Line terminators are dropped, so a multi-line command is sent as one line; whitespace
        // inside tags must not depend on newlines.
        buf.append(line);
      }
      commandString = buf.toString();
    }
    // writeBytes keeps only the low byte of each char, so non-Latin-1 characters in the command
    // are not sent intact.
    conn.writeBytes(commandString);
    
  }

  
  /**
   * Read the command results from the provided stream, copy them to the
   * result destination stream if one is set, and parse them into a DOM
   * document. On failure the result document is cleared.
   */
  public void readResult(InputStream inputStream) {
    try {
      StringBuffer buf = new StringBuffer();
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      String line;
      while ((line = reader.readLine()) != null) {
        // As with the command, newlines are dropped; text content spanning lines is joined without
        // a separator.
        buf.append(line);
      }
      resultString = buf.toString();

      if (resultDestinationStream != null) {
        // Uses the platform default charset, both here and when re-encoding for the parser below.
        resultDestinationStream.write(resultString.getBytes());
        resultDestinationStream.flush();
      }
        
      ByteArrayInputStream bais = new ByteArrayInputStream(resultString.getBytes());

      SystemLog.debug("RCI Result stream:\n"+resultString); 
      
      SystemLog.debug("Parsing RCI Result stream:");
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // do not resolve external entities from the server reply
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // Both features must be set before newDocumentBuilder; a parser that rejects either throws
      // here, which the catch turns into a null result document.
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      resultDocument = db.parse(bais);
      SystemLog.debug("  Stream successfully parsed! ");
      
    } catch (Exception inExc) {
      SystemLog.debug("  Error parsing RCI generic command results: ", inExc);
      // Any failure, including an I/O error while reading, is swallowed; callers see it only as a
      // null result document.
      resultDocument = null;
    }

  }
  
  public String getResults() {
    return resultString;
  }
  
  /**
   * @return Whether no result document has been parsed.
   */
  public boolean hasErrors() {
    // True when the reply was missing or did not parse.
    return (resultDocument == null);
  }


  /**
   * All validation errors are handled in the results screen, so this method
   * always returns null.
   */
  public Collection getErrors() {
    return null;
  }

  /**
   * Helper method to dump out the contents of an org.w3c.dom.Node.
   */
  public static void dumpNode(Node node, StringBuffer buf, String indent) {
    // Whitespace-only text nodes are skipped so indentation in the reply does not clutter the
    // dump.
    if (!((node.getNodeType() == Node.TEXT_NODE)
          && (node.getNodeValue().trim().length() == 0))) {
      buf.append(indent + "Node Name = " + node.getNodeName() 
                 + ", Type = " + node.getNodeType()
                 + ", Value = '" + node.getNodeValue() + "'"
                 + "\n");
    }
  }

  /**
   * Helper method to dump a (sub-)tree of an org.w3c.dom.Node tree.
   */
  public static void dumpTree(Node node, StringBuffer buf, String indent) {
    // Each nesting level adds two spaces of indent; recursion depth follows the document depth.
    dumpNode(node, buf, indent);
    NodeList children = node.getChildNodes();
    String newIndent = indent + "  "; 
    for (int i = 0; i < children.getLength(); i++) {
      dumpTree(children.item(i), buf, newIndent);
    }
  }

}
