package com.obdevo.tv.business.file.opt;

/**
 * File operate error, such as no enough space, read only, not exists or no conflict occured.
 */
public enum ErrorCode
{
	/**
	 * NO_ERROR is the default in OperationProgress; the others are set when an item fails.
	 */
	NO_ERROR, 
	TOO_MANY_FILE,
	NOT_ENOUGH_SPACE, 
	EXIST_SAME_FILE, 
	OTHER_IO,
	CANCEL,
	MALFORMED_URL,
	SMB_EXCEPTION,
	WRITE_FILE_IN_PART,
	FILE_NOT_FOUND,
	READONLY,
	DELETE_FAILED,
	FILE_INCOMPLETABILITY,
	ANALYSE_FAILED
}
