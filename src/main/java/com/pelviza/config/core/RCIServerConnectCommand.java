package com.pelviza.config.core;

/**
 * A connect action request to the device server.
 *
 */
public final class RCIServerConnectCommand extends RciServerCommandImpl
{
    /**
     * Constructs the RCIServerConnectCommand.
     */
    public RCIServerConnectCommand()
    {
        // Sends an empty parameter node, so the request carries only its tag.
        super("connect", "connect", new KvpNode(), null);
    }
}
