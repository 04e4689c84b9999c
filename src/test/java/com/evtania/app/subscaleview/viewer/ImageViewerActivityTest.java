package com.evtania.app.subscaleview.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.support.Params;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerActivityTest {

    @Test
    public void showsEveryPageOfATiff() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File tif = new File(Files.createTempDirectory("images").toFile(), "pages.tif");
        Files.copy(new File("examples/doc/pages.tif").toPath(), tif.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Params params = new Params();
        params.setDocumentTitle("pages.tif");
        params.setDocumentLocalAddress(tif.getAbsolutePath());
        params.setSourceType(Params.SourceType.LOCAL);
        params.setRawFileType(Params.RawFileType.TIFF);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class);
        intent.putExtra("DocumentParams", params);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        RecyclerView pages = viewer.findViewById(R.id.content);
        for (int i = 0; i < 100 && (pages.getAdapter() == null || pages.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertFalse(viewer.isFinishing());
        assertEquals(2, pages.getAdapter().getItemCount());
    }
}
