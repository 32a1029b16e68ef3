/*
 * Writes changes from a NetworkServicesView's per-service enable controls and port text controls
 * into the key-value fields stored at the same index.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.RciProtocol;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

class NetworkServicesViewChangeListener extends ControlChangeAdapter {
    private final NetworkServicesView view;

    NetworkServicesViewChangeListener(NetworkServicesView origin) {
        view = origin;
    }

    public void changePerformed(Object source, ActionEvent e, FocusEvent f) {
        // Scans indexes up to the size of networkServices, so every control and field array must
        // hold at least that many entries; a source matching no index changes nothing.
        for (int i=0; i < view.networkServices.size(); i++) {
            if (source == view.serverEnabled_UIC[i]) {
                view.serverEnabledKvpField[i].setStringValue(RciProtocol.toString(view.serverEnabled_UIC[i].isSelected()));
            } else if (source == view.serverPort_UIC[i]) {
                view.serverPortKvpField[i].setStringValue(view.serverPort_UIC[i].getText());
            }
        }
    }
}
