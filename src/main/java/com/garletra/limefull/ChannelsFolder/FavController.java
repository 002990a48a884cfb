/*
 * Keeps the favorite channel ids in a list supplied by the caller and applies adds and removes
 * through a Handler, so each change is made when the handler processes its message rather than
 * inside addFav or removeFav. After each handled message the handler calls notifyReceivers, which
 * tells every registered INotifyDataSetChangedReceiver in registration order. Example: addFav(7)
 * queues what 0 with obj 7L; handleMessage appends 7L, then every receiver's
 * goNotifyDataSetChanged runs.
 */
package com.garletra.limefull.ChannelsFolder;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class FavController {

    private Handler favHandler;
    private final List<Long> list;
    private List<INotifyDataSetChangedReceiver> receivers;

    public FavController(final List<Long> list) {
        // Stored by reference, so the handler and whoever supplied the list see and change the
        // same entries.
        this.list = list;
        this.favHandler = new FavHandler(list,  new FavHandler.INotifyReceivers() {
            @Override
            public void goNotify() {
                notifyReceivers();
            }
        });
        this.receivers = new ArrayList<>();
    }

    private void notifyReceivers() {
        for (INotifyDataSetChangedReceiver receiver : receivers) {
            receiver.goNotifyDataSetChanged();
        }
    }

    public interface INotifyDataSetChangedReceiver{
        void goNotifyDataSetChanged();
    }

    /**
     * Applies add and remove operations to the list and notifies the receivers
     */
    private static class FavHandler extends Handler {
        public interface INotifyReceivers {
            void goNotify();
        }

        private final INotifyReceivers iNotifyReceivers;
        private List<Long> list;
        public static final int removeWhat = 1;
        public static final int addWhat = 0;

        public FavHandler(final List<Long> list, final INotifyReceivers iNotify) {
            this.list = list;
            this.iNotifyReceivers = iNotify;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case addWhat:
                    // There is no duplicate check, so adding an id that is already present leaves
                    // two equal entries.
                    list.add((Long) msg.obj);
                    break;
                case removeWhat:
                    // msg.obj is an Object, so List.remove(Object) runs and deletes the first
                    // equal Long rather than an element by index.
                    list.remove(msg.obj);
                    break;
            }
            // Runs for any what value, including unknown codes.
            iNotifyReceivers.goNotify();
        }
    }

    public List<Long> getList() {
        return list;
    }

    /**
     * Checks whether the channel is in favorites
     *
     * @return boolean
     */
    public boolean contains(long id) {
        return list.contains(id);
    }

    /**
     * Add to favorites
     *
     * @param id the channel id
     */
    public void addFav(long id) {
        // Until the message is handled, contains and isEmpty still report the old state.
        favHandler.sendMessage(
                favHandler.obtainMessage(FavHandler.addWhat, id));
    }

    /**
     * Remove from favorites
     *
     * @param id the channel id
     */
    public void removeFav(long id) {
        favHandler.sendMessage(
                favHandler.obtainMessage(FavHandler.removeWhat, id));
    }

    public void addNotifyDataSetChangedReceiver(INotifyDataSetChangedReceiver receiver) {
        receivers.add(receiver);
    }

    public void removeNotifyDataSetChangedReceiver(INotifyDataSetChangedReceiver listener) {
        receivers.remove(listener);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
