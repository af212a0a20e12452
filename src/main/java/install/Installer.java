package install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.alert.ActionRunnable;
import app.alert.AlertCallback;
import app.task.CallbackReceiver;
import compat.ApiCompat;
import compat.PermissionCompat;
import kr.seldalia.eqguard.MainActivity;

/**
 * Device Owner 무인 설치: APK 를 PackageInstaller 세션에 써서 사용자 확인 없이 커밋한다.
 * 결과(또는 시간 초과)는 콜백으로 한 번만 전달되고, h(메인 스레드)에서 응답한다.
 */
public final class Installer {
    /** 이 시간 안에 설치 결과가 오지 않으면 "timeout" 으로 답한다(ActionRunnable kind 2). */
    public static final long TIMEOUT_MS = 180_000L;
    public static final String ACTION = "kr.seldalia.eqguard.INSTALL_RESULT";

    public final MainActivity activity;
    public final Handler h = new Handler(Looper.getMainLooper());

    public Installer(MainActivity activity) {
        this.activity = activity;
    }

    public final void installSilently(Context context, File apk, AlertCallback callback) throws IOException {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(context.getPackageName());
        if (Build.VERSION.SDK_INT >= 31) {
            ApiCompat.setUserActionNotRequired(params);
        }
        int sessionId = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            // 커밋 전에 쓰기 스트림을 닫아야 한다.
            try (InputStream in = new FileInputStream(apk);
                 OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                session.fsync(out);
            }
            // 결과 수신기와 시간 초과는 커밋 전에 걸어 두어 빠른 결과도 놓치지 않는다.
            CallbackReceiver receiver = new CallbackReceiver(callback, sessionId);
            PermissionCompat.registerReceiver(context, receiver, new IntentFilter(ACTION), null);
            h.postDelayed(new ActionRunnable(this, callback, context, receiver), TIMEOUT_MS);
            // 시스템이 상태 extra 를 채워 넣도록 mutable, 이 앱으로만 가도록 명시적 인텐트.
            Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
            PendingIntent pending = PendingIntent.getBroadcast(context, sessionId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0));
            session.commit(pending.getIntentSender());
        }
    }
}
