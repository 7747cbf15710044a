/*
 * Serializable contract requiring no-argument reset, destory and clear operations.
 */
package com.selmetra.appstore.preload;

import java.io.Serializable;

public interface IBase extends Serializable 
{
	public void reset();
	
	public void destory();
	
	public void clear();
}
