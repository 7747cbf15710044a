/*
 * Names the high-level operation an OperationHandler performs, as returned by its getKind.
 */
package com.obdevo.tv.business.file.opt;

public enum OperationKind
{
	DELETE,
	COPY, 
	CUT, 
	RENAME,
	ZIP
}
