package unnamed;

import android.media.session.MediaController;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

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
        int currentMode = this.mode;
        // Only modes 0 and 1 are handled; any other value throws when clicked.
        if (currentMode != 0) {
            if (currentMode == 1) {
                MainActivity.showChannelGroupDialog((MainActivity) this.activity);
                return;
            } else {
                throw null;
            }
        } else {
            MediaController mediaController = ((MainActivity) this.activity).getMediaController();
            Intrinsics.checkNotNullExpressionValue((Object) mediaController, "mediaController");
            PlaybackStateCompat playbackState = PlaybackStateCompat.fromPlaybackState(mediaController.getPlaybackState());
            Intrinsics.checkNotNullExpressionValue((Object) playbackState, "PlaybackStateCompat.from…Controller.playbackState)");
            boolean isPlaying = true;
            // States 6 and 3, the platform's buffering and playing values, count as playing, so a
            // click while buffering also pauses; every other state, including stopped or error,
            // sends play.
            if (playbackState.getState() != 6 && playbackState.getState() != 3) {
                isPlaying = false;
            }
            if (isPlaying) {
                MediaController mediaController2 = ((MainActivity) this.activity).getMediaController();
                Intrinsics.checkNotNullExpressionValue((Object) mediaController2, "mediaController");
                mediaController2.getTransportControls().pause();
            } else {
                MediaController mediaController3 = ((MainActivity) this.activity).getMediaController();
                Intrinsics.checkNotNullExpressionValue((Object) mediaController3, "mediaController");
                mediaController3.getTransportControls().play();
            }
        }
    }
}
