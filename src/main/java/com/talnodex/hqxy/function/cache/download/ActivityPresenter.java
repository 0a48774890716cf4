/*
 * Toggles the title bar's edit mode. Each edit click flips deleteAble on the title model held by
 * the binding, and because the flag is observable, the views bound to it update.
 */
package com.talnodex.hqxy.function.cache.download;

import com.talnodex.hqxy.databinding.VideoCacheBinding;
import com.talnodex.hqxy.function.cache.download.model.TitleViewModel;

public class ActivityPresenter {
    private final VideoCacheBinding binding;

    public ActivityPresenter(VideoCacheActivity activity, VideoCacheBinding binding) {
        this.binding = binding;
    }

    public void onEditClick() {
        TitleViewModel title = binding.getTitleModel();
        title.deleteAble.set(!title.deleteAble.get());
    }
}
