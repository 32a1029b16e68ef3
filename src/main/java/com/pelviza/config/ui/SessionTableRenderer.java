package com.pelviza.config.ui;

/**
 * Cell renderer of the session table: rows are striped like the session log table.
 */
class SessionTableRenderer extends SessionLogTableRenderer
{
}
