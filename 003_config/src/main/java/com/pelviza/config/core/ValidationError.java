package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;
import com.pelviza.config.util.SystemLogEntry;

import java.io.Serializable;
import java.util.MissingResourceException;

/**
 * Represents an error that is detected during the validation procedure.
 */
public class ValidationError {

  /** Warning severity. */
  public final static int WARNING = 2;

  /** Error severity. */
  public final static int ERROR = 3;

  private SystemLogEntry entry;

  /**
   * Constructor.
   */
  public ValidationError(String errorId) throws MissingResourceException {
    this(errorId, null);
  }

  /**
   * Constructor.
   */
  public ValidationError(String errorId, Serializable[] params) 
                                            throws MissingResourceException {
    // Detailed-message parameters default to the same array as the summary parameters.
    this(errorId, params, params);
  }

  /**
   * Constructor.
   */
  public ValidationError(String errorId, Serializable[] params, 
                         Serializable[] dParams)
                                            throws MissingResourceException {
    try {
      entry = new SystemLogEntry(errorId, params, dParams, ERROR, null);

    } catch (MissingResourceException mre) {
      // A missing resource is logged and then rethrown, so no instance is left with a null
      // entry.
      SystemLog.log(mre);
      throw mre;
    }
  }

  /**
   * Returns the message describing the error. 
   */
  public String getMsg() {
    return entry.getMsg();
  }

  /**
   * Returns a more detailed message describing the error.
   */
  public String getDetailedMsg() {
    return entry.getDetailedMsg();
  }

  /**
    * Returns the severity of the error.
    */
  public int getSeverity() {
    return entry.getSeverity();
  }

  /**
    * Returns the service identified by the error. 
    */
  public String getServiceId() {
    return entry.getServiceId();
  }

  /**
   * Returns a string representation of the system log entry.
   */
  public String toString() {
    return "ValidationError: "+getMsg()+" :: "+getDetailedMsg();
  }
}
