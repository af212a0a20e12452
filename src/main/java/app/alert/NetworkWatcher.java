package app.alert;

import android.net.ConnectivityManager;
import android.net.Network;

import kr.seldalia.eqguard.AlertWatchService;

/**
 * The service's default-network callback. A network coming back or being unblocked wakes the poll
 * thread at once; stopRequested holds "internet blocked for this app" for the poll thread's message.
 */
public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public final AlertWatchService service;

    public NetworkWatcher(AlertWatchService service) {
        this.service = service;
    }

    @Override
    public final void onAvailable(Network network) {
        wake();
    }

    @Override
    public final void onLost(Network network) {
        service.stopRequested = false;
    }

    @Override
    public final void onBlockedStatusChanged(Network network, boolean blocked) {
        service.stopRequested = blocked;
        if (!blocked) {
            wake();
        }
    }

    private void wake() {
        AlertPollThread thread = service.watchThread;
        if (thread != null) {
            thread.wakeUp();
        }
    }
}
