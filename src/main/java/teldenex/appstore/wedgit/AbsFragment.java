/*
 * An abstract RelativeLayout for tab pages: subclasses set up and reset focus, load content,
 * scroll, send init and recycle messages, show or hide bottom tips and hover, and expose default,
 * first, last and indexed views for moving focus.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class AbsFragment extends RelativeLayout{

    public AbsFragment(Context context) {
        super(context);
    }

    public abstract  View getDefaultView();
    public abstract  void initFocus(boolean reset);
    public abstract  void loading();
    public abstract  void showFocus();
    public abstract  void dismissFocus();
    public abstract  void reset();
    public abstract  void smoothScrollBy(int dx, int dy);

    public abstract  void sendInitMsg();

    public abstract void sendRecycleMsg();

    //tab界面顶部和底部提示是否有更多数据
    public abstract void showBottomTip();
    public abstract void dismissBottomTip();
    public abstract void dismissHover();
    public abstract View getLastView();
    public abstract View getIndexView();
    public abstract View getFirstView();
}
