/*
 * Holds a nested response as plain beans. At the top are a status and a content block. The content
 * block has a continuous flag and a list of ad entries, and each entry describes one ad position
 * with its media fields and two string lists. The beans only store values: each class has an
 * implicit no-argument constructor and a setter per field, so anything that fills beans that way
 * can build the tree. toString nests down the tree, so printing the root prints every ad entry.
 */
package com.welretia.game.sdk.constants;

import java.util.List;

public class LookupJsonToBean {



    /**
     * Boxed types such as Integer here and Boolean in ContentBean stay null when no value was set.
     * Unboxing them without a null check throws NullPointerException.
     */
    private Integer status;
    private ContentBean content;


    /**
     * A null content, as in an error reply, prints as "null".
     */
    @Override
    public String toString() {
        return "LookupJsonToBean{" +
                "status=" + status +
                ", content=" + content +
                '}';
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Static nested, so a ContentBean can be created without an enclosing LookupJsonToBean
     * instance, and the same holds for AvailableAdsBean.
     */
    public static class ContentBean {

        private Boolean continuous;
        /**
         * The setter stores the list it is given and the getter returns that same list. Edits
         * through either change this bean, and link and packageName behave the same way.
         */
        private List<AvailableAdsBean> availableAds;


        /**
         * Like link and packageName below, a null availableAds is concatenated directly and
         * prints "null".
         */
        @Override
        public String toString() {
            return "{" +
                    "continuous=" + continuous +
                    ", availableAds=" + availableAds +
                    '}';
        }

        public Boolean getContinuous() {
            return continuous;
        }

        public void setContinuous(Boolean continuous) {
            this.continuous = continuous;
        }

        public List<AvailableAdsBean> getAvailableAds() {
            return availableAds;
        }

        public void setAvailableAds(List<AvailableAdsBean> availableAds) {
            this.availableAds = availableAds;
        }

        public static class AvailableAdsBean {

            private String adPosId;
            private String adType;
            private String orientation;
            private String fileSuffix;
            private String ossUrl;
            private List<String> link;
            private List<String> packageName;


            @Override
            public String toString() {
                // Each string is wrapped in single quotes even when it is null. A missing adPosId
                // therefore prints adPosId='null', which looks the same as the literal text
                // "null".
                return "{" +
                        "adPosId='" + adPosId + '\'' +
                        ", adType='" + adType + '\'' +
                        ", orientation='" + orientation + '\'' +
                        ", fileSuffix='" + fileSuffix + '\'' +
                        ", ossUrl='" + ossUrl + '\'' +
                        ", link=" + link +
                        ", packageName=" + packageName +
                        '}';
            }

            public String getAdPosId() {
                return adPosId;
            }

            public void setAdPosId(String adPosId) {
                this.adPosId = adPosId;
            }

            public String getAdType() {
                return adType;
            }

            public void setAdType(String adType) {
                this.adType = adType;
            }

            public String getOrientation() {
                return orientation;
            }

            public void setOrientation(String orientation) {
                this.orientation = orientation;
            }

            public String getFileSuffix() {
                return fileSuffix;
            }

            public void setFileSuffix(String fileSuffix) {
                this.fileSuffix = fileSuffix;
            }

            public String getOssUrl() {
                return ossUrl;
            }

            public void setOssUrl(String ossUrl) {
                this.ossUrl = ossUrl;
            }

            public List<String> getLink() {
                return link;
            }

            public void setLink(List<String> link) {
                this.link = link;
            }

            public List<String> getPackageName() {
                return packageName;
            }

            public void setPackageName(List<String> packageName) {
                this.packageName = packageName;
            }
        }
    }
}
