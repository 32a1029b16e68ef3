package com.pelviza.config.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

/**
 * The PersistanceObjectInputStream class allows streaming of objects.
 */
public class PersistanceObjectInputStream extends ObjectInputStream
{
  /**
   * Constructs a PersistanceObjectInputStream using super().
   */
  public PersistanceObjectInputStream(InputStream in) throws IOException,
                                                             StreamCorruptedException
  {
    // This adds no behaviour, so it reads exactly what ObjectInputStream reads. Construction reads
    // the stream header and can throw StreamCorruptedException.
    super(in);
  }
}
