/*
 * Static stubs: LyhdInit only logs, while LyhdAd ignores its argument and at once replies "17"
 * through native LyhdCallback.
 */
package com.calmerel.external;

import android.app.Activity;
import android.util.Log;

public class LyhdCtrl extends Activity{
		private static Activity context;

	    public static void LyhdInit(String inivalue)
	    {
	    	Log.e("LyhdInitTitle", "End LyhdInit");
	    
	    }
	    public static void LyhdAd(String adValue)
	    {
			LyhdCallback("17");
	    }

	    public static native void LyhdCallback(String str);

}
