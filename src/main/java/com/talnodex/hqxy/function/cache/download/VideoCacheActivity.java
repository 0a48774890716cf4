/*
 * Builds a screen listing cached and downloading lesson videos, grouped by course. On creation it
 * reads the lesson extras and starts a download for the passed url when no cached file exists. It
 * then merges cached files and other unfinished downloads into the flat list videos, groups that
 * list by course id into courseGroups, and sorts both levels. A two-level RecyclerView shows it:
 * each course row holds its own inner list of videos. Both lists share the same VideoItem objects,
 * so deleteSelected prunes both, refreshes the view and deletes files on a background thread.
 */
package com.talnodex.hqxy.function.cache.download;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.talnodex.hqxy.R;
import com.talnodex.hqxy.databinding.CourseItemBinding;
import com.talnodex.hqxy.databinding.VideoCacheBinding;
import com.talnodex.hqxy.databinding.VideoItemBinding;
import com.talnodex.hqxy.data.CacheManager;
import com.talnodex.hqxy.function.cache.download.model.CourseGroup;
import com.talnodex.hqxy.function.cache.download.model.CourseGroupComparator;
import com.talnodex.hqxy.function.cache.download.model.VideoItem;
import com.talnodex.hqxy.function.cache.download.model.VideoMeta;
import com.talnodex.hqxy.function.cache.download.model.TitleViewModel;
import com.talnodex.hqxy.function.cache.download.model.VideoOrderComparator;
import com.talnodex.hqxy.function.cache.download.task.DownloadTask;
import com.talnodex.hqxy.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 *  影音缓存界面
 */
public class VideoCacheActivity extends AppCompatActivity {
    /**
     * Filled by readIntentExtras; the ids become -1 when their extra is missing.
     */
    private int courseId;
    private String courseTitle;
    private int lessonId;
    private String lessonTitle;
    /**
     * Key for the cache lookup and for starting, detecting or cancelling a download.
     */
    String url;

    /**
     * Built from the application context in onCreate; CourseAdapter inflates course rows with it.
     */
    private LayoutInflater inflater;
    private CourseAdapter adapter;
    /**
     * One group per distinct course id, holding the same VideoItem objects as videos;
     * CourseAdapter reads this list directly, so edits appear after notifyDataSetChanged.
     */
    List<CourseGroup> courseGroups = new ArrayList<CourseGroup>();
    /**
     * Filled in order: the newly started download, then cached files, then other unfinished
     * downloads.
     */
    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();

    /**
     * 获取Intent
     */
    public static Intent newIntent(Context context, int courseId, String courseTitle, int lessonId, String lessonTitle, String url) {
        // The extra keys here must match those read in readIntentExtras; FLAG_ACTIVITY_NEW_TASK
        // lets a non-activity context start this screen.
        Intent intent = new Intent();
        intent.setClass(context, VideoCacheActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_url", url);
        intent.putExtra("intent_course_id",courseId);
        intent.putExtra("intent_course_title",courseTitle);
        intent.putExtra("intent_lesson_id",lessonId);
        intent.putExtra("intent_lesson_title",lessonTitle);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getApplicationContext());
        // Must run before setupBinding sets the content view, so it stays ahead of that call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lists are filled before setupBinding creates the adapter, so the first layout already
        // counts every group.
        initData();
        setupBinding();
    }

    // 初始化数据
    private void initData() {
        // Extras come first because the download step needs url; the fresh pending item is added
        // before loadPendingVideos so the contains check there skips it.
        readIntentExtras();
        startDownloadIfNeeded();
        loadCachedVideos();
        loadPendingVideos();
        // Grouping runs only after all three sources have been added to videos.
        buildCourseGroups();
    }

    private void setupBinding() {
        VideoCacheBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_video_cache);

        ActivityPresenter presenter = new ActivityPresenter(this, binding);
        TitleViewModel vm = new TitleViewModel();
        vm.titleBack.set(getString(R.string.back));
        vm.titleName.set(getString(R.string.video_cache_title_name));
        vm.titleEdit.set(getString(R.string.video_cache_title_edit));
        // The title model starts with deleteAble false; the presenter and click handler both
        // receive this activity.
        vm.deleteAble.set(false);
        binding.setTitleModel(vm);
        binding.setPresenter(presenter);
        binding.setClickHandler(new ClickHandler(this));
        setupRecycler(binding);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // If there is no intent at all, the fields keep their defaults of 0 and null.
            courseId = intent.getIntExtra("intent_course_id", -1);
            courseTitle = intent.getStringExtra("intent_course_title");
            lessonId = intent.getIntExtra("intent_lesson_id", -1);
            lessonTitle = intent.getStringExtra("intent_lesson_title");
            url = intent.getStringExtra("intent_url");
        }
    }

    private void startDownloadIfNeeded() {
        String path = CacheManager.getInstance().getVideoCacheManager().getCachedPath(url);
        // A recorded path whose file is gone counts as uncached, so a file removed outside the app
        // is downloaded again.
        if (TextUtils.isEmpty(path) || !FileUtils.exists(path)) {
            CacheManager.getInstance().getVideoCacheManager().removeCache(path);
            // 新下载任务
            if (!TextUtils.isEmpty(url)) {

                // 已在队列中，正在下载中，提示不要重复点击
                if (CacheManager.getInstance().getVideoCacheManager().isDownloading(url)) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.video_cache_downloading_notice),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 这个Item添加进视频列表，正在下载中
                    VideoItem pending = new VideoItem();
                    pending.setUrl(url);
                    pending.setCourseId(courseId);
                    pending.setCourseTitle(courseTitle);
                    pending.setLessonId(lessonId);
                    pending.setLessonTitle(lessonTitle);
                    pending.setSelected(false);
                    pending.setStatus(getString(R.string.video_cache_downloading));
                    pending.setCheckIconRes(R.drawable.multiple_choice_un);
                    pending.setIcon(getResources().getDrawable(R.drawable.cache_video_icon));
                    videos.add(pending);

                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.video_cache_download_start_notice),
                            Toast.LENGTH_SHORT).show();

                    // 开始下载
                    DownloadTask.start(url, pending, new DownloadCallback(this, pending));
                }
            }
        }
    }

    private void loadCachedVideos() {
        // Each cached path becomes one playable item built from the metadata stored for that path.
        List<String> paths = CacheManager.getInstance().getVideoCacheManager().getCachedPaths();
        if (paths.size() >= 1) {
            for (String path : paths) {
                VideoMeta meta = CacheManager.getInstance().getVideoCacheManager().getVideoMeta(path);
                VideoItem playable = new VideoItem();
                playable.setUrl(CacheManager.getInstance().getVideoCacheManager().getUrl(path));
                playable.setCourseId(meta.getCourseId());
                playable.setCourseTitle(meta.getCourseTitle());
                playable.setLessonId(meta.getLessonId());
                // 课时标题为空时使用文件名
                String title = meta.getLessonTitle();
                // With an empty lesson title, a path like /a/b/lesson.mp4 is shown as lesson.mp4.
                if (TextUtils.isEmpty(title)) {
                    File file = new File(path);
                    title = file.getName();
                }
                playable.setLessonTitle(title);
                playable.setPath(path);
                playable.setIcon(getResources().getDrawable(R.drawable.cache_video_icon));
                playable.setCheckIconRes(R.drawable.cache_video_icon);
                // Status reads "可播放 | " followed by the size string FileUtils gives for the file.
                playable.setStatus("可播放 | " + FileUtils.getFileSize(path));
                playable.setCheckIconRes(R.drawable.multiple_choice_un);

                videos.add(playable);
            }
        }
    }

    private void loadPendingVideos() {
        // Every entry is unselected and marked not playable before the filter below.
        ArrayList<VideoItem> pendings = CacheManager.getInstance().getVideoCacheManager().getDownloadingVideos();
        if (pendings.size() >= 1) {
            ArrayList<VideoItem> downloading = new ArrayList<>();
            for (VideoItem v : pendings) {
                v.setSelected(false);
                v.setPlayable(false);
                // 本次刚开始的下载已由startDownloadIfNeeded加入列表
                if (!v.isCompleted() && !videos.contains(v)) {
                    // 下载中且还未下载成功的
                    downloading.add(v);
                }
            }
            // Added last, so these items follow the cached ones until the per-group sort reorders
            // them.
            videos.addAll(downloading);
        }
    }

    private void buildCourseGroups() {
        groupVideosByCourse();
        sortCourseGroups();
    }

    private void groupVideosByCourse() {
        if (videos != null && videos.size() >= 1) {
            for (VideoItem v : videos) {
                // Each item is checked against the existing groups in a linear scan; course ids 5,
                // 7, 5 give two groups, and the group for 5 holds two items.
                int courseId = v.getCourseId();
                boolean added = false;
                // 把老课程的video添到老课程组
                if (courseGroups != null && courseGroups.size() >= 1) {
                    // 认为相同课程的video，肯定都属于courseGroups里某一组
                    for (CourseGroup cg : courseGroups) {
                        if (cg.getCourseId() == courseId) {
                            // 老课程，添加到原课程组
                            cg.addVideo(v);
                            added = true;
                            break;
                        }
                    }
                }

                // 上述没有找到老课程组，创建新课程组
                if (!added) {
                    // A new group gets the unchecked multiple-choice icon and falls back to a
                    // string resource when the course title is empty.
                    CourseGroup group = new CourseGroup();
                    group.setCourseId(v.getCourseId());
                    String title = v.getCourseTitle();
                    if (TextUtils.isEmpty(title)) {
                        title = getResources().getString(R.string.video_cache_uninstall_leave);
                    }
                    group.setTitle(title);
                    group.addVideo(v);
                    group.setIcon(getResources().getDrawable(R.drawable.multiple_choice_un));
                    courseGroups.add(group);
                }
            }
        }
    }

    private void sortCourseGroups() {
        // Groups are sorted first, then each group's own list is sorted in place, so the list
        // returned by getVideos itself changes order.
        Collections.sort(courseGroups, new CourseGroupComparator());
        // 每个课程组下的列表项排序
        if (courseGroups != null && courseGroups.size() >= 1) {
            for (CourseGroup cg : courseGroups) {
                Collections.sort(cg.getVideos(), new VideoOrderComparator());
            }
        }
    }

    private void setupRecycler(VideoCacheBinding binding) {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter has no list of its own; it reads courseGroups from the activity.
        adapter = new CourseAdapter(getApplicationContext());
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Works in three passes (flat list, cached path list, course groups), then refreshes the
     * screen and starts file deletion.
     */
    final void deleteSelected() {
        // 删除文件路径集合
        ArrayList<String> paths = new ArrayList<>();
        // 删除当前数据源视频列表中的选中项
        if (videos.size() >= 1) {
            // 被删除的集合
            ArrayList<VideoItem> removed = new ArrayList<VideoItem>();
            // Selected items are marked deleted; a finished item contributes its path, and an item
            // without a path has its download cancelled by url.
            for (VideoItem v : videos) {
                if (v.isSelected()) {
                    // 选中的是删除项，其他是保留项
                    v.setDeleted(true);
                    removed.add(v);
                    String path = v.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        paths.add(path);
                    }
                    // 路径为空说明仍在下载中，需要取消下载
                    if (TextUtils.isEmpty(v.getPath())) {
                        CacheManager.getInstance().getVideoCacheManager().cancelDownload(v.getUrl());
                    }
                }
            }
            // 此时，removed集合包含的是需要删除的项目集合
            if (removed.size() >= 1) {
                // 如果需要删除的项目集合确实非空，则从当前的视频列表中删除
                for (VideoItem rr : removed) {
                    // Removal happens after the loop because removing from a list during its
                    // for-each loop throws ConcurrentModificationException.
                    videos.remove(rr);
                }
            } else {
                // 没有选中项
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.video_cache_delete_null),
                        Toast.LENGTH_SHORT).show();
            }
        }

        // 当前数据源
        ArrayList<String> all = CacheManager.getInstance().getVideoCacheManager().getCachedPaths();
        // Each collected path matches itself at least once, so all of them go into removedPaths
        // and are removed from the list returned by getCachedPaths.
        if (all.size() >= 1) {
            ArrayList<String> removedPaths = new ArrayList<>();
            for (String p : paths) {
                if (paths.size() >= 1) {
                    for (String p2 : paths) {
                        if (p2.equals(p)) {
                            removedPaths.add(p);
                        }
                    }
                }
            }
            if (removedPaths.size() >= 1) {
                for (String p2 : removedPaths) {
                    all.remove(p2);
                }
            }
        }

        // 更新课程组结构（本次删除事件中的选中项删除了，相应的课程组这部分也得去掉）
        if (courseGroups.size() >= 1) {
            ArrayList<CourseGroup> groupRemove = new ArrayList<>();
            for (CourseGroup cg : courseGroups) {
                // This local shadows the field and refers to the group's own list.
                List<VideoItem> videos = cg.getVideos();
                ArrayList<VideoItem> rm = new ArrayList<>();
                if (videos.size() >= 1) {
                    for (VideoItem v : videos) {
                        if (v.isSelected()) {
                            rm.add(v);
                        }
                    }
                    if (rm.size() >= 1) {
                        //当前课程组中真正有需要删除的视频
                        for (VideoItem vRm : rm) {
                            videos.remove(vRm);
                        }
                    }
                }
                // 课程组中已没有视频，应该从列表中删除
                if (videos.size() == 0) {
                    // Empty groups are collected and removed after the loop, for the same
                    // iteration reason as above.
                    groupRemove.add(cg);
                }
            }
            if (groupRemove.size() >= 1) {
                for (CourseGroup gr : groupRemove) {
                    courseGroups.remove(gr);
                }
            }
        }
        // One full refresh; every course row rebinds and builds a new inner adapter from its
        // pruned list.
        adapter.notifyDataSetChanged();
        // 选中项中的文件如果非空，说明不仅仅是从页面数据源删除，还需要删除本地文件
        new Thread(new DeleteTask(this, paths)).start();
    }

    /**
     * Row holder for one video inside a course row.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        VideoItemBinding binding;

        public VideoViewHolder(VideoItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(VideoItem video) {
            binding.setVideo(video);
            // A new handler is made on each bind, tied to this holder and the item it now shows.
            binding.setHandler(new VideoItemHandler(this, video));
            // Applies the bindings at once, so a recycled row does not briefly show its previous
            // item.
            binding.executePendingBindings();
        }
    }

    class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {
        /**
         * Holds the group's own list, not a copy, so removals from the group are what this adapter
         * shows.
         */
        private ArrayList<VideoItem> videos;

        public VideoAdapter(ArrayList<VideoItem> videos) {
            this.videos = videos;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            VideoItemBinding binding = VideoItemBinding.inflate(LayoutInflater.from(getApplicationContext()), parent, false);
            return new VideoViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            holder.bind(videos.get(position));
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        CourseItemBinding binding;

        public CourseViewHolder(CourseItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Each bind creates a fresh layout manager and inner adapter for the group being shown.
         */
        public void bindCourse(CourseGroup cg) {
            binding.setGroup(cg);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            // The cast requires getVideos to return an ArrayList at runtime; any other List type
            // throws ClassCastException here.
            VideoAdapter adapter = new VideoAdapter((ArrayList<VideoItem>)(cg.getVideos()));
            binding.recyclerView.setAdapter(adapter);
            binding.executePendingBindings();
        }
    }

    public class CourseAdapter extends RecyclerView.Adapter<CourseViewHolder> {

        /**
         * The context is not used; rows are inflated with the activity's inflater field.
         */
        public CourseAdapter(Context context) {
        }

        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CourseItemBinding binding = CourseItemBinding.inflate(inflater, parent, false);
            return new CourseViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(CourseViewHolder holder, int position) {
            // Position maps straight into courseGroups, so row order follows sortCourseGroups and
            // the removals in deleteSelected.
            holder.bindCourse(courseGroups.get(position));
        }

        @Override
        public int getItemCount() {
            return courseGroups.size();
        }
    }
}
