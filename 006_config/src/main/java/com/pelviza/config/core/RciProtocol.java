package com.pelviza.config.core;

/**
 * RCI protocol constants common to several RCI targets, and 
 * utility functions for handling standard RCI boolean tags.
 */
public abstract class RciProtocol {

  /**
   * Root element names of an RCI exchange: a request document is answered by a reply document of
   * the other name.
   */
  public static final String REQUEST_DOC            = "rci_request";
  public static final String REPLY_DOC              = "rci_reply";
  public static final String INDEX_ATTR             = "index";
  public static final String TYPE_ATTR              = "type";
  public static final String TRUE                   = "true";
  public static final String FALSE                  = "false";
  public static final String ON                     = "on";
  public static final String OFF                    = "off";
  public static final String ASSERTED               = "asserted";
  public static final String UNASSERTED             = "unasserted";
  public static final String ERROR_TAG              = "error";
  public static final String ERROR_CODE_ID_TAG      = "id";
  public static final String SEVERITY_TAG           = "severity";
  public static final String HINT_TAG               = "hint";
  public static final String DESCRIPTION_TAG        = "desc";

  /**
   * Severity levels for the severity tag; an error outranks a warning, so code comparing them
   * relies on ERROR being the larger value.
   */
  public static final int WARNING = 0;
  public static final int ERROR   = 1;
  
  /**
   * Case is ignored and anything other than "true", including null or "yes", yields false, so
   * check with isBoolean first when bad input must be told apart from false.
   */
  public static boolean parseBoolean( String value) 
  { return TRUE.equalsIgnoreCase( value); }

  /**
   * Null and any other text return false; "TRUE" and "False" are accepted.
   */
  public static boolean isBoolean( String value) 
  { return (TRUE.equalsIgnoreCase( value) || FALSE.equalsIgnoreCase( value)); }

  public static String booleanString( boolean value)
  { return (value ? TRUE : FALSE); }

  /**
   * Like parseBoolean: only "on" in any case yields true; null or any other text reads as off.
   */
  public static boolean parseOnOff( String value) 
  { return ON.equalsIgnoreCase( value); }

  public static boolean isOnOff( String value) 
  { return (ON.equalsIgnoreCase( value) || OFF.equalsIgnoreCase( value)); }

  public static String onOffString( boolean value)
  { return (value ? ON : OFF); }

  /**
   * Output only; there is no matching parser or validity test for asserted/unasserted.
   */
  public static String assertedString( boolean value)
  { return (value ? ASSERTED : UNASSERTED); }

  /**
   * Each concrete protocol reports the version string it speaks; the error IDs below are shared by
   * all of them.
   */
  abstract public String getVersion();

  /* Built-in RCI error IDs */

  /** Error ID for a server processing error. */
  public static final int SERVER_PROCESSING_ERROR_ID = 300;

  /** Error ID for an unrecognized RCI request document error. */
  public static final int UNRECOGNIZED_RCI_DOCUMENT_ERROR_ID = 301;

  /** Error ID for a device not provisioned error. */
  public static final int DEVICE_NOT_PROVISIONED_ERROR_ID = 302;

  /** Error ID for a device not available error. */
  public static final int DEVICE_NOT_AVAILABLE_ERROR_ID = 303;

  /** Error ID for a duplicate device error. */
  public static final int DEVICE_DUPLICATE_ERROR_ID = 304;
}
