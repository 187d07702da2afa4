package unnamed;

import app.channel.list.ChannelViewModel;
import app.channel.list.DisposeOnErrorAction;
import app.channel.list.ToggleChannelAction;

import h.m.c.i_2;
import h.m.c.j_2;
import h.m.c.o;

import java.util.ArrayList;
import java.util.Collection;

import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo;
import radio.taiwan.hichannel.radiotuner.ui.MainActivity;

/**
 * Mode 0 selects a channel and always reports true; mode 1 toggles a channel in the view model's
 * list and reports whether it was already there.
 */
public final class ChannelSelectHandler extends j_2 implements h.m.b.b {

    public final Object activity;
    public final int mode;

    public ChannelSelectHandler(int mode, Object activity) {
        super(1);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object a(Object data) {
        int currentMode = this.mode;
        if (currentMode != 0) {
            if (currentMode == 1) {
                RadioBaseChannelInfo radioBaseChannelInfo = (RadioBaseChannelInfo) data;
                if (radioBaseChannelInfo != null) {
                    ChannelViewModel viewModel = MainActivity.getChannelViewModel((MainActivity) this.activity);
                    RadioBaseChannelInfo[] channels = viewModel.channels;
                    // entries with the same channel id as the given one
                    Collection arrayList = new ArrayList();
                    for (RadioBaseChannelInfo radioBaseChannelInfo2 : channels) {
                        if (i_2.a((Object) radioBaseChannelInfo2.getChannel_id(), (Object) radioBaseChannelInfo.getChannel_id())) {
                            arrayList.add(radioBaseChannelInfo2);
                        }
                    }
                    // Empty means no entry had that id, so the toggle action gets false and the
                    // result is false.
                    boolean isEmpty = arrayList.isEmpty();
                    // The holder starts null and is filled only after subscribing, so both
                    // callbacks reach the subscription through it.
                    o disposableRef = new o();
                    disposableRef.b = null;
                    g.b.b observable = g.b.b.b(Integer.valueOf(0)).a(g.b.o.b.a());
                    i_2.a((Object) observable, "Observable\n            .\u2026Schedulers.computation())");
                    ToggleChannelAction toggleAction = new ToggleChannelAction(viewModel, !isEmpty, channels, radioBaseChannelInfo, disposableRef);
                    disposableRef.b = g.b.n.a_2.a(observable, new DisposeOnErrorAction(disposableRef), null, toggleAction, 2);
                    return Boolean.valueOf(!isEmpty);
                } else {
                    // Null data never reaches the view model; the call above runs and then the
                    // method throws.
                    i_2.a("data");
                    throw null;
                }
            } else {
                throw null;
            }
        } else {
            RadioBaseChannelInfo radioBaseChannelInfo3 = (RadioBaseChannelInfo) data;
            if (radioBaseChannelInfo3 != null) {
                MainActivity.onChannelSelected((MainActivity) this.activity, radioBaseChannelInfo3);
                return true;
            } else {
                i_2.a("data");
                throw null;
            }
        }
    }
}
