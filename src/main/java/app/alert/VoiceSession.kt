package app.alert

import android.media.AudioRecord
import com.k2fsa.sherpa.onnx.OnlineRecognizer
import com.k2fsa.sherpa.onnx.OnlineStream

/**
 * 마이크 오디오를 읽어 에너지로 발화 구간을 찾고, 트리거 문구가 인식되면 그 뒤에 오는 명령 문장을 추출한다.
 */
internal class VoiceSession(
    private val owner: VoiceRecognitionController,
    val recognizer: OnlineRecognizer,
    val control: RecognizerState,
) {
    /** 마지막으로 알린 명령 문자열. */
    private var prev: String = ""

    /** 명령 문자열이 바뀌지 않고 이어진 chunk 수. */
    private var stable: Int = 0

    /** 발화 중 연속된 무음 chunk 수. */
    private var silentN: Int = 0

    /** 현재 stream에 입력된 오디오 chunk 수. */
    private var chunkN: Int = 0

    /** 배경 소음 에너지(RMS) 추정치. */
    private var energy: Float = 0.003f

    /** 트리거 인식 뒤 처리한 chunk 수(null이면 트리거 대기 중). */
    private var triggeredCount: Int? = null
    var speech: Boolean = false
    val preroll: ArrayDeque<FloatArray> = ArrayDeque()
    var stream: OnlineStream

    init {
        stream = recognizer.createStream()
    }

    /** 마이크 루프 — 정지 요청이 올 때까지 녹음을 읽어 발화와 명령을 처리한다. */
    fun doorWrapper(record: AudioRecord) {
        // 1600 samples at 16000 Hz is 0.1 s per chunk, so the counts below are tenths of a second.
        val sbuf = ShortArray(1600)
        while (!control.stopped) {
            val n = record.read(sbuf, 0, 1600)
            // This is checked again after the blocking read, so a stop during the read drops that
            // chunk.
            if (control.stopped) break
            if (n < 0) error("record read $n")
            if (n == 0) continue
            // Scales 16-bit samples into the range [-1, 1).
            val fbuf = FloatArray(n) { sbuf[it] / 32768.0f }
            // While the echo guard holds, audio is discarded and any open utterance or trigger is
            // reset.
            if (owner.ttsCallbacks.invoke() as Boolean) {
                if (speech || triggeredCount != null) vadSession()
                preroll.clear()
                continue
            }
            if (triggeredCount == null) {
                var sum = 0.0
                for (x in fbuf) sum += (x * x).toDouble()
                val rms = Math.sqrt(sum / n).toFloat()
                // With noise at 0.003, an rms of 0.01 is voiced because it is over 0.009. Noise
                // then rises only to 0.003035, while a quieter chunk lowers it at once.
                val voiced = rms > maxOf(0.006f, energy * 3.0f)
                energy = if (rms < energy) rms else (rms - energy) * 0.005f + energy
                if (!speech) {
                    preroll.addLast(fbuf)
                    // Keeps the last 5 chunks (0.5 s), so the start of speech still reaches the
                    // recognizer.
                    if (preroll.size > 5) preroll.removeFirst()
                    if (!voiced) continue
                    speech = true
                    silentN = 0
                    chunkN = 0
                    while (preroll.isNotEmpty()) {
                        keywordText(preroll.removeFirst())
                    }
                } else {
                    keywordText(fbuf)
                }
                silentN = if (voiced) 0 else silentN + 1
                val text = recognizer.getResult(stream).text
                val triggered = control.triggers.any { it.containsMatchIn(text) }
                // A trigger heard while the echo guard holds resets the session instead of starting a
                // command.
                if (triggered && owner.ttsCallbacks.invoke() as Boolean) {
                    vadSession()
                    continue
                }
                if (triggered) {
                    triggeredCount = 0
                    prev = ""
                    stable = 0
                    owner.mainHandler.post(ActionRunnable(owner, control, FailureCallback(owner, 2), 4))
                    continue
                }
                // The utterance ends after 1.5 s of silence or 15 s of fed audio.
                if (silentN < 15 && chunkN < 150) continue
                vadSession()
                continue
            }
            keywordText(fbuf)
            val count = (triggeredCount ?: 0) + 1
            triggeredCount = count
            val text = recognizer.getResult(stream).text
            // 마지막 트리거 문구가 끝나는 위치
            val cut = control.triggers
                .mapNotNull { it.findAll(text).lastOrNull()?.range?.last }
                .maxOrNull()
            var s = ""
            if (cut != null) {
                // Takes the text after the last trigger with the command prefix removed. It is
                // kept only if it contains a letter or digit.
                val rest = VoiceRecognitionController.COMMAND_PREFIX
                    .replaceFirst(text.substring(cut + 1), "")
                    .trim()
                if (rest.any { it.isLetterOrDigit() }) s = rest
            }
            if (s != prev) {
                prev = s
                stable = 0
                owner.mainHandler.post(ActionRunnable(owner, control, StringCallback(owner, s, 1), 4))
            } else {
                stable++
            }
            // This finishes when a command stays unchanged for 1.2 s, after 5 s with no command,
            // or after 10 s in any case.
            if (s.isNotEmpty() && stable >= 12 || s.isEmpty() && count >= 50 || count >= 100) {
                vadSession()
                owner.mainHandler.post(ActionRunnable(owner, control, StringCallback(owner, s, 2), 4))
            }
        }
    }

    /** 오디오 chunk를 스트림에 넣고 준비된 만큼 디코딩한다. */
    fun keywordText(fs: FloatArray) {
        stream.acceptWaveform(fs, 16000)
        chunkN++
        while (true) {
            val current = stream
            val rec = this.recognizer
            if (!rec.isReady(current)) {
                return
            }
            rec.decode(stream)
        }
    }

    /** 스트림을 새로 만들고 발화·트리거 상태를 초기화한다. */
    fun vadSession() {
        // The old stream is released before being replaced, so no earlier reference to it may be
        // used afterwards.
        stream.release()
        stream = recognizer.createStream()
        speech = false
        triggeredCount = null
        stable = 0
        silentN = 0
        chunkN = 0
    }
}
