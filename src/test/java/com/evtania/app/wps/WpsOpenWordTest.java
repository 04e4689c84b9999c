/*
 * Opens a Word file from a DocServer through Host steps as user u1, then saves it in the office
 * app. It checks that the upload stored a file identical to the one first served.
 */
package com.evtania.app.wps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import docserver.DocServer;
import host.Host;
import host.WpsStep;
import officeapp.OfficeDocumentActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NtkoSdk.openWordFromServer: the Word file is downloaded, opened in the office app (stand-in) and
 * uploaded back when the app reports a save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WpsOpenWordTest {

    @After
    public void tearDown() {
        // Clears the robolectric.bindRealServices system property so it does not carry into later
        // tests, and stops the server that WpsStep holds in a static field.
        System.clearProperty("robolectric.bindRealServices");
        WpsStep.server.stop();
    }

    @Test
    public void wordFromServerOpensInTheOfficeAppAndIsUploadedOnSave() throws Exception {
        Host h = new Host();
        h.step("wps");
        h.step("wps open a.doc u1");
        h.step("grant");
        h.waitFor(4000);
        h.settle();
        // After the grant and the wait, the front screen must be the office app's document
        // activity, opened for u1 in normal mode.
        assertTrue(h.front() instanceof OfficeDocumentActivity);
        assertTrue(h.show().contains("UserName: u1, OpenMode: Normal"));

        h.step("click 保存");
        h.waitFor(2000);
        h.settle();
        // The save is the latest request the server logged. Its fileUpload form value, minus its
        // first character, names the stored file in the server folder, and that file must match
        // a.doc byte for byte.
        DocServer.Request upload = WpsStep.server.requests.get(WpsStep.server.requests.size() - 1);
        assertEquals("POST /upload?override=1", upload.method + " " + upload.uri);
        String stored = upload.form.get("fileUpload").substring(1);
        assertArrayEquals(Files.readAllBytes(new File(WpsStep.server.getFolder(), "a.doc").toPath()),
                Files.readAllBytes(new File(WpsStep.server.getFolder(), stored).toPath()));
    }
}
