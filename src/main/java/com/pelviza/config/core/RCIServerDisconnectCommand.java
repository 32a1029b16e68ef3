package com.pelviza.config.core;

/**
 * A disconnect action request to the device server.
 *
 */
public final class RCIServerDisconnectCommand extends RciServerCommandImpl
{
    /**
     * Constructs the RCIServerDisconnectCommand.
     */
    public RCIServerDisconnectCommand()
    {
        // Sends an empty parameter node, so the request carries only the disconnect tag.
        super("disconnect", "disconnect",
                new KvpNode(), null);
    }
}
