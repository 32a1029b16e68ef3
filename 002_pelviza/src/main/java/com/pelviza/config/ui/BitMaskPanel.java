package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class represents a panel with several buttons used to select
 *   bit-mask values.
 *
 */
public class BitMaskPanel extends JPanel {
    Vector listeners = new Vector();
    javax.swing.ImageIcon [] states;
    String [] labels;
	BitButton [] buttons;
	int [] bits;
	String name;
    
	
	/**
	 * Creates a new BitMaskPanel
	 * @param name IN String containing the name of the bit set (e.g. "sampleCycle")
	 */
    public BitMaskPanel(String name) {
        super();
	    this.name = name;
        this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        this.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        this.setOpaque(true);
        this.setBackground(Color.WHITE);
    }

	
	/**
	 * Creates a new BitMaskPanel then sets its bit values.
	 * @param name IN String containing the name of the bit set (e.g. "sampleCycle")
	 * @param bits IN Array of integers containing initial bit states.  The
     *   bit states must be one of:
	 *   	<ul>
	 *   	<li>	0	=	Don't Care	=	“X”
	 *   	<li>	1	=	Asserted	=	“1”
	 *   	<li>	2	=	Unasserted	=	“0”
	 *   	</ul>
	 *     The number of bits in the set to be manipulated by this control
	 *        is determined by the number of integers in the array.
	 */
    public BitMaskPanel(String name, int[] bits) {
        this(name);
    	if (bits !=null) {
	        this.setBits(bits);                    
        }
    }    

    /**
     * Resets the bits in the panel to the new values
     * 
     * @param bits IN The new value for the bits 
     */
    public void setBits(int[] bits) {
    	// Clears the old buttons first so calling this again replaces the set instead of appending
    	// to it.
    	this.removeAll();
    	this.bits = bits;
		// initialize images
        states = new javax.swing.ImageIcon[3];
        labels = new String[3];
		states[0] = ConfigResource.getImageRbIcon("DontCare");
		states[1] = ConfigResource.getImageRbIcon("Asserted");
		states[2] = ConfigResource.getImageRbIcon("UnAsserted");
		labels[0] = "X";
		labels[1] = "1";
		labels[2] = "0";
        
		// One button per entry of bits, so the panel width in buttons equals bits.length; a null
		// array throws here, which is why the two-argument constructor skips the call on null.
		buttons = new BitButton[bits.length];
		for (int i = 0; i < bits.length; i++) {
			// Buttons are built from the text labels, not the icons loaded above, so each shows
			// "X", "1" or "0" matching states 0, 1 and 2.
			buttons[i] = new BitButton(labels);
			// A value outside 0..2 is logged by setState and the button keeps state 0 ("X").
			buttons[i].setState(bits[i]);
			// Tooltip key is built per bit, e.g. name "sampleCycle" and i = 3 give
			// "sampleCycleBit3Desc".
			String keyStr = name + "Bit" + i + "Desc";
			String str = ConfigResource.getUiRbString(keyStr);
			// The lookup is treated as missing when it returns the key itself, so no tooltip is
			// set for undescribed bits.
			if(!str.equals(keyStr)) {
				buttons[i].setToolTipText(str);	
			}
			
			add(buttons[i]);
		}
    }
	
	//*******************************************************************//
	/**
	 * <u>checkboxes -> int settings</u><br>
	 * Since the <code>BitButton</code>s are the checkboxes, and the underlying data that is
	 * relevant is within the buttons; we just query the buttons for the appropriate data.
	 */
	public int[] getBits() {
		// Writes the button states back into the same array passed to setBits and returns it, so
		// the caller's array is changed too; calling before setBits throws because bits is null.
		for(int i = 0; i < bits.length; i++){
			bits[i] = buttons[i].getState();
		}
		return bits;
	}
	
	//*******************************************************************//
	/**
	 * <u>ActionListener Handling</u><br>
	 */
	public void addActionListener(ActionListener l)
	{
		listeners.add(l) ;
	}

	//*******************************************************************//
	public void removeActionListener(ActionListener l)
	{
		listeners.remove(l) ;
	}

	//*******************************************************************//
	protected void forwardActionEvent(ActionEvent e)
	{
		// propagate this event to the "real" listeners
		e.setSource(this) ;
		// Listeners are called in the order they were added; a duplicate add is called twice.
		Enumeration els = listeners.elements() ;
		while(els.hasMoreElements())
		{
			ActionListener l = (ActionListener)els.nextElement();
 			// Null entries can sit in the Vector because addActionListener does not reject them.
 			if (l != null)l.actionPerformed(e) ;
		}
	}

	/**
	 * <u>Enable/Disable Handling</u><br>
	 * 
	 * This method is over-ridden to add the functionality to enable/disable all child components.
	 * The <code>setEnabled</code> method of the parent class is called and
	 * <code>setContainerEnabled</code> is used to enable/disable all of the sub-panels/sub-components.<br>
	 * 
	 * @param isEnabled IN <code>boolean</code> enable if true, disable if false.
	 */
	public void setEnabled(boolean isEnabled) {
		// set the enable property of <i>this</i>
		super.setEnabled(isEnabled);
		// enable/disable all content of this panel
		setContainerEnabled(this, isEnabled);
	}

	/**
	 * <u>Enable/Disable Handling</u><br>
	 * 
	 * This method recursively enables or disables all contents of a specified container.
	 * It is the extension of the setEnabled method of the class.
	 * 
	 * @param c IN <code>Container</code> to enable/disable.
	 * @param isEnabled IN <code>boolean</code> enable if true, disable if false.
	 */
	public void setContainerEnabled(Container c, boolean isEnabled) {
		// enable/disable all components of the specified container
		Component[] comps = c.getComponents();
		// Recurses through every level, so the inner JButton of each BitButton is disabled along
		// with the BitButton panel.
		for (int i = 0; i < comps.length; i++) {
			// enable this component
			comps[i].setEnabled(isEnabled);
			// if the component contains sub-components, recursively set enabled to them as well
			if (comps[i] instanceof Container) {
				// if this component is a container, enable/disable all components from the container
				setContainerEnabled((Container) comps[i], isEnabled);
			}
		}
	}

	
////////////////////////////////////////////////////////////////////////////////
//																			  //
//								BitButton class								  //
//																			  //
////////////////////////////////////////////////////////////////////////////////	
	
	/*
	 * This is the BitButton class.  This button is used to display the
	 * current state of a single bit. The label or icon reflects the current state
	 * of the bit, and clicking on the button will advance the state of the bit.
	 */
    public class BitButton extends JPanel {
    	    	
    	JButton button;
    	ImageIcon [] images;
	 	String[] text;
    	/**
    	 * Index into text or images; always kept in 0..bitDepth-1 by the modulo in the click
    	 * handler and the range check in setState.
    	 */
    	int state = 0; 
    	int bitDepth = 0;
    	
    	
    	// Common setup of the inner JButton
    	private BitButton() {
    		button = new JButton();
    		button.setFocusPainted(false);
    		button.setOpaque(true);
    		button.setBackground(Color.white); 
    		button.setMinimumSize(new Dimension(15,15));
    		button.setPreferredSize(new Dimension(15,15));
    		button.setBorder(BorderFactory.createRaisedBevelBorder());
    		
    		this.add(button);
        }
    	

	    /*
	     * This constructor actually creates the JButton and adds the actionListener to it.
	     * It also loads up an array of Strings that will be used to switch between 
	     * states when the buttons are clicked.
	     */
         public BitButton(String[] b) {
         	this();
         	text = b;
         	bitDepth = text.length;
         	ActionListener al = new ActionListener() {
         		public void actionPerformed(ActionEvent e) {
         			// Cycles through the states and wraps, e.g. with three labels 0 -> 1 -> 2 ->
         			// 0.
         			state = ((state + 1) % text.length);
         			button.setText(text[state]);
         			
         			// forward the event to the parent BitMask panel
         			forwardActionEvent(e);         			
         		}
         	};
         	
         	button.addActionListener(al);    
         	button.setText(text[state]);
         }

         /*
          * This constructor actually creates the JButton and adds the actionListener to it.
          * It also loads up an array of ImageIcons that will be used to switch between 
          * states when the buttons are clicked.
          */
         public BitButton(ImageIcon[] i) {
         	this();
         	images = i;
         	bitDepth = images.length;
         	ActionListener al = new ActionListener() {
         		public void actionPerformed(ActionEvent e) {
         			state = ((state + 1) % images.length);
         			button.setIcon(images[state]);
         			// forward the event to the parent BitMask panel
         			forwardActionEvent(e);          			
         		}
         	};
         	
         	button.addActionListener(al);    
         	button.setIcon(images[0]);
         }
          	 
         
         /*
          * 	Returns the current state of the button 
          */
         public int getState() {
         	return state;
         }
         
         
         /*
          * 	Changes the state of the button, with bounds checking.
          */
         public void setState(int state) {
 	    	// Out-of-range values leave the state and display unchanged and are only logged.
 	    	if ((state >= 0) && (state < bitDepth)) {
 	    		this.state = state;
 	    		if (images != null) button.setIcon(images[state]);
	         	if (text != null)   button.setText(text[state]);
         	} else {
         		SystemLog.log("GeneralException", new Serializable [] {"BitButton.setState"}, new Exception("state out of range:" + state)) ; 
         	}   	
         }
         
         
         /**
          * Forwarded to the inner JButton because that is the component under the mouse, not this
          * wrapper panel.
          */
         public void setToolTipText (String t) {
        	 button.setToolTipText(t);
         }
    
    } // end BitButton inner class	
    
    
}  // end BitMaskPanel class
