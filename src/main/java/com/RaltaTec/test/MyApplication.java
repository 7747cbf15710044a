/*
 * Creates one WindowManager.LayoutParams instance when the class loads. Every caller of
 * getMywmParams gets that same object, so a change made through one caller is seen by all of them.
 */
package com.RaltaTec.test;

import android.app.Application;
import android.view.WindowManager;

public class MyApplication extends Application {
    private static WindowManager.LayoutParams wmParams=new WindowManager.LayoutParams();

    public static WindowManager.LayoutParams getMywmParams(){
        return wmParams;
    }
}
