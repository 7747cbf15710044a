package com.RaltaTec.test;

/**
 * Checks the binding files once in the background.
 */
class PollThread extends Thread {
	private final TestServer server;

	PollThread(TestServer server) {
		this.server = server;
	}

	@Override
	public void run() {
		server.BindingOrUnbinding();
	}
}
