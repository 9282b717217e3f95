/*
 * Contract for objects that hand out a Bitmap through one getter.
 */
package com.dalvovia.android.gocomics.library.imagezoom.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	public Bitmap getBitmap();
}
