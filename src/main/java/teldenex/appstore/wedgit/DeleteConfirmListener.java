package teldenex.appstore.wedgit;

import android.content.DialogInterface;

import teldenex.appstore.b.ChannelItem;

/** Delete confirmed: the channel leaves the favourites and the wheel is rebuilt. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final MediaControllerTV controller;
	private final ChannelItem item;

	DeleteConfirmListener(MediaControllerTV controller, ChannelItem item) {
		this.controller = controller;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		controller.favoriteChannels.remove(item);
		controller.setFavoriteChannels(controller.channelsByType);
		controller.menuProgramWheel.focusCenter();
	}
}
