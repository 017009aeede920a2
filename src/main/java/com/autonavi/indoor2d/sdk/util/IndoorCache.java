/*
 * Keeps buildings, floors and brand icons on disk under the public cache folder. Each building
 * gets a directory named from its PID, its version and SDK_VERSION. saveBuilding first deletes
 * same-prefix entries of other versions and then writes the building file. Floor saves and loads,
 * and building loads, find their directory through getLatestCache, which takes the last name in
 * sorted order among entries starting with the POI id argument. Building and floor files begin
 * with 10 zero bytes that the readers skip. Brand icons are downloaded as PNG, cached by name and
 * read back from the brand icon folder.
 */
package com.autonavi.indoor2d.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.request.IndoorServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class IndoorCache 
{
	/**
	 * Part of every building directory name. Entries whose names end in a different version or
	 * SDK_VERSION are deleted on the next saveBuilding for that POI.
	 */
	public static final int SDK_VERSION = 723;
	public static boolean  isRequestBrandIcon = true;
	
	/**
	 * Runs once, the first time the class is used, so the cache folder exists before any save.
	 */
	static 
	{
		AsFolders.createDirs(AsFolders.getPublicCacheFolder());
	}
	
	public static String getCacheRoot() {
		return AsFolders.getPublicCacheFolder();
	}
	
	public static void saveBuilding(String strPoiID, IndoorBuilding ib)
	{
		RandomAccessFile raf = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		DataOutputStream dos = null;
		// Must run before the new directory is created. It removes every cache entry that starts
		// with strPoiID and does not end in the current version and SDK suffix, so the directory
		// about to be written survives.
		keepLatestCache(strPoiID, ib);
		
		AsFolders.createDirs(AsFolders.getPublicCacheFolder()+File.separator+ib.mStrAutonaviPID+"_"+ib.mVersion
				+"_"+SDK_VERSION);
		try 
		{
			raf = new RandomAccessFile(AsFolders.getPublicCacheFolder()+File.separator+ib.mStrAutonaviPID+"_"+ib.mVersion
					+"_"+SDK_VERSION+"/building", "rw");
			fos = new FileOutputStream(raf.getFD());
			bos = new BufferedOutputStream(fos, 32768);
			// Ten zero bytes ahead of the payload. loadBuilding and loadFloor skip exactly this
			// many, so the two counts must stay equal.
			bos.write(new byte[10]);
			dos = new DataOutputStream(bos);
			
			ib.toCacheFile(dos);
			
			dos.close();
			
			raf.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void saveFloor(String strPoiID, IndoorFloor floor)
	{
		RandomAccessFile raf = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		DataOutputStream dos = null;
		
		// Floors are written into the directory that getLatestCache picks, so saveBuilding for
		// this POI has to run first to create that directory.
		String root = getLatestCache(strPoiID);
		try 
		{
			raf = new RandomAccessFile(root+"/temp_" + floor.mFloorNo, "rw");
			fos = new FileOutputStream(raf.getFD());
			bos = new BufferedOutputStream(fos, 32768);
			bos.write(new byte[10]);
			dos = new DataOutputStream(bos);
			
			floor.toCacheFile(dos);
			
			dos.close();
			
			raf.close();
			
			// The floor is written under temp_N and renamed to N only after a full write, so the
			// final name N never points at a half-written file.
			File tempF = new File(root+"/temp_" + floor.mFloorNo);
			File existF = new File(root+File.separator + floor.mFloorNo);
			tempF.renameTo(existF);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public static IndoorBuilding loadBuilding(String strPoiID)
	{
		RandomAccessFile raf = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DataInputStream dis = null;
		
		String root = getLatestCache(strPoiID);
		IndoorBuilding ib = null;	
		try 
		{
			raf = new RandomAccessFile(root + "/building", "rw");
			fis = new FileInputStream(raf.getFD());
			bis = new BufferedInputStream(fis, 32768);
			// Skips the 10-byte block that the save methods write.
			bis.read(new byte[10]);
			dis = new DataInputStream(bis);
			
			ib = new IndoorBuilding();
			ib.fromCacheFile(dis);
			
			dis.close();
			
			raf.close();
		}
		catch (Exception e)
		{
			// Any exception while opening or parsing gives null instead of a partly filled
			// building, which callers can treat as a cache miss.
			ib = null;
			e.printStackTrace();
		}
		
		return ib;
	}
	
	/**
	 * A floor's file is named by its number; floor 3, for example, is read from <latest dir>/3, as
	 * saveFloor renames it.
	 */
	public static IndoorFloor loadFloor(String strPoiID, int floorNo)
	{
		RandomAccessFile raf = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DataInputStream dis = null;
		
		String root = getLatestCache(strPoiID);
		IndoorFloor floor = null;
		try
		{
			raf = new RandomAccessFile(root + File.separator + floorNo, "rw");
			fis = new FileInputStream(raf.getFD());
			bis = new BufferedInputStream(fis, 32768);
			bis.read(new byte[10]);
			dis = new DataInputStream(bis);
			
			floor = new IndoorFloor();
			floor.fromCacheFile(dis);
			
			dis.close();
			
			raf.close();			
		}catch (Exception e) 
		{
			floor = null;
			e.printStackTrace();
		}
		return floor;
	}
	
	private static void keepLatestCache(final String strPoiID, final IndoorBuilding ib)
	{
		try
		{
			File root = new File(AsFolders.getPublicCacheFolder());
			String[] children = root.list(new FilenameFilter() {
					
					@Override
					public boolean accept(File dir, String filename) {
						return (filename.startsWith(strPoiID) && 
								!filename.endsWith("_"+ib.mVersion+"_"+SDK_VERSION));
					}
			});
	
			if (children != null) 
			{
				for (int i=0; i<children.length; i++) 
				{
					AsFolders.clearDir(new File(root.getAbsolutePath()+File.separator+children[i]));
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes every cache entry whose name starts with strPoiID, whatever its version.
	 */
	public static void clearBuildingCache(final String strPoiID)
	{
		try
		{
			File root = new File(AsFolders.getPublicCacheFolder());
			String[] children = root.list(new FilenameFilter() {
					
					@Override
					public boolean accept(File dir, String filename) {
						return filename.startsWith(strPoiID);
					}
			});
			
			if (children != null)
			{
				for (int i=0; i<children.length; i++)
				{
					AsFolders.clearDir(new File(root.getAbsolutePath()+File.separator+children[i]));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when nothing matches, or when listing fails and the exception is caught.
	 */
	public static String getLatestCache(final String strPoiID)
	{
		String latestCache = null;
		try
		{
			String root = AsFolders.getPublicCacheFolder();
			String[] children = new File(root).list(new FilenameFilter() 
			{
				 
				@Override
				public boolean accept(File dir, String filename) 
				{
					return filename.startsWith(strPoiID);
				}
			});
			
			if (children.length > 0)
			{
				// Names are compared as plain strings, so for P_5_723 and P_7_723 the last one,
				// P_7_723, is chosen.
				Arrays.sort(children, 0, children.length);
				latestCache = root+File.separator+children[children.length-1];
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return latestCache;
	}
	
	/**
	 * Inside the latest cache directory, deletes files whose names start with "search" unless they
	 * end with currentFile, so the current result is kept. A failure to delete one file is ignored
	 * and does not stop the others.
	 */
	public static void clearSearchCache(String strPoiID, final String currentFile)
	{
		try
		{
			String root = getLatestCache(strPoiID);
			if (root != null)
			{
				String[] children = new File(root).list(new FilenameFilter()
				{
					
					@Override
					public boolean accept(File dir, String filename) 
					{
						return filename.startsWith("search");
					}
				});
				
				if (children != null)
				{
					for (int i=0; i<children.length; i++)
					{
						if (!children[i].endsWith(currentFile))
						{
							try 
							{
								new File(root+File.separator+children[i]).delete();
								
							} catch (Exception e) 
							{
							}
						}
					}
				}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fetches <mRequestIconURL>/<purl>.png and decodes it; a non-null bitmap is also written to
	 * the cache. An IOException is logged and returns null.
	 */
	public static Bitmap requestBrandIcon(String purl)
	{
		Bitmap bitmap = null;
		try
		{
			URL url = new URL(IndoorServer.mRequestIconURL + File.separator + purl + ".png");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.connect();
			InputStream inputStream = con.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			if (bitmap != null) {
				saveBrandIconToCache(purl, bitmap);
			}
			LogHelper.print("======>"+IndoorCache.class.getSimpleName(), "image download finished.");
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			LogHelper.print("======>"+IndoorCache.class.getSimpleName(), "image download failed.");
		}
		
		return bitmap;
	}
	
	/**
	 * FileOutputStream truncates an existing file of the same name. PNG is lossless, so the
	 * quality value 100 has no effect on the output.
	 */
	public static void saveBrandIconToCache(String purl, Bitmap bitmap)
	{
		if (bitmap == null) {
			return;
		}
		try 
		{
			File purD = new File(AsFolders.getPublicBrandIconFolder() + File.separator + purl + ".png" );
			if (!purD.exists()) {
				purD.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(purD);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			LogHelper.print("======>"+IndoorCache.class.getSimpleName(), "图片保存失败，异常信息是："+e.toString());
		}
	}
	
	/**
	 * Creates the brand icon folder on every lookup, which gives later saves a place to write.
	 * Returns null when no cached file exists or when decoding fails.
	 */
	public static Bitmap getBrandIconFromCache(String purl)
	{
		String publicBrandIconFolder = AsFolders.getPublicBrandIconFolder();
		AsFolders.createDirs(publicBrandIconFolder);
		String fileStr = publicBrandIconFolder + File.separator + purl + ".png";
		File purD = new File(fileStr);
		Bitmap bitmap = null;
		if (purD.exists()) {
			bitmap = BitmapFactory.decodeFile(fileStr);
		}
		return bitmap;
	}
}
