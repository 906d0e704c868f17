/*
 * Shows a full-height bottom sheet of banks fetched through a view model shared with the
 * AddBeneficiaryTransferNewV2 activity, with a search box that filters them by name.
 * onCreateDialog registers the observer that parses the "bank_list" JSON into the shared mutable
 * list, requests the list when a connection is found, and then builds the adapter and the search
 * watcher. The search watcher always filters from that full list and submits either a filtered
 * copy or the list itself. Tapping a bank hands it to the host activity and dismisses the sheet,
 * while the back icon only dismisses it.
 */
package com.dorromex.trade.MoneyTransferNewV2.bankdetailsquicktransfer

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorromex.trade.DetectConnection
import com.dorromex.trade.MoneyTransferNewV2.AddBeneficiaryTransferNewV2
import com.dorromex.trade.MoneyTransferBankTransfer.MoneyViewModelBankTransfer
import com.dorromex.trade.MoneyTransferBankTransfer.bankdetails.BankList
import com.dorromex.trade.MoneyTransferBankTransfer.bankdetails.BankListAdapter
import com.dorromex.trade.R
import com.dorromex.trade.SharePrefManager
import java.util.Locale
import org.json.JSONObject

class BankListBottomSheetDialogFragmentTransferNewV2 : BottomSheetDialogFragment() {

    lateinit var viewModel: MoneyViewModelBankTransfer
    /**
     * Holds every parsed bank. The adapter shows either this list or a filtered copy of it, so
     * search results never shrink this list.
     */
    lateinit var list: MutableList<BankList>
    lateinit var adapter: BankListAdapter
    lateinit var dialogFragment: BankListBottomSheetDialogFragmentTransferNewV2
    lateinit var edittext_search: EditText
    lateinit var imageview_back_icon: ImageView
    lateinit var recyclerview_bank_list: RecyclerView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        val view = View.inflate(context, R.layout.bottom_sheet_layout_for_bank, null)


        // The view model is shared with the host activity, and the observer is tied to this
        // sheet's lifecycle, so it goes when the sheet is dismissed.
        viewModel = ViewModelProvider(activity as AddBeneficiaryTransferNewV2)[MoneyViewModelBankTransfer::class.java]
        viewModel.getBankListResponse().observe(this) {

            println("bank list $it")

            if (it != null) {
                try {
                    // The response is re-read from its string form. A response without "bank_list"
                    // leaves the list and the adapter as they were.
                    val jsonObject = JSONObject(it.toString())
                    if (jsonObject.has("bank_list")) {
                        val jsonArray = jsonObject.getJSONArray("bank_list")
                        // Each response replaces the list, so a held one and a new one show once.
                        list.clear()
                        for (i in 0 until jsonArray.length()) {
                            val data = jsonArray.getJSONObject(i)
                            // An entry missing one of these keys is skipped; the others still show.
                            if (!(data.has("bank_id") && data.has("bank_name") && data.has("ifsc_code"))) continue
                            val bankItem = BankList()
                            bankItem.bankId = data.getString("bank_id")
                            bankItem.bankName = data.getString("bank_name")
                            bankItem.ifscCode = data.getString("ifsc_code")
                            list.add(bankItem)
                        }

                        adapter.submitList(list)
                        adapter.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // A null value from the live data is treated as a failed request.
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show()
            }
        }


        // The request only goes out when a connection is detected, and its result arrives through
        // the observer above. Without a connection the sheet stays open with an empty list.
        if (DetectConnection.checkInternetConnection(activity as AddBeneficiaryTransferNewV2)) {
            val apiToken = SharePrefManager.getInstance(context).mGetApiToken()
            viewModel.mGetBankList(apiToken)
        } else {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
        }

        // stretch the sheet content to the full screen height
        val root = view.findViewById<LinearLayout>(R.id.root)
        root.layoutParams = (root.layoutParams as LinearLayout.LayoutParams).apply {
            // Resources.getSystem() gives the whole display's height, for example 2340 on a
            // 1080x2340 screen, rather than a height measured for this sheet.
            height = Resources.getSystem().displayMetrics.heightPixels
        }
        dialogFragment = this

        imageview_back_icon = view.findViewById(R.id.imageview_back_icon)
        imageview_back_icon.setOnClickListener {

            dismiss()
        }

        recyclerview_bank_list = view.findViewById(R.id.recyclerview_bank_list)
        recyclerview_bank_list.layoutManager = LinearLayoutManager(activity)

        list = mutableListOf()

        // The callback receives the tapped BankList, passes it to the host activity and closes the
        // sheet. The cast throws if the sheet is shown from any other context.
        adapter = BankListAdapter(
            activity as AddBeneficiaryTransferNewV2,
        ) {
            (context as AddBeneficiaryTransferNewV2).mShowBankName(it)
            dismiss()
        }

        recyclerview_bank_list.adapter = adapter

        edittext_search = view.findViewById(R.id.edittext_search)
        edittext_search.visibility = View.VISIBLE
        edittext_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Both sides are lowercased with Locale.ROOT. A query of "sta" matches "State
                // Bank", and clearing the box resubmits the full list.
                if (editable.toString() != "") {
                    // A new list is built on each edit, so the full list stays intact for the next
                    // query.
                    val temp: MutableList<BankList> = ArrayList()
                    for (d in list) {
                        if (d.bankName!!.lowercase(Locale.ROOT).contains(editable.toString().lowercase(Locale.ROOT))) {
                            temp.add(d)
                        }
                    }
                    adapter.submitList(temp)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.submitList(list)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        //set the custom view
        dialog.setContentView(view)

        // The content view's parent is the sheet container only after setContentView, so this must
        // follow it.
        mBehavior = BottomSheetBehavior.from(view.parent as View)
        // Back presses and taps outside the sheet no longer close it, which leaves the back icon
        // and a bank tap as the ways out.
        isCancelable = false
        dialog.actionBar

        return dialog
    }

    private var mBehavior: BottomSheetBehavior<*>? = null

    /**
     * Reacts only to STATE_HIDDEN by calling dismiss(). Sliding and all other states are ignored.
     */
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {

            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }
}
