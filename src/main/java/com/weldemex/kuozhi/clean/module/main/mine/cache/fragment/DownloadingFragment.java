package com.weldemex.kuozhi.clean.module.main.mine.cache.fragment;

import android.view.View;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.v3.util.M3U8Util;

/**
 * The lessons still downloading or waiting, by course, with their progress; edited and deleted
 * as the downloaded ones.
 */
public class DownloadingFragment extends DownloadedFragment {
    TextView mSelectAllBtn;
    View mDelBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_downloading;
    }

    @Override
    protected int getType() {
        return M3U8Util.UN_FINISH;
    }

    @Override
    protected String getStatus(LessonItemBean lesson) {
        return lesson.m3u8Model.finish == -1 ? getString(R.string.wait_download)
                : getString(R.string.download_progress, lesson.m3u8Model.downloadNum, lesson.m3u8Model.totalNum);
    }
}
