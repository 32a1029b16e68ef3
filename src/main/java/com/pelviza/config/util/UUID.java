package com.pelviza.config.util;

import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Date;

/**
 * A UUID is a Universal Unique IDentifier to identify an instance uniquely
 * based on some what well-known rules:<ul>
 * <li>use time at device
 * <li>use a secure random
 * <li>use the four address octets of the local host
 * </ul>
 */
public final class UUID implements Serializable, Comparable {

	private static final long serialVersionUID=-5279696515406579267L;

	// get a secure random that may be shared among all threads
	private static final SecureRandom secRand=new SecureRandom();
	
	// store 128-bits of information
	private long mostSig=0,leastSig=0;
	
	/**
	 * Construct a new UUID
	 */
	public UUID() {
		// build using current time and secure random
		this(new Date().getTime(),(int)secRand.nextLong());
	}
	/**
	 * Construct a UUID using a long and an int seed
	 * @param seed1
	 * @param seed2
	 */
	public UUID(long seed1, int seed2) {
		// The long seed fills the high 64 bits as given; the int seed and the host address share
		// the low 64.
		mostSig=seed1;
		leastSig&=0xFFFFFFFFl;
		// The int is sign-extended before the shift, but the shift pushes those extension bits
		// out, so only its 32 bits land in the upper half.
		leastSig|=(long)seed2<<32;
		// use the four address octets as the low 32 bits
		byte octets[];
		try {
			// The address length depends on the address family; the loop below reads only the
			// first four bytes.
			octets=InetAddress.getLocalHost().getAddress();
		}
		catch(UnknownHostException e) {
			// just use random data
			octets=new byte[4];
			secRand.nextBytes(octets);
		}
		long bytes=0;
		for(int j=0;j<4;j++) {
			if(octets[j]>=0) {
				bytes+=octets[j];
			} 
			else {
				// A negative byte is mapped to its unsigned value, for example -64 becomes 128+64
				// = 192.
				bytes+=(128+(octets[j]&0x7F));
			}
			bytes<<=8;
		}
		// The loop shifts once too often, so this shift undoes the last one and leaves the four
		// octets in bits 0..31.
		bytes>>=8;
		leastSig|=bytes;
		
	}
	/**
	 * Construct a new UUID based on two long values
	 * @param seed1
	 * @param seed2
	 */
	public UUID(long seed1, long seed2) {
		// use seed data directly
		mostSig=seed1;
		leastSig=seed2;
	}
	/**
	 * Construct a UUID from string
	 * @param uuid ...from {@link #toString()}
	 */
	public UUID(String uuid) {
		// determine values
		int u=uuid.indexOf('_');
		// Expects the "most_least" form produced by toString; a missing underscore or a
		// non-numeric part throws at runtime.
		mostSig=Long.parseLong(uuid.substring(0,u));
		leastSig=Long.parseLong(uuid.substring(u+1));
		
	}
	/**
	 * Get high 64 bits
	 * @return uuid
	 */
	public long getMostSignificantBits() { return mostSig; }
	/**
	 * Get low 64 bits
	 * @return uuid
	 */
	public long getLeastSignificantBits() { return leastSig; }
	/**
	 * Write binary format
	 * @param d
	 * @throws IOException ...on io error
	 */
	public void writeBytes(DataOutput d) throws IOException {
		d.writeLong(mostSig);
		d.writeLong(leastSig);
	}
	@Override
	public int hashCode() {
		// Folds each half onto itself and then both halves together; UUIDs that are equal
		// therefore always give the same code.
		return (int)(
			(mostSig>>32)^mostSig
			^(leastSig>>32)^leastSig);
	}
	@Override
	public boolean equals(Object object) {
		UUID u;
		if(!(object instanceof UUID)) {
			return false;
		}
		u=(UUID)object;
		return mostSig==u.mostSig&&leastSig==u.leastSig; 
	}
	@Override
	public String toString() { return Long.toString(mostSig)+"_"+Long.toString(leastSig); }
	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException when o is not a UUID. Orders by the high bits first, then the
		// low bits, both signed.
		UUID u=(UUID)o;
		int result=0;
		if(mostSig>u.mostSig) {
			result=1;
		}
		else if(mostSig<u.mostSig) {
			result=-1;
		}
		if(result==0) {
			if(leastSig>u.leastSig) {
				result=1;
			}
			else if(leastSig<u.leastSig) {
				result=-1;
			}
		}
		return result;
	}
	
}
