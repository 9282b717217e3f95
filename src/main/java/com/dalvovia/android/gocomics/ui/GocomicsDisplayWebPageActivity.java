/*
 * Shows web content in a single WebView, chosen by intent extras: a page_url is loaded as a remote
 * page, otherwise page_content is wrapped in a minimal HTML document. When a user_id comes with
 * the URL, the page becomes the PRO upgrade flow. The inner client then watches for the upgrade
 * and cancel callback URLs, records PRO status and returns to the home screen. Back steps through
 * the WebView's history before leaving.
 */
package com.dalvovia.android.gocomics.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.google.analytics.tracking.android.EasyTracker;

public class GocomicsDisplayWebPageActivity extends BaseActivity {

    WebView webview;
    String pageUrl;
    String userId;
    String pageTitle;
    String pageContent;
    String returnTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent in = getIntent();

        if (in != null) {
            pageUrl = in.getStringExtra("page_url");
            userId = in.getStringExtra("user_id");
            pageTitle = in.getStringExtra("page_title");

            pageContent = in.getStringExtra("page_content");

            returnTo = in.getStringExtra("return_to");

            // A URL takes precedence over inline content. If neither extra is present, no layout
            // is set and webview stays null.
            if (pageUrl != null) {
                setContentView(R.layout.webview);

                // The query is appended with "?", so the incoming URL is expected to have no query
                // yet. For example, user id 42 yields
                // ...?registration_userid=42&affiliate_code=android&callback_url= followed by the
                // upgrade callback, which is the same URL the client below intercepts.
                if (userId != null) {
                    setTitle("Go Pro");
                    // If this is upgrade page then we need add these items to URL
                    pageUrl = pageUrl
                            + "?registration_userid=" + userId
                            + "&affiliate_code=android"
                            + "&callback_url=http://mobile.comics-site.example/registration/purchase/android-upgrade";
                }

                webview = (WebView) findViewById(R.id.webpage);
                
                // JavaScript is enabled only on the URL path; the inline-content branch keeps the
                // WebView default.
                webview.getSettings().setJavaScriptEnabled(true);
                webview.loadUrl(pageUrl);
                webview.setWebViewClient(new GocomicsDisplayWebPageActivityClient());
                webview.setBackgroundColor(Color.TRANSPARENT);
            } else if (pageContent != null) {

                if (returnTo == null) {
                    returnTo = "HelpAndAbout";
                }

                if (pageTitle == null) {
                    // set title to GoComics
                    pageTitle = "GoComics";
                }

                setTitle(pageTitle);

                setContentView(R.layout.webview);
                webview = (WebView) findViewById(R.id.webpage);

                // The content is placed as given between the body tags and loaded with a plain
                // text/html mime type.
                webview.loadData("<html><body>" + pageContent + "</body></html>", "text/html", "utf-8");

                webview.setWebViewClient(new GocomicsDisplayWebPageActivityClient());
            }

        }
    }

    // handle the callback urls android-upgrade and android-cancel
    private class GocomicsDisplayWebPageActivityClient extends WebViewClient {
        /**
         * Returning true for every URL keeps all navigation inside this WebView: ordinary links
         * are loaded here by hand, and the two callback URLs never load at all. Matching compares
         * the whole string, ignoring case, and accepts both http and https. A callback with a
         * query string or trailing slash therefore counts as an ordinary page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.equalsIgnoreCase("http://mobile.comics-site.example/registration/purchase/android-upgrade")
                || url.equalsIgnoreCase("https://mobile.comics-site.example/registration/purchase/android-upgrade")) {
                // an upgrade purchase happened, so update the PRO status

                GocomicsSessionManager session = new GocomicsSessionManager(getApplicationContext());

                // set PRO status
                session.setIsPro(true);

                // proWelcome tells the home screen a purchase just completed. CLEAR_TOP with
                // NEW_TASK brings home to the top and drops the screens above it, and this screen
                // finishes too.
                Intent i = new Intent();
                i.putExtra("proWelcome", true);

                i.setClass(GocomicsDisplayWebPageActivity.this, GocomicsHomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();

            } else if (url.equalsIgnoreCase("http://mobile.comics-site.example/registration/purchase/android-cancel")
                || url.equalsIgnoreCase("https://mobile.comics-site.example/registration/purchase/android-cancel")) {

                //return to the home activity - behave as though the back button was pressed from this activity
                Intent i = new Intent();

                i.setClass(GocomicsDisplayWebPageActivity.this, GocomicsHomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            } else {
                view.loadUrl(url);
            }
            return true;

        } // end of shouldOverrideUrlLoading.
    } // end inner class

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.base_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
    case android.R.id.home:
        finish();
        break;

    case R.id.menu_settings:
        Intent settingsIntent = new Intent(this, GocomicsPreferencesActivity.class);
        startActivity(settingsIntent);
        break;

    case R.id.menu_help_about:
        Intent helpIntent = new Intent(this, GocomicsHelpActivity.class);
        startActivity(helpIntent);
        break;

    default:
        finish();
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; the screen is left only when there is no page to
        // go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
