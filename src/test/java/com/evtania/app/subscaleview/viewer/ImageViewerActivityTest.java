/*
 * Opens ImageViewerActivity on example image files and checks how many pages its list shows. The
 * open helper copies the file into a new temporary folder and describes it in Params as a local
 * document of the given raw type. It then starts the activity with those Params as its intent
 * extra. Each test reads the item count of the adapter behind the R.id.content RecyclerView.
 */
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

    private static ImageViewerActivity open(String name, Params.RawFileType type) throws Exception {
        // The permissions are granted on the shadow application before the activity is built, so
        // any permission check made during setup already passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The viewer works on a copy in a new temporary directory, so the file under examples/doc
        // is never changed. REPLACE_EXISTING matters only if the name is already there.
        File copy = new File(Files.createTempDirectory("images").toFile(), name);
        Files.copy(new File("examples/doc/" + name).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Params params = new Params();
        params.setDocumentTitle(name);
        params.setDocumentLocalAddress(copy.getAbsolutePath());
        params.setSourceType(Params.SourceType.LOCAL);
        params.setRawFileType(type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class);
        // The activity reads its document description from the DocumentParams extra. setup() then
        // drives it through create, start and resume.
        intent.putExtra("DocumentParams", params);
        return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
    }

    @Test
    public void showsEveryPageOfATiff() throws Exception {
        ImageViewerActivity viewer = open("pages.tif", Params.RawFileType.TIFF);
        RecyclerView pages = viewer.findViewById(R.id.content);
        // The pages may be listed only after setup returns. This loop polls up to 100 rounds of 30
        // ms, about three seconds, until the adapter exists and holds at least two items; if that
        // never happens, the assertions below report it.
        for (int i = 0; i < 100 && (pages.getAdapter() == null || pages.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertFalse(viewer.isFinishing());
        assertEquals(2, pages.getAdapter().getItemCount());
    }

    @Test
    public void showsAPngAndAJpeg() throws Exception {
        for (String name : new String[]{"photo.png", "photo.jpg"}) {
            // The raw type follows the extension. Each of these images is a single page, and one
            // idle of the main looper is enough for the adapter to hold it.
            ImageViewerActivity viewer = open(name, name.endsWith(".png") ? Params.RawFileType.PNG : Params.RawFileType.JPG);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView pages = viewer.findViewById(R.id.content);
            assertFalse(name, viewer.isFinishing());
            assertEquals(name, 1, pages.getAdapter().getItemCount());
        }
    }
}
