package com.galvedex.ramkrishna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends PortalTest {

	static final String PORTAL = "https://cbt.travel-portal.example/Login/Login?EnvironmentType=M&EmailID=agent%40traveldesk.example&Password=Agent%232026";

	private static MainScreen open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainScreen.class).putExtra("url", PORTAL);
		return Robolectric.buildActivity(MainScreen.class, intent).setup().get();
	}

	@Test
	public void portalScreenShowsThePortalInItsWebView() {
		MainScreen screen = open();
		WebView webView = screen.findViewById(R.id.webView);
		assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getDomStorageEnabled());
		assertFalse(screen.getSupportActionBar().isShowing());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, PORTAL, null);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading..", shadowOf(loading).getMessage().toString());
		client.onPageFinished(webView, PORTAL);
		assertFalse(loading.isShowing());

		String link = "https://cbt.travel-portal.example/Booking/Flights";
		assertTrue(client.shouldOverrideUrlLoading(webView, link));
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", link);
		assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(webView).getLastLoadData().data);
		assertFalse(screen.isFinishing());

		client.onPageFinished(webView, "https://cbt.travel-portal.example/Login/SessionExp");
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void logoutPopupEndsTheSessionOrCloses() throws Exception {
		MainScreen screen = open();
		File cached = new File(screen.getCacheDir(), "page.html");
		assertTrue(cached.createNewFile());
		screen.findViewById(R.id.imgClose).performClick();
		assertFalse(cached.exists());
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals("Log out", ((TextView) popup.findViewById(R.id.but_Send)).getText().toString());
		popup.findViewById(R.id.but_CANCEL).performClick();
		assertFalse(popup.isShowing());

		screen.onBackPressed();
		assertTrue(popup.isShowing());
		popup.findViewById(R.id.but_Send).performClick();
		finishBackgroundWork();
		assertEquals(Arrays.asList("POST /Login/Logoutsession {\"ParentDelUserId\":\"\"}"), portal.requests);
		assertFalse(popup.isShowing());
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
