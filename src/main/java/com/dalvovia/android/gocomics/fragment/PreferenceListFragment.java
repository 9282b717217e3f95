/*
 * Builds a PreferenceScreen in onCreate through reflective calls on PreferenceManager, then passes
 * it to the activity. It returns a bare ListView as the view and binds the screen to that list in
 * onActivityCreated. The order matters: the screen must exist before bind, and bind needs the list
 * view, which exists only after onCreateView.
 */
package com.dalvovia.android.gocomics.fragment;

import android.app.Activity;
import android.support.v4.app.ListFragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvovia.android.gocomics.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * List fragment that shows a preference XML, for activities that cannot be a PreferenceActivity.
 * The XML comes from the "xml" argument, else the settings XML. The hosting activity is told
 * through OnPreferenceAttachedListener once the screen is built.
 */
public class PreferenceListFragment extends ListFragment {

	/**
	 * Request code handed to the PreferenceManager constructor.
	 */
	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceScreen preferenceScreen;

	public interface OnPreferenceAttachedListener {
		public void onPreferenceAttached(PreferenceScreen root, int xmlId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, or with arguments lacking "xml", the settings XML
		// gocomics_preferences is used.
		int xmlId = getArguments() != null ? getArguments().getInt("xml", R.xml.gocomics_preferences) : R.xml.gocomics_preferences;
		// PreferenceManager's Activity constructor and inflateFromResource are hidden framework
		// members, so they are reached by reflection.
		try {
			Constructor<PreferenceManager> c = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
			c.setAccessible(true);
			PreferenceManager preferenceManager = c.newInstance(getActivity(), FIRST_REQUEST_CODE);
			Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
					android.content.Context.class, int.class, PreferenceScreen.class);
			inflate.setAccessible(true);
			preferenceScreen = (PreferenceScreen) inflate.invoke(preferenceManager, getActivity(), xmlId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is called even when reflection failed, in which case root is null.
		if (getActivity() instanceof OnPreferenceAttachedListener) {
			((OnPreferenceAttachedListener) getActivity()).onPreferenceAttached(preferenceScreen, xmlId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		// ListFragment looks up its list by android.R.id.list, so getListView() returns this view.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// bind (hidden too) sets the screen's adapter and item clicks on the list.
		try {
			PreferenceScreen.class.getMethod("bind", ListView.class).invoke(preferenceScreen, getListView());
		} catch (Exception e) {
			// If the screen was never built, bind is invoked on null, and the resulting exception
			// is logged here.
			e.printStackTrace();
		}
	}
}
