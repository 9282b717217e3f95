/*
 * Runs the account screens against ApiServer through their real buttons and fields. Each test
 * builds activities with Robolectric, presses views, and then waits through helpers that poll for
 * the next started activity or the next alert dialog, because the screens do their network calls
 * off the main thread. Accounts come from the app's own register call; signIn writes one into the
 * session directly, skipping the login screen. session is a separate GocomicsSessionManager on the
 * same application, so it reads the login state, favorites and pro flag that the screens write.
 */
package com.dalvovia.android.gocomics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovia.android.gocomics.AppTestSupport;
import com.dalvovia.android.gocomics.GocomicsTestRunner;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.api.GocomicsApiAddToComicsPage;
import com.dalvovia.android.gocomics.api.GocomicsApiFavorite;
import com.dalvovia.android.gocomics.api.GocomicsApiPageFeatureCollectionId;
import com.dalvovia.android.gocomics.api.GocomicsApiRegister;
import com.dalvovia.android.gocomics.datamodel.GocomicsUser;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.utils.GocomicsConstants;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import apistandin.ApiServer;

/** Accounts: login, register, profile and logout, Go Pro, verification. */
@RunWith(GocomicsTestRunner.class)
public class AccountsTest {

	/**
	 * The purchase callback URL: it appears as callback_url in the Go Pro address, and loading it
	 * in the page makes the user pro.
	 */
	private static final String UPGRADE = "http://mobile.comics-site.example/registration/purchase/android-upgrade";

	private Application app;
	private GocomicsSessionManager session;

	@Before
	public void setUp() {
		// per test: one test stops and restarts the stand-in
		AppTestSupport.startApi();
		app = RuntimeEnvironment.getApplication();
		// Built per test on the application, so it sees what the activities store during that
		// test.
		session = new GocomicsSessionManager(app);
	}

	@Test
	public void registerSeeProfileLogOutAndSignInAgain() throws Exception {
		// "&" travels as &amp;, around which the parser hands over the text in pieces
		String name = "reg&" + System.nanoTime();
		GocomicsRegisterActivity register = Robolectric.buildActivity(GocomicsRegisterActivity.class).setup().get();
		type(register, R.id.txtUsername, name);
		type(register, R.id.txtPassword, "secret");
		type(register, R.id.txtEmail, name + "@mail.example");
		register.findViewById(R.id.btnRegister).performClick();
		// Waiting for the next activity also waits for the register call to finish, so the login
		// state is set when it is checked.
		assertStarted(GocomicsHomeActivity.class, nextStarted());
		assertTrue(session.isLoggedIn());

		GocomicsProfileActivity profile = Robolectric.buildActivity(GocomicsProfileActivity.class).setup().get();
		final ImageView avatar = (ImageView) profile.findViewById(R.id.avatar_image);
		// The avatar loads asynchronously; waiting for it also lets the profile data arrive before
		// the labels are read.
		AppTestSupport.waitUntil(() -> avatar.getDrawable() != null);
		assertEquals(name, text(profile, R.id.lblName));
		assertEquals(name + "@mail.example", text(profile, R.id.lblEmail));
		// A new account's member-since date is today's, in ISO form such as yyyy-MM-dd.
		assertEquals(LocalDate.now().toString(), text(profile, R.id.txtMemberSince));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.subscriptionInfoFree).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.upgradeWrapper).getVisibility());
		profile.findViewById(R.id.btnLogout).performClick();
		assertFalse(session.isLoggedIn());
		Intent toLogin = nextStarted();
		assertStarted(GocomicsLoginActivity.class, toLogin);

		// The intent that logout started is reused so the login screen gets the same extras.
		GocomicsLoginActivity login = Robolectric.buildActivity(GocomicsLoginActivity.class, toLogin).setup().get();
		type(login, R.id.txtUsername, name);
		type(login, R.id.txtPassword, "secret");
		login.findViewById(R.id.btnLogin).performClick();
		assertStarted(GocomicsHomeActivity.class, nextStarted());
		assertTrue(login.isFinishing());
		assertEquals(name, session.getUserDetails().get("username"));
	}

	@Test
	public void signInFromCheckLoginStoresListsAndReturnsToFavorites() throws Exception {
		GocomicsUser user = newAccount();
		// Strip ids are the feature id followed by a yyyyMMdd date: "101" plus yesterday's eight
		// digits.
		String strip = "101" + LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
		new GocomicsApiFavorite().addToFavorites(user.getToken(), strip);
		// Server-side favorites and a page feature exist before the login, so the checks below
		// show that login loads them.
		new GocomicsApiAddToComicsPage().addToMyComicsPage(user.getToken(),
				new GocomicsApiPageFeatureCollectionId().getComicsPageId(user.getToken()), "102");

		// The favorites screen without a session sends the user to login; the login intent it
		// builds is then used as is.
		Robolectric.buildActivity(GocomicsFavoriteListActivity.class).setup();
		Intent toLogin = nextStarted();
		assertStarted(GocomicsLoginActivity.class, toLogin);
		GocomicsLoginActivity login = Robolectric.buildActivity(GocomicsLoginActivity.class, toLogin).setup().get();
		login.findViewById(R.id.lnkRegister).performClick();
		assertStarted(GocomicsRegisterActivity.class, nextStarted());
		login.findViewById(R.id.lnkForgotPassword).performClick();
		Intent forgot = nextStarted();
		assertStarted(GocomicsDisplayWebPageActivity.class, forgot);
		assertEquals(GocomicsConstants.FORGOT_PASSWORD_URL, forgot.getStringExtra("page_url"));

		type(login, R.id.txtUsername, user.getUsername());
		type(login, R.id.txtPassword, "pw");
		login.findViewById(R.id.btnLogin).performClick();
		// Logging in from that intent returns to the favorites screen rather than Home, and stores
		// both lists in the session.
		assertStarted(GocomicsFavoriteListActivity.class, nextStarted());
		assertEquals(Arrays.asList(strip), session.getFavorites());
		assertEquals(Arrays.asList("102"), session.getMyComicsPageFeatures());
	}

	@Test
	public void wrongPasswordAndNoAnswerShowTheErrorAndFocusTheUsername() throws Exception {
		GocomicsUser user = newAccount();
		GocomicsLoginActivity login = Robolectric.buildActivity(GocomicsLoginActivity.class).setup().get();
		type(login, R.id.txtUsername, user.getUsername());
		type(login, R.id.txtPassword, "wrong");
		AlertDialog wrong = loginFails(login, null, "The username or password is incorrect.");

		// the right password, but nothing answers
		type(login, R.id.txtPassword, "pw");
		// With the server stopped the request gets no answer; finally restarts it so the test
		// cannot leave it down.
		ApiServer.stop();
		try {
			loginFails(login, wrong, "Login failed, please try again or contact customer support.");
		} finally {
			AppTestSupport.startApi();
		}
		assertFalse(session.isLoggedIn());
		// Neither failure started a screen or logged the user in.
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void registerRefusesATakenUsernameOrEmail() throws Exception {
		GocomicsUser taken = newAccount();
		GocomicsRegisterActivity register = Robolectric.buildActivity(GocomicsRegisterActivity.class).setup().get();
		type(register, R.id.txtUsername, taken.getUsername());
		type(register, R.id.txtPassword, "pw");
		type(register, R.id.txtEmail, "new" + System.nanoTime() + "@mail.example");
		register.findViewById(R.id.btnRegister).performClick();
		// null as previous accepts any dialog shown; messages end with a newline.
		AlertDialog first = nextAlert(null);
		assertEquals("That username has already been taken.\n", shadowOf(first).getMessage().toString());

		type(register, R.id.txtUsername, "new" + System.nanoTime());
		type(register, R.id.txtEmail, taken.getEmail());
		register.findViewById(R.id.btnRegister).performClick();
		// The first dialog is passed so the wait ignores it and returns only the new one.
		assertEquals("That email address has already been taken.\n", shadowOf(nextAlert(first)).getMessage().toString());
		assertFalse(session.isLoggedIn());
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void goProFromTheMenuOnlyByTheUpgradeCallback() throws Exception {
		signIn();
		String token = session.getUserDetails().get("token");
		Activity list = Robolectric.buildActivity(GocomicsPageListActivity.class).setup().get();
		// Shown because signIn stored a non-pro account.
		View upgrade = list.findViewById(R.id.btnUpgradePro);
		assertEquals(View.VISIBLE, upgrade.getVisibility());
		upgrade.performClick();
		Intent goPro = nextStarted();
		assertEquals(token, goPro.getStringExtra("user_id"));

		// an other link loads in the page; cancel returns Home
		GocomicsDisplayWebPageActivity page = Robolectric.buildActivity(GocomicsDisplayWebPageActivity.class, goPro).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webpage);
		// The loaded address is page_url plus the query that names the user by token, the
		// affiliate code and the callback URL.
		assertEquals(goPro.getStringExtra("page_url") + "?registration_userid=" + token
				+ "&affiliate_code=android&callback_url=" + UPGRADE, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Returning true with the link loaded in the same web view means other links stay in the
		// page and start no activity.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.strips-portal.example/terms"));
		assertEquals("http://www.strips-portal.example/terms", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(app).peekNextStartedActivity());
		// The cancel callback goes Home without proWelcome, closes the page and leaves the user
		// free.
		client.shouldOverrideUrlLoading(web, "http://mobile.comics-site.example/registration/purchase/android-cancel");
		Intent home = nextStarted();
		assertStarted(GocomicsHomeActivity.class, home);
		assertFalse(home.getBooleanExtra("proWelcome", false));
		assertTrue(page.isFinishing());
		assertFalse(session.isPro());

		// A new page is built because the previous one is finishing.
		page = Robolectric.buildActivity(GocomicsDisplayWebPageActivity.class, goPro).setup().get();
		web = (WebView) page.findViewById(R.id.webpage);
		// Only loading UPGRADE makes the session pro; the button click earlier did not.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, UPGRADE);
		assertTrue(session.isPro());
		home = nextStarted();
		assertStarted(GocomicsHomeActivity.class, home);
		assertTrue(home.getBooleanExtra("proWelcome", false));

		GocomicsProfileActivity profile = Robolectric.buildActivity(GocomicsProfileActivity.class).setup().get();
		assertEquals(View.VISIBLE, profile.findViewById(R.id.subscriptionInfoPro).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.upgradeWrapper).getVisibility());
	}

	@Test
	public void profileUpgradeButtonOpensGoProAndPageContentShowsGivenHtml() throws Exception {
		signIn();
		GocomicsProfileActivity profile = Robolectric.buildActivity(GocomicsProfileActivity.class).setup().get();
		// The button is looked up inside upgradeWrapper, the section that is hidden for pro users.
		profile.findViewById(R.id.upgradeWrapper).findViewById(R.id.btnUpgradePro).performClick();
		Intent goPro = nextStarted();
		assertStarted(GocomicsDisplayWebPageActivity.class, goPro);
		assertEquals(session.getUserDetails().get("token"), goPro.getStringExtra("user_id"));

		Intent about = new Intent(app, GocomicsDisplayWebPageActivity.class).putExtra("page_content", "<p>Hello</p>")
				.putExtra("page_title", "About");
		GocomicsDisplayWebPageActivity page = Robolectric.buildActivity(GocomicsDisplayWebPageActivity.class, about).setup().get();
		assertEquals("About", page.getTitle().toString());
		// Given page_content, the page wraps it in html and body tags and loads it as data instead
		// of a URL.
		assertEquals("<html><body><p>Hello</p></body></html>",
				shadowOf((WebView) page.findViewById(R.id.webpage)).getLastLoadData().data);
	}

	@Test
	public void verificationShowsTheEmailAndAnswersResendAndSupport() throws Exception {
		GocomicsUser user = signIn();
		GocomicsVerificationActivity screen = Robolectric.buildActivity(GocomicsVerificationActivity.class).setup().get();
		// The screen shows the e-mail stored by signIn.
		assertEquals(user.getEmail(), text(screen, R.id.verificationEmail));
		screen.findViewById(R.id.verificationResendEmail).performClick();
		assertEquals("Clicked resend email address", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.verificationSupportLink).performClick();
		assertEquals("Clicked support link", ShadowToast.getTextOfLatestToast());
	}

	/** A new account (password "pw") made through the app's own register call. */
	private static GocomicsUser newAccount() throws Exception {
		String name = "acct" + System.nanoTime();
		// Goes through GocomicsApiRegister straight to the server with no UI, so each caller gets
		// a new, unused account.
		return new GocomicsApiRegister().createAccount(name, "pw", name + "@mail.example");
	}

	/** A new account stored in the session as GocomicsLoginTask stores it. */
	private GocomicsUser signIn() throws Exception {
		GocomicsUser u = newAccount();
		// The argument order has to follow createLoginSession's parameter list; the token is what
		// later requests send for the user.
		session.createLoginSession(u.getToken(), u.getTokenExpires(), u.getUsername(), u.getDisplayName(), u.getEmail(),
				u.getPro(), u.getProExpires(), u.getAvatar(), u.getAvatarLarge(), u.getMemberSince(), u.getDescription());
		return u;
	}

	/** Signs in from the password field and expects the error dialog with the username focused. */
	private static AlertDialog loginFails(Activity login, AlertDialog previous, String message) throws Exception {
		// Focus starts on the password field, so the check below shows that the failure moved it
		// to the username.
		login.findViewById(R.id.txtPassword).requestFocus();
		login.findViewById(R.id.btnLogin).performClick();
		AlertDialog dialog = nextAlert(previous);
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		assertTrue(login.findViewById(R.id.txtUsername).isFocused());
		// Dismissed so the next call sees a fresh dialog.
		dialog.dismiss();
		return dialog;
	}

	private static AlertDialog nextAlert(AlertDialog previous) throws Exception {
		AppTestSupport.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// A ProgressDialog is an AlertDialog too and shows while the request runs, so it is
			// skipped along with the previous dialog.
			return d != null && d != previous && !(d instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private Intent nextStarted() throws Exception {
		final ShadowApplication shadow = shadowOf(app);
		AppTestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null);
		// Removes the intent, so the next call waits for a later start.
		return shadow.getNextStartedActivity();
	}

	private static void assertStarted(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
