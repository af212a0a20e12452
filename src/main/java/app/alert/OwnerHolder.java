package app.alert;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import java.io.File;
import java.util.concurrent.CancellationException;

import kr.seldalia.eqguard.MainActivity;

/**
 * 여러 작은 객체를 합친 클래스. (View) 는 창(decor view)의 입력 제어 대상, kind 14 는 무인 설치할 APK 검사기.
 */
public final class OwnerHolder {
    public final Object owner;
    public final int kind;

    public OwnerHolder(View view) {
        this.owner = view;
        this.kind = 0;
    }

    public OwnerHolder(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** 작업 취소를 알리는 예외. */
    public static Object cancellation(String message) {
        return new CancellationException(message);
    }

    /**
     * kind 14: apk 가 이 앱의 더 새 빌드인지 검사한다. 문제없으면 null, 아니면 오류 코드.
     * build 가 있으면 APK 의 versionCode 가 그 값이어야 한다.
     */
    public final String checkUpdateApk(File apk, Long build) throws PackageManager.NameNotFoundException {
        MainActivity owner = (MainActivity) this.owner;
        if (!apk.isFile() || !apk.canRead()) return "file_not_found";
        PackageManager pm = owner.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
        if (archive == null) return "invalid_apk";
        if (!owner.getPackageName().equals(archive.packageName)) return "package_mismatch";
        if (build != null && archive.getLongVersionCode() != build) return "build_mismatch";
        PackageInfo installed = pm.getPackageInfo(owner.getPackageName(), 0);
        if (archive.getLongVersionCode() <= installed.getLongVersionCode()) return "not_newer";
        return null;
    }
}
