/*
 * Provides the screen behaviour shared by the app's activities. onCreate sets the layout the
 * subclass names, builds the title bar and caches its clock, Wi-Fi, remote-server and loading
 * views, lets the subclass set up its own views, then scales the whole window. onResume restarts
 * the clock and Wi-Fi polling, shows the remote icon only while the FTP server runs, and registers
 * for bus events. onPause stops the polling and passes the activity to the event poster's produce
 * call. Switch events keep the remote icon in step with the server, and showLoading and
 * hideLoading start or stop a spinning loading icon.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.ftp.FTPServerService;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.otto.SwitchEvent;
import com.obdevo.tv.business.otto.SwitchState;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.utils.ViewScaler;
import com.obdevo.tv.view.component.TimeBar;
import com.obdevo.tv.view.component.WifiSignal;
import com.obdevo.tv.view.helper.TitleBar;

import com.squareup.otto.Subscribe;

/**
 * 基础Activity类，用于定义一些公共行为。
 */
public abstract class BaseActivity extends Activity {

    private WifiSignal wifiSignal;
    private TimeBar timeBar;
    private ImageView ftpIcon;

    private View loadingView;

    private Animation rotateAnimation;

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the content view is set, then the title bar fields are filled, then
        // initViews runs. This lets a subclass call the title setters from initViews; calling them
        // before getActivity would hit a null titleBar.
        setContentView(getLayoutResId());
        getActivity();
        initViews();
        // Scaling runs last so it also covers the views that initViews set up.
        ViewScaler.scaleView(getWindow().getDecorView());
    }

    protected void setTitleImage(int pResid){
        titleBar.getTitleIcon().setImageResource(pResid);
    }

    protected void setTitleClickListener(View.OnClickListener pListener){
        titleBar.getTitleBack().setOnClickListener(pListener);
    }

    protected void setTitleText(int pResId){
        titleBar.getTitleText().setText(pResId);
    }

    protected void setTitleText(String pText){
        titleBar.getTitleText().setText(pText);
    }

    /**
     * Layout resource passed to setContentView at the start of onCreate.
     */
    protected abstract int getLayoutResId();

    /**
     * Called once from onCreate after the title bar exists; subclasses look up and wire their
     * views here.
     */
    protected abstract void initViews();

    /**
     * Despite its name, this builds the title bar with the back drawable and caches the views used
     * by the lifecycle and loading methods.
     */
    private void getActivity() {
        titleBar = new TitleBar(this, null, R.drawable.xbfile_title_back);
        timeBar = titleBar.getTimeBar();
        ftpIcon = titleBar.getRemoteIcon();
        wifiSignal = titleBar.getWifiSignal();
        loadingView = titleBar.getLoadingIcon();

        // Every activity except MainActivity gets a back button that calls onBackPressed. The
        // check is an exact class match, so a subclass of MainActivity would still get one.
        if (!getClass().equals(MainActivity.class)) {
            titleBar.getTitleBack().setOnClickListener(new BackClickListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks let resume and pause run even if the title bar supplies no such view.
        if (timeBar != null) {
            timeBar.startRefreshing();
        }
        if (wifiSignal != null) {
            wifiSignal.startPolling();
        }
        // The icon state is read again from the server on each resume rather than relying only on
        // switch events.
        if (ftpIcon != null) {
            ftpIcon.setVisibility(FTPServerService.isServerRunning() ? View.VISIBLE : View.GONE);
        }
        // Registering here lets the @Subscribe method below receive switch events.
        EventPoster.register(this);
        UmengReporter.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timeBar != null) {
            timeBar.stopRefreshing();
        }
        if (wifiSignal != null) {
            wifiSignal.stopPolling();
        }
        EventPoster.produce(this);
        UmengReporter.onPagePause(this);
    }

    /**
     * Each event is acted on once. The first receiver marks it handled, so later receivers that
     * check isHandled, such as other BaseActivity instances, leave their icons alone.
     */
    @Subscribe
    public void onEvent(SwitchEvent pEvent) {
        if (!pEvent.isHandled()) {
            pEvent.markHandled();
            // Any state other than ON hides the icon.
            if (pEvent.state == SwitchState.ON) {
                ftpIcon.setVisibility(View.VISIBLE);
            } else {
                ftpIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Despite its name, this only builds the spinner. It makes a full turn from 360 to 0 degrees
     * about the icon's centre (0.5, 0.5 relative to itself) every 650 ms, at constant speed,
     * repeating forever.
     */
    private void showEmpty() {
        rotateAnimation = new RotateAnimation(360.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(650);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void refresh() {
        // The animation is built on first use and reused afterwards.
        if (rotateAnimation == null) {
            showEmpty();
        }
        loadingView.startAnimation(rotateAnimation);
    }

    /**
     * Despite its name, this only stops the spinner animation.
     */
    private void getFiles() {
        loadingView.clearAnimation();
    }

    protected void showLoading() {
        // The visibility check makes repeated calls harmless, so a second showLoading while
        // visible does not restart the animation.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            refresh();
        }
    }

    protected void hideLoading() {
        // hideLoading likewise does nothing if the icon is already hidden. The animation is
        // cleared before the icon goes GONE.
        if (loadingView.getVisibility() == View.VISIBLE) {
            getFiles();
            loadingView.setVisibility(View.GONE);
        }
    }
}
