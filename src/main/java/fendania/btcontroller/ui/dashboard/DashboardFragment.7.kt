package fendania.btcontroller.ui.dashboard

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import fendania.bt.bluetooth.client.BluetoothManager
import fendania.btcontroller.R
import fendania.btcontroller.Utils.DisplayUtils
import fendania.btcontroller.Utils.InputFilters
import fendania.btcontroller.dashboard.ConnectHostDetailsAdapter
import fendania.btcontroller.databinding.DialogConnectAddhostBinding
import fendania.btcontroller.host.HostData
import fendania.btcontroller.host.HostModel
import fendania.tcp.ConnectionManager

class DashboardFragment : Fragment() {
    var mBluetoothManager: BluetoothManager? = null
    private var adpWifiHostAdapter: ConnectHostDetailsAdapter? = null  //Listview Wifi Adapter
    private var adpBTHostAdapter: ConnectHostDetailsAdapter? = null    //Listview Bluetooth Adapter
    private var btState = 0

    private var addHostMode = 0 //0: Wifi Mode, 1: Bluetooth Mode
    /**
     * A position of -1 adds a new host; any other value edits the host at that index in the
     * adapter for the current mode.
     */
    private fun showAddHostDialog(position: Int) {
        val dialog = AlertDialog.Builder(requireActivity())

        dialog.setTitle(getText(R.string.connect_title_add_host))
        val dialogBinding = DialogConnectAddhostBinding.inflate(layoutInflater)
        dialog.setView(dialogBinding.root)

        //Dialog Handler
        dialogBinding.ibWifiAdd.background.setColorFilter(
            Color.parseColor("#d50000"),
            PorterDuff.Mode.MULTIPLY
        )
        ViewCompat.setElevation(
            dialogBinding.ibWifiAdd,
            DisplayUtils.dpToPixels(4, resources.displayMetrics).toFloat()
        )
        dialogBinding.ibBTAdd.background.setColorFilter(
            Color.parseColor("#5A595B"),
            PorterDuff.Mode.MULTIPLY
        )
        ViewCompat.setElevation(
            dialogBinding.ibBTAdd,
            DisplayUtils.dpToPixels(1, resources.displayMetrics).toFloat()
        )
        dialogBinding.etHostIPAddress.filters =
            arrayOf<InputFilter>(InputFilters.getIPFilter())
        dialogBinding.etHostBTAddress.setSingleLine()
        // Filters run in array order, so the MAC filter only ever sees upper-case text.
        dialogBinding.etHostBTAddress.filters =
            arrayOf<InputFilter>(
                InputFilter.AllCaps(), InputFilters.getMACFilter()
            )

        dialogBinding.ibWifiAdd.setOnClickListener {
            dialogBinding.ibWifiAdd.background.setColorFilter(
                Color.parseColor("#d50000"),
                PorterDuff.Mode.MULTIPLY
            )
            ViewCompat.setElevation(
                dialogBinding.ibWifiAdd,
                DisplayUtils.dpToPixels(4, resources.displayMetrics).toFloat()
            )
            dialogBinding.ibBTAdd.background.setColorFilter(
                Color.parseColor("#5A595B"),
                PorterDuff.Mode.MULTIPLY
            )
            ViewCompat.setElevation(
                dialogBinding.ibBTAdd,
                DisplayUtils.dpToPixels(1, resources.displayMetrics).toFloat()
            )
            dialogBinding.llBTAddHost.visibility = View.GONE
            dialogBinding.llWifiAddHost.visibility = View.VISIBLE
            addHostMode = 0
        }
        dialogBinding.ibBTAdd.setOnClickListener {
            dialogBinding.ibBTAdd.background.setColorFilter(
                Color.parseColor("#d50000"),
                PorterDuff.Mode.MULTIPLY
            )
            ViewCompat.setElevation(
                dialogBinding.ibBTAdd,
                DisplayUtils.dpToPixels(4, resources.displayMetrics).toFloat()
            )
            dialogBinding.ibWifiAdd.background.setColorFilter(
                Color.parseColor("#5A595B"),
                PorterDuff.Mode.MULTIPLY
            )
            ViewCompat.setElevation(
                dialogBinding.ibWifiAdd,
                DisplayUtils.dpToPixels(1, resources.displayMetrics).toFloat()
            )
            dialogBinding.llBTAddHost.visibility = View.VISIBLE
            dialogBinding.llWifiAddHost.visibility = View.GONE
            addHostMode = 1
        }

        //Fill in host details if update, and trigger button pressed event
        if (position != -1) {
            // addHostMode here is whatever the field holds from the last use of the dialog, and it
            // picks which adapter the position is read from.
            val selectedHost = if (addHostMode == 1) {
                adpBTHostAdapter?.getHost(position)
            } else {
                adpWifiHostAdapter?.getHost(position)
            }

           //Bluetooth
            if (addHostMode == 1) {
                dialogBinding.etHostBTAddress.setText(selectedHost!!.address)
                // Running the toggle listener applies the Bluetooth styling, shows the Bluetooth
                // section and sets addHostMode to 1.
                dialogBinding.ibBTAdd.callOnClick()
            } else { //Wifi
                dialogBinding.etHostIPAddress.setText(selectedHost!!.address)
                dialogBinding.ibWifiAdd.callOnClick()
            }
            dialogBinding.etHostName.setText(selectedHost!!.hostName)
        }
        dialog.setPositiveButton(getText(R.string.add), null)
        dialog.setNegativeButton(getText(android.R.string.cancel)) { _, _ -> }
        val alertDialog = dialog.create()
        alertDialog.show()
        // Set after show() with a null listener passed to setPositiveButton, so the dialog stays
        // open when validation fails; it closes only through the explicit dismiss below.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            //Validate inputs
            if (!validateInput(
                    addHostMode,
                    dialogBinding.etHostBTAddress,
                    dialogBinding.etHostIPAddress,
                    dialogBinding.etHostBTAddress
                )
            ) return@setOnClickListener
            val host = (if (addHostMode == 1) dialogBinding.etHostBTAddress.text
                .toString() else dialogBinding.etHostIPAddress.text.toString())
            // An empty name falls back to the address, so every saved host has a label.
            val hostName: String = if (dialogBinding.etHostName.text.toString() == "") {
                host
            } else dialogBinding.etHostName.text.toString()
            // The stored type is the inverse of addHostMode: Wifi (mode 0) is saved as type 1 and
            // Bluetooth (mode 1) as type 0. connectToHost relies on this, where type 1 starts a
            // TCP client.
            val model = HostModel(
                if (addHostMode == 0) 1 else 0,
                host,
                hostName
            )

            //If update
            if (position != -1) {
                if (addHostMode == 1) adpBTHostAdapter?.updateHost(position, model) else {
                    adpWifiHostAdapter?.updateHost(position, model)
                }
            } else {
                if (addHostMode == 1) adpBTHostAdapter?.addHost(model) else {
                    adpWifiHostAdapter?.addHost(model)
                }
            }

            //Save host
            HostData.addOrUpdateHost(model)
            alertDialog.dismiss()
        }
    }

    //Checks the input formats of the text fields
    private fun validateInput(
        addHostMode: Int,
        etHostBTAddress: EditText,
        etHostIPAddress: EditText,
        etHostName: EditText
    ): Boolean {
        var result = false

        //Wifi Input Testing
        if (addHostMode == 0) {
            // The whole text must match the IP pattern, not just a prefix.
            if (!InputFilters.IP_ADDRESS.matcher(etHostIPAddress.text).matches()) {
                etHostIPAddress.error = getText(R.string.connect_addwifi_error_invalid_ipaddress)
                etHostIPAddress.requestFocus()
            } else {
                result = true
            }
        } else if (addHostMode == 1 && etHostBTAddress.text.length < 17) {
            etHostBTAddress.error = getString(R.string.connect_addbt_error_invalidlength)
            etHostBTAddress.requestFocus()
        } else {
            result = true
        }

        //If the Bluetooth address field is empty, fill it with the entered address
        if (result && etHostBTAddress.text.toString() == "") {
            etHostBTAddress.setText(if (addHostMode == 1) etHostBTAddress.text else etHostIPAddress.text)
        }
        return result
    }

    //Initiates a Host Connection, via Wifi or Bluetooth
    private fun connectToHost(type: Int, address: String?, hostName: String) {
        // Type 1 is a Wifi host, matching the mapping used when a HostModel is built.
        if (type == 1) {
            ConnectionManager.startClient(address)
        } else {
            // With no Bluetooth manager, a Bluetooth connect request does nothing.
            if (mBluetoothManager != null) {
                btState = 6
                if (mBluetoothManager != null) mBluetoothManager!!.createClient(
                    context,
                    address,
                    hostName
                )
            }
        }
    }
}
