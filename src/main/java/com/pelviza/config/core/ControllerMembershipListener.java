/*
 * Callbacks that ControllerMembershipSupport invokes after items are added, removed or re-sorted.
 */
package com.pelviza.config.core;

public interface ControllerMembershipListener {
	
	public void itemsAdded(ControllerMembershipEvent set);
	
	public void itemsRemoved(ControllerMembershipEvent set);
	
	public void itemsResorted(Controller ctlr);
}
