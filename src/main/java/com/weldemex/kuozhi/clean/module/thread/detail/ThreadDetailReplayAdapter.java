/*
 * Shows the posts of a course thread as chat-style rows in a RecyclerView. getAdapterItemViewType
 * sorts each post by its source, its attachment kind and whether the author is the signed-in user.
 * onCreateViewHolder turns that type into a matching layout and holder, and onBindViewHolder fills
 * the shared header before calling one kind-specific bind method. All audio rows share one
 * ThreadAudioPlayer and the field mCurrentAudioPlayAnim, so tapping a new clip stops the icon of
 * the previous one. Media links a post lacks are fetched through CommonService on tap, and
 * refresh, addData and add change the list and redraw every row.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldemex.kuozhi.clean.bean.CourseThreadPost;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.biz.service.common.CommonService;
import com.weldemex.kuozhi.clean.biz.service.common.CommonServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.thread.imageview.ThreadImageViewActivity;
import com.weldemex.kuozhi.clean.plugin.video.player.SimplePlayerActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.TimeUtils;
import com.weldemex.kuozhi.clean.utils.biz.ThreadAudioPlayer;
import com.weldemex.kuozhi.imserver.R;
import com.weldemex.kuozhi.imserver.ui.view.MessageStatusView;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.view.photo.ViewPagerActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import utils.GlideApp;
import utils.ToastUtils;

public class ThreadDetailReplayAdapter extends ThreadDetailBaseAdapter<ThreadDetailReplayAdapter.BaseViewHolder> {


    /**
     * 时间间隔
     */
    private static final int TIME_INTERVAL = 3 * 60 * 1000;
    /**
     * 接收类型
     */
    private static final int RECEIVE_TEXT = 0;
    /**
     * Received types are even and each send type is its received type plus one, so the ten values
     * 0 to 9 are all distinct.
     */
    private static final int RECEIVE_AUDIO = 2;
    private static final int RECEIVE_IMAGE = 4;
    private static final int RECEIVE_MULTI = 6;
    private static final int RECEIVE_VIDEO = 8;
    /**
     * 发送类型
     */
    private static final int SEND_TEXT = 1;
    private static final int SEND_AUDIO = 3;
    private static final int SEND_IMAGE = 5;
    private static final int SEND_MULTI = 7;
    private static final int SEND_VIDEO = 9;


    /**
     * Index 0 is the still voice icon that is put back when playback stops, and index 1 is the
     * frame animation started on play; AudioPlayAnim reads both.
     */
    private static final int[] SEND_PLAY_ANIM = {
            R.drawable.chat_to_speak_voice,
            R.drawable.chat_to_voice_play_anim,
    };
    private static final int[] RECEIVE_PLAY_ANIM = {
            R.drawable.chat_from_speak_voice,
            R.drawable.chat_from_voice_play_anim,
    };

    /**
     * The signed-in user; comparing its id with a post author's id picks the send or receive
     * layout and the avatar source.
     */
    User mCurrentUser;
    private CommonService mCommonService = new CommonServiceImpl();

    /**
     * The audio row whose icon is currently animating, shared across all audio rows so a later tap
     * can stop it; null when nothing is animating.
     */
    AudioPlayAnim mCurrentAudioPlayAnim;

    /**
     * One player for every audio row; only the three-argument constructor sets it.
     */
    ThreadAudioPlayer mAudioPlayer;

    /**
     * Told to stop its own thread audio before any row starts a clip.
     */
    ThreadDetailContract.View mView;

    /**
     * Reads the signed-in user once; view types and avatars dereference it, so it must be non-null
     * before any row is bound.
     */
    public ThreadDetailReplayAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mCurrentUser = ApiTokenUtils.getUserInfo();
    }

    public ThreadDetailReplayAdapter(Context context, ThreadAudioPlayer threadAudioPlayer, ThreadDetailContract.View view) {
        this(context);
        mCurrentUser = ApiTokenUtils.getUserInfo();
        mAudioPlayer = threadAudioPlayer;
        this.mView = view;
    }

    /**
     * Redraws every row, not just the new ones, because the old last row loses its always-shown
     * time label once a post follows it.
     */
    @Override
    public void addData(List<CourseThreadPost> tList) {
        mList.addAll(tList);
        notifyDataSetChanged();
    }

    @Override
    public void add(CourseThreadPost post) {
        mList.add(post);
        notifyDataSetChanged();
    }

    /**
     * The old list is emptied and the passed list becomes the backing list itself, so the adapter
     * reads the caller's list directly from now on.
     */
    @Override
    public void refresh(List<CourseThreadPost> tList) {
        mList.clear();
        mList = tList;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder getViewHolder(View view) {
        // Builds a plain holder without calling ButterKnife.bind, so its header fields are not
        // filled by this path.
        return new BaseViewHolder(view);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isGrid) {
        BaseViewHolder holder;
        // Each view type maps to one layout and holder; any value outside the ten constants falls
        // to default and gets the send-video layout.
        switch (viewType) {
            case SEND_AUDIO:
                holder = new AudioViewHolder(LayoutInflater.from(mContext).inflate(com.weldemex.kuozhi.R.layout.item_thread_post_send_audio, parent, false));
                break;
            case RECEIVE_AUDIO:
                holder = new AudioViewHolder(LayoutInflater.from(mContext).inflate(com.weldemex.kuozhi.R.layout.item_thread_post_receive_audio, parent, false));
                break;
            case SEND_VIDEO:
            default:
                holder = new VideoViewHolder(LayoutInflater.from(mContext).inflate(com.weldemex.kuozhi.R.layout.item_thread_post_send_video, parent, false));
                break;
            case RECEIVE_VIDEO:
                holder = new VideoViewHolder(LayoutInflater.from(mContext).inflate(com.weldemex.kuozhi.R.layout.item_thread_post_receive_video, parent, false));
                break;
            case RECEIVE_IMAGE:
                holder = new ImageViewHolder(LayoutInflater.from(mContext).inflate(com.weldemex.kuozhi.R.layout.item_thread_post_receive_image, parent, false));
                break;
            case SEND_IMAGE:
                holder = new ImageViewHolder(LayoutInflater.from(mContext).inflate(com.weldemex.kuozhi.R.layout.item_thread_post_send_image, parent, false));
                break;
            case RECEIVE_TEXT:
                holder = new TextViewHolder(LayoutInflater.from(mContext).inflate(com.weldemex.kuozhi.R.layout.item_thread_post_receive_text, parent, false));
                break;
            case RECEIVE_MULTI:
                holder = new MultiViewHolder(LayoutInflater.from(mContext).inflate(com.weldemex.kuozhi.R.layout.item_thread_post_receive_multi, parent, false));
                break;
            case SEND_MULTI:
                holder = new MultiViewHolder(LayoutInflater.from(mContext).inflate(com.weldemex.kuozhi.R.layout.item_thread_post_send_multi, parent, false));
                break;
            case SEND_TEXT:
                holder = new TextViewHolder(LayoutInflater.from(mContext).inflate(com.weldemex.kuozhi.R.layout.item_thread_post_send_text, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, boolean isGrid) {
        CourseThreadPost post = mList.get(position);
        // Hidden first so that a recycled holder does not keep a stale label.
        holder.tvTime.setVisibility(View.GONE);
        // For any row but the last, the time is shown only when this post is more than 3 × 60 ×
        // 1000 = 180000 ms later than the next one; for example, 10:05:00 against 10:01:30 gives
        // 210000 ms and shows the label, while a two-minute gap keeps it hidden.
        if (position < getAdapterItemCount() - 1) {
            long currentTime = TimeUtils.convertMilliSec(post.getCreatedTime());
            long nextTime = TimeUtils.convertMilliSec(mList.get(position + 1).getCreatedTime());
            if (currentTime - nextTime > TIME_INTERVAL) {
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvTime.setText(TimeUtils.convertMills2Date(currentTime));
            }
        } else {
            // The last row always shows its time.
            long currentTime = TimeUtils.convertMilliSec(post.getCreatedTime());
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(TimeUtils.convertMills2Date(currentTime));
        }
        holder.tvNickname.setVisibility(View.VISIBLE);
        holder.tvNickname.setText(post.getUser().getNickname());
        // Other authors' avatars load from the post's middle-size image, and the signed-in user's
        // own avatar loads from mCurrentUser.
        if (post.getUser().getId() != mCurrentUser.id) {
            GlideApp.with(mContext).load(post.getUser().getAvatar().middle).into(holder.tvAvatar);
        } else {
            GlideApp.with(mContext).load(mCurrentUser.getAvatar()).into(holder.tvAvatar);
        }
        // The type is worked out again from the post, so each cast below expects the holder class
        // that onCreateViewHolder builds for the same type.
        switch (getAdapterItemViewType(position)) {
            case RECEIVE_IMAGE:
            case SEND_IMAGE:
                bindImage(post, (ImageViewHolder) holder);
                break;
            case RECEIVE_MULTI:
            case SEND_MULTI:
                bindMultiText(post, (MultiViewHolder) holder);
                break;
            case RECEIVE_AUDIO:
                bindAudioPlay(post, (AudioViewHolder) holder, RECEIVE_PLAY_ANIM);
                break;
            case SEND_AUDIO:
                bindAudioPlay(post, (AudioViewHolder) holder, SEND_PLAY_ANIM);
                break;
            case RECEIVE_VIDEO:
            case SEND_VIDEO:
                bindVideoPlay(post, (VideoViewHolder) holder);
                break;
            case RECEIVE_TEXT:
            case SEND_TEXT:
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.tvText.setText(post.getContent());
                break;
            default:
        }
    }

    /**
     * Picks the type in order: web-source posts are multi rows; otherwise a post with no
     * attachments is text; otherwise video wins over audio, and any other attachment gives an
     * image row. Each branch returns the send value when the author's id equals the signed-in
     * user's id. For example, a non-web post from someone else that has both video and audio gives
     * RECEIVE_VIDEO, which is 8.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        CourseThreadPost post = mList.get(position);
        CourseThreadPost attachmentPost = mList.get(position);
        if ("web".equals(post.getSource())) {
            if (post.getUser().getId() == mCurrentUser.id) {
                return SEND_MULTI;
            } else {
                return RECEIVE_MULTI;
            }
        } else {
            if (attachmentPost.getAttachments() == null) {
                if (post.getUser().getId() == mCurrentUser.id) {
                    return SEND_TEXT;
                } else {
                    return RECEIVE_TEXT;
                }
            } else {
                if (attachmentPost.getAttachments().getVideo() != null) {
                    if (post.getUser().getId() == mCurrentUser.id) {
                        return SEND_VIDEO;
                    } else {
                        return RECEIVE_VIDEO;
                    }
                } else if (attachmentPost.getAttachments().getAudio() != null) {
                    if (post.getUser().getId() == mCurrentUser.id) {
                        return SEND_AUDIO;
                    } else {
                        return RECEIVE_AUDIO;
                    }
                } else {
                    if (post.getUser().getId() == mCurrentUser.id) {
                        return SEND_IMAGE;
                    } else {
                        return RECEIVE_IMAGE;
                    }
                }
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty.
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }

    private void bindMultiText(CourseThreadPost post, MultiViewHolder holder) {
        // The tap opens the full post content in ThreadPostMultiTextActivity.
        holder.tvText.setOnClickListener(v -> {
            ThreadPostMultiTextActivity.launch(mContext, post.getContent());
        });
    }

    private void bindImage(CourseThreadPost post, ImageViewHolder holder) {
        // Only the first picture is used. With no direct url, the thumbnail is loaded and a tap
        // opens ThreadImageViewActivity with the course, post and picture ids. With a url, the
        // full image loads as a bitmap and a tap opens ViewPagerActivity on that url.
        if (TextUtils.isEmpty(post.getAttachments().getPictures().get(0).getUrl())) {
            GlideApp.with(mContext).load(post.getAttachments().getPictures().get(0).getThumbnail()).into(holder.ivImage);
            holder.ivImage.setOnClickListener(view -> {
                ThreadImageViewActivity.launch(mContext, post.getCourseId(), post.getId(), "course.thread.post", post.getAttachments().getPictures().get(0).getId());
            });
        } else {
            GlideApp.with(mContext).asBitmap().load(post.getAttachments().getPictures().get(0).getUrl()).into(holder.ivImage);
            holder.ivImage.setOnClickListener(view -> {
                ViewPagerActivity.launch(mContext, post.getAttachments().getPictures().get(0).getUrl());
            });
        }
    }

    private void bindAudioPlay(CourseThreadPost post, AudioViewHolder viewHolder, int[] res) {
        // The length is shown with a trailing double quote, so 12 becomes 12".
        viewHolder.tvAudioLength.setText(post.getAttachments().getAudio().getLength() + "\"");
        // Each bind makes a new anim object for this row's icon, and the click handler below
        // captures it.
        AudioPlayAnim anim = new AudioPlayAnim(res, viewHolder.ivVoicePlayAnim);
        viewHolder.ivVoicePlayAnim.setOnClickListener((view) -> {
            // A tap while any clip is playing stops that clip and its icon first; a tap on the
            // same icon that is playing acts as a toggle and ends with nothing playing.
            if (mCurrentAudioPlayAnim != null) {
                mCurrentAudioPlayAnim.onStop();
                mAudioPlayer.stop();
                if (mCurrentAudioPlayAnim.getVoiceView() == view) {
                    mCurrentAudioPlayAnim = null;
                    return;
                }
            }
            mView.stopThreadAudioPlay();
            // With no url, the link is fetched using the course, audio and post ids plus the app
            // token. Playback and the update of the current anim happen only in onNext, and a
            // failure only shows the error message.
            if (TextUtils.isEmpty(post.getAttachments().getAudio().getUrl())) {
                mCommonService.getAttachmentByPost(post.getCourseId(), post.getAttachments().getAudio().getId(), post.getId(), WeldemexApp.app.token)
                        .subscribe(new SubscriberProcessor<String>() {
                            @Override
                            public void onNext(String url) {
                                mAudioPlayer.setUrl(url);
                                mAudioPlayer.play();
                                anim.onPlay();
                                mCurrentAudioPlayAnim = anim;
                            }

                            @Override
                            public void onError(ErrorResult.Error error) {
                                ToastUtils.showShort(error.message);
                            }
                        });
            } else {
                // The anim becomes current only after play is requested, so the next tap knows
                // which icon to stop.
                mAudioPlayer.setUrl(post.getAttachments().getAudio().getUrl());
                mAudioPlayer.play();
                anim.onPlay();
                mCurrentAudioPlayAnim = anim;
            }
        });
    }

    private void bindVideoPlay(CourseThreadPost post, VideoViewHolder viewHolder) {
        // The duration text comes from the video length cast to int and passed to convertSec2Min.
        GlideApp.with(mContext).load(post.getAttachments().getVideo().getThumbnail()).into(viewHolder.ivVideoCover);
        viewHolder.tvVideoDuration.setText(TimeUtils.convertSec2Min((int) post.getAttachments().getVideo().getLength()));
        // mContext is cast to Activity here, so video rows need an Activity context. A missing url
        // is fetched first, and if the fetch fails a fixed toast is shown instead of the player.
        viewHolder.ivVideoCover.setOnClickListener((view) -> {
            if (TextUtils.isEmpty(post.getAttachments().getVideo().getUrl())) {
                mCommonService.getAttachmentByPost(post.getCourseId(), post.getAttachments().getVideo().getId(), post.getId(), WeldemexApp.app.token)
                        .subscribe(new SubscriberProcessor<String>() {
                            @Override
                            public void onNext(String url) {
                                SimplePlayerActivity.launch((Activity) mContext, viewHolder.ivPlayBtn, url, post.getAttachments().getVideo().getThumbnail());
                            }

                            @Override
                            public void onError(ErrorResult.Error error) {
                                ToastUtils.showShort("播放地址出错");
                            }
                        });
            } else {
                SimplePlayerActivity.launch((Activity) mContext, viewHolder.ivPlayBtn, post.getAttachments().getVideo().getUrl(), post.getAttachments().getVideo().getThumbnail());
            }
        });
    }

    /**
     * Stops the current icon animation and clears the reference, so the next tap goes straight to
     * starting a clip; mAudioPlayer itself is not called here.
     */
    @Override
    public void onStop() {
        if (mCurrentAudioPlayAnim != null) {
            mCurrentAudioPlayAnim.onStop();
            mCurrentAudioPlayAnim = null;
        }
    }

    /**
     * Header views shared by every row layout. This constructor binds nothing; the subclasses call
     * ButterKnife.bind, which fills these fields together with their own.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.weldemex.kuozhi.R.id.tv_time)
        TextView tvTime;
        @BindView(com.weldemex.kuozhi.R.id.tv_avatar)
        ImageView tvAvatar;
        @BindView(com.weldemex.kuozhi.R.id.tv_nickname)
        TextView tvNickname;
        @BindView(com.weldemex.kuozhi.R.id.fl_container)
        ViewGroup flContainer;
        @BindView(com.weldemex.kuozhi.R.id.tv_error_status)
        MessageStatusView tvErrorStatus;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Text rows: onBindViewHolder puts the post content into tvText.
     */
    class TextViewHolder extends BaseViewHolder {

        @BindView(com.weldemex.kuozhi.R.id.tv_text)
        TextView tvText;

        public TextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Rows for web-source posts; bindMultiText attaches a tap handler to tvText.
     */
    class MultiViewHolder extends BaseViewHolder {

        @BindView(com.weldemex.kuozhi.R.id.tv_text)
        TextView tvText;

        public MultiViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Image rows; ivImage holds the first attachment picture.
     */
    class ImageViewHolder extends BaseViewHolder {

        @BindView(com.weldemex.kuozhi.R.id.iv_image)
        RoundedImageView ivImage;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Audio rows: tvAudioLength shows the clip length, and ivVoicePlayAnim is both the tap target
     * and the animated icon.
     */
    class AudioViewHolder extends BaseViewHolder {
        @BindView(com.weldemex.kuozhi.R.id.tv_audio_length)
        TextView tvAudioLength;
        @BindView(com.weldemex.kuozhi.R.id.iv_voice_play_anim)
        ImageView ivVoicePlayAnim;

        public AudioViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Video rows: the cover shows the thumbnail and takes the tap, and ivPlayBtn is handed to
     * SimplePlayerActivity.launch.
     */
    class VideoViewHolder extends BaseViewHolder {

        @BindView(com.weldemex.kuozhi.R.id.iv_video_cover)
        ImageView ivVideoCover;
        @BindView(com.weldemex.kuozhi.R.id.iv_play_btn)
        ImageView ivPlayBtn;
        @BindView(com.weldemex.kuozhi.R.id.tv_video_duration)
        TextView tvVideoDuration;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Drives one audio row's icon: onPlay shows and starts the animation from mAnimRes[1], or
     * restarts one already showing, and onStop halts it and puts back the still icon mAnimRes[0].
     */
    class AudioPlayAnim {
        private int[] mAnimRes;
        private ImageView mVoiceView;
        private AnimationDrawable mAnimDrawable;

        public AudioPlayAnim(int[] animRes, ImageView voiceView) {
            this.mAnimRes = animRes;
            this.mVoiceView = voiceView;
        }

        public void onPlay() {
            // Stop comes before start because start alone does nothing on an AnimationDrawable
            // that is already running, so this restarts it from the first frame.
            if (mVoiceView.getDrawable() instanceof AnimationDrawable) {
                mAnimDrawable = ((AnimationDrawable) mVoiceView.getDrawable());
                mAnimDrawable.stop();
                mAnimDrawable.start();
            } else {
                // The cast requires mAnimRes[1] to be an animation-list drawable.
                mVoiceView.setImageResource(mAnimRes[1]);
                mAnimDrawable = (AnimationDrawable) mVoiceView.getDrawable();
                mAnimDrawable.start();
            }
        }

        public void onStop() {
            // Does nothing until onPlay has run once, so an anim that never played leaves the icon
            // as it is.
            if (mAnimDrawable != null) {
                mAnimDrawable.stop();
                mVoiceView.setImageResource(mAnimRes[0]);
            }
        }

        /**
         * Lets the click handler tell whether a tap hit the icon that is already playing.
         */
        public ImageView getVoiceView() {
            return mVoiceView;
        }
    }
}
