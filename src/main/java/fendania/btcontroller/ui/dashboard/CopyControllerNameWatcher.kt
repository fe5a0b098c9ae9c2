/*
 * Removes the name field's error after every edit, so a message from CopyControllerClickListener
 * stays only until the text changes.
 */
package fendania.btcontroller.ui.dashboard

import android.text.Editable
import android.text.TextWatcher

import fendania.btcontroller.databinding.DialogControllerCopyBinding

class CopyControllerNameWatcher(
    private val dialogControllerCopyBinding: DialogControllerCopyBinding
) : TextWatcher {
    /**
     * Only the final text state is needed, so the earlier change callbacks stay empty.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        dialogControllerCopyBinding.etCopyControllerName.error = null
    }
}
