/*
 * Callback that tells a listener which option index was chosen in a dialog.
 */
package unnamed;

import android.app.Dialog;

public interface OptionListener {
    public void onOptionSelected(Dialog dialog, int which);
}
