/*
 * Gathers unrelated helpers in one class whose kind field, fixed at construction, picks how
 * summarize, k and n behave. Alarm volume handling works as a pair: saveAlarmVolume stores the
 * alarm stream volume under saved_alarm_volume in the eq_alert_native preferences, and
 * restoreAlarmVolume writes it back and deletes the key. Protocol lists are filtered by
 * filterProtocolNames and then encoded by packStrings. Signature checks run from
 * isGoogleSignedPackage through findMatchingCertificate to GoogleCertificate.equals, and
 * getSharedInstance lazily creates SettingsStore.instance.
 */
package app.alert;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.task.DispatchTask;

import okhttp3.Protocol;

import okio.Buffer;

import java.io.EOFException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import k.x_2;

import kr.seldalia.eqguard.tablet.R;

import t4.t_2;

public class AppUtils implements b1.e_2, t4.d_2, x_2, r2.b_2, b2.h_2 {

    public static AppUtils defaultInstance;
    public static AppUtils fallbackInstance;
    public static AppUtils currentInstance;
    public static final AppUtils pooledInstance = new AppUtils(20);
    /**
     * Selects behaviour: summarize treats 1 as an edit-text preference and any other value as a
     * list preference, while k and n stay silent only for 4.
     */
    public final int kind;

    public boolean acceptsText(CharSequence charSequence) {
        return false;
    }

    @Override
    public void f(Object obj) {
        ((m2.e_2) obj).getClass();
    }

    /**
     * 플래그를 세우고 이 객체에서 대기 중인 스레드를 모두 깨운다.
     *
     * @param guard 완료 플래그를 가진 객체
     */
    public synchronized void signalReady(g3.c_2 guard) {
        // The flag write and notifyAll both run under this object's monitor, which notifyAll
        // requires; a waiter must wait on this same AppUtils instance and recheck guard.g after it
        // wakes.
        guard.g = true;
        notifyAll();
    }

    public AppUtils(int kind) {
        this.kind = kind;
    }

    public CharSequence summarize(Preference preference) {
        switch (kind) {
            case 1:
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                String string = editTextPreference.getText();
                // Null or empty text shows the not_set string resource instead.
                return TextUtils.isEmpty(string) ? editTextPreference.f.getString(R.string.not_set) : string;
            default:
                // Any kind other than 1 reaches this branch, so the preference must be a
                // ListPreference or the cast throws ClassCastException.
                ListPreference listPreference = (ListPreference) preference;
                CharSequence entry = listPreference.getEntry();
                return TextUtils.isEmpty(entry) ? listPreference.f.getString(R.string.not_set) : entry;
        }
    }

    @Override
    public boolean g(k.m_2 menu) {
        return false;
    }

    @Override
    public void b(k.m_2 menu, boolean z) {
    }

    /**
     * 알람 음량을 아직 저장하지 않았으면 저장하고, 대기 중인 작업을 취소한 뒤 새 작업을 실행한다.
     * 복원은 {@link #restoreAlarmVolume} 가 한다.
     *
     * @param context 컨텍스트
     */
    public static final void saveAlarmVolume(Context context) {
        String alarmToken = AlertNotifier.alarmToken;
        android.content.Context appContext = context.getApplicationContext();
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences prefs = appContext.getSharedPreferences("eq_alert_native", Context.MODE_PRIVATE);
        try {
            // Only the first call since the last restore records a volume, so repeated calls keep
            // the value captured first; commit writes synchronously, so the key exists before the
            // task below runs.
            if (!prefs.contains("saved_alarm_volume")) {
                prefs.edit().putInt("saved_alarm_volume", audioManager.getStreamVolume(AudioManager.STREAM_ALARM)).commit();
            }
        } catch (Exception e) {
            Log.w("EqAlert", "알람 음량 저장 실패: " + e.getMessage());
        }
        DispatchTask pendingTask = AlertNotifier.pendingStopTask;
        // Drops any pending post of the previous task from mainHandler before the new task
        // replaces it in pendingStopTask.
        if (pendingTask != null) {
            AlertNotifier.mainHandler.removeCallbacks(pendingTask);
        }
        AlertNotifier.pendingStopTask = null;
        DispatchTask stopTask = new DispatchTask(9, audioManager);
        AlertNotifier.pendingStopTask = stopTask;
        // The new task runs at once on the calling thread and is kept in pendingStopTask, so a
        // later call can remove its posts.
        stopTask.run();
    }

    /** HTTP/1.0 을 뺀 프로토콜들의 이름 목록을 만든다. */
    public static ArrayList filterProtocolNames(List list) {
        // The first pass drops HTTP_1_0 and keeps order, and the second turns each remaining
        // Protocol into its toString name, e.g. [HTTP_1_0, HTTP_1_1, HTTP_2] gives [http/1.1, h2].
        ArrayList protocols = new ArrayList<>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object protocol = iterator.next();
            if (protocol != Protocol.HTTP_1_0) {
                protocols.add(protocol);
            }
        }
        ArrayList names = new ArrayList<>(protocols.size());
        int size = protocols.size();
        for (int i = 0; i < size; i++) {
            names.add(protocols.get(i).toString());
        }
        return names;
    }

    /** 프로토콜 이름마다 길이를 앞에 붙여 하나의 바이트 배열로 이어 쓴다. */
    public static byte[] packStrings(List list) throws EOFException {
        Buffer buffer = new Buffer();
        ArrayList filterProtocolNames = filterProtocolNames(list);
        int size = filterProtocolNames.size();
        for (int i = 0; i < size; i++) {
            String str = (String) filterProtocolNames.get(i);
            // Each name gets one length byte before its UTF-8 text, so [http/1.1, h2] becomes 8,
            // http/1.1, 2, h2: twelve bytes. writeByte keeps only the low eight bits of the
            // length.
            buffer.writeByte(str.length());
            buffer.writeUtf8(str);
        }
        return buffer.readByteArray(buffer.size());
    }

    private final void onResult(int code, Object result) {
    }

    private final void onDiagnostic() {
    }

    /**
     * 알람 음량을 저장된 값으로 복원한다.
     *
     * @param context 컨텍스트
     */
    public static void restoreAlarmVolume(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("eq_alert_native", Context.MODE_PRIVATE);
        // Without a saved value there is nothing to restore, and the volume is left untouched.
        if (!prefs.contains("saved_alarm_volume"))
            return;
        int savedVolume = prefs.getInt("saved_alarm_volume", -1);
        try {
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            // The -1 default is skipped, so only a stored non-negative volume is applied, with no
            // flags.
            if (savedVolume >= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedVolume, 0);
            }
        } catch (SecurityException e) {
            Log.w("EqAlert", "알람 음량 되돌리기 거부: " + e.getMessage());
        }
        prefs.edit().remove("saved_alarm_volume").commit();
    }

    @Override
    public void a(r2.k_2 state) {
    }

    public AppUtils(j.j_2 owner) {
        kind = 16;
    }

    /** 기준값의 1.5배(기준값이 없으면 100000)를 넘는 값은 1000 으로 나눈다. */
    public static Long normalizeDuration(long value, Long fileLastModified) {
        if (value <= 0) {
            return null;
        }
        // With a positive reference the limit is 1.5 times it. For example, a reference of 2000
        // gives a limit of 3000, so 2500 stays 2500 and 5000 becomes 5. Without one the limit is
        // 100000, so 250000 becomes 250, and zero or negative values give null.
        if (fileLastModified != null && fileLastModified.longValue() > 0) {
            if (value <= ((fileLastModified.longValue() * 3) / 2)) {
                return Long.valueOf(value);
            }
        } else if (value <= 100000) {
            return Long.valueOf(value);
        }
        return Long.valueOf(value / 1000);
    }

    public static boolean isDalvik() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }

    public static final boolean isGoogleSignedPackage(PackageInfo result) {
        boolean isUberSigned;
        if (result != null) {
            // For these two package names every entry of n_2.a is tried only when the system flags
            // are set, and otherwise just n_2.a[0]; any other package tries the whole array.
            if ("com.android.vending".equals(result.packageName)
                    || "com.google.android.gms".equals(result.packageName)) {
                // 시스템 앱(또는 갱신된 시스템 앱)일 때만 모든 인증서와 비교한다.
                ApplicationInfo applicationInfo = result.applicationInfo;
                isUberSigned = (applicationInfo != null && (applicationInfo.flags & 129) != 0);
            } else {
                isUberSigned = true;
            }
        } else {
            isUberSigned = true;
        }
        return result != null
                && result.signatures != null
                && (isUberSigned
                                ? findMatchingCertificate(result, n_2.a)
                                : findMatchingCertificate(result, n_2.a[0]))
                        != null;
    }

    public static final GoogleCertificate findMatchingCertificate(
            PackageInfo packageInfo, GoogleCertificate... googleCertificateArr) {
        Signature[] signatureArr = packageInfo.signatures;
        if (signatureArr == null) {
            return null;
        }
        // Any signature count other than exactly one yields null, so packages with several signers
        // never match.
        if (signatureArr.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        // The single signature is wrapped so comparison goes through GoogleCertificate.equals,
        // which checks the hash first and then the bytes. The first matching candidate is
        // returned.
        PackageCertificate signatureCertificate = new PackageCertificate(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < googleCertificateArr.length; i++) {
            if (googleCertificateArr[i].equals(signatureCertificate)) {
                return googleCertificateArr[i];
            }
        }
        return null;
    }

    public Signature[] getPackageSignatures(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }

    @Override
    public void k() {
        // Kind 4 keeps this silent, and every other kind logs the compressed-profile diagnostic.
        switch (kind) {
            case 4:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
        }
    }

    @Override
    public void m(ByteBuffer buffer, k4.g_2 bufferSource) {
        t_2.b.getClass();
        t_2.c(buffer);
    }

    @Override
    public void n(int resultCode, Object diagnostics) {
        // Kind 4 drops every result, and other kinds map the code to its name. For example, 2 logs
        // RESULT_ALREADY_INSTALLED at debug level, while a code with no case, such as 9, logs an
        // empty message.
        switch (kind) {
            case 4:
                break;
            default:
                String optionName = "";
                switch (resultCode) {
                    case 1:
                        optionName = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        optionName = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        optionName = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        optionName = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        optionName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        optionName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        optionName = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        optionName = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        optionName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        optionName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        break;
                }
                // Only codes 6, 7 and 8 log at error level, with diagnostics cast to Throwable, so
                // callers must pass a Throwable for those codes.
                if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
                    Log.d("ProfileInstaller", optionName);
                    break;
                }
                Log.e("ProfileInstaller", optionName, (Throwable) diagnostics);
                break;
        }
    }

    public SettingsStore getSharedInstance(Context context) {
        // Dereferences context, so a null argument throws NullPointerException before any lookup.
        context.getClass();
        SettingsStore configStore = SettingsStore.instance;
        // The unlocked check covers the common case. The second check under this object's lock
        // stops two threads using the same AppUtils from both creating a store.
        if (configStore == null) {
            synchronized (this) {
                configStore = SettingsStore.instance;
                if (configStore == null) {
                    SettingsStore newInstance =
                            new SettingsStore(Objects.requireNonNull(context.getApplicationContext()));
                    SettingsStore.instance = newInstance;
                    configStore = newInstance;
                }
            }
        }
        return configStore;
    }

}
