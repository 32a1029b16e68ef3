/*
 * Shows discovered nodes as a vertical stack of bordered rows, each one a DetailPanel with an
 * image, type, node ID and physical address, and shows a help message until the first node is
 * added. The map from row panel to node is the shared state: addNode, removeNode, updateNode and
 * clear keep it in step with the child components, and lookups by node scan it using equals. A
 * selection comes either from a mouse press or from selectNode; both go through selectPanel, which
 * highlights the row and notifies each registered ListSelectionListener. A selection with
 * notification starts a thread that shows a blinking image for about five seconds.
 */
package com.pelviza.zigbee.ui;

import com.pelviza.fromconnectware.MeshManager;
import com.pelviza.zigbee.ZigBeeNode;
import com.pelviza.zigbee.utils.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**Renders a list of discovered nodes*/
@SuppressWarnings("serial")
public class DetailedDeviceListPanel extends JPanel implements MouseListener{
	/**
	 * The colour is taken from a plain JPanel at class load, so that deselected rows can be reset
	 * to the default background.
	 */
	private static final Color defaultPanelBackgroundColor = (new JPanel()).getBackground();
	private static ImageIcon blinkOnImage;
	private static ImageIcon blinkOffImage;
	static {
		// ImageIcon(String) loads these images from paths relative to the working directory.
		blinkOnImage = new ImageIcon("tempGraphics/identifyanimated.gif");
		blinkOffImage = new ImageIcon("tempGraphics/identifyunanimated.gif");
	}
	
	
	private Map<DetailPanel, ZigBeeNode> nodes;
	private DetailPanel selectedPanel;
	private JPanel helpPanel;
	private Set<ListSelectionListener> selectionListeners;
	/**
	 * This field is volatile because blink threads read it in their loop to learn whether a newer
	 * blink has replaced them.
	 */
	private volatile Thread blinker;
	
	public DetailedDeviceListPanel(){
		// Any failure to switch to the system look and feel is ignored, and the current look and
		// feel stays.
		try{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}catch(Exception e){}
		nodes = new HashMap<DetailPanel, ZigBeeNode>();
		selectionListeners = new HashSet<ListSelectionListener>();
		initialize();
	}
	
	
	
	/**
	 * This standalone entry point shows the empty list, so only the help panel appears.
	 */
	public static void main(String[] args){
		DetailedDeviceListPanel panel = new DetailedDeviceListPanel();
		
		JFrame main = new JFrame();
		main.setLayout(new BorderLayout());
		main.add(new JScrollPane(panel), BorderLayout.CENTER);
		
		main.setLocation(250, 200);
		main.setSize(480, 480);
		main.setMinimumSize(new Dimension(300, 200));
		main.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		main.setResizable(false);
		main.setVisible(true);
	}
	
	private void initialize() {
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		createHelpPanel();
		add(helpPanel);
	}
	
	private void createHelpPanel() {
		helpPanel = new JPanel(new BorderLayout());
		helpPanel.setBorder(
				BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(6, 6, 6, 6)));
		
		JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.add(new JLabel("<html>" +
					"No devices have been discovered!<br>" +
					"To discover devices on your network, click the <b>Discover</b> button below.<br>" +
					"For more help, check out <b>Getting Started</b> in the help menu.</html>",
					SwingConstants.CENTER),
					BorderLayout.CENTER);
		helpPanel.add(textPanel, BorderLayout.CENTER);
		
		Image image = (new ImageIcon("tempGraphics/helpimage.png")).getImage();
		image = image.getScaledInstance(64, 64, Image.SCALE_AREA_AVERAGING);
		helpPanel.add(new JLabel(new ImageIcon(image)), BorderLayout.WEST);
		// Setting the maximum height to the minimum height stops the vertical BoxLayout from
		// stretching the help panel over the free space.
		helpPanel.setMaximumSize(new Dimension((int)helpPanel.getMaximumSize().getWidth(), (int)helpPanel.getMinimumSize().getHeight()));
	}
	
	/**Adds a new entry in the table associated with the new node*/
	public void addNode(ZigBeeNode node){
		DetailPanel newPanel = new DetailPanel(node);
		newPanel.addMouseListener(this);
		// The help panel is hidden once the first node arrives, and only this method changes its
		// visibility.
		helpPanel.setVisible(false);
		add(newPanel);
		nodes.put(newPanel, node);
		revalidate();
	}
	
	/**Removes the node from the table and frees its data*/
	public void removeNode(ZigBeeNode node){
		DetailPanel toRemove = null;
		// If several rows map to equal nodes, the last one met in the map's iteration order is the
		// one removed.
		for(DetailPanel panel : nodes.keySet()){
			if(nodes.get(panel).equals(node)){
				toRemove = panel;
			}
		}
		if(toRemove != null){
			nodes.remove(toRemove);
			remove(toRemove);
			// Listeners are told only when the removed row was the selected one, and selectedPanel
			// is already null by then, so getSelectedNode returns null inside valueChanged.
			if(toRemove == selectedPanel){
				selectedPanel = null;
				ListSelectionEvent event = new ListSelectionEvent(this, 0, nodes.size() - 1, false);
				for(ListSelectionListener listener : selectionListeners){
					listener.valueChanged(event);
				}
			}
			revalidate();
			repaint();
		}
	}
	
	/**Gets the currently selected node
	 * @return The currently selected ZigBeeNode*/
	public ZigBeeNode getSelectedNode(){
		// This returns null when nothing is selected, since the map never holds a null key.
		return nodes.get(selectedPanel);
	}
	
	/**Selects the given node, if one of the nodes in the table 
	 * @param notification Boolean indicating whether or not a network 
	 * notification is being triggered on this node (for the blinking 
	 * animated gif)*/
	public void selectNode(ZigBeeNode node, boolean notification){
		DetailPanel toSelect = null;
		for(DetailPanel panel : nodes.keySet()){
			if(nodes.get(panel).equals(node)){
				toSelect = panel;
			}
		}
		selectPanel(toSelect, notification);
	}
	
	/**Updates the data in the panel associated with the given node*/
	public void updateNode(ZigBeeNode node){
		DetailPanel toUpdate = null;
		for(DetailPanel panel : nodes.keySet()){
			if(nodes.get(panel).equals(node)){
				toUpdate = panel;
			}
		}
		if(toUpdate != null){
			toUpdate.update();
		}else{
			// A node that has no row gets one here, so this call also serves as an add.
			addNode(node);
		}
	}
	
	/**Removes all nodes*/
	public void clear(){
		// No listeners are notified here, and the help panel stays hidden once any node has been
		// added.
		for(JPanel panel : nodes.keySet()){
			remove(panel);
		}
		nodes.clear();
		selectedPanel = null;
		revalidate();
		repaint();
	}
	
	public void addListSelectionListener(ListSelectionListener listener){
		selectionListeners.add(listener);
	}
	
	public void removeListSelectionListener(ListSelectionListener listener){
		selectionListeners.remove(listener);
	}

	//Mouse listener for panels
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {
		// Only DetailPanels register this listener (in addNode), so the cast holds for every
		// source seen here.
		if(e.getSource() instanceof JPanel){
			selectPanel((DetailPanel) e.getSource(), false);
		}
	}
	public void mouseReleased(MouseEvent e) {}
	
	/**Selects the given panel, if one of the panels in the collection
	 * @param notification Boolean indicating whether or not a network 
	 * notification is being triggered on this node*/
	private void selectPanel(DetailPanel panel, boolean notification){
		selectedPanel = panel;
		for(DetailPanel curPanel : nodes.keySet()){
			// When notification is false, rows keep their current notification images and only
			// their backgrounds are reset.
			if(notification){
				curPanel.showNotificationImage(false);
			}
			curPanel.setBackground(defaultPanelBackgroundColor);
		}
		// A null panel, as from selectNode with an unknown node, leaves no row highlighted but
		// still fires the event below.
		if(selectedPanel != null){
			if(notification){
				selectedPanel.showNotificationImage(notification);
			}
			selectedPanel.setBackground(new Color(49, 106, 197));
		}
		// The event always spans indexes 0 to size minus one and names no particular row; the
		// selection itself is read through getSelectedNode.
		ListSelectionEvent event = new ListSelectionEvent(this, 0, nodes.size() - 1, false);
		for(ListSelectionListener listener : selectionListeners){
			listener.valueChanged(event);
		}
	}
	
	/**
	 * Internal class which contains the information to show up in the panel
	 */
	private class DetailPanel extends JPanel{
		private ZigBeeNode node;
		private JLabel type;
		private JLabel nodeID;
		private JLabel physAddress;
		private JLabel nodeImage;
		private JLabel notificationImage;
		
		public DetailPanel(ZigBeeNode node){
			this.node = node;
			initializeUI();
			// This is the same height cap as the help panel's, so each row keeps its natural
			// height in the BoxLayout.
			setMaximumSize(new Dimension((int)getMaximumSize().getWidth(), (int)getMinimumSize().getHeight()));
		}
		
		/**Updates the image and data displayed through the GUI*/
		public void update(){
			int deviceDesignator = 0;
			if(node.hasAttribute("DD")){
				byte[] dd = node.getAttribute("DD");
				// The last two bytes of DD are combined big-endian: for a DD ending in 0x03 0x0A
				// the designator is 0x030A, or 778. A node without DD uses 0, and DD needs at
				// least two bytes.
				deviceDesignator = ((dd[dd.length-2] & 0xFF) << 8) | (dd[dd.length-1] & 0xFF);
			}
			MeshManager meshManager = MeshManager.getInstance();
			ImageIcon icon = meshManager.getAdapterImage(deviceDesignator);
			
			Image labelImage = icon.getImage();
			labelImage = labelImage.getScaledInstance(64, 64, Image.SCALE_AREA_AVERAGING);
			
			nodeImage.setIcon(new ImageIcon(labelImage));
			String adapterType = meshManager.getAdapterName(deviceDesignator);
			type.setText("Type: " + adapterType);
			nodeID.setText("Node ID: " + new String(node.getNodeID()));
			physAddress.setText("Physical Address: " + Utilities.getHexString(node.getSerialNumber(), ":"));
		}
		
		
		
		/**Toggles the notification image for the given setting
		 * @param visible Whether or not to turn the blinker on
		 */
		private void showNotificationImage(boolean visible){
			if(visible){
				if(blinker != null) {
					blinker = null;
				}
				// Assigning a new thread to blinker makes any earlier blink thread see that
				// blinker is no longer itself, so that thread stops.
				blinker = new Thread(){
					private final long BLINK_DURATION = 5000;
					public void run(){
						notificationImage.setIcon(blinkOnImage);
						long t = BLINK_DURATION;
						// Each pass sleeps 100 ms and subtracts 100 from t, so 5000 gives 50
						// passes, about five seconds, unless a newer blink replaces this thread.
						while(t > 0 && blinker == this){
							notificationImage.setIcon(blinkOnImage);
							long sleepTime = t >= 100 ? 100 : t;
							try {
								sleep(sleepTime);
							} catch (InterruptedException e) {}
							t -= 100;
						}
						// The label switches to the still image when the time runs out or when
						// this thread is replaced; the label itself stays visible.
						notificationImage.setIcon(blinkOffImage);
					}
				};
				blinker.start();
			}
			// The image is hidden only through this call, and passing false does not stop a blink
			// thread that is running.
			notificationImage.setVisible(visible);
		}
		
		/**Sets up the UI components*/
		private void initializeUI(){
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(6, 6, 6, 6)));
			setLayout(new BorderLayout());
			//initialize the image components to be rendered through the state
			nodeImage = new JLabel();
			notificationImage = new JLabel();
			notificationImage.setVisible(false);
			//Set details text
			JPanel details = new JPanel();
			details.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			details.setLayout(new GridLayout(3, 1));
				
			add(details, BorderLayout.CENTER);
			type = new JLabel();
			nodeID = new JLabel();
			physAddress = new JLabel();
			// update() writes into the labels created above, so it has to run after them; adding
			// the labels to their panels afterwards is fine.
			update();	
			add(nodeImage, BorderLayout.WEST);
			add(notificationImage, BorderLayout.EAST);
			details.add(type);
			details.add(nodeID);
			details.add(physAddress);
		}
	}
}
