package com.galvedex.ramkrishna;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import portal.TravelPortal;

/** Runs each test against the travel portal stand-in, with the app's AsyncTasks run when a test says so. */
public abstract class PortalTest {

	final PausedExecutorService background = new PausedExecutorService();
	TravelPortal portal;

	@Before
	public void startPortal() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background);
		portal = TravelPortal.start();
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	void finishBackgroundWork() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
