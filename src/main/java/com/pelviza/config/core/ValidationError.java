package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;
import com.pelviza.config.util.SystemLogEntry;

import java.io.Serializable;
import java.util.MissingResourceException;

public class ValidationError
{
  public static final int         WARNING    = 2;
  public static final int         ERROR      = 3;
  
  private SystemLogEntry entry;
  
  public ValidationError(String serviceId) throws MissingResourceException
  {
    // A null attribute array is passed on for both the message and the detail.
    this(serviceId, null);
  }
    
  public ValidationError(String serviceId, Serializable[] msgAtts) throws MissingResourceException
  {
    this(serviceId, msgAtts, msgAtts);
  }

  public ValidationError(String serviceId, Serializable[] msgAtts, Serializable[] msgDetailAtts) throws MissingResourceException
  {
    try
    {
        // The severity is always ERROR; WARNING is not used by these constructors.
        entry = new SystemLogEntry(serviceId, msgAtts, msgDetailAtts, ERROR, null);
    }
    catch (MissingResourceException mre)
    {
      //Log missing resource information to System Log first
      SystemLog.log(mre);
      throw mre;
    }
  }
  
  /** Returns the brief message for this log entry.
   * @return the brief message for this log entry.
   */
  public String getMsg()
  {
      return entry.getMsg();
  }

  /** Returns the detailed message for this log entry.
   * @return the detailed message for this log entry.
   */
  public String getDetailedMsg()
  {
      return entry.getDetailedMsg();
  }
      
  /** Returns the severity for this log entry.
   * @return the severity for this log entry.
   */
  public int getSeverity()
  {
      return entry.getSeverity();
  }
      
  /** Returns the message format service id for this log entry.
   * @return the message format service id for this log entry.
   */
  public String getServiceId()
  {
      return entry.getServiceId();
  }

  @Override
  public String toString()
  {
    return "ValidationError: "+getMsg()+" :: "+getDetailedMsg();
  }

}
