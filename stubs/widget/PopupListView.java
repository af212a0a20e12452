/* Stand-in for androidx appcompat's DropDownListView: a pending hover-state reset and a public drawable-state refresh. */
package widget;

import android.content.Context;
import android.widget.ListView;

public class PopupListView extends ListView {
    public Runnable pendingStateReset;

    public PopupListView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
