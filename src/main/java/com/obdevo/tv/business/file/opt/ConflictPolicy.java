package com.obdevo.tv.business.file.opt;

/**
 * Overwrite policy, if target files exist, override or not.
 *
 */
public enum ConflictPolicy
{
	/**
	 * Choice used when the target already exists.
	 */
	OVERRIDE, 
	NEWNAME,
	IGNORE
}
