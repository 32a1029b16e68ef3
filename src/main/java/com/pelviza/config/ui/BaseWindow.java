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
import com.pelviza.config.util.ResourceExpression;
import com.pelviza.config.util.XmlHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * BaseWindow for all windows in the app.
 * 
 */
@SuppressWarnings("serial")
class BaseWindow extends JDialog {
    // Current group or device list
    Group group;
    String resource;
    String homeView;
    HashMap<String, ConfigView> viewMap;
    DeviceList deviceList;
    JLabel viewIcon;
    Box viewButtons;
    JMenuBar menuBar;
    JPanel viewPanel;
    JLabel viewTitle;
    GridPanel heading;
    JPanel viewHeading;

    JSplitPane splitter;
    ConfigView currentView;
    ManagedEntity target;
    DeviceListPanel	devicePanel;
    NavigationPanel navigationPanel;
    JPanel buttonPane;

    /**
     * Constructor to create a BaseWindow using a device or list of devices.
     * 
     * @param owner
     *            Window that owns this BaseWindow
     * @param name
     *            Name of this BaseWindow
     * @param devices
     *            List of devices this BaseWindow is associated with
     * @param home
     *            Home view for this BaseWindow
     */
    public BaseWindow(Frame owner, String name, DeviceList devices, String home) throws DeviceCommandException {
        // The order of these steps matters. initialize() creates the shared deviceList before
        // setDeviceList copies into it. setupLayout() reads the device list to build the View menu
        // and size the device panel. setTarget() comes last because it fills the device panel and
        // builds the navigation that setupLayout creates.
        super(owner, false);
        initialize();
        // navigationPanel is still null here, so this only sets the title. The navigation menu is
        // first built later, by setTarget.
        setResource(name);
        setDeviceList(devices);
        setHomeView(home);
        setupLayout();
		// A single device becomes the target on its own, not a one-element list. Any other size
		// targets the whole list.
		if (devices.size() == 1) {
			setTarget(devices.get(0));
		} else {
			setTarget(devices);
		}
	}

    /**
     * Constructor to create a BaseWindow using a device or list of devices.
     * 
     * @param owner
     *            Window that owns this BaseWindow
     * @param name
     *            Name of this BaseWindow
     * @param devices
     *            List of devices this BaseWindow is associated with
     */
    public BaseWindow(Frame owner, String name, DeviceList devices) throws DeviceCommandException {
        this(owner, name, devices, null);
    }

	/**
	 * Constructor to create a BaseWindow using a group.
	 * 
	 * @param owner Window that owns this BaseWindow
	 * @param name Name of this BaseWindow
	 * @param group Group this BaseWindow is associated with
     * @param home Home view for this BaseWindow
	 */
	public BaseWindow(Frame owner, String name, Group group, String home) throws DeviceCommandException {
		super(owner, false);
		// The same order as the DeviceList constructor applies: setGroup fills deviceList before
		// setupLayout reads it.
		initialize();
		setResource(name);
		setGroup(group);
        setHomeView(home);
		setupLayout();
		setTarget(group);
	}

    /**
     * Constructor to create a BaseWindow using a group.
     * 
     * @param owner
     *            Window that owns this BaseWindow
     * @param name
     *            Name of this BaseWindow
     * @param group
     *            Group this BaseWindow is associated with
     */
    public BaseWindow(Frame owner, String name, Group group) throws DeviceCommandException {
        this(owner, name, group, null);
	}
	
	/**
	 * Returns the target for this window.
	 * 
	 * @return target device or group for this window.
	 */
	public ManagedEntity getTarget() {
		return target;
	}

	/**
     * Sets the <code>ManagedEntity</code> targeted by this BaseWindow.
     * 
     * @param entity
     *            ManagedEntity to target
     * @throws DeviceCommandException
     *             if an exception occurs while performing a device command
     */
	public void setTarget(ManagedEntity entity) throws DeviceCommandException {
		// Check if is ok to switch devices.
		if (currentView != null && !currentView.deactivate()) {
				return;
		}

		// Refresh configuration of the device.
        if (!new ActionCommandWindow("RefreshConfig", entity, this).run(true)) {
			return;
		}

		// This is assigned only after the refresh succeeds, so getTarget never reports an entity
		// whose configuration failed to load.
		target = entity;

		// Update device List.
		DeviceList devList = entity.getDeviceList();
        if (devicePanel != null) {
			devicePanel.setDeviceList(devList);
		}

		// Update nav.
        if (navigationPanel != null)
            navigationPanel.updateNavigation(ConfigResource.getUiRbString(resource + "Menu"));

		/*
		 * If current view then try and show it again with the new viewdevice
		 */
		if (currentView != null) {
			// currentView is nulled so that showView does not call deactivate a second time; it
			// was already deactivated above. If the new menu still lists this view class, it is
			// shown again and a fresh instance is created. Otherwise the home view is shown.
			String viewClassName = currentView.getClass().getName();
			currentView = null;
			if (viewMap.containsKey(viewClassName)) {
				showView(viewClassName);
			} else {
				showHomeView();
			}
		}
	}

    /**
     * Returns the DeviceList for this BaseWindow
     * 
     * @return DeviceList associated with this BaseWindow
     */
    public DeviceList getDeviceList() {
		return deviceList;
	}

    /**
     * Sets the DeviceList for this BaseWindow
     * 
     * @param deviceList
     *            DeviceList to associate with this BaseWindow
     */
    public void setDeviceList(DeviceList deviceList) {
        // The window keeps its own list and copies the caller's devices into it. Later changes to
        // the caller's list do not reach this window.
        this.deviceList.clear();
        this.deviceList.addAll(deviceList);
	}

    /**
     * Returns the Group associated with this BaseWindow
     * 
     * @return Group used with this BaseWindow
     */
    public Group getGroup() {
		return group;
	}

    /**
     * Sets the Group for this BaseWindow
     * 
     * @param group
     *            Group associated with this BaseWindow
     */
    public void setGroup(Group group) {
		this.group = group;

        // Populate the DeviceList
        deviceList.clear();
        // The group's devices replace the window's list, so showDevice and the View menu work from
        // the group's members.
        deviceList.addAll(group.getDeviceList());
	}

	/**
	 * Gets resource name.
	 * 
	 * @return resource name.
	 */
    public String getResource() {
        return resource;
    }

    /**
     * Sets the name of the resource this BaseWindow is using.
     * 
     * @param name
     *            Name of associated resource
     */
    public void setResource(String name) {
        this.resource = name;
        // The title comes from the resource key name + "Title", and the navigation XML resource
        // from name + "Menu". For example, "Foo" gives "FooTitle" and "FooMenu".
        setTitle(ConfigResource.getUiRbString(resource + "Title"));

        if (navigationPanel != null) {
            navigationPanel.updateNavigation(ConfigResource.getUiRbString(resource + "Menu"));
        }
    }

    /**
     * Sets the home view of this BaseWindow
     * 
     * @param home
     *            Name of the home view associated with this BaseWindow
     */
    public void setHomeView(String home) {
        this.homeView = home;
    }

    /**
     * Refresh the view.
     * 
     * @throws Exception
     *             if there was a problem refreshing
     */
    public void refresh() throws Exception {
        if (currentView == null)
            return;

        currentView.refreshSettings();
    }

    /**
     * Filter devices shown.
     * <p>
     * String can be blank for show all.
     * <p>
     * String can be device family type.
     * <p>
     * String can be device id.
     * 
     * @param deviceFilter
     *            Filter to use for devices shown
     * @throws DeviceCommandException
     *             if an exception occurs while performing a device command
     */
    public void showDevice(String deviceFilter) throws DeviceCommandException {
        if (target == null)
            return;

        ManagedEntityImpl me = null;
        // show all devices in result set
        if (deviceFilter == null || deviceFilter.length() == 0) {

            // An empty filter prefers the group when there is one. Otherwise it uses the list, or
            // its only device when the list has one entry.
            if (group != null) {
                me = group;
            } else if (deviceList != null) {
                // if only one device shown none asked so just use first
                if (deviceList.size() > 1) {
                    me = deviceList;
                } else {
                    me = deviceList.get(0);
                }
            }

            // treat as a device id
        } else if (deviceFilter.matches("^[0-9A-Fa-f]{8}-[0-9A-Fa-f]{8}-[0-9A-Fa-f]{8}-[0-9A-Fa-f]{8}$")) {

            // A device ID that matches nothing in the window's list leaves me null, so the target
            // stays unchanged.
            Device matchingDevice = null;

            // check result set
            DeviceList devices = getDeviceList();
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                if (device.getDeviceID().equals(deviceFilter)) {
                    matchingDevice = device;
                    break;
                }
            }
            me = matchingDevice;
        } else {
            DeviceList devlist = getDeviceList();
            // A type that matches no device still produces an empty list, and that empty list is
            // passed to setTarget.
            DeviceList matchingDevices = new DeviceList();
            for (int i = 0; i < devlist.size(); i++) {
                Device device = devlist.get(i);
                if (device.getDeviceType().getDeviceType().equals(deviceFilter)) {
                    matchingDevices.add(device);
                }
            }
            me = matchingDevices;
        }
        if (me != null) {
            setTarget(me);
        }
    }

    /**
     * Show the specified view.
     * 
     * @param viewClassName
     *            Class name of the view to show.
     * @return Returns true if the view changed.
     * @throws DeviceCommandException
     *             if an exception occurs while performing a device command
     */
    public boolean showView(String viewClassName) throws DeviceCommandException {
        if (target == null)
            return false;

        if (!viewMap.containsKey(viewClassName))
            return false;

        ConfigView newView = viewMap.get(viewClassName);

        // create new view if none exists
        if (newView == null) {
            // The view is created on first use and cached, so later switches reuse the same
            // instance and its state. It is given this window and the current target at creation
            // only.
            newView = ConfigViewFactory.createView(viewClassName);
            if (newView != null) {
                viewMap.put(viewClassName, newView);
                ((ConfigViewImpl) newView).setWindow(this);
                ((ConfigViewImpl) newView).setTarget(getTarget());
            }
        }

        // If the factory returned null, switchToView returns false and nothing changes.
        return switchToView(newView);
    }

    /**
     * Shows the home view.
     * 
     * @throws DeviceCommandException
     *             if an exception occurs while performing a device command
     */
    public void showHomeView() throws DeviceCommandException {
        if (homeView != null) {
            showView(homeView);
        }
    }

    /**
     * Validates and saves the current view's changes, saves the window
     * profile and closes this BaseWindow.
     * 
     * @throws DeviceCommandException
     *             if an exception occurs while performing a device command
     */
    public void doSave() throws DeviceCommandException {
        if (currentView != null) {
            if (!currentView.validateAndSaveChanges()) {
                return;
            }
        }
        saveProfile(getResource());
        dispose();
    }

    /**
     * Closes this BaseWindow without saving the view's changes. The window
     * profile is still saved.
     */
    public void doCancel() {
        saveProfile(getResource());
        dispose();
    }

    /**
     * Shows an instance of this BaseWindow class
     * 
     * @throws DeviceCommandException
     *             if an exception occurs while performing a device command
     */
    public void run() throws DeviceCommandException {
        if (target == null)
            return;

        // The home view is shown first so that pack() sizes the window around real content. Saved
        // size and location are loaded after pack and centring, so the saved values override both.
        showHomeView();
        setPreferredSize();
        setLocationRelativeTo(getOwner());
        loadProfile(getResource());

        // DO_NOTHING_ON_CLOSE sends the close button through closeWindow, so the current view can
        // refuse to be closed.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                try {
                    closeWindow();
                }
                catch (DeviceCommandException ex) {
                    // windowClosing cannot throw a checked exception, so the command failure is
                    // rethrown unchecked.
                    throw new RuntimeException(ex);
                }
            }
        });

        setVisible(true);
    }

    /**
     * Closes this BaseWindow. If a view is active deactivates it.
     * 
     * @throws DeviceCommandException
     *             if an exception occurs while performing a device command
     */
    public void closeWindow() throws DeviceCommandException {
        // Check if is ok to switch views.
        if (currentView != null) {
            if (!currentView.deactivate())
                return;
        }

        saveProfile(getResource());
        dispose();
    }

    /**
     * Switches between two <code>ConfigView</code> views.
     * 
     * @param newView
     *            The new <code>ConfigView</code> view to show
     * @return <code>true</code> if the view was switched, <code>false</code>
     *         otherwise.
     * @throws DeviceCommandException
     *             if an exception occurs while performing a device command.
     */
    protected boolean switchToView(ConfigView newView) throws DeviceCommandException {
        if (newView == null)
            return false;

        // Check if is ok to switch views.
        if (currentView != null) {
            if (!currentView.deactivate())
                return false;
        }

        // at this point the old view has deactivated properly
        newView.activate();
        currentView = newView;

        // The icon comes from the resource key viewName + "Image"; if that key has no image, the
        // icon label is hidden.
        ImageIcon newImage = ConfigResource.getImageRbIcon(newView.getName() + "Image");
        if (newImage != null) {
            viewIcon.setIcon(newImage);
            viewIcon.setVisible(true);
        } else {
            viewIcon.setVisible(false);
        }

        viewTitle.setText(ConfigResource.getUiRbString(newView.getName() + "Title"));

        viewHeading.removeAll();
        if (newView.getViewHeading() != null) {
            viewHeading.add(newView.getViewHeading(), BorderLayout.EAST);
        }
        viewHeading.validate();
        viewHeading.repaint();

        viewPanel.removeAll();
        Component newContent = newView.getViewContent();
        if (newContent != null) {
            // Check the new component to see if it already has a scroll pane.
            if (newView instanceof AggregateConfigView
                    || (newContent instanceof JPanel
                    && ((JPanel) newContent).getLayout() instanceof BorderLayout
                    && ((BorderLayout) ((JPanel) newContent).getLayout()).getLayoutComponent(BorderLayout.CENTER)
                            instanceof JScrollPane)) {
                viewPanel.add(newContent, BorderLayout.CENTER); // No need to create new Scroll Pane.
            } else {
                JScrollPane scrollPane = new JScrollPane(newContent);
                scrollPane.setBorder(BorderFactory.createEmptyBorder());
                viewPanel.add(scrollPane, BorderLayout.CENTER);
            }
        }
        viewPanel.validate();

        viewButtons.removeAll();
        // The separator is added only together with view buttons, so views without buttons show no
        // empty bar.
        if (newView.getViewButtons() != null) {
            viewButtons.add(new JSeparator());
            viewButtons.add(newView.getViewButtons());
            viewButtons.validate();
            viewButtons.setVisible(true);
        } else {
            viewButtons.setVisible(false);
        }
        viewButtons.repaint();

        validate();
        repaint();

        // This keeps the highlighted navigation link in step with the view shown. It also covers
        // switches that did not come from a link click, such as Home or a target change.
        navigationPanel.updateSelection();

        // it was able to switch views, the current view is now the new view
        return true;
    }

	/**
	 * Loads settings from configuration profile.
	 * 
	 * @param profile  Profile name ,used to retrieve the information.
	 */
    protected void loadProfile(String profile) {

        // Each setting is read from the profile first, then falls back to the "BaseWindow"
        // defaults. Size and location are applied only when found.
        Dimension size = ConfigSettings.getDimension(profile, "Size", "BaseWindow", "Size");
        if (size != null) {
            this.setSize(size);
        }

        Point location = ConfigSettings.getPoint(profile, "Location", "BaseWindow", "Location");
        if (location != null) {
            this.setLocation(location);
        }

        boolean showMenuBar = ConfigSettings.getBoolean(profile, "MenuBar", "BaseWindow", "MenuBar");
        Font navHeadingFont = ConfigSettings.getFont(profile, "NavHeadingFont", "BaseWindow", "NavHeadingFont");

        int dividerLocation = ConfigSettings.getInteger(profile, "NavigationWidth", "BaseWindow", "NavigationWidth");

        Font headingFont = ConfigSettings.getFont(profile, "HeadingFont", "BaseWindow", "HeadingFont");

        menuBar.setVisible(showMenuBar);

        if (navHeadingFont != null) {
            navigationPanel.setHeadingFont(navHeadingFont);
        }

        // The profile's NavigationWidth replaces the divider position of 200 set in setupLayout.
        splitter.setDividerLocation(dividerLocation);
        heading.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        if (headingFont != null) {
            viewTitle.setFont(headingFont);
        }
        if (headingFont != null) {
            viewHeading.setFont(headingFont);
        }
	}

	/**
	 * Saves the window location and size into the configuration profile.
	 * 
	 * @param profile
	 *            Profile name to save.
	 */
	protected void saveProfile(String profile) {
		ConfigSettings.setPoint(profile, "Location", this.getLocation());
		ConfigSettings.setDimension(profile, "Size", this.getSize());
	}

    /**
     * Adds a new menu item to the menu bar.
     * 
     * @param menuItem
     *            JMenuItem to add to the menu bar
     */
    private void addMenu(JMenuItem menuItem) {
        menuBar.add(menuItem);
    }

    /**
     * Adds a new menu item to the menu bar.
     * 
     * @param button
     *            JButton to add to the menu bar
     */
    private void addMenu(JButton button) {
        menuBar.add(button);
        if (button.getIcon() != null) {
            button.setText(null);
        }
        button.setMargin(new Insets(1, 1, 1, 1));
    }

	/**
	 * Performs initialization of menu bar.
	 */
	protected void setupMenuBar() {

		try {
			JMenu viewMenu = new JMenu(ConfigResource
					.getUiRbString("ViewMenu"));
			viewMenu.setToolTipText(ConfigResource.getUiRbString("ViewTip"));
			char mnemonic = ConfigResource.getUiRbString("ViewMnemonic")
					.charAt(0);
			viewMenu.setMnemonic(mnemonic);

			// Creates items for view menu ----

			// all targets menu item
			viewMenu.add(new ConfigAction("AllDevices", this, "showDevice", ""));

			viewMenu.addSeparator();

			// reverse device list for organization for submenus
			HashMap<DeviceType, ArrayList<Device>> sets = new HashMap<DeviceType, ArrayList<Device>>();
			DeviceList devList = getDeviceList();
			for (int i = 0; i < devList.size(); i++) {
				Device device = devList.get(i);
				DeviceType type = device.getDeviceType();
				ArrayList<Device> devs = sets.get(type);
				if (devs == null) {
					devs = new ArrayList<Device>();
					sets.put(type, devs);
				}
				devs.add(device);
			}

			// submenu for each type of device with sub-sub devs
			for (DeviceType type : sets.keySet()) {
				JMenu typeMenu = new JMenu(type.getDeviceType());

				// The first entry in each type submenu filters by type name. The entries after it
				// filter by individual device ID, which showDevice recognises by its hex pattern.
				typeMenu.add(new ConfigAction("AllDevices", this, "showDevice",
						type.getDeviceType()));
				typeMenu.addSeparator();

				ArrayList<Device> devs = sets.get(type);
				for (int i = 0; i < devs.size(); i++) {
					Device device = devs.get(i);
					typeMenu.add(new ConfigAction(device.getDeviceID(), this,
							"showDevice", device.getDeviceID()));
				}
				viewMenu.add(typeMenu);
			}

			// Menu bar ----
			menuBar = new JMenuBar();

			addMenu(new JButton(new ConfigAction("Home", this, "showHomeView")));
			addMenu(new JButton(new ConfigAction("Refresh", this, "refresh")));
			addMenu(viewMenu);
			setJMenuBar(menuBar);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets BaseWindow's preference size
	 */
	protected void setPreferredSize() {
		pack();
	}

	/**
	 * Performs general initialization
	 */
	protected void setupLayout() {

		// Setup content pane
		getContentPane().setLayout(new BorderLayout());
		setupMenuBar();

		navigationPanel = new NavigationPanel();

		JPanel mainWidget = new JPanel();
		mainWidget.setLayout(new BorderLayout());

		JPanel workspaceWidget = new JPanel();
		workspaceWidget.setLayout(new BoxLayout(workspaceWidget,
				BoxLayout.Y_AXIS));

		heading = new GridPanel(0, 5);
		heading.setOpaque(true);
		heading.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		viewIcon = new JLabel();
		viewIcon.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		viewIcon.setVisible(false);
		viewTitle = new JLabel();
		viewTitle.setOpaque(true);
		Font font = viewTitle.getFont();
		viewTitle.setFont(new Font(font.getFamily(), Font.BOLD, 16));
		heading.add(viewIcon, 0, 0);
		heading.add(viewTitle, 0, 1);
		heading.setResizePolicy(viewTitle, GridBagConstraints.HORIZONTAL);
		heading.setStretchFactor(viewTitle, 1.0, 0.0);

		viewHeading = new JPanel();
		viewHeading.setOpaque(true);
		viewHeading.setLayout(new BorderLayout());
		heading.add(viewHeading, 0, 2);

		workspaceWidget.add(heading);

		devicePanel = new DeviceListPanel(new DeviceList());
		// The device panel shows at most three rows. For example, five devices show 3, and two
		// devices show 2.
		devicePanel.setVisibleDeviceCount(Math.min(getDeviceList().size(), 3));
		workspaceWidget.add(devicePanel);
		workspaceWidget.add(new JSeparator());
		mainWidget.add(workspaceWidget, BorderLayout.NORTH);

		viewPanel = new JPanel();
		viewPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		viewPanel.setLayout(new BorderLayout());
		mainWidget.add(viewPanel, BorderLayout.CENTER);

		viewButtons = Box.createVerticalBox();
		viewButtons.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		mainWidget.add(viewButtons, BorderLayout.SOUTH);

		splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigationPanel,
				mainWidget);
		// This is the default navigation width; loadProfile may replace it.
		splitter.setDividerLocation(200);
		getContentPane().add(splitter, BorderLayout.CENTER);

		// Setup Button's panel
		buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

		try {
			buttonPane.add(new JButton(new ConfigAction("Save", this, "doSave")));
			buttonPane.add(new JButton(new ConfigAction("Cancel", this,
					"doCancel")));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		getContentPane().add(buttonPane, BorderLayout.SOUTH);
	}

	/**
	 * General Initialization
	 */
	protected void initialize() {
		group = null;
		target = null;
		resource = null;
		homeView = null;
		viewMap = new HashMap<String, ConfigView>();
		deviceList = new DeviceList();
		currentView = null;
		navigationPanel = null;
	}

//
// INNER CLASSES
//

    /**
     * Inner class for creating a navigation panel.
     * <p>
     * The navigation panel manages Vertical Layout of Section Headings.
     * <p>
     * Under each section heading is a box holding the section's links.
     */
    @SuppressWarnings("serial")
    class NavigationPanel extends JPanel {

        /**
         * This holds one navigation section: its heading label and the box its links are added to.
         */
        class SectionInfo {
            public JLabel title;
            public Container links;
            public boolean expanded;

            public SectionInfo(JLabel heading, Container links) {
                this.links = links;
                this.title = heading;
                this.expanded = true;
            }
        }

        /**
         * A toggle button selects itself on click before the view switch is tried. If showView
         * refuses, the selection is put back on the current view's link.
         */
        class ShowViewListener implements ActionListener {

            JToggleButton button;
            String className;

            ShowViewListener(JToggleButton button, String className) {
                this.button = button;
                this.className = className;
            }

            public void actionPerformed(ActionEvent e) {
                try {
                    if (!showView(className))
                        updateSelection();
                }
                catch (DeviceCommandException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }

        protected int row = 0;
        protected ArrayList<SectionInfo> sectionList = new ArrayList<SectionInfo>();
        protected GridPanel gridPanel = new GridPanel();
        protected ButtonGroup buttonGroup;
        protected HashMap<String, JToggleButton> buttonMap = new HashMap<String, JToggleButton>();
        protected JLabel titleLabel;

        /**
         * Constructor creates a new NavigationPanel with the Navigation title
         * and adds a scroller.
         */
        public NavigationPanel() {
            buttonGroup = new ButtonGroup();

            setLayout(new BorderLayout());
            addHeading();
            add(new JScrollPane(gridPanel), BorderLayout.CENTER);
        }

        /**
         * Sets font for NavigationPanel's heading.
         * 
         * @param font
         *            Font to use
         */
        public void setHeadingFont(Font font) {
            titleLabel.setFont(font);
        }

        /**
         * Builds a menu given a parent <code>Node</code>
         * 
         * @param parentNode
         *            Parent node to use when building menu
         */
        protected void buildMenus(Node parentNode) {
            // Build menu
            NodeList children = parentNode.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String nodeName = node.getNodeName();
                if ("Menu".equals(nodeName)) {
                    String expr = null;
                    Node requires = node.getAttributes().getNamedItem("requires");
                    if (requires != null && requires.getNodeType() == Node.ATTRIBUTE_NODE) {
						expr = requires.getNodeValue();
					}
                    if (ResourceExpression.evaluate(BaseWindow.this.getTarget(), expr)) {
						NodeList list = node.getChildNodes();
						for (int j = 0; j < list.getLength(); j++) {
							Node data = list.item(j);
							if (data.getNodeType() == Node.ELEMENT_NODE) {
								if ("name".equals(data.getNodeName())) {
									String key = data.getFirstChild().getNodeValue();
									this.addSectionHeading(ConfigResource
											.getUiRbString(key));
									break;
								}
							}
						}
						buildMenus(node);
                    }
                } else if ("MenuItem".equals(nodeName)) {
                    String expr = null;
                    Node requires = node.getAttributes().getNamedItem("requires");
                    if (requires != null && requires.getNodeType() == Node.ATTRIBUTE_NODE) {
						expr = requires.getNodeValue();
					}
                    if (ResourceExpression.evaluate(BaseWindow.this.getTarget(), expr)) {
						String name = null;
						String className = null;
						String methodName = null;

						NodeList list = node.getChildNodes();
						for (int j = 0; j < list.getLength(); j++) {
							Node data = list.item(j);
							if (data.getNodeType() == Node.ELEMENT_NODE) {
								if ("name".equals(data.getNodeName())) {
									name = data.getFirstChild().getNodeValue();
								} else if ("class"
										.equals(data.getNodeName())) {
									className = data.getFirstChild()
											.getNodeValue();
								} else if ("method".equals(data.getNodeName())) {
									methodName = data.getFirstChild().getNodeValue();
								}
							}
						}
						// An item needs both name and class. Its class is registered in viewMap
						// without an instance, so showView accepts it. The first accepted item
						// becomes the home view when none was given.
						if (name != null && className != null) {
							try {
								BaseWindow.this.viewMap.put(className, null);
								if (BaseWindow.this.homeView == null) {
									BaseWindow.this.setHomeView(className);
								}
								addLink(name, className);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
                    }
                }
            }
        }

        /**
         * Updates navigation.
         */
        @SuppressWarnings("synthetic-access")
        protected void updateNavigation(String menuResource) {
            gridPanel.removeAll();
            sectionList.clear();
            row = 0;
            viewMap.clear();
            buttonMap.clear();
            buttonGroup = new ButtonGroup();

            try {
                // Read Menu from XML's menu resource
                ClassLoader cl = this.getClass().getClassLoader();
                if (cl == null)
                    cl = ClassLoader.getSystemClassLoader();
                InputStream ins = cl.getResourceAsStream(menuResource);
                Document doc = XmlHelper.parseDocument(ins);
                // Only a document whose first node is a MenuBar element adds any menus.
                Node menuNode = doc.getFirstChild();
                if (menuNode.getNodeType() == Node.ELEMENT_NODE) {
					if (menuNode.getNodeName().equals("MenuBar")) {
                        buildMenus(menuNode);
                    }
                }
            }
            catch (Exception e) {
                System.out.println("Error Updating Menu: " + e.getMessage());
                e.printStackTrace();
                // On a read or parse error, the method returns before the expansion row is added.
                return;
            }

            addExpansion();
            gridPanel.validate();
        }

        /**
         * Add a navigation heading.
         */
        protected void addHeading() {
            // Nav label
            titleLabel = new JLabel("Navigation");
            titleLabel.setOpaque(true);
            titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 1, 3, 1));

            // JLabel font
            Font font = titleLabel.getFont();
            titleLabel.setFont(new Font(font.getFamily(), Font.BOLD, 16));

            // Adds title to Navigation panel.
            add(titleLabel, BorderLayout.NORTH);
            addSpacing(10);
        }

        /**
         * Adds a new section heading using the given title.
         * 
         * @param sectionTitle
         *            Section heading title to add
         */
        protected void addSectionHeading(String sectionTitle) {
            // label
            JLabel title = new JLabel(sectionTitle);

            // font
            Font font = title.getFont();
            title.setFont(new Font(font.getFamily(), Font.BOLD, font.getSize()));

            // border
            Border sepBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLACK);
            Border outside = BorderFactory.createEmptyBorder(0, 7, 3, 7);
            Border border = BorderFactory.createCompoundBorder(outside, sepBorder);
            title.setBorder(border);

            // add label to grid
            gridPanel.add(title, row++, 0);
            gridPanel.setResizePolicy(title, GridBagConstraints.HORIZONTAL);
            gridPanel.setStretchFactor(title, 1.0, 0.0);

            // links for menu type
            addSectionLinks(title);
        }

        /**
         * Adds section links to the specified label
         * 
         * @param title
         *            JLabel where links will be added
         */
        protected void addSectionLinks(JLabel title) {
            Box links = Box.createVerticalBox();
            Border outside = BorderFactory.createEmptyBorder(3, 7, 15, 7);
            links.setBorder(outside);

            // add box to grid
            gridPanel.add(links, row++, 0);
            gridPanel.setResizePolicy(links, GridBagConstraints.HORIZONTAL);

            // Inserting at size() appends the section, so addLink always fills the most recently
            // added section.
            int index = sectionList.size();
            sectionList.add(index, new SectionInfo(title, links));
        }

        /**
         * Adds a link to the navigation panel.
         * 
         * @param name -
         *            name to put in the link
         * @param className
         *            - class name of the view the link shows
         */
        protected void addLink(String name, String className) {

            // A link that comes before any Menu heading gets a links box under the "Navigation"
            // title label.
            if (sectionList.size() == 0) {
                addSectionLinks(titleLabel);
            }

            JToggleButton link = getLinkButton(name, className);
            Container c = sectionList.get(sectionList.size() - 1).links;

            c.add(link);
        }

        /**
         * Gets the link button using the given name and class name.
         * 
         * @param name
         *            Title of link button
         * @param className
         *            Button's class name
         * @return Button associated to the given name and class name.
         */
        protected JToggleButton getLinkButton(String name, String className) {
            // The link text is looked up under name + "Menu". For example, "Ports" uses the key
            // "PortsMenu".
            String key = name + "Menu";
            name = ConfigResource.getUiRbString(key);
            JToggleButton button = new JToggleButton(name);
            button.addActionListener(new ShowViewListener(button, className));

            // Links go into the button group and are keyed by view class, so updateSelection can
            // find the link for the current view.
            buttonGroup.add(button);
            buttonMap.put(className, button);

            button.setIcon(null);
            button.firePropertyChange("borderPaintedFlat", false, true);
            button.setBorderPainted(false);
            button.setForeground(Color.BLUE);
            button.setContentAreaFilled(false);
            button.setFocusPainted(false);
            button.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
            button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            return button;
        }

        /**
         * Updates the currently selected item.
         */
        public void updateSelection() {
            if (currentView == null)
                return;

            String className = "";
            // This finds the class name whose cached instance is the current view, then highlights
            // that class's link. The filled content area marks the selected link, since links
            // normally draw without a background.
            Iterator iter = viewMap.keySet().iterator();
            while (iter.hasNext()) {
                className = (String) iter.next();
                ConfigView view = viewMap.get(className);
                if (view != null) {
                    if (view == currentView) {
                        break;
                    }
                }
            }

            JToggleButton button = buttonMap.get(className);

            Enumeration buttons = buttonGroup.getElements();
            while (buttons.hasMoreElements()) {
                AbstractButton buttonElement = (AbstractButton)buttons.nextElement();
                if (buttonElement == button) {
                    buttonElement.setSelected(true);
                    buttonElement.setContentAreaFilled(true);
                } else {
                    buttonElement.setSelected(false);
                    buttonElement.setContentAreaFilled(false);
                }
            }
        }

        /**
         * Adds a spacing row
         * 
         * @param space
         *            size of the spacing to add
         */
        protected void addSpacing(int space) {
            gridPanel.addSpacing(row++, 0, 1, space);
        }

        /**
         * Adds a vertical expansion
         */
        protected void addExpansion() {
            // This row takes all extra vertical space, which keeps sections packed at the top of
            // the panel.
            gridPanel.addExpansion(row++, 0, 0.0, 1.0);
        }
    }

}
