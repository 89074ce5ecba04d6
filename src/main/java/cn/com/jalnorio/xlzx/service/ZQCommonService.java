/*
 * Wraps the server's mobile endpoints (splash and home-page image and course lists, notices, phone
 * checks, SMS codes, registration, password recovery, reset and change, image PIN, notice badges)
 * as one-call methods that post a request and report back through a callback. Every method follows
 * the same path: build an MCBaseRequest from Const.SITE_LOCAL_URL plus an endpoint path, fill a
 * parameter map, attach an MCNetworkBackListener, and hand the request to MCNetwork.post. The
 * listener passes the MCCommonResult and raw response text to the inherited analyzeDataWithResult
 * together with a model class, so the caller's MCAnalyzeBackBlock receives data parsed into that
 * class. Callers get the shared object through getInstance, which also resets the default HTTPS
 * socket factory before any request is made.
 */
package cn.com.jalnorio.xlzx.service;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.com.jalnorio.xlzx.model.BadgeModel;
import cn.com.jalnorio.xlzx.model.DZSCourseGridModel;
import cn.com.jalnorio.xlzx.model.DZSEightModel;
import cn.com.jalnorio.xlzx.model.DZSNoticeModel;
import cn.com.jalnorio.xlzx.model.DZSSplashModel;
import cn.com.jalnorio.xlzx.model.DZSViewPagerModel;
import cn.com.jalnorio.xlzx.model.NoticeModel;
import cn.com.jalnorio.xlzx.model.PicYanZhengModel;
import cn.com.jalnorio.xlzx.model.YanZhengMaModel;
import cn.com.jalnorio.xlzx.model.ZQBaseModel;
import cn.com.jalnorio.xlzx.model.ZQHomeBannerModel;
import cn.com.jalnorio.xlzx.model.ZQHomeChangxueModel;
import cn.com.jalnorio.xlzx.model.ZQHomeLiveModel;
import cn.com.jalnorio.xlzx.model.ZQHomeNeixunModel;
import cn.com.jalnorio.xlzx.model.ZQHomeRemenModel;
import cn.com.jalnorio.xlzx.model.ZQHomeXilieModel;
import cn.com.jalnorio.xlzx.model.ZQHomeZhuanQModel;
import cn.com.jalnorio.xlzx.model.ZQHomeZhuanXModel;

import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCBaseService;
import com.zaldevo.imooc.logic.utils.Const;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 通用请求
 */
public class ZQCommonService extends MCBaseService {

    /**
     * Shared instance handed out by getInstance; it stays null until the first getInstance call
     * and is public, so other code can read or replace it directly.
     */
    public static ZQCommonService service;

    /**
     * Returns the shared service, creating it on the first call; every call first reinstalls the
     * default HTTPS socket factory, so each use of the service runs that setup again.
     */
    public static ZQCommonService getInstance() {

        // Runs before the null check, so the socket factory is replaced on every call, not only
        // when the instance is first created.
        handleSSLHandshake();

        // Lazy creation: the first call builds the object and later calls return that same one, as
        // long as nothing sets the field back to null.
        if(service == null){
            service = new ZQCommonService();
        }
        return service;
    }

    /**
     * Replaces the process-wide default socket factory used by HttpsURLConnection with one from a
     * freshly initialised SSLContext; any failure is swallowed, leaving the previous default in
     * place.
     */
    @SuppressLint("TrulyRandom")
    public static void handleSSLHandshake() {
        try {
            // Asks for an SSLContext by the protocol name "SSL"; if the platform cannot supply it,
            // the exception lands in the empty catch below and nothing changes.
            SSLContext sc = SSLContext.getInstance("SSL");
            // Passing null key managers and null trust managers makes init fall back to the
            // platform's default managers; only the random source is supplied explicitly.
            sc.init(null, null, new SecureRandom());
            // Setting the static default affects every HttpsURLConnection opened afterwards in the
            // process, not just requests sent by this class.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

    /**
     * Fetches the splash image. The server-side query and its paging are chosen entirely by the
     * URL, so the parameter map starts empty and the response is parsed into DZSSplashModel.
     */
    public void obtainSplashImage(final MCAnalyzeBackBlock resultBack, Context context) {
        MCBaseRequest baseRequest = new MCBaseRequest();
        // Query-string paging: queryId picks the server query, and page.pageSize=1 with
        // page.curPage=1 asks for page 1 with a page size of 1, so at most one row is expected.
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/usesql/userdefined/userDefinedQuery_getBySql.action?" +
                "queryId=startImg&page.pageSize=1&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        // The map passed to the network layer is whatever PreprocessParams returns, so the
        // assignment on the line above has no effect on the request that is sent.
        baseRequest.requestParams = PreprocessParams(values, context);
        // Runs when the network layer reports back; the outcome and raw text go to
        // analyzeDataWithResult, which is what finally calls resultBack.
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, DZSSplashModel.class, resultBack);
            }
        };
        // Sending is the last step, so the URL, parameters and listener must all be set before
        // this call.
        MCNetwork.post(baseRequest, context);
    }

    /**
     * Same flow as the splash request, but with queryId=appTypeImg and results parsed into
     * DZSEightModel.
     */
    public void obtainEightImage(final MCAnalyzeBackBlock resultBack, Context context) {
        MCBaseRequest baseRequest = new MCBaseRequest();
        // page.pageSize=8 on page 1 asks for up to eight rows in a single response.
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/usesql/userdefined/userDefinedQuery_getBySql.action?" +
                "queryId=appTypeImg&page.pageSize=8&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, DZSEightModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }

    /**
     * Loads the rotating banner images (queryId=appBanner) with a page size of 6 and parses them
     * into DZSViewPagerModel.
     */
    public void obtainImageCycle(final MCAnalyzeBackBlock resultBack, Context context) {
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/usesql/userdefined/userDefinedQuery_getBySql.action?" +
                "queryId=appBanner&page.pageSize=6&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, DZSViewPagerModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }

    //获取最新课程
    public void obtainNewCourse(final MCAnalyzeBackBlock resultBack, Context context) {
        // Requests page 1 with page.pageSize=100 under queryId=theNewCourse; results are parsed
        // into DZSCourseGridModel.
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/usesql/userdefined/userDefinedQuery_getBySql.action?" +
                "queryId=theNewCourse&page.pageSize=100&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, DZSCourseGridModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }

    //获取最新通知
    public void obtainNotice(final MCAnalyzeBackBlock resultBack, Context context) {
        // Unlike the query-based calls above, this posts to a dedicated bulletin-list action with
        // no query string and no fields of its own, and parses the reply into DZSNoticeModel.
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/workspaceMobile/announcementDetail/mobileAnnouncement_getBulletinList.action";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, DZSNoticeModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


    /**
     * Three-field variant of the phone check: it sends phone, cardno and trueName to the same
     * regist_phoneIsUsed action as the one-argument overload and parses the reply into
     * ZQBaseModel.
     */
    public void judgePhone(final MCAnalyzeBackBlock resultBack, String phone, String cardno, String trueName,Context context) {
        MCBaseRequest baseRequest = new MCBaseRequest();
        // Shares its endpoint with the overload below, so the server tells the two calls apart
        // only by whether cardno and trueName are present.
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/sso/regist/regist_phoneIsUsed.action";
        Map<String, String> values = new HashMap<String, String>();
        values.put("phone",phone);
        values.put("cardno", cardno);
        values.put("trueName", trueName);
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result,
                                              String responeData) {
                analyzeDataWithResult(result, responeData, ZQBaseModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


    /**
     * Phone-only variant of the check above; it sends just the phone field to the same action.
     */
    public void judgePhone(final MCAnalyzeBackBlock resultBack, String phone,Context context) {
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/sso/regist/regist_phoneIsUsed.action";
        Map<String, String> values = new HashMap<String, String>();
        values.put("phone",phone);
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result,
                                              String responeData) {
                analyzeDataWithResult(result, responeData, ZQBaseModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


    /**
     *
     * 获取验证码,进入注册界面.
     */
    public void getRegNum_register(String phoneNum,String pinCode,final MCAnalyzeBackBlock mcAnalyzeBackBlock,Context content) {
        // Sends phone and pinCode to messageSend_sendMessage and parses the reply into the nested
        // YanZhengMaModel.DataBean type rather than the outer model.
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = Const.SITE_LOCAL_URL + "/sso/messageSend_sendMessage.action";
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNum);
        map.put("pinCode", pinCode);
        request.requestParams = map;
        // As in every method here, the request carries the map returned by PreprocessParams, which
        // is built from the phone and pinCode entries put in above.
        request.requestParams = PreprocessParams(map, content);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult mcCommonResult, String responeData) {
                // Parsing targets YanZhengMaModel.DataBean, so the callback receives the inner
                // data object, not a YanZhengMaModel.
                analyzeDataWithResult(mcCommonResult, responeData, YanZhengMaModel.DataBean.class, mcAnalyzeBackBlock);
            }
        };
        MCNetwork.post(request, content);
    }

    /**
     * 获取验证码。通过忘记密码进入。
     */
    public void getRegNum_find(String phoneNum, String pinCode, final MCAnalyzeBackBlock mcAnalyzeBackBlock,Context mContext) {
        // Builds exactly the same request as getRegNum_register (same action, same phone and
        // pinCode fields, same DataBean parsing); nothing in the request tells the server whether
        // it came from registration or password recovery.
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = Const.SITE_LOCAL_URL + "/sso/messageSend_sendMessage.action";
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNum);
        map.put("pinCode", pinCode);
        request.requestParams = map;
        request.requestParams = PreprocessParams(map, mContext);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult mcCommonResult, String responeData) {
                analyzeDataWithResult(mcCommonResult, responeData, YanZhengMaModel.DataBean.class, mcAnalyzeBackBlock);
            }
        };
        MCNetwork.post(request, mContext);
    }

    /**
     * 注册接口。
     */
    public void obtainRegester(String phoneNum,String regNum,String psw,String id,String name,final MCAnalyzeBackBlock mcAnalyzeBackBlock, Context mContext) {
        // Posts a registration with six fields: phone, password, code (the SMS code passed as
        // regNum), cardno, trueName and a fixed version value; the reply is parsed into
        // ZQBaseModel.
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = Const.SITE_LOCAL_URL + "/sso/regist/regist_phoneToRegist.action";
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNum);
        map.put("password", psw);
        // The version field is a fixed literal, and the same literal is also sent by re_ChangePsw
        // and getChangePwd.
        map.put("version", "44");
        map.put("code", regNum);
        map.put("cardno",id);
        map.put("trueName",name);
        request.requestParams = map;
        request.requestParams = PreprocessParams(map, mContext);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult mcCommonResult, String responeData) {
                analyzeDataWithResult(mcCommonResult, responeData, ZQBaseModel.class, mcAnalyzeBackBlock);
            }
        };
        MCNetwork.post(request, mContext);
    }

    /**
     *
     * 忘记密码---根据邮箱或者手机找回密码。
     */
    public void findPswWithEmailOrPhone(final MCAnalyzeBackBlock resultBack,String method,Context context) {
        // Sends the caller's method string as methodNo to getPsw_findPswMethod; the reply is
        // parsed into ZQBaseModel.
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = Const.SITE_LOCAL_URL + "/password/getPsw_findPswMethod.action";
        Map<String, String> map = new HashMap<String, String>();
        map.put("methodNo", method);
        request.requestParams = map;
        request.requestParams = PreprocessParams(map, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult mcCommonResult, String responeData) {
                analyzeDataWithResult(mcCommonResult, responeData, ZQBaseModel.class, resultBack);
            }
        };
        MCNetwork.post(request, context);
    }


    /**
     * 重置密码。
     */
    public void re_ChangePsw(String phoneNum, String regNum, String psw,final MCAnalyzeBackBlock mcAnalyzeBackBlock,Context content) {
        // Resets a password by sending phone, the new password, the SMS code as code, and the
        // fixed version value to getPsw_resitPassword.
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = Const.SITE_LOCAL_URL + "/password/getPsw_resitPassword.action";
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNum);
        map.put("password", psw);
        map.put("version", "44");
        map.put("code", regNum);
        request.requestParams = map;
        request.requestParams = PreprocessParams(map, content);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult mcCommonResult, String responeData) {
                analyzeDataWithResult(mcCommonResult, responeData, ZQBaseModel.class, mcAnalyzeBackBlock);
            }
        };
        MCNetwork.post(request, content);
    }


    /**
     * 获取首页广告栏
     */
    public void getHomeBanner(final MCAnalyzeBackBlock resultBack, Context context) {
        // Loads the home banner through the noLoginuserdef query path (queryId=siku), asking for
        // page 1 with page.pageSize=5, and parses the reply into ZQHomeBannerModel.
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/usesql/noLoginuserdef/newUserDefined_getBySql.action?" +
                "queryId=siku&page.pageSize=5&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, ZQHomeBannerModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


    /**
     * 获取首页 直播信息
     */
    public void getHomeLive(final MCAnalyzeBackBlock resultBack, Context context) {
        // Home live listing: queryId=appZhibo with a page size of 10 on the no-login query path,
        // parsed into ZQHomeLiveModel.
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/usesql/noLoginuserdef/newUserDefined_getBySql.action?" +
                "queryId=appZhibo&page.pageSize=10&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, ZQHomeLiveModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


    /**
     * 获取首页 热门课程
     */
    public void getHomeRemen(final MCAnalyzeBackBlock resultBack, Context context) {
        // Home popular courses: queryId=AppHotMain with page.pageSize=4, parsed into
        // ZQHomeRemenModel.
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/usesql/noLoginuserdef/newUserDefined_getBySql.action?" +
                "queryId=AppHotMain&page.pageSize=4&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, ZQHomeRemenModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


    /**
     * 获取首页 尝学课
     */
    public void getHomeChangxue(final MCAnalyzeBackBlock resultBack, Context context) {
        // Home trial courses: queryId=exclusiveFcx, four per page, parsed into
        // ZQHomeChangxueModel.
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/usesql/noLoginuserdef/newUserDefined_getBySql.action?" +
                "queryId=exclusiveFcx&page.pageSize=4&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, ZQHomeChangxueModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


    /**
     * 获取首页 内训课程
     */
    public void getHomeNeiXun(final MCAnalyzeBackBlock resultBack, Context context) {
        // Home in-house training courses: unlike the home calls around it, this one uses the
        // /entity/mobile query path with queryId=AppTraining and a page size of 4, and parses the
        // reply into ZQHomeNeixunModel.
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/entity/mobile/newUserDefined_getBySql.action?" +
                "queryId=AppTraining&page.pageSize=4&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, ZQHomeNeixunModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }

    /**
     * 获取首页 推荐课程
     */
    public void getHomeTuijian(final MCAnalyzeBackBlock resultBack, Context context) {
        // Home recommended courses: queryId=AppCommend on the /entity/mobile path, four per page.
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/entity/mobile/newUserDefined_getBySql.action?" +
                "queryId=AppCommend&page.pageSize=4&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                // Parses into ZQHomeRemenModel, the same model getHomeRemen uses, so callers of
                // both methods handle the same data type.
                analyzeDataWithResult(result, responeData, ZQHomeRemenModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


    /**
     * 获取首页 系列课程
     */
    public void getHomeXilie(final MCAnalyzeBackBlock resultBack, Context context) {
        // Home series courses: queryId=appSeriesCource with page.pageSize=6, parsed into
        // ZQHomeXilieModel.
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/usesql/noLoginuserdef/newUserDefined_getBySql.action?" +
                "queryId=appSeriesCource&page.pageSize=6&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, ZQHomeXilieModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


    /**
     * 获取首页 专项课程
     */
    public void getHomeZhuanXiang(final MCAnalyzeBackBlock resultBack, Context context) {
        // Home special-topic courses: queryId=appSpecial asks for only two rows on page 1, parsed
        // into ZQHomeZhuanXModel.
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/usesql/noLoginuserdef/newUserDefined_getBySql.action?" +
                "queryId=appSpecial&page.pageSize=2&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, ZQHomeZhuanXModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


    /**
     * 获取首页 专区信息
     */
    public void getHomeZhuanQu(final MCAnalyzeBackBlock resultBack, Context context) {
        // Home zone information: queryId=appAreaIndex with a page size of 10, parsed into
        // ZQHomeZhuanQModel.
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/usesql/noLoginuserdef/newUserDefined_getBySql.action?" +
                "queryId=appAreaIndex&page.pageSize=10&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, ZQHomeZhuanQModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }

    /**
     * Changes the password of the current user by sending the old password, the new one and its
     * repeat, plus the fixed version value. No check is made here that the two new values match;
     * they are sent as given.
     */
    public void getChangePwd(Context context,String old_pwd,String new_pwd,String new_pwd_again,MCAnalyzeBackBlock callback) {
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/password/getPsw_modifyPassword.action";
        Map<String, String> values =  new HashMap<>();
        values.put("oldpassword", old_pwd);
        values.put("password", new_pwd);
        values.put("repassword", new_pwd_again);
        values.put("version", "44");
        baseRequest.requestParams = values;
        // The map sent is the one returned by PreprocessParams, built from the four fields put in
        // above.
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                // callback is not declared final but is never reassigned, so the anonymous
                // listener can capture it.
                analyzeDataWithResult(result, responeData, ZQBaseModel.class, callback);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


    /**
     * Requests an image PIN from getPsw_getPIN with no fields of its own and parses the reply into
     * PicYanZhengModel; the caller passes the context first and the callback second.
     */
    public void getPicYanZhengMa(Context context,MCAnalyzeBackBlock callback) {
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/password/getPsw_getPIN.action";
        Map<String, String> values =  new HashMap<>();
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, PicYanZhengModel.class, callback);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


    /**
     * 判断是否有 社区通知
     */
    public void getCommunitionNewMsg(Context context, final MCAnalyzeBackBlock resultBack){
        // Checks for community notices with queryId=appCommuNotice and a page size of 100, parsing
        // the reply into BadgeModel.
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = Const.SITE_LOCAL_URL + "/entity/mobile/newUserDefined_getBySql.action?" +
                "queryId=appCommuNotice&page.pageSize=100&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String,String> map= new HashMap<String,String>();
        // The empty map goes to the request as it is; this method and the two after it skip the
        // PreprocessParams step that every other request in this class goes through.
        request.requestParams = map;
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, BadgeModel.class, resultBack);
            }
        };
        MCNetwork.post(request, context);
    }


    /**
     * 判断是否有 我的通知
     */
    public void getMineNewMsg(Context context, final MCAnalyzeBackBlock resultBack){
        // Same shape as the community check but with queryId=appAnounceNotice; the reply is also
        // parsed into BadgeModel, so both badge checks return the same type.
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = Const.SITE_LOCAL_URL + "/entity/mobile/newUserDefined_getBySql.action?" +
                "queryId=appAnounceNotice&page.pageSize=100&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String,String> map= new HashMap<String,String>();
        request.requestParams = map;
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, BadgeModel.class, resultBack);
            }
        };
        MCNetwork.post(request, context);
    }

    /**
     * Fetches login notices (queryId=appLoginNotice, page size 100) into NoticeModel, again with
     * an empty map that is not passed through PreprocessParams.
     */
    public void getNotice(Context context, final MCAnalyzeBackBlock resultBack){
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = Const.SITE_LOCAL_URL + "/entity/mobile/newUserDefined_getBySql.action?" +
                "queryId=appLoginNotice&page.pageSize=100&page.curPage=1&data=info&page.searchItem.showSql=true";
        Map<String,String> map= new HashMap<String,String>();
        request.requestParams = map;
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, NoticeModel.class, resultBack);
            }
        };
        MCNetwork.post(request, context);
    }


    // 设置该通知不再提醒
    public void setNoNotice(Context context, String appNoticeId, final MCAnalyzeBackBlock resultBack){
        // Tells the server not to show a given notice again by posting its appNoticeId to
        // mobileSortCourse_neverNotice; the reply is parsed into ZQBaseModel.
        MCBaseRequest baseRequest = new MCBaseRequest();
        baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/entity/mobile/mobileSortCourse_neverNotice.action";
        Map<String,String> values = new HashMap<String, String>();
        values.put("appNoticeId",appNoticeId);
        // noticeType is always sent as the fixed string "1"; callers can set only the notice id.
        values.put("noticeType","1");
        baseRequest.requestParams = values;
        baseRequest.requestParams = PreprocessParams(values, context);
        baseRequest.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, ZQBaseModel.class, resultBack);
            }
        };
        MCNetwork.post(baseRequest, context);
    }


}
