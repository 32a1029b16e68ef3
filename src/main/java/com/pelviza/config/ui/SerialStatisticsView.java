/*
 * Shows read-only line signal states and traffic and error counters for one serial port.
 * refreshViewContent builds the labels and adds a port selector only when the registry reports
 * more than one serial port. refreshViewData merges each serial_stats field for the current view
 * index from the device's state tree, and refreshViewControls syncs the selector before writing
 * each field into its label. Choosing a port passes its 1-based number to setViewIndex, and
 * portCount and portSelected are shared between the selector rebuild and that listener.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class SerialStatisticsView extends RciConfigView
{
    /**
     * The number of items last loaded into port_UIC; refreshPortCount rebuilds the list only when
     * the device's count differs from it.
     */
    private int portCount = 0;
    /**
     * The 1-based number of the chosen port; 0 means no port has been chosen yet.
     */
    private int portSelected = 0;
    
    private GridContentPanel content;
    private GridContentPanel signalsContent;
    private GridContentPanel countersContent;

   // Listeners
    private ActionListener portSelectionListener;
       
    // State fields    
    private KvpField overrunErrKvpField;
    private KvpField overflowErrKvpField;
    private KvpField frameErrKvpField;
    private KvpField parityErrKvpField;
    
    private KvpField rxKvpField;
    private KvpField txKvpField;
    
    private KvpField dtrKvpField;
    private KvpField rtsKvpField;
    private KvpField ctsKvpField;
    private KvpField dsrKvpField;
    private KvpField dcdKvpField;    
    private KvpField rtsToggleKvpField;
        
    // UI components
    private JComboBox port_UIC;
    
    private JLabel overrunErr_UIC;
    private JLabel overflowErr_UIC;
    private JLabel frameErr_UIC;
    private JLabel parityErr_UIC;
    
    private JLabel rx_UIC;
    private JLabel tx_UIC;
    
    private JLabel dtr_UIC;
    private JLabel rts_UIC;
    private JLabel cts_UIC;
    private JLabel dsr_UIC;
    private JLabel dcd_UIC;
    private JLabel rtsToggle_UIC;
        
    public SerialStatisticsView() throws Exception 
    {
        super(true);
        setIncludeStateFields(true);
        setupLayout();
    }

    @Override
    public String getName() 
    {
        return "SerialStatisticsView";
    }

    @Override
    public Component getViewContent() 
    {
        return content;
    }
    
    @Override
    protected void refreshViewContent()
    {
        content.removeAll();

        if (getTarget() == null)
            return;
        
        // A single-port device gets no selector here, and refreshPortCount checks port_UIC for
        // null before using it.
        if (getTarget().getDeviceRegistry().getSerialPortCount() > 1)
		{
	        
	        // Starts with one item; setting portCount to 0 forces the next refreshPortCount to
	        // refill this new combo with the real port list.
	        String ports[] = {"1"};
	        
	        GridContentPanel portNumContent = new GridContentPanel(1);        
	        port_UIC = portNumContent.addJComboBox("PortNumber", "", ports, portSelectionListener);
	        portCount = 0;
	        content.addSubPanel(portNumContent);
	
	        content.addBlankLine();
		}
        
        content.addHeadingBar("SerialSignalsHeading");
        
        signalsContent = new GridContentPanel(5);
        
		dtr_UIC = signalsContent.addJLabel("DTR", null, 25, 0, false);
		rts_UIC = signalsContent.addJLabel("RTS", null, 25, 1, false);
		cts_UIC = signalsContent.addJLabel("CTS", null, 25, 2, false);
		dsr_UIC = signalsContent.addJLabel("DSR", null, 25, 3, false);
		dcd_UIC = signalsContent.addJLabel("DCD", null, 25, 4, true);
					   	    	
		// The RTS toggle label is added only when the registry enables it, and refreshViewControls
		// tests the same flag before using it.
		if(getTarget().getDeviceRegistry().isRTSToggleEnabled()) {
			rtsToggle_UIC = signalsContent.addJLabel("RtsToggle", null, 25);
		}
		
		content.addSubPanel(signalsContent);	    	
		
    	content.addHeadingBar("SerialStatisticsHeading");
    	
    	countersContent = new GridContentPanel(2);
		
    	tx_UIC = countersContent.addJLabel("TX", null, 100, 0, false);
    	rx_UIC = countersContent.addJLabel("RX", null, 100, 1, true);
    	
    	overrunErr_UIC = countersContent.addJLabel("OverrunErr", null, 100, 0, false);
    	overflowErr_UIC = countersContent.addJLabel("OverflowErr", null, 100, 1, true);
    	    	
    	frameErr_UIC = countersContent.addJLabel("FrameErr", null, 100, 0, false);    	
    	parityErr_UIC = countersContent.addJLabel("ParityErr", null, 100, 1, true);
    	
		content.addSubPanel(countersContent);    	
        content.addVGlue();
    }
       
    @Override
    protected void refreshViewData() throws DeviceCommandException 
    {
        viewSettingTree.clear();

        // portSelectionListener passes 1-based port numbers to setViewIndex, and this index
        // selects the serial_stats entry.
        int indexId = getViewIndex();

        // Merge the statistics fields for this port from the device's internal state tree
        overrunErrKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "serial_stats", indexId, "overrun_err", 1);
        overflowErrKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "serial_stats", indexId, "overflow_err", 1);
        frameErrKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "serial_stats", indexId, "frame_err", 1);
        parityErrKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "serial_stats", indexId, "parity_err", 1);
        
        rxKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "serial_stats", indexId, "rx", 1);
        txKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "serial_stats", indexId, "tx", 1);

        dtrKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "serial_stats", indexId, "dtr", 1);
        rtsKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "serial_stats", indexId, "rts", 1);
        ctsKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "serial_stats", indexId, "cts", 1);
        dsrKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "serial_stats", indexId, "dsr", 1);
        dcdKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "serial_stats", indexId, "dcd", 1);        
        rtsToggleKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "serial_stats", indexId, "rts_toggle", 1);
    }
    
    @Override
    protected void refreshViewControls() 
    {   
     	// Runs before the labels are filled so that the selector matches the device's current port
     	// count.
     	refreshPortCount();
     	
    	refreshViewField(overrunErr_UIC,overrunErrKvpField);
    	refreshViewField(overflowErr_UIC,overflowErrKvpField);
    	refreshViewField(frameErr_UIC,frameErrKvpField);
    	refreshViewField(parityErr_UIC,parityErrKvpField);
    	
    	refreshViewField(rx_UIC,rxKvpField);
    	refreshViewField(tx_UIC,txKvpField);
    	
    	refreshViewField(dtr_UIC,dtrKvpField);
    	refreshViewField(rts_UIC,rtsKvpField);
    	refreshViewField(cts_UIC,ctsKvpField);    	
    	refreshViewField(dsr_UIC,dsrKvpField);
    	refreshViewField(dcd_UIC,dcdKvpField);
    	
    	if(getTarget().getDeviceRegistry().isRTSToggleEnabled()) {
    		refreshViewField(rtsToggle_UIC,rtsToggleKvpField);
    	}
     }    

    /**
     * A missing field disables its label and leaves the old text; with several targets, an empty
     * value shows as varies.
     */
    protected void refreshViewField(JLabel uic, KvpField kvp)
    {
        uic.setEnabled(kvp != null);
        if (kvp != null)
        {
            if (isMultipleTarget() && kvp.getStringValue().length() == 0)
                uic.setText("varies");
            else
                uic.setText(kvp.getStringValue());
        }
    }

    protected void refreshPortCount()
    {           	
        // Uses the target's own port count rather than the registry value checked in
        // refreshViewContent.
        int targetPortCount = ((getTarget() != null) ? getTarget().getSerialPortCount() : 0);
    
        if (targetPortCount == portCount)
            return;
    
        portCount = targetPortCount;

        if(port_UIC != null) 
        {
            // The listener is removed while rebuilding, because adding the first item to an empty
            // JComboBox selects it and fires an action event that would change the view index.
            port_UIC.removeActionListener(portSelectionListener);            
            port_UIC.removeAllItems();
            
            for (int x = 0; x < portCount; x++) {
            	port_UIC.addItem("" + (x + 1));	
            }

            port_UIC.addActionListener(portSelectionListener);
        }
    
        // For example, portSelected 4 with a device that now has 2 ports gives index 2 and selects
        // item "2"; portSelected 0 with 3 ports gives index 1 and selects item "1"; with no ports
        // the index stays 0 and setSelectedIndex(-1) clears the selection.
        int index = portSelected;
            
        // clamp the selection to the new port count; with no port selected, select the first one
        if (index > portCount)
            index = targetPortCount;
    
        if (index == 0 && targetPortCount > 0)
            index = 1;
    
        // Called after the listener is back, so a selection that differs from portSelected updates
        // it and the view index.
        if(port_UIC != null)
        	port_UIC.setSelectedIndex(index - 1);
    }
        
    private void setupLayout()
    {
        content = new GridContentPanel(getName(), 1);

        portSelectionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Converts the 0-based item index to a 1-based port number; an empty selection
                // (-1) becomes 0.
                int index = port_UIC.getSelectedIndex() + 1;

                // Ignores events that do not change the port, such as the reselection made in
                // refreshPortCount.
                if (index == portSelected)
                    return;

                portSelected = index;
                try
                {
                    setViewIndex(portSelected);
                }
                catch (Exception ex)
                {
                    // actionPerformed cannot throw checked exceptions, so a failure is wrapped in
                    // an unchecked one.
                    throw new RuntimeException(ex);
                }
            }
        };
    }
}
