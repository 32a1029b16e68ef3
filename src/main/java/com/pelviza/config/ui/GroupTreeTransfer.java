/*
 * Lets a GroupTree act as a drag source that only copies. It wraps the tree's currently selected
 * object in a GroupTreeTransferable.
 */
package com.pelviza.config.ui;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class GroupTreeTransfer extends TransferHandler
{
	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------
	public GroupTreeTransfer()
	{
		super();
	}

	//------------------------------------------------------------
	// Methods
	//------------------------------------------------------------
	@Override
	public int getSourceActions(JComponent c)
	{
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c)
	{
		// Other components, or a tree with nothing selected, produce no transferable, so no
		// transfer starts.
		if( !(c instanceof GroupTree) )
			return null;
			
		GroupTree groupTree = (GroupTree)c;
		
		Object treeObject = groupTree.getSelectedObject();
		
		if (treeObject == null)
			return (null);
		else
			return (new GroupTreeTransferable(treeObject));
	}
}
