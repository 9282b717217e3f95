// Stand-in for the LazyList ImageLoader (not the real one), kept in this project's stubs folder.
// It hands every image on to Universal Image Loader, which the application initialises.
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

	/**
	 * The context is ignored, unlike LazyList, which builds its file cache from it.
	 */
	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}
}
