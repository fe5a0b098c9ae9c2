/*
 * Lists saved hosts in a RecyclerView and turns taps into EventBus events. A tap posts a Wi-Fi or
 * Bluetooth connection event chosen by the host's connection type, and a long press asks for the
 * edit dialog. The list is matched by address: addHost skips an address that is already present,
 * and removeHost drops every entry with that address. Only removeHostAndDBRecord also deletes the
 * host from the database; the other methods change just the list shown.
 */
package fendania.btcontroller.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Event.BluetoothConnectionEvent;
import fendania.btcontroller.Event.ShowDialogEvent;
import fendania.btcontroller.Event.WifiConnectionEvent;
import fendania.btcontroller.R;
import fendania.btcontroller.databinding.RecycleritemHostBinding;
import fendania.btcontroller.host.Host;
import fendania.btcontroller.host.HostData;
import fendania.btcontroller.host.HostModel;

public class ConnectHostDetailsAdapter
        extends RecyclerView.Adapter<ConnectHostDetailsAdapter.ViewHolder> {

    /**
     * The caller's list is used as given, not copied, so changes made here show up in it too; a
     * null list makes the add, remove, get and update methods do nothing.
     */
    private ArrayList<HostModel> data;

    public ConnectHostDetailsAdapter(ArrayList<HostModel> data) {
        this.data = data;
    }

    public void addHost(HostModel host) {
        if (data != null) {
            //Ignore hosts whose address is already listed
            for (HostModel item : data) {
                if (item.getAddress().equals(host.getAddress())) {
                    return;
                }
            }
            data.add(host);
            notifyItemInserted(data.size() - 1);
        }
    }

    public void removeHost(HostModel host) {
        if (data != null) {
            // Walking from the end keeps the indexes still to be visited valid after a removal, so
            // duplicates at adjacent positions are all removed.
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).getAddress().equals(host.getAddress())) {
                    data.remove(data.get(i));
                    notifyItemRemoved(i);
                }
            }
        }
    }

    /**
     * The row leaves the list and the view first, then the database record goes; an out-of-range
     * position throws before anything changes.
     */
    public void removeHostAndDBRecord(int position) {
        if (data != null) {
            HostModel host = data.get(position);
            data.remove(position);
            notifyItemRemoved(position);
            HostData.removeHost(host);
        }
    }

    public HostModel getHost(int position) {
        // Returns null when the position is past the end rather than throwing.
        if (data != null && data.size() > position) {
            return data.get(position);
        }
        return null;
    }

    public void updateHost(int position, HostModel host) {
        if (data != null && data.size() > position) {
            data.set(position, host);
            notifyItemChanged(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(RecycleritemHostBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, final int position) {
        final HostModel host = data.get(position);

        vh.binding.tvConnectName.setText(host.getHostName());
        vh.binding.tvConnectAddress.setText(host.getAddress());

        // Any type other than Wi-Fi is shown, and later connected, as Bluetooth.
        if (host.getConnectionType() == Host.CONNECTION_TYPE_WIFI) {
            vh.binding.ivConnectTypeIcon.setImageResource(R.drawable.ic_wifi);
        } else {
            vh.binding.ivConnectTypeIcon.setImageResource(R.drawable.ic_bluetooth_24px);
        }

        vh.binding.rlConnectHost.setOnClickListener(v -> {
            if (host.getConnectionType() == Host.CONNECTION_TYPE_WIFI) {
                //Send Host to connect method
                EventBus.getDefault().post(new WifiConnectionEvent(host));
            } else {
                //Send Host to connect method
                EventBus.getDefault().post(new BluetoothConnectionEvent(host));
            }

        });

        //On long click for edit dialog
        vh.binding.rlConnectHost.setOnLongClickListener(v -> {
            // The position is read when the press happens, not when the row was bound, so it stays
            // right after rows above are added or removed; the type is sent as text in the dialog
            // event.
            EventBus.getDefault().post(new ShowDialogEvent(2, vh.getAdapterPosition(), String.valueOf(host.getConnectionType())));
            // Returning false leaves the long press unconsumed, so the view may still treat the
            // touch as a normal click.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private final RecycleritemHostBinding binding;
        ViewHolder (RecycleritemHostBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
