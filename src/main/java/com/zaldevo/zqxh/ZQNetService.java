/*
 * Sends a book recommendation as a multipart upload and hands the reply to the shared result
 * parser. The text fields pass through PreprocessParams. When the network layer answers, the
 * listener forwards the response, with the caller's class and callback, to analyzeDataWithResult.
 */
package com.zaldevo.zqxh;

import android.content.Context;

import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCBaseService;
import com.zaldevo.imooc.logic.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 带文件的请求(multipart上传)
 */
public class ZQNetService extends MCBaseService {

    /**
     * 推荐书籍：saves a new recommendation (empty commenId) or changes the one with that id. The
     * picture at filePath goes along only when hasImg; title and reason arrive URL-encoded.
     */
    public void tuijianBook(boolean hasImg, String commenId, String filePath, String fileName, String loginId,
                            String title, String reason, Context context, final Class cls,
                            final MCAnalyzeBackBlock resultBack) {
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = Const.SITE_LOCAL_URL + "/entity/mobile/mobilePeForumCommunity_savePeCommend.action";
        // The map keys are the request's field names. commendId carries the commenId argument.
        Map<String, String> values = new HashMap<>();
        values.put("commendId", commenId);
        values.put("loginId", loginId);
        values.put("title", title);
        values.put("reason", reason);
        // This is set to a list in every case and stays empty without a picture, so fileParams is
        // never null when the upload runs.
        request.fileParams = new ArrayList<NameValuePair>();
        if (hasImg) {
            values.put("fileName", fileName);
            // The file entry holds the local path, not the file content. fileName travels with the
            // text fields.
            request.fileParams.add(new BasicNameValuePair("file", filePath));
        }
        request.requestParams = PreprocessParams(values, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, cls, resultBack);
            }
        };
        MCNetwork.upload(request, context);
    }
}
