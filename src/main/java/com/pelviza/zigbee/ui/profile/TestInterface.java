/*
 * Opens a LoadProfileDialog with no owner and sets it to dispose on close.
 */
package com.pelviza.zigbee.ui.profile;

import javax.swing.JDialog;

public class TestInterface {

        public static void main(String[] args) {
                LoadProfileDialog d = new LoadProfileDialog(null);
                d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        }

}
