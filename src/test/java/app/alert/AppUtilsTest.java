package app.alert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Parcel;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.view.ViewChildrenSequenceKt;
import okhttp3.Protocol;
import kotlin.sequences.SequencesKt;
import voiceassist.VoiceAssistHandler;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final GoogleCertificate[] table = n_2.a;

    @After
    public void restoreTable() {
        n_2.a = table;
    }

    private static byte[] bytes(int seed, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) b[i] = (byte) (seed + i);
        return b;
    }

    private static PackageInfo signed(String name, int flags, byte[]... signatures) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = name;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.flags = flags;
        pi.signatures = Arrays.stream(signatures).map(Signature::new).toArray(Signature[]::new);
        return pi;
    }

    @Test
    public void packStringsDropsHttp10AndLengthPrefixesTheRest() throws Exception {
        byte[] packed = AppUtils.packStrings(Arrays.asList(Protocol.HTTP_1_0, Protocol.HTTP_1_1, Protocol.HTTP_2));
        assertEquals("\u0008http/1.1\u0002h2", new String(packed, StandardCharsets.UTF_8));
    }

    @Test
    public void googleSignedCheck() {
        byte[] first = bytes(1, 40);
        byte[] second = bytes(7, 40);
        n_2.a = new GoogleCertificate[] { new PackageCertificate(first), new PackageCertificate(second) };
        // Other packages and system Play packages are checked against every certificate.
        assertTrue(AppUtils.isGoogleSignedPackage(signed("com.example", 0, second)));
        assertTrue(AppUtils.isGoogleSignedPackage(signed("com.android.vending", ApplicationInfo.FLAG_SYSTEM, second)));
        // A Play package outside the system image only against the first one.
        assertFalse(AppUtils.isGoogleSignedPackage(signed("com.google.android.gms", 0, second)));
        assertTrue(AppUtils.isGoogleSignedPackage(signed("com.google.android.gms", 0, first)));
        // Same first 25 bytes (same hash) but another tail, two signatures, or none: no match.
        byte[] tail = first.clone();
        tail[30]++;
        assertFalse(AppUtils.isGoogleSignedPackage(signed("com.example", 0, tail)));
        assertFalse(AppUtils.isGoogleSignedPackage(signed("com.example", 0, second, second)));
        assertFalse(AppUtils.isGoogleSignedPackage(null));
    }

    @Test
    public void certificateAnswersOverBinder() throws Exception {
        PackageCertificate cert = new PackageCertificate(bytes(3, 30));
        Parcel reply = Parcel.obtain();
        assertTrue(cert.transact(2, Parcel.obtain(), reply, 0));
        reply.readException();
        assertEquals(cert.hashCode(), reply.readInt());
        reply = Parcel.obtain();
        assertTrue(cert.transact(1, Parcel.obtain(), reply, 0));
        reply.readException();
        assertSame(cert.getCertificateBytes(), ((j2.a_2) reply.readStrongBinder()).e);
        assertFalse(cert.transact(3, Parcel.obtain(), Parcel.obtain(), 0));
    }

    @Test
    public void summariesAndInstallerLogging() {
        assertEquals("not set", new AppUtils(1).summarize(new EditTextPreference(context)));
        assertEquals("not set", AppUtils.pooledInstance.summarize(new ListPreference(context)));
        assertThrows(ClassCastException.class, () -> new AppUtils(1).summarize(new ListPreference(context)));
        EditTextPreference name = new EditTextPreference(context);
        name.setText("Tablet 3");
        assertEquals("Tablet 3", new AppUtils(1).summarize(name));
        ListPreference region = new ListPreference(context);
        region.setEntries(new CharSequence[] {"Seoul", "Busan"});
        region.setEntryValues(new CharSequence[] {"11", "26"});
        region.setValue("26");
        assertEquals("Busan", AppUtils.pooledInstance.summarize(region));

        IOException failure = new IOException("disk");
        ShadowLog.clear();
        AppUtils.pooledInstance.n(1, null);
        AppUtils.pooledInstance.n(7, failure);
        AppUtils.pooledInstance.k();
        new AppUtils(4).n(1, null);
        new AppUtils(4).k();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ProfileInstaller")) {
            logged.add(item.type + " " + item.msg + " " + item.throwable);
        }
        assertEquals(Arrays.asList(Log.DEBUG + " RESULT_INSTALL_SUCCESS null",
                Log.ERROR + " RESULT_IO_EXCEPTION " + failure,
                Log.DEBUG + " DIAGNOSTIC_PROFILE_IS_COMPRESSED null"), logged);
    }

    @Test
    public void dialogFragmentBuildsItsDialogOnceAndForwardsCancel() {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.y = new v0.u_2(Robolectric.buildActivity(h.j_2.class).setup().get());
        Dialog built = fragment.I();
        assertSame(built, fragment.I());
        assertFalse(fragment.c0);
        fragment.dialog = new Dialog(fragment.y.k);
        assertNotSame(built, fragment.I());
        List<Object> cancelled = new ArrayList<>();
        fragment.onCancel(built);
        fragment.cancelListener = cancelled::add;
        fragment.onCancel(built);
        assertEquals(List.of(built), cancelled);
    }

    @Test
    public void viewSequenceYieldsTheViewThenItsDescendants() {
        FrameLayout root = new FrameLayout(context);
        LinearLayout inner = new LinearLayout(context);
        View leaf = new View(context);
        View last = new View(context);
        inner.addView(leaf);
        root.addView(inner);
        root.addView(last);
        assertEquals(Arrays.asList(root, inner, leaf, last),
                SequencesKt.toList(ViewChildrenSequenceKt.ViewChildrenSequence(root)));
        assertEquals(List.of(leaf), SequencesKt.toList(ViewChildrenSequenceKt.ViewChildrenSequence(leaf)));
    }

    @Test
    public void constructMakesTheCollectionOfEachFactoryIndex() {
        List<Class<?>> made = new ArrayList<>();
        for (int index = 5; index <= 14; index++) {
            made.add(new VoiceAssistHandler(index).construct().getClass());
        }
        assertEquals(Arrays.asList(java.util.concurrent.ConcurrentSkipListMap.class, ArrayList.class,
                java.util.LinkedHashSet.class, java.util.TreeSet.class, java.util.ArrayDeque.class,
                com.google.gson.internal.LinkedTreeMap.class, java.util.LinkedHashMap.class, java.util.TreeMap.class,
                java.util.concurrent.ConcurrentHashMap.class, java.util.concurrent.ConcurrentSkipListMap.class), made);
    }
}
