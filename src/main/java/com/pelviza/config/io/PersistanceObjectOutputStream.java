package com.pelviza.config.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * The PersistanceObjectOutputStream Class writes objects that implement the Serializable interface.
 */
public class PersistanceObjectOutputStream extends ObjectOutputStream {

  public PersistanceObjectOutputStream(OutputStream out) throws IOException
  {
    // Construction writes the serialization stream header to out at once.
    super(out);
  }

}
