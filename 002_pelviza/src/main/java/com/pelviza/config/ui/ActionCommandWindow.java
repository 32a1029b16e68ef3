package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEvent;
import com.pelviza.config.core.ActionCommandInfo;
import com.pelviza.config.core.ActionCommandThread;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ActionCommandWindow {

	private JDialog dialog;
	private JLabel messageLabel;
	private JProgressBar progressBar;

	private String resource;
	private ActionCommandEventThread eventThread;
	
	/**
	 * Creates a new ActionCommandWindow.
	 * 
	 * @param resourcePrefix	The resource prefix string for the dialog.
	 * @param target			The target managed entity the events run against.
	 * @param window			The dialog owner window.
	 */
	public ActionCommandWindow(String resourcePrefix, ManagedEntity target, Window window) {			
		// Any owner that is not a Dialog is cast to Frame, so another Window type fails here with
		// a ClassCastException.
		if (window instanceof Dialog) {
			dialog = new JDialog((Dialog)window, true);			
			
		} else {
			dialog = new JDialog((Frame)window, true);
		}
		
		// Must run before eventThread is created, because initialize clears it.
		initialize();

		this.resource = resourcePrefix;	
		dialog.setTitle(ConfigResource.getUiRbString(resource + "ActionTitle"));	
		eventThread = new ActionCommandEventThread(target);	
		
		setupLayout();		
	}
	
	/**
	 * Add a new event to the ActionCommandWindow action queue. 
	 * Events will be executed in order.
	 * 
	 * @param msg	The event message to show on the window.
	 * @param event The event to add to the queue.
	 */
	public void addEvent(String msg, ActionCommandEvent event) {
		eventThread.addEvent(msg, event);
	}	
	
	public void addEvent(ActionCommandInfo info) {
		eventThread.addEvent(info);
	}
	
	
	public boolean hasErrors() {
		return eventThread.hasErrors();
	}
	
	public ArrayList<Throwable> getExceptions() {
		return eventThread.getExceptions();
	}
	
	public void showErrors() {
		if (!hasErrors()) {
			return;
		}
		new ErrorDialog(dialog, resource + "Error", getExceptions()).run();
	}
	
	/**
	 * Start execution of the events.
	 */
	public boolean run() {	
		return run(false);
	}
	
	public boolean run(boolean showError) {
		// With an empty queue no dialog is shown and the run counts as successful.
		if (!eventThread.hasEvents()) {
			return true;
		}
		
		setPreferredSize();	
		dialog.setLocationRelativeTo(dialog.getOwner());
		// The thread starts once the dialog has opened, and the modal setVisible call blocks until
		// endEvents disposes the dialog.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				runEvents();
			}
		});
		dialog.setVisible(true);
		
		// Errors can only be shown after setVisible returns, that is, after every event has run.
		if (showError) showErrors();
		
		return !hasErrors();
	}

	protected void runEvents() {
		eventThread.start();
	}

	protected void endEvents() {		
		dialog.dispose();
	}
	
	/**
	 * Width is fixed at 400; height is the label height plus the progress bar height plus 50, e.g.
	 * 16 + 20 + 50 = 86.
	 */
	protected void setPreferredSize() {
		dialog.pack();
		
		//	width is fixed
		//	height = message + progressbar + gap
		int messageWidth = 400;	
		int messageHeight = (int)messageLabel.getPreferredSize().getHeight();
		int progressHeight = (int)progressBar.getPreferredSize().getHeight();
		Dimension dim = new Dimension(messageWidth, messageHeight + progressHeight + 50);
		dialog.setSize(dim);
	}
	
	protected void setupLayout() {
		dialog.setUndecorated(true);
		dialog.setResizable(false);

		GridPanel gridPanel = new GridPanel(0, 10);
		gridPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		{					
			messageLabel = new JLabel();
			messageLabel.setText("");			
			messageLabel.setVerticalAlignment(JLabel.TOP);
			
			progressBar = new JProgressBar();		
			// The bar is indeterminate because the number of events and their length are not
			// tracked.
			progressBar.setIndeterminate(true);
			
			gridPanel.add(messageLabel, 0, 0);
			gridPanel.setResizePolicy(messageLabel, 1);
			gridPanel.setStretchFactor(messageLabel, 1.0, 1.0);
			gridPanel.add(progressBar, 1, 0);
			gridPanel.setResizePolicy(progressBar, 1);
			gridPanel.setStretchFactor(progressBar, 1.0, 0.0);
		}
		
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(gridPanel, BorderLayout.CENTER);

	}

	protected void initialize() {		
		eventThread = null;		
	}
		
	class ActionCommandEventThread extends ActionCommandThread {

		public ActionCommandEventThread(ManagedEntity target) {
			super(target);
		}

		// Override run to call endEvents() when thread is done.
		@Override
		public void run() {						
			// endEvents disposes the dialog and so releases the modal setVisible call in run.
			super.run();		
			endEvents();
		}
				
		@Override
		public boolean runEvent(String msg, ActionCommandEvent event) {
			// A null message falls back to the "DefaultActionMsg" resource key.
			String translatedMsg = ConfigResource.getUiRbString(msg != null ? msg : "DefaultActionMsg");
			messageLabel.setText(translatedMsg);
			
			try {
				// wait to display popup
				Thread.currentThread();
				// Each event waits 750 ms first so the message is visible before the event runs;
				// an interrupt is ignored.
				Thread.sleep(750);
			} catch (Exception e) {
				// do nothing
			}
			return super.runEvent(msg, event);	
		}

	};
}
