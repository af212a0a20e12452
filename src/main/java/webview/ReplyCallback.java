package webview;

import java.util.List;

import channel.PigeonChannel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Dart 쪽 답을 callback 에 넘긴다. tag 는 어느 WebViewClient 이벤트 채널의 답인지 정한다.
 */
public class ReplyCallback implements PigeonChannel.Reply {

    public final int tag;
    public final Function1 callback;

    public ReplyCallback(int tag, Function1 callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /** 이 답이 온 채널의 이름. 연결 오류 메시지에 쓴다. */
    protected String channelName() {
        String event;
        switch (tag) {
            case 13:
                event = "onReceivedHttpError";
                break;
            case 17:
                event = "onReceivedClientCertRequest";
                break;
            case 18:
                event = "requestLoading";
                break;
            case 20:
                event = "onReceivedRequestError";
                break;
            case 23:
                event = "onFormResubmission";
                break;
            case 24:
                event = "onReceivedSslError";
                break;
            default:
                event = "doUpdateVisitedHistory";
                break;
        }
        return "dev.flutter.pigeon.webview_flutter_android.WebViewClient." + event;
    }

    @Override
    public void reply(Object answer) {
        // A list of more than one item is an error [code, message, details]; a shorter list is
        // success. Anything else means the channel had no answer at all. A failure goes to the
        // callback boxed as a failed kotlin.Result.
        if (answer instanceof List) {
            List list = (List) answer;
            callback.invoke(list.size() > 1 ? ResultKt.createFailure(new PigeonError((String) list.get(0), (String) list.get(1), list.get(2))) : Unit.INSTANCE);
        } else {
            callback.invoke(ResultKt.createFailure(new PigeonError("channel-error", "Unable to establish connection on channel: '" + channelName() + "'.", "")));
        }
    }
}
