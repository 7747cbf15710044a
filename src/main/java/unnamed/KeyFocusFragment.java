package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment that remembers which of three focus targets was last used and re-applies it
 * whenever the fragment starts.
 */
public abstract class KeyFocusFragment extends Fragment {
    private static final String logTag = KeyFocusFragment.class.getSimpleName();

    /**
     * Shared across every instance; onStart runs its setup for AppPage only when this is true, and
     * for every other subclass only when it is false.
     */
    public static boolean active = false;
    public Context context;
    public View.OnKeyListener leftKeyListener = null;
    public View.OnKeyListener rightKeyListener = null;

    /**
     * Focus slot: 0 default, 1 middle, 2 last; -1 until the first stop, so the very first start
     * restores nothing.
     */
    private int focusState = -1;
    private boolean focusApplied = false;
    public View primaryView = null;
    public View secondaryView = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.info(logTag,"onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(logTag,"onCreate");
        context = getActivity();
        focusApplied = false;
        // Re-applies the saved hidden state on recreation, otherwise a restored hidden fragment
        // could reappear on top of its siblings.
        if (savedInstanceState != null){
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden){
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.info(logTag,"outState : "+outState);
        if(outState != null) {
            outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView( inflater, container, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info(logTag,"onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Subclasses release their resources here, after the fragment has left its activity.
        release();
        LogUtil.info(logTag,"onDetach");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.info(logTag,"onStart " + getClass().getName() + "  bActive="+active);
        // Compared by fully qualified class name, so renaming or moving that class silently
        // switches it to the opposite branch.
        if (getClass().getName().equals("com.selmetra.appstore.AppPage")){
            if(active) {
                initView();
                loadData();
                // Restore runs after initView and loadData so the views requested for focus exist
                // by then.
                restoreFocus();
                initListener();
                if (primaryView != null) {
                    primaryView.setFocusable(true);
                    primaryView.setFocusableInTouchMode(true);
                }
                if (secondaryView != null) {
                    secondaryView.setFocusable(true);
                }
            }
        } else{
            if(!active) {
                initView();
                loadData();
                restoreFocus();
                initListener();
                if (primaryView != null) {
                    primaryView.setFocusable(true);
                    primaryView.setFocusableInTouchMode(true);
                }
                if (secondaryView != null) {
                    secondaryView.setFocusable(true);
                }
            }
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Any stop resets the slot to default, so focus chosen by focusMiddle or focusLast lasts
        // only until the next stop.
        focusState = 0;
    }

    protected void restoreFocus() {
        // Values outside 0..2, including the initial -1, leave focus and focusApplied untouched.
        switch(focusState) {
            case 0:
                focusDefault();
                focusApplied = true;
                break;
            case 1:
                focusMiddle();
                focusApplied = true;
                break;
            case 2:
                focusLast();
                focusApplied = true;
                break;
        }
    }
    public void setSecondaryView(View secondaryView) {
        this.secondaryView = secondaryView;
    }

    public void setLeftOnkeyKeyListener(View.OnKeyListener keyListener) {
        leftKeyListener = keyListener;
    }

    public void setRightOnkeyKeyListener(View.OnKeyListener keyListener) {
        rightKeyListener = keyListener;
    }

    public void focusDefault() {
        focusState = 0;
        // Prefers the secondary focus view and falls back to the left view; does nothing if both
        // are null.
        if (getSecondaryFocusView() != null) {
            getSecondaryFocusView().requestFocus();
        } else if (getLeftView() != null) {
            getLeftView().requestFocus();
        }
    }

    public void focusMiddle() {
        focusState = 1;
        if (getRightView() != null) {
            getRightView().requestFocus();
        }
    }

    public void focusLast() {
        focusState = 2;
        if (getTertiaryView() != null) {
            getTertiaryView().requestFocus();
        }
    }

    public boolean isFocusApplied() {
        return focusApplied;
    }

    public abstract void release();
    public abstract void setProgress(int f1, int f2);
    public abstract void initListener();
    public abstract void loadData();
    public abstract void initView();
    public abstract void refresh();
    public abstract void clearData();
    public abstract void onStatusChanged(String extra, boolean showing);
    public abstract View getLeftView();
    public abstract View getRightView();
    public abstract View getSecondaryFocusView();
    public abstract View getTertiaryView();
    public abstract void onViewReady(View containerView);
}
