package com.pelviza.config.core;

import java.util.ArrayList;

/**
 * GroupList represents a list of Groups on the client.
 *
 */
public class GroupList extends ArrayList
{
	// No-arg default constructor.
	public GroupList()
	{
		// Raw ArrayList: any element can be added, but find and findGroup cast each non-null entry
		// to Group.
		super();
	}

	// Constructor supplies initial capacity
	public GroupList(int initialCapacity)
	{
		// supply initial size
		super(initialCapacity);
	}


	/**
	 * Finds the specified <code>Group</code> from the <code>Group</code> list.
	 * It performs a case-insensitive search on the group name.
	 * 
	 * @param groupName name of the <code>Group</code> to find.
	 * 
	 * @return <code>Group</code> object found from the group list, or null if the group is not found.
	 */
	public Group find(String groupName)
	{
		// Returns the first match in list order, so if two groups differ only by letter case the
		// later one is never found.
		for ( int i=0; i<size(); i++ ) {
			
			Group currGroup = (Group)get(i);
			// A null groupName never matches, so the result is null rather than an exception.
			if ( currGroup != null && currGroup.getName().equalsIgnoreCase(groupName) ) {
				return currGroup;
			}
		}

		return null;
	}


	/**
	 * Finds the <code>Group</code> given its full path.
	 * <p>
	 * The specified path is relative to the given <code>GroupList</code>.
	 * <p>
	 * For example, if we want to find the following structure:
	 * <ul>
	 * <li>Group1</li>
	 * <ul>
	 * <li>Group1.1</li>
	 * <ul>
	 * <li>Group1.1.1 (TARGET)</li>
	 * </ul>
	 * <li>Group1.2</li>
	 * </ul>
	 * <li>Group2</li>
	 * <li>Group3</li>
	 * </ul>
	 * If we have a <code>GroupList</code> containing 'Group1', 'Group2' and 'Group3', our path will be 'Group1/Group1.1/Group1.1.1'.
	 * <p>
	 * <b>Important: </b>the path is relative to the given <code>GroupList</code>. So if the <code>GroupList</code> given in our example
	 * is the subgroup of 'Group1', our path instead would be 'Group1.1/Group1.1.1'.
	 * <p>
	 * Empty path segments (for example, from a leading or doubled <code>/</code>) are skipped.
	 * 
	 * @param groupPath full path of the <code>Group</code> to find in this <code>GroupList</code>. The group names must be separated
	 * by <code>/</code> (slash).
	 * 
	 * @return The found <code>Group</code>, null if it was not found.
	 * 
	 * @see Group
	 */
	public Group findGroup(String groupPath)
	{		
		// split drops trailing empty strings, so "A/B/" resolves like "A/B"; an empty input yields
		// one empty segment and returns null.
		return findGroup(groupPath.split("/"), 0);
	}
	
	/**
	 * Finds the <code>Group</code> given the group names splitted by <i>"/"</i>.
	 * 
	 * @param groupNames the array of group names splitted by <code>/</code> in the corresponding order.
	 * @param index the index of the array of group names to be found in the structure.
	 * 
	 * @return The found <code>Group</code>, null if it was not found.
	 */
	protected Group findGroup(String[] groupNames, int index)
	{
		// Recursion ends here when every segment was empty or the path ran past the last name;
		// index only ever grows by one.
		if (groupNames == null || groupNames.length == 0 || index >= groupNames.length)
			return null;
		String wantedGroupName = groupNames[index];
		// Skip empty path segments
		if (wantedGroupName.length() == 0) {
			// A leading or doubled slash keeps searching this same list with the next segment, so
			// "/A//B" matches "A/B".
			return findGroup(groupNames, index + 1);
		}
		else {
			for (int i = 0; i < size(); i++) {
				Group iGroup = (Group) get(i);
				// Only StaticGroup entries can match a path segment; other group kinds with the
				// same name are passed over.
				if (iGroup != null && iGroup instanceof StaticGroup && iGroup.getName().equalsIgnoreCase(wantedGroupName)) {
					GroupList childrenList = iGroup.getChildren();
					// If found group at the last index
					if (index + 1 >= groupNames.length)
						return iGroup;
					else if (childrenList != null && !(childrenList.size() == 0))
						return childrenList.findGroup(groupNames, index + 1);
					else
						return null;
				}
			}
		}
		return null;
	}
}
