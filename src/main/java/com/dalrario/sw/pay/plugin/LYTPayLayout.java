/*
 * Runs a payment page inside a WebView and returns to the game when payment ends or is abandoned.
 * onCreate sets up the layout and the return button, then starts PayTask, whose UI-thread
 * callbacks show a progress dialog and afterwards call lytWebViewPayBegin to build the WebView and
 * load the URL taken from LYTPay's pay params. lytWebViewClient handles link navigation, sending
 * Alipay scheme links to an external app, while the page reports results through the lytalipaytojs
 * bridge. The return button, the back-key dialog's return choice and the page's success call each
 * run queryPayOrder before closing; a failure call only notifies the LYTPAYSW listener and
 * finishes.
 */
package com.dalrario.sw.pay.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalrario.sw.LYTPAYSW;
import com.dalrario.sw.pay.common.LYTEncryptUtils;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LYTPayLayout extends Activity {
    private WebView lytPayWebView;
    private static String TAG = "LYTPayLayout";
    private static LYTPayLayout instance = null;
    private static int payType;
    private static boolean payBtnFlag = false;
    /**
     * Null whenever no progress dialog is up: showProgressDialog builds one only when this is
     * null, and hideProgressDialog dismisses it and resets it, so the next show creates a fresh
     * dialog.
     */
    private ProgressDialog loadingDialog = null;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
	public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "==============onCreate===1111");
		super.onCreate(savedInstanceState);

        // Resources are found by name at run time; getIdentifier returns 0 when no such resource
        // exists in the app package, so the layout and ids must be present under these exact
        // names.
        int layoutID = this.getResources().getIdentifier("lyt_out_pay",
                "layout", this.getPackageName());
        setContentView(layoutID);
        Log.e(TAG, "==============onCreate===2222 layoutID  " + layoutID);
        Button backGameBtn = this.findViewById(this.getResources()
                .getIdentifier("lyt_pay_enter_game", "id", this.getPackageName()));
        Log.e(TAG, "==============onCreate===2222 backGameBtn  "
                + backGameBtn);
        // Only logged here; the same container id is looked up again in lytWebViewPayBegin, where
        // the WebView is added.
        int layoutid = this.getResources().getIdentifier("lyt_aliPay_container", "id", this.getPackageName());
        Log.e( TAG ,  "======LYTPayLayout========onCreate=== layoutid:  " +layoutid);
        // Leaving through this button first asks LYTPay to query the order, then clears the
        // WebView and finishes.
        backGameBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e(TAG, "------------onCreate--------- backGameBtn begin  ");
                LYTPay.getInstance().queryPayOrder();
                closeView();
                finish();
            }
        });

        // The WebView is not built here: PayTask shows the loading dialog, and its onPostExecute
        // calls lytWebViewPayBegin on the UI thread once the background step returns. The single
        // argument is only read and logged by doInBackground.
        PayTask payTask = new PayTask();
        payTask.execute(new String[] { "fff"});
    }

    /**
     * Runs on the UI thread when called from PayTask.onPostExecute. Creates the WebView, enables
     * JavaScript and DOM storage, fills the container and loads the pay URL. Until this runs
     * lytPayWebView is null, and webViewGoBack reads it directly.
     */
    public void lytWebViewPayBegin(){
        Log.e(TAG, "======LYTSGPay========lytWebViewPayBegin===begin ");
        lytPayWebView = new WebView(this);

        WebSettings lytWebSettings = lytPayWebView.getSettings();
        lytWebSettings.setJavaScriptEnabled(true);
        lytWebSettings.setDomStorageEnabled(true);
        lytWebSettings.setSupportZoom(true);
        lytWebSettings.setBuiltInZoomControls(true);
        lytWebSettings.setUseWideViewPort(true);
        lytWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        lytWebSettings.setLoadWithOverviewMode(true);


        // The page calls the bridge methods as lytalipaytojs.LYTCallPaySuccess(),
        // lytalipaytojs.LYTCallPayFailed() and lytalipaytojs.showToast(text).
        lytPayWebView.addJavascriptInterface(new LYTJavaScriptInterface(this), "lytalipaytojs");
        int layoutPayId =  this.getResources().getIdentifier("lyt_aliPay_container", "id",
                this.getPackageName());
        RelativeLayout payCenterContainer = this.findViewById(layoutPayId);
        Log.e( TAG ,  "======LYTSGPay========onCreate=== payCenterContainer:  " +payCenterContainer);
        // Fills the container and pins the view to its top, horizontally centred.
        RelativeLayout.LayoutParams payLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        payLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        payLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lytPayWebView.setLayoutParams(payLayoutParams);
        payCenterContainer.addView(lytPayWebView);
        LYTPayParams lytPayParams = LYTPay.getInstance().getPayParams();
        Log.e( TAG ,  "======LYTSGPay========onCreate=== extra url :  " +lytPayParams.getLytPayWebViewUrl());
        String webViewStr = lytPayParams.getLytPayWebViewUrl();
        lytPayWebView.loadUrl(webViewStr);

        // With this client installed, links followed inside the page go through
        // shouldOverrideUrlLoading.
        lytPayWebView.setWebViewClient(new lytWebViewClient());

    }

    /**
     * Builds a query string of the eight order fields plus a sign. getString throws if any of
     * appId, merchant, productId, price, orderId, accountId, serverId or other is missing, and any
     * such failure is printed and yields null.
     */
    private String getWebViewPayStr(LYTPayParams lytPayParams){
        String payData = lytPayParams.getJsonString();

        try {
            JSONObject payJson = new JSONObject(payData);
            Log.e( TAG ,  "======LYTAiBeiPay========onCreate===1111 payJson:  " +lytPayParams);
            String gameId = payJson.getString("appId");
            String merchant = payJson.getString("merchant");
            String commodity_id = payJson.getString("productId");
            String price = payJson.getString("price");
            String cp_order = payJson.getString("orderId");
            String account_id = payJson.getString("accountId");
            String server_id = payJson.getString("serverId");
            String other = payJson.getString("other");

            StringBuilder sb = new StringBuilder();

            // Filled with every key of the JSON, so the sign covers all its values, not just the
            // eight read above.
            String keys[] = new String[8];
            int i=0;
            Iterator<String> keyIterator  = payJson.keys();
            while(keyIterator.hasNext()){
                String key = keyIterator.next();
                keys[i] = key;
                i++;
            }
            // sign is the md5 of all values, joined with "#" in key order
            Arrays.sort(keys);
            for (String key : keys) {
                String value = payJson.getString(key);
                // Each value is followed by "#", so the last one also ends with it: {appId:"7",
                // price:"6"} gives "7#6#" before hashing.
                sb.append(value).append("#");
            }
            String sign = LYTEncryptUtils.md5(sb.toString()).toLowerCase();

            Log.e( TAG ,  "========LYTAiBeiPay======onCreate===1111 sign:  " +sign );

            return "game_id=" + gameId + "&merchant=" +merchant +
                    "&commodity_id=" + commodity_id + "&price=" + price
                    + "&cp_order=" + cp_order +  "&accountd_id=" +account_id +
                    "&server_id=" + server_id + "&other=" + other + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unused")
    private int toPixelUnits(int dipUnit) {
        float density = LYTPay.getInstance().getContext().getResources()
                .getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }

    /**
     * Clears the WebView's content if one was created, then finishes the activity; the callers
     * here still call finish() after it.
     */
    public void closeView() {
        if (lytPayWebView != null) {
            lytPayWebView.clearView();
        }
        this.finish();
    }

    /**
     * Does nothing while a dialog already exists, so repeated calls show one dialog. The cancel
     * listener is empty and, with cancelable off, the dialog goes away only through
     * hideProgressDialog.
     */
    private void showProgressDialog(Activity context , String progressMsg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            // 设置setCancelable(false), 表示设置进度条不可以按退回键取消
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);

            loadingDialog.setMessage(progressMsg);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

            loadingDialog.show();
        }

    }

    /**
     * The Activity argument is not used; the dialog is dismissed and the field cleared.
     */
    private void hideProgressDialog(Activity context){
        if (loadingDialog != null) {
            Log.e(TAG, "==============hideProgressDialog===1111");
            loadingDialog.dismiss();
            loadingDialog = null;
            Log.e(TAG , "==============hideProgressDialog===end");
        }
    }

    /**
     * Launches a new instance of the Activity class held by LYTPay and then finishes this one. The
     * class lookup runs first, so if it throws, the intent is never built; every exception is
     * printed and this activity stays open.
     */
    private void startGameActivity(){
        try {
            Log.e(TAG , "==============startGameActivity===1111");
            Class.forName("{LYTPay}");
            Log.e(TAG , "==============startGameActivity===2222");
            Intent intent = new Intent(LYTPayLayout.this, LYTPay.getInstance().getContext().getClass());
            Log.e(TAG , "==============startGameActivity===3333");
            startActivity(intent);
            Log.e(TAG , "==============startGameActivity===4444");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG , "LYTPayLayout---onKeyDown");
        // Returning true marks the key as handled: HOME and VOLUME_UP are only logged and
        // swallowed, so volume up does not change the volume here, and BACK does not finish the
        // activity but goes to webViewGoBack. Other keys keep the default behaviour.
        boolean returnValue = true;
        if (keyCode == KeyEvent.KEYCODE_HOME) { //home
            Log.d(TAG , "LYTPayLayout---onKeyDown KEYCODE_HOME");

        } else if (keyCode == KeyEvent.KEYCODE_BACK) { //back
            Log.d(TAG , "LYTPayLayout---onKeyDown KEYCODE_BACK");
            webViewGoBack();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            Log.d(TAG , "LYTPayLayout---onKeyDown KEYCODE_VOLUME_UP");
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    /**
     * Steps back in the page history when there is any; otherwise asks whether to stop paying.
     */
    public void webViewGoBack(){
        Log.e(TAG, "------------onCreate--------- backGameBtn begin  ");
        WebView webView = lytPayWebView;
        boolean canGoBack = webView.canGoBack();
        boolean canGoForward = webView.canGoForward();
        Log.e(TAG, "==============onCreate===2222 canGoBack  "
                + canGoBack);
        Log.e(TAG, "==============onCreate===2222 canGoForward  "
                + canGoForward);
        if (canGoBack) {

            webView.goBack();
        } else {

            Log.e(TAG, "==============onCreate===2222 not can go back  ");
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    LYTPayLayout.this);
            builder.setTitle("继续支付");
            builder.setMessage("是否中断支付返回游戏？");

            // Cancelable, so dismissing with back or an outside touch acts like 继续支付 (continue
            // paying): the dialog closes and the page stays.
            builder.setCancelable(true);
            builder.setPositiveButton("继续支付",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
            // 返回游戏 (return to game) takes the same exit as the return button: query the order,
            // then close.
            builder.setNeutralButton("返回游戏",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            LYTPay.getInstance().queryPayOrder();
                            closeView();
                            finish();
                            Log.e(TAG, "==============onCreate=== close activity "
                            );
                        }
                    });
            builder.show();
        }
    }
    /**
     * Decides where links go and logs page and key events; onPageFinished only logs whether the
     * loaded URL has a cookie.
     */
    class lytWebViewClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e(TAG, "------------LYTSGPay---------  lytWebViewClient  onPageStarted view : " + view + " url : " + url);
            super.onPageStarted(view, url, favicon);
        }
        /**
         * Always returns true, so the WebView never loads a link on its own: Alipay-scheme links
         * go to an external app, http and https links are loaded explicitly through loadUrl, and
         * links with any other scheme are dropped.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "------------LYTSGPay---------  lytWebViewClient shouldOverrideUrlLoading view : " + view + " url : " + url);
            final Activity context = LYTPayLayout.this;
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    // If startActivity throws, the dialog offers to open the Alipay download page
                    // in a browser; 取消 just closes it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(LYTPayLayout.this)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri
                                            .parse("https://d.alipay.com");
                                    context.startActivity(new Intent(
                                            Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
            } else if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            Log.e(TAG, "------------LYTSGPay---------  onPageFinished  view : " + view + " url : " + url);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieStr = cookieManager.getCookie(url);
            Log.e(TAG, "------------LYTSGPay---------  onPageFinished  has cookie : " + (cookieStr != null));

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            Log.e(TAG, "------------LYTSGPay---------  shouldOverrideKeyEvent  view : " + view + " event : " + event);
            // false lets the WebView handle every key event itself.
            return false;
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            Log.e(TAG, "------------LYTSGPay---------  onUnhandledKeyEvent  view : " + view + " event : " + event);
        }

    }

    class LYTJavaScriptInterface {
        private Context mContext;

        /** Instantiate the interface and set the context */
        public LYTJavaScriptInterface(Context c) {
            Log.e(TAG, "------------LYTJavaScriptInterface----------c " + c);
            mContext = c;
        }

        /** Show a toast from the web page */
        @JavascriptInterface
        public void showToast(final String toast) {
            Log.e(TAG, "------------LYTJavaScriptInterface----showToast------toast " + toast);
            // A toast has to be shown from the UI thread, so the call is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /** Called on the page's bridge thread; the query dialog and the WebView need the UI thread. */
        @JavascriptInterface
        public void LYTCallPaySuccess() {
            Log.e(TAG, "------------LYTJavaScriptInterface---------CallPaySuccess ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LYTPay.getInstance().queryPayOrder();
                    closeView();
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void LYTCallPayFailed() {
            Log.e(TAG, "------------LYTJavaScriptInterface---------callPayFailed ");

            // Unlike success, no order query is made; the listener gets CODE_PAY_FAIL with two
            // empty strings and a message before the activity finishes.
            LYTPAYSW.getInstance().getListener().onLYTListener(LYTCode.CODE_PAY_FAIL , "" ,  "" ,   "pay failed");
            finish();
        }

    }
    /**
     * Orders the steps around WebView creation: onPreExecute and onPostExecute run on the UI
     * thread, so the dialog appears before doInBackground runs and the WebView is built only after
     * it returns.
     */
    class PayTask extends AsyncTask<String , Void , String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog(LYTPayLayout.this , "正在开启支付，请稍后...");
        }

        @Override
        protected String doInBackground(String... params) {
            String param =params[0];
            Log.d( TAG , "---------------- doInBackground.11111 result : " + param);
            // The returned value is passed to onPostExecute, which ignores it.
            return "kkkk";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d( TAG , "---------------- onPostExecute.11111  begin");
            hideProgressDialog(LYTPayLayout.this);
            Log.d( TAG , "---------------- onPostExecute.11111"  );
            lytWebViewPayBegin();
        }
    }

}
