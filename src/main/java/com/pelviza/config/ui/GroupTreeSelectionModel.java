/*
 * Tree selection model that allows one selected path at a time and lets registered listeners veto
 * a selection before it takes effect. Both single-path methods wrap their path in an array and
 * delegate to the array versions, so every add or set goes through getVetoes. If any listener
 * throws PropertyVetoException, the base class is never called and the current selection stays as
 * it is. Removals are not routed through this check.
 */
package com.pelviza.config.ui;

import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class GroupTreeSelectionModel extends DefaultTreeSelectionModel
{
	//------------------------------------------------------------
	// Member variables
	//------------------------------------------------------------
	private VetoableChangeSupport vetoes;
	
	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------
	public GroupTreeSelectionModel()
	{
		super();
		vetoes = new VetoableChangeSupport(this);
		// Single selection means that setting several paths keeps only one of them as selected.
		setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
	}
	
	//------------------------------------------------------------
	// Methods
	//------------------------------------------------------------
	public void addSelectionChangedVetoListener(VetoableChangeListener listener)
	{
		vetoes.addVetoableChangeListener(listener);
	}
	
	public void removeSelectionChangedVetoListener(VetoableChangeListener listener)
	{
		vetoes.removeVetoableChangeListener(listener);
	}

	@Override public void addSelectionPaths(TreePath[] paths)
	{
		if (!getVetoes(paths))
			super.addSelectionPaths(paths);
	}

	@Override public void addSelectionPath(TreePath path)
	{
		// Routed through the array form so that the veto check lives in one place.
		addSelectionPaths(new TreePath[] { path });
	}

	@Override public void setSelectionPaths(TreePath[] paths)
	{
		if (!getVetoes(paths))
			super.setSelectionPaths(paths);
	}

	@Override public void setSelectionPath(TreePath path)
	{
		setSelectionPaths(new TreePath[] { path });
	}

	// returns true if a listener vetoed the selection change, otherwise false
	private boolean getVetoes(TreePath[] paths)
	{
		boolean veto = false;

		try 
		{
			// Old and new values are arrays compared by identity, so a listener is consulted
			// unless the same array instance, or null for both, is passed.
			vetoes.fireVetoableChange("Paths", getSelectionPaths(), paths);
		}
		catch (PropertyVetoException e)
		{
			veto = true;
		}

		return veto;
	}
}
