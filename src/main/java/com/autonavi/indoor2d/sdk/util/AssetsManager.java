/*
 * Reads icons and text from the app's assets through a Context that setContext must store first,
 * because every reader calls mContext.getResources(). Public icons and brand icons sit in two
 * separate asset subfolders. A missing asset gives null for the icon readers and an empty or
 * partial string for the text reader, not an exception.
 */
package com.autonavi.indoor2d.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsManager
{
	private static final String ASSETS_PUBPATH = "indoor/pubicon/";
	private static final String ASSETS_BRANDPATH = "indoor/brandicon/";
	
	private static Context mContext;
	
	public static void setContext(Context context)
	{
		mContext = context;
	}

	/**
	 * 从assets目录读取图标
	 * @param assetFileName
	 * @return
	 */
	public static Bitmap getPubImageFromAssetsFile(String assetFileName)
	{
	    Bitmap image = null;
	    AssetManager am = mContext.getResources().getAssets();
	    InputStream is = null;
	    try
	    {
	        is = am.open(ASSETS_PUBPATH+assetFileName);
	        if(is == null)
	        {
	        	return null;
	        }
	        image = BitmapFactory.decodeStream(is);
	    }
	    catch(IOException e)
	    {
	        // Reached when open fails, usually because the asset is missing; image is still null
	        // at this point.
	        return image;
	    }

	    try
	    {
	        is.close();
	    }
	    catch(IOException e)
	    {

	    }

	    return image;

	}
	
	/**
	 * Same flow as getPubImageFromAssetsFile, but reads from the brand icon subfolder.
	 */
	public static Bitmap getBrandImageFromAssetsFile(String assetFileName)
	{
	    Bitmap image = null;
	    AssetManager am = mContext.getResources().getAssets();
	    InputStream is = null;
	    try
	    {
	        is = am.open(ASSETS_BRANDPATH+assetFileName);
	        if(is == null)
	        {
	        	return null;
	        }
	        image = BitmapFactory.decodeStream(is);
	    }
	    catch(IOException e)
	    {
	        return image;
	    }

	    try
	    {
	        is.close();
	    }
	    catch(IOException e)
	    {

	    }

	    return image;

	}

    /**
     * Joins all lines with the line breaks removed, so a file holding the lines "a" and "b"
     * returns "ab". Any failure is printed, and the text read so far is returned, possibly the
     * empty string.
     */
    public static String getStringFromAssetsFile(String assetName)
    {   
        StringBuffer sb = new StringBuffer();   
       AssetManager am = mContext.getResources().getAssets();
       try
       {
           InputStreamReader inputReader = new InputStreamReader(am.open(assetName));   
           BufferedReader bufReader = new BufferedReader(inputReader);   
          String line="";   
           while((line = bufReader.readLine()) != null)   
               sb.append(line);   
           bufReader.close();
           inputReader.close();
       }
       catch(Exception e)
       {
    	   e.printStackTrace();
       }
       
       return sb.toString();
    }
}
