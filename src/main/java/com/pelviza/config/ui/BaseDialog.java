/*
 * A modal dialog base: run opens it, blocks until it closes and returns ACCEPT or CANCEL depending
 * on whether accept or cancel closed it. The status starts as CANCEL from initialize. Before the
 * modal show, run packs the dialog, centres it on its owner and calls loadProfile, and it calls
 * saveProfile after the show; both hooks are empty here. The title and other strings come from the
 * UI resource bundle using the resource prefix, and Escape anywhere in the window calls cancel.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ValidationError;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class BaseDialog extends JDialog {
	
	public static final int CANCEL = 0;
	public static final int ACCEPT = 1;
	
	private int status;
	private String resource;

	public BaseDialog(Dialog owner, String resource) {
		super(owner, true);
		initialize();
		this.resource = resource;
		setTitle(getResource(resource + "Title"));
	}
	
	public BaseDialog(Frame owner, String resource) {
		super(owner, true);
		initialize();
		this.resource = resource;
		setTitle(getResource(resource + "Title"));
	}
	
	public BaseDialog(Component comp, String resource) {
		// getOwnerFrame walks up to the nearest Frame and yields null when there is none, so the
		// Frame constructor gets a null owner.
		this(getOwnerFrame(comp), resource);
	}
	
	public int run() {	
		setPreferredSize();		
		setLocationRelativeTo(getOwner());	
		loadProfile(resource);
		// Blocks until the dialog is disposed, because it was created modal.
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

	// Shows the validation errors as an HTML list in an error message box.
	public void showErrors(String title, Collection errors) {
		
		String msg = "<html>" + title;
		msg += "<ul>";
		// Each error's message is placed as-is inside an li element; every element must be a
		// ValidationError or the cast fails.
		for (Iterator iterator = errors.iterator(); iterator.hasNext();) {        		
			ValidationError validationError = (ValidationError) iterator.next();
			msg+= "<li>" + validationError.getMsg() + "</li>";
		}		
		msg += "</ul></html>";
		
		JOptionPane.showMessageDialog(this, msg, "Validation Error", JOptionPane.ERROR_MESSAGE);
	}
	
	protected String getResource(String key) {
		return ConfigResource.getUiRbString(key);
	}
	
	protected String getResource(String key, Object[] values) {
		return ConfigResource.getUiRbString(key, values);
	}
	
	protected ImageIcon getImage(String key) {
		return ConfigResource.getImageRbIcon(key);
	}
	
	protected void setPreferredSize() {
		pack();
	}
	
	protected void loadProfile(String resourcePrefix) {}
	
	protected void saveProfile(String resourcePrefix) {}
	
	public static Frame getOwnerFrame(Component comp) {
		while(true) {
			// Reaching the top of the parent chain without a Frame returns null; a Dialog in the
			// chain is passed over.
			if (comp == null) {
				return null;
			} 
			if (comp instanceof Frame) {
				return (Frame)comp;
			}
			comp = comp.getParent();
		}
	}
	
	protected void initialize() {
		status = CANCEL;
	}
	
	@Override
	protected JRootPane createRootPane() {
		JRootPane rootPane = new JRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		Action actionListener = new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				cancel();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape call cancel whichever child component has focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", actionListener);
		return rootPane;
	}	
}
