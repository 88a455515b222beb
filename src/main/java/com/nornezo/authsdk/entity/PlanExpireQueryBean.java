package com.nornezo.authsdk.entity;

/**
 * Request of queryPlanExpireTime: the plan category whose expiry is asked for.
 */
public class PlanExpireQueryBean {
    public String categoryBizId;

    public PlanExpireQueryBean(String categoryBizId) {
        this.categoryBizId = categoryBizId;
    }
}
