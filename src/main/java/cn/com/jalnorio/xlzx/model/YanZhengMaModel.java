package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * Holder of the SMS code reply; the services parse with the nested DataBean.
 */
public class YanZhengMaModel {

    /**
     * Flat reply {status, info}: status "1" means the SMS was sent.
     */
    public static class DataBean extends MCDataModel {
        private String status;
        private String info;

        @Override
        public DataBean modelWithData(Object json) {
            DataBean bean = new DataBean();
            try {
                JSONObject object = new JSONObject(json.toString());
                bean.status = object.optString("status");
                bean.info = object.optString("info");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        public String getId() {
            return null;
        }

        public String getStatus() {
            return status;
        }

        public String getInfo() {
            return info;
        }
    }
}
