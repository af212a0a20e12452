package adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import reply.ResultCallback;

/** Wi-Fi 작업의 결과(kind 2 wifiInfo, 3 wifiScan, 4 wifiConnect, 5 wifiForget)를 Dart 쪽 응답으로 보낸다. */
public final class ResultAdapter implements Function1 {
    public final ResultCallback result;
    public final int kind;

    public ResultAdapter(ResultCallback result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        result.reply(value);
        return Unit.INSTANCE;
    }
}
