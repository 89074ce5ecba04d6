package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

/**
 * New-message check (appCommuNotice / appAnounceNotice). Callers only look at whether a model came
 * back, so no field is read from the reply.
 */
public class BadgeModel extends MCDataModel {

    @Override
    public MCDataModel modelWithData(Object json) {
        return new BadgeModel();
    }

    @Override
    public String getId() {
        return null;
    }
}
