package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class VipStateModel implements Serializable {
    private UpmInfoEntity upmInfo;

    public UpmInfoEntity getUpmInfo() {
        return upmInfo;
    }

    public void setUpmInfo(UpmInfoEntity upmInfo) {
        this.upmInfo = upmInfo;
    }

    public static class UpmInfoEntity implements Serializable {
        private List<PlanAndCategoryBOsEntity> planAndCategoryBOs;

        public List<PlanAndCategoryBOsEntity> getPlanAndCategoryBOs() {
            return planAndCategoryBOs;
        }

        public void setPlanAndCategoryBOs(List<PlanAndCategoryBOsEntity> planAndCategoryBOs) {
            this.planAndCategoryBOs = planAndCategoryBOs;
        }

        public static class PlanAndCategoryBOsEntity implements Serializable {
            private String adFree;
            private String expireTime;
            private String objectBizId;
            private String objectName;
            private String type;

            public String getAdFree() {
                return adFree;
            }

            public void setAdFree(String adFree) {
                this.adFree = adFree;
            }

            public String getExpireTime() {
                return expireTime;
            }

            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }

            public String getObjectBizId() {
                return objectBizId;
            }

            public void setObjectBizId(String objectBizId) {
                this.objectBizId = objectBizId;
            }

            public String getObjectName() {
                return objectName;
            }

            public void setObjectName(String objectName) {
                this.objectName = objectName;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
