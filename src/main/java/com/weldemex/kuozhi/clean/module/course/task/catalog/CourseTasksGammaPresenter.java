/*
 * Loads a course project's catalog tree, regroups it into an ordered map from chapter to a flat
 * list of task rows, and pushes it to the view along with the user's learning progress. subscribe
 * takes one of three paths: preloaded items are shown at once, otherwise the tree is fetched, and
 * progress is requested only when isJoin is true. Progress feeds setProgressView, which finds the
 * chapter index holding the next task. convert, the two sortAdapterItems methods and
 * getSortedTasks form the flattening chain shared by subscribe and
 * updateCourseTaskItemWithLessonStatus.
 */
package com.weldemex.kuozhi.clean.module.course.task.catalog;

import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.bean.CourseLearningProgress;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.biz.service.course.CourseService;
import com.weldemex.kuozhi.clean.biz.service.course.CourseServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.user.UserService;
import com.weldemex.kuozhi.clean.biz.service.user.UserServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.module.course.task.catalog.bean.CourseItemType;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class CourseTasksGammaPresenter extends BaseRecyclePresenter implements CourseTasksGammaContract.Presenter {

    private CourseTasksGammaContract.View mView;
    private int mCourseProjectId;
    /**
     * Gates every learning-progress request in subscribe; when false, only the catalog is shown.
     */
    private boolean isJoin;
    /**
     * Preloaded catalog items; when non-null, subscribe renders them at once and never subscribes
     * to the tree request.
     */
    private List<CourseItemBean> mTaskItems;
    private CourseService mCourseService = new CourseServiceImpl();
    private UserService mUserService = new UserServiceImpl();

    public CourseTasksGammaPresenter(CourseTasksGammaContract.View view, int courseProjectId, boolean isJoin, List<CourseItemBean> taskItems) {
        this.mView = view;
        this.mCourseProjectId = courseProjectId;
        this.isJoin = isJoin;
        this.mTaskItems = taskItems;
    }

    @Override
    public void setCourseProject(int courseId) {
        // Only changes the id used by later requests; nothing reloads here, so subscribe or an
        // update method must be called afterwards.
        mCourseProjectId = courseId;
    }

    @Override
    public void subscribe() {
        Observable<Map<CourseItemBean, List<CourseItemBean>>> taskObservable = mCourseService.getCourseItemWithLessons(mCourseProjectId, "tree", WeldemexApp.app.token).
                flatMap(courseItemBeen -> {
                    Map<CourseItemBean, List<CourseItemBean>> taskMap = convert(courseItemBeen);
                    // Renders the catalog as a side effect inside the stream; the map is still
                    // emitted so combineLatest can pair it with progress.
                    if (mTaskItems == null) {
                        mView.showCourseTasks(taskMap, isJoin);
                    }
                    return Observable.just(taskMap);
                });
        Observable<CourseLearningProgress> mCourseLearningProgressObservable = mUserService.getMyCourseLearningProgress(mCourseProjectId, WeldemexApp.app.token);
        if (mTaskItems != null) {
            // Final because the progress callback below needs this same map to locate the next
            // task.
            final Map<CourseItemBean, List<CourseItemBean>> map = convert(mTaskItems);
            mView.showCourseTasks(map, isJoin);
            if (isJoin) {
                mCourseLearningProgressObservable.subscribe(new SubscriberProcessor<CourseLearningProgress>(mSubscriptions) {
                    @Override
                    public void onNext(CourseLearningProgress courseLearningProgress) {
                        super.onNext(courseLearningProgress);
                        setProgressView(map, courseLearningProgress);
                    }
                });
            }
        } else if (isJoin) {
            // Waits until both the tree and the progress have emitted, then marks progress on the
            // fetched map; the combiner returns null because only its side effect matters.
            Observable
                    .combineLatest(taskObservable, mCourseLearningProgressObservable, (taskMap, courseLearningProgress) -> {setProgressView(taskMap, courseLearningProgress);return null;})
                    .subscribe(new SubscriberProcessor(mSubscriptions));
        } else {
            // Subscribing is what starts the request; the catalog is shown inside the flatMap
            // above.
            taskObservable.subscribe(new SubscriberProcessor(mSubscriptions));
        }
    }

    /**
     * Counts map entries, in insertion order, that come before the chapter containing nextTask.
     * Example: chapter A with tasks 1 and 2, chapter B with tasks 3 and 4, next task 3, gives
     * location 1; if no task matches, location ends at the entry count, 2; if nextTask is null or
     * its id is 0 the search is skipped and location stays 0.
     */
    private void setProgressView(Map<CourseItemBean, List<CourseItemBean>> taskMap, CourseLearningProgress courseLearningProgress) {
        int location = 0;
        boolean findTask = false;
        CourseItemBean itemBean = null;
        if (courseLearningProgress.nextTask != null && courseLearningProgress.nextTask.id != 0) {
            for (Map.Entry<CourseItemBean, List<CourseItemBean>> entry : taskMap.entrySet()) {
                List<CourseItemBean> itemBeanList = entry.getValue();
                for (CourseItemBean bean : itemBeanList) {
                    if (bean.task != null && bean.task.id == courseLearningProgress.nextTask.id) {
                        itemBean = bean;
                        break;
                    }
                }
                if (itemBean != null) {
                    break;
                }
                location++;
            }
        }
        mView.showNextTaskOnCover(courseLearningProgress.nextTask, itemBean != null);
        mView.showLearnProgress(courseLearningProgress);
        mView.setTaskLocation(location, courseLearningProgress.nextTask);
    }

    @Override
    public void getNextTaskLocation(Map<CourseItemBean, List<CourseItemBean>> taskMap, CourseTaskBean nextTask) {
        int location = 0;
        CourseItemBean itemBean = null;
        for (Map.Entry<CourseItemBean, List<CourseItemBean>> entry : taskMap.entrySet()) {
            List<CourseItemBean> itemBeanList = entry.getValue();
            for (CourseItemBean bean : itemBeanList) {
                if (bean.task != null && bean.task.id == nextTask.id) {
                    itemBean = bean;
                    break;
                }
            }
            if (itemBean != null) {
                break;
            }
            location++;
        }
        mView.setTaskLocation(location, nextTask);
    }

    @Override
    public void updateCourseTaskItemWithLessonStatus() {
        // Refetches the whole tree and rebuilds the map from scratch, ignoring any preloaded
        // items.
        mCourseService.getCourseItemWithLessons(mCourseProjectId, "tree", WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<List<CourseItemBean>>(mSubscriptions) {
                    @Override
                    public void onNext(List<CourseItemBean> courseItemBeen) {
                        mView.showCourseTasks(convert(courseItemBeen), isJoin);
                    }
                });
    }

    @Override
    public void updateCourseProgress() {
        mUserService.getMyCourseLearningProgress(mCourseProjectId, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<CourseLearningProgress>(mSubscriptions) {
                    @Override
                    public void onNext(CourseLearningProgress courseLearningProgress) {
                        mView.showLearnProgress(courseLearningProgress);
                    }
                });
    }

    /**
     * A single top-level item with isExist 0 is treated as a wrapper whose children are the
     * chapters, each flattened by sortAdapterItems; otherwise every item is a chapter flattened by
     * sortAdapterItemsWithUnit. LinkedHashMap keeps chapter order, which the location searches
     * depend on; null or empty input yields an empty map.
     */
    private Map<CourseItemBean, List<CourseItemBean>> convert(List<CourseItemBean> items) {
        Map<CourseItemBean, List<CourseItemBean>> mTaskBuckets = new LinkedHashMap<>();
        if (items != null && items.size() != 0) {
            if (items.size() == 1 && items.get(0).isExist == 0) {
                List<CourseItemBean> chapters = items.get(0).children;
                for (CourseItemBean chapter : chapters) {
                    mTaskBuckets.put(chapter, sortAdapterItems(chapter.children));
                }
            } else {
                for (CourseItemBean chapter : items) {
                    mTaskBuckets.put(chapter, sortAdapterItemsWithUnit(chapter.children));
                }
            }
        }
        return mTaskBuckets;
    }

    /**
     * Each child with isExist 1 becomes a row itself, followed by the tasks of each of its own
     * children, numbered by that child's number. Every child's children list is iterated, so it
     * must not be null.
     */
    private List<CourseItemBean> sortAdapterItemsWithUnit(List<CourseItemBean> children) {
        List<CourseItemBean> sortedChildren = new ArrayList<>();
        for (CourseItemBean bean : children) {
            if (bean.isExist == 1) {
                sortedChildren.add(bean);
            }
            for (CourseItemBean unit : bean.children) {
                sortedChildren.addAll(getSortedTasks(unit.tasks, unit.number));
            }
        }

        return sortedChildren;
    }

    /**
     * Concatenates each child's tasks in order, numbering them with that child's number.
     */
    private List<CourseItemBean> sortAdapterItems(List<CourseItemBean> children) {
        List<CourseItemBean> sortedChildren = new ArrayList<>();

        for (CourseItemBean bean : children) {
            List<CourseTaskBean> tasks = bean.tasks;
            sortedChildren.addAll(getSortedTasks(tasks, bean.number));
        }

        return sortedChildren;
    }


    /**
     * tasks may be empty; the first task is read only when there are at least two.
     */
    private List<CourseItemBean> getSortedTasks(List<CourseTaskBean> tasks, int number) {
        List<CourseItemBean> sortedTasks = new ArrayList<>();

        int startIndex = 0;
        // A leading preparation task is moved behind the task after it. Example: modes
        // preparation, lesson, exercise come out as lesson, preparation, exercise.
        boolean hasPreparation = tasks.size() > 1 && "preparation".equals(tasks.get(0).mode);
        if (hasPreparation) {
            sortedTasks.add(CourseItemBean.convert(tasks.get(1), number, CourseItemType.LESSON.toString()));
            sortedTasks.add(CourseItemBean.convert(tasks.get(0), number, CourseItemType.LESSON.toString()));
            startIndex = 2;
        }

        for (int i = startIndex; i < tasks.size(); i++) {
            // Only reached when no swap happened; it sets the missing mode on the caller's own
            // first task object.
            if (i == 0 && tasks.get(i).mode == null) {
                tasks.get(i).mode = CourseItemType.LESSON.toString();
            }
            sortedTasks.add(CourseItemBean.convert(tasks.get(i), number, CourseItemType.LESSON.toString()));
        }
        return sortedTasks;
    }
}
