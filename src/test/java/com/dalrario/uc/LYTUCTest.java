/*
 * Checks that confirming exit through the game SDK ends the process with status 0, without letting
 * the test JVM stop.
 */
package com.dalrario.uc;

import static org.junit.Assert.assertEquals;

import java.security.Permission;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LYTUCTest {
	@Test
	@SuppressWarnings("removal")
	public void exitConfirmedEndsTheProcessWithZero() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Starts at -1 so the test fails if exit is never called.
		int[] status = { -1 };
		SecurityManager old = System.getSecurityManager();
		// Allows every permission but traps exit: it records the code and throws so the JVM keeps
		// running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit trapped");
			}
		});
		try {
			LYTUC.UCExit(activity);
		} catch (SecurityException trapped) {
		} finally {
			// Restored in finally so no later test runs with the trap.
			System.setSecurityManager(old);
		}
		assertEquals(0, status[0]);
	}
}
