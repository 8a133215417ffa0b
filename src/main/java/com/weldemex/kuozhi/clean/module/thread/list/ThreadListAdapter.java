/*
 * Feeds a RecyclerView list of course threads, choosing one of five row layouts for each thread
 * from its attachments and binding avatar, body text, author, post time and reply count to each
 * row. Rows with pictures get three placeholder image views once, when the holder is created, and
 * showPostImages later fills or hides them. Video and audio taps ask CommonService for an
 * attachment URL before playing. Audio goes through a shared ThreadAudioPlayer whose callbacks
 * come back to this adapter, while mCurrentFileId and mBeforePlayView track which row is playing.
 * Body text matching the key set through setSearchKey is highlighted.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.biz.service.common.CommonService;
import com.weldemex.kuozhi.clean.biz.service.common.CommonServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.thread.imageview.ThreadImageViewActivity;
import com.weldemex.kuozhi.clean.plugin.video.player.SimplePlayerActivity;
import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;
import com.weldemex.kuozhi.clean.utils.TimeUtils;
import com.weldemex.kuozhi.clean.utils.biz.ThreadAudioPlayer;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.core.CoreEngine;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import utils.AppUtils;
import utils.ConvertUtils;
import utils.GlideApp;

public class ThreadListAdapter extends BaseRecyclerAdapter<ThreadListActivity.ThreadViewHolder> implements ThreadAudioPlayer.StateListener {

    /**
     * View type codes returned by getAdapterItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; WORD is the text-only fallback.
     */
    public static final int VIDEO = 1;
    public static final int WORD = 0;
    public static final int AUDIO = 2;
    public static final int IMAGE = 3;
    public static final int AUDIO_AND_IMAGE = 4;
    protected Context mContext;

    private static final int THREAD_IMAGE_CORNER_RADIUS = 4; //圆角(dp)

    private CommonService mCommonService = new CommonServiceImpl();
    private List<CourseThread> mList;
    /**
     * setSearchKey stores an empty string for null or empty input, so renderSearchKey can call
     * contains and indexOf on this field without a null check.
     */
    private String mSearchKey = "";
    ThreadAudioPlayer mThreadAudioPlayer;
    /**
     * Attachment id of the audio that is playing, or -1 after a stop or a completed playback;
     * until the first play it holds the int default 0.
     */
    int mCurrentFileId;
    /**
     * Animation of the row that last started playing; it is paused when another audio starts or
     * when playback completes.
     */
    LottieAnimationView mBeforePlayView;

    /**
     * Registers this adapter as the player's state listener, so onCompletion below receives its
     * end-of-playback events.
     */
    public ThreadListAdapter(ThreadAudioPlayer threadAudioPlayer, Context context) {
        mContext = context;
        mThreadAudioPlayer = threadAudioPlayer;
        mThreadAudioPlayer.setStateListener(this);
        mList = new ArrayList<>();
    }

    public void addData(List<CourseThread> newData) {
        mList.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself; the clear call empties the previous list before it is
     * dropped.
     */
    public void refresh(List<CourseThread> newData) {
        mList.clear();
        mList = newData;
        notifyDataSetChanged();
    }

    public void setSearchKey(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            mSearchKey = "";
        } else {
            mSearchKey = searchKey;
        }
    }

    public String getSearchKey() {

        return mSearchKey;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public CourseThread getItem(int position) {
        if (mList == null) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public ThreadListActivity.ThreadViewHolder getViewHolder(View view) {
        return new ThreadListActivity.ThreadViewHolder(view);
    }

    /**
     * Inflates the layout for the view type. For the two picture layouts it adds the three image
     * slots here, once per holder, so binding only updates them when a row is recycled.
     */
    @Override
    public ThreadListActivity.ThreadViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view;
        switch (viewType) {
            case VIDEO:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_thread_video, null);
                return new ThreadListActivity.ThreadVideoViewHolder(view);
            case AUDIO:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_thread_audio, null);
                return new ThreadListActivity.ThreadAudioViewHolder(view);
            case IMAGE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_thread_image, null);
                ThreadListActivity.ThreadImageViewHolder threadImageViewHolder = new ThreadListActivity.ThreadImageViewHolder(view);
                addImages(threadImageViewHolder.llPostImages);
                return threadImageViewHolder;
            case AUDIO_AND_IMAGE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_thread_image_and_audio, null);
                ThreadListActivity.ThreadAudioAndImageViewHolder threadAudioAndImageViewHolder = new ThreadListActivity.ThreadAudioAndImageViewHolder(view);
                addImages(threadAudioAndImageViewHolder.llPostImages);
                return threadAudioAndImageViewHolder;
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_thread_word, null);
                return new ThreadListActivity.ThreadViewHolder(view);
        }
    }

    /**
     * Binds the fields every row shares, then the type-specific parts. The switch calls
     * getAdapterItemViewType again for the same item, so each cast matches the holder class that
     * onCreateViewHolder built for that type.
     */
    @Override
    public void onBindViewHolder(ThreadListActivity.ThreadViewHolder viewHolder, int position, boolean isItem) {
        CourseThread item = mList.get(position);
        GlideApp.with(mContext).load(item.user.getAvatar().middle).into(viewHolder.rivAvatar);
        // Tapping the avatar opens the user's profile in WebViewActivity, at a URL built from the
        // school base URL and the user id.
        viewHolder.rivAvatar.setOnClickListener(v -> CoreEngine.create(mContext).runNormalPlugin("WebViewActivity", mContext, webViewIntent -> {
            String url = String.format("%smobile/%s", AppSchoolUtils.getSchoolUrl(), String.format("main#/userinfo/%d", item.user.getId()));
            webViewIntent.putExtra("web_url", url);

        }));
        // Threads whose source is "web" show their title as body text, and all others show their
        // content; the text view is hidden when the chosen string is null or empty.
        if ("web".equals(item.source)) {
            if (TextUtils.isEmpty(item.title)) {
                viewHolder.tvContent.setVisibility(View.GONE);
            } else {
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                renderSearchKey(viewHolder.tvContent, item.title);
            }
        } else {
            if (TextUtils.isEmpty(item.content)) {
                viewHolder.tvContent.setVisibility(View.GONE);
            } else {
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                renderSearchKey(viewHolder.tvContent, item.content);
            }
        }

        viewHolder.tvAuthor.setText(item.user.getNickname());
        viewHolder.tvPostTime.setText(TimeUtils.getPostDays(item.createdTime));
        viewHolder.tvReplaySum.setText(String.valueOf(item.postNum));
        switch (getAdapterItemViewType(position)) {
            case VIDEO:
                bindVideoPlay((ThreadListActivity.ThreadVideoViewHolder) viewHolder, position);
                break;
            case AUDIO:
                ThreadListActivity.ThreadAudioViewHolder audioViewHolder = (ThreadListActivity.ThreadAudioViewHolder) viewHolder;
                bindAudioPlay(item.attachments.getAudio().getId(), audioViewHolder.ivPostAudio, position);
                // The audio length is shown as the number followed by a double-quote sign.
                audioViewHolder.tvAudioLength.setText(item.attachments.getAudio().getLength() + "\"");
                break;
            case IMAGE:
                ThreadListActivity.ThreadImageViewHolder threadViewHolder = (ThreadListActivity.ThreadImageViewHolder) viewHolder;
                showPostImages(threadViewHolder.llPostImages, item.courseId, item.id, item.attachments.getPictures());
                break;
            case AUDIO_AND_IMAGE:
                ThreadListActivity.ThreadAudioAndImageViewHolder audioAndImageViewHolder = (ThreadListActivity.ThreadAudioAndImageViewHolder) viewHolder;
                showPostImages(audioAndImageViewHolder.llPostImages, item.courseId, item.id, item.attachments.getPictures());
                audioAndImageViewHolder.tvAudioLength.setText(item.attachments.getAudio().getLength() + "\"");
                bindAudioPlay(item.attachments.getAudio().getId(), audioAndImageViewHolder.ivPostAudio, position);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the video cover with a placeholder and shows the duration. The playable URL is fetched
     * only when the cover is tapped, using the course id, file id, thread id and app token, and
     * the player is then opened from the tapped view. The cast requires mContext to be an
     * Activity.
     */
    private void bindVideoPlay(ThreadListActivity.ThreadVideoViewHolder threadVideoViewHolder, int position) {
        CourseThread item = mList.get(position);
        int fileId = item.attachments.getVideo().getId();
        final String thumbnail = item.attachments.getVideo().getThumbnail();
        GlideApp.with(mContext).load(item.attachments.getVideo().getThumbnail()).placeholder(R.drawable.thread_default_video_cover).into(threadVideoViewHolder.ivVideoCover);

        threadVideoViewHolder.ivVideoCover.setOnClickListener(view -> mCommonService.getAttachmentByThread(
                item.courseId,
                fileId,
                item.id,
                WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<String>() {
                    @Override
                    public void onNext(String url) {
                        SimplePlayerActivity.launch((Activity) mContext, view, url, thumbnail);
                    }
                }));
        long length = item.attachments.getVideo().getLength();
        // The length is narrowed to int and passed to convertSec2Min as seconds.
        threadVideoViewHolder.ivVideoDuration.setText(TimeUtils.convertSec2Min((int) length));
    }

    /**
     * Tapping the animation of the file that is playing stops the player, sets mCurrentFileId to
     * -1 and pauses that animation. Tapping any other file fetches its URL, and only once the URL
     * arrives does it play, pause the previous row's animation, start this one and record it in
     * mBeforePlayView and mCurrentFileId.
     */
    private void bindAudioPlay(int fileId, LottieAnimationView animationView, int position) {
        CourseThread item = mList.get(position);
        animationView.setOnClickListener(view -> {
            LottieAnimationView lottieAnimationView = (LottieAnimationView) view;
            if (fileId == mCurrentFileId) {
                mThreadAudioPlayer.stop();
                mCurrentFileId = -1;
                lottieAnimationView.pauseAnimation();
                return;
            } else {
                //请求音频资源，并且播放
                mCommonService.getAttachmentByThread(
                        item.courseId,
                        fileId,
                        item.id,
                        WeldemexApp.app.token)
                        .subscribe(new SubscriberProcessor<String>() {
                            @Override
                            public void onNext(String url) {
                                mThreadAudioPlayer.setUrl(url);
                                mThreadAudioPlayer.play();
                                mCurrentFileId = fileId;
                                if (mBeforePlayView != null) {
                                    mBeforePlayView.pauseAnimation();
                                }
                                lottieAnimationView.playAnimation();
                                mBeforePlayView = lottieAnimationView;
                            }
                        });
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        if (mList == null) {
            return 0;
        }

        return mList.size();
    }

    /**
     * Checks run in priority order. A video wins over everything, so a thread with a video and
     * pictures is VIDEO; audio with at least one picture is AUDIO_AND_IMAGE; audio alone is AUDIO;
     * pictures alone are IMAGE. Null attachments, or attachments with none of these, give WORD.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        CourseThread item = mList.get(position);
        if (item.attachments == null) {
            return WORD;
        } else if (item.attachments.getVideo() != null) {
            return VIDEO;
        } else if (item.attachments.getAudio() != null && item.attachments.getPictures() != null && item.attachments.getPictures().size() > 0) {
            return AUDIO_AND_IMAGE;
        } else if (item.attachments.getAudio() != null && (item.attachments.getPictures() == null || item.attachments.getPictures().size() == 0)) {
            return AUDIO;
        } else if (item.attachments.getPictures() != null && item.attachments.getPictures().size() > 0) {
            return IMAGE;
        }

        return WORD;
    }

    /**
     * Colours only the first occurrence of the search key, matched case-sensitively with contains
     * and indexOf. For example, the text "how to weld a joint" with key "weld" gets a span from
     * index 7 to the exclusive end 11.
     */
    private void renderSearchKey(TextView textView, String text) {
        if (!TextUtils.isEmpty(text) && text.contains(mSearchKey)) {
            int start = text.indexOf(mSearchKey);
            int end = start + mSearchKey.length();
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FD4852")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            textView.setText(text);
        }
    }


    @Override
    public void onError(MediaPlayer mp) {
    }

    /**
     * Called by the player when playback ends; it pauses the last started animation and resets
     * mCurrentFileId, so the next tap on that row plays the file again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mBeforePlayView.pauseAnimation();
        mCurrentFileId = -1;
    }

    @Override
    public void onStart(MediaPlayer mp) {
    }

    /**
     * Sets the strip's height to one image width and adds three square rounded image views that
     * show the default thumbnail, with a 16 dp gap after each view except the last. The layout
     * params cast requires the strip's parent to be a RelativeLayout.
     */
    private void addImages(LinearLayout linearLayout) {

        int postImageWidth = getPostImageWidth();

        RelativeLayout.LayoutParams promptImagesParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        promptImagesParams.height = postImageWidth;
        linearLayout.setLayoutParams(promptImagesParams);

        for (int i = 0; i < 3; i++) {
            RoundedImageView imageView = new RoundedImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    postImageWidth,
                    postImageWidth
            );
            if (i != 2) {
                layoutParams.setMargins(0, 0, ConvertUtils.dp2px(16), 0);
            }
            // With weight 1 on each view, the three views share any leftover width equally.
            layoutParams.weight = 1;
            imageView.setClickable(true);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.thread_default_thumbnail));
            linearLayout.addView(imageView);
        }
    }

    /**
     * Fills the three slots added by addImages. Slots past the picture count are made INVISIBLE so
     * the row keeps its height, and their click listeners are removed so a recycled row does not
     * open the images of an earlier thread. With two pictures, slots 0 and 1 load thumbnails, slot
     * 2 is hidden and fileIds holds two ids. A null list returns without touching the slots.
     */
    private void showPostImages(LinearLayout images, int course, int threadId, List<CourseThread.Attachment.Picture> thumbnails) {

        if (thumbnails == null) {
            return;
        }

        // The 4 dp corner radius converted to pixels for Glide's RoundedCorners.
        float radio = ConvertUtils.dp2px(THREAD_IMAGE_CORNER_RADIUS);
        int size = thumbnails.size() >= 3 ? 3 : thumbnails.size();
        int[] fileIds = new int[size];
        for (int i = 0; i < size; i++) {
            fileIds[i] = thumbnails.get(i).getId();
        }
        for (int i = 0; i < 3; i++) {
            RoundedImageView imageView = (RoundedImageView) images.getChildAt(i);
            if (i < thumbnails.size()) {
                imageView.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load(thumbnails.get(i).getThumbnail()).placeholder(R.drawable.thread_default_thumbnail).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners((int) radio))).into(imageView);
                // Copied into an effectively final local so each click lambda keeps its own index;
                // the viewer receives that index along with all the file ids.
                int thumIndex = i;
                imageView.setOnClickListener(view -> ThreadImageViewActivity.launch(mContext, course, threadId, "course.thread", thumIndex, fileIds));
            } else {
                imageView.setVisibility(View.INVISIBLE);
                imageView.setOnClickListener(null);
            }
        }
    }

    /**
     * For example, on a 1080 px wide screen where 1 dp is 3 px, the subtracted 116 dp come to 348
     * px, leaving (1080 - 348) / 3 = 244 px; the integer division drops any remainder.
     */
    private int getPostImageWidth() {
        // image width = (screen width - horizontal margins and paddings - two 16dp gaps between the images) / 3
        return (AppUtils.getDisplayScreenWidth(mContext) - ConvertUtils.dp2px(16) - ConvertUtils.dp2px(16) - ConvertUtils.dp2px(40) - ConvertUtils.dp2px(12) - ConvertUtils.dp2px(16) * 2) / 3;
    }
}
