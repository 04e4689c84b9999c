/*
 * An intent that starts PhotoPickerActivity, with setters that write the extras it reads for mode
 * and maximum count.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import cn.elderel.cgxcigapp.test.chat.weichat.view.photopicker.PhotoPickerActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.view.photopicker.SelectModel;

/** Starts the photo picker: how many, which already chosen. */
public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        // The activity reads 1 as multiple and anything else as single; without this call it
        // defaults to multiple.
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model == SelectModel.MULTI ? 1 : 0);
    }

    public void setMaxTotal(int total) {
        // Without this call the activity caps the choice at 9.
        putExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, total);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT_SELECTED_LIST, paths);
    }
}
