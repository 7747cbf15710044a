/*
 * Puts images on views, looking first in a map of soft references, then in a file under the app's
 * files directory named from the URL, then on the network. Disk reads and downloads for queued
 * jobs run on a three-thread pool. Results come back through a Handler made per request on the
 * calling thread, which scales the bitmap when a size is given and sets it on the view. Downloaded
 * bitmaps are saved under the same file name, so later calls find them on disk. loadBitmap checks
 * memory and disk on the caller's thread before queueing, loadBitmapNew always queues, and
 * getLoadBitmap does everything synchronously.
 */
package teldenex.appstore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

 /**
 *
 * @描述：Bitmap管理
 */
public class BitmapManager {
    /**
     * All real state is static, so every instance shares the same cache and pool.
     */
    private static BitmapManager sBitmapManager = null;
    /**
     * Soft references let the collector clear bitmaps under memory pressure, so a key can be
     * present while its bitmap is gone.
     */
    private static Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * At most three jobs decode or download at once; further jobs wait in the pool's queue.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(3); // 线程池
    private BitmapManager() {
    }

    public static BitmapManager getInstance() {
        if (sBitmapManager == null) {
            sBitmapManager = new BitmapManager();
        }
        return sBitmapManager;
    }

    /**
     * Returns null both when the URL has no entry and when its soft reference has been cleared.
     */
    public Bitmap getBitmapFromCache(String url) {
        Bitmap bitmap = null;
        if (cache.containsKey(url)) {
            bitmap = (Bitmap) cache.get(url).get();
        }

        return bitmap;
    }

    /**
     * A width or height that is nonzero asks for scaling to exactly width by height, while 0 and 0
     * keeps the original size.
     */
    public void queueJob(final String url, final View imageView,final int width,final int height) {
        // Created on the caller's thread, so queueJob must be called from a Looper thread; the
        // view is updated on that thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
              if (msg.obj != null) {
                Bitmap originalImage = (Bitmap) msg.obj;
                if(width!=0 || height!=0){
                	originalImage =Bitmap.createScaledBitmap(originalImage, width, height, true);
                }
                setImageBitmap(originalImage, imageView, false,"from down");
              }
            }
        };
        pool.execute(new Runnable() {
            public void run() {
                Message message = Message.obtain();
                // The same name derived from the URL is used to look up and to save, which is what
                // lets a downloaded image be found on disk next time.
                String filename=FileUtils.getFileName(url);
                String filepath=imageView.getContext().getFilesDir() + File.separator + filename;
                File file = new File(filepath);
                if(file.exists()){                	
                	Bitmap bmp = null;                	
                	try {
                		bmp = ImageUtils.getBitmap(imageView.getContext(), filename);
					} catch (OutOfMemoryError e) {
					}
                	if(bmp!=null){
                		if(width!=0 || height!=0){
                        	try {
                        		bmp =Bitmap.createScaledBitmap(bmp, width, height, true);
                            	message.obj=bmp;							
							} catch (OutOfMemoryError e) {								
							}
                        } else {
                        	message.obj=bmp;
                        }
                	}else{
                		// download image
                		message.obj = downloadBitmap(url,width,height);
                		if(message.obj !=null){     
                  			try {
								ImageUtils.saveImage(imageView.getContext(), FileUtils.getFileName(url), (Bitmap)message.obj);
							} catch (IOException e) {
								e.printStackTrace();
								}
                		}                		                		
                	}                	
                }else{   
                	message.obj = downloadBitmap(url,width,height);
                    if(message.obj !=null){     
              			try {
							ImageUtils.saveImage(imageView.getContext(), FileUtils.getFileName(url), (Bitmap)message.obj);
						} catch (IOException e) {
							e.printStackTrace();
							}
                    }                	
                }             
                
                // Sent even when obj is null; the handler ignores such messages.
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取Drawable图片
     * @param url
     * @param imageView
     */
    public void loadBitmap(final String url, final View imageView, final int width, final int height) {
    	// Memory and disk hits are set on the view synchronously on the caller's thread; only a
    	// miss on both goes to queueJob.
    	Bitmap bitmap = null;
        if (cache.get(url) != null) {
        	try {
        		bitmap = getBitmapFromCache(url);
			} catch (OutOfMemoryError e) {
			}
            if (bitmap != null) {
            	setImageBitmap(bitmap, imageView, false, "from cache");
            	return;
            }
        }        
        String filename=FileUtils.getFileName(url);
        String filepath=imageView.getContext().getFilesDir() + File.separator + filename;
        File file = new File(filepath);        
        if(file.exists()){        	
        	Bitmap bmp = null;
        	try {
        		bmp = ImageUtils.getBitmap(imageView.getContext(), filename);
			} catch (OutOfMemoryError e) {
			}
            if (bmp != null){ 
            	if(width!=0 || height!=0){
            	    try {
            	    	bmp =Bitmap.createScaledBitmap(bmp, width, height, true);
    				} catch (OutOfMemoryError e) {
    					
    				}
            	} 
            	setImageBitmap(bmp, imageView, true,"from file"); 
            } else{
            	queueJob(url, imageView,width,height);
            }            	
        }else{
        	queueJob(url, imageView,width,height);
        }               
    }
    
    /**
     * Runs fully on the caller's thread, network included. It doesn't scale, because it passes 0
     * and 0, and unlike queueJob it doesn't save a download to disk.
     */
    public Bitmap getLoadBitmap(Context context, final String url) {
    	Bitmap bitmap=null;
    	if (cache.get(url) != null) {
        	try {
        		bitmap = getBitmapFromCache(url);
        		if(bitmap != null){
        			return bitmap;
        		}
			} catch (OutOfMemoryError e) {
			}
        }        
        String filename=FileUtils.getFileName(url);
        String filepath=context.getFilesDir() + File.separator + filename;
        File file = new File(filepath);
        
        if(file.exists()){  
        	try {
        		bitmap = ImageUtils.getBitmap(context, filename);
			} catch (OutOfMemoryError e) {
			}
        	if(bitmap==null){
        		bitmap = downloadBitmap(url,0,0);
        	}
        }else{
        	bitmap = downloadBitmap(url,0,0);
        }
		return bitmap;
    }
    
    /**
     * 获取Drawable图片
     * @param url
     * @param imageView
     */
    public void loadBitmapNew(final String url, final View imageView, final int width, final int height) {
    	// Skips the memory and disk checks on the caller's thread; the pool job still tries the
    	// disk before the network.
    	queueJob(url, imageView,width,height);
    }

    /**
     * Both an out-of-memory error and any exception from the fetch give null, which callers treat
     * as "no image".
     */
    private Bitmap downloadBitmap(String url,int width,int height) {
    	Bitmap bitmap=null;
    	try {
			try {
				bitmap=QImageUtil.getBitmapFromUrl(url,width,height);
			} catch (OutOfMemoryError e) {
				Log.e("图片出错", e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return bitmap;
    }

    private boolean isLocalExist() {
        return false;
    }

    /**
     * An ImageView gets the bitmap as its content; any other View gets it as a BitmapDrawable
     * background.
     */
    public void setImageBitmap(Bitmap originalImage, View imageView,boolean recycle,String from) {
        if (imageView instanceof ImageView) {
        	((ImageView) imageView).setImageBitmap(originalImage);
        } else {
        	imageView.setBackgroundDrawable(new BitmapDrawable(originalImage));
        }
    }
}
