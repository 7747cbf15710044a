/*
 * Base for rename actions; it fixes their type as RENAME so OperationHandler's type check accepts
 * them.
 */
package com.obdevo.tv.business.file.opt;

abstract class RenameAction extends FileOperation {
	@Override
	public OperationType getOperateType() {
		return OperationType.RENAME;
	}

}
