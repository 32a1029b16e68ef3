package com.pelviza.config.util;

import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Date;

/**
 * Universally Unique Identifier (UUID) built from a timestamp, random bits
 * and the local host address.
 */

public final class UUID
    implements Serializable, Comparable<Object>
{
    private static final SecureRandom  secRand = new SecureRandom();
    static private final long          serialVersionUID = -5279696515406579267L;
    private long                       mostSig = 0;
    private long                       leastSig = 0;
    
    
    /**
     * mostSig holds the current time in milliseconds. Only the low 32 bits of the random long are
     * used.
     */
    public UUID() {
        // Create a pseudo UUID from the time and a secure random long
        this(new Date().getTime(), (int)secRand.nextLong());    
    }
    
    public UUID(long timestamp, int randbits) {
        
        mostSig = timestamp;
        // The random bits go into the upper 32 bits of leastSig.
        leastSig = ((long)randbits << 32)|(leastSig & 0xFFFFFFFFL);
        
        byte[] addr = null;
        // Obtain current machine's IP address
        try {
            addr = java.net.InetAddress.getLocalHost().getAddress();
        } catch (java.net.UnknownHostException e)
        {
            // Unable to get current host address so generate
            // bytes from random data
            addr = new byte[4];
            secRand.nextBytes(addr);
        }
        
        // Pack the first four address bytes as unsigned values. A positive
        // byte is added as is; a negative byte is converted to its unsigned
        // value (for example, -2 & 0x7f == 126, and 128 + 126 = 254).
        long curAddr = 0;
        for (int i = 0; i < 4; i++) {
            if (addr[i] >= 0) {
                curAddr += addr[i];
            } else {
                curAddr += 0x80 + (addr[i] & 0x7f);
            }
            curAddr <<= 8;
        }
        leastSig = (leastSig & 0xFFFFFF00)|(curAddr >> 8);
    }
    
    public UUID(long timestamp, long unique) {
        mostSig = timestamp;
        leastSig = unique;
    }    
    
    /**
     * Parses the "<most>_<least>" form that toString produces, for example "10_-5". Input without
     * '_' throws StringIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    public UUID(String uuid) {
        int splitter = uuid.indexOf('_');
        mostSig = Long.parseLong(uuid.substring(0, splitter));
        leastSig = Long.parseLong(uuid.substring(splitter+1));
    }
    
    public long getMostSignificantBits() { return mostSig; }
    public long getLeastSignificantBits() { return leastSig; }

    public void writeBytes(DataOutput dataOut)
    throws IOException {
        dataOut.writeLong(mostSig);
        dataOut.writeLong(leastSig);
    }
    
    /**
     * XORs the high and low halves of both longs, so every bit of the identifier affects the hash.
     */
    public int hashCode() {
        return (int) ((mostSig >> 32)^mostSig^(leastSig >> 32)^leastSig);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof UUID))
            return false;
        UUID id = (UUID)obj;
        return (mostSig == id.mostSig && leastSig == id.leastSig);
    }

    public String toString() {
        return (Long.toString(mostSig) + "_" + Long.toString(leastSig));
    }
    
    /**
     * Orders by mostSig first, then leastSig, using signed comparison. A non-UUID argument throws
     * ClassCastException.
     */
    public int compareTo(Object obj) {
        UUID compareValue = (UUID)obj;
        // Prioritize the comparison by comparing the most-sig and then the least-sig
        int compareResult =  0;
        if (this.mostSig > compareValue.mostSig) {
            compareResult = 1;
        } else if (this.mostSig < compareValue.mostSig) {
            compareResult = -1;
        }
        if (compareResult == 0) {
            if (this.leastSig > compareValue.leastSig) {
                compareResult = 1;
            } else if (this.leastSig < compareValue.leastSig) {
                compareResult = -1;
            }
        }
        return compareResult;
}
    
}
