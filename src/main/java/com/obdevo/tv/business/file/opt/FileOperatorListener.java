/*
 * Callback bound to one FileOperator: onStart stamps its lastUpdateTime before forwarding, and
 * onFinish forwards unchanged.
 */
package com.obdevo.tv.business.file.opt;

class FileOperatorListener implements OperationListener {
	final FileOperator owner;

	FileOperatorListener(FileOperator owner) {
		this.owner = owner;
	}

	@Override
	public void onStart() {
		owner.lastUpdateTime = System.currentTimeMillis();
		owner.onStart();
	}

	@Override
	public void onFinish() {
		owner.onFinish();
	}
}
