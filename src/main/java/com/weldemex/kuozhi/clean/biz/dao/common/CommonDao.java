package com.weldemex.kuozhi.clean.biz.dao.common;

import java.io.File;

import okhttp3.ResponseBody;
import rx.Observable;

public interface CommonDao {
    /**
     * Uploads the file to url as the form part "file", named filePath.
     */
    Observable<ResponseBody> upload(String url, File file, String filePath);
}
