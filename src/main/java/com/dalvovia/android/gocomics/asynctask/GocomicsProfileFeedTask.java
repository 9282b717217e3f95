/*
 * Downloads an avatar image in the background and shows it in a given ImageView. doInBackground
 * fetches a Bitmap with GocomicsUtils.getBitmapFromURL while a progress dialog is shown for a
 * running activity. onPostExecute dismisses the dialog and either sets the bitmap or, when the
 * result is null, shows an "Avatar image not found" toast.
 */
package com.dalvovia.android.gocomics.asynctask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvovia.android.gocomics.dialog.GocomicsProgressDialog;
import com.dalvovia.android.gocomics.utils.GocomicsUtils;

public class GocomicsProfileFeedTask extends AsyncTask<String, Void, Object> {
	
	Context context;
	Activity activity;
	ImageView mImage;
	GocomicsProgressDialog gpd; 
    String avatarLink;
    
    public GocomicsProfileFeedTask(Activity activity, String avatarLink, ImageView mImage) {
	    this.activity = activity;
	    this.context = activity;
	    this.mImage = mImage;
	    this.avatarLink = avatarLink;  
    }
    @Override
    protected Object doInBackground(String... arg0) {
    	// A null bitmap from the helper becomes the null result that onPostExecute turns into the
    	// toast.
    	Bitmap bimage = GocomicsUtils.getBitmapFromURL(avatarLink); 
		return bimage;
    }
    
	@Override
    protected void onPreExecute() {
		// For a finishing activity no dialog is created, so gpd stays null.
		if (!activity.isFinishing()) {
			gpd = new GocomicsProgressDialog(context);
			gpd.show(context, "", "");
		}
    }
	
	@Override
    protected void onPostExecute(Object result) {
		if (gpd != null)
			gpd.dismiss();
		
		if (result != null) {
			Bitmap bimage = (Bitmap) result;
			mImage.setImageBitmap(bimage);
		} else {
			Toast.makeText(context, "Avatar image not found", Toast.LENGTH_LONG).show();
		}
    }

    @SuppressLint("NewApi")
	public void executeAsync() {
    	// Above API 10 the thread pool executor is used so this download need not wait behind
    	// other tasks queued on the serial executor.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	      executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	    } else {
	      execute(new String[] {});
	    }
    }
}
