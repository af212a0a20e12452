package app.alert;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Both kinds call VoiceAssistant.remind with the stored context and id and return Unit.INSTANCE,
 * so kind does not change the result.
 */
public final class ContextTask implements Function0 {

    public final int kind;

    public final Context context;

    public final int id;

    public ContextTask(Context context, int id, int kind) {
        this.kind = kind;
        this.context = context;
        this.id = id;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                VoiceAssistant.remind(this.context, this.id);
                return Unit.INSTANCE;
            default:
                VoiceAssistant.remind(this.context, this.id);
                return Unit.INSTANCE;
        }
    }
}
