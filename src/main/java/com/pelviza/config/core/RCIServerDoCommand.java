package com.pelviza.config.core;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Do-command request implemented as part of the device_mgr version 2.0
 * command set.
 *
 */
public final class RCIServerDoCommand extends RciServerCommandImpl
{
    /**
     * Constructs a do-command request for the devices given using
     * the given RCI commands.
     *
     * @param devList
     * @param docmds
     */
    public RCIServerDoCommand(DeviceList devList, List<RciCommand> docmds)
    {
        // Resulting tree: a devices node with one device child per id, followed by a commands node
        // holding each command with verbose="true".
        super("do_commands", "do_commands", RciServerProtocol.getInstance());

        KvpNode parms = getDevParms(devList);

        KvpNode cmds = new KvpNode();
        cmds.setName("commands");
        cmds.setAttribute("verbose", "true");

        // Commands are added in list order; an empty list yields an empty commands node.
        for (int i=0; i<docmds.size(); i++)
        {
            cmds.addChild(getCommandNode(docmds.get(i)));
        }
        parms.addChild(cmds);

        setParameters(parms);
    }

    /**
     * Constructs a do-command request for the devices given using
     * the given RCI command.
     *
     * @param devList
     * @param docmd
     */
    public RCIServerDoCommand(DeviceList devList, RciCommand docmd)
    {
        super("do_commands", "do_commands", RciServerProtocol.getInstance());

        KvpNode parms = getDevParms(devList);

        KvpNode cmds = new KvpNode();
        cmds.setName("commands");
        cmds.setAttribute("verbose", "true");
        cmds.addChild(getCommandNode(docmd));
        parms.addChild(cmds);

        setParameters(parms);
    }

    private KvpNode getDevParms(DeviceList devList)
    {
        KvpNode parms = new KvpNode();

        KvpNode devs = new KvpNode();
        devs.setName("devices");
        addDocDevicesNodes(devs, devList);
        parms.addChild(devs);
        return parms;
    }

    private KvpNode getCommandNode(RciCommand docmd)
    {
        KvpNode cmd = new KvpNode();

        // add command object attributes
        cmd.setName(docmd.getTag());
        // Assumes every attribute key and value is a String; anything else throws
        // ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) docmd.getAttributes().entrySet())
        {
            cmd.setAttribute((String) entry.getKey(), (String) entry.getValue());
        }

        // add command object dom tree as sub tree of the tag
        if (null != docmd.getParameters())
        {
            // The command's parameters are attached as the child node itself, so the command's
            // tree and this request share it.
            cmd.addChild(docmd.getParameters());
        }
        return cmd;
    }

    private KvpNode addDocDevicesNodes(KvpNode parms, DeviceList devList)
    {

        for (int i=0; i<devList.size(); i++)
        {
            Device dev = devList.get(i);

            KvpNode devNode = new KvpNode();
            devNode.setName("device");
            devNode.setAttribute("id", dev.getDeviceID());
            parms.addChild(devNode);
        }
        return parms;

    } // End addDocDevicesNodes
}
