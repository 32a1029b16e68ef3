/*
 * Draws each CheckBoxList row with this one reused check box: its tick comes from the list's
 * isChecked for that row, its colors follow the list's selection, and only the focused row gets
 * the look-and-feel focus border instead of the one-pixel empty one.
 */
package com.pelviza.config.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class CheckListCellRenderer extends JCheckBox implements ListCellRenderer {
    protected static Border m_noFocusBorder = new EmptyBorder(1, 1, 1, 1);

    public CheckListCellRenderer() {
        super();
        setOpaque(true);
        setBorder(m_noFocusBorder);
    }

    
    public Component getListCellRendererComponent(JList list, Object value,
                                            int row, boolean selected, boolean hasFocus) {
        setText(value.toString());
        
        setBackground(selected ? list.getSelectionBackground() : list.getBackground());
        setForeground(selected ? list.getSelectionForeground() : list.getForeground());
        
        // The cast assumes this renderer is installed only on a CheckBoxList; any other JList
        // throws ClassCastException here.
        CheckBoxList checkList = (CheckBoxList)list;

        setSelected(checkList.isChecked(row));
        setEnabled(checkList.isEnabled());
        setFont(list.getFont());

        setBorder((hasFocus) ? UIManager.getBorder(
                        "List.focusCellHighlightBorder") : m_noFocusBorder);

        return this;
    }
}
