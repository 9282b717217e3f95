/*
 * Binds a vector of comic features to list rows. The base ArrayAdapter inflates or reuses each row
 * and fills the text view named by textViewResourceId with the item's toString(). getView then
 * adds the feature's icon through the lazy-list image loader, and a "by" line for the author. One
 * image loader, created from the adapter's context, serves every row for the adapter's lifetime.
 */
package com.dalvovia.android.gocomics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.Vector;

public class GocomicsFeatureAdapter  extends ArrayAdapter<GocomicsFeature>{
    
	
	 ImageLoader imageLoader; 	
	
	 public GocomicsFeatureAdapter(Context context, Vector<GocomicsFeature> gocomicsFeatures, int resource, int textViewResourceId){
	        super(context, resource, textViewResourceId, gocomicsFeatures);

	        imageLoader = new ImageLoader(context);
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 // Calling the base class first yields a row that is already inflated or recycled, with
		 // its main text set.
		 View view = super.getView(position, convertView, parent); //gets the view from the default implementation
	
	     ImageView logo = (ImageView) view.findViewById(R.id.webComicLogo);
	     String icon_url = getItem(position).getIconUrl();
	     // Rows whose feature has no icon URL skip the loader call.
	     if (icon_url != null){
	    	 imageLoader.DisplayImage(icon_url, logo);
	     }
	     
	     TextView creator = (TextView) view.findViewById(R.id.webComicCreator);
	     String creatorName = getItem(position).getAuthor();
	     // The creator view may be absent from the row layout, so both the view and the author
	     // name are checked.
	     if (creator != null && creatorName != null){
	    	 creator.setText("by " + creatorName);
	     }
	     
	     return view;
	 }
}
