/*
 * Base for delete actions; it fixes their type as DELETE so OperationHandler's type check accepts
 * them.
 */
package com.obdevo.tv.business.file.opt;

abstract class DeleteAction extends FileOperation {
	@Override
	public OperationType getOperateType() {
		return OperationType.DELETE;
	}
}
