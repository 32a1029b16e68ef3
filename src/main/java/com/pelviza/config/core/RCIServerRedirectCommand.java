package com.pelviza.config.core;

/**
 * A redirect request to the device server.
 *
 */
public final class RCIServerRedirectCommand extends RciServerCommandImpl
{
    /**
     * Constructs the RCIServerRedirectCommand.
     *
     * @param url the destination of the redirect.
     */
    public RCIServerRedirectCommand(String url)
    {
        // The parameter node is left empty; the destination is sent only as the dest_url
        // attribute.
        super("redirect", "redirect", new KvpNode(), null);
        addAttribute("dest_url", url);
    }
}
