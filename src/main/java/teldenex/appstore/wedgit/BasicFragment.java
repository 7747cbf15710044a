/*
 * Base fragment for pages that share lifecycle handling for focus, listeners and data loading. The
 * hidden flag is saved with the instance state and reapplied on re-creation through a show or hide
 * transaction. On start, the subclass's registerListeners, loadData, focus restore and
 * setupListeners steps run, and its two stored views are made focusable, gated by the static
 * bActive flag. The focus position is kept in an int state that the focus methods set, that onStop
 * resets to the primary slot and that restoreFocus replays.
 */
package teldenex.appstore.wedgit;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasicFragment extends Fragment {
    private static final String TAG = BasicFragment.class.getSimpleName();

    /**
     * This flag is shared by every instance. When it is true, onStart runs the setup only for
     * teldenex.appstore.AppPage, and when it is false, only for other classes.
     */
    public static boolean bActive = false;

    public View.OnKeyListener keyListener = null;
    public View.OnKeyListener altKeyListener = null;

    /**
     * A value of -1 means no slot is recorded, so restoreFocus does nothing. Values 0, 1 and 2
     * select the primary, second and third focus views.
     */
    private int state = -1;
    private boolean focusRestored = false;

    public View primaryView = null;
    public View secondaryView = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Cleared on every creation; it is set again only when restoreFocus finds a recorded slot.
        focusRestored = false;
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            // The saved flag is reapplied in its own transaction, so a re-created fragment comes
            // back hidden or shown as it was saved.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.setupViews();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart" + " " + this.getClass().getName() + "  bActive=" + bActive);
        // The check compares the exact runtime class name, so only that class takes this branch,
        // and a subclass of it takes the else branch.
        if (this.getClass().getName().equals("teldenex.appstore.AppPage")) {
            if (bActive == true) {
                this.registerListeners();
                this.loadData();
                // This replays the slot kept in state. On the very first start, state is -1 and
                // nothing is focused.
                this.restoreFocus();
                this.setupListeners();

                if (primaryView != null) {
                    primaryView.setFocusable(true);
                    primaryView.setFocusableInTouchMode(true);
                }

                if (secondaryView != null) {
                    secondaryView.setFocusable(true);
                    secondaryView.setFocusableInTouchMode(true);
                }
            }
        } else {
            if (bActive == false) {
                this.registerListeners();
                this.loadData();
                this.restoreFocus();
                this.setupListeners();

                if (primaryView != null) {
                    primaryView.setFocusable(true);
                    primaryView.setFocusableInTouchMode(true);
                }

                if (secondaryView != null) {
                    secondaryView.setFocusable(true);
                    secondaryView.setFocusableInTouchMode(true);
                }
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Every stop records the primary slot, overwriting a secondary or tertiary one, so the
        // next start focuses the primary view.
        state = 0;
    }

    private void restoreFocus() {
        switch (state) {
            case 0:
                focusPrimary();
                focusRestored = true;
                break;
            case 1:
                focusSecondary();
                focusRestored = true;
                break;
            case 2:
                focusTertiary();
                focusRestored = true;
                break;
        }
    }


    public abstract void setupViews();

    public abstract void onPageChanged(int flags);

    public abstract void onViewClicked(View view);

    public abstract void onDataUpdated(String url, boolean download);

    public abstract void loadData();

    public abstract void refreshData();

    public abstract void refreshLayout();

    public abstract View getPrimaryView();

    public abstract View getDefaultFocusView();

    public abstract View getSecondFocusView();

    public abstract View getThirdFocusView();

    public abstract void registerListeners();

    public abstract void setupListeners();

    public final void setSecondaryView(View v) {
        secondaryView = v;
    }

    public final void setKeyListener(View.OnKeyListener o) {
        keyListener = o;
    }

    public final void setAltKeyListener(View.OnKeyListener o) {
        altKeyListener = o;
    }

    /**
     * Falls back to getDefaultFocusView when getPrimaryView returns null. Slot 0 is recorded even
     * when neither view exists.
     */
    public final void focusPrimary() {
        state = 0;
        if (getPrimaryView() != null) {
            getPrimaryView().requestFocus();
        } else if (getDefaultFocusView() != null) {
            getDefaultFocusView().requestFocus();
        }
    }

    /**
     * Slot 1 is recorded even when getSecondFocusView returns null and nothing takes focus.
     */
    public final void focusSecondary() {
        state = 1;
        if (getSecondFocusView() != null) {
            getSecondFocusView().requestFocus();
        }
    }

    public final void focusTertiary() {
        state = 2;
        if (getThirdFocusView() != null) {
            getThirdFocusView().requestFocus();
        }
    }

    /**
     * True once restoreFocus has matched a recorded slot since the last onCreate, whether or not a
     * view actually took focus.
     */
    public final boolean isFocusRestored() {
        return focusRestored;
    }
}
