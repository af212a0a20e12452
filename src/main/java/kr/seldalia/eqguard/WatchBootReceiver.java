/*
 * Restarts the alert service after boot and after this package is replaced. After an update it
 * also relaunches the UI. A device-owner app gets a HOME intent limited to its own package; any
 * other app opens MainActivity directly. Broadcasts with other actions do nothing.
 */
package kr.seldalia.eqguard;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import service.AlertServiceStarter;

/** 기기 부팅과 앱 업데이트(MY_PACKAGE_REPLACED)를 받아 감시 서비스를 다시 띄운다.
 *  업데이트 뒤에는 앱 화면도 다시 띄운다(Device Owner이면 이 앱의 홈 액티비티로). */
public final class WatchBootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action is ignored.
        if (action == null) return;
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            AlertServiceStarter.start(context);
        } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            AlertServiceStarter.start(context);
            // 업데이트 직후 진입 액티비티를 다시 띄운다
            try {
                DevicePolicyManager dpm =
                        (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                Intent entry;
                // Device owner decides whether the home entry of this package or MainActivity is
                // launched.
                if (dpm.isDeviceOwnerApp(context.getPackageName())) {
                    entry = new Intent(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_HOME)
                            .setPackage(context.getPackageName());
                } else {
                    entry = new Intent(context, MainActivity.class);
                }
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context has no task to
                // start the activity in.
                context.startActivity(entry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                // Any failure to launch is only logged; the service has already been started
                // above.
                Log.w("EqUpdate", "업데이트 뒤 앱을 다시 띄우지 못했습니다: "
                        + e.getClass().getSimpleName() + " " + e.getMessage());
            }
        }
    }
}
