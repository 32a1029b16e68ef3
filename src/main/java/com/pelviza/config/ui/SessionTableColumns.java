package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceSession;
import com.pelviza.config.util.ConfigResource;

/**
 * The columns a SessionTable can show: the session ID and the 18 session fields
 * the session info dialog shows, named with that dialog's labels. The session
 * times, duration and byte counts come first, matching the widths SessionTable
 * gives its first default columns.
 */
class SessionTableColumns
{
  /**
   * Column numbers index LABELS and FIELDS directly, so a new column needs an entry at the same
   * position in both arrays and a larger COLUMN_MAX.
   */
  public static final int COLUMN_SESSION_ID          = 0;
  public static final int COLUMN_CONNECT_DATE        = 1;
  public static final int COLUMN_DISCONNECT_DATE     = 2;
  public static final int COLUMN_DURATION            = 3;
  public static final int COLUMN_BYTES_RECEIVED      = 4;
  public static final int COLUMN_BYTES_TRANSMITTED   = 5;
  public static final int COLUMN_DEVICE_ADDRESS      = 6;
  public static final int COLUMN_NETWORK_ADDRESS     = 7;
  public static final int COLUMN_NETWORK_TYPE        = 8;
  public static final int COLUMN_PROTOCOL_NAME       = 9;
  public static final int COLUMN_PROTOCOL_VERSION    = 10;
  public static final int COLUMN_CONNECT_METHOD      = 11;
  public static final int COLUMN_CONNECT_LAYER       = 12;
  public static final int COLUMN_CONNECT_LAYER_VERS  = 13;
  public static final int COLUMN_RECEIVE_TIMEOUT     = 14;
  public static final int COLUMN_TRANSMIT_TIMEOUT    = 15;
  public static final int COLUMN_RECEIVE_WAIT_COUNT  = 16;
  public static final int COLUMN_CONNECT_SPEED       = 17;
  public static final int COLUMN_CONNECT_RATE        = 18;

  /** Number of columns; SessionTable's saved profiles hold at most this many. */
  public static final int COLUMN_MAX = 19;

  // UI bundle label and session field of each column, by column number.
  private static final String[] LABELS = {
    "SessionInfoDialogSessionID", "SessionInfoDialogConnectDate", "SessionInfoDialogDisconnectDate",
    "SessionInfoDialogDuration", "SessionInfoDialogBytesReceived", "SessionInfoDialogBytesTransmitted",
    "SessionInfoDialogDeviceAddrress", "SessionInfoDialogNetworkAddress", "SessionInfoDialogNetworkType",
    "SessionInfoDialogProtocolName", "SessionInfoDialogProtocolVersion", "SessionInfoDialogConnectionMethod",
    "SessionInfoDialogConnectionLayer", "SessionInfoDialogConnectionLayerV", "SessionInfoDialogReceiveTimeout",
    "SessionInfoDialogTransmitTimeout", "SessionInfoDialogReceiveWaitCount", "SessionInfoDialogConnectSpeed",
    "SessionInfoDialogConnectRate" };
  /**
   * Entry 0 is null because the session ID is read with getId, not as a named field.
   */
  private static final String[] FIELDS = {
    null, "datetime_connect", "datetime_disconnect",
    "duration", "upload_bytes", "download_bytes",
    "source", "net_addr", "net_type",
    "prot_name", "prot_vers", "method",
    "conn_name", "conn_vers", "conn_rx",
    "conn_tx", "conn_wait", "speed_bps",
    "rate_bps" };

  public static int getMaximumColumns()
  {
    return COLUMN_MAX;
  }

  /**
   * Returns an empty string for a column outside 0 to 18.
   */
  public static String getColumnName(int column)
  {
    // Both arrays hold exactly COLUMN_MAX entries, so this one check guards either lookup.
    if (column < 0 || column >= COLUMN_MAX)
      return "";
    return ConfigResource.getUiRbString(LABELS[column]);
  }

  /**
   * Returns the value of the given column for one session, or an empty string
   * for a column outside 0 to 18.
   */
  public static Object getColumnData(int column, DeviceSession session)
  {
    // session must not be null for a column in range; SessionTableModel.getValueAt skips null
    // sessions before calling here.
    if (column < 0 || column >= COLUMN_MAX)
      return "";
    // Must come before the FIELDS lookup, which would pass the null name of column 0 to getField.
    if (column == COLUMN_SESSION_ID)
      return session.getId();
    return session.getField(FIELDS[column]);
  }
}
