package app.alert;

import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * Kind 0 releases a notice player; any other kind casts target to z6.l_2 and drives it.
 */
public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    public final int kind;
    public final Object target;

    public PlayerCompletionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (kind) {
            case 0: {
                mp.release();
                // The static field is cleared only while it still holds this player, so a newer
                // notice player is kept.
                if (AlertNotifier.noticePlayer == mp) {
                    AlertNotifier.noticePlayer = null;
                }
                return;
            }
            default: {
                z6.l_2 player = (z6.l_2) target;
                // A looping player keeps running; any other mode stops on completion
                if (player.j != y6.e_2.LOOP) {
                    player.k();
                }
                // This event fires on every completion, looping or not, with an empty payload.
                player.b.U("audio.onComplete", new HashMap<>());
                return;
            }
        }
    }
}
