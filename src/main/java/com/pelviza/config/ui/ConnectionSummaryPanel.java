package com.pelviza.config.ui;

/**
 * Content panel of ConnectionSummaryView: the two-column caption/value layout of the session
 * information.
 */
class ConnectionSummaryPanel extends SessionInfoPanel
{
}
