/*
 * Carries one object dragged from the group tree and advertises the single group-tree data flavor
 * supplied by CommonDataFlavors.
 */
package com.pelviza.config.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Used to control what happens when you drag objects from the group tree
 */
public class GroupTreeTransferable implements Transferable
{
	//------------------------------------------------------------
	// Member variables
	//------------------------------------------------------------
	private Object groupTreeObject;
	
	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------
	public GroupTreeTransferable(Object treeObject)
	{
		this.groupTreeObject = treeObject;
	}
	
	//------------------------------------------------------------
	// Methods
	//------------------------------------------------------------
	@Override
	public Object getTransferData(DataFlavor flavor)
	{
		// The flavor argument is not checked, so the same object is returned for any flavor asked
		// for.
		return groupTreeObject;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		// A fresh one-element array is built on each call, so callers cannot change a shared list
		// of flavors.
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = CommonDataFlavors.getGroupTreeFlavor();
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// Support is decided by equality with the flavor from CommonDataFlavors, the same one
		// returned by getTransferDataFlavors.
		if (flavor.equals(CommonDataFlavors.getGroupTreeFlavor()))
			return true;
		else
			return false;
	}
}
