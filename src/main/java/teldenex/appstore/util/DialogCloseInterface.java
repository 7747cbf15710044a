/*
 * Single-method callback that receives a Dialog and an integer click value.
 */
package teldenex.appstore.util;

import android.app.Dialog;

public interface DialogCloseInterface {
	void closeDialog(Dialog dialog, int testClicked);
}
