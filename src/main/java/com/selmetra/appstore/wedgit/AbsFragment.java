/*
 * Abstract RelativeLayout base that makes each subclass supply four views by role (default, last,
 * first and index) for callers to ask for.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class AbsFragment extends RelativeLayout {

    public AbsFragment(Context context) {
        super(context);
    }

    public abstract View getDefaultView() ;

    public abstract View getLastView();

    public abstract View getFirstView();
    public abstract View getIndexView();

}
