/*
 * Builds the device management screen as a split pane: a group tree on the left and, on the right,
 * a heading over a card panel that switches between a device table, a device view, a Zigbee node
 * view and a local map view. One inner listener receives tree, table, filter, divider, property
 * and preference events and routes them into processGroupTreeSelection, updateViewInfo,
 * saveViewState and setGroupTreeSorting. The currentContent key is kept in step with the shown
 * card by showContentView, and it decides which view supplies the status text and which view
 * saveChanges asks to save. Several listener callbacks return early until activate sets active,
 * and deactivate clears it and writes the divider width and component profiles to settings. Four
 * menu handler subclasses override single actions so that they open the matching card here and
 * select the matching tree node.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.AppPropertyChangeMgr;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceIDFormat;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.LocalMap;
import com.pelviza.config.core.StaticGroup;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
*
* The <tt>NetworkManagementView</tt> class provides the main GUI responsible
* to display the device tree and the device list.
*/
public class NetworkManagementView
	extends JPanel
	implements DMPrimaryView
{

//****************************************************************
// Constants
//****************************************************************
	private static String GROUP_VIEW        = "group_view";
	/**
	 * Card names serve both as CardLayout keys in contentPanel and as values of currentContent;
	 * they are compared with equals, so each must stay distinct.
	 */
	private static String DEVICE_VIEW       = "device_view";
	private static String ZIGBEE_NODE_VIEW  = "zigbee_node_view";
    private static String LOCAL_MAP_VIEW    = "local_map_view";

    /**
     * Empty static group given to the device table when the tree has no selection, so the table
     * receives a group object rather than null.
     */
    private static final Group NULL_GROUP = new StaticGroup("");

//****************************************************************
// Instance Variables
//****************************************************************
	// Swing components
	protected GroupTreePanel          groupTreePanel;
	protected DeviceTablePanel        deviceTablePanel;
	protected DeviceView              deviceView;
	protected ZigbeeNodeView          zigbeeNodeView;
	protected LocalMapView            localMapView;

	/**
	 * Shared property manager: this view listens on it for groupsVisible and also fires
	 * groupsVisible on it when the divider moves.
	 */
	protected AppPropertyChangeMgr    propsMgr;
	
	// Swing components
	protected JMenu [] menus;
	protected JSplitPane horizontalSplitter;
	protected JLabel contentHeading;
	protected CustomPanel contentPanel;
	
	/**
	 * Starts at GROUP_VIEW because the device table is the first card added, and CardLayout shows
	 * its first card until told otherwise.
	 */
	protected String currentContent = GROUP_VIEW;

	protected NMVGroupMenuHandler     groupMenuHandler;
	protected NMVDeviceMenuHandler    deviceMenuHandler;
	protected NMVLocalMapMenuHandler  localMapMenuHandler;
	protected NMZigbeeNodeMenuHandler zigbeeNodeMenuHandler;

    private FilterWindow filterWindow;
    private FilterPanel filterPanel;
    private ImageIcon filterIcon;

	// Actions
	private ConfigAction filterDevicesAction;
	private ConfigAction closeDeviceAction;
	private ConfigAction closeZigbeeNodeAction;
	private ConfigAction closeLocalMapAction;

	/**
	 * Outer instance kept for the inner listener, which passes it as the event source when firing
	 * groupsVisible.
	 */
	protected NetworkManagementView thisView;
	
	/**
	 * Stays false through construction, so the divider moves made by loadViewState and other early
	 * events do not reach saveViewState or the selection handlers.
	 */
	boolean active = false;
	
//****************************************************************
// Constructors
//****************************************************************
    public NetworkManagementView(GroupTree groupTree,
    	                             DeviceTable deviceTable, 
    	                             AppPropertyChangeMgr propsMgr)
        	throws DeviceCommandException
    {
    	super();

    	// Handlers are created first because the tree panel, table panel and device view built
    	// below are wired to them.
    	groupMenuHandler = new NMVGroupMenuHandler(this);
    	deviceMenuHandler = new NMVDeviceMenuHandler(this);
    	localMapMenuHandler = new NMVLocalMapMenuHandler(this);
    	zigbeeNodeMenuHandler = new NMZigbeeNodeMenuHandler(this);
    	
    	groupTreePanel = new GroupTreePanel(groupTree);
    	groupTreePanel.setGroupMenuHandler(groupMenuHandler);
    	groupTreePanel.setDeviceMenuHandler(deviceMenuHandler);
    	groupTreePanel.setLocalMapMenuHandler(localMapMenuHandler);
    	groupTreePanel.setZigbeeNodeMenuHandler(zigbeeNodeMenuHandler);
    
    	deviceTablePanel = new DeviceTablePanel(deviceTable, 
    		deviceMenuHandler);
    	deviceView = new DeviceView(
    		DeviceManagementWindow.getInstance(),
    		zigbeeNodeMenuHandler);
    	zigbeeNodeView = new ZigbeeNodeView(DeviceManagementWindow.getInstance());
    	try {
        	localMapView = new LocalMapView(DeviceManagementWindow.getInstance());
    	} 
    	catch (Exception e) {
    		e.printStackTrace();
    	}

    	this.propsMgr = propsMgr;
    	
        filterPanel = new FilterPanel();
        filterWindow = new FilterWindow(DeviceManagementWindow.getInstance(), 
        	false, filterPanel);
        filterWindow.setAlwaysOnTop(true);
        
        filterIcon = ConfigResource.getImageRbIcon("FilterDevicesImage");
        
        // Menus that addMainMenus puts on the menu bar, in this order; the Zigbee node handler's
        // menu is not among them.
        menus = new JMenu[]
        {
        	deviceMenuHandler.getMenu(),
            groupMenuHandler.getMenu(),
            localMapMenuHandler.getMenu()
        };

        // Each action pairs a resource key with this view and the name of one of its public
        // methods: filterDevices, closeDevice, closeZigbeeNode or closeLocalMap. An exception is
        // printed and leaves the actions not yet built null, which addViewMenuExtensions checks
        // for the filter action.
        try {
	        filterDevicesAction = new ConfigAction("FilterDevices", this, 
	            "filterDevices");

            closeDeviceAction = new ConfigAction("CloseProperties", this, 
                "closeDevice");
            closeZigbeeNodeAction = new ConfigAction("CloseProperties", this, 
                    "closeZigbeeNode");
            closeLocalMapAction = new ConfigAction("CloseProperties", this, 
                    "closeLocalMap");
        } 
        catch (Exception e) {
        	e.printStackTrace();
        }
        
        // Assigned before setupLayout creates the listener that uses it.
        thisView = this;
        
    	// Must run before loadViewState, which reads horizontalSplitter and the panels placed
    	// here.
    	setupLayout();
    	
    	// load profile for view
    	loadViewState();
    }

    
//****************************************************************
// Public methods (DMPrimaryView)
//****************************************************************
    public Component getComponent()
    {
    	return this;
    }
    
    
    /**
     * Refreshes the status bar before enabling the listeners, so it reflects the current card and
     * filter on entry.
     */
    public void activate()
    {
        updateViewInfo();
    	active = true;	
    }
    
    /**
     * Listeners are turned off first, then the divider width and each panel's profile are written
     * out.
     */
    public void deactivate()
    {
    	active = false;
        saveViewState();
    }
    
    /**
     * Returns the number of items added, which is none here.
     */
    public int addFileMenuExtensions(JMenu menu) {
    	return 0;
    }

    /**
     * Returns 1 when the filter action was built and added, or 0 when its construction failed.
     */
    public int addViewMenuExtensions(JMenu menu) {
    	int menuItems = 0;
    	
        if (filterDevicesAction != null) {
    	    menu.add(filterDevicesAction);
            menuItems++;
        }
        
        return menuItems;
    }
    
    public int addHelpMenuExtensions(JMenu menu) {
    	return 0;
    }
    
    /**
     * Returns how many menus were appended, which is the length of the menus array.
     */
    public int addMainMenus(JMenuBar menuBar)
    {
    	for (JMenu menu : menus)
    	{
    		menuBar.add(menu);
    	}

    	return menus.length;
    }

    
 //****************************************************************
// Protected methods
//****************************************************************
    protected void setupLayout() 
    {
    	// All layout steps share one try block; an exception is printed and the remaining steps,
    	// including adding the split pane at the end, are skipped.
    	try {
    		JPanel rightPane = new JPanel(new BorderLayout());
    		
    		JPanel headingPanel = new JPanel();
    		headingPanel.setLayout(new BoxLayout(headingPanel, BoxLayout.LINE_AXIS));

            // The matte border uses the same highlight colour as the background, so it acts as 3
            // pixels of padding inside the etched edge.
            Color textHighlight = UIManager.getColor("textHighlight");
            headingPanel.setBackground(textHighlight);
            headingPanel.setBorder(BorderFactory.createEtchedBorder());
            headingPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(), 
                BorderFactory.createMatteBorder(3,3,3,3,textHighlight)
            ));
            
            	
    		contentHeading = new JLabel();
    		Font font = contentHeading.getFont();
    		// Keeps the label's font family but makes it bold at size 16.
    		contentHeading.setFont(
    			new Font(font.getFamily(), Font.BOLD, 16));
    		headingPanel.add(contentHeading);

    		// Each detail view is wrapped by createClosablePanel so it gets a close button; the
    		// device table card has none.
    		contentPanel = new CustomPanel();
    		contentPanel.setLayout(new CardLayout());
        	contentPanel.add(deviceTablePanel, GROUP_VIEW);
        	contentPanel.add(createClosablePanel(deviceView, closeDeviceAction),
                DEVICE_VIEW);
            contentPanel.add(createClosablePanel(zigbeeNodeView, closeZigbeeNodeAction),
                ZIGBEE_NODE_VIEW);
            contentPanel.add(createClosablePanel(localMapView.getViewContent(), closeLocalMapAction),
                LOCAL_MAP_VIEW);
        	
    		rightPane.add(headingPanel, BorderLayout.NORTH);
    		rightPane.add(contentPanel, BorderLayout.CENTER);

    		// The 200 pixel divider is only a starting value; loadViewState replaces it with the
    		// saved width.
    		horizontalSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, groupTreePanel, rightPane);
    		horizontalSplitter.setOneTouchExpandable(true);
            horizontalSplitter.setDividerLocation(200);

    		// A single listener instance is registered on every source below;
    		// processGroupTreeSelection is then called on it directly, since it has no active
    		// check and so runs during construction.
    		NetworkMgmtViewListener mgmtLister = new NetworkMgmtViewListener();
            groupTreePanel.addTreeSelectionListener(mgmtLister);
            groupTreePanel.addGroupTreeSelectionVetoListener(mgmtLister);
            deviceTablePanel.addListSelectionListener(mgmtLister);
            deviceTablePanel.getDeviceTable().getModel().addTableModelListener(mgmtLister);
    		filterPanel.addListener(mgmtLister);  
    		deviceView.getZigbeeDevicePanel().getZigbeeDeviceTable().
    		    getModel().addTableModelListener(mgmtLister);
    		localMapView.addLocalMapViewListener(mgmtLister);

            // Every divider move reaches propertyChange, which saves the view state while the view
            // is active.
            horizontalSplitter.addPropertyChangeListener(
                JSplitPane.DIVIDER_LOCATION_PROPERTY, mgmtLister);
            propsMgr.addPropertyChangeListener(mgmtLister);
            OptionsConstants.getUserPreferences().
                addPreferenceChangeListener(mgmtLister);
            
            // set device menu handler for currently selected groups
            mgmtLister.processGroupTreeSelection(
                groupTreePanel.getGroupTree().getSelectedObject());
            
    		groupTreePanel.updateActions();

            // initialize info text
            updateViewInfo();

    		// The split pane becomes the only child and fills the whole view.
    		setLayout(new BorderLayout());
    		add(horizontalSplitter, BorderLayout.CENTER);
    		
    	} 
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Puts a menu bar across the top whose horizontal glue pushes the single button to the right
     * edge; the button runs the given action and drops its text when the action supplies an icon.
     */
    JPanel createClosablePanel(Component component, ConfigAction action)
    {
        JPanel panel = new JPanel(new BorderLayout());
        
        JMenuBar topMenuBar = new JMenuBar();
        topMenuBar.add(Box.createHorizontalGlue());

        JButton button = new JButton(action);
        if (button.getIcon() != null) {
            button.setText(null); // show the icon only
        }
        button.setFocusPainted(false);
        button.setMargin(new Insets(1, 1, 1, 1));
        topMenuBar.add(button);

        panel.add(topMenuBar, BorderLayout.NORTH);
        panel.add(component, BorderLayout.CENTER);
        
        return panel;
    }
    
    /**
     * A divider at 10 pixels or less counts as hidden; hiding puts it at 1, so 1 reads false while
     * 200 reads true.
     */
    protected boolean isGroupsVisible()
    {
    	return horizontalSplitter.getDividerLocation() > 10;
    }
    
    
    /**
     * Applies the saved width first and then collapses to 1 when ViewGroups is false, leaving the
     * stored width untouched for when the pane is shown again.
     */
    protected void loadViewState() 
    {
        int groupPaneWidth = ConfigSettings.getInteger(
            "DeviceManagementWindow", "GroupPaneWidth");
        horizontalSplitter.setDividerLocation(groupPaneWidth);
        if (ConfigSettings.getBoolean("DeviceManagementWindow", "ViewGroups") == false) {
        	horizontalSplitter.setDividerLocation(1);
        }
        
        // load profiles
        groupTreePanel.loadProfile("DeviceManagementWindow.GroupTree");
        deviceTablePanel.loadProfile("DeviceManagementWindow.DeviceTable");
        deviceView.loadProfile("DeviceManagementWindow.DeviceView");
        localMapView.loadProfile("DeviceManagementWindow.LocalMapView");
        
        // Runs after the profiles load, so the tree copies the sorting that the device table and
        // Zigbee table hold after loading.
        setGroupTreeSorting();
    }

    /**
     * The width is written only while the pane is visible; otherwise a collapsed divider at 1
     * would replace the width that showing the pane restores.
     */
    protected void saveViewState()
    {
        if (isGroupsVisible()) {
            ConfigSettings.setInteger("DeviceManagementWindow", "GroupPaneWidth",
                horizontalSplitter.getDividerLocation());
        }
        
        groupTreePanel.saveProfile("DeviceManagementWindow.GroupTree");
        deviceTablePanel.saveProfile("DeviceManagementWindow.DeviceTable");
        deviceView.saveProfile("DeviceManagementWindow.DeviceView");
        localMapView.saveProfile("DeviceManagementWindow.LocalMapView");
    }
    
    protected void setContentHeading(String text)
    {
    	contentHeading.setText(text);
    }
    
    /**
     * Retrieves the necessary information and updates the different elements
     * in the Device Management window.
     */
    protected void updateViewInfo()
    {
        // With no group selected, the status bar keeps its previous text and icon.
        if (groupTreePanel.getSelectedGroup() == null) {
            return;
        }
        
    	// Stays empty if currentContent matches none of the four keys.
    	String infoText = "";
    	if (currentContent.equals(GROUP_VIEW)) {
    		infoText = deviceTablePanel.getStatusText();
    	} 
    	else if (currentContent.equals(DEVICE_VIEW)) {
    		infoText = deviceView.getStatusText();
    	}
        else if (currentContent.equals(ZIGBEE_NODE_VIEW)) {
            infoText = zigbeeNodeView.getStatusText();
        }
        else if (currentContent.equals(LOCAL_MAP_VIEW)) {
            infoText = localMapView.getStatusText();
        }
    	DeviceManagementWindow window = DeviceManagementWindow.getInstance();
        window.setStatusInfoText(infoText);
        // The filter icon appears whenever the device table holds a filter, whichever card is
        // shown.
        window.setStatusInfoIcon(deviceTablePanel.getFilter() != null
        	? filterIcon : null);
    }
   
//****************************************************************
// Public methods
//****************************************************************
    public void filterDevices() {
        filterWindow.run();
    }
    
   /**
    * Only leaves the device card when saveChanges returns true; the current group is then set as
    * the tree selection again before the group card is shown.
    */
   public void closeDevice() {
   	if (saveChanges())
   	{
   		Group currentGroup = groupTreePanel.getGroupTree().getSelectedGroup();
   		groupTreePanel.getGroupTree().setSelectedGroup(currentGroup);
   		showGroupView();
   	}
   }
   
	 /**
	  * Reselects the device node above the shown Zigbee node and returns to that device's card,
	  * again only after saveChanges returns true.
	  */
	 public void closeZigbeeNode() {
	   	if (saveChanges())
	   	{
	   		GroupTreeNode currentDeviceNode = groupTreePanel.getGroupTree().getSelectedDeviceNode();
	   		groupTreePanel.getGroupTree().setSelectedNode(currentDeviceNode);
            showDeviceView(currentDeviceNode.getDevice());
	   	}
	   }
	   
   public void closeLocalMap() {
       if (saveChanges()) {
           Group currentGroup = groupTreePanel.getGroupTree().getSelectedGroup();
           groupTreePanel.getGroupTree().setSelectedGroup(currentGroup);
           showGroupView();
       }
   }
   
   /**
    * Asks only the card now shown to save; the group card holds no edits, so it returns true. A
    * false result vetoes tree selection changes and stops the close and configure actions.
    */
   protected boolean saveChanges()
   {
   	if (currentContent.equals(DEVICE_VIEW)) {
   		return deviceView.save(true);
   	}
    else if (currentContent.equals(ZIGBEE_NODE_VIEW)) {
        return zigbeeNodeView.save(true);
    }
    else if (currentContent.equals(LOCAL_MAP_VIEW)) {
        return localMapView.save(true);
    }

    return true;
   }

   /**
    * Updating currentContent here keeps status text and saving tied to the card actually
    * displayed.
    */
   protected void showContentView(String key)
   {
	   CardLayout layout = (CardLayout)contentPanel.getLayout();
	   layout.show(contentPanel, key);
	   currentContent = key;
   }

   /**
    * The heading joins the group pathname and the formatted device ID with nothing between, so any
    * separator comes from getGroupPathname; with no selected group it is just "/". An exception is
    * printed, and the heading and card may then be left unchanged.
    */
   protected void showDeviceView(Device device)
   {
   	try {
           deviceView.setDevice(device);
       	String heading = "/";
       	Group selectedGroup = groupTreePanel.getGroupTree().getSelectedGroup();
       	if (selectedGroup != null) {
       		String groupPathname = selectedGroup.getGroupPathname("/");
       		heading = groupPathname + DeviceIDFormat.format(device.getDeviceID());
       	}
       	setContentHeading(heading);
           showContentView(DEVICE_VIEW);   		
   	}
   	catch (Exception e) {
   		e.printStackTrace();
   	}
   }

   /**
    * Heading is group pathname, then the gateway's formatted device ID, then "/" and the node's
    * string form; with no selected group it stays "/".
    */
   protected void showZigbeeNodeView(ZigbeeNode zigbeeNode)
   {
       try {
           zigbeeNodeView.setZigbeeNode(zigbeeNode);
           String heading = "/";
           Group selectedGroup = groupTreePanel.getGroupTree().getSelectedGroup();
           if (selectedGroup != null) {
               String groupPathname = selectedGroup.getGroupPathname("/");
               heading = groupPathname + 
                   DeviceIDFormat.format(zigbeeNode.getOwningNetwork().
                       getGateway().getDeviceID());
               heading += "/" + zigbeeNode.toString();
           }
           setContentHeading(heading);
           showContentView(ZIGBEE_NODE_VIEW);          
       }
       catch (Exception e) {
           e.printStackTrace();
       }
   }

   /**
    * Heading is the group pathname followed by the local map's name, or "/" when no group is
    * selected.
    */
   protected void showLocalMapView(com.pelviza.config.core.LocalMap localMap)
   {
       try {
           localMapView.setLocalMap(localMap);
           String heading = "/";
           Group selectedGroup = groupTreePanel.getGroupTree().getSelectedGroup();
           if (selectedGroup != null) {
               String groupPathname = selectedGroup.getGroupPathname("/");
               heading = groupPathname + localMap.getName();
           }
           setContentHeading(heading);
           showContentView(LOCAL_MAP_VIEW);          
       }
       catch (Exception e) {
           e.printStackTrace();
       }
   }

    /**
     * Uses the tree's selected pathname as the heading, joined with "/", then switches to the
     * device table card.
     */
    protected void showGroupView()
    {
    	setContentHeading(groupTreePanel.getGroupTree().getSelectedPathname("/"));
    	showContentView(GROUP_VIEW);
    }
    
    /**
     * Copies the device table's sorting and the Zigbee node table's sorting into the group tree,
     * so tree children are ordered the same way as the tables; a wait cursor is shown meanwhile.
     */
    protected void setGroupTreeSorting()
    {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		List deviceSorting = deviceTablePanel.getDeviceTable().getDeviceSorting();
		groupTreePanel.getGroupTree().setDeviceSorting(deviceSorting);
		
		List zigbeeNodeSorting = deviceView.getZigbeeDevicePanel().getZigbeeDeviceTable().getZigbeeNodeSorting();
		groupTreePanel.getGroupTree().setZigbeeNodeSorting(zigbeeNodeSorting);
		
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

//****************************************************************
// Inner classes
//****************************************************************
    class NetworkMgmtViewListener 
    implements TreeSelectionListener, VetoableChangeListener, 
    	ListSelectionListener, FilterTableListener, PropertyChangeListener,
    	PreferenceChangeListener, TableModelListener, LocalMapViewListener
    {
		/**
		 * Lets a tree selection change through while inactive, or when the first new path equals
		 * the current one; otherwise the shown card must save, and a false result throws
		 * PropertyVetoException so the tree keeps its selection. The event's new value is cast to
		 * TreePath[].
		 */
		public void vetoableChange(PropertyChangeEvent event)
        	throws PropertyVetoException
		{
			if (!active) {
				return;
			}

			boolean allow = false;

			TreePath currentSelection = groupTreePanel.getGroupTree().getSelectionPath();
			TreePath[] newPaths = (TreePath[])event.getNewValue();
			if (newPaths != null && newPaths.length > 0) {
				TreePath path = newPaths[0];
				if (path.equals(currentSelection)) {
					allow = true;
				}
			}

			if (!allow && !saveChanges()) { 
				throw new PropertyVetoException("Device properties not saved!", event);
			}
		}

        
    	/**
    	 * Tree selection changes are handled only while the view is active.
    	 */
    	public void valueChanged(TreeSelectionEvent event)
    	{
    		if (!active) {
    			return;
    		}
    		processGroupTreeSelection(groupTreePanel.getGroupTree().getSelectedObject());
    	}
        
        /**
         * Method which processes the current group tree selection
         * based on the selected object. Normally the selected object
         * is obtained by a GroupTree selection event, but there are certain
         * cases where the group tree selection event may not fire, 
         * but the selection needs to be processed.
         */
        public void processGroupTreeSelection(Object selectedObject)
        {
            // Chooses handler state and a card by the selected object's type; an object of any
            // other type only refreshes the status info.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // No selection: the table gets the empty group, the handlers are cleared and the group
            // card is shown.
            if (selectedObject == null) {
                deviceTablePanel.setGroup(NULL_GROUP);
                deviceMenuHandler.setGroup(null, false);
                deviceMenuHandler.setDeviceList(null);
                groupMenuHandler.setGroup(null);
                localMapMenuHandler.setGroup(null);
                localMapMenuHandler.setLocalMap(null);
                showGroupView();
            }
            else if (selectedObject instanceof Group) {
                Group group = (Group)selectedObject;
                deviceTablePanel.setGroup(group);
                deviceMenuHandler.setGroup(group, false);
                deviceMenuHandler.setDeviceList(deviceTablePanel.getSelectedDeviceList());
                groupMenuHandler.setGroup(group);
                localMapMenuHandler.setGroup(group);
                localMapMenuHandler.setLocalMap(null);
                showGroupView();
            }
            else if (selectedObject instanceof Device) {
                // A device keeps the tree's selected group for the menus but selects the device's
                // own list in the table and opens the device card.
                Device device = (Device)selectedObject;
                deviceTablePanel.setSelectedDeviceList(device.getDeviceList());
                deviceMenuHandler.setGroup(groupTreePanel.getSelectedGroup(), false);
                deviceMenuHandler.setDeviceList(device.getDeviceList());
                groupMenuHandler.setGroup(null);
                localMapMenuHandler.setGroup(null);
                localMapMenuHandler.setLocalMap(null);
                zigbeeNodeMenuHandler.setGroup(groupTreePanel.getSelectedGroup());
                showDeviceView(device);
            }
            else if (selectedObject instanceof ZigbeeNode) {
                ZigbeeNode zigbeeNode = (ZigbeeNode)selectedObject;
                // A Zigbee node is handled through its network's gateway: the table and device
                // menu act on the gateway's list, while the Zigbee menu gets the group, network
                // and node.
                Device device = zigbeeNode.getOwningNetwork().getGateway();
                deviceTablePanel.setSelectedDeviceList(device.getDeviceList());
                deviceMenuHandler.setGroup(groupTreePanel.getSelectedGroup(), false);
                deviceMenuHandler.setDeviceList(device.getDeviceList());
                groupMenuHandler.setGroup(null);
                localMapMenuHandler.setGroup(null);
                localMapMenuHandler.setLocalMap(null);
                zigbeeNodeMenuHandler.setGroup(groupTreePanel.getSelectedGroup());
                zigbeeNodeMenuHandler.setZigbeeNetwork(zigbeeNode.getOwningNetwork());
                zigbeeNodeMenuHandler.setZigbeeNode(zigbeeNode);
                showZigbeeNodeView(zigbeeNode);
            }
            else if (selectedObject instanceof LocalMap) {
                // A local map uses its own group rather than the tree's, loads that group into the
                // table and opens the local map card.
                LocalMap localMap = (LocalMap)selectedObject;
                Group group = localMap.getGroup();
                deviceTablePanel.setGroup(group);
                deviceMenuHandler.setGroup(group, false);
                deviceMenuHandler.setDeviceList(deviceTablePanel.getSelectedDeviceList());
                groupMenuHandler.setGroup(group);
                localMapMenuHandler.setLocalMap(localMap);
                showLocalMapView(localMap);
            }

            // Refreshed after the card switch, so the status text comes from the card now shown.
            updateViewInfo();

            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    	/**
    	 * Table row selection passes the selected devices to the device menu and refreshes the
    	 * status while active.
    	 */
    	public void valueChanged(ListSelectionEvent event)
    	{
    		if (!active) {
    			return;
    		}
    		deviceMenuHandler.setDeviceList(deviceTablePanel.getSelectedDeviceList());
    		updateViewInfo();
    	}
        
        /**
         * The same filter goes to both the table and the tree so they show the same subset; the
         * status refresh then shows or hides the filter icon.
         */
        public void filterSelected(Filter filter)
        {
    		if (!active) {
    			return;
    		}

    		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    		deviceTablePanel.setFilter(filter);
    		groupTreePanel.getGroupTree().setFilter(filter);
            updateViewInfo();

            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        
        /**
         * groupsVisible is handled even while inactive, so the divider follows a show or hide
         * request made elsewhere: the saved width when true, 1 when false.
         */
        public void propertyChange(PropertyChangeEvent event)
        {
            if (event.getPropertyName().equals("groupsVisible"))
            {
                if ((Boolean)event.getNewValue()) {
                    int groupPaneWidth = ConfigSettings.getInteger(
                        "DeviceManagementWindow", "GroupPaneWidth");
                    horizontalSplitter.setDividerLocation(groupPaneWidth);
                }
                else {
                    horizontalSplitter.setDividerLocation(1);
                }
                return;
            }

            if (!active) {
                return;
            }

            // After saving, fires groupsVisible with the old value set to the opposite of the new
            // one. Example: dragging the divider to 250 saves 250 and fires true, and when the
            // manager passes that event back here the branch above sets the divider to the saved
            // 250 again; dragging it to 5 fires false and snaps it to 1.
            if (event.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY))
            {
                saveViewState();
                if (event.getSource() == horizontalSplitter) {
                    propsMgr.firePropertyChange(thisView, "groupsVisible", 
                        !isGroupsVisible(), isGroupsVisible());
                }
            }
        }

        /**
         * The device ID format affects how IDs are printed, so the table is repainted, the tree is
         * rebuilt and the status and headings are refreshed; this runs even while inactive.
         */
        public void preferenceChange(PreferenceChangeEvent event)
        {
            if (event.getKey().equals("DeviceIdFormat"))
            {
                deviceTablePanel.repaint();
                groupTreePanel.getGroupTree().updateTree();
                updateViewInfo();
            }
        }
        
            
		/**
		 * Registered on both the device table model and the Zigbee device table model; only UPDATE
		 * events copy the sorting to the tree again, while inserts and deletes do not.
		 */
		@Override
        public void tableChanged(TableModelEvent event) {
		    if (event.getType() == TableModelEvent.UPDATE) {
	            setGroupTreeSorting();
		    }
        }
        
        /**
         * Local map view changes only refresh the status text.
         */
        public void localMapViewChanged() {
            updateViewInfo();
        }
    }

    
    class NMVGroupMenuHandler
    extends GroupMenuHandler
    {
        public NMVGroupMenuHandler(Component owner)
        {
            super(owner);
        }
        
        /**
         * The parent is captured before the base removal runs, falling back to the all-devices
         * group when there is no group or it is top level; it is selected only if the removal
         * leaves nothing selected.
         */
        public void removeGroup() {
            Group parentGroup = Connectware.getConnectware().getGroupManager().
                getAllDeviceGroup();
            if ((getGroup() != null) && (getGroup().getParentGroup() != null)) {
                parentGroup = getGroup().getParentGroup();
            }
            
            super.removeGroup();
            
            // only select a group if no group is selected
            if (groupTreePanel.getSelectedGroup() == null) {
                groupTreePanel.setSelectedGroup(parentGroup);
            }
        }
    }
    
    
    class NMVDeviceMenuHandler
    	extends DeviceMenuHandler
    {
        public NMVDeviceMenuHandler(Component owner)
        {
            super(owner);
        }
        
        /**
         * An empty list shows an error and an unsaved card aborts, and each of these paths calls
         * actionDone. A single device opens here, and its node is selected under currentGroup's
         * tree node when both are found; several devices go to the base handler.
         */
        public void configDevices() throws DeviceCommandException
        {
			if (deviceList == null || deviceList.size() == 0) {
        		showError("DeviceNotSelectedMsg", "ConfigDeviceErrorTitle");
        		actionDone();
				return;
			}
			else if (!saveChanges()) { 
				actionDone();
				return;
			} 
			else if (deviceList.size() == 1) {
				Device device = deviceList.get(0);

				showDeviceView(device);
				
				GroupTree groupTree = groupTreePanel.getGroupTree();
				
				GroupTreeNode groupNode = groupTree.getNodeFromGroup(currentGroup);
				if (groupNode != null) {
					GroupTreeNode deviceNode = groupTree.findObject(groupNode, device);
					if (deviceNode != null) {
					    TreePath treePath = new TreePath(deviceNode.getPath());
						groupTree.setSelectionPath(treePath);
						groupTree.scrollPathToVisible(treePath);
					}
				}
				
				actionDone();
			}
			// multiple items selected
			else {
                super.configDevices();
			}
        }
    }

    class NMVLocalMapMenuHandler
        extends LocalMapMenuHandler
    {
        public NMVLocalMapMenuHandler(Component owner)
        {
            super(owner);
        }
        
        /**
         * The map's group is read before the base removal runs and is selected afterwards only if
         * no group remains selected; getLocalMap must be non-null here.
         */
        public void removeLocalMap()
        {
            Group group = getLocalMap().getGroup();
            super.removeLocalMap();
            if (groupTreePanel.getSelectedGroup() == null) {
                groupTreePanel.setSelectedGroup(group);
            }
        }
    }
    
    class NMZigbeeNodeMenuHandler
        extends ZigbeeNodeMenuHandler
    {
        public NMZigbeeNodeMenuHandler(Component owner)
        {
            super(owner);
        }
        
        /**
         * A single node opens in the Zigbee node card and its tree node, found under
         * currentGroup's node, is selected and scrolled into view; zero or several nodes go to the
         * base handler.
         */
        public void doNodeProperties()
        {
            if (zigbeeNodes.size() == 1) {
                ZigbeeNode selectedNode = zigbeeNodes.get(0);

                showZigbeeNodeView(selectedNode);
                
                GroupTree groupTree = groupTreePanel.getGroupTree();
                
                GroupTreeNode groupNode = groupTree.getNodeFromGroup(currentGroup);
                if (groupNode != null) {
                    GroupTreeNode deviceNode = groupTree.findObject(groupNode, selectedNode);
                    if (deviceNode != null) {
                        TreePath treePath = new TreePath(deviceNode.getPath());
                        groupTree.setSelectionPath(treePath);
                        groupTree.scrollPathToVisible(treePath);
                    }
                }
                
                actionDone();
            }
            // multiple nodes selected
            else {
                super.doNodeProperties();
            }
        }
    }
    
	private NetworkManagementView()
	{
		// not used
	}	
}
