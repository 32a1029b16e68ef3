/*
 * Builds the main configuration screen: a stacked title bar, menu bar and tool bar on top, with a
 * navigation column beside a content area below. The menu bar is read from the menu.xml resource.
 * Each entry is kept or dropped by evaluating its "requires" expression against the device, and
 * each item becomes a ConfigAction. The navigation column rebuilds the same menus as labels and
 * link-style buttons that share those actions. viewMap holds shared state: buildMenuBar registers
 * view class names with null values, doMenuAction creates and caches each view on first use, and
 * switchToView swaps its parts into the content panel. The menus must be built before doHomeAction
 * runs, because doMenuAction ignores any name that buildMenuBar has not registered.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.util.Busy;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.HelpDisplay;
import com.pelviza.config.util.ResourceExpression;
import com.pelviza.config.util.SystemLog;
import com.pelviza.config.util.XmlHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigAppPanel extends CustomPanel {
	
	/**
	 * Passed to the requirement checks in buildMenuBar, set as the target of each new view, and
	 * read by the URL panel.
	 */
	Device device;
	
	JPanel titleBar = null;
	JMenuBar menuBar = null;
	JToolBar toolBar = null;
	JPanel actionPanel = null;
	JPanel navigationPanel = null;
	JPanel contentPanel = null;
	StatusPanel statusPanel = null;
	
	JPanel urlPanel = null;
	SecureAccessIcon secureAccessIcon = null;

    boolean showMenuBar = false;
    boolean showToolBar = false;
    boolean showNavigationPanel = true;

	/**
	 * When true, getActionPanel puts the title bar above the menu bar.
	 */
	boolean artificialFrame = false;
	
	/**
	 * Key presence is the allow-list for doMenuAction, and a null value means the view is not
	 * created yet. A second updateMenuBar run puts null back for every listed name, so cached
	 * views are recreated on next use.
	 */
	HashMap<String, ConfigView>viewMap = new HashMap<String, ConfigView>();
	ConfigView currentView;
	
	public ConfigAppPanel(Device device) {
		// Defaults to showing the title bar.
		this(device, true);
	}

	public ConfigAppPanel(Device device, boolean artificialFrame) {
		super("App");
		this.device = device;
		this.artificialFrame = artificialFrame;

		try {
			setLayout(new BorderLayout());
			
			add(getActionPanel(), BorderLayout.NORTH);
	
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());

			panel.setOpaque(false);
			
			panel.add(getNavigationPanel(), BorderLayout.WEST);
			panel.add(getContentPanel(), BorderLayout.CENTER);
			
			add(panel, BorderLayout.CENTER);
			
			// Both the menu bar and the navigation column are always built; this setting only
			// chooses which one is visible.
			boolean useMenus = ConfigSettings.getBoolean(
					"PropertiesSettings", "UseMenus");
			getMenuBar().setVisible(useMenus);
			getToolBar().setVisible(useMenus);
			getNavigationPanel().setVisible(!useMenus);
			
			// do home page action
			doHomeAction();
		} catch (Exception ex) {
			System.out.println("Error Initializing Configuration Applet Panel: " + ex.getMessage());
			ex.printStackTrace();
			add(new JTextField("Error initializing configuration applet (see the log for more details):\n\n" + ex.getMessage()), BorderLayout.NORTH);
		}
	}
	
	/**
	 * Built once; a vertical BoxLayout stacks the optional title bar, the menu bar and the tool
	 * bar, and all three are left-aligned so they line up.
	 */
	public JPanel getActionPanel() {
		if (actionPanel == null) {
			actionPanel = new JPanel();
			actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.Y_AXIS));
			if (artificialFrame) {
				actionPanel.add(getTitleBar());
			}
			actionPanel.add(getMenuBar());
			actionPanel.add(getToolBar());
		}
		return actionPanel;
	}
	
	/**
	 * Walks two levels of the current menu bar. Top-level menus are indented by 10 pixels and
	 * their items by 20. An entry without an action becomes a plain label. An entry with an action
	 * becomes a flat button sharing that Action, so its text and enabled state follow the menu.
	 * Items of a nested submenu are not walked.
	 */
	public void updateNavigationPanel(JPanel panel) {
		if (panel == null) return;
		
		panel.removeAll();
		
		JMenuBar bar = getMenuBar();
		Color menuColor = ConfigSettings.getColor("WindowSettings", "MenuColor");
		// Falls back to blue when the MenuColor setting is absent.
		if (menuColor == null) menuColor = Color.BLUE;
		for (int i=0; i<bar.getMenuCount(); i++) {
			
			JMenu menu = bar.getMenu(i);
			if (menu == null) continue;
			
			JComponent item;
			if (menu.getAction() == null) {
				item = new JLabel(menu.getText());
				((JLabel)item).setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
			} else {
				item = new JButton(menu.getAction());
				((JButton)item).setContentAreaFilled(false);
				((JButton)item).setBorderPainted(false);
				((JButton)item).setForeground(menuColor);
				((JButton)item).setIcon(null);
				((JButton)item).setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
				((JButton)item).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			panel.add(item);
			
			for (int j=0; j<menu.getMenuComponentCount(); j++) {
				Component mc = menu.getMenuComponent(j);
				// Separators are not JMenuItems and are skipped.
				if (mc == null || !(mc instanceof JMenuItem)) continue;
				
				JMenuItem mi = (JMenuItem)mc;
				if (mi.getAction() == null) {
					item = new JLabel(mi.getText());
					((JLabel)item).setBorder(BorderFactory.createEmptyBorder(2, 20, 2, 10));
				} else {
					item = new JButton(mi.getAction());
					((JButton)item).setContentAreaFilled(false);
					((JButton)item).setBorderPainted(false);
					((JButton)item).setForeground(menuColor);
					((JButton)item).setIcon(null);
					((JButton)item).setBorder(BorderFactory.createEmptyBorder(2, 20, 2, 10));
					((JButton)item).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				
				
				panel.add(item);
				
				if (mi instanceof JMenu) {
				}
			}
		}
	}
	
	public JPanel getNavigationPanel() {
		if (navigationPanel == null) {
			navigationPanel = new CustomPanel("Navigation");
			navigationPanel.setLayout(new BoxLayout(navigationPanel, BoxLayout.Y_AXIS));
			navigationPanel.setBorder(new EtchedBorder());
			updateNavigationPanel(navigationPanel);
			
			int w = ConfigSettings.getInteger("WindowSettings", "NavigationAreaWidth");
			int h = ConfigSettings.getInteger("WindowSettings", "NavigationAreaHeight");
			navigationPanel.setSize(w, h);
		}
		return navigationPanel;
	}
	
	/**
	 * A dark blue bar holding the AppTitle resource text in white; it is left-aligned to match the
	 * menu bar and tool bar in the same stack.
	 */
	public JPanel getTitleBar() {
		if (titleBar == null) {
			titleBar = new JPanel();
			titleBar.setBackground(new Color(0x00, 0x00, 0x8B));
			JLabel label = new JLabel(ConfigResource.getUiRbString("AppTitle"));
			label.setForeground(Color.WHITE);
			titleBar.add(label);
			titleBar.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		return titleBar;
	}
	
	/**
	 * Recursive document builder for JMenuBar
	 * 
	 * @param menuBar JMenuBar to populate with JMenu/JMenuItem
	 * @param parentMenu JMenu parent to menu item, or null if top level
	 * @param parent Node whose children are the menu definitions
	 */
	private void buildMenuBar(JMenuBar menuBar, JMenu parentMenu, Node parent) {
		NodeList section = parent.getChildNodes();
		for (int i=0; i<section.getLength(); i++) {
			Node node = section.item(i);
			// Text and comment nodes between elements are skipped.
			if (node.getNodeType() != Node.ELEMENT_NODE) continue;
			String nodeName = node.getNodeName();

			if ("Menu".equals(nodeName)) {
				
				// get device requires attribute and check it
				String attrRequires = null;
				Node attrRequiresNode = node.getAttributes().getNamedItem("requires");
				if (attrRequiresNode != null && attrRequiresNode.getNodeType() == Node.ATTRIBUTE_NODE)
					attrRequires = attrRequiresNode.getNodeValue();
				// A false result drops this menu together with every Menu and MenuItem nested
				// inside it.
				if (!ResourceExpression.evaluate(device, attrRequires))
					continue;
				
				JMenu menu = null;
				NodeList menuNodes = node.getChildNodes();
				for (int j=0; j<menuNodes.getLength(); j++) {
					Node child = menuNodes.item(j);
					if (child.getNodeType() != Node.ELEMENT_NODE) continue;
					
					// Only the first name element counts. With no name, menu stays null and the
					// recursion below places this node's items directly on the menu bar.
					if ("name".equals(child.getNodeName())) {
						String menuName = child.getFirstChild().getNodeValue();
						if (parentMenu == null) 
							menu = menuBar.add(new JMenu(menuName));
						else 
							menu = (JMenu) parentMenu.add(new JMenu(menuName));
						break;
					}
				}
				// The same loop handles the nested elements; the name element matches neither
				// branch and is ignored.
				buildMenuBar(menuBar, menu, node);
			} else if ("MenuItem".equals(nodeName)) {
				
				// Used only in the error message below.
				String attrName = null;
				Node attrNameNode = node.getAttributes().getNamedItem("name");
				if (attrNameNode != null && attrNameNode.getNodeType() == Node.ATTRIBUTE_NODE)
					attrName = attrNameNode.getNodeValue();
				
				// get device requires attribute and check it
				String attrRequires = null;
				Node attrRequiresNode = node.getAttributes().getNamedItem("requires");
				if (attrRequiresNode != null && attrRequiresNode.getNodeType() == Node.ATTRIBUTE_NODE)
					attrRequires = attrRequiresNode.getNodeValue();
				if (!ResourceExpression.evaluate(device, attrRequires))
					continue;
	
				String menuName = null;
				String methodClass = null;
				String method = null;
				NodeList menuItemNodes = node.getChildNodes();
				// No break here, so a repeated name, class or method element overwrites the
				// earlier one.
				for (int j=0; j<menuItemNodes.getLength(); j++) {
					Node child = menuItemNodes.item(j);
					if (child.getNodeType() != Node.ELEMENT_NODE) continue;
					
					if ("name".equals(child.getNodeName())) {
						menuName = child.getFirstChild().getNodeValue();
					} else if ("class".equals(child.getNodeName())) {
						methodClass = child.getFirstChild().getNodeValue();
					} else if ("method".equals(child.getNodeName())) {
						method = child.getFirstChild().getNodeValue();
					}

				}
				
				// Items lacking a name or class are dropped without a message.
				if (menuName != null && methodClass!= null) {
					try {
						ConfigAction action = null;
						// Registered even when an explicit method is given, so doMenuAction will
						// also accept that class name.
						viewMap.put(methodClass, null);
						if (method == null) {
							// Without a method element, the action is bound to this panel's
							// doMenuAction with the class name, which opens it as a view.
							action = new ConfigAction(menuName, this, "doMenuAction", methodClass);
						} else {
							action = new ConfigAction(menuName, Class.forName(methodClass), method);
						}
						if (parentMenu == null) {
							// A top-level item becomes a JMenu carrying the action itself; its
							// non-null action keeps it through the cleanup in updateMenuBar.
							menuBar.add(new JMenu(action));
						} else {
							parentMenu.add(new JMenuItem(action));
						}
					} catch (Exception ex) {
						// A failure such as an unknown class skips only this item; its class name
						// is already in viewMap.
						System.out.println("Error Adding Menu Item (" + attrName + "): " + ex.toString());
					}
				}
			}

		}
		
	}
	
	public void updateMenuBar(JMenuBar menuBar) {
		menuBar.removeAll();

		try {
			Node firstNode = XmlHelper.parseDocument(getClass().getClassLoader()
					.getResourceAsStream("com/pelviza/config/resources/menu.xml")).getFirstChild();
			// The root element must be the document's first child and be named MenuBar, otherwise
			// nothing is built.
			if (firstNode.getNodeType() == Node.ELEMENT_NODE && "MenuBar".equals(firstNode.getNodeName()))
				buildMenuBar(menuBar, null, firstNode);
			
		} catch (Exception ex) {
			// On a parse failure the bar keeps only the glue added below.
			System.out.println("Caught Menu Exception: " + ex.toString());
		}
		
		// remove empty menus left by skipped menu items
		for (int i=0; i<menuBar.getMenuCount(); i++) {
			JMenu menu = menuBar.getMenu(i);
			if (menu instanceof JMenu && menu.getAction() == null && menu.getItemCount() == 0) {
				// Stepping i back keeps the loop on the menu that shifted into the freed slot. For
				// example, with [A(empty), B], removing index 0 makes i -1, and the loop increment
				// brings it back to 0 to check B.
				menuBar.remove(i);
				i--;
			}
		}
		
		// add horizontal glue so menu is left justified
		menuBar.add(Box.createHorizontalGlue());
		menuBar.setAlignmentX(LEFT_ALIGNMENT);
	}
	
	/**
	 * The first call parses menu.xml; later calls return the same bar.
	 */
	public JMenuBar getMenuBar() {
		if (menuBar == null) {
			menuBar = new JMenuBar();
			updateMenuBar(menuBar);
		}
		return menuBar;
	}
	
	/**
	 * Adds only glue and left alignment; no buttons are placed here.
	 */
	public void updateToolBar(JToolBar toolBar) {
	
		// add horizontal glue so menu is left justified
		toolBar.add(Box.createHorizontalGlue());
		toolBar.setAlignmentX(LEFT_ALIGNMENT);
	}
	
	public JToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new JToolBar();
			updateToolBar(toolBar);
		}
		return toolBar;
	}
	
	/**
	 * Its BorderLayout slots are filled by switchToView: heading in the north, scrolling content
	 * in the center, buttons in the south.
	 */
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new CustomPanel("Content");
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createEtchedBorder());
		}
		return contentPanel;
	}
	
	/**
	 * The text field starts with the device ID. Pressing Enter passes the typed text to
	 * secureAccessIcon, refreshes the setting and state trees, and returns to the home view.
	 * secureAccessIcon is assigned further down, before the field can be shown or fire.
	 */
	public JPanel getUrlPanel() {
		if (urlPanel == null) {
			urlPanel = new JPanel(new BorderLayout());
			JLabel label = new JLabel("RCI Server URL: ");
			urlPanel.add(label, BorderLayout.WEST);
			JTextField urlTextField = new JTextField();
			urlTextField.setMaximumSize(new Dimension(250, 20));
			urlTextField.setPreferredSize(new Dimension(250, 20));
			urlTextField.setText(device.getDeviceID());
			urlTextField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						String url = ((JTextField)e.getSource()).getText();
						secureAccessIcon.setSecure(url);
						device.getSettingTree().refreshTree(false);
						device.getStateTree().refreshTree(false);
						doHomeAction();
					} catch(DeviceCommandException dce) {
						// Command failures are logged against the device ID; any other failure is
						// logged as a failed SetDeviceIP operation.
						SystemLog.log("DeviceNotAvailable",
								new Serializable[] { device.getDeviceID() }, dce);
					} catch (Exception ex) {
						SystemLog.log("Op1Fail",
								new Serializable[] { "SetDeviceIP" }, ex);
					}
				}
			});
			
			urlPanel.add(urlTextField, BorderLayout.CENTER);
			secureAccessIcon = new SecureAccessIcon();
			urlPanel.add(secureAccessIcon, BorderLayout.EAST);
		}
		return urlPanel;
	}
	
	/**
	 * Null is ignored. The old view is deactivated and the content cleared before the new view
	 * activates; if the old view refuses to deactivate, it stays shown with its content. If activate
	 * throws, the content panel stays empty and currentView still names the old, deactivated view.
	 */
	public void switchToView(ConfigView view) throws DeviceCommandException {
		if (view == null) {
			return;
		}
		
		// On the first switch nothing is shown yet, so nothing needs clearing.
		if (currentView != null) {
			if (!currentView.deactivate()) {
				return;
			}
			// Emptied while hidden: beside the applet's own (heavyweight) panel, each component taken
			// from a showing panel reshapes all the others, which takes minutes for a large view.
			contentPanel.setVisible(false);
			contentPanel.removeAll();
			contentPanel.setVisible(true);
		}
		
		
		// Activated before its parts are read, so the view can prepare them; each of the three
		// parts is optional.
		view.activate();
		if (view.getViewHeading() != null) {
			contentPanel.add(view.getViewHeading(), BorderLayout.NORTH);
		}
		if (view.getViewContent() != null) {
			// set contents inside scroll pane
			JScrollPane scroller = new JScrollPane(view.getViewContent());
			// Both the scroll pane and its viewport are made transparent so the content panel's
			// background shows behind the view.
			scroller.setOpaque(false);
			scroller.getViewport().setOpaque(false);
			contentPanel.add(scroller, BorderLayout.CENTER);
		}
		if (view.getViewButtons() != null) {
			contentPanel.add(view.getViewButtons(), BorderLayout.SOUTH);
		}
		revalidate();
		repaint();
		// Recorded only after the new view's parts are in place.
		currentView = view;
	}
	
	/**
	 * Shows nothing unless menu.xml registered the HomeView class name in viewMap.
	 */
	public void doHomeAction() throws Exception {

		// show the home view
		doMenuAction("com.pelviza.config.ui.HomeView");
	}

	public void doMenuAction(String viewName) throws Exception {
		// Names that no menu item registered are ignored.
		if (!viewMap.containsKey(viewName)) return;

		SystemLog.debug("Showing: " + viewName);
		
		Busy.begin("Loading...");

		// reuse the cached view for this name, or create it
		ConfigView view = viewMap.get(viewName);
		// A view is created once and then reused, so it keeps its state between visits. If the
		// factory returns null, the entry stays null and creation is retried on the next call.
		// Factory views must be ConfigViewImpl for the setTarget cast.
		if (view == null) {
			view = ConfigViewFactory.createView(viewName);
			if (view != null) {
				// instantiation worked, update the view in our map
				viewMap.put(viewName, view);
				((ConfigViewImpl) view).setTarget(device);
			}
		}
		
		// do we have a view at the end here?  if so, switch
		if (view != null) {
			switchToView(view);
		}

		Busy.end();		// clear busy cursor
	}

	
	/**
	 * Shows the UserGuide help between the busy markers.
	 */
	public void doConfigHelpAction() throws Exception {

		Busy.begin();	// spinny
		HelpDisplay.showHelp("UserGuide");
		Busy.end();

	}
	
	public void doViewHelpAction() throws Exception {
	
		Busy.begin();
		// Needs a current view, which exists only after a switchToView has succeeded. A view with
		// no help key logs NoHelpAvailable instead.
		String helpResource = currentView.getHelpResource();

		if (helpResource == null) {
			SystemLog.log("NoHelpAvailable");
		} else {
			SystemLog.debug("Launching view help . Help key = " + helpResource);
			HelpDisplay.showHelp(helpResource);
		}
		Busy.end();
	}
}
