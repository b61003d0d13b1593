/*
 * Runs a payment flow through one shared, lazily created instance. LYTSGPay stores the request,
 * and when the network is up it runs GetPayTypeTask, which calls LYTVerify.getPayType in the
 * background. A "lytSupType" of "1" opens LYTPayLayout and records the order ID through
 * LYTSGLocalData; any other answer, or no network, falls back to LYTPAYSW.duanDaipay.
 * queryPayOrder queries the first ID in the stored "idList" with QueryPayTask, reports a final
 * status through LYTPAYSW's listener with an LYTCode, resets that ID and calls queryPayOrder
 * again. A context must be set first by LYTInit, LYTSGPay, CPQueryPayOrder or setContext, because
 * the dialogs and the layout use it.
 */
package com.dalrario.sw.pay.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dalrario.count.LYTListener;
import com.dalrario.sw.LYTPAYSW;
import com.dalrario.sw.pay.common.LYTSDKTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LYTPay extends Activity {
    private static String TAG = "LYTPAY";
    /**
     * Counts how often the same order came back "noResponse". It is static, so the count carries
     * across the retry QueryPayTask instances; queryPayOrder sets it back to 0 for each order.
     */
    private static int payIdQueryNum = 0;
    /**
     * Created on the first getInstance call. Every caller then shares its context, params and
     * dialog.
     */
    private static LYTPay instance;
    /**
     * The order ID in progress. It is set from the first stored ID in queryPayOrder, or from the
     * request's order ID once the pay list is shown.
     */
    private static String curPayId;

    private static String payParams;
    /**
     * Non-null exactly while a dialog is on screen, which stops a second dialog from stacking on
     * the first.
     */
    private ProgressDialog loadingDialog = null;
    /**
     * Read by both background tasks, so it must be assigned before either task is executed.
     */
    private LYTPayParams lytPayParams;
    private Activity context;
    private List<LYTListener> lytListeners = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("LYTPay","==============onCreate===1111");
        super.onCreate(savedInstanceState);
    }
    private LYTPay() {
    }

    public static LYTPay getInstance() {
        if (instance == null) {
            instance = new LYTPay();
        }
        return instance;
    }

    /**
     * Only the context is kept. appId is logged, and appKey is neither stored nor used here.
     */
    public void LYTInit(Activity context, String appId, String appKey) {
        Log.e(TAG, "------------LYTPAY--------- LYTInit " + " appId " + appId);
        this.context = context;
    }

    public void LYTSGPay(Activity activity, LYTPayParams lytPayParams) {
        context = activity;
         payParams = lytPayParams.getJsonString();
         Log.e(TAG, "------------LYTPAY--------- LYTSGPay  payParams " + payParams);
         // Stored before the task starts, because GetPayTypeTask.doInBackground reads this field
         // rather than its argument's params object.
         this.lytPayParams = lytPayParams;
         Log.e(TAG, "------------LYTPAY--------- LYTSGPay  lytPayParams " + lytPayParams);
         this.lytPayParams.setJsonString(lytPayParams.getJsonString());
         // Offline requests go straight to duanDaipay, with no dialog and no server call.
         if (LYTSDKTools.isNetworkAvailable(activity)) {
             Log.e(TAG, "------------LYTPAY--------- LYTSGPay  开启");
             GetPayTypeTask getPayTypeTask = new GetPayTypeTask();
             getPayTypeTask.execute(payParams);
         } else {
             Log.e(TAG, "------------LYTPAY--------- LYTSGPay   ");
             LYTPAYSW.getInstance().duanDaipay();
         }
    }

    /**
     * Stores the params and context first, because QueryPayTask passes lytPayParams to
     * LYTVerify.queryPayOrder and shows its dialog on the context.
     */
    public void CPQueryPayOrder(Activity activity, LYTPayParams lytPayParams) {
        Log.e(TAG, "------------LYTPAY--------- CPQueryPayOrder  主动查询订单状态 " + " params " + lytPayParams);
        setContext(activity);
        context = activity;
        this.lytPayParams = lytPayParams;
        this.lytPayParams.setJsonString(lytPayParams.getJsonString());
        payParams = lytPayParams.getJsonString();
        queryPayOrder();
    }

    public LYTPayParams getPayParams() {
        return lytPayParams;
    }

    public void setCurrentPayId(String payId) {
        curPayId = payId;
    }

    public String getCurrentPayId() {
        return curPayId;
    }

    /**
     * The layout is started from the stored context, so that context must be non-null.
     */
    public void showPayListLayout(String params) {
        Intent intent = new Intent(getContext(), LYTPayLayout.class);
        getContext().startActivity(intent);
    }

    /**
     * Expects stored JSON such as {"idList":["A","B"]}. For that input curPayId becomes "A" and
     * only "A" is queried now. A null string, a missing key or an empty array does nothing, with
     * no dialog and no callback. Parse errors are printed and swallowed.
     */
    public void queryPayOrder() {
        try {
            String jsonString = LYTSGLocalData.getInstance().getPayID();
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("idList")) {
                    JSONArray payIdArray = jsonObject.getJSONArray("idList");
                    Log.e(TAG, "------------queryPayOrder--------- payIdArray " + payIdArray);
                    if(payIdArray.length() != 0) {
                        curPayId = payIdArray.getString(0);
                        payIdQueryNum = 0;
                        Log.e(TAG, "------------queryPayOrder---第一个订单------ curPayId " + curPayId);
                        QueryPayTask queryPayTask = new QueryPayTask();
                        queryPayTask.execute(payIdArray.getString(0));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class GetPayTypeTask extends AsyncTask<String, Void, LYTPayParams> {
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the dialog is up before the background
            // request starts.
            showProgressDialog(getContext(), "正在请求支付，请稍后...");
        }

        @Override
        protected LYTPayParams doInBackground(String... params) {
            return LYTVerify.getPayType(params[0], lytPayParams);
        }

        @Override
        protected void onPostExecute(LYTPayParams data) {
            // Hidden before branching, so the dialog closes whatever the outcome.
            hideProgressDialog(getContext());
            Log.e(TAG, "------------LYTPAY---------   onPostExecute data : " + data);
             if((data==null)){
                 LYTPAYSW.getInstance().duanDaipay();
             }else{
                 try {
                     JSONObject payJson = new JSONObject(data.getJsonString());
                     Log.e(TAG, "------------LYTPAY---------   onPostExecute payJson : " + payJson);
                     if (payJson != null && payJson.has("lytSupType")) {
                         String supType = payJson.getString("lytSupType");
                         // Only the exact string "1" opens the pay list. A value such as "0" or ""
                         // falls back to duanDaipay.
                         if (!supType.isEmpty() && supType.equals("1")) {
                             showPayListLayout(data.toString());
                             // The order ID is taken from the stored request, not from the
                             // returned data, and saved as current after the layout is started.
                             curPayId = lytPayParams.getOrderID();
                             LYTSGLocalData.getInstance().saveCurrentPayId(curPayId);
                         } else {
                             LYTPAYSW.getInstance().duanDaipay();
                         }
                     } else {
                         LYTPAYSW.getInstance().duanDaipay();
                     }
                 }catch (Exception e){
                     e.printStackTrace();
                 }
             }
        }
    }

    class QueryPayTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog(getContext(), "正在查询支付结果，请稍后...");
        }

        @Override
        protected String doInBackground(String... params) {
            return LYTVerify.queryPayOrder(params[0], lytPayParams);
        }

        @Override
        protected void onPostExecute(String data) {
            Log.e(TAG, "------------LYTPAY---------   onPostExecute data : " + data);
            // Must come before any re-query. showProgressDialog only builds a dialog when the
            // field is null, so the retry task would otherwise show nothing.
            hideProgressDialog(getContext());
            try {
                // A null reply is reported as a payment failure with empty product and order IDs,
                // and no ID is reset.
                if(data==null){
                    LYTPAYSW.getInstance().getListener()
                            .onLYTListener(LYTCode.CODE_PAY_FAIL, "", "", "pay failed");
                }else { JSONObject queryResult = new JSONObject(data);
                    // getString throws when a key is absent, so a reply without payStatus or payId
                    // lands in the catch below and no callback is made.
                    String payStatus = queryResult.getString("payStatus");
                    final String payId = queryResult.getString("payId");
                    if (payStatus.equals("success")) {
                        final String cpOrderId = queryResult.getString("cpOrderId");
                        final String productId = queryResult.getString("productId");
                        LYTSGLocalData.getInstance().resetCurrentPayId(payId);
                        LYTPAYSW.getInstance().getListener()
                                .onLYTListener(LYTCode.CODE_PAY_SUCCESS, productId, cpOrderId, "pay success");
                        // Calling queryPayOrder again queries whatever ID is then first in the
                        // stored list.
                        queryPayOrder();
                    } else if (payStatus.equals("failed")) {
                        LYTSGLocalData.getInstance().resetCurrentPayId(payId);
                        LYTPAYSW.getInstance().getListener()
                                .onLYTListener(LYTCode.CODE_PAY_FAIL, "", "", "pay failed");
                        queryPayOrder();
                    } else if (payStatus.equals("noResponse")) {
                        // Retry the same order a limited number of times before reporting failure
                        if (payIdQueryNum >= 2) {
                            payIdQueryNum = 0;
                            LYTSGLocalData.getInstance().resetCurrentPayId(payId);
                            LYTPAYSW.getInstance().getListener()
                                    .onLYTListener(LYTCode.CODE_PAY_FAIL, "", "", "pay failed");
                            queryPayOrder();
                        } else {
                            payIdQueryNum++;
                            QueryPayTask queryPayTask = new QueryPayTask();
                            queryPayTask.execute(payId);
                        }
                    } else if (payStatus.equals("orderReplay")) {
                        LYTSGLocalData.getInstance().resetCurrentPayId(payId);
                        LYTPAYSW.getInstance().getListener()
                                .onLYTListener(LYTCode.CODE_PAY_FAIL, "", "", "pay failed");
                        queryPayOrder();
                    } else {
                        // Any status not matched above is treated like a failure.
                        LYTSGLocalData.getInstance().resetCurrentPayId(payId);
                        LYTPAYSW.getInstance().getListener()
                                .onLYTListener(LYTCode.CODE_PAY_FAIL, "", "", "pay failed");
                        queryPayOrder();
                    }
                 }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If a dialog is already showing, this call does nothing, so the message passed in is ignored.
     * setCancelable(false) keeps the back key from dismissing the dialog.
     */
    private void showProgressDialog(Activity context, String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(msg);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                }
            });
            loadingDialog.show();
        }
    }

    /**
     * Clearing the field lets the next showProgressDialog create a fresh dialog.
     */
    private void hideProgressDialog(Activity context) {
        if (loadingDialog != null) {
            Log.d(TAG, "---------LYTPAY---ProgressDialog----dismiss");
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }



    public void setContext(Activity context) {
        Log.d(TAG, "----------------  setContext.");
        this.context = context;
    }

    /**
     * Returns whichever Activity was set last by LYTInit, LYTSGPay, CPQueryPayOrder or setContext.
     */
    public Activity getContext() {
        Log.d(TAG, "----------------  getContext.");
        return context;
    }
}
