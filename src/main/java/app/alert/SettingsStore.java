package app.alert;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 상시 수신 설정 저장소: 서버 주소, 토큰, 커서(since), 처리한 키와 취소된 식별자를 한 파일에 둔다.
 * Shared state is written under lock; generation is read without it, so it is volatile.
 */
public final class SettingsStore {

    /** AppUtils.getSharedInstance 가 한 번만 만든다. */
    public static SettingsStore instance;
    /** SettingsStore.INSTANCE.getSharedInstance(context) gives the shared store. */
    public static final AppUtils INSTANCE = AppUtils.pooledInstance;

    public final Object lock = new Object();
    public final SharedPreferences prefs;
    public String token;
    public boolean tokenLoaded;
    public volatile int generation;
    public final LinkedHashSet<String> cancelledIds;
    public final LinkedHashSet<String> handledKeys;

    public SettingsStore(Context appContext) {
        prefs = appContext.getSharedPreferences("eq_alert_native", Context.MODE_PRIVATE);
        cancelledIds = readSet("cancelled_ids");
        handledKeys = readSet("handled_keys");
    }

    private LinkedHashSet<String> readSet(String key) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        try {
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
        } catch (JSONException e) {
            // 깨진 값은 빈 집합으로 시작한다.
        }
        return set;
    }

    /** 저장된 토큰을 처음 한 번 읽어 둔다. 없으면 null. */
    public String loadToken() {
        synchronized (lock) {
            if (!tokenLoaded) {
                token = prefs.getString("token_enc", null);
                tokenLoaded = true;
            }
            return token;
        }
    }

    public void setLastError(String message) {
        synchronized (lock) {
            prefs.edit().putString("last_error", message).apply();
        }
    }

    /** Writes the cursor only while gen is still current, as plain decimal seconds. */
    public void updateSince(double value, int gen) {
        synchronized (lock) {
            if (gen == generation) {
                prefs.edit().putString("since", BigDecimal.valueOf(value).toPlainString()).apply();
            }
        }
    }

    /** keys 를 처리 완료로 기록하고, 이미 처리돼 있던 키들을 돌려준다. 최근 200개까지 둔다. */
    public Set<String> markHandled(List<String> keys) {
        synchronized (lock) {
            HashSet<String> seen = new HashSet<>();
            for (String key : keys) {
                if (!handledKeys.add(key)) {
                    seen.add(key);
                }
            }
            while (handledKeys.size() > 200) {
                handledKeys.remove(handledKeys.iterator().next());
            }
            prefs.edit().putString("handled_keys", new JSONArray(handledKeys).toString()).apply();
            return seen;
        }
    }
}
