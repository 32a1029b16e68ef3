/*
 * Provides static checks on strings for dotted IPv4 addresses, host names, email addresses, device
 * IDs, MAC addresses and bounded decimal integers. The checks build on one another.
 * isValidIPAddress needs isValidNetworkAddress, which needs isNetworkDottedForm. isValidHostname
 * accepts any valid IP address before trying its own pattern. Each sized-integer check goes
 * through isValidRange, which first requires isValidInteger. Every method returns false for null
 * instead of throwing.
 */
package com.pelviza.config.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationHelper
{
    /**
     * Requires four groups of exactly eight hex digits, joined by hyphens, in either letter case.
     */
    private static Pattern DEV_ID_PATTERN = Pattern.compile("^[a-fA-F0-9]{8}-[a-fA-F0-9]{8}-[a-fA-F0-9]{8}-[a-fA-F0-9]{8}$");
    private static Pattern NET_DOTTED_FORM_PATTERN = Pattern.compile("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$");
    private static Pattern HOST_NAME_PATTERN = Pattern.compile("^[a-zA-Z0-9._-]+$");
    private static Pattern EMAIL_PATTERN = Pattern.compile("^[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+$");
    private static Pattern MAC1_PATTERN = Pattern.compile("^[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}$");
    /**
     * Requires a 0x or 0X prefix followed by twelve hex digits with no separators.
     */
    private static Pattern MAC2_PATTERN = Pattern.compile("^0[xX][a-fA-F0-9]{12}$");
    /**
     * Allows at most one leading sign followed by digits only, so spaces, decimal points and an
     * empty digit run all fail.
     */
    private static Pattern INT_PATTERN = Pattern.compile("^[+-]{0,1}\\d+$");
    
    
    public static boolean isNetworkDottedForm(String ipAddr)
    {
        if(ipAddr == null || ipAddr.length() < 7 || ipAddr.length() > 15)
        {
            return false;
        }
        
        Matcher m = NET_DOTTED_FORM_PATTERN.matcher(ipAddr);
        return m.matches();
    }
    
    public static boolean isValidNetworkAddress(String netAddr)
    {
        if(!isNetworkDottedForm(netAddr))
        {
            return false;
        }
        
        String []split = netAddr.split("[.]");
        if(Integer.parseInt(split[0]) <= 255 && Integer.parseInt(split[1]) <= 255
           && Integer.parseInt(split[2]) <= 255 && Integer.parseInt(split[3]) <= 255) 
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public static boolean isValidNetworkPort(String portAddr)
    {
        return ValidationHelper.isValidUnsigned16(portAddr);
    }
    
    public static boolean isValidIPAddress(String ipAddr)
    {
      return isValidIPAddress(ipAddr, true);
    }
    
    public static boolean isValidIPAddress(String ipAddr, boolean allowZeros)
    {
        if(ipAddr == null)
        {
            return false;
        }
        
        if(!isValidNetworkAddress(ipAddr))
        {
            return false;
        }
        
        String []split = ipAddr.split("[.]");
        // All four parts equal to 255 is rejected even though each part is in range.
        if(Integer.parseInt(split[0]) == 255 && Integer.parseInt(split[1]) == 255
           && Integer.parseInt(split[2]) == 255 && Integer.parseInt(split[3]) == 255) 
        {
            return false;
        }

        if(!allowZeros)
        {
          if(Integer.parseInt(split[0]) == 0 && Integer.parseInt(split[1]) == 0
              && Integer.parseInt(split[2]) == 0 && Integer.parseInt(split[3]) == 0) 
         {
             return false;
         }
        }

        return true;
    }
    
    
    public static boolean isValidHostname(String hostname)
    {
        if(hostname == null)
        {
            return false;
        }
        
        if(isValidIPAddress(hostname))
        {
            return true;
        }
        
        // Letters, digits, dots, underscores and hyphens in any order are accepted.
        Matcher m = HOST_NAME_PATTERN.matcher(hostname);
        if(m.matches())
        {
            return true;
        }
        else
        {
            return false;
        }
        
    }
    
    public static boolean isValidEmailAddress(String email)
    {
        return isValidEmailAddress(email, false);
    }
    
    public static boolean isValidEmailAddress(String email, boolean validateOnMultiples)
    {
        if(email == null)
        {
            return false;
        }
        
        if(validateOnMultiples)
        {
            String parsedEmails[] = email.split("[\\s*,*]");
            for(int i = 0; i < parsedEmails.length; i++)
            {
                // Empty pieces from adjacent separators are skipped, so an empty input returns
                // true in this mode.
                if(parsedEmails[i].length() > 0)
                {
              Matcher m = EMAIL_PATTERN.matcher(parsedEmails[i]);
              if(!m.matches())
              {
                return false;
              }
                }
    
            }
        }
        else
        {
            // Here the whole string must be one address, with exactly one '@'.
            Matcher m = EMAIL_PATTERN.matcher(email);
            if(!m.matches())
            {
              return false;
            }
        }
        
        return true;
    }
    
    
    public static boolean isValidDeviceID(String id)
    {
        if(id == null)
        {
            return false;
        }
        
        Matcher m = DEV_ID_PATTERN.matcher(id);
        if(m.matches())
        {
            return true;
        }
        else
        {
            return false;
        }
        
    }

    public static boolean isValidMACAddress(String mac)
    {
        if(mac == null)
        {
            return false;
        }

        Matcher m1 = MAC1_PATTERN.matcher(mac);
        if(m1.matches())
        {
            return true;
        }
        
        Matcher m2 = MAC2_PATTERN.matcher(mac);
        if(m2.matches())
        {
            return true;
        }
        
        return false;
    }
    
    public static boolean isValidInteger(String value)
    {
        if(value == null || value.length() == 0)
        {
            return false;
        }

        Matcher m = INT_PATTERN.matcher(value);
        if(!m.matches())
        {
            return false;
        }
        
        return true;
    }
    
    public static boolean isValidRange(String value, long low, long high)
    {
        // An inverted range, such as low 10 with high 5, rejects every value.
        if(value == null || low > high)
        {
            return false;
        }

        if(!isValidInteger(value))
        {
            return false;            
        }

        try
        {
            // A digit string too long for a long, such as twenty nines, passes the integer pattern
            // but throws here and returns false.
            long l = Long.parseLong(value);
            if((l < low) || (l > high))
            {
                return false;
            }
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }

        return true;
    }
   
    public static boolean isValidSigned32(String value)
    {
        return ValidationHelper.isValidRange(value, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
    
    public static boolean isValidUnsigned32(String value)
    {
        // Accepts 0 through Integer.MAX_VALUE, so "2147483648" is rejected.
        return ValidationHelper.isValidRange(value, 0, Integer.MAX_VALUE);
    }
    
    public static boolean isValidSigned16(String value)
    {
        return ValidationHelper.isValidRange(value, Short.MIN_VALUE, Short.MAX_VALUE);
    }
    
    public static boolean isValidUnsigned16(String value)
    {
        // Accepts 0 through 65535. isValidNetworkPort relies on this, so port "0" passes.
        return ValidationHelper.isValidRange(value, 0, 65535);
    }
    
    public static boolean isValidSigned8(String value)
    {
        return ValidationHelper.isValidRange(value, Byte.MIN_VALUE, Byte.MAX_VALUE);
    }
    
    public static boolean isValidUnsigned8(String value)
    {
        return ValidationHelper.isValidRange(value, 0, 255);
    }
}
