/*
 * Adapter for a thread's reply list that turns each CourseThreadPost into a word, video, audio or
 * image row. The attachments of each post choose the row type. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills the author and time shared by every row before a
 * type-specific binder runs. Video and audio rows fetch the attachment URL through CommonService
 * with the app token when tapped, then launch the player or drive the shared ThreadAudioPlayer.
 * Audio playback state lives in mCurrentAudioFileId and mBeforePlayView, so a second tap stops the
 * clip and a new clip pauses the previous animation. onStop resets that state.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseThreadPost;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.biz.service.common.CommonService;
import com.weldemex.kuozhi.clean.biz.service.common.CommonServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.plugin.video.player.SimplePlayerActivity;
import com.weldemex.kuozhi.clean.utils.TimeUtils;
import com.weldemex.kuozhi.clean.utils.biz.ThreadAudioPlayer;
import com.weldemex.kuozhi.clean.utils.html.EduImageGetterHandler;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import utils.AppUtils;
import utils.ConvertUtils;
import utils.GlideApp;
import utils.ToastUtils;

public class ThreadDetailPostAdapter extends ThreadDetailBaseAdapter<ThreadDetailActivity.ThreadPostViewHolder> {
    public static final String TAG = "ThreadDetailActivity";
    /**
     * These four values are both the view types returned by getAdapterItemViewType and the cases
     * onCreateViewHolder and onBindViewHolder switch on, so they must stay distinct.
     */
    public static final int WORD = 0;
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;
    public static final int IMAGE = 3;

    ThreadAudioPlayer mThreadAudioPlayer;
    private ThreadDetailContract.View mView;
    private CommonService mCommonService;

    /**
     * Id of the audio attachment now playing. It is 0 until the first playback and -1 after a
     * stop, and a tap on a row whose audio id matches it stops playback instead of starting it.
     */
    int mCurrentAudioFileId;
    /**
     * Animation view of the most recently started audio row, kept so its animation can be paused
     * when another clip starts, fails or onStop runs.
     */
    LottieAnimationView mBeforePlayView;
    private static final int THREAD_IMAGE_CORNER_RADIUS = 4;//帖子图片圆角大小

    public ThreadDetailPostAdapter(Context context, ThreadAudioPlayer threadAudioPlayer, ThreadDetailContract.View view) {
        super(context);
        mThreadAudioPlayer = threadAudioPlayer;
        mView = view;
        mCommonService = new CommonServiceImpl();
    }

    @Override
    public void addData(List<CourseThreadPost> list) {
        // Appends in place. After refresh, mList is the caller's list object itself, so appended
        // posts go into that object too.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void refresh(List<CourseThreadPost> list) {
        // Empties the old list before dropping it, so any other holder of that list object also
        // sees it emptied.
        mList.clear();
        this.mList = list;
        notifyDataSetChanged();
    }

    public CourseThreadPost getItem(int position) {
        if (mList == null)
            return null;
        // Returns null only when refresh was given null; otherwise position must be a valid index
        // or get throws.
        return mList.get(position);
    }

    @Override
    public ThreadDetailActivity.ThreadPostViewHolder getViewHolder(View itemView) {
        return new ThreadDetailActivity.ThreadPostViewHolder(itemView);
    }

    @Override
    public ThreadDetailActivity.ThreadPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Each holder subclass matches the layout it inflates, so the casts in onBindViewHolder
        // depend on this switch and getAdapterItemViewType agreeing on the type.
        switch (viewType) {
            case VIDEO:
                View videoView = LayoutInflater.from(mContext).inflate(R.layout.item_thread_post_video, null);
                return new ThreadDetailActivity.ThreadPostVideoViewHolder(videoView);
            case AUDIO:
                View audioView = LayoutInflater.from(mContext).inflate(R.layout.item_thread_post_audio, null);
                return new ThreadDetailActivity.ThreadPostAudioViewHolder(audioView);
            case IMAGE:
                View imageView = LayoutInflater.from(mContext).inflate(R.layout.item_thread_post_image, null);
                ThreadDetailActivity.ThreadPostImageViewHolder viewHolder = new ThreadDetailActivity.ThreadPostImageViewHolder(imageView);
                // The three image slots are built once when the holder is created. Recycled
                // holders reuse them, and showPostImages only swaps their contents.
                addImages(viewHolder.llPostImages);
                return viewHolder;
            case WORD:
            default:
                View wordView = LayoutInflater.from(mContext).inflate(R.layout.item_thread_post_word, null);
                return new ThreadDetailActivity.ThreadPostViewHolder(wordView);
        }
    }

    @Override
    public void onBindViewHolder(ThreadDetailActivity.ThreadPostViewHolder holder, int position, boolean isItem) {
        CourseThreadPost courseThreadPost = mList.get(position);

        // post 作者信息,时间等
        GlideApp.with(mContext)
                .load(courseThreadPost.getUser().getAvatar().middle)
                .into(holder.rivAvatar);

        // The avatar, author and time are set for every row type, so each row layout must provide
        // these views even though the base binding treats them as optional.
        holder.tvThreadPostAuthor.setText(courseThreadPost.getUser().getNickname());
        holder.tvThreadPostTime.setText(TimeUtils.getPostDays(courseThreadPost.getCreatedTime()));

        switch (getAdapterItemViewType(position)) {
            case VIDEO:
                bindVideoPlay((ThreadDetailActivity.ThreadPostVideoViewHolder) holder, position);
                break;
            case AUDIO:
                bindAudioPlay((ThreadDetailActivity.ThreadPostAudioViewHolder) holder, position);
                break;
            case IMAGE:
                ThreadDetailActivity.ThreadPostImageViewHolder imageViewHolder = (ThreadDetailActivity.ThreadPostImageViewHolder) holder;
                showPostImages(imageViewHolder.llPostImages, courseThreadPost.getAttachments().getPictures());
                break;
            case WORD:
            default:
                // Only word rows render HTML content; the image getter receives the TextView so it
                // can load inline images for that view.
                holder.tvThreadPostContent.setText(Html.fromHtml(courseThreadPost.getContent(), new EduImageGetterHandler(mContext, holder.tvThreadPostContent), null));
                break;
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mList == null ? 0 : mList.size();
    }


    @Override
    public int getAdapterItemViewType(int position) {
        CourseThreadPost courseThreadPost = mList.get(position);
        // Checked in priority order: no attachments gives WORD, a video wins over audio, and
        // attachments with neither become IMAGE even when the picture list is null.
        if (courseThreadPost.getAttachments() == null) {
            return WORD;

        } else if (courseThreadPost.getAttachments().getVideo() != null) {
            return VIDEO;

        } else if (courseThreadPost.getAttachments().getAudio() != null) {
            return AUDIO;

        } else {
            return IMAGE;
        }
    }

    //绑定视频点击播放事件
    private void bindVideoPlay(ThreadDetailActivity.ThreadPostVideoViewHolder holder, int position) {
        final CourseThreadPost courseThreadPost = mList.get(position);
        // Reads from the attachments again instead of trusting the holder, so a rebound holder
        // always targets the post now at this position.
        final int xResourceId = courseThreadPost.getAttachments().getVideo().getId();
        final String thumbnail = courseThreadPost.getAttachments().getVideo().getThumbnail();

        ImageView thumbImage = new ImageView(mContext);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideApp.with(mContext).load(thumbnail).into(thumbImage);

        holder.flVideoContainer.setOnClickListener(view -> {
            // The URL is fetched on every tap rather than cached. The player opens only on
            // success, since no onError is overridden here.
            mCommonService.getAttachmentByPost(courseThreadPost.getCourseId(), xResourceId, courseThreadPost.getId(), WeldemexApp.app.token)
                    .subscribe(new SubscriberProcessor<String>() {
                        @Override
                        public void onNext(String url) {
                            // Casts the context to Activity, so this adapter must be built with an
                            // Activity context for video playback to launch.
                            SimplePlayerActivity.launch((Activity) mContext, view, url, thumbnail);
                        }
                    });

        });
    }

    //绑定语音点击播放事件
    private void bindAudioPlay(ThreadDetailActivity.ThreadPostAudioViewHolder holder, int position) {
        CourseThreadPost courseThreadPost = mList.get(position);
        CourseThread.Attachment.Audio audio = mList.get(position).getAttachments().getAudio();
        holder.ivThreadPostAudio.setOnClickListener(v -> {
            LottieAnimationView animationView = (LottieAnimationView) v;
            // A tap on the clip now playing acts as a stop: it halts the player, marks no clip as
            // current and pauses this row's animation.
            if (mCurrentAudioFileId == audio.getId()) {
                mThreadAudioPlayer.stop();
                mCurrentAudioFileId = -1;
                animationView.pauseAnimation();
            } else {
                // The view is asked to stop any current thread audio before the new URL request,
                // so two clips are not meant to overlap.
                mView.stopThreadAudioPlay();
                mCommonService.getAttachmentByPost(courseThreadPost.getCourseId(), audio.getId(), courseThreadPost.getId(),
                        WeldemexApp.app.token)
                        .subscribe(new SubscriberProcessor<String>() {
                            @Override
                            public void onNext(String audioUrl) {
                                mThreadAudioPlayer.setUrl(audioUrl);
                                mThreadAudioPlayer.play();
                                // The id is recorded only after playback starts, so a failed
                                // request leaves the previous id in place.
                                mCurrentAudioFileId = audio.getId();

                                if (mBeforePlayView != null) {
                                    mBeforePlayView.pauseAnimation();
                                }
                                animationView.playAnimation();
                                mBeforePlayView = animationView;
                            }

                            @Override
                            public void onError(ErrorResult.Error error) {
                                ToastUtils.showShort(error.message);
                                if (mBeforePlayView != null) {
                                    mBeforePlayView.pauseAnimation();
                                }
                            }
                        });
            }
        });
        // Shows the length followed by a double-quote mark, for example 12 shows as 12".
        holder.tvAudioLength.setText(audio.getLength() + "\"");
    }

    //添加图片
    private void addImages(LinearLayout llPostImages) {
        int imageWidth = getPostImageWidth();
        // The cast requires llPostImages to sit inside a RelativeLayout; the row height is set to
        // one image width so the row is square-sized per slot.
        RelativeLayout.LayoutParams relativeParam = (RelativeLayout.LayoutParams) llPostImages.getLayoutParams();
        relativeParam.height = imageWidth;
        llPostImages.setLayoutParams(relativeParam);
        float radius = ConvertUtils.dp2px(THREAD_IMAGE_CORNER_RADIUS);
        for (int i = 0; i < 3; i++) {
            RoundedImageView postImage = new RoundedImageView(mContext);
            LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            // The last of the three slots gets no right margin, so the 16dp gaps appear only
            // between images.
            if (i != 2) {
                imageParam.setMargins(0, 0, ConvertUtils.dp2px(16), 0);
            }
            imageParam.weight = 1.0f;
            postImage.setCornerRadius(radius);
            postImage.setLayoutParams(imageParam);
            postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            llPostImages.addView(postImage);
        }
    }

    private int getPostImageWidth() {
        // Subtracts six 16dp spacings from the screen width and divides by three with integer
        // division. If 16dp is 48px, a 1080px screen gives (1080 - 288) / 3 = 264px.
        return (AppUtils.getDisplayScreenWidth(mContext) - ConvertUtils.dp2px(16) * 2 -
                ConvertUtils.dp2px(16) * 2 - ConvertUtils.dp2px(16) * 2) / 3;
    }

    //显示话题图片
    private void showPostImages(LinearLayout llPostImages, List<CourseThread.Attachment.Picture> pictures) {
        // Shows at most as many pictures as there are slots: five pictures fill the three slots,
        // and one picture fills only the first.
        int count = pictures == null ? 0 : Math.min(pictures.size(), llPostImages.getChildCount());
        for (int i = 0; i < count; i++) {
            RoundedImageView postImage = (RoundedImageView) llPostImages.getChildAt(i);
            GlideApp.with(mContext)
                    .load(pictures.get(i).getThumbnail())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(postImage);
        }
        // Slots beyond the picture count have pending Glide loads cancelled and their drawable
        // removed, so a recycled row does not keep images from a previous post.
        for (int i = count; i < llPostImages.getChildCount(); i++) {
            RoundedImageView postImage = (RoundedImageView) llPostImages.getChildAt(i);
            GlideApp.with(mContext).clear(postImage);
            postImage.setImageDrawable(null);
        }
    }


    @Override
    public void add(CourseThreadPost courseThreadPost) {

    }

    //停止语音播放动画并重置当前语音
    @Override
    public void onStop() {
        // Pauses only the animation and forgets the current clip id; stopping the audio player
        // itself is left to the caller.
        if (mBeforePlayView != null) {
            mBeforePlayView.pauseAnimation();
        }
        mCurrentAudioFileId = -1;
    }
}
