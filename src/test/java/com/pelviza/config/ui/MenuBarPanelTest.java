package com.pelviza.config.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

/** The panel's title and menu bar stay while its main pane is set and swapped. */
public class MenuBarPanelTest
{
    /** A second main pane takes the place of the first; the menu bar with its added menus stays. */
    @Test
    public void swappedMainPaneReplacesOldPaneAndKeepsMenus()
    {
        JPanel first = new JPanel();
        JPanel second = new JPanel();
        MenuBarPanel panel = new MenuBarPanel("Groups", first);
        JButton refresh = new JButton("Refresh");
        panel.addMenu(refresh);
        panel.setMainPane(second);
        assertArrayEquals(new Component[] { panel.menuBar, second }, panel.getComponents());
        assertSame(panel.menuBar, refresh.getParent());
    }

    /** Menus added to a panel made without a main pane stay when the pane is set. */
    @Test
    public void menusAddedBeforeMainPaneStay()
    {
        MenuBarPanel panel = new MenuBarPanel("Groups");
        JButton refresh = new JButton("Refresh");
        panel.addMenu(refresh);
        JPanel main = new JPanel();
        panel.setMainPane(main);
        assertNotNull(panel.getTitle());
        assertArrayEquals(new Component[] { panel.menuBar, main }, panel.getComponents());
        assertSame(panel.menuBar, refresh.getParent());
    }
}
