/*
 * Mirrors edits in a NetworkBasicView's controls into its key-value fields: each reported change
 * is matched by reference to one control, and that control's text or selection state is written to
 * the field paired with it. The DHCP and manual choices together drive three fields and the
 * enabled state of the manual-settings container.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.RciProtocol;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

class NetworkBasicViewChangeListener extends ControlChangeAdapter {
    private final NetworkBasicView view;

    NetworkBasicViewChangeListener(NetworkBasicView origin) {
        view = origin;
    }

    public void changePerformed(Object source, ActionEvent e, FocusEvent f) {
        // Either choice triggers the update, but only the DHCP control's state is read: static is
        // written as its opposite, while the DHCP and AutoIP fields both follow it, and the manual
        // container is enabled only when DHCP is not selected.
        if (source == view.ipAssignDhcp_UIC || source == view.ipAssignManual_UIC) {
            view.ipAssignStaticKvpField.setStringValue(RciProtocol.toString(!view.ipAssignDhcp_UIC.isSelected()));
            view.ipAssignDhcpKvpField.setStringValue(RciProtocol.toString(view.ipAssignDhcp_UIC.isSelected()));
            view.ipAssignAutoipKvpField.setStringValue(RciProtocol.toString(view.ipAssignDhcp_UIC.isSelected()));
            view.manualContent.setContainerEnabled(!view.ipAssignDhcp_UIC.isSelected());
        } else if (source == view.ipAddress_UIC) {
            // Each text control's current text is copied as is, with no checking in this listener.
            view.ipAddressKvpField.setStringValue(view.ipAddress_UIC.getText());
        } else if (source == view.subnetMask_UIC) {
            view.subnetMaskKvpField.setStringValue(view.subnetMask_UIC.getText());
        } else if (source == view.gateway_UIC) {
            view.gatewayKvpField.setStringValue(view.gateway_UIC.getText());
        } else if (source == view.primaryDns_UIC) {
            view.primaryDnsKvpField.setStringValue(view.primaryDns_UIC.getText());
        } else if (source == view.secondaryDns_UIC) {
            view.secondaryDnsKvpField.setStringValue(view.secondaryDns_UIC.getText());
        } else if (source == view.domain_UIC) {
            view.domainKvpField.setStringValue(view.domain_UIC.getText());
        } else if (source == view.hostName_UIC) {
            view.hostNameKvpField.setStringValue(view.hostName_UIC.getText());
        }
    }
}
