package com.pelviza.config.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An <code>IntegerAction</code> class, which can store an integer
 * with the action instance.
 */
public class IntegerAction extends AbstractAction {
    /**
     * May be null; it is stored as given.
     */
    private Integer integer = null;

    /**
     * Creates an IntegerAction instance, which enables a menu item to have
     * an integer (along with its action command ID).
     *
     * @param name Name to associate with the item.
     * @param i Integer to associate with the item.
     */
    public IntegerAction(
        String name,
        Integer i
    ) {
        super(name);
        integer = i;
    }

    // Retrieve the stored integer
    public Integer getInteger() { return integer; };

    // Does nothing; the action only carries its name and integer.
    public void actionPerformed(ActionEvent e) {}
}
