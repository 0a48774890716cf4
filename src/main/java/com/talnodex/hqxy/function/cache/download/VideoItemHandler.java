/*
 * Handles clicks on one row of the cache list. Clicking the check icon toggles the item's
 * selection and swaps its drawable. Clicking the row opens the player for the item's file. The
 * ViewHolder is kept only to get a Context for starting the player.
 */
package com.talnodex.hqxy.function.cache.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.talnodex.hqxy.R;
import com.talnodex.hqxy.function.cache.download.model.VideoItem;
import com.talnodex.hqxy.function.cache.play.VideoCachePlayDemoActivity;

/*
 *  列表项：勾选图标切换选中，点击播放已缓存的视频
 */
public class VideoItemHandler {
    private final RecyclerView.ViewHolder viewHolder;
    private final VideoItem video;

    public VideoItemHandler(RecyclerView.ViewHolder viewHolder, VideoItem video) {
        this.viewHolder = viewHolder;
        this.video = video;
    }

    public void onCheckClick() {
        video.setSelected(!video.isSelected());
        // Selection is a plain field; only setCheckIconRes notifies the binding, so the icon is
        // chosen after selected has flipped.
        video.setCheckIconRes(video.isSelected() ? R.drawable.multiple_choice_selected : R.drawable.multiple_choice_un);
    }

    public void onItemClick() {
        // 下载中的视频还没有文件
        if (!TextUtils.isEmpty(video.getPath())) {
            Context context = viewHolder.itemView.getContext();
            context.startActivity(VideoCachePlayDemoActivity.createIntent(context, video.getPath()));
        }
    }
}
