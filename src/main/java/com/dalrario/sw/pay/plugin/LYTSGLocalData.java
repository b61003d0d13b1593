/*
 * Persists a list of pay IDs as one JSON string in a fixed file on external storage, and keeps the
 * last written string in the static localData cache. LYTSaveLocalData writes the whole document
 * with DataOutputStream.writeUTF, and LYTReadLocalData reads it back with readUTF, so the file
 * holds a length-prefixed modified UTF-8 string rather than plain text. saveCurrentPayId and
 * resetCurrentPayId each load the document, rebuild the idList nested under payIdList.payIdList,
 * and save it back. getPayID returns that nested object only when its list has entries.
 */
package com.dalrario.sw.pay.plugin;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LYTSGLocalData extends Activity {

    private static String TAG = "LYTSGLD";

    /**
     * The streams are instance fields rather than locals, so each read or save reassigns them and
     * closes them before returning.
     */
    private FileOutputStream fos;
    private DataOutputStream dos;

    private FileInputStream fis;
    private DataInputStream dis;

    private static LYTSGLocalData instance = null;
    /**
     * Static copy of the JSON last written by LYTSaveLocalData. When it is set, getPayID and
     * resetCurrentPayId use it instead of reading the file. saveCurrentPayId always overwrites it
     * with a fresh read.
     */
    private static String localData = null;

    private LYTSGLocalData(){

    }

    /**
     * Creates the single instance on first use and returns that same object on every later call.
     */
    public static LYTSGLocalData getInstance(){
        if (instance == null)
            instance = new LYTSGLocalData();

        return instance;
    }

    /**
     * 读取本地文件名为lytsgpay.txt中的json字符串
     * @return json字符串
     */
    public String LYTReadLocalData(Activity mInstance){
        String readData = null;

        Log.e(TAG, "------------LYTSGLocalData--------- LYTReadLocalData begin  " );

            // If the file cannot be opened, the readUTF below throws. That exception is caught, so
            // the method returns null instead of propagating an error.
            File file = new File("/sdcard/lyhd/lytsgpay.txt");

            try {
                fis = new FileInputStream(file);
                dis = new DataInputStream(fis);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // readUTF consumes the two-byte length prefix that writeUTF produced, so only
                // files written by LYTSaveLocalData read back correctly.
                readData = dis.readUTF();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        try {
            if(fis != null){
                fis.close();
            }
            if(dis != null){
                dis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "------------LYTSGLocalData--------- LYTReadLocalData end readData  " + readData );
        return readData;
    }


    /**
     * 保存返回的json数据内容到本地
     */
    public void LYTSaveLocalData(Activity mInstance, String jsonStr){

        // Makes sure the lyhd directory and the file exist, then opens the file for writing, which
        // truncates any existing content.
        if(Environment.getExternalStorageState() != null) {
                // 创建一个目录
                File file = new File("/sdcard/lyhd");
                // 在sd卡lyhd目录下创建保存txt的文件
                File lytsgpayFile = new File("/sdcard/lyhd/lytsgpay.txt");
                // 判断文件所在的目录是否存在,不存在,则调用mkdir方法进行创建目录
                if (!file.exists()) {
                    file.mkdirs();
                }
                // 判断lytsgpayFile这个文件是否存在,不存在,则创建这个文件
                if (!lytsgpayFile.exists()) {
                    try {
                        lytsgpayFile.createNewFile();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    fos = new FileOutputStream(lytsgpayFile);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
        }

        try{
                try {
                    // The file is opened for writing a second time, which replaces the stream from
                    // the branch above. Because opening truncates, a JSON parse failure below
                    // leaves the file empty.
                    fos = new FileOutputStream("/sdcard/lyhd/lytsgpay.txt");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dos = new DataOutputStream(fos);

            // Input that is not a JSON object raises JSONException, which is caught and logged.
            // The re-serialized text is what gets cached and written. A string longer than 65535
            // encoded bytes makes writeUTF throw an IOException, which is also caught.
            JSONObject lytSaveData = new JSONObject(jsonStr);
            Log.e(TAG, "-----LYTSGLocalData-------LYTADSInit--------- json  " + lytSaveData );
            localData = lytSaveData.toString();
            dos.writeUTF(lytSaveData.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e){
            e.printStackTrace();
        }
        finally {
            try {
                if(dos != null){
                    dos.close();
                }
                if(dos != null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 取本地文件名为lytsgpay.txt中的payID
     */
    public String getPayID() throws JSONException {
        String resultStr = null;

        String data = "";

        if(localData == null){
            data = LYTReadLocalData(LYTPay.getInstance().getContext());
        }else {
            data = localData;
        }
        Log.e(TAG, "------------getPayID--------- data " + data );

        JSONObject jsonObject = new JSONObject(data);

        if(jsonObject != null) {
            if(jsonObject.has("payIdList")) {

                String response = jsonObject.getString("payIdList");
                JSONObject payIdListjObj = new JSONObject(response);
                if(payIdListjObj.has("payIdList")) {
                    JSONObject parseParamsJSONObj =new JSONObject(payIdListjObj.getString("payIdList"));
                    JSONArray idJSONArray = parseParamsJSONObj.getJSONArray("idList");
                    // An empty idList yields null, the same result as a missing payIdList.
                    if(idJSONArray.length() != 0){
                        resultStr = parseParamsJSONObj.toString();
                    }
                }
            }
        }
        return resultStr;
    }

    /**
     * 去除payID的json字符串中的Infinity和null值
     */
    public String removeInvalidValues(String s){

        String valueStr = ", Infinity";
        if (s.contains(valueStr)){
            int iIn = s.indexOf(valueStr);
            s = s.replace(s.substring(iIn, iIn+valueStr.length()),"");
        }
        String  vStr = "Infinity";

        if (s.contains(vStr)){
            int iIn = s.indexOf(vStr);
            s = s.replace(s.substring(iIn, iIn+vStr.length()),"");
        }

        String nullStr = ", null";
        if (s.contains(nullStr)){
            int iIn = s.indexOf(nullStr);
            s = s.replace(s.substring(iIn, iIn+nullStr.length()),"");
        }
        return s;
    }

    /**
     * 保存当前支付订单号到本地payID中
     */
    public void saveCurrentPayId(String payId) throws JSONException {

        Log.e(TAG, "------------saveCurrentPayId--------- payId " + payId );

        String data = "";
        // Always re-reads the file here, refreshing the cache, so the edit starts from what is
        // actually stored. A null read starts from an empty object.
        localData = LYTReadLocalData(LYTPay.getInstance().getContext());
        JSONObject jsonObject;
        if (localData != null){
            data = localData;
            jsonObject = new JSONObject(data);
        }else {
            jsonObject = new JSONObject();
        }
        JSONObject payIdListjObj;
        if(jsonObject != null && jsonObject.has("payIdList")) {

            String response = jsonObject.getString("payIdList");
            payIdListjObj = new JSONObject(response);
            // The inner key is fetched without a has check, so a payIdList object that lacks it
            // throws JSONException to the caller. The text is passed through removeInvalidValues
            // before it is re-parsed.
            String  parseParamsStr = payIdListjObj.getString("payIdList");
            String parseParamsJSON = removeInvalidValues(parseParamsStr);
            JSONObject parseParamsJSONObj =new JSONObject(parseParamsJSON);
            if(parseParamsJSONObj.has("idList")) {

                JSONArray idJSONArray = parseParamsJSONObj.getJSONArray("idList");
                Map<String, List> parseParamsMap = new HashMap<String, List>();
                List<String> idList = new ArrayList<>();

                for (int i = 0; i < idJSONArray.length(); i++){
                    idList.add(idJSONArray.getString(i));
                }
                Log.e(TAG, "------------saveCurrentPayId--------- payIDList : " +idList  );

                // A new ID is inserted at the front, keeping the list newest-first. An ID that is
                // already present keeps its position and is not added a second time.
                if(!idList.contains(payId)){
                    Log.e(TAG, "------------saveCurrentPayId--------- is not contains " );
                    idList.add(0,payId);
                }

                Log.e(TAG, "------------saveCurrentPayId---------11111 payIDList : " +idList  );
                parseParamsMap.put("idList", idList);
                // putOpt replaces the nested payIdList value with the rebuilt map holding the
                // single key idList.
                payIdListjObj.putOpt("payIdList", parseParamsMap);
            }else {
                // When no idList exists yet, the list starts with payId alone. The JSONArray round
                // trip yields the same one-element list.
                JSONArray arr = new JSONArray();
                arr = arr.put(0, payId);
                Map<String, List> parseParamsMap = new HashMap<String, List>();
                List<String> idList = new ArrayList<>();

                for (int i = 0; i < arr.length(); i++){
                    idList.add(arr.getString(i));
                }
                parseParamsMap.put("idList", idList);
                payIdListjObj.putOpt("payIdList", parseParamsMap);
            }
        }else {
            // When no payIdList is stored at all, both nesting levels are built from scratch
            // around the one new ID.
            JSONArray arr = new JSONArray();
            arr = arr.put(0, payId);
            Map<String, List> parseParamsMap = new HashMap<String, List>();
            List<String> idList = new ArrayList<>();

            for (int i = 0; i < arr.length(); i++){
                idList.add(arr.getString(i));
            }
            parseParamsMap.put("idList", idList);
            payIdListjObj = new JSONObject();
            payIdListjObj.putOpt("payIdList", parseParamsMap);
        }
        // The rebuilt wrapper goes back under the top-level payIdList key, and then the whole
        // document is saved, which also updates the cache.
        jsonObject.putOpt("payIdList", payIdListjObj);

        LYTSaveLocalData(LYTPay.getInstance().getContext(),jsonObject.toString());
    }

    /**
     * 重置订单ID
     */
    public void resetCurrentPayId(String payId) throws JSONException {

        Log.e(TAG, "------------resetCurrentPayId--------- payId " + payId );

        String data = "";

        if(localData == null){
            data = LYTReadLocalData(LYTPay.getInstance().getContext());
        }else {
            data = localData;
        }

        JSONObject jsonObject = new JSONObject(data);

        if(jsonObject != null) {
            if(jsonObject.has("payIdList")) {

                String response = jsonObject.getString("payIdList");
                JSONObject payIdListjObj = new JSONObject(response);
                // This level is read without a has check, so a payIdList object that lacks the
                // inner key throws JSONException to the caller.
                JSONObject parseParamsJSONObj =new JSONObject(payIdListjObj.getString("payIdList"));
                if(parseParamsJSONObj.has("idList")) {

                    JSONArray idJSONArray = parseParamsJSONObj.getJSONArray("idList");
                    Map<String, List> parseParamsMap = new HashMap<String, List>();
                    List<String> idList = new ArrayList<>();

                    for (int i = 0; i < idJSONArray.length(); i++){
                        idList.add(idJSONArray.getString(i));
                    }

                    // Entries equal to payId are removed in place, and the remaining entries keep
                    // their order.
                    for (int i = 0; i < idList.size(); i++) {
                        if(idList.get(i).equals(payId)){
                            idList.remove(i);
                        }else if (idList.get(i) == null){
                            idList.remove(i);
                        }
                    }
                    parseParamsMap.put("idList", idList);
                    payIdListjObj.putOpt("payIdList", parseParamsMap);
                }
                jsonObject.putOpt("payIdList", payIdListjObj);
            }
        }
        Log.e(TAG, "------------resetCurrentPayId--------- dataJson end : " + jsonObject );

        // The document is saved even when no payIdList was found, so the file is rewritten with
        // its current content.
        LYTSaveLocalData(LYTPay.getInstance().getContext(),jsonObject.toString());
    }

}
