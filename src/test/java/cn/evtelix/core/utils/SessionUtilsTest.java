/*
 * Exercises the SessionUtils singleton on real files under Robolectric. Saving an account that is
 * already stored keeps a single entry, now holding the newest token, and moves it to the front.
 * The file on disk must not contain the username as plain text. Deleting an account leaves the
 * other one as the last session. With only the phone permission granted, nothing is read back at
 * all.
 */
package cn.evtelix.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import cn.evtelix.core.entity.Session;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Saved accounts (account list and auto-login) rest on SessionUtils keeping sessions encrypted,
 * newest first, one entry per account.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionUtilsTest {

    /**
     * Every field derives from the name, so an id or password read back shows which session it
     * came from.
     */
    private static Session session(String name, String token) {
        Session session = new Session();
        session.setUserId("id-" + name);
        session.setUsername(name);
        session.setToken(token);
        session.setPassword("pw-" + name);
        return session;
    }

    @Test
    public void savedSessionsComeBackNewestFirstAndEncrypted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // storage only: the phone state is not needed to keep sessions
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SessionUtils utils = SessionUtils.getInstance();
        utils.saveSession(app, session("alice", "t1"));
        utils.saveSession(app, session("bob", "t2"));
        // Saving the first account again replaces its entry instead of adding one, giving two
        // sessions with that account first and the third token.
        utils.saveSession(app, session("alice", "t3"));

        List<Session> saved = utils.getLocalSessionLimit5(app);
        assertEquals(2, saved.size());
        assertEquals("alice", saved.get(0).getUsername());
        assertEquals("t3", utils.getLocalLastSession(app).getToken());
        // The password survives the round trip through the encrypted file and toJSONObject.
        assertEquals("pw-bob", saved.get(1).toJSONObject().getString("password"));

        // The raw file is read as UTF-8 text. A username found in it would mean sessions are
        // stored in clear.
        String file = new String(Files.readAllBytes(Paths.get(FileUtils.getUserInfoFilePath(app))), StandardCharsets.UTF_8);
        assertFalse(file.contains("alice"));

        // After deleting the newest account, the older remaining session becomes the last one.
        utils.deleteUserInfo(app, "alice");
        assertEquals("bob", utils.getLocalLastSession(app).getUsername());
    }

    @Test
    public void nothingIsReadOrSavedWithoutStoragePermission() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SessionUtils.getInstance().saveSession(app, session("carol", "t4"));
        // Without storage permission, getLocalLastSession returns null rather than throwing.
        assertNull(SessionUtils.getInstance().getLocalLastSession(app));
    }
}
