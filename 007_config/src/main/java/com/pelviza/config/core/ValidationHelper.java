package com.pelviza.config.core;

/**
 * This class has several static helper functions to assist in the validation of fields for managers.
 * 
 */
public class ValidationHelper
{
	/**
	 * This checks that the supplied value is a valid dotted-quad network address
	 * 
	 * @param value		The value to test
	 * @return TRUE if the specified value matches a valid IP address
	 */
	public static boolean isValidNetworkAddress(String value)
	{
		if (value == null || (value.length() < 7) || value.length() > 15)
			return false;
		
		if (!value.matches("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$"))
			return false;
		
		// Now make sure all octets are within range
		String parts[] = value.split("[.]");
		if (Integer.parseInt(parts[0]) > 255 || 
			Integer.parseInt(parts[1]) > 255 ||
			Integer.parseInt(parts[2]) > 255 ||
			Integer.parseInt(parts[3]) > 255)
			return false;
		
		return true;
	}

	/**
	 * This checks that the supplied value is a valid network port
	 * 
	 * @param value		The value to test
	 * @return TRUE if the specified value is in the range of valid network ports (0 - 65535)
	 */
	public static boolean isValidNetworkPort(String value)
	{
		return isValidUnsigned16(value);
	}
	
	/**
	 * This checks that the supplied value is a valid IP address
	 * 
	 * @param value		The value to test
	 * @return TRUE if the specified value matches a valid IP address
	 */
	public static boolean isValidIPAddress(String value)
	{
		if (value == null)
			return false;
		
		if(!isValidNetworkAddress(value))
			return false;
			
		
		// The broadcast address 255.255.255.255 is not accepted
		String parts[] = value.split("[.]");
		if (Integer.parseInt(parts[0]) == 255 &&
			Integer.parseInt(parts[1]) == 255 &&
			Integer.parseInt(parts[2]) == 255 &&
			Integer.parseInt(parts[3]) == 255)
			return false;
		
		return true;
	}
	
	/**
	 * This checks that the supplied value is a valid e-mail address
	 * 
	 * @param value		The value to test
	 * @return TRUE if the specified value matches a valid e-mail address
	 */
	public static boolean isValidEmailAddress(String value)
	{
		if (value == null)
			return false;
		
		// Requires exactly one "@" with at least one allowed char on each side; no dot is required
		// in the domain.
		if (!value.matches("^[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+$"))
			return false;
			
		return true;
	}

	/**
	 * This checks that the supplied value is a valid signed integer
	 * 
	 * @param value		The value to test
	 * @return TRUE if the specified value is a valid integer
	 */
	public static boolean isValidInteger(String value)
	{
		// Rejects null and empty strings up front; whitespace anywhere then fails the pattern.
		if (value == null || value.length() == 0)
			return false;

		// Allows one optional sign, so "+5" and "-0" both pass.
		if (!value.matches("^[+-]{0,1}\\d+$"))
			return false;
		
		return true;
	}
	
	/**
	 * This checks that the supplied value is within the specified range
	 * 
	 * @param value		The value to test
	 * @param min		The minimum allowed value
	 * @param max		The maximum allowed value
	 * @return TRUE if the specified value is in range
	 */
	public static boolean isValidRange(String value, long min, long max)
	{
		if (value == null || min > max)
			return false;
		
		if (!isValidInteger(value))
			return false;
		
		// Digits beyond the long range pass the pattern but make parseLong throw; that case
		// returns false.
		try
		{
			long val = Long.parseLong(value);
			if (val < min || val > max)
				return false;
			else
				return true;
		}
		catch(NumberFormatException ex)
		{
		}
		return false;
	}
	
	/**
	 * This checks that the supplied value is a valid 32-bit signed integer
	 * 
	 * @param value		The value to test
	 * @return TRUE if the specified value is in the range of valid 32-bit integers (-2147483648 - 2147483647)
	 */
	public static boolean isValidSigned32(String value)
	{
		return isValidRange(value, -2147483648L, 2147483647L);
	}
	
	/**
	 * This checks that the supplied value is a valid 32-bit unsigned integer
	 * NOTE: Values larger than (2^31 - 1) are rejected
	 * 
	 * @param value		The value to test
	 * @return TRUE if the specified value is in the range of valid 32-bit integers (0 - 2147483647)
	 */
	public static boolean isValidUnsigned32(String value)
	{
		// Caps at 2^31-1, so 2147483648 through 4294967295 are rejected.
		return isValidRange(value, 0, 2147483647L);
	}

	/**
	 * This checks that the supplied value is a valid 16-bit signed integer
	 * 
	 * @param value		The value to test
	 * @return TRUE if the specified value is in the range of valid 16-bit integers (-32768 - 32767)
	 */
	public static boolean isValidSigned16(String value)
	{
		return isValidRange(value, -32768, 32767);
	}	

	/**
	 * This checks that the supplied value is a valid 16-bit unsigned integer
	 * 
	 * @param value		The value to test
	 * @return TRUE if the specified value is in the range of valid 16-bit integers (0 - 65535)
	 */
	public static boolean isValidUnsigned16(String value)
	{
		return isValidRange(value, 0, 65535);
	}	

	/**
	 * This checks that the supplied value is a valid 8-bit signed integer
	 * 
	 * @param value		The value to test
	 * @return TRUE if the specified value is in the range of valid 8-bit integers (-128 - 127)
	 */
	public static boolean isValidSigned8(String value)
	{
		return isValidRange(value, -128, 127);
	}	

	/**
	 * This checks that the supplied value is a valid 8-bit unsigned integer
	 * 
	 * @param value		The value to test
	 * @return TRUE if the specified value is in the range of valid 8-bit integers (0 - 255)
	 */
	public static boolean isValidUnsigned8(String value)
	{
		return isValidRange(value, 0, 255);
	}	
}
