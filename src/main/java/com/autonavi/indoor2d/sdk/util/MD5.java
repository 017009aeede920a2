/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters. The
 * digest object is created once and reused.
 */
package com.autonavi.indoor2d.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 
{
    /**
     * One shared digest, guarded by the class lock in getMD5.
     */
    static MessageDigest mMd5Dig;

    	public static synchronized String getMD5(String input)
    	{
    		if (mMd5Dig == null)
    		{
    			try
    			{
    				mMd5Dig = MessageDigest.getInstance("MD5");
    			}
    			catch (NoSuchAlgorithmException e)
    			{
    				// If MD5 is unavailable, the result is the empty string rather than a hash.
    				return "";
    			}
    		}
		    mMd5Dig.update(input.getBytes());
		    // digest() also resets the shared object, so the next call starts clean.
		    byte[] md5 = mMd5Dig.digest();
		    return getString(md5);
    	}
    
    
    private static String getString(byte[] byte_array)
    {		
		StringBuffer sb = new StringBuffer();		
		for (int i=0; i < byte_array.length; i++) 
		{		
			// Each byte is padded to two hex digits: -1 prints as ff, and 10 as 0a.
			sb.append(String.format("%02x", byte_array[i]));
		}			      
        return sb.toString();
    }
}
