/*
 * Lists a course task's materials and links, downloads files into a folder for each user, task and
 * file, and opens finished files in another app. onCreate reads the task and project from the
 * intent, then builds the adapter, click handling, floating task-status view and a download
 * listener, and only then asks the presenter for the list. A click on a row that is not downloaded
 * stores the row in currentFile, then checks storage permission and the network. It then either
 * resumes the row's DownloadTask or asks for a URL, and setMaterialUrl turns that URL into a new
 * download. Download callbacks find the row through the task's tag, which holds its fileId, and
 * update its status, progress and the task's finish state.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.download;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.MaterialLessonBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.TaskEvent;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.course.task.dragfloat.FloatViewManager;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.AppSettingUtils;
import com.weldemex.kuozhi.clean.utils.MaterialDownloadManager;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishActionHelper;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishHelper;
import com.weldemex.kuozhi.clean.widget.dialog.ESAlertDialog;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.util.AppUtil;
import com.weldemex.kuozhi.v3.view.LinearSpacingDivider;
import com.weldemex.kuozhi.v3.view.dialog.LoadDialog;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import utils.ConvertUtils;
import utils.DeviceUtils;
import utils.FileUtils;
import utils.ToastUtils;

public class MaterialLessonActivity extends ToolbarBaseActivity<MaterialLessonContract.Presenter> implements MaterialLessonContract.View {

    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    private MaterialLessonAdapter mAdapter;
    private CourseTaskBean mCourseTask;
    private LoadDialog mLoadDialog;
    private int mCourseId;
    private RxPermissions mRxPermission;
    private Disposable mDisposable;
    /**
     * Starts empty and is replaced wholesale by setMaterialList, so download callbacks that arrive
     * before the list is loaded match no row.
     */
    private List<MaterialLessonBean> mList = new ArrayList<>();
    /**
     * The row chosen for download. startDownload and the asynchronous setMaterialUrl read it
     * later, so a second click before the URL arrives changes which row gets the download.
     */
    private MaterialLessonBean currentFile;
    private TaskFinishHelper mTaskFinishHelper;
    private CourseProject mCourseProject;
    private FloatViewManager mFloatViewManager;
    /**
     * Kept so onDestroy can remove this same instance from the shared MaterialDownloadManager.
     * Otherwise the manager would keep calling into a destroyed activity.
     */
    private MaterialDownloadManager.DownloadStatusUpdater mDownloadUpdater;


    /**
     * The extra keys must match the ones onCreate reads. Without a project, no finish helper is
     * built and downloads never mark the task finished.
     */
    public static void launch(Context context, int courseId, CourseTaskBean courseTask, CourseProject courseProject) {
        Intent intent = new Intent();
        intent.putExtra("courseId", courseId);
        intent.putExtra("course_task", courseTask);
        intent.putExtra("course_project", courseProject);
        intent.setClass(context, MaterialLessonActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_lesson);
        mPresenter = new MaterialLessonPresenter(this);
        mRxPermission = new RxPermissions(this);
        mCourseId = getIntent().getIntExtra("courseId", 0);
        mCourseTask = (CourseTaskBean) getIntent().getSerializableExtra("course_task");
        mCourseProject = (CourseProject) getIntent().getSerializableExtra("course_project");
        // initView must run before initEvent because it creates mAdapter. The float-view callback
        // reads mTaskFinishHelper only when it is called, so it sees the helper assigned below.
        initView();
        initEvent();
        initFloatView();
        initDownloadManager();
        // The helper is built only when both extras are present. setTaskFinish checks it for null,
        // so downloads still work without it.
        if (mCourseTask != null && mCourseProject != null) {
            mTaskFinishHelper = new TaskFinishHelper.Builder()
                    .setCourseId(mCourseProject.id)
                    .setCourseTask(mCourseTask)
                    .setType("download")
                    .setEnableFinish(mCourseProject.enableFinish)
                    .setActionListener(new TaskFinishActionHelper() {
                        @Override
                        public void onShowFinishDialog(TaskEvent event) {
                            EventBus.getDefault().postSticky(new MessageEvent<>(mCourseTask, 4));
                            mCourseTask.result = event.result;
                        }

                        @Override
                        public void onFinish(TaskEvent event) {
                            mCourseTask.result = event.result;
                        }
                    }).build(this);
            mTaskFinishHelper.onInvoke(this);
        }
        // Sent last, after the download listener is registered, so setMaterialList finds the
        // adapter and the status logic ready.
        mPresenter.getMaterialList(mCourseId, mCourseTask.id);
    }

    private void initView() {
        mLoadDialog = LoadDialog.create(mContext);
        mLoadDialog.show();
        setToolbarTitle(mCourseTask.title);
        // Progress callbacks call notifyItemChanged many times, and a zero change duration keeps
        // each update from running a change animation.
        rvContent.getItemAnimator().setChangeDuration(0);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.addItemDecoration(new LinearSpacingDivider(mContext, LinearLayoutManager.VERTICAL,
                ConvertUtils.dp2px(1), getResources().getColor(R.color.base_list_line_color)));
        mAdapter = new MaterialLessonAdapter(this);
        rvContent.setAdapter(mAdapter);
    }

    private void initEvent() {
        // Link rows skip the download path: opening one marks the task finished and hands the URL
        // to any app that handles ACTION_VIEW.
        mAdapter.setOnItemClickListener((view, position, currentFile) -> {
            if ("link".equals(currentFile.type)){
                setTaskFinish();
                Uri uri = Uri.parse(currentFile.url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return;
            }
            // status is set to 1 on download start and progress, 3 when a new task is still
            // pending, 2 on completion or when a file of matching size is found, 4 on error and 0
            // otherwise. A row with 0, 4 or any other value falls through to default and starts a
            // download.
            switch (currentFile.status) {
                default:
                    if (!DeviceUtils.isExitsSdcard()) {
                        ToastUtils.showShort(getString(R.string.please_check_sd));
                        return;
                    }
                    this.currentFile = currentFile;
                    checkPermission();
                    break;
                // Cancelling resets the row to 0 but keeps its downloadTask. A later click then
                // reaches startDownload, which resumes that task instead of asking for a new URL.
                case MaterialLessonBean.STATUS.DOWNLOADING:
                case MaterialLessonBean.STATUS.DOWNLOAD_PENDING:
                    if (currentFile.downloadTask != null) {
                        currentFile.downloadTask.cancel();
                    }
                    currentFile.status = MaterialLessonBean.STATUS.NO_DOWNLOAD;
                    mAdapter.notifyItemChanged(position);
                    break;
                case MaterialLessonBean.STATUS.DOWNLOAD_FINISH:
                    // The path is rebuilt from getFilePath, so a missing workspace or a changed
                    // user or domain gives a different location and the file counts as missing.
                    File file = new File(getFilePath(currentFile.fileId),
                            currentFile.fileName);
                    if (FileUtils.isFileExists(file)) {
                        try {
                            Uri uri;
                            // Image files get a content URI from FileUtils; every other type gets
                            // the URI returned by getUriFromFile.
                            if ("image".equals(currentFile.fileType)) {
                                uri = FileUtils.getImageContentUri(getContext(), file);
                            } else {
                                uri = FileUtils.getUriFromFile(file);
                            }
                            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                            openFileIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // From API 24 (N) the URI is passed to the receiving app through
                            // FileUtils.grantUriPermission before the intent is started.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.grantUriPermission(this, openFileIntent, uri);
                            }
                            openFileIntent.setDataAndType(uri, FileUtils.getMIMEType(currentFile.fileName));
                            startActivity(openFileIntent);
                        } catch (Exception e) {
                            ToastUtils.showShort("无应用可打开该格式文件!");
                        }
                    } else {
                        // A row marked downloaded whose file is gone can be downloaded again.
                        // Confirming resets progress to 0 and goes through the same SD-card and
                        // permission checks as a first download.
                        ESAlertDialog.newInstance(null, getString(R.string.file_is_invalid_redownload),
                                getString(R.string.download_now), getString(R.string.cancel))
                                .setConfirmListener(fragment -> {
                                    fragment.dismiss();
                                    if (!DeviceUtils.isExitsSdcard()) {
                                        ToastUtils.showShort(getString(R.string.please_check_sd));
                                        return;
                                    }
                                    currentFile.progress = 0;
                                    this.currentFile = currentFile;
                                    checkPermission();
                                }).setCancelListener(DialogFragment::dismiss).show(getSupportFragmentManager(), "ESAlertDialog");
                    }
                    break;
            }
        });
    }

    private void initFloatView() {
        mFloatViewManager = FloatViewManager.newInstance(this, mCourseId, mCourseTask.id)
                .attach(() -> {
                    if (mTaskFinishHelper == null) {
                        return false;
                    }
                    boolean finish = mTaskFinishHelper.finish();
                    mFloatViewManager.changeTaskStatus(finish);
                    return finish;
                });
    }

    private void initDownloadManager() {
        mDownloadUpdater = new MaterialDownloadManager.DownloadStatusUpdater() {
            @Override
            public void downloadStart(DownloadTask downloadTask) {
                for (int i = 0; i < mList.size(); i++) {
                    // The tag set in setMaterialUrl holds the fileId, so the tag is unboxed and
                    // compared with each row. Only the first matching row is updated.
                    if (mList.get(i).fileId == (Integer) downloadTask.getTag()) {
                        mList.get(i).status = MaterialLessonBean.STATUS.DOWNLOADING;
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            @Override
            public void downloadProgress(DownloadTask downloadTask, long progress) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).fileId == (Integer) downloadTask.getTag()) {
                        mList.get(i).status = MaterialLessonBean.STATUS.DOWNLOADING;
                        mList.get(i).progress = progress;
                        // Attaches the reported task to a row that has none, so cancelling and
                        // resuming reach a download this activity did not start itself.
                        if (mList.get(i).downloadTask == null) {
                            mList.get(i).downloadTask = downloadTask;
                        }
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            @Override
            public void downloadEnd(DownloadTask downloadTask, EndCause cause) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).fileId == (Integer) downloadTask.getTag()) {
                        // COMPLETED sets status 2 and marks the task finished. ERROR sets 4 and
                        // drops the task, so the next click asks for a fresh URL. Any other cause,
                        // such as a cancel, resets progress and status to 0 but keeps the task so
                        // it can be resumed.
                        if (cause == EndCause.COMPLETED) {
                            mList.get(i).status = MaterialLessonBean.STATUS.DOWNLOAD_FINISH;
                            mList.get(i).downloadTask = null;
                            setTaskFinish();
                        } else if (cause == EndCause.ERROR) {
                            mList.get(i).progress = 0;
                            mList.get(i).status = MaterialLessonBean.STATUS.DOWNLOAD_ERROR;
                            mList.get(i).downloadTask = null;
                        } else {
                            mList.get(i).progress = 0;
                            mList.get(i).status = MaterialLessonBean.STATUS.NO_DOWNLOAD;
                        }
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        };
        MaterialDownloadManager.getImpl().addUpdater(mDownloadUpdater);
    }

    private void checkPermission() {
        // RxPermissions emits one boolean for the pair, true only when both permissions are
        // granted. When they are refused, a dialog offers to open the app's permission settings.
        mDisposable = mRxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                checkNetwork();
            } else {
                ESAlertDialog.newInstance(null, getString(R.string.permission_write_external_storage),
                        getString(R.string.go_set), getString(R.string.cancel))
                        .setMessageGravity(Gravity.LEFT)
                        .setCancelListener(DialogFragment::dismiss)
                        .setConfirmListener(fragment -> {
                            fragment.dismiss();
                            AppSettingUtils.launchPermissionSetting();
                        }).show(getSupportFragmentManager(), "dialog");
            }
        });
    }

    private void checkNetwork() {
        // Wi-Fi downloads at once, a mobile connection needs the user to confirm first, and no
        // connection shows a toast.
        if (AppUtil.isWiFiConnect(this)) {
            startDownload();
        } else if (AppUtil.isNetAvailable(this)) {
            ESAlertDialog.newInstance(null, getString(R.string.play_with_4g_info), getString(R.string.goon), getString(R.string.cancel))
                    .setConfirmListener(fragment -> {
                        fragment.dismiss();
                        startDownload();
                    }).setCancelListener(DialogFragment::dismiss)
                    .show(getSupportFragmentManager(), "ESAlertDialog");
        } else {
            ToastUtils.show(this, "当前无网络连接!");
        }
    }

    private void startDownload() {
        // A row that keeps its task, such as after a cancel or a pause, resumes it. Otherwise the
        // presenter fetches a URL and its reply arrives in setMaterialUrl.
        if (currentFile.downloadTask != null) {
            MaterialDownloadManager.getImpl().startDownload(currentFile.downloadTask);
        } else {
            mPresenter.getMaterialUrl(mCourseId, mCourseTask.id, currentFile.materialId);
        }
    }

    private void setTaskFinish() {
        // The isFinished guard means only the first completed download or opened link sends the
        // finish, even though initDownloadStatus may call this once for each file already on disk.
        if (mTaskFinishHelper != null && mCourseTask != null && !mCourseTask.isFinished()) {
            mTaskFinishHelper.stickyFinish();
            mFloatViewManager.changeTaskStatus(true);
        }
    }

    @Override
    public void setMaterialList(List<MaterialLessonBean> list) {
        mLoadDialog.dismiss();
        mList = list;
        // Disk state is applied before setData, so rows first appear already showing 2 or 0.
        initDownloadStatus();
        mAdapter.setData(mList);
    }

    @Override
    public void setMaterialUrl(String url) {
        // The download goes ahead only when the file name resolves inside the row's folder.
        // Otherwise the URL is dropped and the row stays unchanged.
        if (!isInsideFolder(getFilePath(currentFile.fileId), currentFile.fileName)) {
            return;
        }
        // Any earlier copy, complete or partial, is deleted so the new download starts from an
        // empty file.
        FileUtils.deleteFile(getFilePath(currentFile.fileId) + "/" + currentFile.fileName);
        DownloadTask download = MaterialDownloadManager.getImpl().startDownload(url, getFilePath(currentFile.fileId), currentFile.fileName);
        // The tag is what the listener callbacks use to find this row again.
        download.setTag(currentFile.fileId);
        currentFile.downloadTask = download;
        // Only the downloading row changed, but notifyDataSetChanged redraws every row because the
        // position is not known here.
        checkPendingStatus(currentFile);
    }


    private boolean isInsideFolder(String folder, String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            // Both paths are canonicalised, so "." and ".." parts are resolved before the
            // comparison. Adding the separator also rejects sibling folders that share the prefix.
            // For example, with folder /w/9 the name "a.pdf" gives /w/9/a.pdf and true, while
            // "../a.pdf" gives /w/a.pdf and false.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void initDownloadStatus() {
        for (MaterialLessonBean fileBean : mList) {
            if ("link".equals(fileBean.type)){
                continue;
            }
            File file = new File(getFilePath(fileBean.fileId), fileBean.fileName);
            // A file counts as downloaded only when its length equals fileSize from the server.
            // With fileSize 2048, a local length of 2048 gives status 2, while a partial 1024
            // gives 0 and the row shows as not downloaded.
            if (FileUtils.getFileLength(file) == fileBean.fileSize) {
                fileBean.status = MaterialLessonBean.STATUS.DOWNLOAD_FINISH;
                setTaskFinish();
            } else {
                fileBean.status = MaterialLessonBean.STATUS.NO_DOWNLOAD;
            }
        }
    }

    private void checkPendingStatus(MaterialLessonBean currentFile) {
        if (StatusUtil.getStatus(currentFile.downloadTask) == StatusUtil.Status.PENDING) {
            currentFile.status = MaterialLessonBean.STATUS.DOWNLOAD_PENDING;
            mAdapter.notifyDataSetChanged();
        }
    }

    private String getFilePath(int fileId) {
        File file = AppUtil.getWorkSpace();
        // When there is no workspace this returns "", so File(parent, name) resolves the file name
        // alone.
        if (file == null) {
            return "";
        }
        // Layout is workspace/material/domain/userId/taskId/fileId. For example, workspace
        // /sdcard/es, user 7, task 12 and file 30 give /sdcard/es/material/<domain>/7/12/30, so
        // each user and task keeps its own copies.
        return file.getAbsolutePath() + "/material/" + WeldemexApp.app.domain + "/" + ApiTokenUtils.getUserInfo().id + "/" + mCourseTask.id + "/" + fileId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending permission result from opening dialogs or starting downloads on a
        // destroyed activity.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mDownloadUpdater != null) {
            MaterialDownloadManager.getImpl().removeUpdater(mDownloadUpdater);
        }
    }

}
