package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ManagedEntity;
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
import java.awt.Font;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class shows a list of available 'configuration views' on the left 
 * side and the active view on the right side of a split pane. 
 * 
 * Selecting a 'view' in the list on the left causes its associated 
 * view to be shown on the right side. 
 */
public class DeviceConfigPanel  
	extends    CustomPanel 
{
	String        resource;
	String        homeView;

	HashMap <String, ConfigView>  viewMap;
	JLabel                 viewIcon;
	GridPanel              heading;
	JLabel                 viewTitle;	
	JPanel                 viewHeading;
	JSplitPane             splitter;
	JPanel                 viewPanel;
	Box                    viewButtons;
	
	NavigationPanel        navigationPanel;
	
	// references to current device + view
	ConfigView             currentView;
	ManagedEntity           target;
	Dialog                 parent;
	
	/**
	 * Constructs a device configuration panel for the resource 
	 * @param resource - a resource which defines the view
	 */
	public DeviceConfigPanel(Dialog parent, String resource, String homeView){
		super(resource);
		this.parent = parent;
		initialize();
		setResource(resource);
		setHomeView(homeView);
		setupLayout();	
		loadProfile(getResource());
	}

	/**
	 * Constructs a device configuration panel for the resource and for a list of devices. 
	 * @param resource - a resource which defines the view
	 * @param devices - the devices to configure in this form
	 * @throws DeviceCommandException
	 */
	public DeviceConfigPanel(Dialog parent, String resource, DeviceList devices)
	throws DeviceCommandException {
		this(parent, resource, devices, null);
	}

	/**
	 * Constructs a device configuration panel for the resource and for a list of devices. 
	 * A list holding a single device targets that device alone.
	 * @param resource - a resource which defines the view
	 * @param devices - the devices to configure in this form
	 * @throws DeviceCommandException
	 */
	public DeviceConfigPanel(Dialog window, String resource, DeviceList devices, String homeView)
	throws DeviceCommandException {
		// A list of exactly one device targets that device itself rather than the list.
		this(window, resource, homeView);
		if (devices.size() == 1)
			setTarget(devices.get(0));
		else
			setTarget(devices);
	}

	/**
	 * Constructs a device configuration panel for the resource and for a group. 
	 * @param resource - a resource which defines the view
	 * @param group - the group to configure in this form
	 * @throws DeviceCommandException
	 */
	public DeviceConfigPanel(Dialog window, String resource, Group group)
	throws DeviceCommandException {
		this(window, resource, group, null);
	}

	/**
	 * Constructs a device configuration panel for the resource and for a group. 
	 * @param resource - a resource which defines the view
	 * @param group - the group to configure in this form
	 * @throws DeviceCommandException
	 */
	public DeviceConfigPanel(Dialog window, String resource, Group group, String homeView)
	throws DeviceCommandException {
		this(window, resource, homeView);
		setTarget(group);
	}

	public ManagedEntity getTarget(){
		return target;
	}
	
	/**
	 * update the current target, switching to the new configuration.
	 * @param target - configurable entity
	 */
	public void setTarget(ManagedEntity target)
	throws DeviceCommandException {
		
		// if current view does have changes, save or cancel changes before continuing. 
		if (currentView != null){ 
			if (!currentView.deactivate()) return;
		}
		
		// populate default tree if necessary
		if (!target.getStateTree().hasData()){
			target.getStateTree().refreshTree(false);
		}
		
		this.target = target;
		if (navigationPanel != null){
			navigationPanel.updateNavigation(ConfigResource.getUiRbString(resource+"Menu"));
		}
			
		// try to maintain the fact that we're looking at a particular view regardless of the device.
		if (currentView != null){
			String viewName = currentView.getClass().getName();
			// Cleared so switchToView() does not deactivate the old view a second time; it was
			// already deactivated above.
			currentView = null;
			// The same view class is kept only if the new target's menu still lists it.
			if (viewMap.containsKey(viewName))
				this.showView(viewName);
			else this.showHomeView();
		}
	}

	public String getResource(){
		return resource;
	}

	public void setResource(String resource){
		this.resource = resource;
		if (navigationPanel != null){
			navigationPanel.updateNavigation(ConfigResource.getUiRbString(this.resource+"Menu"));
		}
	}	
	
	public void setHomeView(String homeView){
		this.homeView = homeView;
	}

	public void refresh()
	throws Exception {
		if (currentView != null)
			currentView.refreshSettings();
	}	

	public boolean save(boolean verifyOverwrite)
	throws DeviceCommandException {
		if ((currentView != null) && (currentView.hasChanges())){
			if (verifyOverwrite) return currentView.deactivate();
			else return currentView.validateAndSaveChanges();
		}
		return true;
	}
	
	public boolean showView(String className)
	throws DeviceCommandException {
		if (target == null) return false;
		// Only classes listed in the current menu can be shown. A null value means the link is
		// known but its view has not been created yet.
		if (!viewMap.containsKey(className)) return false;
		
		ConfigView newView = viewMap.get(className);
		if (newView == null){
			// A view gets its window and target once, when it is first created. Later target
			// changes go through a rebuilt viewMap.
			newView = ConfigViewFactory.createView(className);
			if (newView != null){
				viewMap.put(className, newView);
				((ConfigViewImpl)newView).setWindow(parent);
				((ConfigViewImpl)newView).setTarget(getTarget());
			}
		}
		
		return switchToView(newView);
	}
	
	public void showHomeView()
	throws DeviceCommandException {
		if (homeView != null)
			showView(homeView);
	}
	
	
	/**
	 * Switch from the current active view to the new view. 
	 * 
	 * @param newView - the requested new view to display
	 */
	protected boolean switchToView(ConfigView newView)
	throws DeviceCommandException {
		if (newView == null) return false;
		
		if (currentView != null){
			// A refusal keeps the current view on screen and shows nothing new.
			if (!currentView.deactivate()) 
				return false;
		}
		
		newView.activate();
		
		currentView = newView;
		
		// update icon
		ImageIcon icon = ConfigResource.getImageRbIcon(newView.getName()+"Image");
		if (icon != null){
			viewIcon.setIcon(icon);
			viewIcon.setVisible(true);
		}else{
			viewIcon.setVisible(false);
		}
		
		// update title
		viewTitle.setText(ConfigResource.getUiRbString(newView.getName()+"Title"));
		
		// update heading section
		viewHeading.removeAll();
		if (newView.getViewHeading() != null)
			viewHeading.add(newView.getViewHeading(), BorderLayout.EAST);
		viewHeading.validate();
		viewHeading.repaint();

		// update view content section
		viewPanel.removeAll();
		Component content = newView.getViewContent();
		if (content != null){
			// Content that already has a scroll pane in its BorderLayout centre, or any aggregate
			// view, is added as is, so scroll bars are not nested.
			if ((newView instanceof AggregateConfigView) 
				|| ((content instanceof JPanel) 
						&& (((JPanel)content).getLayout() instanceof BorderLayout)
						&& (((BorderLayout)((JPanel)content).getLayout()).getLayoutComponent(BorderLayout.CENTER) instanceof JScrollPane))){
				viewPanel.add(content, BorderLayout.CENTER);
			}else{
				JScrollPane scroller = new JScrollPane(content);
				scroller.setBorder(BorderFactory.createEmptyBorder());
				viewPanel.add(scroller, BorderLayout.CENTER);
			}
		}		
		viewPanel.validate();

		// update content button controls (if present)
		viewButtons.removeAll();
		if (newView.getViewButtons() != null){
			viewButtons.add(new JSeparator());
			viewButtons.add(newView.getViewButtons());
			viewButtons.validate();
			viewButtons.setVisible(true);
		}else{
			viewButtons.setVisible(false);
		}
		viewButtons.repaint();

		// ensure changes are visible.
		validate();
		repaint();

		// track current selection in the list
		navigationPanel.updateSelection();
		
		return true;
	}

	protected void loadProfile(String resource){
		// Each setting is read from this resource, with "BaseWindow" as the second key pair passed
		// to ConfigSettings.
		Font navFont = ConfigSettings.getFont(resource, "NavHeadingFont", "BaseWindow", "NavHeadingFont");
		int splitWidth  = ConfigSettings.getInteger(resource, "NavigationWidth", "BaseWindow", "NavigationWidth");
		Font headingFont = ConfigSettings.getFont(resource, "HeadingFont", "BaseWindow", "HeadingFont");

		if (navFont != null)
			navigationPanel.setHeadingFont(navFont);

		// This replaces the default divider position of 200 set in setupLayout().
		splitter.setDividerLocation(splitWidth);
		heading.setBorder(BorderFactory.createEmptyBorder(3,5,3,5));
		if (headingFont != null)
			viewTitle.setFont(headingFont);
		if (headingFont != null)
			viewHeading.setFont(headingFont);
		
	}

	/**
	 * Setup the layout of the DevicePanel. 
	 */
	protected void setupLayout(){
		// The navigation list sits on the left of a split pane. The right side holds a header, the
		// swappable view area and an optional button bar.
		setLayout(new BorderLayout());

		// Navigation panel on the left side.
		navigationPanel = new NavigationPanel();
		navigationPanel.setMinimumSize(new Dimension(100, 100));
		
		// Here is the view panel on the right side.
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout());

		// 1. Header title area
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
		// Header row: column 0 holds the icon, column 1 the title (which stretches), column 2 the
		// view's own heading component.
		heading = new GridPanel(0, 5);
		heading.setOpaque(true);
		heading.setBorder(BorderFactory.createEmptyBorder(3,5,3,5));

		viewIcon = new JLabel();
		viewIcon.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));
		viewIcon.setVisible(false);

		viewTitle   = new JLabel();
		viewTitle.setOpaque(true);
		Font titleFont = viewTitle.getFont();
		viewTitle.setFont(new Font(titleFont.getFamily(), Font.BOLD, 16));

		heading.add(viewIcon, 0, 0);
		heading.add(viewTitle, 0, 1);
		heading.setResizePolicy(viewTitle, GridBagConstraints.HORIZONTAL);
		heading.setStretchFactor(viewTitle, 1.0, 0.0);
		
		viewHeading = new JPanel();
		viewHeading.setOpaque(true);
		viewHeading.setLayout(new BorderLayout());
		heading.add(viewHeading, 0, 2);
		headerPanel.add(heading);
		headerPanel.add(new JSeparator());
		rightPanel.add(headerPanel, BorderLayout.NORTH);

		// 2. Changable view display area
		viewPanel = new JPanel();
		viewPanel.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
		viewPanel.setLayout(new BorderLayout());
		rightPanel.add(viewPanel, BorderLayout.CENTER);

		// 3. Button bar
		viewButtons = Box.createVerticalBox();
		viewButtons.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
		rightPanel.add(viewButtons, BorderLayout.SOUTH);

		// 4. Now split the left and right sides.
		splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigationPanel, rightPanel);
		splitter.setDividerLocation(200);
		add(splitter, BorderLayout.CENTER);
	}

	/** 
	 * Setup initial data structures
	 */
	protected void initialize(){
		// navigationPanel must start null so setResource() and setTarget() skip rebuilding
		// navigation until the layout exists.
		target       = null;
		resource     = null;
		homeView     = null;
		viewMap      = new HashMap<String, ConfigView>();
		currentView  = null;

		navigationPanel = null;
	}
	
	/**
	 * The navigation panel shows sections and links read from a menu resource.
	 */
	@SuppressWarnings("serial")
	class NavigationPanel
		extends JPanel
	{
		protected GridPanel gridPanel;
		protected int row = 0;
		protected ButtonGroup buttonGroup;
		protected HashMap<String,JToggleButton>  buttonMap;
		protected JLabel titleLabel;
		protected ArrayList<SectionInfo> sectionList = new ArrayList<SectionInfo>();
		
		public NavigationPanel() {
			gridPanel = new GridPanel();
			gridPanel.setBackground(Color.WHITE);
			buttonMap = new HashMap<String,JToggleButton>();
			buttonGroup = new ButtonGroup();		
			setLayout(new BorderLayout());	
			addHeading();
			add(new JScrollPane(gridPanel), BorderLayout.CENTER);
		}

		/**
		 * Set the font of the navigation title.
		 */
		public void setHeadingFont(Font font){
			titleLabel.setFont(font);
		}

		/**
		 * Builds sections and links from the children of the given menu node.
		 * @return number of links added at this level
		 */
		protected int buildMenus(Node parent) {
			int     links     = 0;
			JLabel  heading   = null;
			
			NodeList nodes =  parent.getChildNodes();
			for (int idx = 0; idx < nodes.getLength(); idx++){
				Node node =  nodes.item(idx);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = node.getNodeName();
					
					// each top level menu is a 'section' in the list
					if ("Menu".equals(nodeName)){
						// Extract 'requires' attribute to determine if menu is applicable to selected device.
						String exp = null;
						Node attr = node.getAttributes().getNamedItem("requires");
						if ((attr != null) && (attr.getNodeType() == Node.ATTRIBUTE_NODE))  
							exp = attr.getNodeValue();
						if (!ResourceExpression.evaluate(getTarget(), exp)) continue;
						
						NodeList children =  node.getChildNodes();
						for (int i = 0; i < children.getLength(); i++){
							Node child =  children.item(i);
							if ((child.getNodeType() == Node.ELEMENT_NODE) 
									&& ("name".equals(child.getNodeName()))){
								// The first "name" child becomes the section heading.
								String name = child.getFirstChild().getNodeValue();
								heading = addSectionHeading(ConfigResource.getUiRbString(name));
								links = 0;
								break;
							}
						}
					
						// Child MenuItems are 'links' within this section
						if (buildMenus(node) <= 0){
							gridPanel.remove(heading);  // Empty List of Items
						}
					}
					
					// MenuItems can be linked to particular views
					else if ("MenuItem".equals(nodeName)){
						// Extract 'requires' attribute to determine if menu is applicable to selected device.
						String exp = null;
						Node attr = node.getAttributes().getNamedItem("requires");
						if ((attr != null) && (attr.getNodeType() == Node.ATTRIBUTE_NODE))  
							exp = attr.getNodeValue();
						if (!ResourceExpression.evaluate(getTarget(), exp)) continue;
												
						String name   = null;
						String cls    = null;
						String method = null;
						
						NodeList children =  node.getChildNodes();
						for (int i = 0; i < children.getLength(); i++){
							Node child =  children.item(i);
							if (child.getNodeType() == Node.ELEMENT_NODE){
								
								if ("name".equals(child.getNodeName())){
									name = child.getFirstChild().getNodeValue();
								}

								else if ("class".equals(child.getNodeName())){
									cls = child.getFirstChild().getNodeValue();
								}
								
								else if ("method".equals(child.getNodeName())){
									method = child.getFirstChild().getNodeValue();
								}
							}
						}
					
						// An item needs both name and class, or it is ignored.
						if ((name != null) && (cls != null)){
							try {
								// Only the class name is recorded here. The view itself is created
								// the first time it is shown.
								viewMap.put(cls, null);
								
								// NOTE: view instantiation is delayed until needed
								if (homeView == null)
									setHomeView(cls);

								addLink(name, cls); 
								links += 1;
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			return links;
		}

		/**
		 * Rebuilds the navigation panel from an XML document.
		 */
		protected void updateNavigation(String resource) {
			gridPanel.removeAll();
			viewMap.clear();
			sectionList.clear();
			buttonMap.clear();
			buttonGroup = new ButtonGroup();

			try {
				ClassLoader loader = this.getClass().getClassLoader();
				// getClassLoader() returns null for the bootstrap loader, so the system loader is
				// used instead.
				if (loader == null)
				    loader = ClassLoader.getSystemClassLoader();
				Node node =  XmlHelper.parseDocument(loader.getResourceAsStream(resource)).getFirstChild();
				// Only a document whose root is a "MenuBar" element produces links.
				if ((node.getNodeType() == Node.ELEMENT_NODE) 
						&& (node.getNodeName().equals("MenuBar"))){
					buildMenus(node);
				}

			}catch (Exception exc){
				System.out.println("Error Updating Menu: "+exc.getMessage());
				exc.printStackTrace();
				// On failure the panel stays cleared and no trailing expansion row is added.
				return;
			}

			addExpansion();
			gridPanel.validate();
		}

		protected void addHeading() {
			titleLabel  = new JLabel("");
			titleLabel.setOpaque(true);
			titleLabel.setBorder(BorderFactory.createEmptyBorder(3,1,3,1));
			Font titleFont = titleLabel.getFont();
			titleLabel.setFont(new Font(titleFont.getFamily(), Font.BOLD, 16));
		}

		protected JLabel addSectionHeading(String name) {
			JLabel title = new JLabel(name);
			Font font = title.getFont();
			title.setFont(new Font(font.getFamily(), Font.BOLD, font.getSize()));
			title.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(0,7,3,7),
					BorderFactory.createMatteBorder(0,0,1,0,Color.BLACK))
			);
			// Each section uses two grid rows: the heading, then a box of links.
			gridPanel.add(title, row++, 0);
			gridPanel.setResizePolicy(title, GridBagConstraints.HORIZONTAL);
			gridPanel.setStretchFactor(title, 1.0, 0.0);
			addSectionLinks(title);
			return title;
		}

		protected void addSectionLinks(JLabel title) {
			Box links  = Box.createVerticalBox();
			links.setBorder(BorderFactory.createEmptyBorder(3,7,15,7));
			gridPanel.add(links, row++, 0);
			gridPanel.setResizePolicy(links, GridBagConstraints.HORIZONTAL);
			int index = sectionList.size();
			sectionList.add(index, new SectionInfo(title, links));
		}

		protected void addLink(String name, String cls) {
			// Links that appear before any Menu go into a section titled by titleLabel, which is
			// never added to the grid itself.
			if (sectionList.size() == 0)
				addSectionLinks(titleLabel);
			JToggleButton button = getLinkButton(name, cls);
			SectionInfo info = sectionList.get(sectionList.size()-1);
			info.links.add(button);
		}

		/**
		 * Return the Hyper-Text link for a view.
		 *  
		 * @param name is the display name of this link.
		 * @param cls is the name of the class to instantiate
		 * @return the Hyper Text Link.
		 */
		protected JToggleButton getLinkButton(String name, String cls) {
			String uiString      = ConfigResource.getUiRbString(name+"Menu");
			JToggleButton button = new JToggleButton(uiString);
			button.addActionListener(new ShowViewListener(button, cls));
			buttonGroup.add(button);
			// Keyed by class name, so a second link to the same class replaces the first one in
			// this map.
			buttonMap.put(cls, button);
			
			// Styled to look like a hyperlink; updateSelection() turns the fill and border back on
			// for the selected link.
			button.setIcon(null);
			button.firePropertyChange("borderPaintedFlat", false, true);
			button.setBorderPainted(false);
			button.setForeground(Color.BLUE);
			button.setContentAreaFilled(false);
			button.setFocusPainted(false);
			button.setBorder(BorderFactory.createEmptyBorder(3,0,3,0));
			button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			return button;
		}

		public void updateSelection() {
			if (currentView == null) return;
			
			// find the class name responsible for the current view 
			String cls = "";
			// This finds the key whose created view is the current one, then highlights only that
			// link's button.
			Iterator<?> iter = viewMap.keySet().iterator();
			while (iter.hasNext()){
				cls = (String) iter.next();
				ConfigView view = viewMap.get(cls);
				if ((view != null) && (view == currentView))
					break;
			}
			
			// get the button appropriate for this className.
			JToggleButton newSelection = buttonMap.get(cls);
			
			// ensure only button matching className is selected. 
			Enumeration<?> elements = buttonGroup.getElements();
			while (elements.hasMoreElements()){
				AbstractButton button = (AbstractButton) elements.nextElement();
				if (button == newSelection){
					button.setSelected(true);
					button.setContentAreaFilled(true);
					button.setBorderPainted(true);
				} else {
					button.setSelected(false);
					button.setContentAreaFilled(false);
					button.setBorderPainted(false);
				}
			}
		}

		protected void addSpacing(int height) {
			gridPanel.addSpacing(row++, 0, 1, height);
		}

		protected void addExpansion() {
			gridPanel.addExpansion(row++, 0, 0.0, 1.0);
		}

		@SuppressWarnings("unused")
		class SectionInfo {
			public JLabel title;
			public Container links;
			public boolean expanded;

			public SectionInfo(JLabel title, Container links){
				this.links    = links;
				this.title    = title;
				this.expanded = true;
			}
		}
		
		/**
		 * The switch view listener is called when 
		 * a link is selected in the navigation panel
		 */
		class ShowViewListener
		implements ActionListener
		{
			JToggleButton button;
			String cls;

			ShowViewListener(JToggleButton button, String cls){
				this.button = button;
				this.cls = cls;
			}

			public void actionPerformed(ActionEvent event){
				try {
					// A click selects the toggle button at once. If the view is not shown, the
					// highlight goes back to the current view. The checked exception is wrapped
					// because actionPerformed cannot throw it.
					if (!showView(cls)) updateSelection();
				}catch (DeviceCommandException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
