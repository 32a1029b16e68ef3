/*
 * Contract for turning a file-system command tree into per-item nodes.
 */
package com.pelviza.config.core;

import java.util.List;

public interface DeviceFsXform {
    public List<KvpNode> xformCmd(KvpNode command);
    
    public void xformReply(RCIDeviceDoCommand rciDev);
}
