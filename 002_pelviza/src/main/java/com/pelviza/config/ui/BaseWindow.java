package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.DeviceType;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.ManagedEntityImpl;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * These are common methods used by all the Windows.
 */
@SuppressWarnings("serial")
class BaseWindow extends JDialog
{
    // Variables.
    Group group;
    /**
     * Base name for resource lookups: the window title reads resource + "Title", and the window
     * profile stores Location and Size under this name.
     */
    String resource;
    String homeView;
    JMenuBar menuBar;
    DeviceList deviceList;
    ManagedEntity target;
    DeviceListPanel deviceListPanel;
    DeviceConfigPanel deviceConfigPanel;
    JPanel buttonPane;
    
    /**
     * Creates a new device window for the given list of devices.
     * 
     * @param parent The parent frame.
     * 
     * @param resource The resource name.
     * 
     * @param deviceList The device list.
     * 
     * @param homeView The name of the home view to which the device 
     * configuration panel is to be set.
     * 
     * @throws DeviceCommandException
     *   if an error occurs while getting the configuration from the devices.
     */
    public BaseWindow(Frame parent, String resource, 
                      DeviceList deviceList, String homeView)
        throws DeviceCommandException
    {
        // The dialog is non-modal, so setVisible(true) in run() returns at once and the caller
        // does not wait for Save or Cancel.
        super(parent, false);
        // initialize() must run first because setDeviceList and setGroup clear and fill the
        // deviceList it creates; without it they would throw a NullPointerException.
        initialize();
        setResource(resource);
        setDeviceList(deviceList);
        setHomeView(homeView);
        // The layout is built before the target is set so that setTarget can pass the target to
        // the panels it creates; the device menu is therefore built from the device list set just
        // above.
        setupLayout();
        
        // Set the target. Whether is an independent device or a group.
        if (deviceList.size() == 1) // Looking for independent device.
            setTarget(deviceList.get(0));
        else                        // This is a group.
            setTarget(deviceList);
    }

    /**
     * Creates a new device window for the given list of devices.
     * 
     * @param parent The parent frame.
     * 
     * @param resource The resource name.
     * 
     * @param deviceList The device list.
     * 
     * @throws DeviceCommandException
     *   if an error occurs while getting the configuration from the devices.
     */
    public BaseWindow(Frame parent, String resource, DeviceList deviceList)
        throws DeviceCommandException
    {
        this(parent, resource, deviceList, null);
    }
    
    /**
     * Creates a new device window for the given group.
     * 
     * @param parent The parent frame.
     * 
     * @param resource The resource name.
     * 
     * @param group The group.
     * 
     * @param homeView The name of the home view to which the device 
     * configuration panel is to be set.
     * 
     * @throws DeviceCommandException
     *   if an error occurs while getting the configuration from the devices.
     */
    public BaseWindow(Frame parent, String resource, 
                      Group group, String homeView)
        throws DeviceCommandException
    {
        // Same order as the device-list constructor: initialize, then resource, group, home view,
        // layout, and the target last.
        super(parent, false);
        initialize();
        setResource(resource);
        setGroup(group);
        setHomeView(homeView);
        setupLayout();
        setTarget(group);
    }

    /**
     * Creates a new device window for the given group.
     * 
     * @param parent The parent frame.
     * 
     * @param resource The resource name.
     * 
     * @param group The group.
     * 
     * @throws DeviceCommandException
     *   if an error occurs while getting the configuration from the devices.
     */
    public BaseWindow(Frame parent, String resource, Group group)
        throws DeviceCommandException
    {
        this(parent, resource, group, null);
    }

    //############################################################################
    //### Getters & Setters
    //############################################################################
    
    /**
     * Returns the current device or group of devices.
     * 
     * @return The current selected object of interest, either an 
     * independent device or a group.
     */
    public ManagedEntity getTarget() { return target; }
    
    /**
     * Sets the target to be used by this window.
     * 
     * @param target An independent device or a group to be configured in 
     * this window.
     * 
     * @throws DeviceCommandException
     *   if an error occurs while getting the configuration from the devices.
     */
    public void setTarget(ManagedEntity target) throws DeviceCommandException
    {
        // The configuration panel is given the new target before the field is set, so if it throws
        // DeviceCommandException the window keeps its old target.
        if (deviceConfigPanel != null) deviceConfigPanel.setTarget(target);
        this.target = target;
        // The device list panel always shows the devices of the current target, not the window's
        // full device list.
        DeviceList deviceList = target.getDeviceList();
        if (deviceListPanel != null) deviceListPanel.setDeviceList(deviceList);
    }

    /**
     * Returns the device list for this device window.
     * 
     * @return The device list.
     */
    public DeviceList getDeviceList() { return deviceList; }
    
    /**
     * Sets the list of devices for this device window.
     * 
     * @param deviceList The device list for this device window.
     */
    public void setDeviceList(DeviceList deviceList)
    {
        // The window's list is refilled in place rather than replaced, so the same DeviceList
        // instance is kept for the life of the window.
        this.deviceList.clear();
        this.deviceList.addAll(deviceList);
    }
    
    /**
     * Returns the group of this device window.
     * 
     * @return The group.
     */
    public Group getGroup()
    { return group; }

    /**
     * Sets the group to this device window.
     * 
     * @param group The group for this group window.
     */
    public void setGroup(Group group)
    {
        // The window's device list becomes a copy of the group's devices taken at this moment;
        // later changes to the group are not reflected here.
        this.group = group;
        this.deviceList.clear();
        this.deviceList.addAll(group.getDeviceList());
    }

    /**
     * Returns the resource string for this device window.
     * 
     * @return The resource string.
     */
    public String getResource() { return resource; }
    
    /**
     * Defines the resource string for this device window.
     * 
     * @param resource The resource string.
     */
    public void setResource(String resource)
    {
        this.resource = resource;
        // The title is looked up under the key resource + "Title", for example "DeviceTitle" when
        // the resource is "Device".
        setTitle(ConfigResource.getUiRbString(this.resource + "Title"));
    }

    /**
     * Defines the name of the home view to which the device configuration 
     * panel is to be set.
     * 
     * @param homeView The name of the home view.
     */
    public void setHomeView(String homeView) { this.homeView = homeView; }

    //############################################################################
    //### Utility methods
    //############################################################################
    
    /**
     * Reads the configuration from the device.
     * 
     * @throws Exception
     */
    public void refresh() throws Exception
    {
        // tell the device view to refresh its contents.
        if (deviceConfigPanel != null) deviceConfigPanel.refresh();
    }
    
    /**
     * Defines the target for this device window.
     * 
     * @param entry A device ID to show a single device, a device type 
     * name to show all devices of that type, or <code>null</code> or 
     * empty to show all devices.
     * 
     * @throws DeviceCommandException
     *   if an error occurs while getting the configuration from the devices.
     */
    public void showDevice(String entry) throws DeviceCommandException
    {
        // Before a target exists the panels are not ready to show anything, so the call does
        // nothing.
        if (target == null) return;
        Device device = null;
        ManagedEntityImpl dest = null;

        // An empty entry is what the "AllDevices" item of the View menu passes, and it selects the
        // whole window scope.
        if (entry == null || entry.length() == 0)
        {
            // If there is a group assigned to this window, 
            // show the group.  Otherwise, show the device.
            if (group != null)
                dest = group;
            else if (deviceList != null)
            {
                // If the device list has more than one device,
                // show the list. Otherwise, show the single device.
                if (deviceList.size() > 1)
                    dest = deviceList;
                else
                    dest = deviceList.get(0);
            }
        }
        else if (entry.matches("^[0-9A-Fa-f]{8}-[0-9A-Fa-f]{8}-[0-9A-Fa-f]{8}-[0-9A-Fa-f]{8}$"))
        {
            // This is a device ID
            DeviceList groupTree = getDeviceList();
            // Only devices in the window's own list are searched. If none matches, device is reset
            // to null and the target is left unchanged.
            for (int i = 0; i < groupTree.size(); i++)
            {
                device = groupTree.get(i);
                if (device.getDeviceID().equals(entry))
                    break;
                device = null;
            }
            dest = device;
        }
        else
        {
            // This is a device type
            DeviceList groupTree = getDeviceList();
            DeviceList devList = new DeviceList();
            for (int i = 0; i < groupTree.size(); i++)
            {
                device = groupTree.get(i);
                // A type that matches no device still produces an empty list, and that empty list
                // becomes the target.
                if (device.getDeviceType().getDeviceType().equals(entry))
                    devList.add(device);
            }
            dest = devList;
        }
            
        if (dest != null)
            setTarget(dest);
    }
    
    /**
     * Defines the device configuration panel page to be shown.
     * 
     * @throws DeviceCommandException
     *   if an error occurs while getting the configuration from the devices.
     */
    public void showHomeView() throws DeviceCommandException
    {
        // Tell the device view to show the selected address.
        if (deviceConfigPanel != null) 
            deviceConfigPanel.showHomeView();
    }
    
    /**
     * Performs the save operation.
     * 
     * @throws DeviceCommandException if this method has encountered a 
     *   device exception.
     */
    public void doSave() throws DeviceCommandException
    {
        // A failed save keeps the window open, and the profile is not saved.
        if (deviceConfigPanel != null)
            if (!deviceConfigPanel.save(false)) return;
            
        // The size and position are saved before dispose() so they still describe the visible
        // window.
        saveProfile(getResource()); 
        this.dispose();
    }
    
    /**
     * Performs the cancel operation.
     */
    public void doCancel()
    {
        // Cancel discards panel edits but still stores the window geometry.
        saveProfile(getResource());     
        this.dispose();
    }

    /**
     * This method must be called to make the window visible. Does nothing 
     * if there is no target; otherwise loads the window profile and shows 
     * the window.
     * 
     * @throws DeviceCommandException 
     *   if an error occurs while getting the configuration from the devices.
     */
    public void run() throws DeviceCommandException
    {
        // With no target the window is never shown, so nothing has to be cleaned up.
        if (target == null) return;
        
        // Show this window on the target home view.
        showHomeView();

        // Show the window with preferred size and at preferred location.
        setPreferredSize();
        // The window is centred on its owner first; a saved profile location, if one exists, then
        // overrides that.
        setLocationRelativeTo(getOwner());
        loadProfile(getResource());

        // Listen for window closing event.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
           public void windowClosing(WindowEvent we)
           {
               try
               { closeWindow(); }
               catch (DeviceCommandException dce)
               { throw new RuntimeException(dce); }
           }
        });

        // Show the window.
        setVisible(true);
    }

    /**
     * Process when the window is closed.
     * 
     * @throws DeviceCommandException 
     *   if there has been a problem setting the data into the target.
     */
    public void closeWindow() throws DeviceCommandException 
    {
        // Same as doSave: if the panel refuses the save, the window stays open.
        if (deviceConfigPanel != null)
            if (!deviceConfigPanel.save(false)) return;

        saveProfile(getResource());  
        this.dispose();
    }
    
    //############################################################################
    //### Window Profiles
    //############################################################################
    
    /**
     * Load the settings for this profile.
     * 
     * @param resource The resource name.
     */
    protected void loadProfile(String resource)
    {
        // Retrieve the last window size.
        Dimension d = ConfigSettings.getDimension(resource, "Size", "BaseWindow", "Size");
        // The per-resource setting comes first, with the shared "BaseWindow" entry used as a
        // fallback; a null result keeps the packed size.
        if (d != null) setSize(d);

        // Retrieve the last window location.
        Point p = ConfigSettings.getPoint(resource, "Location", "BaseWindow", "Location");
        if (p != null) setLocation(p);
        
        // Show or hide the menu bar.
        boolean showMenuBar = ConfigSettings.getBoolean(resource, "MenuBar", "BaseWindow", "MenuBar");
        // menuBar is null if setupMenuBar failed before creating it, and this call would then
        // throw.
        menuBar.setVisible(showMenuBar);
    }

    /**
     * Saves the settings back to the default resource.
     *
     * @param resource The resource name.
     */
    protected void saveProfile(String resource)
    {
        // Save the location and size of this window for the next time.
        ConfigSettings.setPoint(resource, "Location", this.getLocation());
        ConfigSettings.setDimension(resource, "Size", this.getSize());
    }
    
    //############################################################################
    //### The basic menu bar components.
    //############################################################################

    /**
     * Adds a menu.
     */
    private void addMenu(JMenuItem item)
    {
        menuBar.add(item);
    }
    
    /**
     * Adds a button into the menu bar. If the action icon is 
     * not null, removes the button text.
     */
    private void addMenu(JButton button)
    {
        // The button is added first and then drops its text when the action has an icon, leaving
        // only the icon.
        menuBar.add(button);

        // If the button uses an icon, remove the text.
        if (button.getIcon() != null) button.setText(null);
        // A 1-pixel margin keeps the toolbar-style buttons small inside the menu bar.
        button.setMargin(new Insets(1, 1, 1, 1));
    }

    /**
     * Defines the basic actions for the window.
     */
    protected void setupMenuBar()
    {
        try
        {
            // Action: Devices menu.
            JMenu deviceMenu = new JMenu(ConfigResource.getUiRbString("ViewMenu"));
            deviceMenu.setToolTipText(ConfigResource.getUiRbString("ViewTip"));
            // The mnemonic is the first character of the resource string; an empty string would
            // throw, and the catch below would then skip the whole menu bar.
            deviceMenu.setMnemonic(ConfigResource.getUiRbString("ViewMnemonic").charAt(0));
            
            // add an item for all devices
            deviceMenu.add(new ConfigAction("AllDevices", this, "showDevice", ""));
            deviceMenu.addSeparator();
            
            // Build list of device collections
            HashMap<DeviceType,ArrayList<Device>> devices = new HashMap<DeviceType,ArrayList<Device>>();
            DeviceList groupTree = getDeviceList();
            for (int i = 0; i < groupTree.size(); i++)
            {
                Device dev = groupTree.get(i);
                DeviceType type = dev.getDeviceType();
                
                // Get the device array for this type
                ArrayList<Device> devSubset = devices.get(type);
                if (devSubset == null)   // create device subset
                {
                    devSubset = new ArrayList<Device>();
                    devices.put(type, devSubset);
                }
                devSubset.add(dev);
            }
            
            // add item for each device subset
            Set<DeviceType> deviceTypes = devices.keySet();
            for (DeviceType type : deviceTypes)
            {
                JMenu subMenu = new JMenu(type.getDeviceType());
                // The same "AllDevices" key is used, but it passes the type name, so showDevice
                // filters the list to that type.
                subMenu.add(new ConfigAction("AllDevices", this, "showDevice", type.getDeviceType()));
                subMenu.addSeparator();
                
                ArrayList<Device> deviceSubset = devices.get(type);
                for (int i = 0; i < deviceSubset.size(); i++)
                {
                    Device dev = deviceSubset.get(i);
                    // The device ID serves both as the item label and as the parameter, so it must
                    // match the ID pattern in showDevice.
                    subMenu.add(new ConfigAction(dev.getDeviceID(), this, "showDevice", dev.getDeviceID()));
                }
                
                deviceMenu.add(subMenu);
            }

            // Add all the menu components and actions to the menu-bar.
            menuBar = new JMenuBar();
            addMenu(new JButton(new ConfigAction("Home", this, "showHomeView")));
            addMenu(new JButton(new ConfigAction("Refresh", this, "refresh")));
            addMenu(deviceMenu);
            setJMenuBar(menuBar);
        }
        catch (Exception e)
        { e.printStackTrace(); }
    }

    //############################################################################
    //### Window Layout
    //############################################################################

    /**
     * Sizes this device window to the preferred size of its components.
     */
    protected void setPreferredSize()
    {
        // Everything has been created with the preferred size. 
        // So just pack everything together.
        pack();
    }

    /**
     * Defines the layout for this device window.
     */
    protected void setupLayout()
    {
        // setupMenuBar installs menuBar on the dialog; loadProfile shows or hides it.
        getContentPane().setLayout(new BorderLayout());
        
        // Setup the menu bar for this window.
        setupMenuBar();
        
        // Setup the device list panel.
        deviceListPanel = new DeviceListPanel(new DeviceList());
        // At most 3 rows are shown; for example, with 5 devices 3 rows are visible.
        deviceListPanel.setVisibleDeviceCount(Math.min(getDeviceList().size(), 3));
        deviceListPanel.setBackground(Color.WHITE);
        getContentPane().add(deviceListPanel, BorderLayout.NORTH);

        // Setup the device configuration panel
        try
        {
            // The panel reads resource and homeView, so the setters must run before setupLayout.
            deviceConfigPanel = new DeviceConfigPanel(this, resource, homeView);
            getContentPane().add(deviceConfigPanel, BorderLayout.CENTER);
        }
        catch (Exception e)
        {
            // When the panel cannot be built, the window shows the error text and
            // deviceConfigPanel stays null, which makes Save and Close simply close the window.
            getContentPane().add(
                new JLabel("Error loading device: " + e.getMessage()),  
                BorderLayout.CENTER);
        }

        // Setup the window buttons
        buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        try
        {
            buttonPane.add(new JButton(new ConfigAction("Save", this, "doSave")));
            buttonPane.add(new JButton(new ConfigAction("Cancel", this, "doCancel")));
        }
        catch (Exception e) { e.printStackTrace(); }
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
    }

    //############################################################################
    //### Other Utility Methods
    //############################################################################

    /**
     * Initializes any display related variables.
     */
    protected void initialize()
    {
        // Initialize any other variables. 
        group = null;
        // The Swing constructor can call createRootPane before this runs, but that method only
        // installs a key binding and does not touch these fields.
        target = null;
        resource = null;
        homeView = null;
        deviceConfigPanel = null;
        deviceList = new DeviceList();
    }

    /**
     * Creates the root pane and adds the ESCAPE key to close the window. 
     */
    protected JRootPane createRootPane()
    {
        JRootPane rootPane = new JRootPane();
        // ESC works anywhere in the window and acts like Cancel: panel edits are dropped and the
        // geometry is saved.
        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        Action actionListener = new AbstractAction()
        {
            public void actionPerformed(ActionEvent actionEvent)
            { doCancel(); }
        };
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(stroke, "ESCAPE");
        rootPane.getActionMap().put("ESCAPE", actionListener);

        return rootPane;
    }
}
