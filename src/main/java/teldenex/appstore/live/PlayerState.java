package teldenex.appstore.live;

/** Where the live player's playback stands. */
enum PlayerState {
	PLAYER_IDLE
}
