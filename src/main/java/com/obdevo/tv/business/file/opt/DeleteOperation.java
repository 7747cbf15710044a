/*
 * Runs a single DELETE action over a task's items. For this kind, unselected items are skipped,
 * and no cleanup follows a cancel.
 */
package com.obdevo.tv.business.file.opt;

/**
 * Delete some files.
 */
class DeleteOperation extends OperationHandler
{
	@Override
	public boolean init(final FileOperation[] actions)
	{
		boolean b = this.validateActions(actions, new OperationType[] {
			OperationType.DELETE
		});

		if (b) {
			this.action = actions[0];
		}

		return b;
	}

	@Override
	public OperationKind getKind()
	{
		return OperationKind.DELETE;
	}
}
