/*
 * Tests DispatchTask, a Runnable whose integer kind selects one small action on the target passed
 * with it, and BatchTask, which either sets a TtsState's state or runs a list of InitCallbacks.
 * The first test runs many kinds once each and checks one visible effect for each. Later tests
 * cover the kinds with branches: which back-press failures are swallowed, menu rebuilds,
 * fast-scroller fading, auto-scroll stopping, indoor picker scrolling, fragments needing a
 * manager, and how init callbacks are copied and checked for null. The shared seen list collects
 * callback arguments in order, and later assertions index into it.
 */
package app.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import actionbar.ToolbarMenuHost;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import app.alert.OwnerHolder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import app.alert.NotificationAction;
import autoscroll.AutoScroller;
import client.ApiClient;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.widget.IndoorLevelPickerView;
import fragment.DialogHost;
import fragment.FragmentController;
import fragment.HostedFragment;
import host.ComponentHost;
import indoor.LevelAdapter;
import init.InitCallback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import recycler.LayoutManagerBase;
import recycler.ScrollIndicator;
import requests.PendingRequest;
import requests.RequestTracker;
import sync.GuardedCallback;
import widget.PopupListView;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<Object> seen = new ArrayList<>();

    private static void run(int kind, Object target) {
        new DispatchTask(kind, target).run();
    }

    @Test
    public void eachKindDoesItsOneThing() {
        TtsState state = new TtsState(new ApiClient());
        state.state = 7;
        // Kind 0 resets the state from 7 to 0.
        run(0, state);
        assertEquals(0, state.state);
        // Kind 1 reaches the client through the holder and disconnects it with a reason naming the
        // client class.
        run(1, new OwnerHolder(state, 0));
        assertEquals("client.ApiClient disconnecting because it was signed out.", state.client.disconnectReason);
        // Kind 2 delivers a NotificationAction with code 4 to the task's consumer.
        run(2, new WifiConnectTask(seen::add));
        assertEquals(4, ((NotificationAction) seen.get(0)).code);
        ComponentHost host = Robolectric.buildActivity(ComponentHost.class).setup().get();
        run(3, host);
        assertTrue(host.isFinishing());
        NaverMap map = new NaverMap();
        run(4, new com.naver.maps.map.i(map));
        // Kinds 4 and 5 each add one render request on the same map, giving 2 in total.
        run(5, new com.naver.maps.map.j_2(map));
        assertEquals(2, map.f.renderRequests);
        RuntimeException stored = new RuntimeException("stored");
        // Kind 6 rethrows the exact exception instance it was given.
        assertSame(stored, assertThrows(RuntimeException.class, () -> run(6, stored)));
        StaggeredGridLayoutManager grid = new StaggeredGridLayoutManager();
        run(8, grid);
        assertEquals(1, grid.gapChecks);
        PopupListView list = new PopupListView(context);
        list.pendingStateReset = () -> { };
        // Kind 14 clears the list's pending state reset.
        run(14, list);
        assertNull(list.pendingStateReset);
        SearchView.SearchAutoComplete query = new SearchView.SearchAutoComplete(context);
        query.k = true;
        run(15, query);
        assertFalse(query.k);
        // Kind 15 also shows the soft keyboard through the input method service.
        assertTrue(shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        Toolbar toolbar = new Toolbar();
        run(16, toolbar);
        assertEquals(1, toolbar.overflowRequests);
        RequestTracker tracker = new RequestTracker();
        new PendingRequest(tracker, 8);
        // Kind 17 runs the guarded request, which removes only its own id 7 from the tracker and
        // leaves 8 pending.
        run(17, new GuardedCallback(new PendingRequest(tracker, 7)));
        assertEquals(Arrays.asList(8), new ArrayList<>(tracker.pending.keySet()));
        Dialog dialog = new Dialog(context);
        // Kind 18 passes the dialog to the host's consumer, so it becomes the second entry in
        // seen.
        run(18, new DialogHost(dialog, seen::add));
        assertSame(dialog, seen.get(1));
        FragmentController fragments = new FragmentController();
        fragments.pendingActions.add(() -> seen.add("commit"));
        // Kind 20 runs the queued fragment actions in order and empties the queue.
        run(20, fragments);
        assertEquals("commit", seen.get(2));
        assertTrue(fragments.pendingActions.isEmpty());
        // A BatchTask built from a state sets that state to the given value.
        new BatchTask(state, 3).run();
        assertEquals(3, state.state);
        // A BatchTask built from a callback list runs each callback in it.
        new BatchTask(Arrays.<InitCallback>asList(() -> seen.add("init")), 1, null).run();
        assertEquals("init", seen.get(3));
    }

    public static class FailingHost extends ComponentHost {
        RuntimeException failure;

        @Override
        public void onBackPressed() {
            throw failure;
        }
    }

    @Test
    public void backPressSwallowsOnlyTheTwoFrameworkFailures() {
        FailingHost host = Robolectric.buildActivity(FailingHost.class).setup().get();
        // Kind 3 swallows these two exact framework messages; the same exception types with other
        // messages or none propagate.
        host.failure = new IllegalStateException("Can not perform this action after onSaveInstanceState");
        run(3, host);
        host.failure = new NullPointerException("Attempt to invoke virtual method 'android.os.Handler "
                + "android.app.FragmentHostCallback.getHandler()' on a null object reference");
        run(3, host);
        host.failure = new IllegalStateException("other");
        assertThrows(IllegalStateException.class, () -> run(3, host));
        host.failure = new NullPointerException();
        assertThrows(NullPointerException.class, () -> run(3, host));
    }

    public static class MenuActivity extends Activity {
        boolean prepare;

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            menu.add("item");
            return true;
        }

        @Override
        public boolean onPrepareOptionsMenu(Menu menu) {
            return prepare;
        }
    }

    @Test
    public void menuRebuildIsClearedWhenACallbackDeclines() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(context);
        menu.add("stale");
        activity.prepare = true;
        // Kind 10 clears the menu and rebuilds it through onCreateOptionsMenu, so the stale entry
        // is replaced by item.
        run(10, new ToolbarMenuHost(activity, menu));
        assertEquals(1, menu.size());
        assertEquals("item", menu.getItem(0).getTitle());
        activity.prepare = false;
        // When onPrepareOptionsMenu returns false, the rebuilt menu is cleared again and ends up
        // empty.
        run(10, new ToolbarMenuHost(activity, menu));
        assertEquals(0, menu.size());
    }

    @Test
    public void fastScrollerFadesOnlyFromShownOrShowingStates() {
        ScrollIndicator shown = new ScrollIndicator();
        shown.hideAnimator.start();
        shown.animationState = 1;
        // From animation state 1, kind 7 moves to state 3 and restarts the hide animation, which
        // lasts 500 ms and ends at 0.
        run(7, shown);
        assertEquals(3, shown.animationState);
        assertTrue(shown.hideAnimator.isStarted());
        assertEquals(500, shown.hideAnimator.getDuration());
        shown.hideAnimator.end();
        assertEquals(0f, (Float) shown.hideAnimator.getAnimatedValue(), 0f);
        ScrollIndicator hidden = new ScrollIndicator();
        // From the initial state 0, nothing changes and the animator stays stopped.
        run(7, hidden);
        assertEquals(0, hidden.animationState);
        assertFalse(hidden.hideAnimator.isStarted());
    }

    @Test
    public void autoScrollStopsWhenTheListCannotMove() {
        AutoScroller scroller = new AutoScroller(new PopupListView(context));
        scroller.animating = true;
        scroller.needsReset = true;
        // The list cannot move, so kind 11 clears both flags and stops the inner scroller,
        // recording stop time -1, stop value 0.5 and a positive start time.
        run(11, scroller);
        assertFalse(scroller.animating);
        assertFalse(scroller.needsReset);
        assertEquals(-1, scroller.scroller.stopTime);
        assertEquals(0.5f, scroller.scroller.stopValue, 0f);
        assertTrue(scroller.scroller.startTime > 0);
    }

    @Test
    public void indoorPickerScrollsOnlyWhenItCan() {
        IndoorLevelPickerView picker = new IndoorLevelPickerView();
        // The first run has no adapter or recycler set and must not throw; later runs add them
        // step by step.
        run(12, picker);
        picker.j = new LevelAdapter();
        picker.j.selectedPosition = 3;
        picker.i = new RecyclerView();
        run(12, picker);
        LayoutManagerBase layout = new LayoutManagerBase();
        picker.i.s = layout;
        picker.i.C = true;
        run(12, picker);
        assertEquals(-1, layout.targetPosition);
        picker.i.C = false;
        run(12, picker);
        // Scrolling to the adapter's selected position 3 happens only in the last run; before that
        // the target stays at -1.
        assertEquals(3, layout.targetPosition);
    }

    @Test
    public void attachedFragmentNeedsItsManager() {
        HostedFragment fragment = new HostedFragment();
        // A fragment with no host is ignored. With a host but no manager it throws
        // NullPointerException, and once it has both it runs.
        run(19, fragment);
        fragment.host = new Object();
        assertThrows(NullPointerException.class, () -> run(19, fragment));
        fragment.manager = new FragmentController();
        run(19, fragment);
    }

    @Test
    public void initCallbacksRules() {
        List<InitCallback> callbacks = new ArrayList<>(Arrays.<InitCallback>asList(() -> seen.add("init")));
        BatchTask copied = new BatchTask(callbacks, 1, null);
        // The list is copied at construction, so the callback added afterwards is never run.
        callbacks.add(() -> seen.add("late"));
        copied.run();
        // Built with 0 as its second argument, the task runs none of the callbacks.
        new BatchTask(callbacks, 0, null).run();
        assertEquals(Arrays.asList("init"), seen);
        // A null callback inside the list fails only when run, while a null list fails at
        // construction with its own message.
        assertThrows(NullPointerException.class, () -> new BatchTask(Arrays.<InitCallback>asList((InitCallback) null), 2, null).run());
        NullPointerException e = assertThrows(NullPointerException.class, () -> new BatchTask(null, 1, null));
        assertEquals("initCallbacks cannot be null", e.getMessage());
    }
}
