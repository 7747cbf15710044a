/*
 * Draws a prize wheel on a translucent SurfaceView: twelve cells run clockwise around the border
 * of a four-by-four grid, and a highlight trail speeds up, circles several laps and slows to a
 * stop on one cell. surfaceCreated builds the cells; run, on a worker thread, redraws through
 * drawFrame while running is true, and drawSpin moves the trail and sleeps to pace each frame.
 * Caller and loop share public flags: setting stopRequested starts the movement, drawSpin sets
 * stopAtTarget at the target lap, and on the last step clears all three, stores finalIndex and
 * sends message 13 to the handler from setHandler.
 */
package com.selmetra.appstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selmetra.appstore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.LogUtil;
import unnamed.ScreenUtil;

/**
 * 抽奖
 */
@SuppressLint("ShowToast")
public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = GameView.class.getSimpleName();
    Bitmap houziBitmap;
    Bitmap selectBitmap;
    /**
     * Prize pictures, drawn only when the list has exactly 12 entries; entry i's value under the
     * key imgbitmap is cast to Bitmap and drawn over cell i.
     */
    private ArrayList<HashMap<String, Object>> gameBitmaps;
    /**
     * Target cell counted from 1: drawSpin stops the trail on cell position - 1, so position 1
     * ends on cell 0, the top-left cell, and position 12 on cell 11.
     */
    private int position;
    /**
     * Shared by run and the one-frame thread from startDrawThread; each keeps its locked canvas
     * here between lockCanvas and unlockCanvasAndPost.
     */
    private Canvas lockedCanvas = null;// 锁定的canvas画布
    private SurfaceHolder surfaceHolder = null;// Surface持有者
    /**
     * Loop condition of run; drawSpin sets it false after the last step, and nothing here sets it
     * back, so a caller must set it to true again before starting another spin.
     */
    public boolean running = true;// 线程运行标识位
    /**
     * While true the trail is drawn and advanced; while false drawSpin draws nothing and drawFrame
     * may show the stored result instead.
     */
    public boolean stopRequested = false; // 标识线程停止的标识
    public boolean stopAtTarget = false; // 标识转在要中奖的位置上
    /**
     * Null until surfaceCreated; index 0 is the top-left cell and the indices go clockwise, so
     * stepCount % 12 walks the ring.
     */
    public List<DialItem> dialItems = null; // 用于绘图的12个item
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the view; a message with what 1 starts the spin loop on a new thread, as
     * startSpinThread does.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                new Thread(GameView.this).start();
            }
        }
    };
    /**
     * Runs from 1 to 4 and is both the number of highlighted cells drawn and the phase: rising
     * while speeding up, 4 at full speed, falling while slowing down.
     */
    private int stepSpeed = 1; // 路长速度
    /**
     * Steps taken in this spin; the lead cell of the trail is stepCount % 12, and it is reset to 0
     * when the spin ends.
     */
    private int stepCount = 0; // 走过的步数
    /**
     * stepCount at the moment the wheel stopped, for example 48 for position 1; 0 means no result
     * yet, and drawFrame shows it as cell finalIndex % 12.
     */
    private int finalIndex = 0;
    /**
     * Cell size and ring origin in pixels; the height and the origin Y are scaled with scaleWidth,
     * like the widths.
     */
    private int itemWidth = (int) ScreenUtil.scaleWidth(237);
    private int itemHeight = (int) ScreenUtil.scaleWidth(200);
    private int originX = (int) ScreenUtil.scaleWidth(152);
    private int originY = (int) ScreenUtil.scaleWidth(160);
    /**
     * Stays null until setHandler; it must be set before a spin ends, because the last step sends
     * what 13 to it.
     */
    private Handler callbackHandler = null;

    public GameView(Context context) {
        super(context);
        surfaceHolder = getHolder();
        // 添加回调函数
        surfaceHolder.addCallback(this);
    }

    public GameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        surfaceHolder = getHolder();
        // 添加回调函数
        surfaceHolder.addCallback(this);
        setZOrderOnTop(true);// 使用透明
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

    }

    // 创建时初始化转盘格子
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time the surface is created, so the cells and their 24 bitmaps are decoded
        // again after every re-creation.
        dialItems = getDialItem();
        getFgBitmap();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int width, int height, int format) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.debug(TAG, "抽奖结束了。。。。");
    }

    // The view is gone for good: the spin loop ends instead of waiting for a surface that never
    // comes back. A surface destroyed while the screen is only stopped keeps the spin, which goes
    // on when the surface is created again.
    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

    /**
     * 单开一个线程
     * 开始绘画游戏
     */
    public void startDrawThread() {
        // Draws exactly one frame on a new thread and returns, leaving the flags alone; drawSpin
        // still runs inside it and advances the trail if stopRequested is set.
        new Thread() {// 自启动的绘图线程
            @Override
            public void run() {
                try {
                    lockedCanvas = surfaceHolder.lockCanvas();
                    if (lockedCanvas != null) {
                        drawFrame(lockedCanvas);// 调用游戏内容的绘制
                    }
                    Thread.sleep(1);// 短暂的延时需要再写
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (lockedCanvas != null) {
                        // Posting in finally keeps the surface from staying locked when drawing
                        // throws; when lockCanvas returned null, for example with no surface,
                        // nothing is posted.
                        surfaceHolder.unlockCanvasAndPost(lockedCanvas);// 结束锁定画图，并提交改变。
                    }
                }
            }
        }.start();
    }

    /**
     * 另开启一个线程
     */
    public void startSpinThread() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        while (running) {
            try {
                // lockCanvas gives null while there is no surface, so the loop keeps cycling about
                // every millisecond without drawing until a surface exists again.
                lockedCanvas = surfaceHolder.lockCanvas();
                if (lockedCanvas != null) {
                    drawFrame(lockedCanvas);// 调用游戏内容的绘制
                }
                Thread.sleep(1);// 短暂的延时需要再写
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (lockedCanvas != null) {
                    surfaceHolder.unlockCanvasAndPost(lockedCanvas);// 结束锁定画图，并提交改变。

                }
            }
        }

    }

    // 画图方法

    /**
     * 1.先绘制底座
     * 2.在绘制旋转的块
     * 3.绘制金猴
     *
     * @param canvas
     * @throws InterruptedException
     */
    private void drawFrame(Canvas canvas) throws InterruptedException {
        if (dialItems != null) {
            for (int i = 0; i < dialItems.size(); i++) {
                canvas.drawBitmap(dialItems.get(i).normalBitmap,
                        null,
                        new Rect(dialItems.get(i).left,
                                dialItems.get(i).top,
                                dialItems.get(i).right,
                                dialItems.get(i).bottom),
                        null);
            }
            // drawSpin both draws the trail and sleeps, so its waits of 30, 150 or 300 ms set the
            // frame rate, and they happen while the canvas is locked.
            drawSpin(canvas);
            //让小猴子显示最终位置
            if (!stopRequested) {
                if (finalIndex != 0) {
                    canvas.drawBitmap(getFgBitmap(),
                            null,
                            new Rect(dialItems.get(finalIndex % 12).left,
                                    dialItems.get(finalIndex % 12).top,
                                    dialItems.get(finalIndex % 12).right,
                                    dialItems.get(finalIndex % 12).bottom),
                            null);
                }
            }
            // Drawn after both highlights, so the prize pictures lie on top of them; houziBitmap
            // below is drawn last of all, in a fixed rect.
            if (gameBitmaps != null && gameBitmaps.size() == 12) {
                for (int i = 0; i < dialItems.size(); i++) {
                    canvas.drawBitmap((Bitmap) gameBitmaps.get(i).get("imgbitmap"),
                            null,
                            new Rect(dialItems.get(i).left,
                                    dialItems.get(i).top,
                                    dialItems.get(i).right,
                                    dialItems.get(i).bottom),
                            null);
                }
            }
            canvas.drawBitmap(houziBitmap, null, new Rect((int) ScreenUtil.scaleWidth(10), (int) ScreenUtil.scaleWidth(35),
                            (int) ScreenUtil.scaleWidth(237), (int) ScreenUtil.scaleWidth(357)),
                    null);
        }
    }

    /**
     * 转动
     *
     * @param canvas
     * @throws InterruptedException
     */
    private void drawSpin(Canvas canvas) throws InterruptedException {
        if (stopRequested) {
            if (stopAtTarget) {// 减速计数
                // Last frame of a spin, reached once the slowdown has brought stepSpeed back to 1.
                if ((stepSpeed == 1) && stopAtTarget && this.stopRequested) {// 金猴到达终点停止
                    LogUtil.info(TAG, "最后一步====================="+stepCount);
                    finalIndex = stepCount;
                        running = false;
                    stopRequested = false;
                    stopAtTarget = false;
                    stepCount = 0;
                    callbackHandler.sendEmptyMessage(13);
                    Thread.sleep(300);
                    return;
                }
                // Slowdown: each frame waits 150 ms and moves one step while cutting the trail by
                // one cell, so from speed 4 it takes three frames to reach 1.
                Thread.sleep(150);
                if (stepSpeed > 1) // 金猴减速
                {
                    stepSpeed--;
                    stepCount++;
                }
            }
            // 画内部框
            canvas.save();
            //循环画小猴子
            if (stepSpeed == 1) {
                canvas.drawBitmap(getFgBitmap(),
                        null,
                        new Rect(dialItems.get(stepCount % 12).left,
                                dialItems.get(stepCount % 12).top,
                                dialItems.get(stepCount % 12).right,
                                dialItems.get(stepCount % 12).bottom),
                        null);
            }
            // Trail cells count back from stepCount. While speeding up, speed 2 is first reached
            // at stepCount 1, speed 3 at 2 and speed 4 at 3, so stepCount - (stepSpeed - 1) never
            // drops below 0.
            if (stepSpeed == 2) {
                canvas.drawBitmap(getFgBitmap(),
                        null,
                        new Rect(dialItems.get(stepCount % 12).left,
                                dialItems.get(stepCount % 12).top,
                                dialItems.get(stepCount % 12).right,
                                dialItems.get(stepCount % 12).bottom),
                        null);
                canvas.drawBitmap(getFgBitmap(),
                        null,
                        new Rect(dialItems.get((stepCount - 1) % 12).left,
                                dialItems.get((stepCount - 1) % 12).top,
                                dialItems.get((stepCount - 1) % 12).right,
                                dialItems.get((stepCount - 1) % 12).bottom),
                        null);
            }
            if (stepSpeed == 3) {
                canvas.drawBitmap(getFgBitmap(),
                        null,
                        new Rect(dialItems.get(stepCount % 12).left,
                                dialItems.get(stepCount % 12).top,
                                dialItems.get(stepCount % 12).right,
                                dialItems.get(stepCount % 12).bottom),
                        null);
                canvas.drawBitmap(getFgBitmap(),
                        null,
                        new Rect(dialItems.get((stepCount - 1) % 12).left,
                                dialItems.get((stepCount - 1) % 12).top,
                                dialItems.get((stepCount - 1) % 12).right,
                                dialItems.get((stepCount - 1) % 12).bottom),
                        null);
                canvas.drawBitmap(getFgBitmap(),
                        null,
                        new Rect(dialItems.get((stepCount - 2) % 12).left,
                                dialItems.get((stepCount - 2) % 12).top,
                                dialItems.get((stepCount - 2) % 12).right,
                                dialItems.get((stepCount - 2) % 12).bottom),
                        null);
            }
            if (stepSpeed == 4) {
                canvas.drawBitmap(getFgBitmap(),
                        null,
                        new Rect(dialItems.get(stepCount % 12).left,
                                dialItems.get(stepCount % 12).top,
                                dialItems.get(stepCount % 12).right,
                                dialItems.get(stepCount % 12).bottom),
                        null);
                canvas.drawBitmap(getFgBitmap(),
                        null,
                        new Rect(dialItems.get((stepCount - 1) % 12).left,
                                dialItems.get((stepCount - 1) % 12).top,
                                dialItems.get((stepCount - 1) % 12).right,
                                dialItems.get((stepCount - 1) % 12).bottom),
                        null);
                canvas.drawBitmap(getFgBitmap(),
                        null,
                        new Rect(dialItems.get((stepCount - 2) % 12).left,
                                dialItems.get((stepCount - 2) % 12).top,
                                dialItems.get((stepCount - 2) % 12).right,
                                dialItems.get((stepCount - 2) % 12).bottom),
                        null);
                canvas.drawBitmap(getFgBitmap(),
                        null,
                        new Rect(dialItems.get((stepCount - 3) % 12).left,
                                dialItems.get((stepCount - 3) % 12).top,
                                dialItems.get((stepCount - 3) % 12).right,
                                dialItems.get((stepCount - 3) % 12).bottom),
                        null);

                // True only when stepCount + 4 - position is exactly 48, four full laps. For
                // position 1 this fires at stepCount 45; the three slowdown steps then bring it to
                // 48, which is cell 0.
                if ((stepCount + 3 - (position - 1)) / 12 == 4
                        && (stepCount + 3 - (position - 1)) % 12 == 0) // 中奖了
                {
                    stopAtTarget = true;
                }
            }
            // Speeding up or at full speed: one step per frame, with 150 ms waits while the trail
            // grows to 4 cells and 30 ms waits after that.
            if (stopRequested && !stopAtTarget) {
                stepCount++;
                if (stepSpeed < 4) {
                    stepSpeed++;
                    Thread.sleep(150);
                } else {
                    Thread.sleep(30);
                }
            }
            canvas.restore();
        }
    }


    /**
     * 获取所有的DialItem
     * 包括坐标和图片，用于布局和绘画处理
     *
     * @return
     */
    private List<DialItem> getDialItem() {
        // Returns null when itemWidth is not positive, which leaves dialItems null and the wheel
        // blank.
        List<DialItem> items = null;
        if (itemWidth > 0) {
            items = new ArrayList<GameView.DialItem>();
            // Four runs of three build the ring clockwise: top row columns 0 to 2, right column
            // rows 0 to 2, bottom row columns 3 to 1, left column rows 3 to 1, so index 11 sits
            // just below index 0.
            for (int i = 0, length = 3; i < length; i++) {     //上
                DialItem item = new DialItem();
                item.left = originX + itemWidth * i;
                item.top = originY;
                // Each cell is shrunk by a scaled 10 px on the right and bottom, leaving a gap
                // between neighbours.
                item.right = item.left + itemWidth - (int) ScreenUtil.scaleWidth(10);
                item.bottom = item.top + itemHeight - (int) ScreenUtil.scaleWidth(10);
                item.normalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_normal);
                item.valueBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_value);
                items.add(item);
            }

            for (int i = 0, length = 3; i < length; i++) {     //右
                DialItem item = new DialItem();
                item.left = originX + itemWidth * (length);
                item.top = originY + itemHeight * i;
                item.right = item.left + itemWidth - (int) ScreenUtil.scaleWidth(10);
                item.bottom = item.top + itemHeight - (int) ScreenUtil.scaleWidth(10);
                item.normalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_normal);
                item.valueBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_value);
                items.add(item);
            }

            for (int i = 0, length = 3; i < length; i++) { // 下
                DialItem item = new DialItem();
                item.left = originX + itemWidth * (length - i);
                item.top = originY + itemHeight * length;
                item.right = item.left + itemWidth - (int) ScreenUtil.scaleWidth(10);
                item.bottom = item.top + itemHeight - (int) ScreenUtil.scaleWidth(10);
                item.normalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_normal);
                item.valueBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_value);
                items.add(item);
            }
            for (int i = 0, length = 3; i < length; i++) {        // 左
                DialItem item = new DialItem();
                item.left = originX;
                item.top = originY + itemHeight * (length - i);
                item.right = item.left + itemWidth - (int) ScreenUtil.scaleWidth(10);
                item.bottom = item.top + itemHeight - (int) ScreenUtil.scaleWidth(10);
                item.normalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_normal);
                item.valueBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_value);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 金猴的bitmap
     *
     * @param bitmap
     */
    public void setHouziBitmap(Bitmap bitmap) {
        houziBitmap = bitmap;
    }

    /**
     * 移动格子可以认为是一个小格子
     *
     * @param bitmap
     */
    public void setSelectBitmap(Bitmap bitmap) {
        selectBitmap = bitmap;
    }

    /**
     * 获取移动bitmap（移动格子）
     *
     * @return
     */
    private Bitmap getFgBitmap() {
        return selectBitmap;
    }

    public void setGameBitmaps(ArrayList<HashMap<String, Object>> bitmaps) {
        gameBitmaps = bitmaps;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 设置主线程的handler
     * 用于回传到主线程绘图结束
     *
     * @param mainHandler
     */
    public void setHandler(Handler mainHandler) {
        callbackHandler = mainHandler;
    }

    /**
     * 抽奖内部数据封装对象
     */
    public class DialItem {
        public int left;
        public int top;
        public int right;
        public int bottom;

        /**
         * 正常状态下的图片对象
         */
        public Bitmap normalBitmap;

        /**
         * 中奖或是选中状态下的图片
         */
        public Bitmap valueBitmap;
    }
}
