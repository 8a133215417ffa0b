/*
 * Keeps the room's online user list from room-server user batches: user_in sorts students and
 * visitors into one list and assistants into another, and user_out removes by id from both. After
 * each batch it emits a fresh snapshot and, if the batch held a count change, the server's count.
 * The snapshot is ordered teacher (when set and the current user is not the teacher), assistants,
 * self when online, then students; getUserCount and getUser build count and index from the same
 * parts in the same order. A mock-clear-cache event from LPGlobalViewModel empties both lists, and
 * the constructor ends by asking the server for a first page of users.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.OnlineUserVM;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class LPOnlineUsersViewModel extends LPBaseViewModel implements OnlineUserVM {

    private PublishSubject<List<IUserModel>> psOnlineUserList;
    private PublishSubject<Integer> publishSubjectUserCount;
    /**
     * Page size for the single requestUserMore call in the constructor.
     */
    private static int SIZE_PER_PAGE = 30;

    /**
     * Collections.synchronizedList locks on the wrapper itself, so getUser and getUserById
     * synchronize on these same objects to make multi-step reads atomic.
     */
    private List<LPUserModel> studentArray = Collections.synchronizedList(new Vector<>());
    private List<LPUserModel> assistantArray = Collections.synchronizedList(new Vector<>());

    private Disposable userListSubscription;

    private Disposable mockClearCacheSubscription;


    public LPOnlineUsersViewModel(LPSDKContext lpSDKContext, LPGlobalViewModel globalVM) {
        super(lpSDKContext);

        psOnlineUserList = PublishSubject.create();
        publishSubjectUserCount = PublishSubject.create();

        userListSubscription = getLPSDKContext().getRoomServer().getObservableOfUserList()
                .subscribe(jsonModelList -> {
                            // Only the last user_count_change in a batch is kept; example: counts
                            // 10 then 12 in one batch emit 12 once.
                            LPResRoomUserListModel userCountChangeModel = null;
                            for (LPResRoomUserListModel jsonModel : jsonModelList) {
                                switch (jsonModel.messageType) {
                                    case "user_count_change":
                                        userCountChangeModel = jsonModel;
                                        break;
                                    case "user_in":
                                        // Users of any other type are kept in neither list; the
                                        // teacher is supplied by LPSDKContext.getTeacherUser
                                        // instead.
                                        if (jsonModel.user.getType() == PBConstants.LPUserType.Student || jsonModel.user.getType() == PBConstants.LPUserType.Visitor) {
                                            studentArray.add(jsonModel.user);
                                        } else if (jsonModel.user.getType() == PBConstants.LPUserType.Assistant) {
                                            assistantArray.add(jsonModel.user);
                                        }
                                        break;
                                    case "user_out":
                                        // Removal by the user_id that user_out names, on both
                                        // lists. A user found in neither list is ignored.
                                        studentArray.remove(getUserById(jsonModel.userId));
                                        assistantArray.remove(getUserById(jsonModel.userId));
                                        break;
                                }
                            }

                            if (userCountChangeModel != null) {
                                publishSubjectUserCount.onNext(userCountChangeModel.userCount);
                            }

                            // A snapshot goes out after every batch, even one that only changed
                            // the count.
                            notifyListChange();
                        }

                );

        // Runs on the main thread while the user-list consumer runs on the room server's thread,
        // which is why the lists are synchronized. Clearing emits no snapshot; the next batch
        // does.
        mockClearCacheSubscription = globalVM.getPublishSubjectMockClearCache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpMockClearCacheModel -> {
                    studentArray.clear();
                    assistantArray.clear();
                });


        // Requested only after the subscription above exists, so the reply batch is handled.
        getLPSDKContext().getRoomServer().requestUserMore(SIZE_PER_PAGE);
    }

    /**
     * Completes both subjects, so subscribers get onComplete and no further lists or counts.
     */
    @Override
    public void destroy() {
        studentArray.clear();
        assistantArray.clear();
        psOnlineUserList.onComplete();
        publishSubjectUserCount.onComplete();
        LPRxUtils.dispose(mockClearCacheSubscription);
        LPRxUtils.dispose(userListSubscription);
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return psOnlineUserList;
    }


    @Override
    public int getUserCount() {
        int count = 0;
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != PBConstants.LPUserType.Teacher) {
            count++;
        }
        if (getLPSDKContext().getCurrentUser().status == PBConstants.LPUserState.Online) {
            count++;
        }
        count += studentArray.size();
        count += assistantArray.size();
        return count;

    }

    @Override
    public PublishSubject<Integer> getPublishSubjectUserCount() {
        return publishSubjectUserCount;
    }

    @Override
    public IUserModel getUser(int index) {
        // Both locks are held, assistants then students, so sizes and gets see the same contents;
        // an index at or past getUserCount returns null.
        synchronized (assistantArray) {
            synchronized (studentArray) {
                if (index >= getUserCount()) {
                    return null;
                }
                int assistantArraySize = assistantArray.size();
                boolean hasTeacher = getLPSDKContext().getTeacherUser() != null;
                boolean isSelfOnline = getLPSDKContext().getCurrentUser().status == PBConstants.LPUserState.Online;
                if (hasTeacher && getLPSDKContext().getCurrentUser().type != PBConstants.LPUserType.Teacher) {
                    // Example with teacher, self online and 2 assistants: index 0 is the teacher,
                    // 1 and 2 the assistants, 3 self, and 4 maps to studentArray.get(0) as 4 - 2 -
                    // 2.
                    if (index == 0) {
                        return getLPSDKContext().getTeacherUser();
                    } else if ((index - 1) < assistantArraySize) {
                        return assistantArray.get(index - 1);
                    } else if (((index - assistantArraySize) - 1) == 0 && isSelfOnline) {
                        return getLPSDKContext().getCurrentUser();
                    } else if (((index - assistantArraySize) - 1) == 0 && isSelfOnline) {
                        return studentArray.get(0);
                    } else if (isSelfOnline) {
                        return studentArray.get(index - assistantArraySize - 2/*除去老师和自己*/);
                    } else {
                        return studentArray.get(index - assistantArraySize - 1/*除去老师*/);
                    }
                } else {
                    // Reached when there is no teacher or the current user is the teacher.
                    // Example: self offline and 1 assistant gives index 0 the assistant and index
                    // 1 studentArray.get(0).
                    if (index < assistantArraySize) {
                        return assistantArray.get(index);
                    } else if ((index - assistantArraySize) == 0 && isSelfOnline) {
                        return getLPSDKContext().getCurrentUser();
                    } else if ((index - assistantArraySize) == 0 && !isSelfOnline) {
                        return studentArray.get(0);
                    } else if (isSelfOnline) {
                        return studentArray.get(index - assistantArraySize - 1/*除去自己*/);
                    } else {
                        return studentArray.get(index - assistantArraySize);
                    }
                }
            }
        }
    }

    @Override
    public IUserModel getUserById(String userId) {
        // The teacher is matched only when one is set; assistants and students are always searched.
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
            return getLPSDKContext().getTeacherUser();
        }
        // Assistants are searched before students, each under its own list's lock; null when no
        // one matches.
        synchronized (assistantArray) {
            for (LPUserModel lpUserModel : assistantArray) {
                if (lpUserModel.getUserId().equals(userId)) {
                    return lpUserModel;
                }
            }
        }
        synchronized (studentArray) {
            for (LPUserModel lpUserModel : studentArray) {
                if (lpUserModel.getUserId().equals(userId)) {
                    return lpUserModel;
                }
            }
        }
        return null;
    }

    /**
     * Builds the ordered snapshot emitted to subscribers. Self is added when self is online, as
     * getUserCount counts it.
     */
    private void notifyListChange() {
        List<IUserModel> list = new ArrayList<>();
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != PBConstants.LPUserType.Teacher) {
            list.add(getLPSDKContext().getTeacherUser());
        }
        list.addAll(assistantArray);

        if (getLPSDKContext().getCurrentUser().status == PBConstants.LPUserState.Online) {
            list.add(getLPSDKContext().getCurrentUser());
        }

        // This removes the current user from the shared student list itself, not only from the
        // copy, so self appears only at its own slot and getUserCount does not count it twice.
        studentArray.remove(getLPSDKContext().getCurrentUser());
        list.addAll(studentArray);
        psOnlineUserList.onNext(list);
    }
}
