/*
 * Draws a twelve-cell prize wheel on a translucent SurfaceView from its own render thread, and
 * animates a highlight that runs around the ring, speeds up, slows down and stops on a cell picked
 * by totalCount. surfaceCreated lays out the cells, and startRendering starts run(), which locks
 * the canvas and calls drawFrame in a loop until running is cleared. drawFrame both paints and
 * paces the spin: its sleeps, taken while the canvas is locked, set the step speed, and the fields
 * spinning, stopRequested, speedLevel and counter form its state machine. When a spin ends it
 * posts message 13 to the handler from setResultHandler and leaves the last frame on screen with
 * the stopped cell lit.
 */
package teldenex.appstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selmetra.appstore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import teldenex.appstore.utils.ScreenUtil;

@SuppressLint("ShowToast")
public class GameView extends SurfaceView implements  SurfaceHolder.Callback, Runnable {
    /**
     * Canvas locked for the current frame, kept between the try and the finally of run() so that
     * the same canvas is unlocked and posted.
     */
    Canvas canvas = null;
    SurfaceHolder holder = null;
    Bitmap topImage ;
    Bitmap highlightImage;
    /**
     * Loop flag of run(). It is volatile because surfaceDestroyed clears it on the UI thread while
     * the render thread polls it. drawFrame also clears it when a spin finishes.
     */
    public volatile boolean running = true;
    private Thread renderThread = null;
    /**
     * Set by surfaceDestroyed when a render thread was active, so the next surfaceCreated restarts
     * rendering on the new surface.
     */
    private boolean resumeRendering = false;
    /**
     * drawFrame animates the ring only while this is true, and clears it at the end of a spin.
     */
    public boolean spinning = false;
    /**
     * Switches drawFrame from speeding up to slowing down. The stop test in the speedLevel 4
     * branch sets it, and the finishing step clears it.
     */
    public boolean stopRequested = false;
    /**
     * Prize images drawn over the cells. They are used only when the list holds exactly 12 maps,
     * each with a Bitmap under the key imgbitmap, in the same order as cells.
     */
    private ArrayList<HashMap<String, Object>> imageList;
    /**
     * Twelve cells indexed clockwise from the top-left corner. The list stays null until
     * surfaceCreated, and drawFrame draws nothing while it is null.
     */
    public List<LotteryCell> cells = null;

    Handler handler = new GameViewHandler(this);

    /**
     * Length of the highlight trail, from 1 to 4 cells. It grows by one per step while the spin
     * speeds up and shrinks by one per step once stopRequested is set.
     */
    private int speedLevel = 1;

    /**
     * Step count of the leading highlight: counter % 12 is its cell, and the trail sits at counter
     * - 1, counter - 2 and counter - 3. Level n is reached only after counter has reached n - 1,
     * so no trail index is negative.
     */
    private int counter = 0;
    private int totalCount;

    /**
     * Counter value the last spin stopped on, used to keep that cell lit afterwards. A value of 0
     * means there is no finished spin to show.
     */
    private int finalCount = 0;

    /**
     * Both dimensions scale by screen width, so the cells keep their proportions on any screen.
     */
    private int cellWidth = (int) ScreenUtil.scaleWidth(237);
    private int cellHeight = (int) ScreenUtil.scaleWidth(200);

    private int originX = (int) ScreenUtil.scaleWidth(152);
    private int originY = (int)ScreenUtil.scaleWidth(160);
    
    /**
     * Receives message 13 when a spin finishes, so it must be set before a spin ends.
     */
    private Handler resultHandler= null;

    public GameView(Context context) {
        super(context);

    }

    public GameView(Context context, AttributeSet attr) {
        super(context, attr);
        holder = this.getHolder();
        holder.addCallback(this);
        // Places the surface above the window and gives it a translucent format, so any area
        // drawFrame leaves empty shows what lies behind it.
        this.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        List<LotteryCell> tempCells = null;

        // cellWidth comes from ScreenUtil scaling. If it rounds to 0, cells stays null and nothing
        // is drawn.
        if (cellWidth > 0) {

            // 12 cells laid out clockwise around a 4x4 ring: top row, right column, bottom row, left column
            tempCells = new ArrayList<LotteryCell>();
            for (int i = 0; i < 3; i++) {
                LotteryCell lotteryCell = new LotteryCell(this);
                lotteryCell.left = originX + (int) (cellWidth * i );
                lotteryCell.top=originY;
                // The right and bottom edges stop 10 scaled units short of the next cell, which
                // leaves a gap between neighbours.
                lotteryCell.right =lotteryCell.left + cellWidth - (int) ScreenUtil.scaleWidth(10);
                lotteryCell.bottom =lotteryCell.top + cellHeight - (int) ScreenUtil.scaleWidth(10);
                lotteryCell.normalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_normal);
                lotteryCell.valueBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_value);
                tempCells.add(lotteryCell);
            }

            for (int i = 0; i < 3; i++) {
                LotteryCell lotteryCell = new LotteryCell(this);
                lotteryCell.left=originX + (int) (cellWidth * 3 );
                lotteryCell.top=originY + (int) (cellHeight * i );
                lotteryCell.right =lotteryCell.left + cellWidth - (int) ScreenUtil.scaleWidth(10);
                lotteryCell.bottom =lotteryCell.top + cellHeight - (int) ScreenUtil.scaleWidth(10);
                lotteryCell.normalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_normal);
                lotteryCell.valueBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_value);
                tempCells.add(lotteryCell);
            }
            // The bottom row runs right to left, so cell 6 sits at column 3 and cell 8 at column
            // 1. The left column then climbs from row 3 to row 1, so cell 11 sits just below cell
            // 0 and closes the ring.
            for (int i = 0; i < 3; i++) {
                LotteryCell lotteryCell = new LotteryCell(this);
                lotteryCell.left=originX + (int) (cellWidth * (3 - i) );
                lotteryCell.top=originY + (int) (cellHeight * 3 );
                lotteryCell.right =lotteryCell.left + cellWidth - (int) ScreenUtil.scaleWidth(10);
                lotteryCell.bottom =lotteryCell.top + cellHeight - (int) ScreenUtil.scaleWidth(10);
                lotteryCell.normalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_normal);
                lotteryCell.valueBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_value);
                tempCells.add(lotteryCell);
            }

            for (int i = 0; i < 3; i++) {
                LotteryCell lotteryCell = new LotteryCell(this);
                lotteryCell.left=originX ;
                lotteryCell.top=originY+ (int) (cellHeight * (3 - i) );
                lotteryCell.right =lotteryCell.left + cellWidth - (int) ScreenUtil.scaleWidth(10);
                lotteryCell.bottom =lotteryCell.top + cellHeight - (int) ScreenUtil.scaleWidth(10);
                lotteryCell.normalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_normal);
                lotteryCell.valueBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.choujiang_value);
                tempCells.add(lotteryCell);
            }


        }

        // Published only after all twelve cells are built.
        cells = tempCells;
        Bitmap bitmap = highlightImage;
        // Restarts the render thread that surfaceDestroyed stopped, now that a surface exists
        // again.
        if (resumeRendering) {
            resumeRendering = false;
            running = true;
            startRendering();
        }

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // A finished spin has already cleared running, so it is not restarted on the next surface.
        resumeRendering = running && renderThread != null;
        running = false;
        if (renderThread != null) {
            try {
                // Waits until the render thread has left its loop, so it no longer touches the
                // surface once this callback returns. An interrupt during the wait is re-flagged
                // on this thread.
                renderThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            renderThread = null;
        }

        Log.i("haha", "抽奖结束了。。。。");

    }

    public final void startLottery() {
        new AllHandler(this).start();
    }

    public final void startRendering() {
        // Each call starts a new thread over this view's run(). If running is already false, for
        // example after a finished spin, the loop exits at once.
        renderThread = new Thread(this);
        renderThread.start();
    }


    @Override
    public void run() {
        while (running) {
            try {
                // lockCanvas returns null while no surface is available. The frame is then skipped
                // and the loop tries again after 1 ms.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawFrame(canvas);
                }
                Thread.sleep(1);
            } catch (Exception e) {

                // A failure in a frame, including an interrupted sleep, is printed, and the loop
                // goes on while running holds.
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    // Posting in finally releases the canvas even when drawing threw.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

    }

    /**
     * Draws in layers: plain cells, then the trail or the final highlight, then the prize images,
     * then the top image. Its sleeps run while the canvas is locked, so they decide how long each
     * frame stays on screen.
     */
    private void drawFrame(Canvas canvas) throws InterruptedException {
        if (cells != null) {
            for (int i = 0; i < cells.size(); i++) {
                canvas.drawBitmap(cells.get(i).normalBitmap, null, new Rect(cells.get(i).left, cells.get(i).top, cells.get(i).right, cells.get(i).bottom), null);
            }
            // The label lets the finishing step skip the trail drawing while the final highlight
            // and the images below are still painted.
            spinBlock:
            if (spinning) {

                if (stopRequested) {

                    // Slowed down to a single highlight: the spin is over, report the result
                    if (speedLevel == 1 && stopRequested && spinning) {
                        Log.w("heihei", "最后一步=====================" + counter);
                        // By now counter equals totalCount + 47, which is why finalCount % 12
                        // lands on cell (totalCount - 1) mod 12.
                        finalCount = counter;
                        // Clearing running ends run() once this frame is posted, so the board
                        // stays frozen on the result.
                        running = false;
                        spinning = false;
                        stopRequested = false;
                        counter = 0;
                        // The message carries no data, so the stopped cell can be known only from
                        // totalCount.
                        resultHandler.sendEmptyMessage(13);
                        Thread.sleep(300);
                        break spinBlock;
                    } else {
                        // Each slowdown step waits 150 ms, shortens the trail and moves the leader
                        // on by one cell. The frame after speedLevel reaches 1 finishes the spin.
                        Thread.sleep(150);
                        if (speedLevel > 1) {
                            speedLevel--;
                            counter++;
                        }
                    }
                }
                Canvas savecanvas = canvas;
                savecanvas.save();

                // speedLevel sets how many cells are lit, counting back from the leader. Example:
                // level 3 with counter 14 lights cells 2, 1 and 0.
                if (speedLevel == 1) {
                    savecanvas.drawBitmap(highlightImage, null, new Rect(cells.get(counter % 12).left, cells.get(counter % 12).top, cells.get(counter % 12).right, cells
                            .get(counter % 12).bottom), null);
                }

                if (speedLevel == 2) {
                    savecanvas.drawBitmap(highlightImage, null, new Rect(cells.get(counter % 12).left, cells.get(counter % 12).top, cells.get(counter % 12).right, cells
                            .get(counter % 12).bottom), null);
                    savecanvas.drawBitmap(highlightImage, null, new Rect(cells.get((counter - 1) % 12).left, cells.get((counter - 1) % 12).top, cells
                            .get((counter - 1) % 12).right, cells.get((counter - 1) % 12).bottom), null);
                }

                if (speedLevel == 3) {
                    savecanvas.drawBitmap(highlightImage, null, new Rect(cells.get(counter % 12).left, cells.get(counter % 12).top, cells.get(counter % 12).right, cells
                            .get(counter % 12).bottom), null);
                    savecanvas.drawBitmap(highlightImage, null, new Rect(cells.get((counter - 1) % 12).left, cells.get((counter - 1) % 12).top, cells
                            .get((counter - 1) % 12).right, cells.get((counter - 1) % 12).bottom), null);
                    savecanvas.drawBitmap(highlightImage, null, new Rect(cells.get((counter - 2) % 12).left, cells.get((counter - 2) % 12).top, cells
                            .get((counter - 2) % 12).right, cells.get((counter - 2) % 12).bottom), null);

                }


                if (speedLevel == 4) {
                    savecanvas.drawBitmap(highlightImage, null, new Rect(cells.get(counter % 12).left, cells.get(counter % 12).top, cells.get(counter % 12).right, cells
                            .get(counter % 12).bottom), null);
                    savecanvas.drawBitmap(highlightImage, null, new Rect(cells.get((counter - 1) % 12).left, cells.get((counter - 1) % 12).top, cells
                            .get((counter - 1) % 12).right, cells.get((counter - 1) % 12).bottom), null);
                    savecanvas.drawBitmap(highlightImage, null, new Rect(cells.get((counter - 2) % 12).left, cells.get((counter - 2) % 12).top, cells
                            .get((counter - 2) % 12).right, cells.get((counter - 2) % 12).bottom), null);
                    savecanvas.drawBitmap(highlightImage, null, new Rect(cells.get((counter - 3) % 12).left, cells.get((counter - 3) % 12).top, cells
                            .get((counter - 3) % 12).right, cells.get((counter - 3) % 12).bottom), null);
                    // After four full laps, start slowing down so the run ends on the target cell
                    if ((counter + 3 - (totalCount - 1)) / 12 == 4 && ((counter + 3) - (totalCount - 1)) % 12 == 0) {
                        // The test holds exactly when counter + 4 - totalCount = 48, that is, when
                        // counter = totalCount + 44. With totalCount 5 this fires at counter 49.
                        // The three slowdown steps bring counter to 52, and 52 % 12 = 4, which is
                        // cell 5 - 1.
                        stopRequested = true;
                    }
                }

                // While speeding up, each step moves one cell on and waits 150 ms until the trail
                // is four cells long. At full speed each step waits 30 ms. Once stopRequested is
                // set, stepping moves to the slowdown branch above.
                if (spinning && !stopRequested) {
                    counter++;
                    if (speedLevel < 4) {
                        speedLevel++;
                        Thread.sleep(150);
                    } else {
                        Thread.sleep(30);
                    }
                }
                savecanvas.restore();


            }
            // Keeps the stopped cell lit after a spin, including on the finishing frame itself.
            // Before the first spin finalCount is 0, so nothing is drawn here.
            if (!spinning && finalCount != 0) {
                canvas.drawBitmap(highlightImage, null, new Rect(cells.get(finalCount % 12).left, cells.get(finalCount % 12).top, cells.get(finalCount % 12).right, cells
                        .get(finalCount % 12).bottom), null);
            }
            // Prize images are drawn on top of the highlight, in cell order, and only when the
            // list has one entry per cell.
            if (null != imageList && imageList.size() == 12) {
                for (int i = 0; i < cells.size(); i++) {
                    canvas.drawBitmap((Bitmap) imageList.get(i).get("imgbitmap"), null,
                            new Rect(cells.get(i).left, cells.get(i).top, cells.get(i).right, cells.get(i).bottom), null);
                }
            }

            // The top image is drawn last, at a fixed scaled position, on every frame once cells
            // exist, so setTopImage is expected before rendering starts.
            canvas.drawBitmap(this.topImage,  null,
                    new Rect((int) ScreenUtil.scaleWidth(10), (int) ScreenUtil.scaleWidth(35), (int) ScreenUtil.scaleWidth(237), (int) ScreenUtil.scaleWidth(357)), null);

        }
    }
    
    public final void setTopImage(Bitmap top) {
    	this.topImage  = top;
    }

    public final void setHighlightImage(Bitmap highlight) {
    	this.highlightImage  = highlight;
    }

    public final void setResultHandler(Handler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public final void setImageList(ArrayList<HashMap<String, Object>> imageList) {
        this.imageList = imageList;
    }

    /**
     * Target for the stop test in the speedLevel 4 branch, so set it before starting a spin.
     */
    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
