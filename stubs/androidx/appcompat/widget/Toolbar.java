/* Stand-in for androidx appcompat Toolbar: counts the requests (u) to show its overflow menu. */
package androidx.appcompat.widget;

public class Toolbar {
    public int overflowRequests;

    public void u() {
        overflowRequests++;
    }
}
