/*
 * Carries one of two deferred actions chosen by kind. The TtsState constructor sets kind 0, so run
 * passes flag to applyState. The list constructor sets kind 1, so run walks the callbacks copied
 * at construction. The same flag field holds the state value in both forms.
 */
package app.task;

import java.util.ArrayList;
import java.util.List;

import common.CommonUtils;
import init.InitCallback;

// Either forwards a state to a TtsState or notifies a copied list of init callbacks.
public final class BatchTask implements Runnable {
    public final int kind;
    public final Object items;
    public final int flag;

    public BatchTask(List list, int state, Throwable error) {
        this.kind = 1;
        CommonUtils.checkNotNull("initCallbacks cannot be null", list);
        // Because the list is copied here, later changes to the caller's list do not change which
        // callbacks run.
        this.items = new ArrayList(list);
        this.flag = state;
    }

    @Override
    public final void run() {
        int k = this.kind;
        Object obj = this.items;
        switch (k) {
            case 0:
                ((TtsState) obj).applyState(this.flag);
                return;
            default:
                ArrayList<InitCallback> callbacks = (ArrayList) obj;
                int size = callbacks.size();
                int state = this.flag;
                int index = 0;
                // Only state 1 calls onInitialized; any other state just visits each element
                // without calling it.
                if (state != 1) {
                    while (index < size) {
                        callbacks.get(index).getClass();
                        index++;
                    }
                    return;
                }
                while (index < size) {
                    callbacks.get(index).onInitialized();
                    index++;
                }
                return;
        }
    }

    public BatchTask(TtsState ttsState, int state) {
        this.kind = 0;
        this.items = ttsState;
        this.flag = state;
    }
}
