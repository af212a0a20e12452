/*
 * Runs a background long-poll loop that fetches alert items from a server and hands new ones to
 * the main thread for notification. run() repeatedly calls pollOnce(), turns IO, JSON and runtime
 * errors into a FailedResult, and spaces out calls with backoffWait(), which wakeUp() can cut
 * short. Each thread carries a generation number and stops once the store's generation differs or
 * it is stopped, so a newer thread or a logout supersedes it. pollOnce() filters items through the
 * store's handled keys and cancelled identifiers, sorts them into siren and regular alerts, and
 * advances the stored "since" cursor.
 */
package app.alert;

import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.NoWhenBranchMatchedException;
import kotlin.io.TextStreamsKt;
import kotlin.text.StringsKt;

import kr.seldalia.eqguard.AlertWatchService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.JsonUtils;

/**
 * Only run() should drive the loop; other threads interact through wakeUp(), the volatile flags
 * and activeConnection.
 */
public final class AlertPollThread extends Thread {

    public final AlertWatchService service;
    /**
     * Snapshot of the store's generation when the thread was created; compared in isCurrent() on
     * every loop turn and before each write that must not come from a superseded thread.
     */
    public final int generation;
    /**
     * Guards wakeCondition, which backoffWait() waits on and wakeUp() signals.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition wakeCondition = lock.newCondition();
    /**
     * Set by wakeUp() and cleared at the top of each loop turn, so a wake that arrives before
     * backoffWait() starts waiting still ends the wait at once.
     */
    public volatile boolean wakeRequested;
    public volatile boolean stopped;
    public volatile long lastRequestMs;
    /**
     * Holds the in-flight request between opening and the end of pollOnce(), and is null
     * otherwise.
     */
    public volatile HttpURLConnection activeConnection;
    /**
     * Consecutive failures; touched only by run(), and reset to 0 after any OkResult.
     */
    public int failureCount;

    public AlertPollThread(AlertWatchService service, int generation) {
        super("eq-alert-watch");
        this.service = service;
        this.generation = generation;
    }

    /**
     * A thread is current only while not stopped and while its generation still equals the
     * store's; a logout or a replacement thread bumps the store's generation, which ends this
     * loop.
     */
    public final boolean isCurrent() {
        if (stopped) return false;
        return service.store.generation == generation;
    }

    /**
     * The flag is set before taking the lock, so a waiter that has not yet checked it sees true,
     * while one already inside await() is signalled.
     */
    public final void wakeUp() {
        wakeRequested = true;
        lock.lock();
        try {
            wakeCondition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void run() {
        // Each turn either polls once or waits for the network; it leaves only through isCurrent()
        // going false or an auth failure.
        while (isCurrent()) {
            wakeRequested = false;

            ConnectivityManager connectivity = service.connectivity;
            // With no active network, the error text depends on service.stopRequested, the wake
            // lock is released, and the thread waits up to 120 s with a backoff alarm or until
            // woken.
            if (connectivity.getActiveNetwork() == null) {
                SettingsStore store = service.store;
                String message = service.stopRequested ? "절전 등으로 이 앱의 인터넷 사용이 막혀 있습니다. 풀리면 바로 다시 받습니다." : "인터넷 연결이 없습니다. 연결되면 바로 다시 받습니다.";
                store.setLastError(message);
                AlertWatchService.releaseWakeLock(service);
                backoffWait(120_000L, true);
                continue;
            }

            // Start time is taken before the poll so the minimum 3 s spacing below counts the
            // request's own duration.
            long started = SystemClock.elapsedRealtime();
            PollResult result;
            try {
                result = pollOnce();
            } catch (IOException unused) {
                result = new FailedResult("서버에 연결할 수 없습니다.");
            } catch (JSONException unused2) {
                result = new FailedResult("서버 응답 형식이 올바르지 않습니다.");
            } catch (RuntimeException e) {
                Log.w("EqWatch", "경보 조회 중 예외: " + e.getClass().getSimpleName() + " " + e.getMessage());
                result = new FailedResult("경보 조회 중 오류가 났습니다.");
            }

            // A poll that finished after this thread was superseded is discarded without touching
            // failure counts or stored errors.
            if (!isCurrent()) {
                break;
            }

            if (result.equals(OkResult.INSTANCE)) {
                failureCount = 0;
                long elapsed = SystemClock.elapsedRealtime() - started;
                // Keeps successful polls at least 3 s apart: a poll that took 1200 ms waits 1800
                // ms more, while a long poll that held for 25 s gives a negative remainder and the
                // next poll starts at once.
                long remaining = 3000L - elapsed;
                if (remaining > 0) {
                    backoffWait(remaining, false);
                }
            } else if (result.equals(AuthFailure.INSTANCE)) {
                // 저장된 토큰을 지우고 세대를 올려 현재 스레드를 무효화
                SettingsStore store = service.store;
                // The token removal, loaded flag and generation bump happen under the store lock
                // together, so other readers never see a cleared token with the old generation.
                synchronized (store.lock) {
                    store.prefs.edit().remove("token_enc").apply();
                    store.token = null;
                    store.tokenLoaded = true;
                    store.generation++;
                }
                service.store.setLastError("로그인이 풀려 상시 수신을 멈췄습니다. 앱을 열어 다시 로그인해 주세요.");
                // After the generation bump this thread is no longer current; the loop breaks
                // right after posting this task to the main thread.
                service.mainHandler.post(new ReleaseTask(7, service));
                break;
            } else if (result instanceof FailedResult) {
                failureCount += 1;
                service.store.setLastError(((FailedResult) result).message);
                AlertWatchService.releaseWakeLock(service);
                // Exponential backoff capped at 60 s, with the shift capped at 6: failure 1 waits
                // 2000 ms, failure 3 waits 8000 ms, failure 6 gives 64000 ms which is cut to 60000
                // ms, and later failures stay at 60000 ms.
                long backoff = Math.min(1000L << Math.min(failureCount, 6), 60_000L);
                backoffWait(backoff, true);
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
        AlertWatchService.releaseWakeLock(service);
    }

    /**
     * Performs one long-poll request and processes its items; a missing token or base URL, or HTTP
     * 401, yields AuthFailure, and any other non-200 status yields a FailedResult carrying the
     * code, for example 503.
     */
    public final PollResult pollOnce() throws IOException, JSONException {
        AlertWatchService.acquireWakeLock(service);

        String token = service.store.loadToken();
        if (token == null) {
            return AuthFailure.INSTANCE;
        }

        String baseUrl = service.store.prefs.getString("base_url", null);
        if (baseUrl == null) {
            return AuthFailure.INSTANCE;
        }

        // The stored cursor, if any, is sent URL-encoded as since; wait=25 asks the server to hold
        // the request, which is why the read timeout below is 40 s.
        String since = service.store.prefs.getString("since", null);
        StringBuilder query = new StringBuilder();
        query.append("?wait=25");
        if (since != null) {
            query.append("&since=");
            query.append(URLEncoder.encode(since, "UTF-8"));
        }

        URL url = new URL(baseUrl + "/api/app/alerts" + query);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(15_000);
        conn.setReadTimeout(40_000);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Authorization", "Bearer " + token);

        // The request time is recorded and the connection published before the 60 s watchdog alarm
        // is scheduled and before connecting.
        lastRequestMs = SystemClock.elapsedRealtime();
        activeConnection = conn;

        // 60초 워치독 알람
        AlertWatchService.scheduleAlarm(service, 60_000L, service.watchdogAlarm);

        int status;
        String body;
        try {
            try {
                conn.connect();
                // The timed 3 s acquire covers the blocking wait for the response code;
                // acquireWakeLock is called again once the status is known.
                service.wakeLock.acquire(3_000L);
                status = conn.getResponseCode();
                AlertWatchService.acquireWakeLock(service);
                if (status != 200) {
                    conn.disconnect();
                    // The connection is disconnected before returning so no body is read for error
                    // statuses.
                    return (status == 401) ? AuthFailure.INSTANCE : new FailedResult("서버 응답 오류(" + status + ")");
                }
                InputStream stream = conn.getInputStream();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8), 8192)) {
                    body = TextStreamsKt.readText(reader);
                }
            } catch (IOException e) {
                // On an IO failure the wake lock is re-acquired and the connection closed before
                // the exception reaches run(), which turns it into a connection error.
                AlertWatchService.acquireWakeLock(service);
                conn.disconnect();
                throw e;
            }
        } finally {
            // The watchdog alarm is cancelled only by a current thread, and activeConnection is
            // always cleared, whether the request succeeded, failed or returned early.
            if (isCurrent()) {
                service.alarms.cancel(service.watchdogAlarm);
            }
            activeConnection = null;
        }

        // A superseded thread returns OkResult without parsing; run() then sees isCurrent() false
        // and exits.
        if (!isCurrent()) {
            return OkResult.INSTANCE;
        }

        JSONObject json = new JSONObject(body);
        // server_time is required: a missing or non-numeric value makes the whole response a
        // FailedResult even when items are present.
        double serverTime = json.optDouble("server_time", Double.NaN);
        if (Double.isNaN(serverTime)) {
            return new FailedResult("서버 응답 형식이 올바르지 않습니다.");
        }

        JSONArray itemsArray = json.optJSONArray("items");
        ArrayList<WatchItem> items = new ArrayList<>(10);
        if (itemsArray != null) {
            int length = itemsArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = itemsArray.optJSONObject(i);
                if (item != null) {
                    String key = JsonUtils.optText(item, "key");
                    Object optTs = item.opt("ts");
                    Number numTs = (optTs instanceof Number) ? (Number) optTs : null;
                    // ts may be a JSON number or a numeric string, so "12.5" gives 12.5; any other
                    // text gives null and drops the item.
                    Double timestamp = numTs != null ? Double.valueOf(numTs.doubleValue()) : StringsKt.toDoubleOrNull(JsonUtils.optText(item, "ts"));

                    WatchItem alertItem = null;
                    // Items with an empty key or an unparseable ts are skipped silently rather
                    // than failing the response.
                    if (key.length() != 0 && timestamp != null) {
                        String rawType = JsonUtils.optText(item, "msg_type");
                        // Only "Update" and "Cancel" are kept; any other msg_type, including
                        // empty, is treated as "Alert".
                        String msgType = (Objects.equals(rawType, "Update") || Objects.equals(rawType, "Cancel")) ? rawType : "Alert";
                        String identifier = JsonUtils.optText(item, "identifier");

                        Object optMmi = item.opt("mmi");
                        // Numeric mmi is rounded, so 4.6 becomes 5; a string must be an integer,
                        // so "5" gives 5 but "5.0" gives null.
                        Integer mmi = (optMmi instanceof Number) ? Integer.valueOf((int) Math.round(((Number) optMmi).doubleValue()))
                                : (optMmi instanceof String) ? StringsKt.toIntOrNull((String) optMmi) : null;

                        String sentRaw = JsonUtils.optText(item, "sent");
                        String sent = (sentRaw.length() == 0) ? null : sentRaw;

                        String headline = JsonUtils.optText(item, "headline");
                        String region = JsonUtils.optText(item, "region");
                        String magnitude = JsonUtils.optText(item, "magnitude");

                        Object optDrill = item.opt("drill");
                        // Only boolean true or a number whose int value is 1 count; the string "1"
                        // leaves the flag false.
                        boolean drill = Objects.equals(optDrill, Boolean.TRUE) || ((optDrill instanceof Number) && ((Number) optDrill).intValue() == 1);

                        Object optSiren = item.opt("siren");
                        boolean siren = Objects.equals(optSiren, Boolean.TRUE) || ((optSiren instanceof Number) && ((Number) optSiren).intValue() == 1);

                        // references: 공백으로 구분된 문자열 또는 그런 문자열의 배열
                        Object optRefs = item.opt("references");
                        // Whitespace-split pieces from either a single string or each string in an
                        // array; non-string array entries are ignored.
                        ArrayList<String> refsRegex = new ArrayList<>();
                        if (optRefs instanceof String) {
                            CharSequence input = (CharSequence) optRefs;
                            Pattern compile = Pattern.compile("\\s+");
                            Matcher matcher = compile.matcher(input);
                            List<String> pieces;
                            // Leading whitespace yields an empty first piece, for example " a b"
                            // gives "", "a", "b"; empties are removed in the next loop.
                            if (!matcher.find()) {
                                pieces = Collections.singletonList(input.toString());
                            } else {
                                ArrayList<String> parts = new ArrayList<>(10);
                                int lastEnd = 0;
                                do {
                                    parts.add(input.subSequence(lastEnd, matcher.start()).toString());
                                    lastEnd = matcher.end();
                                } while (matcher.find());
                                parts.add(input.subSequence(lastEnd, input.length()).toString());
                                pieces = parts;
                            }
                            refsRegex.addAll(pieces);
                        } else if (optRefs instanceof JSONArray) {
                            int length1 = ((JSONArray) optRefs).length();
                            for (int i1 = 0; i1 < length1; i1++) {
                                Object optItem = ((JSONArray) optRefs).opt(i1);
                                String input = (optItem instanceof String) ? (String) optItem : null;
                                if (input != null) {
                                    Pattern compile = Pattern.compile("\\s+");
                                    Matcher matcher = compile.matcher(input);
                                    List<String> pieces;
                                    if (!matcher.find()) {
                                        pieces = Collections.singletonList(input.toString());
                                    } else {
                                        ArrayList<String> parts = new ArrayList<>(10);
                                        int lastEnd = 0;
                                        do {
                                            parts.add(input.subSequence(lastEnd, matcher.start()).toString());
                                            lastEnd = matcher.end();
                                        } while (matcher.find());
                                        parts.add(input.subSequence(lastEnd, input.length()).toString());
                                        pieces = parts;
                                    }
                                    refsRegex.addAll(pieces);
                                }
                            }
                        }

                        ArrayList<String> refs = new ArrayList<>();
                        for (String next : refsRegex) {
                            if (next.length() > 0) {
                                refs.add(next);
                            }
                        }

                        // "sender,identifier,sent" 형식이면 identifier만 취함
                        ArrayList<String> refIdentifiers = new ArrayList<>();
                        for (String ref : refs) {
                            List<String> parts = StringsKt.split(ref, new char[]{','}, false, 0);
                            // A reference with at least three comma parts yields its second part,
                            // so "s,x,t" gives "x"; "a,b" stays whole, and ",,t" gives an empty id
                            // that is dropped.
                            String id = (parts.size() >= 3) ? parts.get(1) : ref;
                            if (id.length() == 0) {
                                id = null;
                            }
                            if (id != null) {
                                refIdentifiers.add(id);
                            }
                        }

                        Object optExpected = item.opt("expected_mmi");
                        Integer expectedMmi = (optExpected instanceof Number) ? Integer.valueOf((int) Math.round(((Number) optExpected).doubleValue()))
                                : (optExpected instanceof String) ? StringsKt.toIntOrNull((String) optExpected) : null;

                        Object optArrival = item.opt("s_arrival_ts");
                        Number numArrival = (optArrival instanceof Number) ? (Number) optArrival : null;
                        Double arrivalTs = numArrival != null ? Double.valueOf(numArrival.doubleValue()) : StringsKt.toDoubleOrNull(JsonUtils.optText(item, "s_arrival_ts"));

                        alertItem = new WatchItem(key, timestamp.doubleValue(), identifier, msgType, mmi, sent, headline, region, magnitude, drill, siren, refIdentifiers, expectedMmi, arrivalTs);
                    }

                    if (alertItem != null) {
                        items.add(alertItem);
                    }
                }
            }
        }

        List<WatchItem> alerts = Collections.unmodifiableList(items);

        // With no stored cursor the items are not notified at all; server_time is passed to
        // updateSince instead.
        if (since == null) {
            service.store.updateSince(serverTime, generation);
        } else if (!alerts.isEmpty()) {
            // When AlertNotifier.foreground is set or notifications cannot be posted, no
            // notification is dispatched, but the cursor below still advances past these items.
            boolean isSilenced = AlertNotifier.foreground;
            if (!isSilenced) {
                AlertNotifier notifier = service.notifier;
                if (notifier.canPostNotifications()) {
                    SettingsStore store1 = service.store;
                    ArrayList<String> keys = new ArrayList<>(alerts.size());
                    Iterator<WatchItem> it1 = alerts.iterator();
                    while (it1.hasNext()) {
                        keys.add(it1.next().key);
                    }

                    // Keys in the set returned by markHandled are dropped from newItems.
                    Set handledKeys = store1.markHandled(keys);
                    ArrayList<WatchItem> newItems = new ArrayList<>();
                    Iterator<WatchItem> it2 = alerts.iterator();
                    while (it2.hasNext()) {
                        WatchItem alertItem2 = it2.next();
                        if (!handledKeys.contains(alertItem2.key)) {
                            newItems.add(alertItem2);
                        }
                    }

                    ArrayList<WatchItem> cancellations = new ArrayList<>();
                    for (WatchItem alertItem3 : newItems) {
                        if (Objects.equals(alertItem3.msgType, "Cancel")) {
                            cancellations.add(alertItem3);
                        }
                    }

                    // Read once so every check below and the dispatch task use the same value.
                    String activeKey = AlertNotifier.currentAlertKey;
                    // 취소된 경보 식별자를 최근 200개까지 기록
                    for (WatchItem cancel : cancellations) {
                        SettingsStore cancelStore = service.store;
                        ArrayList references = cancel.references;
                        synchronized (cancelStore.lock) {
                            if (!references.isEmpty()) {
                                for (Object ref : references) {
                                    // Each referenced id is removed and re-added, and then entries
                                    // are removed from the front of iteration until at most 200
                                    // remain; the list is persisted only when the cancel carries
                                    // references.
                                    String id = (String) ref;
                                    cancelStore.cancelledIds.remove(id);
                                    cancelStore.cancelledIds.add(id);
                                    while (cancelStore.cancelledIds.size() > 200) {
                                        cancelStore.cancelledIds.remove(cancelStore.cancelledIds.iterator().next());
                                    }
                                }
                                cancelStore.prefs.edit()
                                        .putString("cancelled_ids", new JSONArray(new ArrayList<>(cancelStore.cancelledIds)).toString())
                                        .apply();
                            }
                        }
                    }

                    ArrayList<WatchItem> regularAlerts = new ArrayList<>();
                    WatchItem firstLatest = null;
                    for (WatchItem alertItem4 : newItems) {
                        if (!Objects.equals(alertItem4.msgType, "Cancel")) {
                            SettingsStore st = service.store;
                            String identifier2 = alertItem4.identifier;
                            boolean contains;
                            synchronized (st.lock) {
                                // Cancellations recorded above in this same poll already apply
                                // here, so an alert and its cancel in one response suppress the
                                // alert.
                                contains = st.cancelledIds.contains(identifier2);
                            }

                            // Non-cancel items whose identifier was cancelled, or that fail
                            // isWithinWindow against server_time, are dropped entirely.
                            if (!contains && alertItem4.isWithinWindow(serverTime)) {
                                weakSiren:
                                {
                                    // Items without siren skip this block and become regular
                                    // alerts.
                                    if (alertItem4.siren) {
                                        Integer mmi2 = alertItem4.mmi;
                                        if (mmi2 != null) {
                                            int mmi = mmi2.intValue();
                                            Integer expected2 = alertItem4.expectedMmi;
                                            // The larger of mmi and expected_mmi decides; mmi 3
                                            // with expected 5 gives 5 and keeps the siren, while
                                            // mmi 3 with no expected value gives 3 and falls to
                                            // the magnitude check.
                                            int eff = Math.max(mmi, expected2 != null ? expected2.intValue() : mmi);
                                            // 약한 진도에 규모 6.0 미만(또는 알 수 없음)이면 사이렌 없이 일반 알림으로
                                            if (eff >= 1 && eff <= 4) {
                                                String magSimplified = StringsKt.trim(alertItem4.magnitude).toString();
                                                Double mag = StringsKt.toDoubleOrNull(magSimplified);
                                                // Magnitude is trimmed first, so " 6.2 " parses as
                                                // 6.2 and keeps the siren, while "5.8" or
                                                // unparseable text breaks out of the block into
                                                // regularAlerts.
                                                if (mag == null || mag < 6.0) {
                                                    break weakSiren;
                                                }
                                            }
                                        }

                                        // A real alert exists if an earlier non-drill item in this
                                        // poll already took the siren slot or the notifier's
                                        // current key lacks the "DRILL-" prefix.
                                        boolean existsOtherReal = firstLatest != null && !firstLatest.drill
                                                || activeKey != null && !StringsKt.startsWith(activeKey, "DRILL-", false);

                                        // 모의 알림인데 이미 실제 경보가 있으면 일반 알림으로
                                        if (alertItem4.drill && existsOtherReal) {
                                            regularAlerts.add(alertItem4);
                                            continue;
                                        }
                                        // The siren slot holds one item; a later qualifying siren
                                        // item replaces the one chosen earlier in this poll.
                                        firstLatest = alertItem4;
                                        continue;
                                    }
                                }
                                regularAlerts.add(alertItem4);
                            }
                        }
                    }

                    // 메인 스레드에서 알림을 띄우고 최대 5초 동안 결과를 기다림
                    WatchNotifyTask dispatchTask = new WatchNotifyTask(cancellations, service, activeKey, serverTime, regularAlerts, firstLatest);
                    AtomicReference resultRef = new AtomicReference<>(null);
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    // The dispatch runs on the main thread; this thread waits at most 5 s on the
                    // latch and then reads whatever result was stored.
                    service.mainHandler.post(new ActionRunnable(resultRef, dispatchTask, countDownLatch, 1));

                    try {
                        countDownLatch.await(5000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        throw sneakyThrow(e);
                    }
                    Boolean success = (Boolean) resultRef.get();
                    // 사이렌 경보를 띄우지 못했으면 다음에 다시 처리되도록 처리 완료 표시를 되돌림
                    if (firstLatest != null && Objects.equals(success, Boolean.FALSE)) {
                        SettingsStore store = service.store;
                        List<String> toHandleKeys = Collections.singletonList(firstLatest.key);
                        synchronized (store.lock) {
                            if (store.handledKeys.removeAll(toHandleKeys)) {
                                store.prefs.edit()
                                        .putString("handled_keys", new JSONArray(new ArrayList<>(store.handledKeys)).toString())
                                        .apply();
                            }
                        }
                    }
                }
            }

            // 받은 경보 중 가장 늦은 시각으로 갱신
            // alerts is non-empty in this branch. The cursor moves to the newest item timestamp,
            // not to server_time.
            Iterator<WatchItem> it = alerts.iterator();
            if (!it.hasNext()) {
                throw new NoSuchElementException();
            }
            // Example: item timestamps 10.0, 12.5 and 11.0 give a cursor of 12.5.
            double max = it.next().timestamp;
            while (it.hasNext()) {
                max = Math.max(max, it.next().timestamp);
            }
            service.store.updateSince(max, generation);
        }

        // 연결 건강성 기록
        SettingsStore store = service.store;
        // The success time is written and the last error cleared only when this thread's
        // generation still matches under the store lock.
        synchronized (store.lock) {
            if (generation == store.generation) {
                store.prefs.edit().putLong("last_ok_ms", System.currentTimeMillis()).remove("last_error").apply();
            }
        }

        return OkResult.INSTANCE;
    }

    /**
     * Sleeps until delayMs passes, wakeUp() is called, or the thread stops being current;
     * withAlarm also schedules the backoff alarm for the same delay and cancels it afterwards.
     */
    public final void backoffWait(long delayMs, boolean withAlarm) {
        if (withAlarm) {
            AlertWatchService.scheduleAlarm(service, delayMs, service.backoffAlarm);
        }

        long deadline = SystemClock.elapsedRealtime() + delayMs;
        lock.lock();
        try {
            // The remaining time is recomputed from a fixed deadline on every turn, so spurious or
            // early wakeups do not lengthen the total wait.
            while (isCurrent() && !wakeRequested) {
                long remaining = deadline - SystemClock.elapsedRealtime();
                if (remaining <= 0) {
                    break;
                }
                try {
                    wakeCondition.await(remaining, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    throw sneakyThrow(e);
                }
            }
        } finally {
            lock.unlock();
        }

        if (!withAlarm) {
            return;
        }
        // Like the watchdog alarm, the backoff alarm is cancelled only by a current thread.
        if (isCurrent()) {
            service.alarms.cancel(service.backoffAlarm);
        }
    }

    // 검사 예외를 선언 없이 그대로 던짐
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is unchecked, so the original InterruptedException is rethrown as
        // itself, not wrapped.
        throw (T) thrown;
    }

}
