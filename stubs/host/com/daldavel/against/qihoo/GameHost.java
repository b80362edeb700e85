/*
 * Stand-in for the device: starts the game's launcher activity AgainstWar under
 * Robolectric, with the native stand-in libgame.so loaded, and makes the first call
 * that the native game makes, the sign-in. The README gives the command.
 */
package com.daldavel.against.qihoo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameHost {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(GameHost.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		AgainstWar game = Robolectric.setupActivity(AgainstWar.class);
		System.out.println(game.getTitle() + " started; net server " + JniProxy.getNetServerUrl());
		JniProxy.reqSessionid();
		ShadowLooper.idleMainLooper();
	}
}
