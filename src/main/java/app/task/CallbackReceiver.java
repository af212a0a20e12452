/*
 * Waits for the broadcast about one package-installer session, unregisters itself, then hands the
 * callback a success flag and, on failure, a message.
 */
package app.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import app.alert.AlertCallback;

/** 무인 설치 세션 하나의 결과를 받아 콜백으로 넘긴다. 다른 세션의 방송은 무시한다. */
public final class CallbackReceiver extends BroadcastReceiver {
    public final AlertCallback callback;
    public final int sessionId;

    public CallbackReceiver(AlertCallback callback, int sessionId) {
        this.callback = callback;
        this.sessionId = sessionId;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast with no session id reads as -1 and is skipped like another session's.
        if (intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1) != sessionId) return;
        // A missing status counts as failure.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        // Unregistering can throw, for instance when already unregistered; that is swallowed so
        // the callback still runs.
        try {
            context.unregisterReceiver(this);
        } catch (Throwable ignored) {
        }
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        boolean ok = status == PackageInstaller.STATUS_SUCCESS;
        // Success passes null; failure passes the installer's message, or "failed" when it has
        // none.
        callback.invoke(ok, ok ? null : message != null ? message : "failed");
    }
}
