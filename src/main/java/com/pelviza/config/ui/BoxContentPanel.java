/*
 * Stacks rows vertically in a JPanel, each row a horizontal Box built by one of the add methods.
 * Label text comes from resource keys via ConfigResource. addAction and addField share one layout:
 * a 20-pixel indent, an optional label, a 10-pixel gap, the button or field, an optional trailing
 * label after another 10-pixel gap, then glue. addVGlue takes up the leftover height below the
 * rows.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BoxContentPanel extends JPanel
{
    public BoxContentPanel()
    {
        super();
        setOpaque(true);
        setBackground(Color.pink);
        
        // Track the components vertically
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }
    

    public void addHeadingBar(String key)
    {
        Box b = Box.createHorizontalBox();
        // BoxLayout lines children up by their X alignment, so every row is set to left alignment
        // to keep the rows' left edges together.
        b.setAlignmentX(Component.LEFT_ALIGNMENT);
        b.setOpaque(true);
        b.setBackground(Color.YELLOW);
        b.setBorder(BorderFactory.createEtchedBorder());
        String name = ConfigResource.getUiRbString(key);
        JLabel l = new JLabel(name);
        l.setOpaque(true);
        l.setBackground(new Color(197, 214, 252));
        l.setAlignmentX(Component.LEFT_ALIGNMENT);
        b.add(l);
        // The glue pushes the label to the left edge of the bar.
        b.add(Box.createHorizontalGlue());
        
        this.add(b);

    }
    
    public void addVGlue()
    {
        // Added after the last row, this takes up spare height so the rows stay at the top.
        this.add(Box.createVerticalGlue());
    }

    public void addAction(String labelKey, Action action, String helpKey)
    {
        Box b = Box.createHorizontalBox();
        b.setAlignmentX(Component.LEFT_ALIGNMENT);
        b.add(Box.createRigidArea(new Dimension(20, 0)));
        
        // A null label key omits the label, but the 10-pixel gap that follows is still added.
        if(labelKey != null)
        {
            String name = ConfigResource.getUiRbString(labelKey);
            JLabel l = new JLabel(name);
            b.add(l);
        }
        
        b.add(Box.createRigidArea(new Dimension(10, 0)));
        
        JButton button = new JButton(action);
        b.add(button);
        
        if(helpKey != null)
        {
            b.add(Box.createRigidArea(new Dimension(10, 0)));
            
            String name = ConfigResource.getUiRbString(helpKey);
            JLabel l = new JLabel(name);
            b.add(l);
        }
        
        // Trailing glue keeps the row's contents at the left instead of spreading them across the
        // width.
        b.add(Box.createHorizontalGlue());
        
        this.add(b);
    }
 
    
    public void addField(String labelKey, Component field, String trailingKey)
    {
        Box b = Box.createHorizontalBox();
        b.setAlignmentX(Component.LEFT_ALIGNMENT);
        b.add(Box.createRigidArea(new Dimension(20, 0)));
        
        if(labelKey != null)
        {
            String name = ConfigResource.getUiRbString(labelKey);
            JLabel l = new JLabel(name);
            b.add(l);
        }
        
        b.add(Box.createRigidArea(new Dimension(10, 0)));
        
        // The field is added as given; its size inside the row is left to its own preferred,
        // minimum and maximum sizes.
        b.add(field);
        
        if(trailingKey != null)
        {
            b.add(Box.createRigidArea(new Dimension(10, 0)));
            
            String name = ConfigResource.getUiRbString(trailingKey);
            JLabel l = new JLabel(name);
            b.add(l);
        }
        
        b.add(Box.createHorizontalGlue());
        
        this.add(b);
        
    }


}
