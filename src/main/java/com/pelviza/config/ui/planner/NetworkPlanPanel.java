package com.pelviza.config.ui.planner;

import com.pelviza.config.ui.BaseDialog;
import com.pelviza.config.ui.ConfigAction;
import com.pelviza.config.ui.DropDownMenuButton;
import com.pelviza.config.ui.planner.properties.ExtendedPropertyEditorRegistry;
import com.pelviza.config.ui.planner.properties.ExtendedPropertyRendererRegistry;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * This class represents the UI for a NetworkPlan.  It is in charge of
 * creating, updating, and displaying the plan and node edit properties.
 */
public class NetworkPlanPanel extends JPanel implements NetworkPlanListener,
													NetworkPlanViewListener {

	//-------------------------------------------------------------------------
	// Constants
	//-------------------------------------------------------------------------

	private static final String MAIN_SPLIT_PANE_KEY = "mainSplitPane";
	private static final int MAIN_SPLIT_PANE_DEFAULT_WIDTH = 675;

	private static final Color modifiedPlanColor = new Color(198, 16, 33);
	private static final Color unmodifiedPlanColor = Color.BLACK;

	/**
	 * When false, only the table view is built, so networkPlanViews holds a single entry.
	 */
	private static final boolean GRAPH_ENABLED = false;

	//-------------------------------------------------------------------------
	// Variables
	//-------------------------------------------------------------------------

	protected NetworkPlan networkPlan;
	protected Frame frame;

	// The main split pane and its components.
	protected JSplitPane mainSplitPane;

	// The left pane.
	protected JPanel viewPanel;
	protected NetworkPlanView[] networkPlanViews;

	protected JPanel planPanel;
	protected JLabel planHeading;

	// The right pane.
	protected JPanel propertiesPanel;
	protected NetworkPlanItem currentItem;
	protected PropertySheetPanel propertySheet;
	protected JLabel propertyHeading;

	protected NetworkPlanView currentView;

	// The menus.
	protected JMenu editMenu;

	// The tool bar.
	protected JToolBar toolBar;
	protected DropDownMenuButton newBtn;
	protected DropDownMenuButton viewBtn;
	private ConfigAction newMeshNetworkAction;
	private ConfigAction newMeshNodeAction;
	private ConfigAction newPredefinedMeshNodeActions[];
	private ConfigAction viewTableAction;
	private ConfigAction viewGraphAction;
	private ConfigAction removeAction;
	private ConfigAction copyAction;

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	/**
	 * Construct a new plan panel with the supplied NetworkPlan.
	 *
	 * @param networkPlan
	 *        The NetworkPlan.
	 * @param frame 
	 * 		  The Frame.
	 */
	public NetworkPlanPanel(NetworkPlan networkPlan, Frame frame)
	{
		this.networkPlan = networkPlan;
		this.networkPlan.addListener(this);
		this.frame = frame;
		
		currentView = null;

		setupLayout();
	}

	//-------------------------------------------------------------------------
	// Layout Management
	//-------------------------------------------------------------------------

	/**
	 * Fill in the panel with the appropriate components.
	 */
	protected void setupLayout()
	{
		// The graph view only gets a slot when GRAPH_ENABLED is set. With it off, the "1" index
		// used by viewGraphAction has no view behind it.
		networkPlanViews = new NetworkPlanView[GRAPH_ENABLED ? 2 : 1];

		// Create the view panel and fill it with the table on a single card.
		viewPanel = new JPanel(new CardLayout());

		NetworkPlanTable networkPlanTable = new NetworkPlanTable(networkPlan);
		networkPlanTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		final JScrollPane tableScroller = new JScrollPane(networkPlanTable);
		tableScroller.getViewport().setBackground(Color.white);

		viewPanel.add(tableScroller, networkPlanTable.getViewName());

		networkPlanViews[0] = networkPlanTable;

		// Create the plan panel.
		planHeading = new JLabel(ConfigResource.getUiRbString("NetworkPlanTitle"));
		planHeading.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		Font headingFont = planHeading.getFont();
		planHeading.setFont(new Font(headingFont.getFamily(), Font.BOLD, 14));
		planPanel = new JPanel(new BorderLayout());
		planPanel.add(planHeading, BorderLayout.NORTH);
		planPanel.add(viewPanel, BorderLayout.CENTER);

		// Create the properties panel.
		propertiesPanel = new JPanel(new BorderLayout());
		propertiesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Create the properties heading.
		propertyHeading = new JLabel(ConfigResource.
				getUiRbString("NetworkPlanPropertiesTitle"));
		propertiesPanel.add(propertyHeading, BorderLayout.NORTH);
		// Create the properties sheet.
		propertySheet = new PropertySheetPanel();
		propertySheet.setMode(PropertySheet.VIEW_AS_CATEGORIES);
		propertySheet.setDescriptionVisible(true);
		propertySheet.setSortingCategories(false);
		propertySheet.setSortingProperties(false);
		propertySheet.setRestoreToggleStates(true);
		// Supply it with its own editor and renderer factories.
		propertySheet.setEditorFactory(
				new ExtendedPropertyEditorRegistry());
		propertySheet.setRendererFactory(
				new ExtendedPropertyRendererRegistry());
		// Add a listener for changes.
		PropertyChangeListener pListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Property prop = (Property)evt.getSource();
				try {
					// Each edit in the sheet is written straight back into the selected item;
					// currentItem must be the object the sheet was loaded from.
					prop.writeToObject(currentItem);
				} catch (RuntimeException e) {
					// Only a veto is handled: the sheet beeps and shows the old value again. Any
					// other runtime failure is swallowed and the sheet keeps the new value.
					if (e.getCause() instanceof PropertyVetoException) {
						UIManager.getLookAndFeel().provideErrorFeedback(propertySheet);
						// Resetting the value here fires this listener again with the old value,
						// which writes that value back into the item.
						prop.setValue(evt.getOldValue());
					}
				}
			}
		};
		propertySheet.addPropertySheetChangeListener(pListener);
		propertiesPanel.add(propertySheet, BorderLayout.CENTER);
		// Finally, create the main split pane.
		mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, planPanel,
				propertiesPanel);

		// Create all of the actions.
		createActions();

		// The setup the menus.
		createMenus();

		// And then set up the toolbar.
		createToolBar();

		// Now doctor up the views as needed for further setup.
		setView("0");

		// Set up the initial state of the actions; must happen after the
		// views have been created.
		updateActions();
		updateHeadings();

		// Add the accelerator for the delete key so the
		// remove action is enabled when the views get focus.
		registerKeyBindings();

		// Add a listener for item selection from each NetworkPlanView.
		for(int i=0;i<networkPlanViews.length;i++)
		{
			networkPlanViews[i].addListener(this);
		}

		// Now lay out the entire panel.
		this.setLayout(new BorderLayout());
		this.add(mainSplitPane, BorderLayout.CENTER);
	}

	/**
	 * Create the actions.
	 */
	protected void createActions() {
	    final MeshManager manager = MeshManager.getInstance();

	    try {
	        newMeshNetworkAction = new ConfigAction(
	                "NewMeshNetwork",
	                this,
	                "newMeshNetwork");

	        // One menu action per node type reported by MeshManager. Each action passes that
	        // type's adapter type to newPredefinedMeshNode.
	        MeshTypeInfo[] nodeTypes = manager.getNodeTypes();
	        newPredefinedMeshNodeActions = new ConfigAction[nodeTypes.length];
	        for (int i = 0; i < nodeTypes.length; i++) {
	            newPredefinedMeshNodeActions[i] = new ConfigAction(nodeTypes[i].getName(),
	                    this,
	                    "newPredefinedMeshNode",
	                    nodeTypes[i].getAdapterType());
	            newPredefinedMeshNodeActions[i].putValue(javax.swing.Action.SMALL_ICON, nodeTypes[i].getIcon());
	        }

	        newMeshNodeAction = new ConfigAction(
	                "NewMeshNode",
	                this,
	                "newMeshNode");

	        viewTableAction = new ConfigAction(
	                "TableNetworkView",
	                this,
	                "setView",
	                "0");

	        viewGraphAction = new ConfigAction(
	                "GraphNetworkView",
	                this,
	                "setView",
	                "1");

	        removeAction = new ConfigAction(
	                "RemoveNetworkPlanItem",
	                this,
	                "removePlanItem");

	        copyAction = new ConfigAction(
	                "CopyNetworkPlanItem",
	                this,
	                "copyPlanItem");
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Create the menus.
	 */
	protected void createMenus() {
		editMenu = new JMenu(ConfigResource.getUiRbString("EditMenu"));
		String mnemonic = ConfigResource.getUiRbString("EditMnemonic");
		// The lookup seems to return the key itself when no translation exists. In that case no
		// mnemonic is set, so a key letter is never taken from the key name.
		if(!mnemonic.equals("EditMnemonic")) {
			editMenu.setMnemonic(mnemonic.charAt(0));
		}

		// Put in the "New" menu.
		editMenu.add(createNewMenu());
		editMenu.addSeparator();
		NetworkPlanner.addConfigActionMenuItem(editMenu, copyAction);
		NetworkPlanner.addConfigActionMenuItem(editMenu, removeAction);
	}

	private JMenu createNewMenu() {
        JMenu newMenu = new JMenu(
                ConfigResource.getUiRbString("NewNetworkPlanItemMenu"));

        newMenu.add(newMeshNetworkAction);
        newMenu.addSeparator();

        for (int i = 0; i < newPredefinedMeshNodeActions.length; i++) {
            newMenu.add(newPredefinedMeshNodeActions[i]);
        }
        newMenu.addSeparator();
        newMenu.add(newMeshNodeAction);

        return newMenu;
	}

	private JMenu createViewMenu() {
        JMenu newMenu = new JMenu(
                ConfigResource.getUiRbString("NewNetworkPlanViewMenu"));

        JRadioButtonMenuItem table = new JRadioButtonMenuItem(viewTableAction);
        JRadioButtonMenuItem graph = new JRadioButtonMenuItem(viewGraphAction);

        table.setSelected(true);

        ButtonGroup bg = new ButtonGroup();
        bg.add(table);
        bg.add(graph);

        newMenu.add(table);
        newMenu.add(graph);

        return newMenu;
	}

	/**
	 * Create the tool bar.
	 */
	protected void createToolBar() {
		toolBar = new JToolBar();
		toolBar.setFloatable(false);

		toolBar.addSeparator();
		String text = ConfigResource.getUiRbString("NewNetworkPlanItemMenu");
		ImageIcon icon = ConfigResource.getImageRbIcon("NewNetworkPlanItemImage");
		newBtn = new DropDownMenuButton(text, icon);
		newBtn.getMainButton().setFocusPainted(false);
		newBtn.getMainButton().setMargin(new Insets(1, 1, 1, 1));
		newBtn.getDropDownButton().setFocusPainted(false);
		newBtn.getDropDownButton().setMargin(new Insets(1, 1, 1, 1));
		// The toolbar gets its own New menu instead of sharing the Edit menu's, since a Swing
		// component can only sit in one parent. Both menus use the same action objects, so their
		// enabled states stay in step.
		newBtn.setMenu(createNewMenu());

		text = ConfigResource.getUiRbString("NetworkPlanViewMenu");
		icon = ConfigResource.getImageRbIcon("NetworkPlanViewImage");
		viewBtn = new DropDownMenuButton(text, icon);
		viewBtn.getMainButton().setFocusPainted(false);
		viewBtn.getMainButton().setMargin(new Insets(1, 1, 1, 1));
		viewBtn.getDropDownButton().setFocusPainted(false);
		viewBtn.getDropDownButton().setMargin(new Insets(1, 1, 1, 1));
		viewBtn.setMenu(createViewMenu());

		toolBar.addSeparator();
		toolBar.add(newBtn);
		toolBar.addSeparator();
		toolBar.add(copyAction);
		toolBar.add(removeAction);
	}

	/**
	 * Update the headings to reflect the current plan
	 * and network information.
	 */
	protected void updateHeadings() {
		String plabel = networkPlan.getName();
		// An unnamed plan shows the default title. A modified plan gets a leading "*" and is drawn
		// in modifiedPlanColor.
		if(plabel.length() == 0) {
			plabel = ConfigResource.getUiRbString("NetworkPlanTitle");
		}
		if(networkPlan.isModified()) {
			plabel = "*" + plabel;
			planHeading.setText(plabel);
			planHeading.setForeground(modifiedPlanColor);
		}
		else {
			planHeading.setText(plabel);
			planHeading.setForeground(unmodifiedPlanColor);
		}

		String propLabel = null;
		if(currentItem != null) {
			String name = currentItem.getName();
			// An item with no name, or an empty one, is labelled by its type.
			if(name == null || name.length() == 0) {
				name = currentItem.getType();
			}
			propLabel = ConfigResource.getUiRbString(
					"NetworkPlanPropertiesForTitle",
					new String[]{name});
		}
		else {
			propLabel = ConfigResource.getUiRbString(
					"NetworkPlanPropertiesTitle");
		}
		propertyHeading.setText(propLabel);
	}

	/**
	 * Update the states of the actions and the tool bar.
	 */
	protected void updateActions() {
		// An empty plan allows creating only a mesh network. Once it has items, only nodes can be
		// added, and remove and copy become available.
		boolean planIsEmpty = (networkPlan.getItemCount() == 0);

		newMeshNetworkAction.setEnabled(planIsEmpty);
		for (int i = 0; i < newPredefinedMeshNodeActions.length; i++) {
		    newPredefinedMeshNodeActions[i].setEnabled(!planIsEmpty);
		}
		newMeshNodeAction.setEnabled(!planIsEmpty);

		String newItemName = ConfigResource.
							 getUiRbString("NewNetworkPlanItemMenu");
		// The main part of the New button follows the same rule: it makes a network in an empty
		// plan and a node otherwise.
		if(networkPlan.getItemCount() == 0) {
			newBtn.setMainButtonAction(newMeshNetworkAction);
		}
		else {
			newBtn.setMainButtonAction(newMeshNodeAction);
		}
		// The button's text is reset after the action swap, so it always shows the generic "New"
		// label and not the action's own name.
		newBtn.getMainButton().setText(newItemName);

		removeAction.setEnabled(!planIsEmpty);

		// When a mesh network row is selected, copy stays disabled, since copyPlanItem casts every
		// selected item to MeshNodePlanItem.
		copyAction.setEnabled(!planIsEmpty && !currentView.isMeshNetworkSelected());
	}

	protected void registerKeyBindings() {
		InputMap inputMap;
		ActionMap actionMap;

		for(int i=0;i<networkPlanViews.length;i++) {
			inputMap = networkPlanViews[i].getInputMap();
			// The Delete key is bound on each view, so removal works whenever a view has focus;
			// the remove action's own enabled state still applies.
			inputMap.put(KeyStroke.getKeyStroke("DELETE"),
						 "removePlanItem");
			actionMap = networkPlanViews[i].getActionMap();
			actionMap.put("removePlanItem",
						  removeAction);
		}
	}

	//-------------------------------------------------------------------------
	// Public Methods
	//-------------------------------------------------------------------------

	/**
	 * Get the menus that comprise this panel.
	 *
	 * @return The array of JMenus.
	 */
	public JMenu[] getMenus() {
		return new JMenu[] {editMenu};
	}

	/**
	 * Get the tool bar for this panel.
	 *
	 * @return The JToolBar.
	 */
	public JToolBar getToolbar() {
		return toolBar;
	}

	public NetworkPlan getNetworkPlan() {
		return networkPlan;
	}

	public void setNetworkPlan(NetworkPlan plan) {
		// Setting the same plan again does nothing, so the listener is never registered twice.
		if(plan == networkPlan) {
			return;
		}
		if(networkPlan != null) {
			networkPlan.removeListener(this);
		}
		networkPlan = plan;
		// Every view is pointed at the new plan, not just the visible one, so switching views
		// later shows the same plan.
		for(int i=0;i<networkPlanViews.length;i++) {
			networkPlanViews[i].setNetworkPlan(networkPlan);
		}
		networkPlan.addListener(this);
		updateActions();
		updateHeadings();
	}

	/**
	 * Load a profile.
	 *
	 * @param profile The profile to load.
	 */
	public void loadProfile(String profile) {
		// A negative stored value counts as unset and falls back to the default divider position
		// of 675 pixels.
		int panePos = ConfigSettings.getInteger(profile, MAIN_SPLIT_PANE_KEY);
		if(panePos < 0) {
			panePos = MAIN_SPLIT_PANE_DEFAULT_WIDTH;
		}
		mainSplitPane.setDividerLocation(panePos);

		// Only the active view's settings are loaded; saveProfile likewise saves only the active
		// view's settings.
		currentView.loadProfile(profile);
	}

	/**
	 * Save a profile.
	 *
	 * @param profile The profile to save to.
	 */
	protected void saveProfile(String profile) {
		ConfigSettings.setInteger(profile,
								MAIN_SPLIT_PANE_KEY,
								mainSplitPane.getDividerLocation());

		currentView.saveProfile(profile);
	}

	/**
	 * Prompts the user for a new network and adds it to the current
	 * network plan.
	 */
	public void newMeshNetwork() {
		NewMeshNetworkDialog dialog = new NewMeshNetworkDialog(frame);
		
		// A result of 1 is taken as confirmation. Any other result adds nothing, but the actions
		// are refreshed either way.
		if (dialog.run() == BaseDialog.ACCEPT) {
			networkPlan.add(dialog.getMeshNetwork());
		}
		
		updateActions();
	}

	/**
	 * Create one or more new mesh nodes and add them to the current
	 * network plan.
	 */
	public void newMeshNode() {
		NewMeshNodeDialog dialog = new NewMeshNodeDialog(frame, networkPlan);
		
		if (dialog.run() == BaseDialog.ACCEPT) {
			MeshNodePlanItem[] nodes = dialog.getMeshNodes();
			networkPlan.add(nodes);
		}
		
		updateActions();
	}
	
	/**
	 * Create a new mesh node and add it to the current network plan.
	 */
	public void newPredefinedMeshNode(String nodeType) {
	    // The node is added with no dialog and no name check; the factory alone decides its
	    // settings.
	    MeshPlanItemFactory meshNodeFactory = new MeshPlanItemFactory();
	    MeshNodePlanItem newNode = meshNodeFactory.createMeshNode(nodeType);
	    networkPlan.add(newNode);
	    updateActions();
	}

	/**
	 * Remove the currently selected network plan item, prompting the user
	 * for permission to remove a complete mesh network.
	 */
	public void removePlanItem() {
		NetworkPlanItem[] items = currentView.getSelectedPlanItems();
		// An empty selection shows no prompt, but the actions are still refreshed below.
		if(items.length > 0) {
			if(currentView.isMeshNetworkSelected()) {
				int answer = JOptionPane.showConfirmDialog(
						frame,
						ConfigResource.
							getUiRbString("RemoveMeshNetworkPrompt"),
						ConfigResource.getUiRbString(
							"RemoveMeshNetworkPromptTitle"),
						JOptionPane.YES_NO_OPTION);
				if(answer == JOptionPane.YES_OPTION) {
					// A selected mesh network means the whole plan is cleared, not just the
					// selected rows.
					networkPlan.removeAll();
				}
			}
			else {
				String msg = null;
				if(items.length == 1) {
					msg = ConfigResource.getUiRbString("RemoveMeshNodePrompt");
				}
				else {
					Integer i = new Integer(items.length);
					msg = ConfigResource.
						  getUiRbString("RemoveMeshNodesPrompt", new Integer[]{i});
				}
				int answer = JOptionPane.showConfirmDialog(
						frame,
						msg,
						ConfigResource.getUiRbString(
							"RemoveMeshNodePromptTitle"),
						JOptionPane.YES_NO_OPTION);
				if(answer == JOptionPane.YES_OPTION) {
				    // Remove them in reverse order.
					for(int i=items.length-1;i>=0;i--) {
						networkPlan.remove(items[i]);
					}
				}
			}
		}
		updateActions();
	}

	/**
	 * Copy the selected plan item and add it to the plan.
	 */
	public void copyPlanItem() {
		MeshNodePlanItem nodeCopy = null;

		NetworkPlanItem[] items = currentView.getSelectedPlanItems();

		// One NameMaker serves the whole batch, so two copies of the same node made in one call
		// can still get distinct names.
		NameMaker nameMaker = new NameMaker(networkPlan);

		MeshNodePlanItem[] clonedItems = new MeshNodePlanItem[items.length];

		for(int i=0;i<items.length; i++)
		{
		    // This cast relies on updateActions keeping copy disabled while a mesh network is
		    // selected, so only node items arrive here.
		    MeshNodePlanItem node = (MeshNodePlanItem)items[i];

		    nodeCopy = new MeshNodePlanItem(node);
		    // The copy starts detached from any plan; networkPlan.add attaches it when the whole
		    // batch is added below.
		    nodeCopy.setPlan(null);

		    // Get the node's name.
		    String newName = nodeCopy.getName();

		    // Make a unique name based on max length...
		    newName = nameMaker.createUniqueName(newName, MeshConstants.MAX_NODE_ID_LENGTH);
		    nodeCopy.setName(newName);

		    clonedItems[i] = nodeCopy;
		}

		// Add the cloned plan items
		if(clonedItems.length > 0)
		    networkPlan.add(clonedItems);
	}

	/**
	 * Print the plan.
	 */
	public void printPlan() {
		try 
		{
			currentView.print();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Set the view to one of the NetworkPlanViews which are stored in
	 * the views array.  When the view changes, be sure to update
	 * the edit.
	 *
	 * @param index A string representation of the index into the views array.
	 */
	public void setView(String index) {
		try {
			// A string that is not a number is logged and ignored. An index past the views array
			// throws, and with the graph view off only "0" is valid.
			int vID = Integer.parseInt(index);

			// The old view's menu items, toolbar and listener links come off before the new view's
			// are added, so switching views never leaves both sets in place.
			invalidateCurrentView();

			((CardLayout)viewPanel.getLayout()).
					show(viewPanel, networkPlanViews[vID].getViewName());

			currentView = networkPlanViews[vID];

			validateCurrentView();
		}
		catch(NumberFormatException e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Validate/enable the current view for allowing the view to add its menu
	 * and tool bar pieces to the plan panel. This is basically saying that
	 * we are now ready to use the currently selected view (vs. invalidate).
	 */
	protected void validateCurrentView() {
		// Add the edit menu items from the new view.
		Component[] comps = currentView.getEditMenu();
		for(int i=0;i<comps.length;i++) {
			editMenu.add(comps[i]);
		}

		// Add the tool bar from the new view.
		toolBar.add(currentView.getToolbar());
		toolBar.revalidate();
		toolBar.repaint();

		// Add all the new views as listeners for the current view.
		for(int i=0;i<networkPlanViews.length;i++) {
			// Each other view listens to the active one so it can follow the selection. With only
			// the table built, this loop adds nothing.
			if(networkPlanViews[i] != currentView) {
				// Hook up all the listeners.
				if(networkPlanViews[i] instanceof NetworkPlanViewListener) {
					currentView.addListener((NetworkPlanViewListener)networkPlanViews[i]);
				}
			}
		}
	}

	/**
	 * Invalidate the current view for allowing the view to perform any actions
	 * it needs to take before it is deactivated. We are saying that we are
	 * about to reset the current view (vs. validate).
	 */
	protected void invalidateCurrentView() {
		if(currentView == null) {
			return;
		}

		// Remove the edit menu items from the current view.
		Component[] comps = currentView.getEditMenu();
		for(int i=0;i<comps.length;i++) {
			editMenu.remove(comps[i]);
		}

		// Remove the tool bar items from the current view.
		toolBar.remove(currentView.getToolbar());

		// Remove all other views as listeners on the current view.
		for(int i=0;i<networkPlanViews.length;i++) {
			if(networkPlanViews[i] != currentView) {
				if(networkPlanViews[i] instanceof NetworkPlanViewListener) {
					currentView.removeListener((NetworkPlanViewListener)networkPlanViews[i]);
				}
			}
		}
	}

	/**
	 * Load the properties if necessary and update the heading.
	 */
	public void loadProperties() {
		// Get the currently selected item.
		int count = currentView.getSelectionCount();
		// The sheet shows properties only for exactly one selected item. Zero or several clear it
		// and leave currentItem null, and property edits then have no target.
		if(count != 1) {
			// No selection or multiple items selected. In which case,
			// don't show any properties - just show the heading.
			MeshProperty[] props = new MeshProperty[0];
			// Setting an empty array clears the sheet rather than leaving the last item's
			// properties in view.
			propertySheet.setProperties(props);
			currentItem = null;
		}
		else {
		    NetworkPlanItem[] items = currentView.getSelectedPlanItems();
		    // With exactly one item selected, the first entry is the selected item.
		    currentItem = items[0];
			propertySheet.setProperties(currentItem.getProperties());
			propertySheet.readFromObject(currentItem);
		}

		propertiesPanel.validate();
		propertiesPanel.repaint();

		updateHeadings();
	}

	// Process an item selection.
	public void itemSelected(NetworkPlanView view) {
		loadProperties();
		updateActions();
	}

	//-------------------------------------------------------------------------
	// NetworkPlanListener Methods
	//-------------------------------------------------------------------------

	/**
	 * Process a change in an existing item. If there is a current item,
	 * its properties are either reloaded or re-read depending on the
	 * event's hint.
	 */
	public void itemChanged(NetworkPlanEvent se) {
		if(currentItem != null) {
			// Hint 2 rebuilds the whole property list. Any other hint only refreshes the values
			// already shown.
			if(se.getHint() == NetworkPlanEvent.HINT_MODIFIED_STRUCTURE) {
				loadProperties();
			}
			else {
				propertySheet.readFromObject(currentItem);
			}
		}

		// Item change may alter the current set of selected items.
		updateHeadings();
		updateActions();
	}

	/**
	 * Process the insertion of a new item.
	 */
	public void itemInserted(NetworkPlanEvent se) {
		// An item in the plan was inserted; the set of
		// possible selected items will have changed.
		updateHeadings();
		updateActions();
	}

	/**
	 * Process the removal of an existing item.
	 */
	public void itemRemoved(NetworkPlanEvent se) {
		// An item in the plan was removed; the set of
		// possible selected items will have changed.
		updateHeadings();
		updateActions();
	}

	/**
	 * Process a change to the Plan itself such as modification or reset.
	 */
	public void planChanged(NetworkPlanEvent se) {
		updateHeadings();
		updateActions();
	}
}
