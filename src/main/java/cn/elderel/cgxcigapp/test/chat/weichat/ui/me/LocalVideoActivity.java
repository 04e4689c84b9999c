/*
 * Lists the video files in the app's private Movies folder, on a screen built in code with an OK
 * button above a list that fills the rest of the height. Names and videos share indexes, so
 * checked row i maps to videos.get(i). OK turns each checked file into a VideoFile holding its
 * path and byte length, returns them as a fastjson array and finishes with RESULT_OK, even when
 * nothing is checked, in which case the array is empty.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.VideoFile;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks local videos (the app's Movies folder): one, or several with "multi_select"; the result
 * carries them as "video_list" (JSON of VideoFile).
 */
public class LocalVideoActivity extends BaseActivity {
    private final List<File> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean multi = getIntent().getBooleanExtra("multi_select", false);
        // Only files that FileUtil.isVideoFile accepts by name are kept; every other file in the
        // folder is skipped.
        for (File file : FileUtil.getPrivateFolderFlies(this, Environment.DIRECTORY_MOVIES)) {
            if (FileUtil.isVideoFile(file.getName())) {
                videos.add(file);
            }
        }
        List<String> names = new ArrayList<>();
        for (File file : videos) {
            names.add(file.getName());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        // Single mode allows at most one checked row, so the result then holds zero or one video.
        list.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        Button ok = new Button(this);
        ok.setText(R.string.sure);
        ok.setOnClickListener(v -> {
            List<VideoFile> chosen = new ArrayList<>();
            for (int i = 0; i < videos.size(); i++) {
                if (list.isItemChecked(i)) {
                    VideoFile video = new VideoFile();
                    video.setFilePath(videos.get(i).getPath());
                    video.setFileSize(videos.get(i).length());
                    chosen.add(video);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("video_list", JSON.toJSONString(chosen)));
            finish();
        });
        root.addView(ok);
        // Height 0 with weight 1 makes the list take the space left below the button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
