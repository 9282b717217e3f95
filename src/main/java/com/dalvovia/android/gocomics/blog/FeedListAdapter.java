/*
 * Downloads the feed once in the constructor with an XmlPullParser and collects the title, link
 * and pubDate of each item into a string array. The BaseAdapter methods then serve these arrays to
 * a list view. Rows show the title and date. click() starts GocomicsDisplayWebPageActivity with
 * the item's link as "page_url".
 */
package com.dalvovia.android.gocomics.blog;

import android.app.Activity;
import android.content.Intent;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.ui.GocomicsDisplayWebPageActivity;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Blog posts from the RSS feed. The constructor downloads and parses the feed, so it must run off
 * the UI thread; a failed download leaves the list empty.
 */
public class FeedListAdapter extends BaseAdapter {

	private static final String FEED_URL = "http://www.strips.example/blog/feed.xml";

	private final Activity activity;
	/** Each post is { title, link, pubDate }. */
	private final List<String[]> posts = new ArrayList<String[]>();

	public FeedListAdapter(Activity activity) {
		this.activity = activity;
		try {
			InputStream in = new URL(FEED_URL).openStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Stays null until the first item, so tags before it, such as the feed's own title and
			// link, are skipped.
			String[] post = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("item")) {
					// The array is added to the list at once, so a post missing a tag keeps null
					// in that slot, and posts read before a later failure stay in the list.
					post = new String[3];
					posts.add(post);
				} else if (post != null && name.equals("title")) {
					// nextText reads the element's text and moves the parser to its end tag.
					post[0] = parser.nextText();
				} else if (post != null && name.equals("link")) {
					post[1] = parser.nextText();
				} else if (post != null && name.equals("pubDate")) {
					post[2] = parser.nextText();
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list passes one and inflates blog_row only otherwise.
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.blog_row, parent, false);
		((TextView) view.findViewById(R.id.blog_title)).setText(posts.get(position)[0]);
		((TextView) view.findViewById(R.id.blog_date)).setText(posts.get(position)[2]);
		return view;
	}

	/** Opens the post at position in the web page screen. */
	public void click(int position) {
		Intent i = new Intent(activity, GocomicsDisplayWebPageActivity.class);
		// This is null when the item had no link tag.
		i.putExtra("page_url", posts.get(position)[1]);
		activity.startActivity(i);
	}
}
