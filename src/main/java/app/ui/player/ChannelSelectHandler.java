/*
 * Handles a chosen channel according to mode: mode 0 passes it to
 * MainActivity.forwardChannelPrograms and returns true, while mode 1 checks the view model's liked
 * channels for its id and runs a ToggleChannelAction on the computation scheduler. The activity is
 * kept as Object and cast to MainActivity on each call.
 */
package app.ui.player;

import app.channel.list.ChannelViewModel;
import app.channel.list.DisposeOnErrorAction;
import app.channel.list.ToggleChannelAction;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo;
import radio.taiwan.hichannel.radiotuner.ui.MainActivity;

public final class ChannelSelectHandler implements Function1<RadioBaseChannelInfo, Boolean> {

    public final Object activity;
    public final int mode;

    public ChannelSelectHandler(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Boolean invoke(RadioBaseChannelInfo channel) {
        // Any mode other than 0 or 1 throws a NullPointerException, as does a null channel.
        if (mode != 0) {
            if (mode == 1) {
                if (channel != null) {
                    ChannelViewModel viewModel = MainActivity.getViewModel((MainActivity) this.activity);
                    RadioBaseChannelInfo[] likedChannels = viewModel.getLikedChannels();
                    // entries with the same channel id as the given one
                    List<RadioBaseChannelInfo> sameIdChannels = new ArrayList<>();
                    for (RadioBaseChannelInfo likedChannel : likedChannels) {
                        if (Objects.equals(likedChannel.getChannel_id(), channel.getChannel_id())) {
                            sameIdChannels.add(likedChannel);
                        }
                    }
                    // For example, if the liked ids are 5 and 7 and the channel's id is 7, one
                    // entry matches, so isEmpty is false and the method returns true.
                    boolean isEmpty = sameIdChannels.isEmpty();
                    // The holder is passed to both actions before the subscription exists and is
                    // filled in afterwards, so both callbacks can reach the subscription once it
                    // is set.
                    Ref.ObjectRef<io.reactivex.disposables.Disposable> disposableRef = new Ref.ObjectRef<>();
                    disposableRef.element = null;
                    Observable<Integer> observable = Observable.just(0).observeOn(Schedulers.computation());
                    // The toggle action receives !isEmpty, which is true when the channel is
                    // already liked.
                    ToggleChannelAction toggleAction = new ToggleChannelAction(viewModel, !isEmpty, likedChannels, channel, disposableRef);
                    DisposeOnErrorAction errorAction = new DisposeOnErrorAction(disposableRef);
                    disposableRef.element = observable.subscribe(toggleAction::invoke, errorAction::invoke);
                    // The result reflects the liked state before the toggle, because the toggle
                    // runs later on another thread.
                    return !isEmpty;
                } else {
                    Intrinsics.checkNotNullParameter(null, "channel");
                    throw null;
                }
            } else {
                throw null;
            }
        } else {
            if (channel != null) {
                MainActivity.forwardChannelPrograms((MainActivity) this.activity, channel);
                return true;
            } else {
                Intrinsics.checkNotNullParameter(null, "channel");
                throw null;
            }
        }
    }
}
