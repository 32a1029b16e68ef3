package com.pelviza.config.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * an adapter that reports action and focus-lost events of controls as changes
 */
public abstract class ControlChangeAdapter implements ActionListener, FocusListener
{
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) 
	{
		// Action events pass a null focus event, so implementations must check which event
		// argument is set.
		changePerformed(event.getSource(), event, null);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent event) 
	{
		// Nothing to do here
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent event) 
	{
		// A field losing focus counts as a change, so an edit is reported even without pressing
		// Enter.
		changePerformed(event.getSource(), null, event);
	}

	/**
	 * change listener
	 * 
	 * @param source the source on which the action or focus change is being made
	 * @param ae the ActionEvent
	 * @param fe the FocusEvent
	 */
	public abstract void changePerformed(Object source, ActionEvent ae, FocusEvent fe);
}
