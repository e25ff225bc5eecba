/*
 * Presents four mutually exclusive ring options as checkbox rows and reports the chosen one by
 * number to a SetRingDialog.OnSetRingListener. Each row click toggles its own checkbox and
 * selected state and, when that leaves the box checked, clears the other three, so at most one box
 * is checked at a time. Confirm maps the checked box to 1 through 4, close only dismisses, and the
 * listener's dismiss callback runs when the view is destroyed. The sheet window is centered rather
 * than anchored at the bottom.
 */
package com.obsadex.play.ui.play.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obsadex.play.databinding.FragmentDialogSetRingBinding
import com.prisarex.core.extension.gone
import com.jallenia.base.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSetRingDialog : BottomSheetDialogFragment() {
    private lateinit var binding: FragmentDialogSetRingBinding
    /** Set through [setOnSetRingListener] before the dialog is shown; without one nothing is reported. */
    private var listener: SetRingDialog.OnSetRingListener? = null

    /**
     * Returns this dialog, so the call can be chained onto construction before the dialog is
     * shown.
     */
    fun setOnSetRingListener(listener: SetRingDialog.OnSetRingListener) = apply { this.listener = listener }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentDialogSetRingBinding.inflate(LayoutInflater.from(requireContext()))
        // Clicking a checked row unchecks it and leaves nothing checked; clicking row 1 while row
        // 3 is checked checks row 1 and clears row 3's box and selection.
        binding.rlOption1.setOnClickListener { v: View ->
            binding.cbOption1.isChecked = !binding.cbOption1.isChecked
            // The row's selected state is flipped on its own rather than copied from the box, so
            // it mirrors the box only as long as both start out alike.
            binding.rlOption1.isSelected = !binding.rlOption1.isSelected
            if (binding.cbOption1.isChecked) {
                binding.rlOption2.isSelected = false
                binding.rlOption3.isSelected = false
                binding.rlOption4.isSelected = false
                binding.cbOption2.isChecked = false
                binding.cbOption4.isChecked = false
                binding.cbOption3.isChecked = false
            }
        }
        // Rows 2 to 4 repeat row 1's logic, each clearing the other three when it becomes checked.
        binding.rlOption2.setOnClickListener { v: View ->
            binding.cbOption2.isChecked = !binding.cbOption2.isChecked
            binding.rlOption2.isSelected = !binding.rlOption2.isSelected
            if (binding.cbOption2.isChecked) {
                binding.rlOption1.isSelected = false
                binding.rlOption3.isSelected = false
                binding.rlOption4.isSelected = false
                binding.cbOption1.isChecked = false
                binding.cbOption4.isChecked = false
                binding.cbOption3.isChecked = false
            }
        }

        binding.rlOption3.setOnClickListener { v: View ->
            binding.cbOption3.isChecked = !binding.cbOption3.isChecked
            binding.rlOption3.isSelected = !binding.rlOption3.isSelected
            if (binding.cbOption3.isChecked) {
                binding.rlOption1.isSelected = false
                binding.rlOption2.isSelected = false
                binding.rlOption4.isSelected = false
                binding.cbOption1.isChecked = false
                binding.cbOption4.isChecked = false
                binding.cbOption2.isChecked = false
            }
        }

        binding.rlOption4.setOnClickListener { v: View ->
            binding.cbOption4.isChecked = !binding.cbOption4.isChecked
            binding.rlOption4.isSelected = !binding.rlOption4.isSelected
            if (binding.cbOption4.isChecked) {
                binding.rlOption1.isSelected = false
                binding.rlOption2.isSelected = false
                binding.rlOption3.isSelected = false
                binding.cbOption1.isChecked = false
                binding.cbOption3.isChecked = false
                binding.cbOption2.isChecked = false
            }
        }

        binding.ivAd.gone()
        // Only the first checked option is reported
        binding.btnConfirm.setOnClickListener {v: View ->
            when {
                binding.cbOption1.isChecked -> listener?.onSetRing(1)
                binding.cbOption2.isChecked -> listener?.onSetRing(2)
                binding.cbOption3.isChecked -> listener?.onSetRing(3)
                binding.cbOption4.isChecked -> listener?.onSetRing(4)
            }
            // Dismisses even when no box is checked, in which case no number is reported.
            dismiss()
        }
        binding.btnClose.setOnClickListener {v: View ->
            dismiss()
        }
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setGravity(Gravity.CENTER)
        return dialog
    }

    override fun getTheme() = R.style.DialogFragmentStyle
    override fun onDestroyView() {
        // Runs on every teardown of the view, whether from confirm, close or any other dismissal,
        // and comes after any onSetRing call made by confirm.
        listener?.dismiss()
        super.onDestroyView()
    }
}
