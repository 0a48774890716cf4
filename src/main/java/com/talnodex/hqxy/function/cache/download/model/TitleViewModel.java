/*
 * Observable fields for the cache screen's title bar: the back, title and edit labels, plus the
 * edit-mode flag that ActivityPresenter flips on each edit click.
 */
package com.talnodex.hqxy.function.cache.download.model;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

/*
 *  标题栏，deleteAble：编辑中（显示删除按钮）
 */
public class TitleViewModel {
    public final ObservableField<String> titleBack = new ObservableField<>();
    public final ObservableField<String> titleName = new ObservableField<>();
    public final ObservableField<String> titleEdit = new ObservableField<>();
    public final ObservableBoolean deleteAble = new ObservableBoolean();
}
