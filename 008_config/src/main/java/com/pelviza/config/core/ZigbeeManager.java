package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * This class manages Zigbee devices and connections, allowing the user to
 * discover node on a Zigbee network, query for and set node settings, and query
 * node status.
 */
public final class ZigbeeManager 
{
	/**
	 * Stores the Zigbee networks associated with the 
	 * different devices.
	 */
	HashMap<String, ZigbeeNetwork> networks = new HashMap<String, ZigbeeNetwork>();
	
	/**
	 * Stores the current registered Zigbee listeners.
	 */
	ArrayList<ZigbeeListener> listeners = new ArrayList<ZigbeeListener>();
	
	/**
	 * Used for random items
	 */
	private static Random random = new Random();
	
	/**
	 * Default constructor
	 */
	public ZigbeeManager() 
	{
		super();
	}
	
	/**
	 * Get a new ZigbeeNetwork object representing the current network 
	 * of nodes connected to the connectware server.
	 * 
	 * @param device The device which is handling this Zigbee network.
	 * 
	 * @return A ZigbeeNetwork instance.
	 */
	public ZigbeeNetwork getZigbeeNetwork(Device device)
	{
		// Get the network.
		ZigbeeNetwork network = null;
		
		if (device != null)
		{
		    // The network cache is keyed by device ID, so two Device objects with the same ID
		    // share one ZigbeeNetwork and one node list.
		    network = networks.get(device.getDeviceID());
		}
		
		if (network == null)
		{
		    // A null device still gets a fresh network, but it is never cached, so each call
		    // returns a new, empty instance. Later commands on it reach network.getGateway() and
		    // fail there.
		    network  = new ZigbeeNetwork(device);
		    if (device != null)
		    {
		        networks.put(device.getDeviceID(), network);
		    }
		}
		
		return network;
	}
	
	/**
	 * Initiate a Zigbee Discover command on this network. This method is
	 * synchronous, so it will not return until the discover has completed
	 * and the network is available.
	 * 
	 * @param network 
	 * @param getLatest 
	 * 
	 * @throws DeviceCommandException if there is an exception during discovery.
	 */
	public void discover(ZigbeeNetwork network, boolean getLatest) 
		throws DeviceCommandException
	{
	    // A null network is ignored silently: nothing is sent and no listener is notified.
	    if (network == null)
	        return;
	    
	    // Create the RCI Zigbee discover command.
	    RCIServerDeviceMgrCommand command = createDiscoverRCICommand(network, getLatest);
	    
	    // Send the command to the Device (gateway)
	    SystemLog.debug("ZigbeeManager.discover - sending zigbee discover");
	    // This stays null unless the reply parses, so nodes that fail to parse never replace the
	    // ones already stored in the network.
	    ArrayList<ZigbeeNode> nodes = null;
	    
	    try
	    {
	        // Send the command to the Device (gateway)
	        Connectware.getConnectware().getConnection().sendCommand(command);
	        
	        // Now get the nodes we found:
	        if (command.hasErrors())
	        	throw new DeviceCommandException(command, null);
	        else
	        {
	        	System.out.println("Command = " + command.toString());
	        	// getNodeList returns null when the reply has no data, holds errors, or
	        	// has no children, so the null check below rejects it and the stored nodes stay.
	        	nodes = this.getNodeList(command,  network);
	        	
	        	// If invalid/missing response, throw exception
	    	    if (nodes == null)
	    	    	throw new Exception("Invalid or missing RCI reply");
	    	    
	    	    // Store the retrieved nodes into the network object
	    	    network.setNodes(nodes);
	        }
	            
	    }
	    catch(DeviceCommandException ex)
	    {
	    	// The exception is rethrown unchanged so it is not wrapped a second time by the
	    	// general catch below.
	    	throw ex;
	    }
	    catch (Exception ex)
        {
            SystemLog.debug("ZigbeeManager.discover - error doing discover", ex);
            // Every other failure, including the invalid reply above, reaches the caller as a
            // DeviceCommandException that carries the command.
            throw new DeviceCommandException(command, ex);
        }
	    
	    // fire the node added event so listeners can refresh their data if they want
	    this.fireNodeAdded(new ZigbeeEvent(network, network.getNodes()));
	}
	
	/**
     * Query this Zigbee node for all setting values.
     * 
     * @param node The node from which to query this information.
     * @param getLatest Whether or not the device should expire it's setting cache
     * and retrieve the values directly from the node, or if it should return 
     * a cached value.
	 * @return the settings tree returned from this query.
     * 
     * @throws DeviceCommandException if there is an error querying the node
     */
    public KvpNode querySettings(ZigbeeNetwork network, ZigbeeNode node, boolean getLatest) 
        throws DeviceCommandException
    {   
        // This stays null when network or node is null, because in that case no command is sent.
        KvpNode settings = null;
        RCIServerDeviceMgrCommand command; 
        
        if (network != null && node != null)
        {   
            // Create the RCI Zigbee query settings command.
            command = createZigbeeQuerySettingsRCICommand(network, node, getLatest);
            
            // Send the command to the Device (gateway)
            SystemLog.debug("ZigbeeManager.queryAllSettings - sending zigbee query");

            try
            {
                Connectware.getConnectware().getConnection().sendCommand(command);
                
                // Now get the children of what we found:
                if (command.hasErrors())
                	throw new DeviceCommandException(command, null);
                
                // getReturnedSettings checks command.hasErrors() a second time and walks
                // do_commands/device/do_command/query_setting. Any missing level raises a
                // DeviceCommandException.
                settings = getReturnedSettings(command, node, getLatest);
            }
            catch(DeviceCommandException ex)
            {
            	throw ex;
            }
    		catch (Exception ex)
	        {
	            SystemLog.debug("ZigbeeManager.queryAllSettings - error doing queryAllSettings", ex);
	            throw new DeviceCommandException(command, ex);
	        }
        }
        
        return settings;
    }
    
    /**
	 * Parses the settings returned from connectware.
	 * @param command the RCI command sent to Connectware.
	 * @param node the node whose settings to get.
	 * @param getLatest whether or not to get the latest settings from the remote side.
	 * @return the settings tree returned from the RCI command.
	 * @throws DeviceCommandException if there is an error parsing the settings.
	 */
	private KvpNode getReturnedSettings(RCIServerDeviceMgrCommand command, ZigbeeNode node, boolean getLatest)
			throws DeviceCommandException {
		// Get the settings element from the command's result
		KvpNode settings = null;

		try {
			KvpNode results = command.getResultData();

			// This check repeats the caller's check, so the method also behaves correctly when it
			// is called on its own.
			if (command.hasErrors())
				throw new DeviceCommandException(command, null);
			else {
				KvpNode doCommands = results.getChild("do_commands");

				if (doCommands == null)
					throw new Exception("Invalid or missing RCI: do_commands");

				KvpNode device = doCommands.getChild("device");

				if (device == null)
					throw new Exception("Invalid or missing RCI: device");

				KvpNode doCommand = device.getChild("do_command");

				if (doCommand == null)
					throw new Exception("Invalid or missing RCI: do_command");

				KvpNode querySetting = null;
				querySetting = doCommand.getChild("query_setting");

				if (querySetting == null)
					throw new Exception("Invalid or missing RCI: query_setting");
				else {
					// Only the query_setting element is returned; the outer RCI envelope is
					// dropped.
					settings = querySetting;
				}
			}
		} catch (Exception ex) {
			SystemLog.debug("Action.querySettings - error refreshing device settings", ex);
			throw new DeviceCommandException(command, ex);
		}
		return settings;
	}
    
    
    /**
     * Initiate a Zigbee set settings command on this node. This
     * method is synchronous, so it will not return until the command
     * has completed.
     * 
     * @param network
     * @param node
     * @param settings
     * 
     * @throws DeviceCommandException if there is an exception while setting the settings.
     */
    public void setSettings(ZigbeeNetwork network, ZigbeeNode node, KvpNode settings) 
        throws DeviceCommandException
    {
        if (network != null && node != null)
        {
	        // Create the RCI Zigbee set settings command.
		    RCIServerDeviceMgrCommand command = createZigbeeSetSettingsRCICommand(settings, network, node);
	
		    // Send the command to the Device (gateway)
		    SystemLog.debug("ZigbeeManager.setSettings - sending zigbee set settings");
	        try
	        {
	        	Connectware.getConnectware().getConnection().sendCommand(command);
	        	
	        	KvpNode results = command.getResultData();
	        	
	        	// Validation errors in the reply tree take priority: they are thrown as
	        	// DeviceValidationException before command-level errors are checked.
	        	if (results.hasErrors())
	        		throw new DeviceValidationException(results);
	        	else
	        	{
		            if (command.hasErrors())
		            	throw new DeviceCommandException(command, null);
	        	}
	            
	        }
	        catch(DeviceCommandException ex)
	        {
	        	throw ex;
	        }
    		catch (Exception ex)
	        {
	            SystemLog.debug("ZigbeeManager.setSettings - error doing setSettings", ex);
	            // This catch also wraps the DeviceValidationException thrown above, so callers
	            // only ever see a DeviceCommandException.
	            throw new DeviceCommandException(command, ex);
	        }
        }
    }
    
    /**
     * Query this Zigbee node for all state values.
     * 
     * @param node The node from which to query this information.
     * @param getLatest Whether or not the device should expire it's state cache
     * and retrieve the values directly from the node, or if it should return 
     * a cached value.
	 * @return the state tree returned from connectware.
     * 
     * @throws DeviceCommandException if there is an error querying the node
     */
    public KvpNode queryState(ZigbeeNetwork network, ZigbeeNode node, boolean getLatest) 
        throws DeviceCommandException
    {   
    	KvpNode state = null;
        RCIServerDeviceMgrCommand command = null; 
       
       	// Null arguments make this method return null without sending anything.
       	if (network != null && node != null)
       	{
	        // Create the RCI Zigbee query state command:
	        command = createZigbeeQueryStateRCICommand(network, node, getLatest);
	        
	        // Send the command to the Device (gateway)
	        SystemLog.debug("ZigbeeManager.queryState - sending zigbee query");
	
	        try
	        {
	        	// Send the command to the Device (gateway)
	            Connectware.getConnectware().getConnection().sendCommand(command);
	            
	            // Now get the children of what we found:
		        if (command.hasErrors())
		        {
		        	throw new DeviceCommandException(command, null);
		        }
		        else
		        {
			        // The reply is read only when the command reported no errors; getReturnedState
			        // also checks the errors again itself.
			        state = getReturnedState(command, node, getLatest);
		        }
	            
	        }
	        catch(DeviceCommandException ex)
	        {
            	throw ex;
            }
        	catch (Exception ex)
	        {
	            SystemLog.debug("ZigbeeManager.queryState - error doing queryState", ex);
	            throw new DeviceCommandException(command, ex);
	        }
       	}
        
        return state;
    }
    
    /**
	 * Parses the state returned from connectware.
	 * @param command the RCI command sent to connectware.
	 * @param node the node whose state to get.
	 * @param getLatest whether or not to get the latest state from the remote side.
	 * @return the state tree returned from connectware.
	 * @throws DeviceCommandException if there is an error parsing the state.
	 */
	private KvpNode getReturnedState(RCIServerDeviceMgrCommand command, ZigbeeNode node, boolean getLatest)
			throws DeviceCommandException {
		// Get the state element from the command's result
		KvpNode state = null;

		try {
			KvpNode results = command.getResultData();

			if (command.hasErrors())
				throw new DeviceCommandException(command, null);
			else {
				KvpNode doCommands = results.getChild("do_commands");

				if (doCommands == null)
					throw new Exception("Invalid or missing RCI: do_commands");

				KvpNode device = doCommands.getChild("device");

				if (device == null)
					throw new Exception("Invalid or missing RCI: device");

				KvpNode doCommand = device.getChild("do_command");

				if (doCommand == null)
					throw new Exception("Invalid or missing RCI: do_command");

				KvpNode queryState = null;
				queryState = doCommand.getChild("query_state");

				if (queryState == null)
					throw new Exception("Invalid or missing RCI: query_state");
				else {
					// Only the query_state element is returned, in the same shape that
					// getReturnedSettings returns for settings.
					state = queryState;
				}
			}
		} catch (Exception ex) {
			SystemLog.debug("Action.queryState - error refreshing device state", ex);
			throw new DeviceCommandException(command, ex);
		}
		return state;
	}
    
    
    /**
     * Initiate a Zigbee set state command on this node. This
     * method is synchronous, so it will not return until the command
     * has completed.
     * 
     * @param network
     * @param node
     * @param state
     * 
     * @throws DeviceCommandException if there is an exception while setting the state.
     */
    public void setState(ZigbeeNetwork network, ZigbeeNode node, KvpNode state) 
        throws DeviceCommandException
    {
    	if (network != null && node != null)
    	{
	        // Create the RCI Zigbee set state command.
		    RCIServerDeviceMgrCommand command = createZigbeeSetStateRCICommand(state, network, node);
	
	        // Send the command to the Device (gateway)
		    SystemLog.debug("ZigbeeManager.setSettings - sending zigbee set state");

	        try
	        {
		        Connectware.getConnectware().getConnection().sendCommand(command);
            	
            	KvpNode results = command.getResultData();
            	
            	// Validation errors are checked before command errors, and like the check in
            	// setSettings they end up wrapped into a DeviceCommandException by the general
            	// catch.
            	if (results.hasErrors())
            		throw new DeviceValidationException(results);
            	else
            	{
    		        if (command.hasErrors())
    		        	throw new DeviceCommandException(command, null);
            	}
		    }
		    catch(DeviceCommandException ex)
	        {
            	throw ex;
            }
            catch (Exception ex)
            {
            	SystemLog.debug("ZigbeeManager.setState - error doing setState", ex);
            	throw new DeviceCommandException(command, ex);
            }
    	}
    } 
    
    /**
     * This builds a fake discover reply tree: one coordinator, 1 to 3 routers and 1 to 20 end
     * nodes. No method shown here calls it.
     */
    private KvpNode  createRandomZig()
    {
        RCIDeviceDiscoverCommand disco = new RCIDeviceDiscoverCommand();
        KvpNode zigbee = disco.toNode();
        KvpNode zigDev;
        
        
        // random.nextInt(4) gives 0 to 3, so the coordinator is named COORD0 through COORD3.
        zigDev = createZigDevNode("COORD" + (random.nextInt(4)), "0001", "0000000000000001", "0001", "DIGI", "profile");
        zigbee.addChild(zigDev);
        
        int routers = (random.nextInt(3) + 1);
        for(int count = 1; count < (routers + 1); count++)
        {
            // Router n gets network address "000"+(n+1) and an extended address ending in n+2. For
            // example, router 1 gets "0002" and "...0003".
            zigDev = createZigDevNode("RTR" + (count+1), "000"+(count+1), "000000000000000" + (count+2), "0001", "DIGI", "profile");
            zigbee.addChild(zigDev);
        }
        
        // end devs
        int endNodes = (random.nextInt(20) + 1);
        for(int count = 1; count <= endNodes; count++)
        {
            // End node numbers continue after the coordinator and the routers. With 2 routers, end
            // node 1 gets tot = 1 + 2 + 1 = 4.
            int tot = count + routers + 1;
            String node;
            String ext;
            // The zero padding keeps the addresses four digits wide (for example "0004" and
            // "0012"). A tot of 100 or more would produce a wider string, but the limits here keep
            // tot at most 24.
            if(tot < 10)
            {
                node = "000" + tot;
                ext = "000000000000000" + tot;
            }
            else
            {
                node = "00" + tot;
                ext = "00000000000000" + tot;
            }
            
            
            // The parent is "000" + (count % routers + 2), which spreads end nodes across parents
            // "0002" and up. The routers count is always at least 1, so the modulo never divides
            // by zero.
            zigDev = createZigDevNode("NODE" + count, node, ext, "000" + (count%(routers) + 2), "DIGI", "profile");
            zigbee.addChild(zigDev);
        }
        
        return zigbee;
    }
    
    /**
     * The children after ieee_addr reuse the name "ieee_addr", so only the first three fields
     * carry distinct names in the tree.
     */
    private KvpNode createZigDevNode(String node_id, String net_addr, String ieee_addr, String parent_address, String mfg_id, String profile_id)
    {
        KvpNode node = null;
        KvpNode data;
        
        node = new KvpNode();
        node.setName("device");
        
        data = new KvpNode();
        data.setName("node_id");
        data.setStringValue(node_id);
        node.addChild(data);
        
        data = new KvpNode();
        data.setName("net_addr");
        data.setStringValue(net_addr);
        node.addChild(data);
        
        data = new KvpNode();
        data.setName("ieee_addr");
        data.setStringValue(ieee_addr);
        node.addChild(data);
        
        data = new KvpNode();
        data.setName("ieee_addr");
        data.setStringValue(parent_address);
        node.addChild(data);
        
        data = new KvpNode();
        data.setName("ieee_addr");
        data.setStringValue(mfg_id);
        node.addChild(data);
        
        data = new KvpNode();
        data.setName("ieee_addr");
        data.setStringValue(profile_id);
        node.addChild(data);
        
        return node;
    }
    
    /**
     * Query this Zigbee node for all endpoint and other node info.
     * 
     * @param node The node from which to query this information.
     * @param getLatest Whether or not the device should expire it's cache
     * and retrieve the values directly from the node, or if it should return 
     * a cached value.
     * 
     * @throws DeviceCommandException if there is an error querying the node
     */
    public void queryNodeInfo(ZigbeeNetwork network, ZigbeeNode node, boolean getLatest) 
        throws DeviceCommandException
    {
        
        // fire the node changed event so listeners can refresh their data
        this.fireNodeChanged(new ZigbeeEvent(network, node));
    }
    
    /**
     * Initiate a Zigbee remove node command on this node. This
     * method is synchronous, so it will not return until the remove
     * has completed and the node's state is no longer available.
     * 
     * @param node
     * @throws DeviceCommandException if there is an exception while removing the node.
     */
    public void removeNode(ZigbeeNetwork network, ZigbeeNode node) 
        throws DeviceCommandException
    {
        // delegate
        ArrayList<ZigbeeNode> array = new ArrayList<ZigbeeNode>(1);
        // A null node is added to the list as is; it fails later, when the remove command reads
        // its extended address.
        array.add(node);
        
        this.removeNodes(network, array);
    }
    
    /**
     * Initiate a Zigbee remove nodes command on the nodes in this list. This
     * method is synchronous, so it will not return until the remove
     * has completed and the nodes are no longer available.
     * 
     * @param nodes A list of ZigbeeNodes to remove.
     * @throws DeviceCommandException if there is an exception while removing the nodes.
     */
    public void removeNodes(ZigbeeNetwork network, List<ZigbeeNode> nodes) 
        throws DeviceCommandException
    {
        // Create the RCI Zigbee remove node command.
        RCIServerDeviceMgrCommand command = createZigbeeRemoveRCICommand(network, nodes);
        
        // Send the command to the Device (gateway)
        SystemLog.debug("ZigbeeManager.removeNodes - removing Zigbee nodes");
        
	    try
	    {
	        Connectware.getConnectware().getConnection().sendCommand(command);
	        KvpNode results = command.getResultData();
	    	
	    	if (results.hasErrors())
	    		throw new DeviceValidationException(results);
	    	else
	    	{
	    		if (command.hasErrors())
	    			throw new DeviceCommandException(command, null);
	    	}
	    }
	    catch(DeviceCommandException ex)
        {
			throw ex;
        }
	    catch (Exception ex)
	    {
	        SystemLog.debug("ZigbeeManager.removeNodes - error doing removeNodes", ex);
	        throw new DeviceCommandException(command, ex);
	    }
        
        // now remove the nodes from the network
        network.removeNodes(nodes);
        
        this.fireNodeRemoved(new ZigbeeEvent(network, nodes));
    }
    
    /**
     * Adding and removing listeners is synchronized, but the fire methods iterate without the
     * lock. A listener added or removed during a notification can throw
     * ConcurrentModificationException.
     */
    public synchronized void addListener(ZigbeeListener listener)
    {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(ZigbeeListener listener)
    {
        this.listeners.remove(listener);
    }
    
    protected void fireNodeAdded(ZigbeeEvent event)
    {
        // Listeners are called in the order they registered. An exception thrown by one listener
        // stops the rest from being notified.
        for(ZigbeeListener listener : this.listeners)
        {
            listener.nodeAdded(event);
        }
    }
    
    protected void fireNodeRemoved(ZigbeeEvent event)
    {
        for(ZigbeeListener listener : this.listeners)
        {
            listener.nodeRemoved(event);
        }
    }
    
    protected void fireNodeChanged(ZigbeeEvent event)
    {
        for(ZigbeeListener listener : this.listeners)
        {
            listener.nodeChanged(event);
        }
    }
    
    /**
	 * Parses the node list returned from connectware.
	 * 
	 * @param command the RCI command sent to Connectware.
	 * @param network the network instance.
	 * @return the list of node returned from the RCI command, or null if the reply is invalid.
	 */
	private ArrayList<ZigbeeNode> getNodeList(RCIServerDeviceMgrCommand command, ZigbeeNetwork network) {
		// Get the data from the command, and parse it into nodes
		ArrayList<ZigbeeNode> nodes = new ArrayList<ZigbeeNode>();
		KvpNode data = command.getResultData();

		/*
		 * Sample response:
		 * <do_commands synchronous="true" terminate_on_error="false">
		 *  <device id="...">
		 *	<do_command target="zigbee">
		 *    <discover>
		 *		<device found="true" >
		 *      	<node_id>B</node_id>
		 *      	<net_addr>0x2322</net_addr>
		 *      	<ieee_addr>0x1122345678abcd01</ieee_addr>
		 *      	<type>enddevice</type>
		 *		    <parent_addr>0x0001</parent_addr>
		 *		    <mfg_id>abc</mfg_id>
		 *		    <profile_id>efg</profile_id>
		 *		</device>
		 */
		
		if (data == null || data.getChildCount() == 0 || data.hasErrors())
			return null;
		
		if (data != null && data.getChildCount() != 0 && !data.hasErrors()){
			// Locate the discover element; an invalid response returns null.
			KvpNode doCommands = null;
			KvpNode doCommand = null;
	
			doCommands = data.getChild("do_commands");
			if (doCommands != null)
			{
				doCommand = doCommands.getChild("device");
				
				if (doCommand != null)
					doCommand = doCommand.getChild("do_command");
			}
			
			KvpNode discover = null;
			if (doCommand != null)
				discover = doCommand.getChild("discover");
			
			// A reply that lacks any level of the do_commands/device/do_command/discover path
			// returns null, and discover() turns that into an exception.
			if (discover == null)
			{
				// Invalid or missing RCI
				return null;
			}
			
			ArrayList<KvpNode> kids = new ArrayList<KvpNode>();
			discover.getChildren(kids);
			
			// Parse nodes from the list
			if (kids.size() == 0)
			{
				// Invalid or missing RCI
				return null;
			}
			
			int kidCount = kids.size();
			
			for (int i = 0; i < kidCount; i++)
			{
			    KvpNode child = kids.get(i);
			    
			    // Only children named "device" are parsed; other elements under discover are
			    // skipped.
			    if (child != null && child.getName().equals("device"))
			    {
			    	String node_id = "";
					String net_addr = "";
					String ieee_addr = "";
					String type = "";
					String parent_addr = "";
					String mfg_id = "";
					String profile_id = "";
					// When the "found" attribute is missing, the node counts as found. Any
					// attribute value other than "true" (ignoring case) parses to false.
					boolean found = true;
					String value = child.getAttribute("found");
					
					if (value != null)
						found = Boolean.parseBoolean(value);
					
					ArrayList<KvpNode> deviceKids = new ArrayList<KvpNode>();
					child.getChildren(deviceKids);
					int deviceKidCount = deviceKids.size();
					
			        for (int j = 0; j < deviceKidCount; j++)
					{
			            // This reuses the outer variable 'child'. Safe only because the outer loop
			            // reads it just once, before this inner loop starts.
			            child = deviceKids.get(j);
            
			            if (child != null)
			            {
			            	String name = child.getName();
			            	
			            	if (name == null || name.length() == 0)
			            		continue;
			            	
			            	// Fields are matched by their first one or two letters rather than by
			            	// full name. For example, "net_addr" and "node_id" differ at the
			            	// second letter, and "parent_addr" and "profile_id" differ at theirs.
			            	switch(name.charAt(0))
			            	{
				            	case 'n':
				            		// A one-letter name starting with 'n' or 'p' would make
				            		// charAt(1) throw StringIndexOutOfBoundsException. discover()
				            		// wraps that into a DeviceCommandException.
				            		switch(name.charAt(1))
				            		{
					            		case 'e':
							                net_addr = child.getStringValue();
					            			break;
							            	
					            		case 'o':
							                node_id = child.getStringValue();
					            			break;
				            		}
				           			break;
				           		
				            	// Any name starting with 'e', 't' or 'm' is taken as ieee_addr,
				            	// type or mfg_id. If the same field appears more than once, the
				            	// last value wins.
				            	case 'e':
				        		   ieee_addr = child.getStringValue();
				        		   break;
				
				        	   case 't':
				        		   type = child.getStringValue();
				        		   break;
				
				        	   case 'p':
				        		   switch(name.charAt(1))
			            		   {
				            		   case 'a':
				            			   parent_addr = child.getStringValue();
				            			   break;
			            			   
				            		   case 'r':
				            			   profile_id = child.getStringValue();
				            			   break;
			            		   }
				        		   break;
				
				        	   case 'm':
				        		   mfg_id = child.getStringValue();
				        		   break;
			            	}
			            }
					}	
						
					// Fields missing from the reply are left as empty strings, never null.
					nodes.add(new ZigbeeNode(network, node_id, net_addr, ieee_addr, type, parent_addr, mfg_id, profile_id, found));
			    }
			}
		}
		
		return nodes;
	}
	
	/**
	 * Method used for simulation/faking of networks
	 * @param network the network to fill with random nodes.
	 */
	private void createRandomNodes(ZigbeeNetwork network)
	{
	    ArrayList<ZigbeeNode> nodes = new ArrayList<ZigbeeNode>();

	    ZigbeeNode node = new ZigbeeNode(network, "COORD" + (random.nextInt(4)), "0001", "0000000000000001", "coordinator", "0001", "DIGI", "profile", true);
	    nodes.add(node);
	    
	    int routers = (random.nextInt(3) + 1);
	    for(int count = 1; count < (routers + 1); count++)
	    {
	    	node = new ZigbeeNode(network, "RTR" + (count+1), "000"+(count+1), "000000000000000" + (count+2), "router", "0001", "DIGI", "profile", true);
	    	nodes.add(node);
	    }
	    
	    // end devs
        int endNodes = (random.nextInt(20) + 1);
	    for(int count = 1; count <= endNodes; count++)
	    {
	        int tot = count + routers + 1;
	        boolean found = ((count%4) != 0);
			
	        String node_id;
	        String net_addr;
	        String ieee_addr;
	        
	        if(tot < 10)
	        {
	        	net_addr = "000" + tot;
	        	ieee_addr = "000000000000000" + tot;
	        }
	        else
	        {
	        	net_addr = "00" + tot;
	        	ieee_addr = "00000000000000" + tot;
	        }
	        
	        node_id = "NODE" + count;
	    	node = new ZigbeeNode(network, node_id, net_addr, ieee_addr, "end node", "000" + (count%(routers) + 2), "DIGI", "profile", found); 
	    	nodes.add(node);
	    }
	    
	    network.setNodes(nodes);
		try
		{
	    	// Sleeps for 1 to 10 milliseconds. An interrupt during the sleep is swallowed, and the
	    	// interrupt flag is not restored.
	    	Thread.sleep(random.nextInt(10) + 1);
		}
		catch(Exception ex)
		{}
	}
	
	/*******************************************************************************
	 * This configures a zigbee discover command for the gateway.
	 * 
	 * @return the command, ready to be sent to connectware.
	 *******************************************************************************/
	private RCIServerDeviceMgrCommand createDiscoverRCICommand(ZigbeeNetwork network, boolean getLatest)
	{
		RCIDeviceDiscoverCommand doDiscover;
		RCIDeviceDoCommand doCommand;
		RCIServerDoCommand serverDoCommand;

		// Create the zigbee discover command
		doDiscover = new RCIDeviceDiscoverCommand();
		doCommand = new RCIDeviceDoCommand("zigbee", doDiscover);
		// The getLatest option travels on the device do_command, not on the server command.
		doCommand.setGetLatestOption(getLatest);
		
		// Create the server command, which contaings the gateway ID and the zigbee discover commend.
		serverDoCommand = new RCIServerDoCommand(network.getGateway().getDeviceList(), doCommand);
		
		// Return the command, ready to send
		return new RCIServerDeviceMgrCommand(serverDoCommand, new ClientDeviceStrategy());
	}
	
	/*******************************************************************************
     * This configures a zigbee query settings command for the zigbee device.
     * 
	 * @param network the network whose gateway receives the command.
     * @param node device to query settings for.
     * @param getLatest Should be allowed to de-cache the values for the device, and force a query?
     * 
     * @return the command, ready to be sent to connectware.
     *******************************************************************************/
	private RCIServerDeviceMgrCommand createZigbeeQuerySettingsRCICommand(ZigbeeNetwork network, ZigbeeNode node, boolean getLatest)
	{
		RCIDeviceZigbeeQuerySettingCommand queryCommand;
		ArrayList<RCIDeviceZigbeeCommand> cmds;
		RCIDeviceDoCommand doCommand;
		RCIServerDoCommand serverDoCommand;

		// Create the command to query the zigbee node's settings.
		queryCommand = new RCIDeviceZigbeeQuerySettingCommand(node.getExtendedAddress());
		
		// Create a list of RCIDeviceZigbeeCommand objects, and pack the query command into it.
		cmds = new ArrayList<RCIDeviceZigbeeCommand>(3);
		// The command is addressed by the node's extended address, not by its node ID.
		cmds.add(queryCommand);
		
		/// Create the "do command", which contains the query command.
		doCommand = new RCIDeviceDoCommand("zigbee", cmds);
		doCommand.setGetLatestOption(getLatest);
		
		// Create the server "do command", which contaings gateway ID and the do command.
		serverDoCommand = new RCIServerDoCommand(network.getGateway().getDeviceList(), doCommand);

		// Return the command, ready to be sent to connectware.
		return new RCIServerDeviceMgrCommand(serverDoCommand, new ClientDeviceStrategy());
	}
	
	/*******************************************************************************
	 * This configures a zigbee set-settings command for the zigbee device.
	 * 
	 * @param settings the setting tree to set on the remote device.
	 * @param network the network whose gateway receives the command.
	 * @param zigbeeNode device to set the settings for.
	 * 
	 * @return the command, ready to be sent to connectware.
	 *******************************************************************************/
	private RCIServerDeviceMgrCommand createZigbeeSetSettingsRCICommand(KvpNode settings, ZigbeeNetwork network, ZigbeeNode zigbeeNode)
	{
		RCIDeviceZigbeeSetSettingCommand setCommand;
		ArrayList<RCIDeviceZigbeeCommand> cmds;
		RCIDeviceDoCommand doCommand;
		RCIServerDoCommand serverDoCommand;

		// Create the command to set the zigbee device's settings.
		setCommand = new RCIDeviceZigbeeSetSettingCommand(settings, zigbeeNode.getExtendedAddress());
		
		// Create a list of RCIDeviceZigbeeCommand objects, and pack the set command into it.
		cmds = new ArrayList<RCIDeviceZigbeeCommand>(3);
		cmds.add(setCommand);
		
		/// Create the "do command", which contains the Zigbee commands.
		doCommand = new RCIDeviceDoCommand("zigbee", cmds);
		
		// Create the server "do command", which contains the device ID and the do command.
		serverDoCommand = new RCIServerDoCommand(network.getGateway().getDeviceList(), doCommand);

		// Return the command, ready to be sent to connectware.
		return new RCIServerDeviceMgrCommand(serverDoCommand, new ClientDeviceStrategy());
	}
	
	/*******************************************************************************
	 * This configures a zigbee set-state command for the zigbee device.
     * 
	 * @param state the setting tree containing the state to set.
	 * @param network the network whose gateway receives the command.
	 * @param zigbeeNode the node to set the state for.
	 * 
	 * @return the command, ready to be sent to connectware.
	 *******************************************************************************/
	private RCIServerDeviceMgrCommand createZigbeeSetStateRCICommand(KvpNode state, ZigbeeNetwork network, ZigbeeNode zigbeeNode)
    {
        RCIDeviceZigbeeSetStateCommand queryCommand;
        ArrayList<RCIDeviceZigbeeCommand> cmds;
        RCIDeviceDoCommand doCommand;
        RCIServerDoCommand serverDoCommand;

        // Create the command to set the zigbee node's state.
        queryCommand = new RCIDeviceZigbeeSetStateCommand(state, zigbeeNode.getExtendedAddress());
        
        // Create a list of RCIDeviceZigbeeCommand objects, and pack the set command into it.
        cmds = new ArrayList<RCIDeviceZigbeeCommand>(3);
        cmds.add(queryCommand);
        
        /// Create the "do command", which contains the set command.
        doCommand = new RCIDeviceDoCommand("zigbee", cmds);
        
        // Create the server "do command", which contaings the device ID and the do command.
        serverDoCommand = new RCIServerDoCommand(network.getGateway().getDeviceList(), doCommand);

        // Return the command, ready to be sent to connectware.
        return new RCIServerDeviceMgrCommand(serverDoCommand, new ClientDeviceStrategy());
    }
    
    /*******************************************************************************
     * This configures a zigbee query state command for the zigbee device.
     * 
	 * @param network the network whose gateway receives the command.
     * @param node device to query state for.
     * @param getLatest Should be allowed to de-cache the values for the device, and force a query?
     * 
     * @return the command, ready to be sent to connectware.
     *******************************************************************************/
	private RCIServerDeviceMgrCommand createZigbeeQueryStateRCICommand(ZigbeeNetwork network, ZigbeeNode node, boolean getLatest)
	{
		RCIDeviceZigbeeQueryStateCommand queryCommand;
		ArrayList<RCIDeviceZigbeeCommand> cmds;
		RCIDeviceDoCommand doCommand;
		RCIServerDoCommand serverDoCommand;

		// Create the command to query the zigbee node's state.
		queryCommand = new RCIDeviceZigbeeQueryStateCommand(node.getExtendedAddress());
		
		// Create a list of RCIDeviceZigbeeCommand objects, and pack the query command into it.
		cmds = new ArrayList<RCIDeviceZigbeeCommand>(3);
		cmds.add(queryCommand);
		
		/// Create the "do command", which contains the query command.
		doCommand = new RCIDeviceDoCommand("zigbee", cmds);
		doCommand.setGetLatestOption(getLatest);
		
		// Create the server "do command", which contaings the device ID and the do command.
		serverDoCommand = new RCIServerDoCommand(network.getGateway().getDeviceList(), doCommand);

		// Return the command, ready to be sent to connectware.
		return new RCIServerDeviceMgrCommand(serverDoCommand, new ClientDeviceStrategy());
	}
	
	/**
	 * This configures the commands to the zigbee device to query 
	 * all values about the node.
	 * 
	 * @param node device to query state for.
	 * @param getLatest Should be allowed to de-cache the values for the device, and force a query?
	 * @return the command, ready to be sent to connectware.
	 */
	@SuppressWarnings("unused")
	private RCIServerDeviceMgrCommand createZigbeeQueryRCICommand(ZigbeeNetwork network, ZigbeeNode node, boolean getLatest)
	{
		RCIDeviceZigbeeQueryStateCommand queryCommand;
		RCIDeviceZigbeeQuerySettingCommand settingCommand;
		RCIDeviceGetDescriptorCommand descriptorCommand;
		ArrayList<RCIDeviceZigbeeCommand> cmds;
		RCIDeviceDoCommand doCommand;
		RCIServerDoCommand serverDoCommand;

		// Create the commands to query the zigbee node.
		queryCommand = new RCIDeviceZigbeeQueryStateCommand(node.getNodeID());
		settingCommand = new RCIDeviceZigbeeQuerySettingCommand(node.getNodeID());
		descriptorCommand = new RCIDeviceGetDescriptorCommand(node.getNodeID());
		
		// Create a list of RCIDeviceZigbeeCommand objects, and pack the query commands into it.
		cmds = new ArrayList<RCIDeviceZigbeeCommand>(3);
		cmds.add(queryCommand);
		cmds.add(settingCommand);
		cmds.add(descriptorCommand);
		
		/// Create the "do command", which contains the query commands.
		doCommand = new RCIDeviceDoCommand("zigbee", cmds);
		doCommand.setGetLatestOption(getLatest);
		
		// Create the server "do command", which contaings the device ID and the do command.
		serverDoCommand = new RCIServerDoCommand(network.getGateway().getDeviceList(), doCommand);

		// Return the command, ready to be sent to connectware.
		return new RCIServerDeviceMgrCommand(serverDoCommand, new ClientDeviceStrategy());
	}
	
	/*******************************************************************************
	 * This configures the commands to remove a list of 
	 * nodes from a zigbee network.
	 * 
	 * @param zigbeeNodes the list of node to be removed.
	 * @return the command, ready to be sent to connectware.
	 *******************************************************************************/
	private RCIServerDeviceMgrCommand createZigbeeRemoveRCICommand(ZigbeeNetwork network, List<ZigbeeNode> zigbeeNodes)
	{
		RCIDeviceZigbeeRemoveNodeCommand removeCommand;
		List<RCIDeviceZigbeeCommand> cmds = new ArrayList<RCIDeviceZigbeeCommand>();
		RCIDeviceDoCommand doCommand;
		RCIServerDoCommand serverDoCommand;

		// Each node in the list gets its own remove command inside one do_command. An empty list
		// still sends a do_command with no remove commands in it.
		for (ZigbeeNode zigbeeNode : zigbeeNodes) 
		{
			// Create the command to remove the zigbee node.
			removeCommand = new RCIDeviceZigbeeRemoveNodeCommand(zigbeeNode .getExtendedAddress());
			cmds.add(removeCommand);
		}

		/// Create the "do command", which contains the remove commands.
		doCommand = new RCIDeviceDoCommand("zigbee", cmds);

		// Create the server "do command", which contaings the device ID and the do command.
		serverDoCommand = new RCIServerDoCommand(network.getGateway().getDeviceList(), doCommand);

		// Return the command, ready to be sent to connectware.
		return new RCIServerDeviceMgrCommand(serverDoCommand, new ClientDeviceStrategy());
	}
}
