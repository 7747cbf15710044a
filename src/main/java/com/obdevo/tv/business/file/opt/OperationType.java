package com.obdevo.tv.business.file.opt;

/**
 * File operation's type, delete, copy, rename
 */
public enum OperationType
{
	/**
	 * Copy operation, copy files from one place to another place.
	 */
	COPY, 
	
	/**
	 * Delete operation, delete files. 
	 */
	DELETE, 
	
	/**
	 * Rename operation, rename single file or dir.
	 */
	RENAME ,
	/**
	 * zip file 
	 */
	ZIP
	
}
