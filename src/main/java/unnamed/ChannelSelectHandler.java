package unnamed;

import app.channel.list.ChannelViewModel;
import app.channel.list.DisposeOnErrorAction;
import app.channel.list.ToggleChannelAction;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Collection;

import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo;
import radio.taiwan.hichannel.radiotuner.ui.MainActivity;

/**
 * Mode 0 selects a channel and always reports true; mode 1 toggles a channel in the view model's
 * list and reports whether it was already there.
 */
public final class ChannelSelectHandler extends Lambda<Boolean> implements Function1<RadioBaseChannelInfo, Boolean> {

    public final Object activity;
    public final int mode;

    public ChannelSelectHandler(int mode, Object activity) {
        super(1);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Boolean invoke(RadioBaseChannelInfo data) {
        int currentMode = this.mode;
        if (currentMode != 0) {
            if (currentMode == 1) {
                RadioBaseChannelInfo radioBaseChannelInfo = (RadioBaseChannelInfo) data;
                if (radioBaseChannelInfo != null) {
                    ChannelViewModel viewModel = MainActivity.getViewModel((MainActivity) this.activity);
                    RadioBaseChannelInfo[] channels = viewModel.getChannels();
                    // entries with the same channel id as the given one
                    Collection arrayList = new ArrayList();
                    for (RadioBaseChannelInfo radioBaseChannelInfo2 : channels) {
                        if (Intrinsics.areEqual((Object) radioBaseChannelInfo2.getChannel_id(), (Object) radioBaseChannelInfo.getChannel_id())) {
                            arrayList.add(radioBaseChannelInfo2);
                        }
                    }
                    // Empty means no entry had that id, so the toggle action gets false and the
                    // result is false.
                    boolean isEmpty = arrayList.isEmpty();
                    // The holder starts null and is filled only after subscribing, so both
                    // callbacks reach the subscription through it.
                    Ref.ObjectRef<io.reactivex.disposables.Disposable> disposableRef = new Ref.ObjectRef<>();
                    disposableRef.element = null;
                    Observable<Integer> observable = Observable.just(Integer.valueOf(0)).observeOn(Schedulers.computation());
                    Intrinsics.checkNotNullExpressionValue((Object) observable, "Observable\n            .\u2026Schedulers.computation())");
                    ToggleChannelAction toggleAction = new ToggleChannelAction(viewModel, !isEmpty, channels, radioBaseChannelInfo, disposableRef);
                    DisposeOnErrorAction errorAction = new DisposeOnErrorAction(disposableRef);
                    disposableRef.element = observable.subscribe(toggleAction::invoke, errorAction::invoke);
                    return Boolean.valueOf(!isEmpty);
                } else {
                    // Null data never reaches the view model; the call above runs and then the
                    // method throws.
                    Intrinsics.checkNotNullParameter(null, "data");
                    throw null;
                }
            } else {
                throw null;
            }
        } else {
            RadioBaseChannelInfo radioBaseChannelInfo3 = (RadioBaseChannelInfo) data;
            if (radioBaseChannelInfo3 != null) {
                MainActivity.forwardChannelPrograms((MainActivity) this.activity, radioBaseChannelInfo3);
                return true;
            } else {
                Intrinsics.checkNotNullParameter(null, "data");
                throw null;
            }
        }
    }
}
