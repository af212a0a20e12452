/*
 * Runs one of several jobs chosen by an integer kind, and casts the untyped data and extra fields
 * to whatever that kind expects. Kind 0 checks the alarm setup in the background and then posts a
 * new kind 1 task to the main handler to deliver the results. Kind 3 records microphone audio for
 * recognition and posts the outcome through the controller's main handler. Any kind outside 0 to 8
 * sends a string to a webview channel.
 */
package app.alert

import webview.JavaScriptChannelReply
import android.content.Context
import android.graphics.Typeface
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.util.Log
import android.view.ViewGroup
import app.mapoption.MapOptionMapper
import channel.PigeonChannel
import callback.ResultCallback
import com.k2fsa.sherpa.onnx.OnlineStream
import executor.ScopeGuard
import font.TypefaceCallback
import messaging.BinaryMessenger
import results.ResultAdapter

/**
 * [kind] 값에 따라 서로 다른 작업을 실행하는 [Runnable].
 */
internal class BackgroundTask private constructor(
    private val kind: Int,
    private val data: Any?,
    private val extra: Any?,
) : Runnable {

    /** 자가 점검 결과를 [ResultAdapter]에 넘기는 작업(kind 1). */
    constructor(resultAdapter: ResultAdapter, map: LinkedHashMap<String, Any?>) :
        this(1, resultAdapter, map)

    /**
     * The arguments come in the order extra, kind, data, unlike the private constructor. Swapping
     * them makes the casts in run fail with ClassCastException.
     */
    constructor(extra: Any?, kind: Int, data: Any?) :
        this(kind, data, extra)

    override fun run() {
        // Each branch casts without checking, so data and extra must match the kind. Any unmatched
        // kind falls to the else branch.
        when (kind) {
            0 -> runAlertCheck(extra as AlertNotifier)
            // This is the task that runAlertCheck posts, so the adapter gets the map on the main
            // handler's thread.
            1 -> (data as ResultAdapter).invoke(extra as LinkedHashMap<String, Any?>)
            2 -> (extra as (Any?) -> Any?).invoke(data)
            3 -> runRecognition(
                data as ListenSession,
                extra as VoiceRecognitionController,
            )
            // 대기 중인 발화 id가 일치할 때만 대기 상태를 풀고 결과를 넘긴다.
            4 -> {
                val speaker = extra as TtsSpeaker
                val id = data as String
                val pending = speaker.lastResult
                // A stale id leaves the pending result in place. For example, if lastResult is
                // ("a", x) and data is "b", nothing happens.
                if (pending != null && pending.first == id) {
                    // The pending result is cleared before it is delivered, so a second run with
                    // the same id finds null and does nothing.
                    speaker.lastResult = null
                    speaker.commitPending()
                    speaker.settings.invoke(pending.second)
                }
            }
            // 작업이 실패해도 다음 작업 처리는 항상 이어지게 한다.
            5 -> {
                val guard = extra as ScopeGuard
                val task = data as Runnable
                try {
                    task.run()
                } finally {
                    // finish runs even when the task throws, and the exception still propagates
                    // after it.
                    guard.finish()
                }
            }
            6 -> {
                val callback = extra as ResultCallback
                (callback.next as ResultCallback).deliver(data)
            }
            7 -> {
                (extra as TypefaceCallback).onTypefaceRetrieved(data as Typeface)
            }
            // 전환을 끝낸 뒤 항상 NullPointerException으로 끝난다.
            8 -> {
                val group = extra as ViewGroup
                group.endViewTransition(null)
                throw NullPointerException()
            }
            else -> runChannelPost(extra as z4.s_2, data as String)
        }
    }

    /** kind 0 — 사이렌 열기, 알람 음량, 경보 음성 상태를 점검해 결과를 메인 스레드에서 넘긴다. */
    private fun runAlertCheck(notifier: AlertNotifier) {
        val adapter = data as ResultAdapter
        val context: Context = notifier.context
        val map = LinkedHashMap<String, Any?>()
        // The player is created outside the try so that the finally block can release it even when
        // setDataSource or prepare throws.
        val player = MediaPlayer()
        var siren: String
        try {
            player.setAudioAttributes(notifier.alarmAttributes)
            player.setDataSource(context, notifier.alarmSound)
            player.prepare()
            siren = "ok"
        } catch (e: Exception) {
            Log.w("EqAlert", "자가 점검 사이렌 열기 실패: ${e.message}")
            // siren is "ok" only when prepare returned normally. Any exception leaves it as
            // "fail".
            siren = "fail"
        } finally {
            try {
                player.release()
            } catch (e: Exception) {
                Log.w("EqAlert", "자가 점검 사이렌 놓기 실패: ${e.message}")
            }
        }
        map["siren"] = siren
        // If reading the volume fails, its keys are left out of the map instead of being set to
        // null. If only getStreamVolume throws, alarmMax is still present.
        try {
            val audioManager = context.getSystemService(AudioManager::class.java)!!
            map["alarmMax"] = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
            map["alarmVolume"] = audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
        } catch (e: Exception) {
            Log.w("EqAlert", "자가 점검 알람 음량 읽기 실패: ${e.message}")
        }
        try {
            map.putAll(VoiceAssistant.checkAssets(context))
        } catch (e: Exception) {
            Log.w("EqAlert", "자가 점검 경보 음성 상태 실패: ${e.message}")
        }
        // The result is posted only after all three checks have finished, each having succeeded or
        // logged its failure.
        AlertNotifier.mainHandler.post(BackgroundTask(adapter, map))
    }

    /** kind 3 — 마이크 녹음을 열어 음성 인식을 실행하고 결과나 실패를 메인 스레드로 넘긴다. */
    private fun runRecognition(session: ListenSession, controller: VoiceRecognitionController) {
        // A cancelled session returns without posting anything.
        if (session.cancelled) return
        val recognizer = controller.recognizer
        if (recognizer == null) {
            // Failure code 0 means there is no recognizer. Every later failure uses code 1.
            controller.mainHandler.post(ActionRunnable(session, controller, FailureCallback(controller, 0), 3))
            return
        }
        // The buffer is at least 12800 bytes, which is 6400 16-bit samples, or 0.4 s at 16 kHz
        // mono. If getMinBufferSize returns a negative error code, maxOf still picks 12800.
        val minBufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        var record: AudioRecord? = null
        var stream: OnlineStream? = null
        try {
            record = AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, maxOf(minBufferSize, 12800))
            // Either check failing takes the failure path with code 1.
            if (record.state != AudioRecord.STATE_INITIALIZED) throw IllegalStateException("record init")
            record.startRecording()
            if (record.recordingState != AudioRecord.RECORDSTATE_RECORDING) throw IllegalStateException("record start")
            stream = recognizer.createStream()
            // A null result posts nothing back to the main thread.
            val result = controller.runRecognition(recognizer, stream, record, session)
            if (result != null) {
                controller.mainHandler.post(ActionRunnable(session, controller, DeferredTask(controller, result, 1), 3))
            }
        } catch (e: Exception) {
            Log.w("EqVoiceAssist", "녹음·인식 실패: ${e.javaClass.simpleName}")
            controller.mainHandler.post(ActionRunnable(session, controller, FailureCallback(controller, 1), 3))
        } finally {
            try {
                // stop throws IllegalStateException if recording never started. That exception is
                // swallowed so the release calls still run.
                record?.stop()
            } catch (_: IllegalStateException) {}
            // record and stream stay null when their creation throws, so the safe calls skip them.
            record?.release()
            stream?.release()
        }
    }

    /** JavaScriptChannel 메시지를 Dart 쪽으로 전달한다. */
    private fun runChannelPost(channel: z4.s_2, message: String) {
        val api = channel.b
        val reply = MapOptionMapper(14)
        val registrar = api.registrar
        // The message goes out only when the channel is registered with the registrar's instance
        // manager.
        if (!(registrar.instanceManager as webview.InstanceManager).containsInstance(channel)) {
            webview.PigeonError(
                "missing-instance-error",
                "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.",
                "",
            )
        } else {
            // The payload is a list of the channel and then the message, sent on the postMessage
            // channel with the registrar's codec.
            PigeonChannel(
                registrar.messenger as BinaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                registrar.getCodec(), null,
            ).send(listOf(channel, message), JavaScriptChannelReply(26, reply))
        }
    }
}
