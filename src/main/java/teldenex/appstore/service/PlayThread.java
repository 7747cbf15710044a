package teldenex.appstore.service;

/**
 * A play request made while another one was still being handed over; only the latest is kept
 * and it runs once the service is ready again.
 */
final class PlayThread extends Thread {
	PlayThread(VideoPlayerService service, String url) {
		super(new PlayTask(service, url));
	}
}
