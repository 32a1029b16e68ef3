/*
 * Shows a row of three-state toggle buttons, one per entry of an int array, and reports each click
 * as an action event coming from this panel. setBits builds one BitButton per value. Each
 * BitButton moves through the labels X, 1 and 0 (states 0, 1, 2) on every press. getBits copies
 * the button states back into the same array it was given. Every press goes through
 * forwardActionEvent, which makes the outer panel the event source before passing the event to the
 * registered listeners.
 */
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
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class BitMaskPanel extends JPanel{

	/**
	 * Listeners added through addActionListener; forwardActionEvent calls them in the order they
	 * were added and skips null entries.
	 */
	Vector listeners = new Vector();

	String name;          // name of the bitmask
	ImageIcon[] states;
	String[] labels;
	BitButton[] buttons;
	/**
	 * The array passed to setBits, kept by reference: getBits overwrites its entries with the
	 * button states and returns this same array, so the caller's array changes too.
	 */
	int[] bits;
    
	public BitMaskPanel(String name){
    
		this.name = name;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.BLACK));
		setOpaque(true);
		setBackground(Color.WHITE);
	}    

	public BitMaskPanel(String name, int[] bits){

		this(name);

		if(bits!=null){
			setBits(bits);
		}
	}

	public void setBits(int[] bits){

		// Clears the buttons from any earlier call, so calling setBits again replaces the row
		// instead of appending to it.
		removeAll();

		this.bits = bits;

		states = new ImageIcon[3];
		labels = new String[3];

		states[0] = ConfigResource.getImageRbIcon("DontCare");
		states[1] = ConfigResource.getImageRbIcon("Asserted");
		states[2] = ConfigResource.getImageRbIcon("UnAsserted");
        
		
		labels[0] = "X";  
		labels[1] = "1"; 
		labels[2] = "0";  


		buttons = new BitButton[bits.length];
		for(int i=0; i<bits.length; i++){
			buttons[i] = new BitButton(labels);
			buttons[i].setState(bits[i]);
			
			// The tooltip key joins the panel name, Bit, the index and Desc; for example, name
			// Mask and i 2 give MaskBit2Desc. A lookup result equal to the key itself counts as no
			// description, so no tooltip is set.
			String descKey = name+"Bit"+i+"Desc";
			String desc = ConfigResource.getUiRbString(descKey);
			if (!desc.equals(descKey)) {
				buttons[i].setToolTipText(desc);
			}
			
			this.add(buttons[i]);
		}
	}

	/**
	 * Needs setBits to have run first, because it reads both bits and buttons.
	 */
	public int[] getBits(){
		// update the bit array based on the button states.

		for(int i=0; i<bits.length; i++){
			bits[i] = buttons[i].getState();
		}

		return bits;
	}

	public void addActionListener(ActionListener l){
		listeners.add(l);
	}

	public void removeActionListener(ActionListener l){
		listeners.remove(l);
	}

	protected void forwardActionEvent(ActionEvent e){

		// Replaces the inner JButton as the source, so listeners receive the panel and can call
		// getBits on it.
		e.setSource(this);

		for (Iterator it = listeners.iterator(); it.hasNext();) {
			ActionListener l = (ActionListener) it.next();
			if (l != null) {
				l.actionPerformed(e);
			}
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Recurses into nested containers because each BitButton is a JPanel wrapping a JButton;
		// disabling only the direct children would leave the inner buttons clickable.
		setContainerEnabled(this, enabled);
	}

	public void setContainerEnabled(Container cont, boolean enabled) {
		Component[] children = cont.getComponents();
		for (int i = 0; i < children.length; i++) {
			children[i].setEnabled(enabled);
			if (children[i] instanceof Container) {
				setContainerEnabled((Container) children[i], enabled);
			}
		}
	}

	public class BitButton extends JPanel{

		JButton button;
		ImageIcon[] images;
		String[] text;
		/**
		 * Index into text or images; 0 selects the first entry, which is X in this panel.
		 */
		int state = 0;
		/**
		 * Number of states, taken from the length of the label or icon array; setState accepts
		 * only 0 up to bitDepth minus 1.
		 */
		int bitDepth = 0;

		private BitButton(){

			button = new JButton();
			button.setFocusPainted(false);
			button.setOpaque(true);
			button.setBackground(Color.white);
			button.setMinimumSize(new Dimension(15,15));
			button.setPreferredSize(new Dimension(15,15));
			button.setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());
			add(button);
		}        

		public BitButton(String[] text){

			this();

			// init the state array
			this.text = text;
			bitDepth = this.text.length;

			ActionListener bl = new ActionListener() {              
				public void actionPerformed(ActionEvent e) {

					// Advances cyclically: with three labels the state goes 0, 1, 2 and then back
					// to 0.
					state = (state + 1)% text.length;
					button.setText(text[state]);

					// Calls the enclosing panel's method after the label has been updated, so
					// every click reaches the panel's listeners.
					forwardActionEvent(e);
				}
			};
			button.addActionListener(bl);
			button.setText(this.text[state]);
		}

		public BitButton(ImageIcon[] images){

			this();

			// init the state array
			this.images = images;
			bitDepth = this.images.length;

			ActionListener bl = new ActionListener() {              
				public void actionPerformed(ActionEvent e) {

					state = (state + 1)% images.length;
					button.setIcon(images[state]);

					forwardActionEvent(e);
				}
			};
			button.addActionListener(bl);
			button.setIcon(this.images[0]);
		}

		public int getState(){
			return state;    
		}

		public void setState(int s){

			// An out-of-range value, such as 3 with three labels or any negative number, is
			// logged, and the previous state and display are kept.
			if(s>=0 && s<bitDepth){

				state = s;
				if ( images != null ){
					button.setIcon(images[state]);
				}
				if ( text != null ){
					button.setText(text[state]);
				}
			}
			else{
				SystemLog.log("GeneralException", new Serializable[]{"BitButton.setState"},
						new Exception("state out of range:" + s));
			}
		}

		public void setToolTipText(String tip){
			button.setToolTipText(tip);
		}
    }
}
