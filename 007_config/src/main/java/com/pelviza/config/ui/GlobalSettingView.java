/*
 * Shows the device's setting cluster as a tree of cluster, groups and fields, and lets the user
 * edit one field value at a time. activate loads the device's setting cluster into
 * KvpClusterTreeModel, clears its change flags and registers a listener that reloads it on device
 * setting changes; deactivate removes that listener. isChanged, getChanges, commitChanges and
 * cancelChanges all use viewSettingCluster, which is null until activate runs, so activate must
 * come first. Selecting a field copies its name and value into the edit panel, and pressing Enter
 * in the text field writes the text back into the field through the model, which notifies the
 * tree.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpGroup;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.util.SystemLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** ---------------------------------------------------------------------------
 * 
 * GlobalSettingView
 * 
 * Displays a tree view of the global setting group from a device.
 * 
 * ----------------------------------------------------------------------------
 */
public class GlobalSettingView extends ConfigViewImpl {

    JLabel heading;
    JPanel encompassingPanel; // main panel

    // Tree panel
    JTree globalKvpFieldTree;
    /**
     * The model is built at field initialisation so it exists when the constructor creates the
     * JTree; its root stays null until activate supplies a cluster.
     */
    KvpClusterTreeModel kvpFieldTreeModel = new KvpClusterTreeModel();

    // Edit field:
    JPanel editKvpFieldPanel;

    /**
     * Set by doEditKvpField; doEditKvpFieldComplete does not read it and uses the tree's current
     * selection path instead.
     */
    KvpField selectedKvpField;
    JLabel editKvpFieldName;
    JTextField editKvpFieldValue;

    /**
     * The cluster shown and edited in the tree; it is replaced on activate, on each device setting
     * change and on cancel.
     */
    KvpCluster viewSettingCluster;

    /**
     * A new listener is created on every activate; deactivate removes whichever one was stored
     * last.
     */
    KvpGroupChangeListener kvpGroupChangeListener;


    /** ----------------------------------------------------------------------
     * GlobalSettingView
     * 
     * Constructor
     * ----------------------------------------------------------------------*/
    public GlobalSettingView() throws Exception {
  
    	super(true);

		globalKvpFieldTree = new JTree(kvpFieldTreeModel);
    	// Single selection keeps the edit panel tied to exactly one field.
    	globalKvpFieldTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    	globalKvpFieldTree.setCellRenderer(new KvpFieldRenderer(this));
    	globalKvpFieldTree.addTreeSelectionListener(new TreeSelectionListener() {
    		
			/** ------------------------------------------------------------------
    		 * valueChanged
    		 * 
			 * @param e tree selection event
    		 * ------------------------------------------------------------------
    		 */
			public void valueChanged(TreeSelectionEvent e) {
				    				    				
				TreePath path = e.getPath();
				Object selectedObject = path.getLastPathComponent();
				
    			if (selectedObject == null)
    				return;

    			// Only field leaves are loaded into the editor; selecting the cluster root or a
    			// group leaves the edit panel as it was.
    			if (selectedObject instanceof KvpField)
    				doEditKvpField((KvpField) selectedObject);
			}
    		});


    	encompassingPanel = new JPanel(new BorderLayout());
    	encompassingPanel.add(globalKvpFieldTree, BorderLayout.CENTER);
    	// This call also creates editKvpFieldName and editKvpFieldValue, which doEditKvpField
    	// needs before any tree selection can happen.
    	encompassingPanel.add(getEditKvpFieldPanel(), BorderLayout.SOUTH);
    }


	/** ----------------------------------------------------------------------
	 * getName
	 * ----------------------------------------------------------------------*/
	public String getName() {
		return "GlobalSettingView";
	}


	/**
	 * @return the main panel of this view
	 */
	public Component getViewContent() {
		return encompassingPanel;
	}


	/** ---------------------------------------------------------------------
	 * activate
	 * 
	 * Called when the view becomes visible.  Loads the device setting
	 * cluster into the tree and subscribes to setting changes.
	 * ---------------------------------------------------------------------- */
	public void activate() {

		SystemLog.debug("Activating GlobalSettingView");

		// get the cached setting cluster to display 
		
		this.viewSettingCluster = this.device.getSettingCluster();
		// Clearing the flags here makes isChanged report only edits made in this view after
		// loading.
		this.viewSettingCluster.resetChanged();
		// setKvpCluster fires a structure change, so the JTree rereads everything from the new
		// root.
		kvpFieldTreeModel.setKvpCluster(this.viewSettingCluster);

		// subscribe to setting change events.  If the device
		// setting cluster changes as a result of an external change, we
		// want to update this view...
		
		kvpGroupChangeListener = new KvpGroupChangeListener() {
			public void kvpGroupChange(KvpGroupChangeEvent event) {
				
				// Any device setting change reloads the cluster, replacing the view's cluster and
				// so dropping edits not yet collected by getChanges.
				viewSettingCluster = device.getSettingCluster();
				viewSettingCluster.resetChanged();
				kvpFieldTreeModel.setKvpCluster(viewSettingCluster);
			}
			
		};
		
		device.addSettingChangeListener(kvpGroupChangeListener);
		
		super.activate();
	}


	/** ---------------------------------------------------------------------
	 * deactivate
	 * 
	 * Called when the view is hidden.
	 * ---------------------------------------------------------------------- */
	public void deactivate() {
		
		super.deactivate();
		// stop listening for device setting change events
		device.removeSettingChangeListener(this.kvpGroupChangeListener);
	}


	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#isChanged()
	 */
	public boolean isChanged() {
		
		// Depends on the change flags that valueForPathChanged sets through
		// KvpField.setStringValue and that activate, commit and cancel clear.
		return this.viewSettingCluster.hasChanged();
	}

	
	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#getChanges(com.pelviza.config.core.KvpCluster, 
	 * com.pelviza.config.core.KvpCluster)
	 */
	public void getChanges(KvpCluster settingCluster, KvpCluster stateCluster) {
		
		// Only the setting cluster receives the view's cluster; stateCluster is left alone because
		// this view shows settings only.
		settingCluster.merge(this.viewSettingCluster);
	}

	
	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#commitChanges()
	 */
	public void commitChanges() {
		
		// After a commit isChanged returns false until the next edit.
		this.viewSettingCluster.resetChanged();
	}
	

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#cancelChanges()
	 */
	public void cancelChanges() {
		
		// Cancel reloads the device's cluster and redraws the tree, so the edited cluster is no
		// longer shown or reported.
		this.viewSettingCluster = this.device.getSettingCluster();
		this.viewSettingCluster.resetChanged();
		this.kvpFieldTreeModel.setKvpCluster(this.viewSettingCluster);
	}


	/** ----------------------------------------------------------------------
	 * doEditKvpField
	 * 
	 * Displays KvpField field values in edit fields
	 * 
	 * @param editKvpField
	 * ----------------------------------------------------------------------*/
	public void doEditKvpField(KvpField editKvpField) {

		selectedKvpField = editKvpField;
		// For a field named "mode" the label reads "mode = " beside the text field holding its
		// value.
		editKvpFieldName.setText(selectedKvpField.getName() +
				" = ");
		editKvpFieldValue.setText(selectedKvpField.getStringValue());
		// Focus moves to the value field so the user can type and confirm with Enter.
		editKvpFieldValue.requestFocus();
	}


	/** ----------------------------------------------------------------------
	 * doEditKvpFieldComplete
	 * 
	 * Updates cluster with data from dialog fields
	 * ----------------------------------------------------------------------*/
	public void doEditKvpFieldComplete() {

		// If nothing is selected the typed text is discarded; if a group is selected,
		// valueForPathChanged ignores it.
		TreePath aTreePath = globalKvpFieldTree.getSelectionPath();

		if (aTreePath != null) {
			kvpFieldTreeModel.valueForPathChanged(aTreePath, editKvpFieldValue.getText());
		}
	}


	/** ---------------------------------------------------------------------
     * getEditKvpFieldPanel
	 * Returns the panel used to edit the value of the selected field,
	 * creating it on first use.
	 * ---------------------------------------------------------------------- */
	public JPanel getEditKvpFieldPanel() {

		if (editKvpFieldPanel == null) {
			editKvpFieldPanel = 
				new JPanel(new BorderLayout());
			editKvpFieldName = new JLabel();
			editKvpFieldValue = new JTextField();
			editKvpFieldPanel.add(editKvpFieldName, BorderLayout.WEST);
			editKvpFieldPanel.add(editKvpFieldValue, BorderLayout.CENTER);
			editKvpFieldValue.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doEditKvpFieldComplete();
				}});
			// Minimum size of 400 by 100 pixels for the editor strip under the tree.
			editKvpFieldPanel.setMinimumSize(new Dimension(400,100));
		}
		return editKvpFieldPanel;
	}
	

	/**
	 * --------------------------------------------------------------------------
	 * KvpClusterTreeModel
	 * 
	 * This class represents the tree hierarchy model for a KvpCluster
	 * 
	 * ----------------------------------------------------------------------------
	 */
	public class KvpClusterTreeModel implements TreeModel {

		private KvpCluster kvpCluster;
		/**
		 * Holds the listeners registered by the JTree; every fire method notifies each of them in
		 * order.
		 */
		private Vector treeModelListeners = new Vector();

		/** ---------------------------------------------------------------------
		 * setKvpCluster
		 * ---------------------------------------------------------------------- */
		public void setKvpCluster(KvpCluster newCluster) {
			
			System.out.println("GlobalSettingView.setKvpCluster(" + newCluster + ")");
			
			this.kvpCluster = newCluster;
			
			if (this.kvpCluster != null)
				fireTreeStructureChanged(this.kvpCluster);
		}

		
		/** ---------------------------------------------------------------------
		 * fireTreeStructureChanged
		 * ---------------------------------------------------------------------*/
		protected void fireTreeStructureChanged(KvpCluster oldRoot) {

			int len = treeModelListeners.size();
			// The event path holds only the root, which tells the JTree to rebuild the whole tree
			// below it.
			TreeModelEvent e = new TreeModelEvent(this, new Object[] { oldRoot });

			for (int i = 0; i < len; i++) {
				((TreeModelListener) treeModelListeners.elementAt(i)).treeStructureChanged(e);
			}
		}

		
		/** ---------------------------------------------------------------------
		 * fireTreeNodesChanged
		 * ---------------------------------------------------------------------*/
		protected void fireTreeNodesChanged(TreePath new_value) {

			int len = treeModelListeners.size();
			TreeModelEvent e = new TreeModelEvent(this, new_value);

			for (int i = 0; i < len; i++) {
				((TreeModelListener) treeModelListeners.elementAt(i)).treeNodesChanged(e);
			}
		}

		
		/** ---------------------------------------------------------------------
		 * getRoot
		 * ---------------------------------------------------------------------*/
		public Object getRoot() { return this.kvpCluster; }

		
		/** ---------------------------------------------------------------------
		 * getIndexOfChild
		 * ---------------------------------------------------------------------*/
	    public int getIndexOfChild(Object parent, Object child) {
	    	
	    	if (parent == null || child == null) {
		
	    		return -1;
			}

			if (parent instanceof KvpCluster) {

				// The index comes from copying the groups into a list and searching it, so it
				// matches getChild only while getAllGroups returns groups in the same order on
				// each call; a child not found gives -1.
				return (new ArrayList(((KvpCluster) parent).getAllGroups())).indexOf(child);
			}

			if (parent instanceof KvpGroup) {

				return (new ArrayList(((KvpGroup) parent).getAllFields())).indexOf(child);
			}

			return -1;
	    }
		
	    
		/** ---------------------------------------------------------------------
		 * getChild
         *
         * Returns the child of parent at index index in the parent's
         * child array. parent must be a node previously obtained from
         * this data source. This should not return null if index
         * is a valid index for parent (that is index >= 0 &&
         * index < getChildCount(parent)).
		 * 
         * @param   parent  a node in the tree, obtained from this data source
         * @param   index   an integer
		 * 
         * @return  the child of parent at index index
		 * ---------------------------------------------------------------------*/
	    public Object getChild(Object parent, int index) {
	    	
	    	// A null parent yields null, as does any parent that is neither a cluster nor a group.
	    	if (parent == null) {

				return null;
			}

			if (parent instanceof KvpCluster) {

				// An index outside the list makes ArrayList.get throw IndexOutOfBoundsException
				// rather than return null.
				return (new ArrayList(((KvpCluster) parent).getAllGroups())).get(index);
			}

			if (parent instanceof KvpGroup) {

				return (new ArrayList(((KvpGroup) parent).getAllFields())).get(index);
			}

			return null;
	    }
		

		/** ---------------------------------------------------------------------
		 * addTreeModelListener
		 * ---------------------------------------------------------------------*/
		public void addTreeModelListener(TreeModelListener listener) { 	
			treeModelListeners.addElement(listener);
		}
		
		
		/** ---------------------------------------------------------------------
		 * getChildCount
		 * ---------------------------------------------------------------------*/
		public int getChildCount(Object parent) {

			// Clusters count their groups, groups count their fields, and any other node,
			// including null, counts 0.
			int count = 0;

			if (parent instanceof KvpCluster) {

				count = ((KvpCluster) parent).getAllGroups().size();
			} else if (parent instanceof KvpGroup) {

				count = ((KvpGroup) parent).getAllFields().size();
			}

			return count;
		}

		
		/** ---------------------------------------------------------------------
		 * isLeaf
		 * ---------------------------------------------------------------------*/
		public boolean isLeaf(Object o) {

			// Anything that is not a cluster or group, in practice a field, is a leaf and never
			// expands.
			boolean leaf = true;

			if (o instanceof KvpCluster) {

				leaf = false;
			} else if (o instanceof KvpGroup) {

				leaf = false;
			}

			return leaf;
		}
		
		
		/** ---------------------------------------------------------------------
		 * valueForPathChanged
		 * ---------------------------------------------------------------------*/
	    public void valueForPathChanged(TreePath path, Object newValue) {

	    	Object o = path.getLastPathComponent();

			// Only field nodes take a new value; the String cast holds because
			// doEditKvpFieldComplete passes the text field's contents.
			if (o instanceof KvpField) {

				((KvpField) o).setStringValue((String) newValue);
				// The event carries the field's full path without child indices, which prompts the
				// tree to repaint that node with its new value.
				fireTreeNodesChanged(path);
			}
		}

	    
		/** ---------------------------------------------------------------------
		 * removeTreeModelListener
		 * ---------------------------------------------------------------------*/
		public void removeTreeModelListener(TreeModelListener listener) { 
			// Removes the listener from the list so it receives no further model events.
			treeModelListeners.remove(listener);
		}
		
	}


	// Inner class: KvpFieldRenderer
	
	public static class KvpFieldRenderer extends JLabel implements TreeCellRenderer {

		private final GlobalSettingView globalSettingView;

		public KvpFieldRenderer(GlobalSettingView gsv) {

    		super();
    		this.globalSettingView = gsv;
    	}

		public Component getTreeCellRendererComponent(
				JTree tree, Object value, 
				boolean selected, 
				boolean expanded,
				boolean leaf, 
				int row, 
				boolean hasFocus) {

			// The same label instance renders every cell, so colours are reset to black on white
			// on each call before the selected case changes them.
			this.setBackground(Color.white);
			this.setForeground(Color.black);

			if (value instanceof KvpCluster) {
				// The cluster root always shows the fixed text "Device KvpGroup" regardless of the
				// cluster's contents.
				this.setText("Device KvpGroup");

			} else if (value instanceof KvpGroup) {

				this.setText(((KvpGroup) value).getName());
			} else if (value instanceof KvpField) {

				// Selected fields are drawn in white on an opaque black background so the choice
				// stands out.
				if (selected) {
					this.setOpaque(true);
					this.setForeground(Color.WHITE);
					this.setBackground(Color.BLACK);
				}
				// A field named "mode" with value "auto" is rendered as "mode = auto".
				this.setText(((KvpField) value).getName() + 
						" = " + ((KvpField) value).getStringValue());
			} else {
				// Any node type other than cluster, group or field is shown as "Error!".
				this.setText("Error!");
			}
			return this;
		}
	}
}
