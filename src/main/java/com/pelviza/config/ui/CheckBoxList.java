package com.pelviza.config.ui;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * A selectable list where each entry has an associated checkbox that can be checked or unchecked.<br>
 *
 */
public class CheckBoxList extends JList implements ItemSelectable
{
	/**
	 * Keyed by the list element, not its index, so equal elements share one checked state and the
	 * state follows an element if the model is reordered.
	 */
	protected HashMap<Object, CheckedState> checkedStates;
	protected ArrayList<ItemListener> itemListeners;
	
	/**
	 * Construct a <code>CheckBoxList</code>.
	 */
	public CheckBoxList()
	{
		super();
		init();
	}
	
	/**
	 * Construct a <code>CheckBoxList</code> with the specified data model.
	 * 
	 * @param dataModel <code>ListModel</code> containing the data model
	 */
	public CheckBoxList(ListModel dataModel)
	{
		super(dataModel);
		init();
	}
	
	/**
	 * Construct a <code>CheckBoxList</code> containing the specified data.
	 * 
	 * @param data <code>Object[]</code> array containing the data within the list
	 */
	public CheckBoxList(Object[] data)
	{
		super(data);
		init();
	}
	
	/**
	 * Construct a <code>CheckBoxList</code> containing the specified data.
	 * 
	 * @param data <code>Vector<?></code> containing the data within the list
	 */
	public CheckBoxList(Vector<?> data)
	{
		super(data);
		init();
	}
	
	/**
	 * Set the checkbox at the specified index to the given state
	 * 
	 * @param index int index of the entry containing the checkbox to update
	 * @param checked <code>boolean</code> checked state (if<code>true</code., the box will be checked)
	 */
	public void setChecked(int index, boolean checked)
	{
		Object data = getModel().getElementAt(index);
		CheckedState state = checked ? CheckedState.CHECKED : CheckedState.UNCHECKED;
		
		// Stores the state for the element, so setChecked(int) and setChecked(Object) affect the
		// same entry.
		checkedStates.put(data, state);
		this.repaint();
	}
	
	/**
	 * Set the checkbox of the specified item to the given state
	 * 
	 * @param data <code>Object</code> name of the entry containing the checkbox to update
	 * @param checked <code>boolean</code> checked state (if<code>true</code., the box will be checked)
	 */
	public void setChecked(Object data, boolean checked)
	{
		CheckedState state = checked ? CheckedState.CHECKED : CheckedState.UNCHECKED;
		
		checkedStates.put(data, state);
		this.repaint();
	}
	
	/**
	 * Toggle the checkbox at the specified index
	 * 
	 * @param index int index of the entry containing the checkbox to update
	 * @return <code>boolean</code> new state of the checkbox (if<code>true</code., the box is checked)
	 */
	public boolean toggleChecked(int index)
	{
		Object data = getModel().getElementAt(index);
		// An element never set has no entry and counts as unchecked.
		CheckedState state = checkedStates.get(data);
		
		if (state != null)
		{
			// Flips the stored state; a missing entry becomes checked.
			state = ( (state == CheckedState.CHECKED) ? CheckedState.UNCHECKED : CheckedState.CHECKED);
		}
		else
		{
			// the state was null (not checked) so now use checked
			state = CheckedState.CHECKED;
		}
		
		checkedStates.put(data, state);
		this.repaint();
		return (state == CheckedState.CHECKED);
	}
	
	/**
	 * Toggle the checkbox of the specified item name.
	 * 
	 * @param data <code>Object</code> name of the entry containing the checkbox to update
	 * @return <code>boolean</code> new state of the checkbox (if<code>true</code., the box is checked)
	 */
	public boolean toggleChecked(Object data)
	{
		CheckedState state = checkedStates.get(data);
		
		if (state != null)
		{
			state = ( (state == CheckedState.CHECKED) ? CheckedState.UNCHECKED : CheckedState.CHECKED);
		}
		else
		{
			// the state was null so the data has not been added to the map yet
			state = CheckedState.CHECKED;
		}
		
		checkedStates.put(data, state);
		this.repaint();
		
		return (state == CheckedState.CHECKED);
	}
	
	/**
	 * Determines if the item at the specified index is checked
	 * @param index int index of the entry to check for being checked
	 * @return <code>boolean</code> checked state (if<code>true</code., the box will be checked)
	 */
	public boolean isChecked(int index)
	{
		Object data = getModel().getElementAt(index);
		CheckedState state = checkedStates.get(data);
		
		// Missing entries compare unequal to CHECKED, so unknown items report false.
		return (state == CheckedState.CHECKED);
	}
	
	/**
	 * Determines if the item with the specified name is checked
	 * @param data <code>Object</code> name of the entry to check for being checked
	 * @return <code>boolean</code> checked state (if<code>true</code., the box is checked)
	 */
	public boolean isChecked(Object data)
	{
		CheckedState state = checkedStates.get(data);
		
		return (state == CheckedState.CHECKED);
	}
	
	/**
	 * Adds the specified ItemListener to receive item events from
     * this item selectable. Item listeners can be removed with
     * removeItemListener.
	 * 
	 * @param l The ItemListener object.
	 */
	public void addItemListener(ItemListener l)
	{
		// Null and duplicate listeners are ignored, so each listener is notified at most once per
		// event.
		if ( (l != null) && (!itemListeners.contains(l)) )
		{
			itemListeners.add(l);
		}
	}
	
	/**
	 * Returns an array containing all checked entries of the list
	 * 
	 * @return <code>Object[]</code> containing the checked item(s), empty if none
	 */
	public Object[] getSelectedObjects()
	{
		ArrayList<Object> selected = new ArrayList<Object>();
		
		ListModel dataModel = this.getModel();
		// Walks the model in order, so the result keeps list order and only contains elements
		// still in the model.
		for (int i=0; i<dataModel.getSize(); i++)
		{
			if (isChecked(i))
				selected.add(dataModel.getElementAt(i));
		}
		
		return selected.toArray(new Object[selected.size()]);
	}
	
	/**
	 * Removes the specified ItemListener from this check box.
	 * This method performs no function, nor does it throw an exception, 
     * if the listener specified by the argument was not previously added 
     * to this component. If l is null, no exception is thrown and no action is performed.
	 * 
	 * @param l The ItemListener object.
	 */
	public void removeItemListener(ItemListener l)
	{
		if (l != null)
		{
			itemListeners.remove(l);
		}
	}
	
	/**
	 * Fired when a certain index is checked or unchecked; this will notify any
	 * <code>ItemListener</code>s listening for this event.
	 * 
	 * @param index int index of the item that was checked
	 * @param checked <code>boolean</code> state of the checked item (checked if <code>true</code.)
	 */
	protected void fireItemChecked(int index, boolean checked)
	{
		// The element is looked up only when someone is listening; the event reports checked as
		// SELECTED and unchecked as DESELECTED.
		if (itemListeners.size() > 0)
		{
			Object data = getModel().getElementAt(index);
			ItemEvent evt = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, data, 
					(checked ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
			for (ItemListener l : itemListeners)
			{
				l.itemStateChanged(evt);
			}
		}
	}
	
	/**
	 * Initializes the CheckBoxList
	 */
	private void init()
	{
		this.setCellRenderer(new CheckListCellRenderer());
		// Single selection keeps the highlighted row separate from the checked set, which can hold
		// many items.
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		CheckListener listener = new CheckListener(this);
		this.addMouseListener(listener);
		this.addKeyListener(listener);
		
		// Sized from the model at construction only; the map still grows as items are checked
		// later.
		this.checkedStates = new HashMap<Object, CheckedState>(this.getModel().getSize());
		this.itemListeners = new ArrayList<ItemListener>();
	}
	
	/**
	 * An enumerator to identify a checkbox as checked or unchecked
	 */
	protected enum CheckedState
	{
		UNCHECKED, CHECKED;
	}
	
	/*
	 * *************************************************************************************
	 * ** TEST METHOD                                                                   **
	 * *************************************************************************************
	 */
	public static void main(String[] args)
	{
		new TestCheckBoxList();
	}
}
