/*
 * Drives DocumentsLibrary and the DocumentsCompatAgent it hands out through licensing, viewer
 * events, replacement by a newer instance, and sign-server logins. The Recorder listener turns
 * each lifecycle callback into a string, so a test can compare the whole sequence at once.
 * idleUntil waits for asynchronous work by polling while draining the main looper. viewerSends
 * plays the viewer's side by broadcasting an event under the agent's prefix. The sign-server tests
 * give a DocServer one account and open a remote PDF through the agent, which starts the viewer
 * only after a successful login.
 */
package com.evtania.app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.support.callback.SimpleLifecycleListener;

import docserver.DocServer;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsLibraryTest {

    /**
     * Keeps the calls in arrival order. Only the four overridden callbacks add to calls.
     */
    static class Recorder extends SimpleLifecycleListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onDocumentOpened(String documentPath, int fileType, Params.RawFileType nativeFileType) {
            calls.add("opened " + documentPath + " " + nativeFileType);
        }

        @Override
        public void onDocumentClosed(String localPath, boolean isModified) {
            calls.add("closed " + localPath);
        }

        @Override
        public void onLoginSignServerSucceed(String serverUrl, String userName) {
            calls.add("login " + userName + "@" + serverUrl);
        }

        @Override
        public void onLoginSignServerFailed(String serverUrl, String userName, Throwable throwable) {
            // Only the exception's simple class name is kept, so a test can match the kind of
            // failure without depending on its message.
            calls.add("refused " + userName + ": " + throwable.getClass().getSimpleName());
        }
    }

    /**
     * Gives up after 100 rounds of 30 ms, about three seconds, without failing; the caller's
     * assertions decide. The last idle runs whatever was posted to the main looper after the
     * condition turned true.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void viewerSends(String prefix, String event, String file) throws Exception {
        Thread.sleep(200); // the agent registers its receiver on a thread of its own
        Bundle data = new Bundle();
        data.putString("DocumentFile", file);
        // The event goes out under the prefix the agent currently listens on. The file path
        // travels under the DocumentFile key and reaches Recorder as documentPath.
        new EventBroadcaster(prefix).sendEvent(RuntimeEnvironment.getApplication(), event, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifeCycleRunsUnlicensedAndEndsWithDestroy() throws Exception {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        DocumentsLibrary library = DocumentsLibrary.getInstance();
        // The agent is tied to the first activity, and the destroy callback below reports that
        // same activity as its context.
        final DocumentsCompatAgent agent = library.newSDKInstance(first);
        final List<DocumentsLibrary.ContextReference> destroyed = new ArrayList<>();
        library.addSDKDestroyCallback(new DocumentsLibrary.DestroyCallback() {
            @Override
            public void onSDKDestroy(DocumentsLibrary.ContextReference references) {
                destroyed.add(references);
            }

            @Override
            public Context getSDKContext() {
                return first;
            }
        });

        Recorder recorder = new Recorder();
        // initialize completes asynchronously, so the next line waits until isInitialized turns
        // true.
        agent.addLifecycleListener(recorder).initialize("YOUR_LICENSE_KEY");
        idleUntil(agent::isInitialized);
        assertTrue(agent.isInitialized());
        assertEquals("YOUR_LICENSE_KEY", agent.getInitParams().getApplicationKey());

        final List<String> licence = new ArrayList<>();
        // With this key, exactly one callback has fired by the time retrieveLicense returns, and
        // it is not onLicenseRetrieved. The agent still initialized above without a licence.
        library.retrieveLicense(first, "YOUR_LICENSE_KEY", new DocumentsLibrary.LicenseCallback() {
            @Override
            public void onLicenseNotFound() {
                licence.add("not found");
            }

            @Override
            public void onLicenseNotValid(String message) {
                licence.add("not valid");
            }

            @Override
            public void onLicenseRetrieved(String corporation, String product, int floating, int fixed, Date expiresDate) {
                licence.add("retrieved");
            }
        });
        assertEquals(1, licence.size());
        assertFalse(licence.contains("retrieved"));

        viewerSends(agent.getCurrentEventPrefix(), "InternalEvent.PDFOpenedEvent", "/docs/a.pdf");
        viewerSends(agent.getCurrentEventPrefix(), "InternalEvent.PDFClosedEvent", "/docs/a.pdf");
        // The open and close events become the two Recorder entries, and PDF is the RawFileType
        // that onDocumentOpened received.
        assertEquals("[opened /docs/a.pdf PDF, closed /docs/a.pdf]", recorder.calls.toString());

        // a new instance for another activity destroys this one
        library.newSDKInstance(second);
        // Making an instance for the second activity destroys the first. The callback fires once,
        // naming the first activity as destroyed and the second as the new top.
        assertEquals(1, destroyed.size());
        assertSame(first, destroyed.get(0).getDestroyed());
        assertSame(second, destroyed.get(0).getTop());
        // The old agent's listeners are cleared, so an event sent under its prefix afterwards adds
        // nothing and calls stays at the two entries above.
        assertTrue(agent.getLifecycleListeners().isEmpty());
        viewerSends(agent.getCurrentEventPrefix(), "InternalEvent.PDFOpenedEvent", "/docs/b.pdf");
        assertEquals(2, recorder.calls.size());
    }

    private DocServer signServer(String folder) throws Exception {
        DocServer server = new DocServer(Files.createTempDirectory(folder).toFile());
        server.addUser("li", "secret");
        return server;
    }

    private Recorder openWithSignServer(Activity activity, DocServer server, String password) throws Exception {
        // Each call makes a new SDK instance for the given activity and attaches a fresh Recorder.
        DocumentsCompatAgent agent = DocumentsLibrary.getInstance().newSDKInstance(activity);
        Recorder recorder = new Recorder();
        agent.addLifecycleListener(recorder);
        // The sign server's address, user name and password are set as defaults, so the agent can
        // log in before opening the document, which lives on the same DocServer under files.
        SignServer signServer = new SignServer();
        signServer.setServerAddress(server.url() + "/sign");
        signServer.setDefaultUserName("li");
        signServer.setDefaultPassword(password);
        PDFSettings settings = new PDFSettings();
        settings.setSignServer(signServer);
        Params params = new Params();
        params.setDocumentTitle("a.pdf");
        params.setDocumentRemoteAddress(server.url() + "/files/a.pdf");
        agent.openServerPDFDocument(params, settings);
        // Waits for the first Recorder entry, which is either the login success or the login
        // failure.
        idleUntil(() -> !recorder.calls.isEmpty());
        return recorder;
    }

    @Test
    public void signServerLoginOpensTheViewerAsTheUser() throws Exception {
        DocServer server = signServer("sign");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = openWithSignServer(activity, server, "secret");
        assertEquals("[login li@" + server.url() + "/sign]", recorder.calls.toString());
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(viewer);
        // The started viewer's Params carry the signed-in user as the session user.
        assertEquals("li", ((Params) viewer.getParcelableExtra("DocumentParams")).getSessionUser());
    }

    @Test
    public void aRefusedPasswordAsksAgainAndOpensNothing() throws Exception {
        DocServer server = signServer("refused");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = openWithSignServer(activity, server, "wrong");
        assertEquals("[refused li: InvalidSignServerLoginException]", recorder.calls.toString());
        // A refused login leaves a dialog showing to ask again, and no viewer activity is started.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
