/*
 * Checks PermissionRequestActivity's two launch paths under Robolectric, capturing every answer as
 * one "code msg granted" string through a single callback. The batch form takes a set of
 * permissions: it answers at once when all are held, and otherwise starts the screen, which
 * requests only the missing ones. The single form shows a rationale dialog first and asks only
 * after its positive button is clicked. Each test takes the started screen from the application's
 * started-activity queue and calls onRequestPermissionsResult itself with the request code 1001.
 */
package com.dorviria.cn.offlinesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(ChannelTestRunner.class)
@ChannelTestRunner.ChannelId(0)
public class PermissionRequestActivityTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until the callback first runs, and each later answer overwrites it.
     */
    private String answer;

    /**
     * The three values are joined with spaces, and granted appears in the bracketed list form the
     * asserts expect, such as "[android.permission.READ_PHONE_STATE]".
     */
    private final PermissionRequestActivity.ResultCallback callback =
            (code, msg, granted) -> answer = code + " " + msg + " " + granted;

    /**
     * getNextStartedActivity removes the intent it returns, and create runs the screen's onCreate
     * before any test answers it.
     */
    private PermissionRequestActivity startedScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionRequestActivity.class, intent).create().get();
    }

    @Test
    public void batchAllHeldAnswersAtOnce() {
        // With both permissions held, launchActivity answers synchronously and starts no screen,
        // which the null check two lines down confirms.
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        PermissionRequestActivity.launchActivity(app, new HashSet<>(Arrays.asList(PHONE, STORAGE)), callback);
        // answer doubles as the failure message, and startsWith leaves the granted part unchecked.
        assertTrue(answer, answer.startsWith("200 all granted"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void batchWithOneDeniedAnswersMinusOneWithTheGrantedSet() {
        // Only PHONE is held, so the screen must request STORAGE alone.
        shadowOf(app).grantPermissions(PHONE);
        PermissionRequestActivity.launchActivity(app, new HashSet<>(Arrays.asList(PHONE, STORAGE)), callback);
        PermissionRequestActivity screen = startedScreen();
        assertArrayEquals(new String[]{STORAGE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        // Denying STORAGE makes the answer -1, while the granted list still holds PHONE, the
        // permission held beforehand.
        screen.onRequestPermissionsResult(1001, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("-1 not all granted [" + PHONE + "]", answer);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void interruptedRequestAnswersMinusOne() {
        PermissionRequestActivity.launchActivity(app, new HashSet<>(Arrays.asList(PHONE, STORAGE)), callback);
        // Empty arrays model an interrupted request, and the answer is still -1, with an empty
        // granted list.
        startedScreen().onRequestPermissionsResult(1001, new String[0], new int[0]);
        assertEquals("-1 not all granted []", answer);
    }

    @Test
    public void singleFormShowsTheReasonThenAsks() {
        // Makes the rationale check true for PHONE, which selects the dialog before any request is
        // made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        PermissionRequestActivity.launchActivity(app, PHONE, "Phone", "To keep your progress", callback);
        PermissionRequestActivity screen = startedScreen();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Phone", shadowOf(dialog).getTitle().toString());
        assertEquals("To keep your progress", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(screen).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the click queued on the main looper before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{PHONE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        screen.onRequestPermissionsResult(1001, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("200 all granted [" + PHONE + "]", answer);
    }
}
