package service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import kr.seldalia.eqguard.AlertWatchService;

/** 상시 수신 서비스를 띄운다(API 26 이상은 포그라운드 서비스로). */
public final class AlertServiceStarter {

    public static void start(Context context) {
        Intent intent = new Intent(context, AlertWatchService.class);
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (IllegalStateException e) {
            // 백그라운드에서 시작이 막히면 앱을 열 때 다시 시작한다.
            Log.w("EqWatch", "상시 수신 서비스 시작 실패: " + e.getMessage());
        }
    }
}
