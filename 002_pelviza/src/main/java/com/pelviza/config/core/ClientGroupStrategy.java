package com.pelviza.config.core;

import java.util.ArrayList;

/**
 * A by default group stragety. Builds packets for create, modify, delete groups and more.
 *
 */
public final class ClientGroupStrategy extends BaseClientCommandStrategy {
	
	/**
	 * Separator used both to build the "name_attr" path sent out and to split it when parsing
	 * results, so "a/b/c" names group c under b under a.
	 */
	private static final String GROUPNAME_DELIMITER = "/";	/* java refers to this as a 'pathname' */
	
	public synchronized void execute( RciCommand command ) { 
	}
	
	
	/**
	 * Builds a create group command to send to a RCI connection.  
	 * <br><br><br>
	 * GroupList document syntax:
	 * <br><br>
	 * <pre>
	 * <B>&lt;create_groups&gt;</B>
	 *   <i>&lt;group name=... class=... description=.../&gt;</i>
	 * <B>&lt;/create_groups&gt;</B>
	 * </pre>
	 *
	 * @param groups a GroupList containing  static or dynamic group objects.
	 * @return a create group command.
	 */
	public static KvpNode makeDocCreateGroups(GroupList groups) {
		// Create and modify send class and description but no item strings; the empty list is
		// never read because needItem is false.
		return makeDocGenericGroupCommand( "create_groups", groups, 
					new ArrayList(), true, true, false );
	}
	
	
	/** 
	 * Builds a modify group command to send to a RCI connection.  
	 * <br><br><br>
	 * GroupList document syntax:
	 * <br><br>
	 * <pre>
	 *   <B>&lt;modify_groups&gt;</B>
	 *      <i>&lt;group name=... class=... description=... /&gt;</i>
	 *   <B>&lt;/modify_groups&gt;</B>
	 * </pre>
	 *
	 * @param groups a GroupList containing random static or dynamic group objects.
	 * @return a modify group command.
	 */	
	public static KvpNode makeDocModifyGroups(GroupList groups) {
		return makeDocGenericGroupCommand( "modify_groups", groups,
					new ArrayList(), true, true, false );
	}
	
	
	/**
	 * Builds a delete group command to send to a RCI connection.  
	 * <br><br><br>
	 * GroupList document syntax:
	 * <br><br>
	 * <pre>
	 *    <B>&lt;delete_groups&gt;</B>
	 *       <i>&lt;group name=... /&gt;</i>
	 *    <B>&lt;/delete_groups&gt;</B>
	 * </pre>
	 *
	 * @param groups a GroupList containing random static or dynamic group objects.
	 * @return a delete group command.
	 */
	public static KvpNode makeDocDeleteGroups(GroupList groups) {
		// Delete sends only the name (and newname when renamed), so class and description are left
		// out.
		return makeDocGenericGroupCommand( "delete_groups", groups, 
					new ArrayList(), false, false, false );
	}
	
	
	/**
	 * Builds an insert item command to send to a RCI server.  
	 * <br><br>
	 * Document syntax:
	 * <br><br>
	 * <pre>
	 *   <B>&lt;insert_items&gt;</B>
	 * &nbsp;   <i>&lt;group name=...&gt;</i>
	 * &nbsp;&nbsp;       <i>&lt;string&gt;Device_1&lt;/string&gt;</i>
	 * &nbsp;&nbsp;       <i>&lt;string&gt;Device_2&lt;/string&gt;</i>
	 *                <i>. . .</i>
	 * &nbsp;   <B>&lt;/group&gt;</B>
	 * &nbsp;   <i>&lt;group name=...&gt;</i> 
	 * &nbsp;&nbsp;       <i>&lt;string&gt;Device_3&lt;/string&gt;</i>
	 * &nbsp;&nbsp;       <i>&lt;string&gt;Device_4&lt;/string&gt;</i>
	 * &nbsp;&nbsp;       <i>&lt;string&gt;Device_5&lt;/string&gt;</i>
	 *                 <i>. . .</i>
	 * &nbsp;   <B>&lt;group&gt;</B>
	 *   <B>&lt;/insert_items&gt;</B>
	 * </pre>
	 *
	 * @param groups a groupList object which has only static groups.
	 * @param devices an ArrayList of Device IDs.
	 * @return an insert item command.
	 */
	public static KvpNode makeDocInsertItems(GroupList groups, ArrayList devices) {
		// Every device string is added under every group in the list, so two groups and three
		// devices give six string nodes.
		return makeDocGenericGroupCommand( "insert_items", groups, 
					devices, true, false, true );
	}
	
	
	/**
	 * Builds an remove item command to send to a RCI server.  
	 * <br><br>
	 * Document syntax:
	 * <br><br>
	 * <pre>
	 *   <B>&lt;remove_items&gt;</B>
	 * &nbsp;   <i>&lt;group name=...&gt;</i>
	 * &nbsp;&nbsp;       <i>&lt;string&gt;Member_1&lt;/string&gt;</i>
	 * &nbsp;&nbsp;       <i>&lt;string&gt;Member_2&lt;/string&gt;</i>
	 *                <i>. . .</i>
	 * &nbsp;   <B>&lt;/group&gt;</B>
	 * &nbsp;   <i>&lt;group name=...&gt;</i> 
	 * &nbsp;&nbsp;       <i>&lt;string&gt;Home&lt;/string&gt;</i>
	 * &nbsp;&nbsp;       <i>&lt;string&gt;Work&lt;/string&gt;</i>
	 * &nbsp;&nbsp;       <i>&lt;string&gt;Mobile&lt;/string&gt;</i>
	 *                <i>. . .</i>
	 * &nbsp;   <B>&lt;group&gt;</B>
	 *   <B>&lt;/remove_items&gt;</B>
	 * </pre>
	 *
	 * @param groups a groupList object which has only static groups.
	 * @param devices an ArrayList of members IDs.
	 * @return an remove item command.
	 */	
	public static KvpNode makeDocRemoveItems(GroupList groups, ArrayList devices) {
		return makeDocGenericGroupCommand( "remove_items", groups, 
					devices, true, false, true );
	}
	
	
	/**
	 * Builds and returns a RCI document for a generic group command.
	 *
	 * @param cmd the cmd string: "create_groups", "modify_groups," "delete_groups," "insert_items" or "remove_items".
	 * @param groups a GroupList of dynamic or static group objects.
	 * @param items an ArrayList of items.
	 * @param needClass whether to include the class attribute (create and modify).
	 * @param needDescription whether to include the description attribute (create and modify).
	 * @param needItem whether to include the string nodes (insert and remove).
	 * @return a generic group command doc.
	 */
	private static KvpNode makeDocGenericGroupCommand(String cmd, GroupList groups, 
			ArrayList items, boolean needClass, boolean needDescription, boolean needItem) {	
		// Shared builder for all five group commands; only the command name and the three flags
		// differ between them.
		KvpNode root;
		KvpNode tmp;
		
		root = new KvpNode();
		root.setName( cmd );
		
		/* add all group nodes and maybe items */
		addDocGroupNodes( root, groups, items, 
				needClass, needDescription, needItem );
		
		// The command node is wrapped in an unnamed outer node, the same shape every document
		// builder in these strategies returns.
		tmp = new KvpNode();
		tmp.addChild( root );
		return tmp;	
	}


	/**
	 * Returns a get items command to get all devices in all groups.
	 * 
 	 * <br><br>
	 * A recursive get is used with a root pathname = "".
	 *
	 * @return a generic get command.
	 */
	public static KvpNode makeDocGetAllItems() {
		/* the root must be the empty string
		 * recursive must be true
		 */
		StaticGroup root = new StaticGroup( "" );
		// A single group with an empty name gives a root pathname of "", which together with
		// recursive=true asks for every group.
		GroupList groups = new GroupList( 1 );
		groups.add( root );
		return makeDocGetItems( groups, true );
	}
	
	
	/**
	 * Returns a get items command to get all devices in the specified group.  
	 * 
	 * <br><br>
	 * A recursive get is used with a root pathname = group's pathname.
	 *
	 * @param group a dynamic or static group object.
	 * @return a get items request.
	 */
	public static KvpNode makeDocGetItems(Group group) {
		GroupList groups = new GroupList( 1 );
		groups.add( group );
		return makeDocGetItems( groups, true );
	}

	/**
	 * Returns a get items command for a specified range of groups.
	 *
	 * @param groups a GroupList containing random dynamic or static group objects.
	 * @param recursive true = include subgroups, false = only include the specified groups.
	 * @return a get items request.
	 */
	public static KvpNode makeDocGetItems(GroupList groups, boolean recursive) {
		KvpNode root;
		KvpNode tmp;
		
		root = new KvpNode();
		root.setName( "get_items" );
		// The flag is written as the literal text "true" or "false", not left out when false.
		root.setAttribute( "recursive",  recursive ? "true" : "false" );

		/* add all group nodes */
		addDocGroupNodes( root, groups, new ArrayList(), false, false, false );
		tmp = new KvpNode();
		tmp.addChild( root );
		return tmp;	
	}
	

	/**
	 * Adds (as children of root) all group nodes and maybe items and then returns root.
	 *
	 * @param root the root node, "get_items," "create_groups," "modify_groups," 
	 *             "delete_groups," "insert_items" or "remove_items".
	 * @param groups a GroupList of Group objects.
	 * @param items an ArrayList of items.
	 * @param needClass whether to include the class attribute (create and modify).
	 * @param needDescription whether to include the description attribute (create and modify).
	 * @param needItem whether to include the string nodes (insert and remove).
	 * @return the root node.
	 */
	private static KvpNode addDocGroupNodes(KvpNode root, GroupList groups, ArrayList items, 
			boolean needClass, boolean needDescription, boolean needItem) {
			
		for (int i=0; i<groups.size(); i++) {		
			KvpNode group;
			Object obj = groups.get( i );
			Group node = (Group)obj;
			
			group = new KvpNode();
			group.setName( "group" );
			// The current and original pathnames differ only after a rename; that difference
			// decides whether "newname" is sent.
			String pathname = node.getGroupPathname( GROUPNAME_DELIMITER );
			String origPathname = node.getOriginalGroupPathname( GROUPNAME_DELIMITER );
			
			if ( pathname.equals( origPathname ) ) {
				// Unchanged groups carry just name_attr; renamed ones name the old path in
				// name_attr and the new path in newname.
				group.setAttribute( "name_attr", pathname );
			}
			else {
				group.setAttribute( "name_attr", origPathname );
				group.setAttribute( "newname", pathname );
			}
			
			if ( needClass ) {
				// Sends the Java class name of the group, which getGroupList later loads with
				// Class.forName to rebuild the group.
				group.setAttribute( "class", node.getClass().getName() );
			}
			
			if ( needDescription ) {
				group.setAttribute( "description", node.getDescription() );
			}
			
			if ( needItem ) {
				for (int j=0; j<items.size(); j++) {
					Object str = items.get( j );
					KvpNode stringNode = new KvpNode();
					stringNode.setName( "string" );
					// Items may be any objects; toString() gives the text, so a null item throws
					// here.
					stringNode.setStringValue( str.toString() );
					group.addChild( stringNode );
				}
			}
			root.addChild( group );
		}
		return root;
	}
	
		
	/**
	 * Returns an ArrayList all groups within the result of the command.
	 *
	 * @param command the command object containing a result with group definitions.
	 * @return an ArrayList all groups found within the resultData (or null on error).
	 */
	public static GroupList getGroupList(RCIServerGroupMgrCommand command) {

		// root node
        KvpNode root = command.getResultData();
		
		// Null is returned for an empty, failed or malformed reply, and an empty GroupList only
		// when get_items has no children.
		if ( (root == null) || (root.getChildCount() == 0) ) {
			return null;
		}
		
		if ( root.hasErrors() ) {
			return null;
		}
		
		KvpNode getGroupNode = root.getChild( "get_items" );
		if ( getGroupNode == null ) {
			return null;
		}

		GroupList groups = new GroupList();

		// group nodes
		ArrayList groupNodes = new ArrayList();
		getGroupNode.getChildren( groupNodes );
		
		if ( groupNodes.size() == 0 ) {
			return groups;
		}
		
		for (int i=0; i<groupNodes.size(); i++) {
							
			KvpNode grpNode = (KvpNode)groupNodes.get( i );
			
			if ( grpNode == null ) {
				continue;
			}
			
			// Non-group children and groups missing name_attr or class are skipped rather than
			// failing the whole parse.
			if ( grpNode.getName().equals( "group" ) == false ) {
				continue;
			}
			
			// these MUST exist
			String name_attr = grpNode.getAttribute( "name_attr" );
			String gClass = grpNode.getAttribute( "class" );			
	
			// these are optional
			String description = grpNode.getAttribute( "description" );
			
			if ( (name_attr == null) || (gClass == null) || (name_attr.length() <= 0) ) {
				continue;
			}
			
			DeviceList deviceList = new DeviceList();
			ArrayList deviceNodes = new ArrayList();

			grpNode.getChildren( deviceNodes );
			for (int j=0; j<deviceNodes.size(); j++) {

				KvpNode deviceNode = (KvpNode)deviceNodes.get( j );
	
				if ( deviceNode == null ) {
					continue;
				}
				
				// Only non-empty "string" children count as device IDs; IDs the device manager
				// does not know are dropped silently.
				if ( (deviceNode.getName().equals( "string" ) == false) || 
				     (deviceNode.getStringValue().length() <= 0) ) {
					continue;
				}

				String stringval = deviceNode.getStringValue(); 

				// find device in device manager
				DeviceList list = Connectware.getConnectware().getDeviceManager().getDeviceList(); 
				// Linear search of the global device list for each ID, so the cost grows with
				// devices times items.
				for (int k=0; k<list.size(); k++) {
					Device tdev = (Device) list.get(k);
					if ( tdev.getDeviceID().equals( stringval ) ) {
						deviceList.add( tdev );
						break;
					}
				}
			}

			Group parent = null;
			Group group = null;
			// A leading delimiter yields an empty first element, so "/a/b" and "a/b" both walk a
			// then b.
			String[] groupPath = name_attr.split( GROUPNAME_DELIMITER );
		
			// go down the group path
			for (int j=0; j<groupPath.length; j++) {
				
				if ( groupPath[ j ].length() == 0 ) {
					continue;
				}
				
				// search by parent or root for group
				boolean found = false;
				// Each path step searches the current parent's children, or the top-level list at
				// the first step, so shared prefixes reuse one group.
				GroupList searchList = (parent != null) ? parent.getChildren() : groups;
				
				for (int k=0; k<searchList.size(); k++) {
					group = (Group)searchList.get( k );
					if ( group.getName().equals( groupPath[ j ] ) ) {
						found = true;
						break;
					}
				}
	
				if ( found == false ) {
					// create new group
					Class<?> cls = null;
					try {
						cls = Class.forName( gClass );
						// Only Group classes are built, as a StaticGroup; any other
						// class or an unknown name skips just that step.
						if ( Group.class.isAssignableFrom(cls) ) {
							group = new StaticGroup( groupPath[ j ] );
						}
						else {
							// The continue leaves parent unchanged, so later path elements are
							// searched under the last group that did resolve.
							continue;
						}					
					} catch(ClassNotFoundException cnfe) {
						continue;
					}
					
					if ( parent != null ) {
						parent.addGroup( group );
					}
					else {
						groups.add( group );
					}
					// A freshly built group has its original state set equal to its current state,
					// so it does not read as renamed.
					group.updateOriginal();
				}
				
				// new position
				parent = group;

				// update the leaf node
				if ( j == groupPath.length-1 ) {
					// update description and items
					group.setDescription( description );
					// Only the last path element gets the description and devices; intermediate
					// groups keep whatever they already had.
					group.setDeviceList( deviceList );
				}
			}	
		}	
		return groups;
	}

	/**
	 * Returns an DeviceList of devices for all the group within the result
	 * of the command.
	 *
	 * @param command the command object containing a result with group definitions.
	 * @return an DeviceList of devices for group(s) found within the resultData (or null on error).
	 */
	public static DeviceList getDeviceList(RCIServerGroupMgrCommand command) {
		// root node
		KvpNode root = command.getResultData();
		
		if ( (root == null) || (root.getChildCount() == 0) ) {
			return null;
		}
		
		if ( root.hasErrors() ) {
			return null;
		}

		// This writes the whole command to standard output on every successful call.
		System.out.println( "deviceList =>\n\n" + command.toString() );

		KvpNode getGroupNode = root.getChild( "get_items" );
		if ( getGroupNode == null ) {
			return null;
		}

		// group node
		KvpNode groupNode = getGroupNode.getChild( "group" );
		// Only the first "group" child is read; devices under any further groups are ignored.
		if ( groupNode == null ) {
			return null;
		}

		DeviceList deviceList = new DeviceList();
		ArrayList deviceNodes = new ArrayList();

		groupNode.getChildren( deviceNodes );

		for (int j=0; j<deviceNodes.size(); j++) {

			KvpNode deviceNode = (KvpNode)deviceNodes.get( j );

			if ( deviceNode == null ) {
				continue;
			}
			
			if ( (deviceNode.getName().equals( "string" ) == false) || 
			     (deviceNode.getStringValue().length() <= 0) ) {
				continue;
			}

			String deviceId = deviceNode.getStringValue();
			
			// find device in device manager
			DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
			// Unknown IDs give null from find and are dropped, so the list can be shorter than the
			// reply.
			Device device = deviceManager.getDeviceList().find( deviceId );
			if ( device != null ) {
				deviceList.add( device );
			}
		}
		return deviceList;
	}
}
