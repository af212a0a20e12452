/*
 * Runs on-device streaming speech recognition with the sherpa-onnx library. initRecognizer checks
 * the model files in a directory, writes the cleaned command list as a hotwords file and builds an
 * OnlineRecognizer; ready becomes true only when all of that succeeds. runRecognition pulls 16 kHz
 * audio from an AudioRecord into an OnlineStream, posts changed partial text to the main thread
 * and returns the final text with a reason. cancelSession and stopRecording end the current listen
 * or record session by setting flags on the session objects.
 */
package app.alert;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.k2fsa.sherpa.onnx.EndpointConfig;
import com.k2fsa.sherpa.onnx.EndpointRule;
import com.k2fsa.sherpa.onnx.OnlineModelConfig;
import com.k2fsa.sherpa.onnx.OnlineRecognizer;
import com.k2fsa.sherpa.onnx.OnlineRecognizerConfig;
import com.k2fsa.sherpa.onnx.OnlineStream;
import com.k2fsa.sherpa.onnx.OnlineTransducerModelConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.context.ContextFolder;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import sound.SoundCallback;
import speech.TtsCallbacks;
import unnamed.EventSink;

public final class VoiceRecognitionController
{
  
  // 단일 작업 스레드
  public final ExecutorService worker;
  public final SoundCallback settings;
  public final ContextFolder hotwordWriter;
  public final SoundCallback dataStore;
  public final EventSink alertSink;
  public final SoundCallback prefs;
  public final EventSink errorSink;
  public final TtsCallbacks ttsCallbacks;
  public final Handler mainHandler;
  public OnlineRecognizer recognizer;
  public ListenSession currentSession;
  public RecognizerState recordSession;
  /**
   * Counts cancellations; it grows by one each time cancelSession finds an active session.
   */
  public int generation;
  public volatile boolean ready;
  /**
   * Matches a leading run of whitespace or the punctuation , . ! ? and middle dot, optionally
   * followed by one of two listed syllables, but only when a separator or the end of the text
   * comes next.
   */
  public static final Regex COMMAND_PREFIX =
      new Regex("^[\\s,.!?\u00b7]*(?:\uc57c|\uc544)?(?=[\\s,.!?\u00b7]|$)");
  // 모델 파일 목록 초기화
  public static final List MODEL_FILES = CollectionsKt.listOf(new String[]{"encoder-epoch-99-avg-1.int8.onnx",
      "decoder-epoch-99-avg-1.int8.onnx", "joiner-epoch-99-avg-1.int8.onnx", "tokens.txt", "bpe.vocab"});
  
  public VoiceRecognitionController(SoundCallback settings, ContextFolder hotwordWriter, SoundCallback dataStore, EventSink alertSink, SoundCallback prefs, EventSink errorSink, TtsCallbacks ttsCallbacks) {
    // 단일 작업 스레드
    this.worker = Executors.newSingleThreadExecutor();
    // 메인 쓰레드
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.settings = settings;
    this.hotwordWriter = hotwordWriter;
    this.dataStore = dataStore;
    this.alertSink = alertSink;
    this.prefs = prefs;
    this.errorSink = errorSink;
    this.ttsCallbacks = ttsCallbacks;
  }
  
  public final void cancelSession() {
    ListenSession session = this.currentSession;
    if (session == null) {
      return;
    } else {
      // The flag is checked at the top of each runRecognition loop, so a running loop returns null
      // after finishing its current chunk.
      session.cancelled = true;
      this.currentSession = null;
      this.generation += 1;
    }
  }
  
  public final boolean initRecognizer(File modelDir, List commands) throws IOException {
    // Cleared first so that any failure below, whether a missing file or an IOException while
    // writing hotwords, leaves ready false.
    this.ready = false;
    OnlineRecognizer previous = this.recognizer;
    if (previous != null) {
      previous.release();
    }
    
    this.recognizer = null;
    Iterable modelNames = MODEL_FILES;
    // 지정 문자열로 File 객체 생성
    ArrayList modelFiles = new ArrayList(CollectionsKt.collectionSizeOrDefault(modelNames, 10));
    for (String name : (Iterable<String>) modelNames) {
      modelFiles.add(new File(modelDir, name));
    }
    
    // 모델 파일이 모두 있는지 확인
    for (Object element : modelFiles) {
      if (!((File) element).isFile()) {
        Log.w("EqVoiceAssist", "모델 파일이 모자람");
        return false;
      }
    }
    
    // Each command is flattened to one line and trimmed, and empty results are dropped; e.g. "
    // turn on" plus a newline plus "light " becomes "turn on light", and a blank entry disappears.
    ArrayList<String> normalizedItems = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(commands, 10));
    for (String command : (List<String>) commands) {
      // 개행문자 치환 (한줄로)
      String line = command.replace('\n', ' ');
      // 앞뒤 모든 공백문자 치움
      normalizedItems.add(StringsKt.trim(line).toString());
    }
    
    // 빈 명령어 제외
    ArrayList<String> hotwords = new ArrayList<String>();
    for (String item : normalizedItems) {
      if (item.length() > 0) {
        hotwords.add(item);
      }
    }
    
    // 핫워드 파일 쓰기.
    // 한 줄에 하나씩, 마지막도 \n으로 끝남.
    // UTF-8
    File hotwordsFile = new File(modelDir, "hotwords.txt");
    // The file is written even with no hotwords, then holding just a newline; the recognizer is
    // only given its path when the list is non-empty.
    String content = String.join("\n", hotwords) + "\n";
    Charset charset = Charsets.UTF_8;
    FileOutputStream out = new FileOutputStream(hotwordsFile);
    try {
      out.write(content.getBytes(charset));
    } catch (Throwable e) {
      // On a write failure the stream is closed and the exception rethrown, so the method exits
      // before any recognizer is built.
      try {
        throw e;
      } finally {
        CloseableKt.closeFinally(out, e);
      }
    }
    out.close();
    
    // File 리스트를 File의 절대경로 String리스트로 변환
    ArrayList modelPaths = new ArrayList(CollectionsKt.collectionSizeOrDefault(modelFiles, 10));
    for (Object element : modelFiles) {
      modelPaths.add(((File) element).getAbsolutePath());
    }
    
    String encoderPath = (String) modelPaths.get(0);
    String decoderPath = (String) modelPaths.get(1);
    String joinerPath = (String) modelPaths.get(2);
    String tokensPath = (String) modelPaths.get(3);
    String bpeVocabPath = (String) modelPaths.get(4);
    // 모델 구성
    OnlineTransducerModelConfig transducerConfig = new OnlineTransducerModelConfig(encoderPath, decoderPath, joinerPath, null, 8, null);
    OnlineModelConfig modelConfig = new OnlineModelConfig(transducerConfig, null, null, null, null, tokensPath, 2, false, null, "", "bpe", bpeVocabPath, 414, null);
    
    // 종료 탐지 규칙
    EndpointRule endpointRule1 = new EndpointRule(false, 2.4F, 0.0F);
    EndpointRule endpointRule2 = new EndpointRule(true, 1.2F, 0.0F);
    EndpointRule endpointRule3 = new EndpointRule(false, 0.0F, 8.0F);
    EndpointConfig endpointConfig = new EndpointConfig(endpointRule1, endpointRule2, endpointRule3);
    // 핫워드가 없으면 파일을 쓰지 않음
    String hotwordsPath = hotwords.isEmpty() ? "" : hotwordsFile.getAbsolutePath();
    
    // The decoding method is modified_beam_search, which sherpa-onnx needs for hotword biasing.
    OnlineRecognizerConfig config = new OnlineRecognizerConfig(null, modelConfig, null, null, null, endpointConfig, true, "modified_beam_search", 4, hotwordsPath, 2.0F, null, null, 0.0F, 14365, null);
    // 인식기 초기화
    this.recognizer = new OnlineRecognizer(null, config);
    this.ready = true;
    return true;
  }
  
  /**
   * Feeds 100 ms chunks (1600 samples at 16000 Hz) until cancel, stop request, timeout, endpoint
   * or no speech. It returns a (text, reason) pair, or null on cancel; a read error throws.
   */
  public final Pair runRecognition(OnlineRecognizer recognizer, OnlineStream stream, AudioRecord audioRecord, ListenSession session) {
    int CHUNK = 1600;
    short[] buffer = new short[CHUNK];
    long totalSamples = 0L;
    String lastText = "";
    
    while(true) {
        if (session.cancelled) {
            return null;
        }

        if (session.finishRequested) {
            // Declaring input finished lets the remaining buffered frames be decoded before the
            // final text is read.
            stream.inputFinished();

            while (recognizer.isReady(stream)) {
                recognizer.decode(stream);
            }

            String text = StringsKt.trim(recognizer.getResult(stream).getText()).toString();

            return new Pair(text, "stopped");
        }

        // Blocking read. A negative value is an AudioRecord error code and aborts with an
        // exception; 0 skips processing and loops back to the flag checks.
        final int read = audioRecord.read(buffer, 0, CHUNK);
        if (read < 0) {
            throw new IllegalStateException("record read " + read);
        }

        if (read != 0) {
            final float[] floats = new float[read];

            for(int j = 0; j < read; ++j) {
                // Scales 16-bit samples into floats from -1.0 up to just under 1.0; e.g. 16384
                // becomes 0.5.
                floats[j] = (float)buffer[j] / 32768.0F;
            }

            stream.acceptWaveform(floats, 16000);
            totalSamples += (long)read;

            while (recognizer.isReady(stream)) {
                recognizer.decode(stream);
            }

            String currentText = StringsKt.trim(recognizer.getResult(stream).getText()).toString();
            if (!Objects.equals(currentText, lastText)) {
                // 중간 인식 결과를 메인 쓰레드로 전달
                StringCallback partial = new StringCallback(this, currentText, 0);
                this.mainHandler.post(new ActionRunnable(session, this, partial, 3));
                lastText = currentText;
            }

            // Elapsed time comes from samples received, not the clock; e.g. 30 chunks of 1600 give
            // 48000 samples, so 3000 ms.
            long elapsedMs = totalSamples * (long)1000 / (long)16000;
            if (elapsedMs >= session.timeoutMs) {
                // stream 입력 종료 선언.
                stream.inputFinished();

                while (recognizer.isReady(stream)) {
                    recognizer.decode(stream);
                }

                String text = StringsKt.trim(recognizer.getResult(stream).getText()).toString();
                return new Pair(text, "timeout");
            }

            // 발화가 종료(문장이) 감지되면 if 진입
            if (recognizer.isEndpoint(stream)) {
                // An endpoint with text ends the session. One reached on silence resets the stream
                // so decoding restarts, while elapsedMs keeps counting toward the no-speech limit.
                if (currentText.length() > 0) {
                    return new Pair(currentText, "endpoint");
                }
                recognizer.reset(stream);
            }

            // E.g. with noSpeechMs 5000 and nothing recognized, this returns after 50 chunks; the
            // timeout check comes first, so it wins when both limits are reached together.
            if (currentText.length() == 0 && elapsedMs >= session.noSpeechMs) {
                // 사용자 음성이 입력되지 않음
                return new Pair("", "noSpeech");
            }
        }
    }
  }
  
  public final void stopRecording() {
    RecognizerState session = this.recordSession;
    if (session == null) {
      return;
    } else {
      session.stopped = true;
      this.recordSession = null;
      
      try {
        AudioRecord audioRecord = session.recorder;
        
        if (audioRecord != null) {
          // 녹음 중지
          audioRecord.stop();
        }
      } catch (IllegalStateException ignored) {
      }
    
    }
  }
	
}
