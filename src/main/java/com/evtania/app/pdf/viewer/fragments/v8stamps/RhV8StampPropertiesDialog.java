/*
 * Shows an AlertDialog describing a stamp passed in a Bundle: who applied it, the page and the
 * time. When the document is not read-only and stamp data exists, a delete button broadcasts
 * InternalEvent.StampDelete with the page index, stamp data and key. The dialog itself removes
 * nothing.
 */
package com.evtania.app.pdf.viewer.fragments.v8stamps;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.utils.DateTimeUtils;

/**
 * 印章属性对话框：显示印章的加盖人、页码与时间；文档可编辑时可删除印章
 */
public class RhV8StampPropertiesDialog {

    private final Activity activity;
    private final Bundle data;
    private final boolean nightMode;

    public RhV8StampPropertiesDialog(Activity activity, Bundle data, boolean nightMode) {
        this.activity = activity;
        this.data = data;
        this.nightMode = nightMode;
    }

    public void show() {
        // Keys read from the Bundle are StampData, PageIndex, ImageId, DocumentReadOnly and
        // events.prefix.
        final V8Stamp stamp = data.getParcelable("StampData");
        final PDFStampData stampData = stamp == null ? null : stamp.getData();
        final int pageIndex = data.getInt("PageIndex", -1);
        final String imageId = data.getString("ImageId");
        StringBuilder message = new StringBuilder();
        // Without stamp data the message is empty and no delete button is offered.
        if (stampData != null) {
            // A missing user name prints as empty, and pages are shown one-based, so a missing
            // PageIndex (-1) prints as 0.
            message.append("加盖人：").append(stampData.getUserName() == null ? "" : stampData.getUserName()).append('\n');
            message.append("页码：").append(pageIndex + 1).append('\n');
            message.append("时间：").append(DateTimeUtils.formatTime(stampData.getTime()));
        }
        // The dialog theme follows the night-mode flag.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                nightMode ? androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert
                        : androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("印章属性")
                .setMessage(message.toString())
                .setPositiveButton("关闭", null);
        if (!data.getBoolean("DocumentReadOnly", false) && stampData != null) {
            builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle evtData = new Bundle();
                    evtData.putInt("InternalEvent.PageIndex", pageIndex);
                    evtData.putParcelable("StampData", stampData);
                    evtData.putString("StampKey", imageId);
                    // Events go out under the events.prefix value, or all when the Bundle has
                    // none.
                    new EventBroadcaster(data.getString("events.prefix", "all"))
                            .sendPdfEvent(activity, "InternalEvent.StampDelete", evtData);
                }
            });
        }
        builder.show();
    }
}
