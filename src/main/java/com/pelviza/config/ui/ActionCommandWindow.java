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
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * <i>Modal dialog for displaying an ActionCommandThread while it is running.</i>
 * <p>
 * This modal dialog displays the progress of an 
 * ActionCommandThread as it is running. 
 * 
 * @see ActionCommandThread
 */
public class ActionCommandWindow extends JDialog
{
	private Frame frame;
	private Dialog dialog;

	/** Resource file string name */
	private String resource;
	
	/** Component for displaying action message */
	private JLabel messageLabel;
	
	/** Component for indicating action in progress */
	private JProgressBar progressBar;
	
	/** The action thread used when running events */
	private ActionCommandEventThread eventThread;
	
	/**
	 * Creates a new modal dialog to display and
	 * run the provided action command thread.
	 *
	 * @param resource the resource file string name used for action
	 * @param entity the entity used when running the 
	 *     command's actions 
	 * @param dialog the parent dialog for this modal dialog
	 */
	public ActionCommandWindow(String resource, ManagedEntity entity, Dialog dialog) {
		// Modal, so setVisible(true) in run() blocks until endEvents disposes the dialog.
		super(dialog, true);
		initialize();
		
		this.dialog = dialog;
		this.resource = resource;
		
		// Setup resource-specific information
		this.setTitle(ConfigResource.getUiRbString(this.resource + "ActionTitle"));
		
		// Create event thread
		eventThread = new ActionCommandEventThread(entity);
		
		setupLayout();
	}

	/**
	 * Creates a new modal dialog to display and
	 * run the provided action command thread.
	 *
	 * @param resource the resource file string name used for action
	 * @param entity the entity used when running the 
	 *     command's actions 
	 * @param frame the parent frame for this modal dialog
	 */
	public ActionCommandWindow(String resource, ManagedEntity entity, Frame frame) {
		super(frame, true);
		initialize();
		
		this.frame = frame;
		this.resource = resource;
		
		// Setup resource-specific information
		this.setTitle(ConfigResource.getUiRbString(this.resource + "ActionTitle"));
		
		// Create event thread
		eventThread = new ActionCommandEventThread(entity);
		
		setupLayout();
	}
	
	/**
	 * Creates a new modal dialog, owned by any window, to run
	 * events that carry their own target (no entity is handed
	 * to the command thread).
	 *
	 * @param resource the resource file string name used for action
	 * @param owner the parent dialog or frame for this modal dialog
	 */
	public ActionCommandWindow(String resource, Window owner) {
		super(owner, ModalityType.APPLICATION_MODAL);
		initialize();
		
		if (owner instanceof Dialog) this.dialog = (Dialog)owner;
		else if (owner instanceof Frame) this.frame = (Frame)owner;
		this.resource = resource;
		
		// Setup resource-specific information
		this.setTitle(ConfigResource.getUiRbString(this.resource + "ActionTitle"));
		
		// Create event thread
		eventThread = new ActionCommandEventThread(null);
		
		setupLayout();
	}

	/**
	 * Add an event to be run as part of the command
	 * 
	 * @param msg the message key to display before running this event
	 * @param event the event to be run
	 */
	public void addEvent(String msg, ActionCommandEvent event)
	{
		eventThread.addEvent(msg, event);
	}
	
	/**
	 * Add an event to be run as part of the command
	 * 
	 * @param info the information about the event to run
	 * 
	 * @see ActionCommandInfo
	 */
	public void addEvent(ActionCommandInfo info)
	{
		eventThread.addEvent(info);
	}
	
	/**
	 * Returns true if errors were encountered
	 * while running this window
	 */
	public boolean hasErrors()
	{
		return eventThread.hasErrors();
	}
	
	/**
	 * Returns any exceptions encountered while running this window
	 */
	public ArrayList<Throwable> getExceptions()
	{
		return eventThread.getExceptions();
	}

	/**
	 * Shows an error dialog with any errors that
	 * were encountered while running this window
	 */
	public void showErrors()
	{
		if(!hasErrors()) return;
		
		// The error dialog's resource key is the action resource plus "Error".
		new ErrorDialog(this, resource + "Error", getExceptions()).run();
	}
	
	/**
	 * Run the added events, if any.  The event thread
	 * is started and this method blocks until it finishes.
	 * <p>
	 * If no events were added, this method immediately 
	 * returns with a value of true.
	 * 
	 * @return false if an error occurs, true if no error.
	 */
	public boolean run()
	{
		return run(false);
	}
	
	/**
	 * Run the added events, if any.  The event thread
	 * is started and this method blocks until it finishes.
	 * <p>
	 * If no events were added, this method immediately 
	 * returns with a value of true.
	 * <p>
	 * If the argument of showErrorMsg is true, and errors occur,
	 * an error dialog containing error messages is displayed.
	 * 
	 * @param showErrorMsg false to suppress any error messages that 
	 *     may be reported by this command thread
	 * 
	 * @return false if an error occurs, true if no error.
	 */
	public boolean run(boolean showErrorMsg)
	{
		// With no events, nothing is shown and success is returned.
		if(!eventThread.hasEvents()) return true;
		
		//show dialog
		setPreferredSize();
		setLocationRelativeTo(getOwner());

		// Start action thread once the dialog has opened, so its end always finds the dialog shown
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				runEvents();
			}
		});
		
		// Show action dialog (blocks until window closes)
		setVisible(true);
		
		// Show errors if needed
		if(showErrorMsg) showErrors();
		
		// return error value
		return !hasErrors();
	}
	
	/** Run the action thread */
	protected void runEvents()
	{
		eventThread.start();
	}
	
	/** Called when action completes */
	protected void endEvents()
	{
		// Called from the event thread, not the EDT. Disposing releases the caller blocked in
		// setVisible(true).
		dispose();
	}
	
	/** Set the preferred layout size for this dialog. */
	protected void setPreferredSize() {
		Dimension size;
		int h;
		
		pack();
		
		h = (int)messageLabel.getPreferredSize().getHeight();
		h += (int)progressBar.getPreferredSize().getHeight();
	
		// Add 50 to compensate for margins and insets
		h += 50;
		
		// Create size object and assign to dialog
		size = new Dimension(400, h);
		
		setSize(size);
	}
	
	/** Setup layout for the dialog */
	protected void setupLayout() {
		GridPanel panel;
	
		// Remove frame borders
		this.setUndecorated(true);
		this.setResizable(false);
		
		// Create main panel
		panel = new GridPanel(0, 10);
		panel.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createRaisedBevelBorder(),
						BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		// Create label to display an action message
		messageLabel = new JLabel();
		messageLabel.setText("");
		messageLabel.setVerticalAlignment(JLabel.TOP);
		
		// Add indeterminate progress bar
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		
		// Add the label and progress bar to the dialog
		panel.add(messageLabel, 0, 0);
		panel.setResizePolicy(messageLabel, GridBagConstraints.BOTH);
		panel.setStretchFactor(messageLabel, 1.0, 1.0);
		
		panel.add(progressBar, 1, 0);
		panel.setResizePolicy(progressBar, GridBagConstraints.BOTH);
		panel.setStretchFactor(progressBar, 1.0, 0.0);
		
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(panel, BorderLayout.CENTER);
	}

	/**
	 * Initialize local variables
	 */
	protected void initialize()
	{
		eventThread = null;
	}
	
	/**
	 * Thread class to run an ActionCommand object in background
	 */
	class ActionCommandEventThread extends ActionCommandThread
	{
		public ActionCommandEventThread(ManagedEntity entity)
		{
			super(entity);
		}

		public void run()
		{
			super.run();
			// Always runs after the events, even if some failed, so the modal dialog never stays
			// open.
			endEvents();
		}
		
		public boolean runEvent(String msg, ActionCommandEvent event)
		{
			String message = ConfigResource.getUiRbString(
					msg != null ? msg : "DefaultActionMsg");
			// This is set from the worker thread, not the EDT.
			messageLabel.setText(message);
			
			try
			{
				// The 750 ms pause keeps each message visible long enough to read, adding 0.75 s
				// per event.
				Thread.currentThread().sleep(750);
			}
			catch (Exception e)
			{
				;
			}
			return super.runEvent(msg, event);
		}
	}
}
