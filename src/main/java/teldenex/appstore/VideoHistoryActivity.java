/*
 * Shows the stored history list as pages of a vertically scrolling wheel and handles moving
 * between pages with a remote's D-pad or with touch swipes. Each page is a GridView of six columns
 * by two rows, so twelve items per page. onCreate sizes the views, starts HistoryLoader on its own
 * thread and registers a package-added receiver. loadHistory refills historyItems from
 * HistoryStore and posts a message to the handler. Focus changes on a page grid drive paging:
 * onFocusChange scrolls the wheel, picks the cell to select, moves the hover frame and updates the
 * page label. The callbacks share currentPage, currentGrid, lastGrid, selectedView and
 * focusJumping: onKey sets focusJumping before moving focus to another page, and onFocusChange
 * clears it.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import teldenex.appstore.data.HistoryStore;
import teldenex.appstore.model.AppItem;
import teldenex.appstore.util.AppActions;
import teldenex.appstore.util.ScreenUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.PageScroller;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

public class VideoHistoryActivity extends Activity implements View.OnFocusChangeListener,
        View.OnKeyListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Page index of the grid that last held focus. onFocusChange compares it with currentPage to
     * choose between scrolling forward, scrolling back or not scrolling, then overwrites it.
     */
    private int lastPage = 0;
    private int currentPage;
    /**
     * Total used in the page label and to detect the last page, which is pageCount - 1.
     */
    int pageCount;
    PageWheelLinearLayout pageWheel;
    /**
     * Grid that had focus before the current one. Its selected position decides which cell is
     * selected on the newly focused page.
     */
    private GridView lastGrid;
    private GridView currentGrid;
    ImageView hoverImage;
    /**
     * Cell the hover frame currently sits on, used as the start point of the next hover animation.
     * While it is null, animations start from the scaled (76, 158) offset alone.
     */
    private View selectedView;
    ImageView tipImage;
    private LoadTextView typeNameText;
    LoadTextView pageIndexText;
    PageScroller pageScroller;

    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;

    /**
     * An item at grid position g on page p is at index p * 12 + g in this list.
     */
    ArrayList<AppItem> historyItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_history_page);
        RobustImageView leftArrowImage = (RobustImageView) findViewById(R.id.game_page_left_arrow);

        leftArrowImage.setOnClickListener(new BackClickListener(this));

        RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.activity_newest_bg);
        bgLayout.setBackgroundResource(R.drawable.bg);

        pageIndexText = (LoadTextView) findViewById(R.id.activty_newest_page);

        typeNameText = (LoadTextView) findViewById(R.id.activty_newest_type_name);
        typeNameText.setText(getResources().getString(R.string.history));

        pageWheel = (PageWheelLinearLayout) findViewById(R.id.activty_newest_wheel_linear);
        RelativeLayout.LayoutParams wheelLayoutParams = (RelativeLayout.LayoutParams) pageWheel.getLayoutParams();
        // The wheel is placed at a scaled top margin of 158, the same vertical offset the hover
        // animations add to cell coordinates.
        wheelLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(158);
        wheelLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(80);
        pageWheel.setLayoutParams(wheelLayoutParams);

        hoverImage = (ImageView) findViewById(R.id.activty_newest_hover);
        RelativeLayout.LayoutParams hoverLayoutParams = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
        hoverLayoutParams.width = (int) ScreenUtil.scaleWidth(324);
        hoverLayoutParams.height = (int) ScreenUtil.scaleHeight(404);
        hoverImage.setLayoutParams(hoverLayoutParams);

        tipImage = (ImageView) findViewById(R.id.activity_newest_tip_image);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipImage.getLayoutParams();
        // Places the page tip arrow low on the screen at a scaled y of 1000, with a scaled 63 by
        // 47 size.
        layoutParams.topMargin = (int) ScreenUtil.scaleHeight(1000);
        layoutParams.width = (int) ScreenUtil.scaleWidth(63);
        layoutParams.height = (int) ScreenUtil.scaleHeight(47);
        tipImage.setLayoutParams(layoutParams);
        historyItems = new ArrayList<AppItem>();
        historyStore = HistoryStore.getInstance(this);
        // Runs HistoryLoader on a separate thread, so onCreate returns without waiting for it.
        new Thread(new HistoryLoader(this)).start();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so the filter needs this data scheme to match
        // them. The receiver is unregistered in onDestroy.
        intentFilter.addDataScheme("package");
        registerReceiver(packageAddedReceiver, intentFilter);

    }

    // Reloads the history list and posts message 1 or 5 to the handler
    static void loadHistory(VideoHistoryActivity activity, boolean initialLoad) {
        // Replaces the list reference instead of changing the old list. This method touches no
        // views; the UI update is left to whatever handles the posted message.
        activity.historyItems = activity.historyStore.getHistory();
        if (initialLoad) {
            Message message = activity.handler.obtainMessage(1);
            activity.handler.sendMessage(message);
        } else {
            Message message = activity.handler.obtainMessage(5);
            activity.handler.sendMessage(message);
        }
    }

    protected void onResume() {
        MobclickAgent.onResume(this); // 统计时长
        // TCAgent is given the same onResume/onPause pairing as MobclickAgent.
        TCAgent.onResume(this);
        super.onResume();
    };

    protected void onPause() {
        MobclickAgent.onPause(this); // 统计时长
        TCAgent.onPause(this);
        super.onPause();
    };

    /**
     * A page holds at most 12 cells, indices 0 to 11. On any key press, a selection at 12 or
     * beyond is reset to the first cell before the key is dispatched normally.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && currentGrid != null) {
            if (currentGrid.getSelectedItemPosition() >= 12) {
                currentGrid.setSelection(0);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void onItemClick(AdapterView<?> parent, View view, int gridPosition, long id) {
        AppItem appItem = null;
        // The grid's tag is its page index. For example, page 2, cell 5 maps to 2 * 12 + 5 = 29.
        int position = (Integer) parent.getTag() * 6 * 2 + gridPosition;
        appItem = historyItems.get(position);
        String packageName = appItem.packageName;
        Intent intent = null;
        try {
            // An exception from the package manager leaves intent null, which is handled the same
            // as an app that is not installed.
            intent = this.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
        }
        hasLaunchIntent = false;
        if (intent != null) {
            // This flag is reset on every click, so only an app with a launch intent goes to
            // AppActions.launch.
            hasLaunchIntent = true;
        }

            // Not installed: this logs an analytics event, shows a bottom-centred toast with a
            // custom view, and opens DetailActivity with the item's url and package name.
            if (!hasLaunchIntent) {
                MobclickAgent.onEvent(this, "4_VideoAppInstall", appItem.name);
                LinearLayout layout = new LinearLayout(this);
                TextView textView = new TextView(this);
                textView.setText(getString(R.string.no_app));
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.video_search_notice);
                ScreenUtil.applyTextSize(textView, 24);
                layout.addView(textView, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(644),
                        (int) ScreenUtil.scaleHeight(113)));
                // The toast is built with setView instead of makeText so that its background and
                // scaled size can be set.
                Toast toast = new Toast(this);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        (int) ScreenUtil.scaleHeight(90));
                toast.setView(layout);
                toast.show();
                Intent intentDetail = new Intent(this, DetailActivity.class);
                intentDetail.putExtra("url", appItem.url);
                intentDetail.putExtra("pkg", packageName);
                startActivity(intentDetail);
            }else{
                // Installed apps are started through AppActions.launch, which also receives the
                // activity's handler.
                AppActions.launch(this, appItem, handler);
            }
        
    }

    /**
     * Moves the hover frame to the newly selected cell. Cell coordinates are relative to the grid,
     * so a scaled (76, 158) is added to place the frame over the cell on screen. The animation
     * starts at the previously selected cell, and setFillAfter keeps the frame at the end point.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (view != null) {
            if (selectedView == null) {
                hoverImage.setVisibility(View.VISIBLE);
                TranslateAnimation hoverAnimation = new TranslateAnimation(ScreenUtil.scaleWidth(76),
                        view.getX() + ScreenUtil.scaleWidth(76), ScreenUtil.scaleHeight(158), view.getY()
                                + ScreenUtil.scaleHeight(158));
                hoverAnimation.setFillAfter(true);
                hoverImage.startAnimation(hoverAnimation);
            } else {
                TranslateAnimation hoverAnimation = new TranslateAnimation(selectedView.getX()
                        + ScreenUtil.scaleWidth(76), view.getX() + ScreenUtil.scaleWidth(76), selectedView.getY()
                        + ScreenUtil.scaleHeight(158), view.getY() + ScreenUtil.scaleHeight(158));
                hoverAnimation.setFillAfter(true);
                hoverImage.startAnimation(hoverAnimation);
            }
        }
        // Stored even when view is null; in that case the next animation starts from the plain
        // offset again.
        selectedView = view;
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Handles left and right at the row edges of a six-column grid, so focus wraps between rows
     * and pages instead of leaving the grid. It returns true only when it handled the key;
     * anything else falls through to the grid's default handling.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            int selected = ((GridView) v).getSelectedItemPosition();
            // Left from column 0: for example, cell 6 moves to cell 5, the end of the first row.
            // From cell 0, focus jumps to the previous page's grid, which selects its last cell,
            // 11.
            if (selected % 6 == 0) {
                if (currentGrid.getSelectedItemPosition() != 0) {
                    currentGrid.setSelection(currentGrid.getSelectedItemPosition() - 1);
                } else {
                    ViewGroup group = (ViewGroup) pageWheel.getChildAt(pageWheel.getCurrentIndex() - 1);
                    if (group != null) {
                        // Set before requestFocus so that onFocusChange skips its own column-based
                        // setSelection and only animates the hover; onFocusChange then clears the
                        // flag.
                        focusJumping = true;
                        group.requestFocus();
                        GridView grid = (GridView) group.getChildAt(0);
                        grid.setSelection(6 * 2 - 1);
                    }
                }
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            try {
                int selected = currentGrid.getSelectedItemPosition();
                // Right from the last column (cell 5 or 11) moves to the next cell, for example 5
                // to 6. If that cell is the grid's last item, focus jumps to the next page's grid
                // at cell 0. Cell 5 on a page with only six items counts as the last item.
                if ((selected + 1) % 6 == 0) {
                    if (currentGrid.getSelectedItemPosition() != currentGrid.getCount() - 1) {
                        if (currentGrid.getSelectedItemPosition() < currentGrid.getCount() - 1) {
                            currentGrid.setSelection(currentGrid.getSelectedItemPosition() + 1);
                        }
                    } else {
                        ViewGroup group = (ViewGroup) pageWheel.getChildAt(pageWheel.getCurrentIndex() + 1);
                        if (group != null) {
                            focusJumping = true;
                            group.requestFocus();
                            GridView grid = (GridView) group.getChildAt(0);
                            grid.setSelection(0);
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Y positions of the last ACTION_DOWN and ACTION_UP, compared in dispatchTouchEvent to detect
     * vertical swipes.
     */
    private float downY;
    private float upY;
    int lastFocus = 0;


    /**
     * Receives the messages that loadHistory posts and is passed to AppActions.launch. Pending
     * message 2 is removed when the last page is reached.
     */
    Handler handler = new HistoryHandler(this);
    /**
     * True while onKey is moving focus to another page itself. The next onFocusChange reads it and
     * resets it.
     */
    private boolean focusJumping = false;;

    private boolean hasLaunchIntent = false;


    @Override
    public void onFocusChange(View v, final boolean hasFocus) {
        if (hasFocus) {
            hoverImage.setVisibility(View.VISIBLE);
            currentPage = (Integer) v.getTag();
            currentGrid = (GridView) v;
            if (selectedView == null) {
                currentGrid.setSelection(0);
            }

            // Moving forward: the wheel scrolls one page height, then the same column in the top
            // row of the new page is chosen, clamped to the page's last item when that row is
            // short. For example, with 15 items, entering page 1 from column 4 gives 12 + 4 = 16,
            // which is 15 or more, so the index becomes 15 - 12 - 1 = 2.
            if (currentPage > lastPage) {
                pageWheel.scrollPage(0, (int) ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(
                        R.dimen.all_page_wheel_height)));

                int lastFocusIndex = lastGrid.getSelectedItemPosition();
                int selectedIndex = currentPage;
                int currentItemCount = historyItems.size();
                int col = lastFocusIndex % 6;
                int nextFocusIndex = col + 6 - 6; // 6是列数
                if (selectedIndex * 6 * 2 + nextFocusIndex >= currentItemCount) {
                    nextFocusIndex = currentItemCount
                            - selectedIndex * 6 * 2 - 1;
                }

                // For a plain focus move to a different cell, setSelection lets onItemSelected
                // animate the hover. If the cell is already selected, or onKey chose the cell
                // itself, the hover is animated here from the previous cell.
                if (currentGrid.getSelectedItemPosition() != nextFocusIndex && !focusJumping) {
                    currentGrid.setSelection(nextFocusIndex);
                } else {
                    View view = currentGrid.getSelectedView();
                    float fromXDelta;
                    float fromYDelta;
                    if (selectedView == null) {
                        fromXDelta = ScreenUtil.scaleWidth(76);
                        fromYDelta = ScreenUtil.scaleHeight(158);
                    } else {
                        fromXDelta = selectedView.getX() + ScreenUtil.scaleWidth(76);
                        fromYDelta = selectedView.getY() + ScreenUtil.scaleHeight(158);
                    }

                    TranslateAnimation hoverAnimation = new TranslateAnimation(fromXDelta, view
                            .getX()
                            + ScreenUtil.scaleWidth(76), fromYDelta, view.getY() + ScreenUtil.scaleHeight(158));
                    hoverAnimation.setFillAfter(true);
                    hoverImage.startAnimation(hoverAnimation);
                    selectedView = view;
                }
                focusJumping = false;
                // Neighbouring page grids are made focusable again so that the next move in either
                // direction can land on them. getChildAt returns null past either end, hence the
                // null checks.
                int index = pageWheel.getCurrentIndex();
                if(index > 0){
                    ViewGroup group = (ViewGroup) pageWheel.getChildAt(index - 1);
                    if (group != null) {
                        group.getChildAt(0).setFocusable(true);
                    }
                }
                try {
                    ViewGroup group = (ViewGroup) pageWheel.getChildAt(index + 1);
                    if (group != null) {
                        group.getChildAt(0).setFocusable(true);
                    }
                } catch (Exception e) {
                }
            } else if (currentPage < lastPage) {
                pageWheel.scrollPage(0, (int) -ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(
                        R.dimen.all_page_wheel_height)));
                int nextFocusIndex = lastGrid.getSelectedItemPosition() + 6;
                if (currentGrid.getSelectedItemPosition() != nextFocusIndex && !focusJumping) {
                    currentGrid.setSelection(nextFocusIndex);
                } else {

                    View view = currentGrid.getSelectedView();
                    TranslateAnimation hoverAnimation = new TranslateAnimation(selectedView.getX()
                            + ScreenUtil.scaleWidth(76), view.getX() + ScreenUtil.scaleWidth(76), selectedView.getY()
                            + ScreenUtil.scaleHeight(158), view.getY() + ScreenUtil.scaleHeight(158));
                    hoverAnimation.setFillAfter(true);
                    hoverImage.startAnimation(hoverAnimation);
                    selectedView = view;
                }
                focusJumping = false;
            } else {
                View view = currentGrid.getChildAt(0);
                if (selectedView == null) {
                    TranslateAnimation hoverAnimation = new TranslateAnimation(ScreenUtil.scaleWidth(76),
                            ScreenUtil.scaleWidth(76), ScreenUtil.scaleHeight(158), ScreenUtil.scaleHeight(158));
                    hoverAnimation.setFillAfter(true);
                    hoverImage.startAnimation(hoverAnimation);
                    selectedView = view;
                }

            }

            // The tip arrow is shown on every page except the last. On the last page, pending
            // message 2 is dropped and the arrow's animation is stopped before the arrow is
            // hidden.
            if (currentPage != pageCount - 1) {
                tipImage.setVisibility(View.VISIBLE);
            } else {
                handler.removeMessages(2);
                tipImage.clearAnimation();
                tipImage.setVisibility(View.GONE);
            }

            // The label is 1-based; for example, page index 0 of 3 reads 1/3页.
            pageIndexText.setText((currentPage + 1) + "/" + pageCount + "页");
            // Saved so the next focus change can tell which direction the user moved.
            lastPage = currentPage;
            lastGrid = currentGrid;

            // The neighbour grids are made focusable on every focus gain, including backward and
            // same-page moves.
            int indx = pageWheel.getCurrentIndex();
            if(indx > 0){
                ViewGroup group = (ViewGroup) pageWheel.getChildAt(indx - 1);
                if (group != null) {
                    group.getChildAt(0).setFocusable(true);
                }
            }
            try {
                ViewGroup group = (ViewGroup) pageWheel.getChildAt(indx + 1);
                if (group != null) {
                    group.getChildAt(0).setFocusable(true);
                }
            } catch (Exception e) {
            }
        }
    }

    private BroadcastReceiver packageAddedReceiver = new PackageAddedReceiver3(this);

    HistoryStore historyStore;

    /**
     * Detects vertical swipes over the whole window. A drag longer than the swipe threshold
     * scrolls the wheel one page, and the event is consumed. currentPage stays within 0 to
     * pageCount - 1 and the label follows it, while the wheel scroll is issued in either case.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                upY = event.getY();
                // upY greater than downY means the finger moved down the screen, which goes back a
                // page.
                if (upY - downY > ScreenUtil.getSwipeThreshold()) {
                    pageWheel.scrollPage(0, -(int) ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(
                            R.dimen.all_page_wheel_height)));
                    if (currentPage > 0) {
                        currentPage--;
                        pageIndexText
                                .setText((currentPage + 1) + "/" + pageCount + "页");
                    }
                    tipImage.setVisibility(View.VISIBLE);
                    return true;
                } else if (downY - upY > ScreenUtil.getSwipeThreshold()) {
                    pageWheel.scrollPage(0, (int) ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(
                            R.dimen.all_page_wheel_height)));
                    if (currentPage < pageCount - 1) {
                        currentPage++;
                        pageIndexText
                                .setText((currentPage + 1) + "/" + pageCount + "页");
                    }
                    if (currentPage != pageCount - 1) {
                        tipImage.setVisibility(View.VISIBLE);
                    } else {
                        handler.removeMessages(2);
                        tipImage.clearAnimation();
                        tipImage.setVisibility(View.GONE);
                    }
                    return true;
                }
                // Shorter movements and all other actions fall through to normal dispatch, so taps
                // still reach the grids.
                break;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    protected void onDestroy() {
        // Matches registerReceiver in onCreate, so the receiver is not left registered after the
        // activity is gone.
        unregisterReceiver(packageAddedReceiver);
        super.onDestroy();
    }

}
