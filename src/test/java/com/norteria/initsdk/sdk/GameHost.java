/*
 * Lets tests wait on asynchronous results by idling Robolectric's main looper. It also acts on the
 * most recently shown AlertDialog, so each press or signIn must follow the call that opened its
 * dialog.
 */
package com.norteria.initsdk.sdk;

import android.app.AlertDialog;
import android.widget.EditText;

import com.norteria.sdkpubliclib.isdk.ICallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the game's app and its player for the tests and the example: records each callback as
 * "code data" and answers vivo's dialogs.
 */
public class GameHost implements ICallback {
    public final List<String> calls = new ArrayList<>();

    @Override
    public void onFinished(int code, JSONObject data) {
        calls.add(code + " " + data);
    }

    /** Runs the main looper until the callback count reaches count or ten seconds pass. */
    public void await(int count) {
        idleUntil(() -> calls.size() >= count);
    }

    public static void idleUntil(BooleanSupplier done) {
        // The condition is checked before each round, so one that is already true returns at once.
        // After ten seconds the method returns quietly and leaves the failure to the caller's
        // assertions.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // Pauses 10 ms so HTTP threads get time to post their results.
            LockSupport.parkNanos(10_000_000);
        }
    }

    public static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void signIn(String account) {
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.edit)).setText(account);
        press(AlertDialog.BUTTON_POSITIVE);
    }
}
