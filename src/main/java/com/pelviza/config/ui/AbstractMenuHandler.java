/*
 * Shows the handler's popup menu at a given point and can attach a callback that actionDone runs
 * once, then clears. When a callback is given, a listener is added to the popup that calls
 * actionDone if the menu is cancelled.
 */
package com.pelviza.config.ui;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class AbstractMenuHandler implements MenuHandler {
	Runnable popupMenuPostProcessor = null;
	
	public Action getDefaultAction() {
		return null;
	}

	public void showPopupMenu(Component comp, int x, int y, Runnable runnable) {
		JPopupMenu popup = getMenu().getPopupMenu();
		
		if (null != runnable) {
			popupMenuPostProcessor = runnable;
			
			popup.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuCanceled(PopupMenuEvent e) {
					actionDone();
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// do nothing
				}

				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					// do nothing
				}
			});
		}
		
		popup.show(comp, x, y);
	}
	
	public void actionDone() {
		// Clearing the field after running means repeated actionDone calls run the callback only
		// once per showPopupMenu.
		if (null != popupMenuPostProcessor) {
			popupMenuPostProcessor.run();
			popupMenuPostProcessor = null;
		}
	}
}
