/*
 * Process-wide singleton that caches text read from raw resources, at most five entries under an
 * LRU rule. readFile keys each entry by the resource id's decimal text. On a miss it reads the
 * resource, optionally with a leading "javascript:", and stores the result. The prefix choice is
 * not part of the key, so whichever call reads a resource first fixes the prefix that later reads
 * get.
 */
package com.melvivik.android.gutenberg.util;

import android.content.Context;
import android.util.LruCache;

import java.io.InputStream;

public class FileCache {
	
	private static FileCache instance = null;
	
	/**
	 * The limit of 5 counts entries, since sizeOf is not overridden.
	 */
	private LruCache<String,String> cache = new LruCache<String,String>(5);
	
	private String readFromResources(int resource, Context context, boolean prependJs) {
	
		StringBuffer buf = new StringBuffer();
		if (prependJs) {
			buf.append("javascript:");
		}
		InputStream in = null;
			
		try {
			in = context.getResources().openRawResource(resource);
			byte[] b = new byte[1024];
			while (true) {
				int read = in.read(b);
				if (read == -1)
					break;
				String str = new String(b, 0, read);
				buf.append(str);
			}
			
		} catch (Exception e) {
			// A read error is printed, and the text read so far, possibly only the prefix, is
			// returned and cached.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) {	}
			}
		}
		
		return buf.toString();
	}
	
	// loads the resource with the javascript: invocation prepended.
	public String readFile(int resource, Context context) {
		return readFile(resource, context, true);
	}
	
	// when you load from cache, you have to be sure you set up the cache with proper prefixing.
	public String readFileFromCache(String key) {
		return findInCache(key);
	}
	
	public String readFile(int resource, Context context, boolean prependJs) {
		String key = Integer.toString(resource);
		String fromCache = findInCache(key);
		if (fromCache == null) {
			fromCache = readFromResources(resource, context, prependJs);
			if (fromCache != null)
				addInCache(key, fromCache);
		}
		return fromCache;
	}
	
	public void addFileToCache(String resource, String data) {
		addInCache(resource, data);
	}
	
	private void addInCache(String fileName, String data) {
		if (cache != null) {
			synchronized (cache) {
				cache.put(fileName, data);
			}
		}
	}
	
	private String findInCache(String fileName) {
		String cached = null;
		if (cache != null) {
			synchronized (cache) {
				cached = cache.get(fileName);
			}
		}
		return cached;
	}
	
	private FileCache() {
		
	}
	
	public static FileCache getInstance() {
		if (instance == null)
			instance = new FileCache();		
		return instance;
	}	
}
