/*
 * Builds file paths under a storage root for the indoor data folder and creates or deletes
 * directories there. getRootFolder uses the external storage directory when it is mounted, falls
 * back to a fixed path otherwise, and appends the indoor folder suffix, which setIndoorFolderPath
 * can replace; the cache and brand-icon getters append fixed subpaths to that result.
 */
package com.autonavi.indoor2d.sdk.util;

import android.os.Environment;

import java.io.File;

public class AsFolders 
{
	private static String mDataRoot;
	private static String mIndoorFolder = "/autonavi/indoor";
	
    public static void setIndoorFolderPath(String indoorFolderPath)
    {
        mIndoorFolder = indoorFolderPath;
    }
	public static String getSDCardRoot()
	{
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
		{
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		
		return "";
	}
	
	/**
	 * Recomputed on every call, so a later setIndoorFolderPath or a change in mount state shows up
	 * in the next path; for example a root of /storage/x with the default suffix gives
	 * /storage/x/autonavi/indoor.
	 */
	public static String getRootFolder() 
	{
		String root = getSDCardRoot();
		if (root.equals(""))
		{
			root = "/mnt/sdcard";
		}
		
		mDataRoot = String.format("%s%s", root, mIndoorFolder);
		return mDataRoot;
	}

	/**
	 * 室内图标缓存路径
	 * 
	 * @return
	 */	
	public static String getPublicBrandIconFolder() 
	{	
		String root = getRootFolder();
		if (root == null)
		{
			return null;
		}
		String path = String.format("%s/public/cache/brandicon", root);
		return path;
	}
	/**
	 * 室内路径
	 * 
	 * @return
	 */	
	public static String getPublicCacheFolder() 
	{	
		String root = getRootFolder();
		if (root == null)
		{
			return null;
		}
		String path = String.format("%s/public/cache", root);
		return path;
	}

	/**
	 * Same path as getPublicCacheFolder, but with a trailing slash.
	 */
	public static String getIndoorCachePath() 
	{	
		String root = getRootFolder();
		if (root == null)
		{
			return null;
		}
		String path = String.format("%s/public/cache/", root);
		return path;
	}
	
	public static void initFolders()
	{
		String path = getPublicCacheFolder();
		if (path != null)
		{
			new File(path).mkdirs();
		}
	}
	
	/**
	 * Deletes depth-first: files are removed directly, and each subdirectory is emptied by
	 * recursion before its own delete; the argument itself is deleted last, whether it is a file
	 * or a directory.
	 */
	public static void clearDir(File file)
	{
		if (file.isDirectory())
		{
			for (File child : file.listFiles())
			{
				if (child.isFile())
				{
					child.delete();
				}
				else
				{
					clearDir(child);
					child.delete();
				}
			}
		}
		
		file.delete();
	}
	
	/**
	 * Errors are printed and swallowed, so a caller cannot tell from this call whether the
	 * directory now exists.
	 */
	public static void createDirs(String path)
	{
		try {
			File file = new File(path);
			if (!file.exists()) 
			{			
				file.mkdirs();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

}
