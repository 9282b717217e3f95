/*
 * Lists comic features of one type and opens a feature's detail screen when a row is tapped.
 * onCreate reads comicType and filterType from the fragment arguments, builds a
 * GocomicsFeatureListModel and picks the feature vector and row layout for an adapter;
 * onCreateView then binds that adapter, so it depends on onCreate having run first. Each row gets
 * its logo through a shared ImageLoader and a subtitle showing either the author or the political
 * slant. onStart reports a screen name to analytics, and a click forwards the feature code, the
 * feature id and the two type strings to GocomicsFeatureItemActivity.
 */
package com.dalvovia.android.gocomics.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.model.GocomicsFeatureListModel;
import com.dalvovia.android.gocomics.ui.GocomicsFeatureItemActivity;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Vector;

public class GocomicsFeatureListFragment extends SherlockListFragment {

	/**
	 * Set in onAttach and used as the Context for the model, adapter, image loader and detail
	 * intent, so these need the fragment to be attached.
	 */
	SherlockFragmentActivity pActivity;
	/**
	 * Created in the adapter's constructor rather than here, so it stays null until an adapter has
	 * been built.
	 */
	ImageLoader imageLoader;
	GocomicsFeatureAdapter gocomicsFeatureAdapter;
	GocomicsFeatureListModel gocomicsFeatureListModel;
	String comicType;
	String filterType;

	private ListView listView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		pActivity = (SherlockFragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		comicType = b.getString("comicType");
		filterType = b.getString("filterType");

		// The default of "comic" also keeps the later equalsIgnoreCase calls on comicType from
		// running on null.
		if (comicType == null)
			comicType = "comic";

		// only use filter for comics
		if (!comicType.equalsIgnoreCase("comic"))
			filterType = null;

		// Both no filter and aToZ use the two-argument model. For example, comicType "comic" with
		// filterType "featured" takes the three-argument constructor, which also receives the
		// filter.
		if ((filterType == null) || filterType.equalsIgnoreCase("aToZ"))
			gocomicsFeatureListModel = new GocomicsFeatureListModel(pActivity, comicType);
		else
			gocomicsFeatureListModel = new GocomicsFeatureListModel(pActivity, comicType, filterType);

		// Editorial lists use feature_editorial_row and the others use feature_row. In both,
		// ArrayAdapter writes each GocomicsFeature's toString() into R.id.webComicName.
		if (filterType == null) {
			if (comicType.equalsIgnoreCase("editorial")) {
				gocomicsFeatureAdapter = new GocomicsFeatureAdapter(pActivity,
						gocomicsFeatureListModel.getGocomicsFeatures(), R.layout.feature_editorial_row,
						R.id.webComicName);
			} else {
				gocomicsFeatureAdapter = new GocomicsFeatureAdapter(pActivity,
						gocomicsFeatureListModel.getGocomicsFeatures(), R.layout.feature_row, R.id.webComicName);
			}
		} else if (filterType.equalsIgnoreCase("featured")) {
			// Featured lists draw from the model's featured vector instead of the full feature
			// list.
			if (comicType.equalsIgnoreCase("editorial")) {
				gocomicsFeatureAdapter = new GocomicsFeatureAdapter(pActivity,
						gocomicsFeatureListModel.getGocomicsFeaturedFeatures(), R.layout.feature_editorial_row,
						R.id.webComicName);
			} else if (comicType.equalsIgnoreCase("comic")) {
				gocomicsFeatureAdapter = new GocomicsFeatureAdapter(pActivity,
						gocomicsFeatureListModel.getGocomicsFeaturedFeatures(), R.layout.feature_row,
						R.id.webComicName);
			}
		} else if (filterType.equalsIgnoreCase("aToZ")) {
			if (comicType.equalsIgnoreCase("editorial")) {
				gocomicsFeatureAdapter = new GocomicsFeatureAdapter(pActivity,
						gocomicsFeatureListModel.getGocomicsFeatures(), R.layout.feature_editorial_row,
						R.id.webComicName);
			} else if (comicType.equalsIgnoreCase("comic")) {
				gocomicsFeatureAdapter = new GocomicsFeatureAdapter(pActivity,
						gocomicsFeatureListModel.getGocomicsFeatures(), R.layout.feature_row, R.id.webComicName);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View result = inflater.inflate(R.layout.fragment_feature_list, container, false);
		// The layout must hold a ListView with the id android.R.id.list, the same list the
		// list-fragment base class works with.
		listView = (ListView) result.findViewById(android.R.id.list);
		if (listView != null)
			listView.setAdapter(gocomicsFeatureAdapter);

		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		String currentFrag;
		// Builds the analytics screen name. For example, comicType "comic" with filterType
		// "featured" gives "Comics featured".
		if (comicType.equalsIgnoreCase("comic"))
			currentFrag = "Comics";
		else if (comicType.equalsIgnoreCase("editorial"))
			currentFrag = "Editorial";
		else if (comicType.equalsIgnoreCase("espanol"))
			currentFrag = "Espanol";
		else
			currentFrag = "Unkown Comic Type";

		if (filterType != null)
			currentFrag += " " + filterType;
		EasyTracker.getTracker().sendView(currentFrag);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The adapter holds GocomicsFeature items, so the cast holds for rows of this list.
		GocomicsFeature selectedFeature = (GocomicsFeature) l.getAdapter().getItem(position);

		Intent i = new Intent(pActivity, GocomicsFeatureItemActivity.class);
		i.putExtra("gocomicsFeatureCode", selectedFeature.getFeatureCode());
		i.putExtra("gocomicsFeatureId", selectedFeature.getFeatureId());
		// comicType is non-null after onCreate. filterType is passed only when it survived the
		// rule that filters apply to comics alone.
		if (comicType != null)
			i.putExtra("comicType", comicType);
		if (filterType != null)
			i.putExtra("filterType", filterType);
		startActivity(i);
	}

	private class GocomicsFeatureAdapter extends ArrayAdapter<GocomicsFeature> {
		public GocomicsFeatureAdapter(Context context, Vector<GocomicsFeature> gocomicsFeatures, int layout,
				int textResource) {
			super(context, layout, textResource, gocomicsFeatures);
			// Each new adapter replaces the fragment's imageLoader field with a fresh loader built
			// on the attached activity.
			imageLoader = new ImageLoader(pActivity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates or reuses the row and sets the name text; this method then
			// fills only the logo and the subtitle.
			View v = super.getView(position, convertView, parent);

			ImageView logo = (ImageView) v.findViewById(R.id.webComicLogo);
			String icon_url = getItem(position).getIconUrl();
			// Image loading is skipped when the feature has no icon URL.
			if (icon_url != null) {
				imageLoader.DisplayImage(icon_url, logo);
			}

			TextView creator = (TextView) v.findViewById(R.id.webComicCreator);
			String creatorName = getItem(position).getAuthor();
			String politicalSlant = getItem(position).getPoliticalSlant();
			// The creator view is looked up by id and may be absent from the layout. Editorial
			// rows show the political slant in it and other rows show the author; a null value
			// skips setText.
			if (creator != null) {
				if (comicType.equalsIgnoreCase("editorial")) {
					if (politicalSlant != null)
						creator.setText(politicalSlant);
				} else {
					if (creatorName != null)
						creator.setText(creatorName);
				}
			}
			return v;
		}
	}
}
