/*
 * A document as room messages give it in JSON: its id, name and number, the URL of its slides, a
 * page_info block with its size, page count and URLs, and a page_list giving each page's own
 * width, height and image URL.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

public class LPDocumentModel {
    public String id, name, number;
    @SerializedName("ppt_url")
    public String pptUrl;
    @SerializedName("page_info")
    public LPDocPageInfoModel pageInfoModel;
    @SerializedName("page_list")
    public Page[] pageList;

    public static class LPDocPageInfoModel {
        @SerializedName("is_doc")
        public boolean isDoc;
        @SerializedName("total_pages")
        public int totalPages;
        public int width, height;
        @SerializedName("url_prefix")
        public String urlPrefix;
        public String url;
    }

    public static class Page {
        public int width, height;
        public String url;
    }
}
