/*
 * Lists the user's chat rooms, courses and classrooms alike, as a letter-indexed list, and sends
 * the redirected message to whichever row the user taps. onCreate sets the layout, then
 * onActivityCreated reads the RedirectBody argument, wires the list and sidebar, and fetches the
 * rooms. Fetched rooms are turned into Friend rows, given sort letters and sorted before they
 * reach the adapter. A tap goes through ClassRoomChatSendHandler, whose callback either reuses a
 * local conversation or joins the discussion and creates one, and then calls sendMsg. When a send
 * succeeds, the host activity receives a result and is finished.
 */
package com.weldemex.kuozhi.clean.module.main.news.im.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.ChatRoomResult;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.Friend;
import com.weldemex.kuozhi.clean.bean.course.Course;
import com.weldemex.kuozhi.clean.bean.push.RedirectBody;
import com.weldemex.kuozhi.clean.biz.service.classroom.ClassroomService;
import com.weldemex.kuozhi.clean.biz.service.classroom.ClassroomServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.im.IMService;
import com.weldemex.kuozhi.clean.biz.service.im.IMServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.listener.NormalCallback;
import com.weldemex.kuozhi.clean.module.main.news.im.adapter.FriendAdapter;
import com.weldemex.kuozhi.clean.module.main.news.im.biz.CharacterParser;
import com.weldemex.kuozhi.clean.module.main.news.im.biz.ClassRoomChatSendHandler;
import com.weldemex.kuozhi.clean.module.main.news.im.biz.FriendComparator;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;
import com.weldemex.kuozhi.imserver.entity.Role;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.model.Classroom;
import com.weldemex.kuozhi.v3.view.SideBar;
import com.weldemex.kuozhi.v3.view.dialog.LoadDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

import utils.ToastUtils;

public class GroupSelectFragment extends AbstractChatSendFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.dialog)
    TextView mCurrentFriendTagView;

    @BindView(R.id.sidebar)
    SideBar mSidebar;

    @BindView(R.id.friends_list)
    ListView mFriendListView;

    @BindView(R.id.select_group_btn)
    View mGroupSelectBtn;

    private FriendAdapter mFriendAdapter;
    private IMService mIMService;
    private ClassroomService mClassroomService;
    /**
     * Conversation number from the last successful join, written by both join paths before they
     * call sendMsg.
     */
    private String mConvNo;

    /**
     * Each fragment instance builds its own IM and classroom service objects here, before any
     * lifecycle method uses them.
     */
    public GroupSelectFragment() {
        mIMService = new IMServiceImpl();
        mClassroomService = new ClassroomServiceImpl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frient_select_layout);
    }

    private void initBundleData() {
        // Expects the arguments bundle to hold the message to forward under "body"; it is stored
        // in the inherited mRedirectBody field.
        mRedirectBody = (RedirectBody) getArguments().getSerializable("body");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle data is read before initView, so the body is already stored when rows become
        // tappable.
        initBundleData();
        initView();
    }

    private void initView() {
        mFriendAdapter = new FriendAdapter(getContext(), WeldemexApp.app);
        mFriendListView.setAdapter(mFriendAdapter);
        mSidebar.setTextView(mCurrentFriendTagView);
        mSidebar.setOnTouchingLetterChangedListener(letter -> {
            // The adapter gives the row for the touched letter, or -1 when no row has it; for a
            // match at row 4 the list selects row 5.
            int position = mFriendAdapter.getPositionForSection(letter.charAt(0));
            if (-1 != position) {
                mFriendListView.setSelection(position + 1);
            }
        });
        // The group selection button from the shared layout is hidden on this screen.
        mGroupSelectBtn.setVisibility(View.GONE);
        mFriendListView.setOnItemClickListener(this);
        initFriendListData();
    }

    private void initFriendListData() {
        // Rooms arrive in onNext and are converted, lettered and sorted before they are added, so
        // the adapter and the sidebar letter lookup both see sorted rows.
        mIMService.getChatRooms(WeldemexApp.app.token).subscribe(new SubscriberProcessor<ChatRoomResult>() {
            @Override
            public void onNext(ChatRoomResult chatRoomResult) {
                List<Friend> result = convertDiscussionGroup(chatRoomResult.resources);
                setChar(result);
                Collections.sort(result, new FriendComparator());
                mFriendAdapter.addFriendList(result);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Friend friend = (Friend) mFriendAdapter.getItem(position);
        RedirectBody body = getShowRedirectBody(friend.getNickname(), friend.getMediumAvatar());
        // The tapped position goes to the handler and comes back to the callback, which looks the
        // row up again by that position.
        ClassRoomChatSendHandler sendHandler = new ClassRoomChatSendHandler(getActivity(), body, position);
        sendHandler.handleClick(mSendMessageHandlerCallback);
    }

    /**
     * Runs with the tapped position once the handler accepts the click. A conversation already
     * known locally for the row's type and id is used at once; otherwise only "classroom" and
     * "course" rows start a join, and a row of any other type sends nothing.
     */
    private NormalCallback<Integer> mSendMessageHandlerCallback = new NormalCallback<Integer>() {
        @Override
        public void success(Integer position) {
            Friend friend = (Friend) mFriendAdapter.getItem(position);
            ConvEntity convEntity = IMClient.getClient().getConvManager().getConvByTypeAndId(friend.getType(), friend.id);
            if (convEntity == null) {
                if ("classroom".equals(friend.getType())) {
                    createClassRoomConvNoEntity(friend);
                } else if ("course".equals(friend.getType())) {
                    createCourseConvNoEntity(friend);
                }
            } else {
                sendMsg(friend.id, convEntity.getConvNo(), convEntity.getType(), friend.getNickname());
            }
        }
    };


    protected void sendMsg(int targetId, String convNo, String convNoType, String targetName) {
        // The message is first saved locally for the target, and the saved result is then sent
        // over the given conversation.
        sendMessageBody(convNo, saveMessageToLoacl(targetId, convNo, convNoType, targetName));
    }

    @Override
    protected void sendSuccessCallback() {
        getActivity().setResult(16);
        getActivity().finish();
    }

    @Override
    protected void sendFailCallback() {

    }

    /**
     * The Course is built from the row only to carry its id, title and picture into the
     * conversation Role. The loading dialog shown here is dismissed in onCompleted or onError.
     */
    private void createCourseConvNoEntity(Friend friend) {
        Course course = new Course();
        course.middlePicture = friend.getMediumAvatar();
        course.title = friend.getNickname();
        course.id = friend.id;
        LoadDialog loadDialog = LoadDialog.create(getActivity());
        loadDialog.show();
        mIMService.joinDiscuss(course.id, "course", WeldemexApp.app.token).subscribe(new SubscriberProcessor<HashMap<String, String>>() {
            @Override
            public void onNext(HashMap<String, String> map) {
                // A reply without "convNo" shows a failure toast and sends nothing. If
                // createConversation returns null, nothing is sent either.
                if (map != null && map.containsKey("convNo")) {
                    mConvNo = map.get("convNo");
                    Role role = new Role();
                    role.setType("course");
                    role.setRid(course.id);
                    role.setAvatar(course.middlePicture);
                    role.setNickname(course.title);
                    ConvEntity convEntity = mIMService.createConversation(mConvNo, role);
                    if (convEntity != null) {
                        sendMsg(convEntity.getId(), mConvNo, convEntity.getType(), convEntity.getTargetName());
                    }
                } else {
                    ToastUtils.show(getContext(), "发送失败");
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                loadDialog.dismiss();
            }

            @Override
            public void onError(ErrorResult.Error error) {
                loadDialog.dismiss();
                ToastUtils.showShort("发送失败");
            }
        });
    }

    /**
     * Joins the discussion, then fetches the classroom with the conversation number and builds the
     * Role from the fetched classroom rather than from the row.
     */
    private void createClassRoomConvNoEntity(Friend friend) {
        Classroom classroom = new Classroom();
        classroom.middlePicture = friend.getMediumAvatar();
        classroom.title = friend.getNickname();
        classroom.id = friend.id;
        LoadDialog loadDialog = LoadDialog.create(getActivity());
        loadDialog.show();
        // Holds the conversation number in a one-element array so the lambda below can store it
        // and the subscriber can read it later.
        final String[] convNo = new String[1];
        mIMService.joinDiscuss(classroom.id, "classroom", WeldemexApp.app.token)
                .flatMap(stringHashMap -> {
                    if (stringHashMap != null && stringHashMap.containsKey("convNo")) {
                        convNo[0] = stringHashMap.get("convNo");
                        mConvNo = stringHashMap.get("convNo");
                    } else {
                        ToastUtils.show(getContext(), "发送失败");
                        // Returning empty skips the classroom request. The stream then completes,
                        // so onCompleted still dismisses the dialog.
                        return Observable.<String>empty();
                    }
                    // This emits the conversation number, and the classroom request then runs.
                    return Observable.just(convNo[0]);
                })
                .flatMap(s -> mClassroomService.getClassroomWithConvNo(classroom.id, WeldemexApp.app.token))
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<Classroom>() {
                    @Override
                    public void onNext(Classroom classroom) {
                        Role role = new Role();
                        // If the fetched classroom is null, the Role stays unset, but the
                        // conversation is still created with the stored number.
                        if (classroom != null) {
                            role.setAvatar(classroom.middlePicture);
                            role.setNickname(classroom.title);
                            role.setRid(classroom.id);
                            role.setType("classroom");
                        }
                        ConvEntity convEntity = mIMService.createConversation(convNo[0], role);
                        sendMsg(convEntity.getId(), mConvNo, convEntity.getType(), convEntity.getTargetName());
                    }

                    @Override
                    public void onCompleted() {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        loadDialog.dismiss();
                        ToastUtils.showShort(error.message);
                    }
                });
    }

    /**
     * Takes the first character of each nickname's spelling in upper case as its sort letter. A
     * spelling that starts with "m" gives "M", and one that starts with "3" or any other
     * non-letter gives "#".
     */
    private <T extends Friend> void setChar(List<T> collections) {
        for (T result : collections) {
            CharacterParser characterParser = CharacterParser.getInstance();
            String spelling = characterParser.getSpelling(result.nickname);
            String sortString = spelling.substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                result.setSortLetters(sortString.toUpperCase());
            } else {
                result.setSortLetters("#");
            }
        }
    }

    /**
     * Copies each room's id, type, title and picture into a new Friend, keeping the order; an
     * empty room list gives an empty result.
     */
    private List<Friend> convertDiscussionGroup(List<ChatRoomResult.ChatRoom> chatRooms) {
        List<Friend> friends = new ArrayList<>();
        for (ChatRoomResult.ChatRoom room : chatRooms) {
            Friend friend = new Friend();
            friend.id = room.id;
            friend.setType(room.type);
            friend.nickname = room.title;
            friend.mediumAvatar = room.picture;
            friends.add(friend);
        }
        return friends;
    }
}
