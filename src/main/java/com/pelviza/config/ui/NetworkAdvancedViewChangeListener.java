/*
 * Copies the current selection of a NetworkAdvancedView's Ethernet speed or mode control, as a
 * string, into its matching key-value field when the adapter reports a change from that control.
 */
package com.pelviza.config.ui;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

class NetworkAdvancedViewChangeListener extends ControlChangeAdapter {
    private final NetworkAdvancedView view;

    NetworkAdvancedViewChangeListener(NetworkAdvancedView origin) {
        view = origin;
    }

    public void changePerformed(Object source, ActionEvent e, FocusEvent f) {
        // Sources are matched by reference, so a change from any other control is ignored.
        if (source == view.ethernetSpeed_UIC) {
            view.ethernetSpeedKvpField.setStringValue(view.ethernetSpeed_UIC.getSelectedItem().toString());
        } else if (source == view.ethernetMode_UIC) {
            view.ethernetModeKvpField.setStringValue(view.ethernetMode_UIC.getSelectedItem().toString());
        }
    }
}
