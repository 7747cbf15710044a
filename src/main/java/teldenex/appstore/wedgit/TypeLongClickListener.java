package teldenex.appstore.wedgit;

import android.view.View;

/** Long press on a type row opens it like OK. */
class TypeLongClickListener implements View.OnLongClickListener {
	private final MediaControllerTV controller;

	TypeLongClickListener(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public boolean onLongClick(View v) {
		controller.onTypeClicked(v);
		return true;
	}
}
