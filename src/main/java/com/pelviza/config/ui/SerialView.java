/*
 * Groups the four serial sub-views into one aggregate view, with a shared port number selector in
 * its heading. Each refresh first picks the visible sub-views from the device registry, then
 * resyncs the selector with the target's port count, and only then lets the base class refresh the
 * sub-views. A registry-change listener, registered on activate and removed only by a successful
 * deactivate, reruns that refresh. Choosing a port passes its 1-based number to setViewIndex.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceChangeListener;
import com.pelviza.config.core.DeviceChangeListenerImpl;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceRegistry;
import com.pelviza.config.core.DeviceRegistryChangeEvent;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SerialView extends AggregateConfigView
{
    /**
     * These indexes match the order of the addView calls in the constructor and are used with
     * getView.
     */
    private final int SERIAL_BASIC_VIEW = 0;
    private final int SERIAL_PORT_SERVICES_VIEW = 1;
    private final int SERIAL_NETWORK_SERVICES_VIEW = 2;
    private final int SERIAL_ADVANCED_VIEW = 3;
        
    private DeviceChangeListener deviceChangeListener;

    private int portCount = 0;
    private int portSelected = 0;

    private JComboBox portSelector;
    private JPanel headingPanel;
    
    private ActionListener portSelectionListener;
    
    public SerialView() throws Exception
    {
        super(true);

        // add the serial views
        addView(new SerialBasicView());
        addView(new SerialPortServicesView());
        addView(new SerialNetworkServicesView());
        addView(new SerialAdvancedView());

        setupLayout();
    }

    @Override
    public String getName()
    {
        return "SerialView";
    }

    @Override
    public Component getViewHeading()
    {
        // The heading is built once, on first request, while the selector combo itself is created
        // earlier in setupLayout.
        if (headingPanel == null)
        {        	
        	headingPanel = new JPanel();
        	headingPanel.setOpaque(true);
        	headingPanel.setLayout(new BoxLayout(headingPanel,BoxLayout.X_AXIS));
        	
        	String text = ConfigResource.getUiRbString("PortNumber");
        	JLabel l = new JLabel(text);        			
        	headingPanel.add(l);
        	
        	headingPanel.add(Box.createHorizontalStrut(10));
            
        	portSelector.addActionListener(portSelectionListener);
        	portSelector.setMaximumSize(new Dimension(100,20));
        	
        	headingPanel.add(portSelector);
        }

        return headingPanel;
    }

    @Override
    public void activate() throws DeviceCommandException
    {
    	super.activate();
    	
        addListeners(deviceChangeListener);
    }

    @Override
    public boolean deactivate() throws DeviceCommandException
    {
    	// If the base class refuses to deactivate, the listener stays registered and false is
    	// returned.
    	if (!super.deactivate())
            return false;

        removeListeners(deviceChangeListener);
        
        return true;
    }

    @Override
    public void refreshView()
    {
        refreshViewList();
        refreshPortCount();
        super.refreshView();
    }

    protected void refreshViewList()
    {
        // The basic, network services and advanced views are always shown, and the port services
        // view only when any of the three registry flags is on.
        hideAllViews();
        showView(getView(SERIAL_BASIC_VIEW));        
                
        DeviceRegistry registry = getTarget().getDeviceRegistry();

        if(registry.isAutoConnectEnabled() || registry.isUDPSerialEnabled() || registry.isSerialTermEnabled()) {
        	showView(getView(SERIAL_PORT_SERVICES_VIEW));
        }
        
        showView(getView(SERIAL_NETWORK_SERVICES_VIEW));
        showView(getView(SERIAL_ADVANCED_VIEW));
    }

    protected void refreshPortCount()
    {
        int targetPortCount = ((getTarget() != null) ? getTarget().getSerialPortCount() : 0);

        if (targetPortCount == portCount)
            return;

        portCount = targetPortCount;

        portSelector.removeActionListener(portSelectionListener);
        portSelector.removeAllItems();

        // With no ports, the selector is left empty and without its listener until a later call
        // sees a nonzero count.
        if (portCount == 0)
            return;

        for (int x = 0; x < portCount; x++)
            portSelector.addItem("" + (x + 1));
        
        portSelector.addActionListener(portSelectionListener);

        // For example, portSelected 3 on a device that now has 2 ports becomes index 2, which is
        // item index 1.
        int index = portSelected;

        // clamp the selection to the new port count; with no port selected, select the first one
        if (index > portCount)
            index = targetPortCount;

        if (index == 0 && targetPortCount > 0)
            index = 1;

        // Fires the listener when the selection moves to a different port, which updates
        // portSelected and the view index.
        portSelector.setSelectedIndex(index - 1);
    }

    protected void setupLayout()
    {
        deviceChangeListener = new DeviceChangeListenerImpl()
        {
            public void deviceRegistryChanged(DeviceRegistryChangeEvent event)
            {
                // A registry change can alter which sub-views are shown and the port count, so the
                // whole view is refreshed.
                refreshView();
            }
        };
        
        portSelector = new JComboBox();
        
        portSelectionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {                
            	int index = portSelector.getSelectedIndex() + 1;
                                	                	          
                if (index == portSelected)
                    return;

                portSelected = index;
                try
                {
                    setViewIndex(portSelected);
                }
                catch (DeviceCommandException ex)
                {
                    // actionPerformed cannot throw the checked DeviceCommandException, so it is
                    // wrapped in an unchecked one.
                    throw new RuntimeException(ex);
                }
            }
        };
    }
}
