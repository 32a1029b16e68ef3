/*
 * Provides a modal dialog base whose title and texts come from a UI resource bundle keyed by a
 * prefix. Its run method sizes and centres the dialog, shows it, blocks until accept or cancel
 * disposes it, then returns the recorded status. Subclasses can override the sizing, profile
 * load/save and initialize hooks that run around that cycle.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ValidationError;
import com.pelviza.config.util.ConfigResource;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class BaseDialog extends JDialog {

    public static final int CANCEL      = 0;
    public static final int ACCEPT      = 1;

    private int status;
    private String resource;
    
    /**
     * initialize runs before resource is assigned, so an override must not rely on it; the title
     * key is the prefix plus Title, e.g. BackupDialog gives BackupDialogTitle.
     */
    public BaseDialog(Dialog parent, String res) {
        super(parent, true);
        initialize();
        resource = res;
        setTitle(getResource(res + "Title"));
    }

    public BaseDialog(Frame parent, String res) {
        super(parent, true);
        initialize();
        resource = res;
        setTitle(getResource(res + "Title"));
    }

    /**
     * Because the dialog is modal, setVisible blocks until it is closed; saveProfile then runs,
     * and the status set by accept or cancel is returned, or the initial value if neither was
     * called.
     */
    public int run() {
        setPreferredSize();
        setLocationRelativeTo(getOwner());
        loadProfile(resource);
        setVisible(true);
        saveProfile(resource);
        return status;
    }

    public void accept() {
        status = ACCEPT;
        dispose();
    }

    public void cancel() {
        status = CANCEL;
        dispose();
    }

    /**
     * Each message becomes an HTML list item, which JOptionPane renders as markup; prefix "Fix:"
     * with messages a and b gives <html>Fix:<ul><li>a</li><li>b</li></ul></html>, and an empty
     * collection gives an empty list.
     */
    public void showErrors(String prefix, Collection errors) {
        String msg = "<html>" + prefix + "<ul>";
        Iterator it = errors.iterator();
        while(it.hasNext()) {
            // Every element must be a ValidationError or the cast throws.
            ValidationError e = (ValidationError)it.next();
            msg += "<li>" + e.getMsg() + "</li>";
        }
        msg += "</ul></html>";
        JOptionPane.showMessageDialog(this, msg, "Validation Error", JOptionPane.ERROR_MESSAGE);
    }

    protected String getResource(String key) {
        return ConfigResource.getUiRbString(key);
    }

    protected ImageIcon getImage(String key) {
        return ConfigResource.getImageRbIcon(key);
    }

    protected void setPreferredSize() {
        pack();
    }

    /**
     * Hooks with no default behaviour, called with the resource prefix before showing and after
     * the dialog closes.
     */
    protected void loadProfile(String prefix) {
    }

    protected void saveProfile(String prefix) {
    }

    protected void initialize() {
        status = CANCEL;
    }
}
