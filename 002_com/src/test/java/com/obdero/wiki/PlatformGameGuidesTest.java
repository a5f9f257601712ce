/*
 * Robolectric tests of PlatformGameGuides started with a URL extra: its window setup, the
 * GuidesWebView load and its spinner, the exit image, and the back key. Back first walks the web
 * view's history. With no history left, a first press shows a hint toast, and only a second press
 * within two seconds finishes the activity.
 */
package com.obdero.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.obdero.swordfun.version360.R;

@RunWith(RobolectricTestRunner.class)
public class PlatformGameGuidesTest {

	private static final String URL = "http://127.0.0.1:8080/guides.html";

	private PlatformGameGuides activity;
	private GuidesWebView webView;

	@Before
	public void setUp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatformGameGuides.class)
				.putExtra("URL", URL);
		// setup() runs create, start and resume, so the layout and the page load are done before
		// each test reads the views.
		activity = Robolectric.buildActivity(PlatformGameGuides.class, intent).setup().get();
		webView = activity.findViewById(R.id.guides_webview);
	}

	@Test
	public void opensFullScreenLandscapeAndLoadsUrlWithSpinner() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("Sword", ((TextView) activity.findViewById(R.id.guides_title_text)).getText().toString());
		ShadowWebView web = shadowOf(webView);
		assertEquals(URL, web.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		// the spinner is the last child of the layout root
		ViewGroup root = (ViewGroup) webView.getParent();
		// This depends on layout order: if the spinner stops being the root's last child, the test
		// picks the wrong view.
		View spinner = root.getChildAt(root.getChildCount() - 1);
		assertEquals(View.GONE, spinner.getVisibility());
		// The shadow keeps the installed client, so its callbacks are called directly and no real
		// page loads.
		web.getWebViewClient().onPageStarted(webView, URL, null);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		web.getWebViewClient().onPageFinished(webView, URL);
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void exitImageCloses() {
		activity.findViewById(R.id.guides_title_exit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWalksHistoryFirst() {
		// With two entries there is history to go back through, so back goes back once, shows no
		// toast and does not finish.
		shadowOf(webView).pushEntryToHistory(URL);
		shadowOf(webView).pushEntryToHistory(URL + "#2");
		assertTrue(pressBack());
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.isFinishing());
	}

	// the page reads the real System.currentTimeMillis(), so the test waits in real time
	@Test
	public void backWithoutHistoryNeedsSecondPressWithinTwoSeconds() throws InterruptedException {
		assertTrue(pressBack());
		assertEquals("再按一次返回键，回到游戏", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// a press after more than 2 s only shows the hint again
		Thread.sleep(2100);
		// After 2.1 s the earlier press is stale, so this one counts as a new first press and the
		// toast count becomes 2.
		pressBack();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());

		// Coming at once after the previous press, this one falls inside the two seconds and
		// finishes the activity.
		pressBack();
		assertTrue(activity.isFinishing());
	}

	private boolean pressBack() {
		// Calls onKeyDown directly and returns whether the activity consumed the key.
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
