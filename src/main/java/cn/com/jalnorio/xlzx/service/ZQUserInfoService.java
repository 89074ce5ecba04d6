/*
 * Builds and sends the app's login, course, profile, payment and comment requests. Most methods
 * follow one pattern: fill an MCBaseRequest with a URL and a string map, pass the map through the
 * inherited PreprocessParams, attach a listener that hands the reply to analyzeDataWithResult with
 * the model class to parse into, and send it through MCNetwork. Results reach callers through the
 * MCAnalyzeBackBlock they pass in. Login also first resets the default HTTPS socket factory and
 * sends through MCNetwork.login. tuijianBook delegates to ZQNetService, and updateUserInfo reports
 * its outcome without parsing a model.
 */
package cn.com.jalnorio.xlzx.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import cn.com.jalnorio.xlzx.model.XLUserModel;
import cn.com.jalnorio.xlzx.model.ZQComentTagModel;
import cn.com.jalnorio.xlzx.model.ZQCommitCommentModel;
import cn.com.jalnorio.xlzx.model.ZQPayResultModel;
import cn.com.jalnorio.xlzx.model.ZQUploadHeadModel;

import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCUserModel;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCBaseService;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.Md5Util;
import com.zaldevo.imooc.logic.utils.RequestUrl;
import com.zaldevo.zqxh.ZQNetService;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ZQUserInfoService extends MCBaseService {

    /**
     * Shared instance, created by the first getInstance call.
     */
    private static ZQUserInfoService service;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static ZQUserInfoService getInstance() {
        if (service == null) {
            service = new ZQUserInfoService();
        }
        return service;
    }

    public void loginByJalnorio(final String email,
                             final String password,
                             final String authcode,
                             final MCAnalyzeBackBlock resultBack,
                             final Context context) {
        // This runs before the request is built, so the default socket factory is already replaced
        // for any HttpsURLConnection opened afterwards.
        handleSSLHandshake();
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/mobile/login_mobileLogin.action";
        Map<String, String> values = new HashMap<>();
        values.put("loginId", email);
        // The server receives the string returned by Md5Util.MD5, not the password as typed.
        values.put("passwd", Md5Util.MD5(password));
        // This can be the fixed fallback string when no hardware address is readable.
        values.put("mac",getMacAddress());
        // The version sent at login is a literal, so it changes only by editing this line.
        values.put("version","44");
        values.put("authCode", authcode);
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String jsonString) {
                // A login reply is parsed into XLUserModel before it reaches resultBack.
                analyzeDataWithResult(result, jsonString,XLUserModel.class,resultBack);
            }
        };
        // Login goes through MCNetwork.login, while the other requests use MCNetwork.post.
        MCNetwork.login(baseRequest,context);
    }

    @SuppressLint("TrulyRandom")
    public static void handleSSLHandshake() {
        // Any exception is swallowed, so on failure the previously installed default factory stays
        // in use.
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors.
            trustManagerFactory.init((KeyStore) null);

            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            // This replaces the process-wide default, which affects every HttpsURLConnection
            // created later that does not set its own factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

    public static String getMacAddress() {
        StringBuffer buf = new StringBuffer();
        NetworkInterface networkInterface = null;
        try {
            // eth1 is tried first and wlan0 second. The first interface that exists is used, even
            // if it has no hardware address.
            networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface ==null) {
                // The same literal is returned on all three failure exits: no interface, no
                // hardware address, or a SocketException.
                return "02:00:00:00:00:02";
            }
            byte[] addr = networkInterface.getHardwareAddress();
            if (addr == null) {
                return "02:00:00:00:00:02";
            }
            // Each byte becomes two uppercase hex digits plus a colon, and negative bytes print as
            // their unsigned value. For example, bytes 0x0A and 0xFF give "0A:FF:", and the
            // trailing colon is then removed to give "0A:FF".
            for (byte b : addr) {
                buf.append(String.format("%02X:", b));
            }
            // An empty address array leaves the buffer empty, so the guard skips deleteCharAt(-1)
            // and the method returns "".
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            return buf.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:02";
    }

    public void getAllCourse(int startCount,
                             String keyWord,
                             final MCAnalyzeBackBlock resultBack,
                             final Context context) {
        MCBaseRequest request = new MCBaseRequest();
        // The stored value is turned into text with toString, and the URL choice below compares
        // that text.
        String uid = MCSaveData.getUserInfo(Contants.UID, context).toString();

        // An empty or default uid counts as not logged in and selects the first-course list URL.
        // Any other uid selects the regular course list.
        if (TextUtils.isEmpty(uid) || uid.equals(Contants.DEFAULT_UID)) {
            request.requestUrl = RequestUrl.getInstance().GET_FIRSTCOUSELIST_URL;
        } else {
            request.requestUrl = RequestUrl.getInstance().GET_COUSELIST_URL;
        }

        Map<String, String> map = new HashMap<String, String>();
        // Pages are 1-based with a fixed size of 10: startCount 1 sends startIndex 0, and
        // startCount 3 sends 20. The 10 here and pageSize must change together.
        map.put("startIndex", (startCount - 1) * 10 + "");
        map.put("pageSize", "10");
        map.put("siteCode",Const.MY_OWN_SITECODE);
        // keyWord is left out of the request when it is null or empty, not sent blank.
        if (!TextUtils.isEmpty(keyWord)) {
            map.put("keyWord", keyWord);
        }
        request.requestParams = PreprocessParams(map, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String jsonString) {
                analyzeDataWithResult(result, jsonString, MCCourseModel.class, resultBack);
            }
        };
        MCNetwork.post(request, context);
    }

    public void getMyCourse(String userId,
                            int startCount,
                            final MCAnalyzeBackBlock resultBack,
                            final Context context) {
        MCBaseRequest request = new MCBaseRequest();
        // Unlike getAllCourse, this always uses the regular course list URL, whatever the stored
        // uid.
        request.requestUrl = RequestUrl.getInstance().GET_COUSELIST_URL;

        Map<String, String> map = new HashMap<String, String>();
        // This uses the same 1-based, 10-per-page offset as getAllCourse.
        map.put("startIndex", (startCount - 1) * 10 + "");
        map.put("pageSize", "10");
        map.put("siteCode",Const.MY_OWN_SITECODE);
        request.requestParams = PreprocessParams(map, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String jsonString) {
                analyzeDataWithResult(result, jsonString, MCCourseModel.class, resultBack);
            }
        };
        MCNetwork.post(request, context);
    }

    public void updateUserInfo(MCUserModel mcUserModel,
                               final MCAnalyzeBackBlock resultBack,
                               final Context context) {

        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = RequestUrl.getInstance().SET_USRINFO_URL;


        Map<String, String> map = new HashMap<String, String>();
        map.put("siteCode", Const.MY_OWN_SITECODE);
        map.put("gender", mcUserModel.getSex());
        map.put("nickName", mcUserModel.getNickname());
        request.requestParams = PreprocessParams(map, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result,
                                              String jsonString) {
                // On a success code the callback gets a fixed two-element list, and on any other
                // code it gets null. The first argument is null either way, so callers can only
                // tell the outcomes apart by whether the list is null.
                if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
                    List<String> models = new ArrayList<String>();
                    models.add("1");
                    models.add("2");
                    resultBack.OnAnalyzeBackBlock(null, models);
                } else {
                    resultBack.OnAnalyzeBackBlock(null, null);
                }

            }
        };
        MCNetwork.post(request, context);
    }

    public void saveHandImage(String base64Data, String postionData, String loginId,
                              final Context context,final MCAnalyzeBackBlock resultBack) {
        MCBaseRequest baseRequest = new MCBaseRequest();
        // The image goes up as a base64 string form field with its position and loginId, and the
        // reply is parsed into ZQUploadHeadModel.
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/mobile/myself_saveHandImage.action";
        Map<String, String> values = new HashMap<>();
        values.put("imageData", base64Data);
        values.put("position", postionData);
        values.put("loginId", loginId);
        baseRequest.requestParams = PreprocessParams(values,context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String jsonString) {
                analyzeDataWithResult(result,jsonString,ZQUploadHeadModel.class,resultBack);
            }
        };
        MCNetwork.post(baseRequest,context);
    }

    public void tuijianBook(boolean hasImg, String commenId, String filePath, String fileName, String loginId,
                            String title, String reason, final Context context, final MCAnalyzeBackBlock resultBack) {
        // A new ZQNetService is created on every call, and this method fixes ZQUploadHeadModel as
        // the result type.
        new ZQNetService().tuijianBook(hasImg, commenId, filePath, fileName, loginId, title, reason, context,
                ZQUploadHeadModel.class, resultBack);
    }

    public void getWXPayResult(final Context context,String orderId,String loginId,final MCAnalyzeBackBlock resultBack) {
        MCBaseRequest baseRequest = new MCBaseRequest();
        // The order number and loginId are posted to the prepare-for-pay endpoint, and the reply
        // is parsed into ZQPayResultModel.
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/usesql/noLoginuserdef/mobileCommon_prepareForPay.action";
        Map<String, String> values = new HashMap<>();
        values.put("orderNo", orderId);
        values.put("loginId", loginId);
        baseRequest.requestParams = PreprocessParams(values,context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String jsonString) {
                analyzeDataWithResult(result,jsonString,ZQPayResultModel.class,resultBack);
            }
        };
        MCNetwork.post(baseRequest,context);
    }

    public void getCommentTags(final Context context,final MCAnalyzeBackBlock resultBack){
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/learnspace/u/resource/getConfigTagList.json";
        Map<String, String> values = new HashMap<>();
        // The empty map still goes through PreprocessParams, so this request is prepared the same
        // way as the others.
        baseRequest.requestParams = PreprocessParams(values,context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String jsonString) {
                analyzeDataWithResult(result,jsonString,ZQComentTagModel.class,resultBack);
            }
        };
        MCNetwork.post(baseRequest,context);
    }

    public void deleteTuijianBook(final Context context,String commendId,final MCAnalyzeBackBlock resultBack){
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/entity/mobile/mobilePeForumCommunity_deletePeCommend.action";
        Map<String, String> values = new HashMap<>();
        // The reply reuses ZQUploadHeadModel, the same model as the upload and recommend calls.
        values.put("commendId",commendId);
        baseRequest.requestParams = PreprocessParams(values,context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String jsonString) {
                analyzeDataWithResult(result,jsonString,ZQUploadHeadModel.class,resultBack);
            }
        };
        MCNetwork.post(baseRequest,context);
    }

    public void commitPinglun(final Context context,String content,
                              String grade,String tag,String isHidden,String courseId,
                              final MCAnalyzeBackBlock resultBack){
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/learnspace/u/resource/saveCourseComment.json";
        Map<String, String> values = new HashMap<>();
        // Each comment field is sent under a key prefixed with "entity.".
        values.put("entity.content",content);
        values.put("entity.grade",grade);
        values.put("entity.tag",tag);
        values.put("entity.isHidden",isHidden);
        values.put("entity.courseId",courseId);
        baseRequest.requestParams = PreprocessParams(values,context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String jsonString) {
                // The save reply is parsed into ZQCommitCommentModel before reaching resultBack.
                analyzeDataWithResult(result,jsonString,ZQCommitCommentModel.class,resultBack);
            }
        };
        MCNetwork.post(baseRequest,context);
    }
}
