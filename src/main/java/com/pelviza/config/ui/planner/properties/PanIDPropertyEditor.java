/*
 * Edits a PAN ID property as a hexadecimal text field with a small button beside it that opens
 * PanIdDialog. The field's text is the working value: getValue parses it as hex and falls back to
 * the last value that parsed, setValue writes a number into it, and showDialog seeds the dialog
 * from it. When the dialog is accepted, the chosen PAN ID replaces the text and a property change
 * is fired with the old and new values.
 */
package com.pelviza.config.ui.planner.properties;

import com.pelviza.config.ui.BaseDialog;
import com.pelviza.config.ui.CommonDialog;
import com.pelviza.config.ui.ConfigAction;
import com.pelviza.config.ui.HexDocument;
import com.pelviza.config.ui.planner.MeshConstants;
import com.pelviza.config.ui.planner.components.PanIDPanel;
import com.pelviza.descriptor.NumericElement;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.ComponentFactory;
import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.l2fprod.common.swing.PercentLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class PanIDPropertyEditor extends AbstractPropertyEditor {
	
	private static final Long ANY_PAN_ID_VALUE = new Long(MeshConstants.ANY_PAN_ID);
	JTextField panID;
	JButton button;
	Long lastGoodValue;
	NumericElement numElem;

	public PanIDPropertyEditor(NumericElement el) {
		this(el, true);
	}
	
	public PanIDPropertyEditor(NumericElement el, boolean border) {
        numElem = el;		
		// The panel overrides setEnabled so that enabling or disabling the editor also reaches the
		// text field and the button, which a plain JPanel does not do for its children.
		editor = new JPanel(new PercentLayout(0, 0)) {
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				panID.setEnabled(enabled);
				button.setEnabled(enabled);
			}
		};
		panID = new JTextField();
		// The field accepts at most as many hex characters as the element's length.
		panID.setDocument(new HexDocument((int)el.getLength()));
		((JPanel)editor).add("*", panID);
		button = ComponentFactory.Helper.getFactory().createMiniButton();
		((JPanel)editor).add(button);
		if (border) {
			panID.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
		}
	    button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				showDialog();
			}
	    });
	}

	    /**
	     * Overridden to update lastGoodValue.
	     */
	    public Object getValue() {
	        try {
				// If the text does not parse, for example when it is empty, the previous good
				// value is returned, or null if none has parsed yet.
				lastGoodValue = Long.valueOf(panID.getText(),16);  
			} catch (Exception e) {
	            UIManager.getLookAndFeel().provideErrorFeedback(editor);			
			}
			return lastGoodValue;
	    }

	    /**
	     * Overridden to display the panID in hexadecimal format.
	     */
	    public void setValue(Object value) {
			long ln = 0;
			// Anything that is not a Number is shown as 0, so for example 255 shows as ff and null
			// shows as 0; this method leaves lastGoodValue unchanged.
			if (value instanceof Number) {
	        	ln = ((Number)value).longValue();
			} else {
				value = new Long(0);
			}
			String val = Long.toHexString(ln);
			panID.setText(val);
	        
	    }
	    
	    
		public void showDialog() {
			Long initialValue = lastGoodValue;
			try {
				// An empty or unparseable field leaves the seed at lastGoodValue, which the dialog
				// turns into the any-PAN-ID value when it is null.
				initialValue = Long.valueOf(panID.getText(),16);  
			} catch (Exception e) {
			}
	        PanIdDialog dialog = new PanIdDialog(panID, initialValue, numElem);
	        // 1 means the dialog was accepted
	        if (dialog.run() == BaseDialog.ACCEPT) {
	            // The old value is read before the text is overwritten below; reading it
	            // afterwards would make the old and new values the same.
	            Long oldValue = (Long)getValue();
	            Long newValue = dialog.getPanId();
	    		String val = Long.toHexString(newValue);
	            panID.setText(val);
	            firePropertyChange(oldValue, newValue);
	        }
	    }
	    
	    /**
	     * The <code>PanIdDialog</code> used to edit a PAN ID 
	     * value in a property sheet.
	     */
	    public class PanIdDialog extends CommonDialog implements PropertyChangeListener {
	        Long        value;
	        NumericElement numElem;
	        PanIDPanel  panIDPanel;
	        JButton     okButton;
	        JButton     cancelButton;
	        
	        public PanIdDialog(Component parent, Long value, NumericElement el) {
	        	super(parent, "PanIDPropertyEditor");
	            this.value = (value != null) ? value : ANY_PAN_ID_VALUE;
	            numElem = el;
	            panIDPanel = new PanIDPanel(this.value);
	            getActionPane().setLayout(new BorderLayout());
	            getActionPane().add(panIDPanel, BorderLayout.CENTER);
	            try {            
	                okButton = new JButton(new ConfigAction("OK", this, "accept"));
	                getButtonPane().add(okButton);
	                getRootPane().setDefaultButton(okButton);
	                cancelButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
	                getButtonPane().add(cancelButton);
	                
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
	            panIDPanel.addPropertyChangeListener(this);
	            updateState();
	            pack();
	        }
	        
	        public Long getPanId() {
	            return value;
	        }	
	        
	        public void propertyChange(PropertyChangeEvent ev) {
	            updateState();
	        }
	            
	        /**
	         * The dialog's value changes only while the panel holds a valid PAN ID, so getPanId
	         * returns the last valid entry, and OK stays disabled while the entry is invalid.
	         */
	        protected void updateState() {
	            if (panIDPanel.isValidPanID()) {
	                value = panIDPanel.getPanID();
	                clearMessage();
	                okButton.setEnabled(true);
	            } else {
	                setMessage(MsgType.ERROR, getResource("MeshInvalidPanIDMsg"));
	                okButton.setEnabled(false);
	            }
	        } 	        
	        
	    }
	
}
