package app.ui.player;

import android.media.session.MediaController;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import radio.taiwan.hichannel.radiotuner.ui.MainActivity;

/**
 * Click listener whose activity must be a MainActivity; the cast runs on every click, not at
 * construction.
 */
public final class MediaControlClickListener implements android.view.View.OnClickListener {

    public final Object activity;
    public final int mode;

    public MediaControlClickListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    // mode 0 toggles play/pause, mode 1 hands the click to the activity
    @Override
    public final void onClick(View view) {
        // Only modes 0 and 1 are handled; any other value throws when clicked.
        if (mode != 0) {
            if (mode == 1) {
                MainActivity.showChannelGroupDialog((MainActivity) this.activity);
                return;
            } else {
                throw null;
            }
        } else {
            MediaController mediaController = ((MainActivity) this.activity).getMediaController();
            PlaybackStateCompat playbackState = PlaybackStateCompat.fromPlaybackState(mediaController.getPlaybackState());
            boolean isPlaying = true;
            // Buffering and playing count as playing, so a click while buffering also pauses;
            // every other state, including stopped or error, sends play.
            if (playbackState.getState() != PlaybackStateCompat.STATE_BUFFERING && playbackState.getState() != PlaybackStateCompat.STATE_PLAYING) {
                isPlaying = false;
            }
            if (isPlaying) {
                mediaController.getTransportControls().pause();
            } else {
                mediaController.getTransportControls().play();
            }
        }
    }
}
