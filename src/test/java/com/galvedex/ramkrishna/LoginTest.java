package com.galvedex.ramkrishna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvedex.ramkrishna.Shared_Data.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PortalTest {

	static final String USER = "agent@traveldesk.example";
	static final String PASSWORD = "Agent#2026";

	private Login logIn(String user, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.edtUserName.setText(user);
		login.edtPassword.setText(password);
		login.btnLogin.performClick();
		return login;
	}

	private static String alertMessage() {
		ViewGroup view = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		return ((TextView) view.getChildAt(1)).getText().toString();
	}

	@Test
	public void startShowsTheSavedLoginIfAny() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Login.class.getName(), launcher.getComponent().getClassName());
		SharedData sharedData = SharedData.getInstance(context);
		sharedData.saveData("username", ""); // no saved login: the one instance may hold an earlier test's
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertFalse(login.getSupportActionBar().isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, login.getRequestedOrientation());
		assertEquals("", login.edtUserName.getText().toString());
		assertEquals("User Name", login.edtUserName.getHint().toString());
		assertFalse(login.checkBox.isChecked());

		sharedData.saveData("username", USER);
		sharedData.saveData("password", PASSWORD);
		sharedData.saveData("terminalid", "T1");
		login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(USER, login.edtUserName.getText().toString());
		assertEquals(PASSWORD, login.edtPassword.getText().toString());
		assertEquals("T1", login.edtTerminal.getText().toString());
		assertTrue(login.checkBox.isChecked());
	}

	@Test
	public void formChecksTheFieldsBeforeAnyRequest() {
		Login login = logIn("", "");
		assertEquals("Enter User Name", login.edtUserName.getError().toString());
		login.edtUserName.performClick();
		assertNull(login.edtUserName.getError());

		login.edtUserName.setText(USER);
		login.btnLogin.performClick();
		assertEquals("Enter Valid Password", login.edtPassword.getError().toString());
		login.edtPassword.performClick();
		assertNull(login.edtPassword.getError());
		assertEquals(Collections.emptyList(), portal.requests);

		login.edtTerminal.setText("abcd1234efgh5678");
		assertEquals("ABCD1234EFGH56", login.edtTerminal.getText().toString());
	}

	@Test
	public void logInSavesTheLoginAndOpensThePortal() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File cached = new File(context.getCacheDir(), "page.html");
		assertTrue(cached.createNewFile());
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.edtTerminal.setText("t9");
		login.edtUserName.setText(USER);
		login.edtPassword.setText(PASSWORD);
		login.checkBox.setChecked(true);
		login.btnLogin.performClick();
		assertFalse(cached.exists());
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please wait", shadowOf(wait).getMessage().toString());

		finishBackgroundWork();
		assertEquals(Arrays.asList("POST /Login/MobileLogin {\"userID\":\"" + USER + "\",\"password\":\"" + PASSWORD + "\"}"), portal.requests);
		assertFalse(wait.isShowing());
		SharedData sharedData = SharedData.getInstance(login);
		assertEquals(USER, sharedData.getData("username"));
		assertEquals(PASSWORD, sharedData.getData("password"));
		assertEquals("T9", sharedData.getData("terminalid"));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(MainScreenTest.PORTAL, next.getStringExtra("url"));
		assertTrue(login.isFinishing());

		// "Remember me" unticked: the login is not kept, the next start shows the hints
		login = Robolectric.buildActivity(Login.class).setup().get();
		login.checkBox.setChecked(false);
		login.btnLogin.performClick();
		finishBackgroundWork();
		assertEquals(MainScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", sharedData.getData("password"));
		login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("", login.edtUserName.getText().toString());
		assertEquals("User Name", login.edtUserName.getHint().toString());
		assertFalse(login.checkBox.isChecked());
	}

	@Test
	public void refusedLoginShowsWhy() {
		Login login = logIn(USER, "wrong");
		finishBackgroundWork();
		assertEquals("Wrong password", alertMessage());
		assertNull(shadowOf(login).getNextStartedActivity());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		portal.stop();
		login.btnLogin.performClick();
		finishBackgroundWork();
		assertEquals("Unable to connect Remote Server \n Please try again \n", alertMessage());
		// the one dialog showing: no earlier answer shown again
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
	}

	@Test
	public void noNetworkSendsNoRequest() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Login login = logIn(USER, PASSWORD);
		finishBackgroundWork();
		assertEquals("Please check your internet connectivity", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), portal.requests);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void backOpensTheExitPopupWhichCancelCloses() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.onBackPressed();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals("Exit", ((TextView) popup.findViewById(R.id.but_Send)).getText().toString());
		popup.findViewById(R.id.but_CANCEL).performClick();
		assertFalse(popup.isShowing());
		assertFalse(login.isFinishing());
	}
}
