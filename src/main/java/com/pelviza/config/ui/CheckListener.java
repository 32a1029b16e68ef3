/*
 * Toggles a CheckBoxList row on a mouse click or on the space key for the selected row, then fires
 * the list's item-checked notice with the new state; other events are ignored.
 */
package com.pelviza.config.ui;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class CheckListener implements MouseListener, KeyListener {

    protected CheckBoxList checkList;
    
    
    public CheckListener(CheckBoxList checkList) {
        this.checkList = checkList;        
    }

    
    public void mouseClicked(MouseEvent e) {
        // These bounds span the first through last row, so a click in the blank area below the
        // rows toggles nothing, even though locationToIndex would return the nearest row.
        Rectangle rect = checkList.getCellBounds(0, checkList.getModel().getSize() - 1);
        // No bounds when the list is empty.
        if (rect != null && rect.contains(e.getPoint()))
            doCheck(checkList.locationToIndex(e.getPoint()));
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    
    public void keyPressed(KeyEvent e) {
        if (e.getKeyChar() == ' ')
            doCheck(checkList.getSelectedIndex());
    }
    
    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    
    /**
     * Skipped when the list is disabled or when the index is -1, which getSelectedIndex returns
     * with no selection.
     */
    protected void doCheck(int index) {
        if (checkList.isEnabled() && index >= 0) {
            boolean isChecked = checkList.toggleChecked(index);
            checkList.fireItemChecked(index, isChecked);
        }
    }
}
