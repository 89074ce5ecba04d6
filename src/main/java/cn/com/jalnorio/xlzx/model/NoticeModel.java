package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

/**
 * Login notice reply (appLoginNotice). Callers only look at whether a model came back, so no
 * field is read from the reply.
 */
public class NoticeModel extends MCDataModel {

    @Override
    public MCDataModel modelWithData(Object json) {
        return new NoticeModel();
    }

    @Override
    public String getId() {
        return null;
    }
}
