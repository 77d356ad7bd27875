/*
 * Caches compiled regexes by their source string, keeping at most the given number and dropping
 * the least recently used one when a new one pushes the count past it.
 */
package com.google.i18n.phonenumbers.internal;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RegexCache {
  private LruCache<String, Pattern> cache;
  public RegexCache(int capacity) {
    cache = new LruCache<String, Pattern>(capacity);
  }
  public Pattern getPattern(String p) {
    Pattern regex = cache.get(p);
    if (regex == null) {
      // get and put each lock on their own, so two threads missing on the same string at once may
      // both compile it, and the later put replaces the earlier entry.
      regex  = Pattern.compile(p);
      cache.put(p, regex);
    }
    return regex;
  }
  // Access-ordered map that evicts the least recently used entry once capacity is exceeded.
  private static class LruCache<K,V> {
    private LinkedHashMap<K,V> map;
    private int capacity;
    public LruCache(int capacity) {
      this.capacity = capacity;
      // Sized so the map holds capacity entries under the 0.75 load factor without growing: a
      // capacity of 100 gives 100*4/3+1 = 134.
      int hashSize = (capacity * 4/3) + 1;
      map = new LinkedHashMap<K, V>(hashSize, .75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<K,V> eldest) {
          return size() > LruCache.this.capacity;
        }

      };
    }
    public synchronized V get(K key) {
      return map.get(key);
    }
    public synchronized void put(K key, V value) {
      map.put(key, value);
    }
  }
}
