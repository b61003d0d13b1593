/*
 * Stand-in for the cocos2d-x engine's Java side (a host, not rebuilt here): an Activity that keeps
 * the running activity for getContext() and, as the engine does, loads the game's native library,
 * here the stand-in built from stubs/native/lyhdgame.c.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Activity sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.loadLibrary("lyhdgame");
		sContext = this;
	}
}
