package com.selmetra.appstore.help;

/**
 * The background task base of the image loaders (the "displaying bitmaps" sample kept its own
 * copy of the platform AsyncTask); here it is the platform class.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
