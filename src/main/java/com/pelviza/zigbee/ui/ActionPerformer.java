/*
 * Runs one blocking ZigBeeManager operation on its own thread, either a network discovery or a
 * series of remote AT command sends to one node, as chosen by the Action given to the constructor.
 * For UPDATE_NODE, setDataForUpdateNode has to be called before start(); otherwise updateNode only
 * logs a warning. When the action finishes, whether or not it failed, the progress dialog is
 * disposed if one was given.
 */
package com.pelviza.zigbee.ui;

import com.pelviza.zigbee.ZigBeeManager;
import com.pelviza.zigbee.ZigBeeNode;
import com.pelviza.zigbee.serial.ZigBeeTimeoutException;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thread-based class to perform operations on a ZigBeeManager outside the UI thread, since the
 * manager's operations are blocking
 */
public class ActionPerformer extends Thread {
	private static Logger logger = Logger.getLogger(ActionPerformer.class.getName());
	public enum Action { DISCOVER, UPDATE_NODE }
	
	/**
	 * This is the upper bound on sends per command: with 2, a command is sent at most twice, and
	 * fewer times once the node holds the attribute.
	 */
	private static final int SEND_RETRY_COUNT = 2;
	
	private ZigBeeManager manager;
	private ProgressDialog dialog;
	private Action action;
	
	//specific variables for various actions
	private ZigBeeNode node;
	private List<String> commands;
	
	public ActionPerformer(ZigBeeManager manager, ProgressDialog dialog, Action action){
		this.manager = manager;
		this.dialog = dialog;
		this.action = action;
	}
	
	public void setDataForUpdateNode(ZigBeeNode node, List<String> commands){
		this.node = node;
		this.commands = commands;
	}
	
	public void run(){
		switch(action){
		case DISCOVER:
			try {
				manager.discover();
			} catch (IOException e) {
				logger.log(Level.WARNING, "Problem doing discover", e);
			}
			break;
		case UPDATE_NODE:
			updateNode();
			break;
		}
		// This is reached after both actions, because the IOException from discover is caught
		// above, so the dialog closes even when discovery fails.
		if(dialog != null){
			dialog.dispose();
		}
	}
	
	/**Updates the node with AT commands that it hadn't already responded to*/
	private void updateNode(){
		if(node == null || commands == null){
			logger.warning("updateNode() performed without having initialized node and command list to desired values.");
			return;
		}
		for(String atCommand : commands){
			int retries = SEND_RETRY_COUNT;
			// The attribute is checked before each send, so a command the node has already
			// answered is never sent. A send that fails or times out still uses up one retry.
			while(retries > 0 && !node.hasAttribute(atCommand)){
				--retries;
				try {
					manager.sendRemoteATCommand(node.getSerialNumber(), atCommand.getBytes());
				} catch (IOException e) {
					logger.log(Level.SEVERE, "Sending Remote AT Command Failed", e);
				} catch (ZigBeeTimeoutException e) {
					logger.warning("Timed out sending Remote AT Command");
				}
			}
		}
	}
}
