/*
 * Builds a fixed "connect" command whose constructor only passes preset values to
 * RciCommandImplV2.
 */
package com.pelviza.config.core;

public final class RCIv2Connect extends RciCommandImplV2 {

    public RCIv2Connect() {
        super("connect", "connect", new KvpNode(), null);
    }
}
