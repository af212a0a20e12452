package policy;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

/** Android 9(API 28) 이상의 kiosk 정책: 락태스크 중에는 전원 메뉴만 남긴다. */
public final class KioskPolicy {
    private KioskPolicy() {
    }

    public static void applyPolicy(DevicePolicyManager dpm, ComponentName admin) {
        dpm.setLockTaskFeatures(admin, DevicePolicyManager.LOCK_TASK_FEATURE_GLOBAL_ACTIONS);
    }
}
