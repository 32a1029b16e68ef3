/*
 * Edits a scan channels property as a hexadecimal text field with a small button that opens
 * ScanChannelsDialog. getValue parses the text as hex and keeps the last value that parsed,
 * setValue writes a number into the text, and showDialog seeds the dialog from the text. On
 * acceptance the chosen value replaces the text and a property change is fired with the old and
 * new values.
 */
package com.pelviza.config.ui.planner.properties;

import com.pelviza.config.ui.BaseDialog;
import com.pelviza.config.ui.CommonDialog;
import com.pelviza.config.ui.ConfigAction;
import com.pelviza.config.ui.HexDocument;
import com.pelviza.config.ui.planner.MeshConstants;
import com.pelviza.config.ui.planner.components.ScanChannelsPanel;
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

public class ScanChannelsPropertyEditor extends AbstractPropertyEditor {
	private static final Long ALL_CHANNELS_VALUE = new Long(MeshConstants.ALL_SCAN_CHANNELS);
	JTextField scanChannel;
	JButton button;
	Long lastGoodValue;
	NumericElement numElem;

	public ScanChannelsPropertyEditor(NumericElement el) {
		this(el, true);
	}
	
	public ScanChannelsPropertyEditor(NumericElement el, boolean border) {
        numElem = el;		
		// setEnabled is overridden so the panel passes its enabled state on to the text field and
		// the button.
		editor = new JPanel(new PercentLayout(0, 0)) {
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				scanChannel.setEnabled(enabled);
				button.setEnabled(enabled);
			}
		};
		scanChannel = new JTextField();
		// The element's length bounds how many hex characters the field takes.
		scanChannel.setDocument(new HexDocument((int)el.getLength()));
		((JPanel)editor).add("*", scanChannel);
		button = ComponentFactory.Helper.getFactory().createMiniButton();
		((JPanel)editor).add(button);
		// The one-argument constructor passes true, so by default the field's border is removed.
		if (border) {
			scanChannel.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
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
				// A parse failure, such as empty text, gives error feedback and returns the
				// previous good value, which is null until a parse has succeeded.
				lastGoodValue = Long.valueOf(scanChannel.getText(),16);  
			} catch (Exception e) {
	            UIManager.getLookAndFeel().provideErrorFeedback(editor);			
			}
			return lastGoodValue;
	    }

	    /**
	     * Overridden to display the ScanChannels in hexadecimal format.
	     */
	    public void setValue(Object value) {
			long ln = 0;
			// A null or non-Number value shows as 0, while for example 255 shows as ff;
			// lastGoodValue is not touched here.
			if (value instanceof Number) {
	        	ln = ((Number)value).longValue();
			} else {
				value = new Long(0);
			}
			String val = Long.toHexString(ln);
			scanChannel.setText(val);
	        
	    }	    
	    
		public void showDialog() {
			Long initialValue = lastGoodValue;
			try {
				// If the text cannot be parsed, the seed stays lastGoodValue; a null seed becomes
				// ALL_CHANNELS_VALUE in the dialog.
				initialValue = Long.valueOf(scanChannel.getText(),16);  
			} catch (Exception e) {
			}
	        ScanChannelsDialog dialog = new ScanChannelsDialog(scanChannel, initialValue, numElem);
	        // 1 means the dialog was accepted
	        if (dialog.run() == BaseDialog.ACCEPT) {
	            // getValue must run before setText so that oldValue reflects the text shown before
	            // the dialog opened.
	            Long oldValue = (Long)getValue();
	            Long newValue = dialog.getScanChannels();
	    		String val = Long.toHexString(newValue);
	    		scanChannel.setText(val);
	            firePropertyChange(oldValue, newValue);
	        }
	    }
	    
	    /**
	     * The <code>ScanChannelsDialog</code> used to edit a scan 
	     * channels value in a property sheet.
	     */
	    public class ScanChannelsDialog extends CommonDialog implements PropertyChangeListener {
	        Long        value;
	        NumericElement numElem;
	        ScanChannelsPanel channelsPanel;
	        JButton     allButton;
	        JButton     noneButton;	        
	        JButton     okButton;
	        JButton     cancelButton;
	        
	        public ScanChannelsDialog(Component parent, Long value, NumericElement el) {
	        	super(parent, "ScanChannelsPropertyEditor");
	            this.value = (value != null) ? value : ALL_CHANNELS_VALUE; 
	            numElem = el;
	            channelsPanel = new ScanChannelsPanel(this.value);
	            getActionPane().setLayout(new BorderLayout());
	            getActionPane().add(channelsPanel, BorderLayout.CENTER);
	            // An exception while building the buttons is printed and construction goes on.
	            try {            
	                okButton = new JButton(new ConfigAction("OK", this, "accept"));
	                getButtonPane().add(okButton);
	                getRootPane().setDefaultButton(okButton);
	                cancelButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
	                getButtonPane().add(cancelButton);
	                
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
	            channelsPanel.addPropertyChangeListener(this);
	            // The first check runs before pack so the OK button and message match the seed
	            // value when the dialog opens; later checks come from the panel's property
	            // changes.
	            updateState();
	            pack();
	        }
	        
	        public void updateState() {
	        	// value follows the panel only while its entry is valid; otherwise an error is
	        	// shown and OK, which is also the default button, is disabled.
	        	if (channelsPanel.isValidScanChannels()) {
	                value = channelsPanel.getScanChannels();
	                clearMessage();
	                okButton.setEnabled(true);
	            } else {
	                setMessage(MsgType.ERROR, getResource("InvalidScanChannelsNoneMsg"));
	                okButton.setEnabled(false);
	            }
	        }
	        
	        public Long getScanChannels() {
	            return value;
	        }	
	        
	        public void propertyChange(PropertyChangeEvent ev) {
	            updateState();
	        }     
	        
	    }
}
