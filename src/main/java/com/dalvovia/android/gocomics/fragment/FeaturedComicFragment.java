/*
 * Each subclass fixes a zero-based slot. onCreateView inflates the page, reads the feature at that
 * slot from the application's shared list, fills in the title and hands the image link to the
 * shared ImageLoader. It also makes the whole page open GocomicsFeatureItemActivity for that
 * feature.
 */
package com.dalvovia.android.gocomics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalvovia.android.gocomics.GocomicsApplication;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.ui.GocomicsFeatureItemActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the home featured pager: title and latest strip of the featured comic in its slot
 * of GocomicsApplication.gocomicsHomeFeaturedFeatures. A tap opens that comic.
 */
public abstract class FeaturedComicFragment extends SherlockFragment {

	/**
	 * Zero-based index into gocomicsHomeFeaturedFeatures, fixed at construction.
	 */
	private final int slot;

	protected FeaturedComicFragment(int slot) {
		this.slot = slot;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_featured_comic, container, false);
		// The list lives on the application object, so every page reads the same data.
		GocomicsApplication gocomics = (GocomicsApplication) getActivity().getApplicationContext();
		// A slot past the list or left null by the download shows an empty page.
		if (slot >= gocomics.gocomicsHomeFeaturedFeatures.size()
				|| gocomics.gocomicsHomeFeaturedFeatures.get(slot) == null) {
			return view;
		}
		final GocomicsFeature feature = gocomics.gocomicsHomeFeaturedFeatures.get(slot);
		((TextView) view.findViewById(R.id.featuredComicTitle)).setText(feature.getTitle());
		String imageLink = feature.getFeaturedImageLink();
		// A null or empty link leaves the image view blank instead of starting a load.
		if (imageLink != null && imageLink.length() > 0) {
			ImageLoader.getInstance().displayImage(imageLink, (ImageView) view.findViewById(R.id.featuredComicImage));
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), GocomicsFeatureItemActivity.class);
				// The feature id plus fixed "comic" and "featured" values describe the screen to
				// open.
				i.putExtra("gocomicsFeatureId", feature.getFeatureId());
				i.putExtra("comicType", "comic");
				i.putExtra("listType", "featured");
				i.putExtra("filterType", "featured");
				startActivity(i);
			}
		});
		return view;
	}
}
