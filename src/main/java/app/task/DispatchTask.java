/*
 * Bundles many unrelated one-shot actions into a single Runnable. The constructor stores an int
 * kind and an untyped target, and run casts the target to the type that kind expects, so each
 * caller must pair them correctly or run throws ClassCastException. Kinds 0 to 20 each have their
 * own branch, and every other value, negative ones included, takes the map-rebinding default. A
 * few branches post this same instance again, to a handler, the view's animation queue or an
 * executor, so one object can run many times.
 */
package app.task;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.naver.maps.map.NaverMap;
import com.naver.maps.map.widget.IndoorLevelPickerView;

import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import actionbar.ToolbarMenuHost;
import app.alert.AlertNotifier;
import autoscroll.AutoScroller;
import autoscroll.ScrollAnimator;
import binding.MapBinding;
import bridge.PigeonChannel;
import client.ApiClient;
import common.CommonUtils;
import fragment.DialogHost;
import fragment.FragmentController;
import fragment.HostedFragment;
import host.ComponentHost;
import indoor.LevelAdapter;
import internal.Assertions;
import listeners.MapEventListener;
import mapview.ChannelTask;
import mapview.MapController;
import menu.PanelMenu;
import app.alert.OwnerHolder;
import app.alert.NotificationAction;
import recycler.LayoutManagerBase;
import recycler.ScrollIndicator;
import requests.PendingRequest;
import requests.RequestTracker;
import sync.GuardedCallback;
import app.taskrunner.Task;
import app.taskrunner.TaskQueue;
import app.taskrunner.TaskRunner;
import viewcompat.ViewHelpers;
import widget.PopupListView;

// Runs one of several actions on its target, chosen by kind.
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; because it is final, a rescheduled instance always repeats the
     * same action.
     */
    public final int kind;
    /**
     * Receiver for the chosen action, cast per branch; for kind 6 it is the exception that run
     * throws.
     */
    public final Object target;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int k = this.kind;
        Object t = this.target;
        switch (k) {
            case 0:
                ((TtsState) t).resetState();
                return;
            case 1:
                // The owner held by the OwnerHolder is a TtsState, and its client is disconnected
                // with a reason built from the client's runtime class name plus a fixed suffix.
                ApiClient client = ((TtsState) ((OwnerHolder) t).owner).client;
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 2:
                ((WifiConnectTask) t).resultListener.onResult(new NotificationAction(4));
                return;
            case 3:
                ComponentHost componentHost = (ComponentHost) t;
                // Failures after the state was saved or once the host is gone are ignored.
                try {
                    ComponentHost.commit(componentHost);
                    return;
                } catch (IllegalStateException e) {
                    // Only these two exact messages are swallowed; any other IllegalStateException
                    // or NullPointerException, or one with a different message, propagates from
                    // run.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                } catch (NullPointerException e) {
                    if (!TextUtils.equals(e.getMessage(),
                            "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e;
                    }
                    return;
                }
            case 4:
                ((com.naver.maps.map.i) t).g.f.b();
                return;
            case 5:
                ((com.naver.maps.map.j_2) t).g.f.b();
                return;
            case 6:
                // Rethrows the stored exception on whatever thread runs this task; the target must
                // be a RuntimeException or the cast itself fails.
                throw ((RuntimeException) t);
            case 7:
                ScrollIndicator indicator = (ScrollIndicator) t;
                ValueAnimator valueAnimator = indicator.hideAnimator;
                int state = indicator.animationState;
                // State 1 means a running animator, which is cancelled first; state 2 fades
                // without cancelling; any other state leaves the indicator alone.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                // State 3 marks the fade-out, which starts from the current animated value, so a
                // value of 0.8 animates from 0.8 to 0 over 500 ms instead of jumping.
                indicator.animationState = 3;
                valueAnimator.setFloatValues(new float[]{((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f});
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            case 8:
                ((StaggeredGridLayoutManager) t).x0();
                return;
            case 9:
                // The branch repeats every 2000 ms through the main handler while an alarm player
                // exists, so volume lowered in the meantime is raised again on the next pass; once
                // alarmPlayer is null the task stops rescheduling.
                if (AlertNotifier.alarmPlayer != null) {
                    AudioManager audioManager = (AudioManager) t;
                    try {
                        // Volume is raised to max only when below it, with no flags.
                        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) < streamMaxVolume) {
                            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, streamMaxVolume, 0);
                        }
                    } catch (SecurityException e) {
                        // A SecurityException is only logged, and the rescheduling below still
                        // happens.
                        Log.w("EqAlert", "\uc54c\ub78c \uc74c\ub7c9 \uc62c\ub9ac\uae30 \uac70\ubd80: " + e.getMessage());
                    }
                    AlertNotifier.mainHandler.postDelayed(this, 2000);
                    return;
                }
                return;
            case 10:
                ToolbarMenuHost toolbarMenuHost = (ToolbarMenuHost) t;
                Window.Callback callback = toolbarMenuHost.windowCallback;
                Menu menu = toolbarMenuHost.getMenu();
                // Updates are suspended only when the menu is a PanelMenu, and the finally block
                // resumes them on every exit path, including the early return and exceptions.
                PanelMenu panelMenu = menu instanceof PanelMenu ? (PanelMenu) menu : null;
                if (panelMenu != null) {
                    panelMenu.suspendUpdates();
                }
                try {
                    menu.clear();
                    // Both callbacks must return true to keep the rebuilt items; if creation
                    // fails, preparing is skipped and the menu is left empty.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                        return;
                    }
                    return;
                } finally {
                    if (panelMenu != null) {
                        panelMenu.resumeUpdates();
                    }
                }
            case 11:
                AutoScroller autoScroller = (AutoScroller) t;
                PopupListView targetView = autoScroller.targetView;
                ScrollAnimator scroller = autoScroller.scroller;
                if (autoScroller.animating) {
                    // A pending reset restarts timing at the current animation time; a stopTime of
                    // -1 means no stop has been requested yet.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        long startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.startTime = startTime;
                        scroller.stopTime = -1;
                        scroller.lastTime = startTime;
                        scroller.stopValue = 0.5f;
                    }
                    // The run ends once a requested stop is older than the ramp-down duration, or
                    // when shouldAnimate returns false; clearing animating without reposting halts
                    // the per-frame loop.
                    if (scroller.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration) {
                        autoScroller.animating = false;
                        return;
                    } else if (!autoScroller.shouldAnimate()) {
                        autoScroller.animating = false;
                        return;
                    } else {
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // ACTION_CANCEL is sent once so the target view drops its
                            // in-progress touch before the list scrolls.
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            targetView.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // A lastTime of zero means timing was never started, and then the
                        // assertion fails instead of scrolling.
                        if (scroller.lastTime != 0) {
                            long now = AnimationUtils.currentAnimationTimeMillis();
                            float value = scroller.getValueAt(now);
                            // 4v(1-v) peaks at 1 when v is 0.5 and is 0 when v is 0 or 1; for
                            // example, v of 0.5 with 16 ms since the last frame gives a delta of
                            // 16, which is scaled by speed and truncated to int pixels.
                            float delta = (((-4.0f) * value * value) + (4.0f * value)) * ((float) (now - scroller.lastTime));
                            scroller.lastTime = now;
                            autoScroller.listView.scrollListBy((int) (delta * scroller.speed));
                            WeakHashMap viewMap = ViewHelpers.viewMap;
                            // Reposting this same instance on the next animation frame keeps
                            // scrolling until one of the exit checks above clears animating.
                            targetView.postOnAnimation(this);
                            return;
                        }
                        Assertions.fail("Cannot compute scroll delta before calling start()");
                        return;
                    }
                } else {
                    return;
                }
            case 12:
                IndoorLevelPickerView pickerView = (IndoorLevelPickerView) t;
                LevelAdapter levelAdapter = pickerView.j;
                // Without an adapter nothing happens; with one, the list smooth-scrolls to the
                // adapter's selected position unless recyclerView.C is set.
                if (levelAdapter != null) {
                    RecyclerView recyclerView = pickerView.i;
                    int position = levelAdapter.selectedPosition;
                    if (!recyclerView.C) {
                        LayoutManagerBase layoutManager = recyclerView.s;
                        // A missing layout manager is logged as an error rather than thrown.
                        if (layoutManager == null) {
                            Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                            return;
                        } else {
                            layoutManager.smoothScrollTo(recyclerView, position);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 13:
                // Drains the runner; a failed task hands the loop back to the executor before rethrowing.
                Task task = null;
                while (true) {
                    TaskRunner taskRunner = (TaskRunner) t;
                    // The next task is taken while holding the runner's monitor, but it runs
                    // outside that lock so other threads can enqueue meanwhile.
                    synchronized (taskRunner) {
                        task = taskRunner.nextTask();
                    }
                    if (task == null) {
                        return;
                    }
                    TaskQueue taskQueue = task.queue;
                    taskQueue.getClass();
                    TaskRunner runner = (TaskRunner) t;
                    // Timing is taken only when FINE logging is on; the -1 used otherwise is never
                    // read.
                    boolean isLoggable = TaskRunner.logger.isLoggable(Level.FINE);
                    long startNanos;
                    if (isLoggable) {
                        startNanos = System.nanoTime();
                        CommonUtils.logTask(task, taskQueue, "starting");
                    } else {
                        startNanos = -1;
                    }
                    try {
                        TaskRunner.runTask(runner, task);
                    } catch (Throwable failure) {
                        try {
                            ((ThreadPoolExecutor) runner.backend.executor).execute(this);
                            throw failure;
                        } finally {
                            if (isLoggable) {
                                CommonUtils.logTask(task, taskQueue, "failed a run in " + CommonUtils.formatDuration(System.nanoTime() - startNanos));
                            }
                        }
                    }
                    if (isLoggable) {
                        CommonUtils.logTask(task, taskQueue, "finished run in " + CommonUtils.formatDuration(System.nanoTime() - startNanos));
                    }
                }
            case 14:
                PopupListView popupListView = (PopupListView) t;
                popupListView.pendingStateReset = null;
                popupListView.drawableStateChanged();
                return;
            case 15:
                SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) t;
                // The k flag makes the keyboard request one-shot: the soft input is shown only
                // while k is set, and k is cleared afterwards.
                if (searchAutoComplete.k) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.k = false;
                    return;
                }
                return;
            case 16:
                ((Toolbar) t).u();
                return;
            case 17:
                GuardedCallback guardedCallback = (GuardedCallback) t;
                synchronized (guardedCallback.lock) {
                    PendingRequest request = (PendingRequest) guardedCallback.callback;
                    RequestTracker tracker = request.owner;
                    int requestCode = request.requestCode;
                    // Boxing the request code selects remove(Object), so the code is removed as a
                    // value or key rather than by position, under the callback's lock.
                    tracker.pending.remove(Integer.valueOf(requestCode));
                }
                return;
            case 18:
                DialogHost dialogHost = (DialogHost) t;
                // Hands the host's own dialog to its dismiss listener.
                dialogHost.dismissListener.onDismiss(dialogHost.dialog);
                return;
            case 19:
                HostedFragment hostedFragment = (HostedFragment) t;
                if (hostedFragment.host != null) {
                    hostedFragment.getManager().getClass();
                }
                return;
            case 20:
                ((FragmentController) t).flush(true);
                return;
            default:
                MapBinding mapBinding = (MapBinding) t;
                MapController controller = (MapController) ((PigeonChannel) mapBinding.owner).controller;
                NaverMap newMap = (NaverMap) mapBinding.map;
                // Nothing changes when the controller already holds this map; otherwise the
                // controller detaches, adopts the new map and queues a ChannelTask of kind 2 on
                // the channel's executor.
                if (controller.naverMap != newMap) {
                    controller.detach();
                    controller.naverMap = newMap;
                    PigeonChannel channel = controller.channel;
                    ((ExecutorService) channel.executor).execute(new ChannelTask(channel, 2));
                    io.flutter.plugin.platform.c_2 platformHelper = controller.platformHelper;
                    MapEventListener listener = (MapEventListener) platformHelper.h;
                    NaverMap oldMap = (NaverMap) platformHelper.k;
                    // The listener moves from the old map's e.c to the new one, skipping whichever
                    // side is null, before platformHelper.a() is called.
                    if (oldMap != newMap) {
                        if (oldMap != null) {
                            oldMap.e.c.remove(listener);
                        }
                        platformHelper.k = newMap;
                        if (newMap != null) {
                            newMap.e.c.add(listener);
                        }
                        platformHelper.a();
                    }
                }
                return;
        }
    }
}
