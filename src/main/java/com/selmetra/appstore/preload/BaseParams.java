/*
 * Hashtable with typed getters that return a value only when it has the requested runtime type.
 * They return null otherwise, including when the key is absent. Because it is Serializable, it can
 * be put in a Bundle, as BaseActivity does, and IBase.clear is met by the inherited
 * Hashtable.clear.
 */
package com.selmetra.appstore.preload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class BaseParams<K, V> extends Hashtable<K, V> implements IBase
{
	private static final long serialVersionUID = -2354971668513234254L;
	private final static int INIT_SIZE = 5;
	
	public BaseParams()
	{
		super(INIT_SIZE);
	}
	
	@Override
	public void reset() {
	}
	
	@Override
	public void destory() {
	}
	
	public ArrayList getArrayList(K k)
	{
		final V value = get(k);
		if(value != null && value instanceof ArrayList)
		{
			return (ArrayList) value;
		}
		return null;
	}
	
	public HashMap getHashMap(K k)
	{
		final V value = get(k);
		if(value != null && value instanceof HashMap)
		{
			return (HashMap) value;
		}
		return null;
	}
	
	public byte[] getByteArray(K k)
	{
		final V value = get(k);
		if(value != null && value instanceof byte[])
		{
			return (byte[]) value;
		}
		return null;
	}
	public String getString(K k)
	{
		final V value = get(k);
		if (value != null && value instanceof String)
		{
			return (String) value;
		}
		return null;
	}
	
	public Object[] getObjectArray(K k)
	{
		final V value = get(k);
		// A String[] also passes this check, so a value stored as String[] is returned here too.
		if(value != null && value instanceof Object[])
		{
			return (Object[]) value;
		}
		return null;
	}
	
	public String []getStringArray(K k)
	{
		final V value = get(k);
		if(value != null && value instanceof String[])
		{
			return (String[]) value;
		}
		return null;
	}
}
