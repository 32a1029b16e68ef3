/*
 * Shows a busy state in a registered Swing component. Nested begin calls push status messages onto
 * a shared static stack and set a wait cursor, and each end pops one and shows the message below
 * it. The label text seen when the stack first became non-empty is saved, and it is put back
 * together with the default cursor when the last end pops. Each begin needs a matching end; if
 * nothing is registered, only the stack is kept.
 */
package com.pelviza.config.util;

import java.awt.Component;
import java.awt.Cursor;
import java.util.Stack;

import javax.swing.JLabel;

public class Busy {

    private static Component guiComponent = null;
    private static JLabel messageArea = null;
    private static Stack messages = new Stack();
    // the initial message when nothing busy
    private static String initialMsg = "";

    public static void registerGUIComponent(Component guiComponent, JLabel messageArea) {
        Busy.guiComponent = guiComponent;
        Busy.messageArea = messageArea;
    }

    public static void begin(String msg) {
        String currentMsg;
        try {
            if (messages.isEmpty()) {
                if (messageArea != null)
                    Busy.initialMsg = messageArea.getText();
                currentMsg = Busy.initialMsg;
                if (guiComponent != null)
                    guiComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            } else
                currentMsg = (String) messages.peek();

            // A null or blank message repeats the current one; for example, with the label showing
            // Ready and nothing busy, begin(null) pushes Ready.
            if ((msg == null) || (msg.trim().length() == 0))
                msg = currentMsg;

            messages.push(msg);

            if (messageArea != null) {
                messageArea.setText(msg);
                // paintImmediately draws the text at once instead of waiting for a later repaint,
                // so it shows even while the caller keeps the event thread busy.
                messageArea.paintImmediately(messageArea.getVisibleRect());
            }
        } catch (Exception e) {
            SystemLog.log("Internal Error: ending busy cursor");
            SystemLog.log(e);

        }
    }

    public static void begin() {
        begin(null);
    }

    public static void end() {
        // On an end with no matching begin, pop throws EmptyStackException, which is logged, and
        // the label is then set to this empty string.
        String nextMsg = "";

        try {
            // The initial message is restored once nothing is busy any more.
            messages.pop();

            if (messages.isEmpty()) {
                if (guiComponent != null)
                    guiComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                nextMsg = initialMsg;
            } else {
                nextMsg = (String) messages.peek();
            }

        } catch (Exception e) {
            SystemLog.log("Internal Error: ending busy cursor");
            SystemLog.log(e);
        }

        // Set whatever message we wound up with..
        if (messageArea != null) {
            messageArea.setText(nextMsg);
            messageArea.paintImmediately(messageArea.getVisibleRect());
        }

    }
}
