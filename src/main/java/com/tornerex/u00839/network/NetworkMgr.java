/*
 * Builds one HTTP request per instance from a transaction id and sends it as soon as the
 * constructor runs, so creating a NetworkMgr is the whole call. The constructor stores the
 * context, optional loading popup, one result bridge, the id and the caller's parameter map, then
 * calls setUrl. setUrl picks the endpoint, HTTP method and fixed parameters for the id, and
 * setParameter adds the device id and sends a GET or POST through AQuery. The shared ajaxCallback
 * then decrypts and parses the reply, sorts it into success or failure by the server's error code,
 * and reports to whichever bridge was supplied.
 */
package com.tornerex.u00839.network;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tornerex.u00839.R;
import com.tornerex.u00839.db.SqlDbMgr;
import com.tornerex.u00839.popup.PopupLoading;
import com.tornerex.u00839.utils.CryptoUtil;
import com.tornerex.u00839.utils.JsonUtil;
import com.tornerex.u00839.utils.LogUtil;
import com.tornerex.u00839.utils.PreferUtil;
import com.tornerex.u00839.utils.SystemUtil;
import com.tornerex.u00839.utils.ToastUtil;

import tornerex.com.keylibrary.NativeKey;

import java.util.HashMap;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMgr {

    private Context mContext;
    private AQuery mAQuery;
    /**
     * Starts empty so setUrl can tell whether a caller-supplied base URL exists; only the
     * url-taking constructor fills it before setUrl runs.
     */
    private String mUrl = "";
    private Dialog mDialog;
    /**
     * Each constructor sets exactly one of the two bridges, so the callback's null checks decide
     * which interface receives the result.
     */
    private NetworkBridge mNetworkBridge;        //delegate
    private NetworkContextBridge mNetworkContextBridge;        //delegate
    private HTTP_TYPE mHttpType;
    private TR_ID mTrId;
    /**
     * The caller's own map, not a copy: setUrl and setParameter add keys to it, so the caller sees
     * codes, the uuid and the encrypted phone added after construction.
     */
    private HashMap<String, Object> mParamMap;

    /**
     * Chosen per transaction id in setUrl; setParameter sends nothing if an id leaves it null.
     */
    public enum HTTP_TYPE { POST, GET }

    /**
     * Shows the loading popup only when showDialog is true; without it the request runs with no
     * visible progress.
     */
    public NetworkMgr(Context context, TR_ID trId, HashMap<String, Object> paramMap, NetworkBridge networkBridge,boolean showDialog ){
        mContext 				= context;
        mAQuery 				= new AQuery(mContext);
        if(showDialog) {
            mDialog = new PopupLoading(mContext);
            mDialog.setCancelable(false);
        }
        mNetworkBridge = networkBridge;
        mTrId = trId;
        mParamMap = paramMap;
        setUrl();
    }

    /**
     * Same as the showDialog constructor, but results go to a NetworkContextBridge, which also
     * receives the context with each reply.
     */
    public NetworkMgr(Context context, TR_ID trId, HashMap<String, Object> paramMap, NetworkContextBridge networkBridge,boolean showDialog ){
        mContext 				= context;
        mAQuery 				= new AQuery(mContext);
        if(showDialog) {
            mDialog = new PopupLoading(mContext);
            mDialog.setCancelable(false);
        }
        mNetworkContextBridge = networkBridge;
        mTrId = trId;
        mParamMap = paramMap;
        setUrl();
    }

    /**
     * Always creates the non-cancelable loading popup; the user cannot dismiss it while the
     * request is in flight.
     */
    public NetworkMgr(Context context, TR_ID trId, HashMap<String, Object> paramMap, NetworkBridge networkBridge ){
        mContext 				= context;
        mAQuery 				= new AQuery(mContext);
        mDialog = new PopupLoading(mContext);
        mDialog.setCancelable(false);
        mNetworkBridge = networkBridge;
        mTrId = trId;
        mParamMap = paramMap;
        setUrl();
    }

    /**
     * The given url becomes the base for ids that append to mUrl; ids that assign mUrl outright
     * discard it. For example, with REGIST_PUSH a base "B" becomes "B?uuid=<device
     * id>&code=191&os=Android".
     */
    public NetworkMgr(Context context, TR_ID trId, HashMap<String, Object> paramMap, NetworkBridge networkBridge,String url ){
        mContext 				= context;
        mAQuery 				= new AQuery(mContext);
        mDialog = new PopupLoading(mContext);
        mDialog.setCancelable(false);
        mNetworkBridge = networkBridge;
        mTrId = trId;
        mParamMap = paramMap;
        // Must be set before setUrl, because setUrl only falls back to the default base when mUrl
        // is empty.
        mUrl = url;
        setUrl();
    }

    /**
     * Maps each transaction id to an endpoint, method and fixed fields, then always ends by
     * calling setParameter, which sends the request. Some branches put the code in the URL query
     * and others in mParamMap. For GET, the map is later turned into a query string. For POST, map
     * entries go in the request body while query-string values stay in the URL. An id with no
     * branch keeps the base URL and a null method, so no request is sent.
     */
    private void setUrl(){
        // An empty or null base falls back to the default feed endpoint shared by most ids.
        if(TextUtils.isEmpty(mUrl))
            mUrl = "https://shop.example/api/feed/839";

        if(mTrId == TR_ID.REGIST_APP){							// 디바이스 정보 등록
            mHttpType = HTTP_TYPE.GET;
            mParamMap.put("code", "10");
            mParamMap.put("os" , "Android");
        }else if(mTrId == TR_ID.REGIST_PUSH){					// 푸시 정보 등록
            // POST ids carry uuid, code and os in the query string, because POST map entries go in
            // the body instead.
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=191&os=Android";
            // Sends the user's stored push preference as "Y" or "N" so the server matches the
            // device's setting.
            if (PreferUtil.getPreferencesBoolean(mContext, "PREF_PUSH_ON")) {
                mParamMap.put("receive", "Y");
            } else {
                mParamMap.put("receive", "N");
            }
            mParamMap.put("os", "Android");
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.CALLBACK_PUSH){					// 푸시 수신
            mUrl += "?code=17";
            mParamMap.put("token", PreferUtil.getPreferences(mContext, "PREF_GCM_ID"));
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.SEND_NUM){						// 번호 변경
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=80&os=Android";
            // The stored phone number is encrypted with CryptoUtil before it is put in the map;
            // several later branches follow the same pattern.
            String encStr = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + encStr);
            LogUtil.w(" phone :  " + encStr);
            LogUtil.w(" phone :  " + encStr);
            LogUtil.w(" phone :  " + encStr);
            LogUtil.w(" phone :  " + encStr);
            mParamMap.put("phone", encStr);
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.GET_APP_DATA){					// 어플 정보 가져오기
            mParamMap.put("code", "11");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.GET_CATEGORY_DATA){				// 카테고리 정보 가져오기
            mParamMap.put("code", "32");
            mParamMap.put("with_image", "true");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.GET_CATEGORY_DETAIL_DATA){		// 해당 카테고리 정보 가져오기
            mParamMap.put("code", "33");
            mParamMap.put("with_image", "true");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.GET_CATEGORY_ALL){				// 전체 카테고리 정보 가져오기
            mParamMap.put("code", "35");
            mParamMap.put("with_image", "true");
            // Reads the product index from preferences, so it depends on that value having been
            // saved earlier.
            mParamMap.put("idx", PreferUtil.getPreferences(mContext, "PREF_PRODUCT"));
            mHttpType = HTTP_TYPE.GET;

        }else if(mTrId == TR_ID.ORDER){							// 주문
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=70&os=Android";
            mParamMap.put("os", "Android");
            mParamMap.put("token", PreferUtil.getPreferences(mContext, "PREF_GCM_ID"));
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.NEW_ORDER){							// 새로운 주문
            // Replaces the whole URL rather than appending, so any base URL given to the
            // constructor is ignored for this id.
            mUrl = "https://shop.example/api_v2/feed/839?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=111&os=Android";
            mParamMap.put("token", PreferUtil.getPreferences(mContext, "PREF_GCM_ID"));
            mHttpType = HTTP_TYPE.POST;

        }else if(mTrId == TR_ID.GET_ORDER_LIST){					// 주문 목록
            mParamMap.put("code", "71");
            mParamMap.put("os" , "Android");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.GET_ORDER_LIST_NEW){				// 새로운 주문 목록
            // The code is in the query string here, while the phone goes in the POST body.
            mUrl = "https://shop.example/api_v2/feed/839?code=112";
            String encStr = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + encStr);
            mParamMap.put("phone", encStr);
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.GET_ORDER_DETAIL){					// 주문 상세
            mParamMap.put("code", "72");
            mParamMap.put("os" , "Android");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.GET_ORDER_DETAIL_NEW){				// 새로운 주문 상세
            mUrl = "https://shop.example/api_v2/feed/839?code=114";
            mHttpType = HTTP_TYPE.POST;

        }else if(mTrId == TR_ID.GET_COMPANY_DATA){				// 기업 정보 가져오기
            mParamMap.put("code", "21");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.GET_NOTICE_LIST){				// 공지사항 목록
            mParamMap.put("code", "31");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.GET_NOTICE_DETAIL){				// 공지사항 상세
            mParamMap.put("code", "34");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.GET_PUSH_LIST){						// 푸쉬 목록 가져오기
            mParamMap.put("os" , "Android");
            mParamMap.put("code", "18");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.GET_BANNER_LIST){					// 배너 가져오기
            mParamMap.put("os" , "Android");
            mParamMap.put("code" , "22");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.COUPON_LIST){
            // Coupon ids use their own feed base, overwriting any constructor-supplied URL.
            mUrl = "https://shop.example/api_coupon/feed/839";
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=51";
            String encStr = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + encStr);
            mParamMap.put("phone", encStr);
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.COUPON_DETAIL) {
            mUrl = "https://shop.example/api_coupon/feed/839";
            mParamMap.put("code", "52");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.COUPON_MY_LIST){
            mUrl = "https://shop.example/api_coupon/feed/839";
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=53";
            String encStr = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + encStr);
            mParamMap.put("phone", encStr);
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.COUPON_MY_DETAIL) {
            mUrl = "https://shop.example/api_coupon/feed/839";
            mParamMap.put("code", "54");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.COUPON_GET){
            mUrl = "https://shop.example/api_coupon/feed/839";
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=58";
            mParamMap.put("os", "Android");
            mParamMap.put("uuid", SystemUtil.getDeviceId(mContext));
            String encStr = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + encStr);
            mParamMap.put("phone", encStr);
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.COUPON_USE){
            mUrl = "https://shop.example/api_coupon/feed/839";
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=59";
            String encStr = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + encStr);
            mParamMap.put("phone", encStr);
            mHttpType = HTTP_TYPE.POST;


        }else if(mTrId == TR_ID.STORE_CATEGORY){				// 매장(리차지) 카테고리
            // Store ids all use the store feed base and differ only by the code placed in the map.
            mUrl = "https://shop.example/api_lc_store/feed/839";
            mParamMap.put("os" , "Android");
            mParamMap.put("code" , "97");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.STORE_LIST){					// 매장(리차지) 목록
            mUrl = "https://shop.example/api_lc_store/feed/839";
            mParamMap.put("code" , "91");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.STORE_INFO){					// 매장(리차지) 정보
            mUrl = "https://shop.example/api_lc_store/feed/839";
            mParamMap.put("code" , "92");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.STORE_PRD_LIST){				// 매장(리차지) 상품 목록
            mUrl = "https://shop.example/api_lc_store/feed/839";
            mParamMap.put("code" , "93");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.STORE_PRD_INFO){				// 매장(리차지) 상품 정보
            mUrl = "https://shop.example/api_lc_store/feed/839";
            mParamMap.put("code" , "94");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.STORE_ORDER){
            mUrl = "https://shop.example/api_lc_store/feed/839";                    // 매장(리차지) 주문
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=90";
            mHttpType = HTTP_TYPE.POST;

        }else if(mTrId == TR_ID.GIFT_STATE){                // 적립금 선물하기
            // GIFT_STATE and GIFT_RECEIVE hit the same code; only the extra check=1 field tells
            // the server which request this is. POINT_STATE and POINT_REQUEST pair up the same
            // way.
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=86";
            mParamMap.put("check", "1");
            String encStr = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + encStr);
            mParamMap.put("phone", encStr);
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.GIFT_RECEIVE){                // 적립금 선물 받기
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=86";
            String encStr = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + encStr);
            mParamMap.put("phone", encStr);
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.POINT_STATE) {
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=84";
            mParamMap.put("check", "1");
            String encStr = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + encStr);
            mParamMap.put("phone", encStr);
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.POINT_REQUEST) {
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=84";
            String encStr = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + encStr);
            mParamMap.put("phone", encStr);
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.MARKETING_FLAG){            // 마케팅 수신동의 가져오기
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=85";
            String encStr = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + encStr);
            mParamMap.put("phone", encStr);
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.CATEGORY_DETAIL_DATA_SYNC){		// 해당 카테고리 정보 가져오기
            // Builds the full query, including the board index from preferences and an empty q
            // value, directly into the URL, so the POST body carries only the map entries.
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=33&board_idx=" + PreferUtil.getPreferences(mContext, "PREF_PRODUCT") + "&w=title&with_image=true&q=";
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.HOT_SALE){                // 핫세일 정보 가져오기
            mParamMap.put("code", "38");
            mParamMap.put("os", "Android");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.SPECIAL_CATEGORY){                // 스페셜 카테고리 상품리스트
            mUrl = "https://shop.example/api_v2/feed/839";
            mParamMap.put("code", "121");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.BEST_PRD_LIST_01){                // 베스트 상품 리스트
            mUrl = "https://shop.example/api_v2/feed/839";
            mParamMap.put("code", "101");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.BEST_PRD_LIST_02){            // 베스트 상품 리스트
            mUrl = "https://shop.example/api_v2/feed/839";
            mParamMap.put("code", "102");
            mHttpType = HTTP_TYPE.GET;
        }else if(mTrId == TR_ID.ORDER_CANCEL){            // 주문 취소하기
            mUrl = "https://shop.example/api_v2/feed/839?code=113";
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.LEAFLET){                    // 전단지 정보 불러오기
            // The leaflet and banner ids use separate fixed endpoints and send idx, os and uuid as
            // body fields.
            mUrl = "https://shop.example/leaflet/api/inven";
            mParamMap.put("idx", "839");
            mParamMap.put("os", "Android");
            mParamMap.put("uuid", SystemUtil.getDeviceId(mContext));
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.GET_NEW_BANNER_LIST){            // 슬라이드 이미지 목록 불러오기
            mUrl = "https://shop.example/banner/api/inven";
            mParamMap.put("idx", "839");
            mParamMap.put("os", "Android");
            mParamMap.put("uuid", SystemUtil.getDeviceId(mContext));
            mHttpType = HTTP_TYPE.POST;
        }else if(mTrId == TR_ID.GET_NEW_BANNER_CLICK){            // 슬라이드 이미지 클릭은 카운팅을 해준다.
            mUrl = "https://shop.example/banner/api/click";
            mParamMap.put("idx", "839");
            mParamMap.put("os", "Android");
            mParamMap.put("uuid", SystemUtil.getDeviceId(mContext));
            mHttpType = HTTP_TYPE.POST;
        }

        // Runs for every id; this is where the request is actually sent.
        setParameter();
    }

    /**
     * Adds the device uuid to every request, replacing any uuid the caller or setUrl put there,
     * then sends by method. A null map or null method returns without a network call, and then no
     * bridge is ever called back.
     */
    private void setParameter(){
        if(mParamMap == null)
            return;

        mParamMap.put("uuid", SystemUtil.getDeviceId(mContext));

        if(mHttpType == HTTP_TYPE.GET){
            sendGetRequest();
        }
        else if(mHttpType == HTTP_TYPE.POST){
            sendPostRequest();
        }
    }

    /**
     * Gives the shared callback a socket factory with browser-compatible hostname checking; if
     * setup throws, the error is logged and the callback keeps its default factory.
     */
    private void setSSL(){
        try{
            SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ajaxCallback.setSSF(factory);
        }catch(Exception e){
            e.printStackTrace();
            LogUtil.e("SSL ERROR");
        }
    }

    /**
     * Appends the map, turned into query parameters by JsonUtil, to mUrl, so mUrl afterwards holds
     * the full request URL. Going through progress(mDialog) lets AQuery show the loading popup for
     * the length of the request.
     */
    private void sendGetRequest() {
        mUrl += JsonUtil.getHttpMethodGetParamsFromMap(mParamMap);
        LogUtil.v("Get 방식 : " + mUrl);
        if(mDialog != null )
            mAQuery.progress(mDialog).ajax(mUrl, String.class, ajaxCallback);
        else
            mAQuery.ajax(mUrl, String.class, ajaxCallback);
    }

    /**
     * Sends mParamMap as the POST body; the query string already written into mUrl by setUrl stays
     * in the URL.
     */
    private void sendPostRequest() {
        LogUtil.v("post 방식 : " + mUrl);
        if(mDialog != null )
            mAQuery.progress(mDialog).ajax(mUrl,mParamMap, String.class, ajaxCallback);
        else
            mAQuery.ajax(mUrl,mParamMap, String.class, ajaxCallback);

    }

    /**
     * Created by a field initializer, which finishes before any constructor body runs, so it is
     * ready when the constructor's setUrl call sends the request. Failure results carry a null
     * object when the HTTP status is not 200, the body is null or it does not parse as JSON. When
     * the server's error code is not a success code, the failure still carries the parsed object.
     */
    private AjaxCallback<String> ajaxCallback = new AjaxCallback<String>(){
        public void callback(String url, String jsonStr, AjaxStatus status) {
            // Lets AjaxCallback do its own bookkeeping for the call before the reply is handled
            // here.
            super.callback(url, jsonStr, status);

            LogUtil.v("");
            LogUtil.v("=========================보내는 데이터    :" + mTrId + "    ====================================");
            if(mNetworkBridge != null )
                LogUtil.w("<Request Class > :" + mNetworkBridge.getClass().getSimpleName());
            if(mNetworkContextBridge != null )
                LogUtil.w("<Request Class > :" + mNetworkContextBridge.getClass().getSimpleName());
            LogUtil.w("<Request Url>    :" + url);
            // Logs the map after setUrl and setParameter added to it, so the output includes the
            // uuid, code and encrypted phone.
            LogUtil.w("<Request Params> :" + mParamMap.toString());
            LogUtil.v("===================================================================================");
            LogUtil.v("");

            // Only HTTP 200 goes on to decryption; any other status, including AQuery's own error
            // statuses, is reported as a failure with no data.
            if(status.getCode() == 200){
                if (jsonStr == null){
                    LogUtil.e("<Request Result>Response NULL");
                    // Only NetworkBridge users get the generic network-error toast;
                    // NetworkContextBridge users are only called back and must show their own
                    // message.
                    if(mNetworkBridge != null ) {
                        ToastUtil.shortToast(mContext,R.string.error_network);
                        LogUtil.d("22222222222222222222222222222222222222222");
                        mNetworkBridge.onReceived(false, mTrId, null);
                    }
                    if(mNetworkContextBridge != null )
                        mNetworkContextBridge.onReceived(mContext, false, mTrId, null);
                } else {

                    JSONObject jObject = null;

                    // The body is decrypted with NativeKey before parsing, so a plain-text or
                    // wrongly encrypted body fails here as a JSONException.
                    try {
                        // 응답은 암호화되어 있어 네이티브 키로 복호화한다
                        jObject = new JSONObject(new NativeKey().decryptFromNative(jsonStr));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(mNetworkBridge != null ) {
                            LogUtil.d("JSON 데이터가 없습니다. 333333333333333333333333333333333333333");
                            ToastUtil.shortToast(mContext, R.string.error_network);
                            mNetworkBridge.onReceived(false, mTrId, null);
                        }
                        if(mNetworkContextBridge != null )
                            mNetworkContextBridge.onReceived(mContext, false, mTrId, null);
                        // Returns early, which also skips the COUPON_GET push cleanup below.
                        return;
                    }

                    // Both start empty, so a reply without response.error keeps code "" and falls
                    // into the failure branch with an empty toast message.
                    String msg = "";
                    String code = "";
                    try {
                        // Expects a reply shaped like {"response":{"error":{"code":...,
                        // "msg":...}}}; a missing level throws, and the exception is only printed.
                        code = JsonUtil.getJsonString(jObject.getJSONObject("response").getJSONObject("error"), "code");
                        msg = JsonUtil.getJsonString(jObject.getJSONObject("response").getJSONObject("error"), "msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // "00" is the success code; the else-if means that if both bridges were ever
                    // set, only NetworkBridge would hear about success.
                    if(code.equals("00")){
                        if (mNetworkBridge != null) {
                            mNetworkBridge.onReceived(true, mTrId, jObject);
                        } else if (mNetworkContextBridge != null) {
                            mNetworkContextBridge.onReceived(mContext, true, mTrId, jObject);
                        }
                    }else{
                        // For the push list, code "03" is also passed on as success with its JSON,
                        // so an empty-list style reply still reaches the UI as true.
                        if(mTrId == TR_ID.GET_PUSH_LIST && code.equals("03")){
                            if(mNetworkBridge != null )
                                mNetworkBridge.onReceived(true, mTrId, jObject);
                            if(mNetworkContextBridge != null )
                                mNetworkContextBridge.onReceived(mContext,true, mTrId, jObject);
                        }
                        else{
                            // Shows the server's own msg as the toast, then gives the parsed
                            // object to the bridge so it can read more error details.
                            if(mNetworkBridge != null ) {
                                ToastUtil.shortToast(mContext, msg);
                                LogUtil.e(" 토스트  : " + msg);
                                LogUtil.e(" 토스트  : " + msg);
                                LogUtil.e(" 토스트  : " + msg);
                                LogUtil.e(" 토스트  : " + msg);
                                LogUtil.e(" 토스트  : " + msg);
                                LogUtil.e(" 토스트  : " + msg);
                                LogUtil.e(" 토스트  : " + msg);
                                LogUtil.e(" 토스트  : " + jObject);
                                mNetworkBridge.onReceived(false, mTrId, jObject);
                            }
                            if(mNetworkContextBridge != null )
                                mNetworkContextBridge.onReceived(mContext, false, mTrId, jObject);
                        }
                    }
                    // Runs on any parsed COUPON_GET reply, success or failure. When the caller put
                    // "pushIdx" in the map, the matching local push record is marked deleted
                    // through SqlDbMgr.
                    if(mTrId == TR_ID.COUPON_GET && mParamMap.containsKey("pushIdx")){      // 쿠폰을 받은 푸시는 삭제 상태로 변경
                        String pushIdx = mParamMap.get("pushIdx").toString();
                        SqlDbMgr.getInstance(mContext).updateStateDelPushData(pushIdx);
                    }
                }
            }else{
                // Logs the non-200 status; both bridges then get false with null data, as in the
                // null-body case.
                LogUtil.e("<Request Status>" + status.getCode());
                if(mNetworkBridge != null ) {
                    ToastUtil.shortToast(mContext,R.string.error_network);
                    LogUtil.d("1111111111111111111111111111111111111111");
                    mNetworkBridge.onReceived(false, mTrId, null);
                }
                if(mNetworkContextBridge != null )
                    mNetworkContextBridge.onReceived(mContext, false, mTrId, null);
            }
        }
    };
}
