package app.alert;

import java.util.Arrays;

import kotlin.jvm.functions.Function0;
import app.channel.MethodBridge;
import app.context.SystemUiChannel;
import io.flutter.plugin.platform.e_2;

/**
 * Kind 0 runs a Function0 only while its voice generation is current. Kind 1 forwards a system UI
 * visibility value to the Flutter systemUIChange call.
 */
public final class DeferredAction implements Runnable {

    public final int kind;

    public final Object target;

    public final int value;

    public DeferredAction(e_2 plugin, int value) {
        this.kind = 1;
        this.target = plugin;
        this.value = value;
    }

    public DeferredAction(int value, Function0 action) {
        this.kind = 0;
        this.value = value;
        this.target = action;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Function0 action = (Function0) this.target;
                // run only if no newer generation has started meanwhile
                if (this.value == VoiceAssistant.generation) {
                    action.invoke();
                }
                return;
            default:
                e_2 plugin = (e_2) this.target;
                int fullscreenFlag = this.value & 4;
                SystemUiChannel systemUiChannel = plugin.b.b;
                // With bit 4 clear the call sends true; with it set, false.
                if (fullscreenFlag == 0) {
                    ((MethodBridge) systemUiChannel.channel).invoke("SystemChrome.systemUIChange", Arrays.asList(new Boolean[]{Boolean.TRUE}), null);
                } else {
                    ((MethodBridge) systemUiChannel.channel).invoke("SystemChrome.systemUIChange", Arrays.asList(new Boolean[]{Boolean.FALSE}), null);
                }
                return;
        }
    }
}
