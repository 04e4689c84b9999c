/*
 * Checks the sign-server login against a local DocServer that holds one account, once with the
 * right password and once with a wrong one. Both tests go through the login helper. It starts the
 * client, waits for its callback while draining the main looper, and returns what the callback
 * delivered: the credentials on success or the throwable on failure.
 */
package com.evtania.app.signserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evtania.app.exceptions.InvalidSignServerLoginException;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import docserver.DocServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignServerClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DocServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server that keeps its files in the rule's temporary folder, and
        // tearDown stops it after the test.
        server = new DocServer(tmp.newFolder("files"));
        server.addUser("signer", "s3cret");
        // the SDK started, as before any sign-server use: a login is saved in its database
        DocumentsLibrary.getInstance().newSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object login(String user, String password) throws InterruptedException {
        // A one-element array lets the anonymous callback pass its value out, because locals
        // captured by an anonymous class must be effectively final.
        final Object[] result = new Object[1];
        new SignServerClient(server.url() + "/sign", user).login(password, new NtkoSignServerLoginCallback() {
            @Override
            public void onLoginFailed(Throwable throwable) {
                result[0] = throwable;
            }

            @Override
            public void onLoginSucceed(NtkoSignServerCredentials credentials, Map<String, List<String>> responseHeaders) {
                result[0] = credentials;
            }
        });
        // Polls for at most 500 rounds of 10 ms, about five seconds, and idles the main looper
        // each round so that callbacks posted to it run. On timeout the helper returns null, which
        // fails both tests: the cast value has no getLogin, and null is no instance of the
        // exception.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void loginGivesTheServersToken() throws Exception {
        NtkoSignServerCredentials credentials = (NtkoSignServerCredentials) login("signer", "s3cret");
        assertEquals("signer", credentials.getLogin());
        // The token's exact value is not checked, only that the server issued a non-empty one. The
        // server URL comes back exactly as given, path included.
        assertFalse(credentials.getToken().isEmpty());
        assertEquals(server.url() + "/sign", credentials.getServerUrl());
    }

    @Test
    public void aRefusedPasswordFailsTheLogin() throws Exception {
        assertTrue(login("signer", "wrong") instanceof InvalidSignServerLoginException);
    }
}
