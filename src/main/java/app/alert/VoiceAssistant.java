package app.alert;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import collections.MapUtils;
import core.Pair;
import kotlin.jvm.functions.Function0;
import sound.SoundCallback;
import tasks.TaskCallback;
import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 기기 내 음성 안내. 시스템 TTS 로 [speak] 하고, 경보 예약([reserve]) 뒤에는 [remind] 로
 * 남은 시간에 맞는 음성 클립 고지를 반복한다. 발화 중에는 사이렌 음량을 낮춘다.
 * 정지는 [cancel] 이 담당한다.
 */
public final class VoiceAssistant {

    public static TextToSpeech tts;
    public static MediaPlayer player;
    /**
     * Bumped by cancel(). Timers and callbacks capture it and do nothing once it has moved on.
     */
    public static int generation;
    /** 도달 시각(elapsedRealtime 기준). null 이면 모름. */
    public static Long expiresAt;
    /** 첫 고지에서 읽어 줄 문장. null = 생략. */
    public static String pendingText;
    /**
     * Stays 0 until the first notice. updateDeadline() relies on that to allow a text change.
     */
    public static int warnCount;
    /** 사이렌 음량 조절 콜백. */
    public static SoundCallback callback;
    public static DeferredAction pendingTimeout;
    /** [speak] 가 건 발화 감시 타이머. */
    public static WakeTimeoutTask timeoutTask;
    /** 진행 중 발화의 (utteranceId, 완료 콜백). */
    public static Pair pendingUtterance;
    /**
     * Pre-incremented, so ids run "eq-voice-1", "eq-voice-2", and so on.
     */
    public static int utteranceCounter;

    /** 음성 클립: 0 = 기본, 1 = 도달 임박·직후, 2 = 도달 한참 뒤. */
    public static final List CLIPS = Arrays.asList(new VoiceClip[]{
            new VoiceClip("take_cover.mp3", "탁자 밑으로 들어가 머리를 보호하세요"),
            new VoiceClip("protect_in_place.mp3", "그 자리에서 머리를 보호하세요"),
            new VoiceClip("after_shaking.mp3", "흔들림이 멈추면 계단으로 대피하세요")});

    public static final AudioAttributes AUDIO_ATTRS =
            new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

    /**
     * Delayed notices and the volume watchdog are posted here.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** 기기 TTS 상태("ok" 일 때만 발화). */
    public static String ttsStatus = "pending";

    public static final TtsProgressListener progressListener = new TtsProgressListener();

    private static final String TAG = "EqVoice";

    /** 반복 고지 간격(ms). */
    private static final long REMIND_INTERVAL_MS = 15_000L;

    /** 고지 최대 횟수. */
    private static final int MAX_WARNINGS = 8;

    /** 발화 중 사이렌 음량 비율. */
    private static final float DUCK_VOLUME = 0.25f;

    /** 세대가 아직 유효할 때만 발화 감시 타이머를 거두고 음량을 되돌린다. */
    public static void restoreVolumeIfCurrent(int mGeneration) {
        if (mGeneration != VoiceAssistant.generation) return;
        WakeTimeoutTask task = timeoutTask;
        if (task != null) HANDLER.removeCallbacks(task);
        timeoutTask = null;
        setVolume(1f);
    }

    /** 음성 재생기를 해제한다(null-safe). */
    public static void releasePlayer() {
        MediaPlayer stale = player;
        if (stale == null) return;
        // Cleared before release, so a failing release still leaves no stale player.
        player = null;
        try {
            stale.release();
        } catch (Exception e) {
            Log.w(TAG, "음성 플레이어 해제 실패: " + e.getMessage());
        }
    }

    /** 시스템 음성 합성: TTS.
     *  @param mGeneration 요청 당시 세대 — 현재 세대와 다르면 무시한다 */
    public static void speak(String text, int mGeneration, Function0 finish) {

        TextToSpeech tts = VoiceAssistant.tts;

        // A request from a cancelled reservation is dropped without calling finish, which ends
        // that notice chain.
        if (mGeneration != generation) return;
        // finish still runs, so the chain continues silently without TTS.
        if ((tts == null) || (!Objects.equals(ttsStatus, "ok"))) {
            StringBuilder sb = new StringBuilder();
            sb.append("기기 음성 합성을 쓸 수 없어 건너뜁니다(");
            sb.append(ttsStatus);
            sb.append(")");
            Log.w(TAG, sb.toString());
            finish.invoke();
            return;
        }

        try {
            StringBuilder tag = new StringBuilder();
            tag.append("eq-voice-");
            tag.append(++utteranceCounter);
            String utteranceId = tag.toString();
            SpeakDoneCallback onDone = new SpeakDoneCallback(mGeneration, finish);
            // Set before tts.speak(), since the done callback can arrive any time after the
            // request.
            pendingUtterance = new Pair(utteranceId, onDone);
            Handler handler = HANDLER;
            setVolume(DUCK_VOLUME); // 발화 중엔 사이렌 음량을 낮춘다.
            WakeTimeoutTask stale = timeoutTask;
            // Only one watchdog at a time. A newer utterance replaces the older one's timer.
            if (stale != null) handler.removeCallbacks(stale);
            // 완료 통지가 오지 않아도 8초 뒤 음량을 되돌린다.
            handler.postDelayed(timeoutTask = new WakeTimeoutTask(mGeneration), 8000L);
            // QUEUE_FLUSH drops anything still queued. On failure finish runs at once, and the
            // watchdog still restores the volume.
            if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
                    != TextToSpeech.SUCCESS) {
                pendingUtterance = null;
                Log.w(TAG, "기기 음성 합성 요청 실패");
                finish.invoke();
            }
        } catch (Exception e) {
            pendingUtterance = null;
            StringBuilder sb = new StringBuilder();
            sb.append("기기 음성 합성 실패: ");
            sb.append(e.getMessage());
            Log.w(TAG, sb.toString());
            finish.invoke();
        }
    }

    /** 사이렌 음량 조절 콜백에 전달한다(null-safe). */
    public static void setVolume(float v) {
        try {
            SoundCallback k = VoiceAssistant.callback;
            if (k != null) {
                k.invoke(Float.valueOf(v));
            }
        } catch (Exception e) {
            Log.w(TAG, "사이렌 음량 조절 실패: " + e.getMessage());
        }
    }

    /** 경보 음성을 예약한다: 이전 예약을 취소하고 3초 뒤 첫 고지를 건다.
     *  @param deadline 도달 시각(벽시계 ms), 모르면 null */
    public static void reserve(Context context, Long deadline, String text, SoundCallback volumeCallback) {
        // cancel() bumps the generation first, so `current` is the new reservation's value.
        cancel();
        int current = generation;
        // Converted to the monotonic clock, e.g. 5000 ms ahead with elapsedRealtime 100000 gives
        // 105000, unaffected by later wall-clock changes.
        Long deadlineElapsed = (deadline != null)
                ? SystemClock.elapsedRealtime() + (deadline - System.currentTimeMillis())
                : null;
        expiresAt = deadlineElapsed;
        // Blank text is treated like null.
        pendingText = (text == null || StringsKt.isBlank(text)) ? null : text;
        callback = volumeCallback;
        warnCount = 0;
        // The application context is kept because the steps run long after the caller returns.
        Context applicationContext = context.getApplicationContext();
        Log.i(TAG, ("경보 음성 예약(도달 " + ((deadline == null) ? "모름" : deadline) + ")"));
        ContextTask step = new ContextTask(applicationContext, current, 0);
        DeferredAction pending = pendingTimeout = new DeferredAction(current, step);
        // The first notice comes 3 s after reservation.
        HANDLER.postDelayed(pending, 3000L);
    }

    /** [CLIPS] assets 중 열리는 개수와 기기 TTS 상태를 돌려준다. */
    public static Map<String, Object> checkAssets(Context context) {
        int n = 0;
        List list = CLIPS;
        if (list != null && !list.isEmpty()) {
            for (VoiceClip c : (List<VoiceClip>) list) {
                try {
                    // A clip counts only if its file opens under flutter_assets/assets/voice/.
                    AssetFileDescriptor fd = context.getAssets().openFd("flutter_assets/assets/voice/" + c.file);
                    fd.close();
                    n += 1;
                } catch (Exception e) {
                    // 열리지 않는 클립은 세지 않는다.
                }
            }
        }
        return MapUtils.mapOf(new Pair[]{
                new Pair("clips", Integer.valueOf(n)),
                new Pair("tts", ttsStatus)});
    }

    /** 음성 예약을 취소한다: 세대를 올려 대기 중인 콜백을 무효로 하고, 타이머 해제,
     *  재생 중이면 정지한다. */
    public static void cancel() {
        // Bumped even when nothing is pending, so any callback already in flight becomes stale.
        generation++;
        DeferredAction mTask = pendingTimeout;
        Handler handler = HANDLER;
        if (mTask != null) handler.removeCallbacks(mTask);
        pendingTimeout = null;
        WakeTimeoutTask watchdog = timeoutTask;
        if (watchdog != null) handler.removeCallbacks(watchdog);
        timeoutTask = null;
        releasePlayer();
        try {
            TextToSpeech tts = VoiceAssistant.tts;
            if (tts != null) tts.stop();
        } catch (Exception e) {
            Log.w(TAG, "기기 음성 합성 정지 실패: " + e.getMessage());
        }
        pendingUtterance = null;
        // A null callback also tells updateDeadline() that no reservation is active.
        callback = null;
    }

    /** 고지 한 번: 상한 전이면 다음 고지를 걸고, 남은 시간에 맞는 클립을 재생한다.
     *  첫 고지의 문장이 "훈련입니다." 로 시작하면 그 말을 먼저 발화한다. */
    public static void remind(Context context, int mGeneration) {
        // Counts 1 to 7 schedule the next notice and the 8th does not. That gives at most 8
        // notices, at 3 s, 18 s, and so on up to 108 s.
        ++warnCount;
        if (warnCount < MAX_WARNINGS) {
            ContextTask step = new ContextTask(context, mGeneration, 1);
            DeferredAction pending = new DeferredAction(mGeneration, step);
            pendingTimeout = pending;
            HANDLER.postDelayed(pending, REMIND_INTERVAL_MS);
        }

        // 도달까지 남은 시간(ms). 음수면 이미 지났다.
        Long expiry = (expiresAt != null) ? expiresAt - SystemClock.elapsedRealtime() : null;

        // Unknown or at least 10 s left gives clip 0. Under 10 s and above -30 s gives clip 1. At
        // -30 s or later gives clip 2.
        VoiceClip clip =
                !((expiry != null) && (expiry < 10_000)) ?
                (VoiceClip) CLIPS.get(0) :
                (expiry > -30_000) ?
            (VoiceClip) CLIPS.get(1) :
            (VoiceClip) CLIPS.get(2);

        Log.i(TAG, ("경보 음성 " + warnCount + "회: " + clip.file + "(남은 " + ((expiry == null) ? "모름" : expiry) + "ms)"));
        // Only the first notice reads the pending text.
        String first = (warnCount == 1) ? pendingText : null;
        boolean inserted =
                (first != null) && StringsKt.startsWith(first, "훈련입니다.", false);

        String full = null;
        if (inserted) {
            String rest = StringsKt.trim(StringsKt.removePrefix(first, "훈련입니다.")).toString();
            // If nothing follows the prefix, full stays null and only the lead-in and the clip
            // play.
            if (rest != null && rest.length() != 0) {
                full = rest;
            }
        } else {
            full = first;
        }
        VoicePlayTask leadIn = new VoicePlayTask(context, clip, mGeneration, full);

        // The clip plays as the lead-in's finish callback. It still plays if TTS is unavailable,
        // but not if the generation went stale.
        if (inserted) speak("훈련입니다.", mGeneration, new TaskCallback(2, leadIn)); else leadIn.invoke();

    }

    /** 예약이 있을 때 도달 시각(벽시계 ms)을 갱신한다. 문장은 첫 고지 전에만 바꾼다. */
    public static void updateDeadline(
            Long deadline,
            String payload) {
        // callback doubles as the reservation marker: reserve() sets it and cancel() clears it.
        if (!(VoiceAssistant.callback != null)) {
            return;
        }
        Long deadlineElapsed = (deadline != null)
                ? SystemClock.elapsedRealtime() + (deadline - System.currentTimeMillis())
                : null;
        expiresAt = deadlineElapsed;
        // Later notices never read pendingText, so changing it after the first notice would have
        // no effect.
        if (warnCount == 0) {
            pendingText = (!((payload == null) ||
                    StringsKt.isBlank(payload))) ? payload : null;
        }
        Log.i(TAG, ("경보 음성 도달 시각 바꿈(도달 " + ((deadline == null) ? "모름" : deadline) + ")"));
    }

}
