/*
 * Converts objects to and from XML with the Simple XML Persister. Failures are printed, and the
 * methods return null, or for serialize whatever text was written. The file reader uses a
 * TreeStrategy whose type and length attributes are named myClass and myLength.
 */
package com.melvivik.android.gutenberg.util;

import java.io.File;
import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.TreeStrategy;

public class PSXML {

	public static <T> T deserialize(String string, Class<T> cls) {
		Serializer s = new Persister();
		T object = null;
		try {
			object = s.read(cls, string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return object;
	}

	public static String serialize(Object object) {
		Serializer ser = new Persister();
		StringWriter writer = new StringWriter();
		try {
			ser.write(object, writer);
		} catch (Exception	e){
			e.printStackTrace();
		}
		return writer.toString();
	}
	public static <T> T deserialize(File f, Class<T> cls) {
		
		String s = "myClass";
		String q = "myLength";
		TreeStrategy strategy = new TreeStrategy(s,q);
 
		Persister s1 = new Persister(strategy);
		
		T obj = null;
		try {
			obj = s1.read(cls, f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

}
