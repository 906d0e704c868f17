/*
 * Shows a full-height bottom sheet that lists banks for the AddBeneficiary screen, fetched through
 * a view model it shares with that activity. onCreateDialog registers an observer on the bank list
 * response, starts the request when a connection is found, then builds the views. Parsed entries
 * go into list, and the search box filters that list into the adapter. Picking a bank passes it to
 * the activity and closes the sheet, as does the back icon.
 */
package com.dorromex.trade.MoneyTransferV1New.bankdetails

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
import com.dorromex.trade.MoneyTransferV1New.AddBeneficiary
import com.dorromex.trade.MoneyTransferBankTransfer.MoneyViewModelBankTransfer
import com.dorromex.trade.R
import com.dorromex.trade.SharePrefManager
import java.util.Locale
import org.json.JSONObject

class BankListBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private var mBehavior: BottomSheetBehavior<*>? = null
    lateinit var imageview_back_icon: ImageView
    lateinit var recyclerview_bank_list: RecyclerView
    /**
     * Holds the full parsed result. Searches filter from it and an empty query restores it, so it
     * must never be replaced by a filtered copy.
     */
    lateinit var list: MutableList<BankList>
    lateinit var viewModel: MoneyViewModelBankTransfer
    lateinit var adapter: BankListAdapter
    lateinit var edittext_search: EditText
    lateinit var  dialogFragment : BankListBottomSheetDialogFragment

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view: View =
            View.inflate(context, R.layout.bottom_sheet_layout_for_bank, null)

        // The view model is scoped to the activity, so the sheet and AddBeneficiary share one
        // instance and its bank list response.
        viewModel = ViewModelProvider(activity as AddBeneficiary).get(MoneyViewModelBankTransfer::class.java)
        // The observer uses list and adapter, which are assigned lower in this method. LiveData
        // delivers to it only once the fragment is started, which happens after this method
        // returns.
        viewModel.getBankListResponse().observe(this) {
            println("bank list " + it)
            if (it != null) {
                try {
                    val jsonObject = JSONObject(it.toString())

                    if (jsonObject.has("bank_list")) {
                        val jsonArray = jsonObject.getJSONArray("bank_list")
                        // Each response replaces the list, so a held one and a new one show once.
                        list.clear()
                        for (i in 0..jsonArray.length() - 1) {
                            val data = jsonArray.getJSONObject(i)
                            // An entry missing bank_id, bank_name or ifsc_code is skipped; the
                            // others still show.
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
                    // If parsing throws partway, the entries added so far stay in list but are not
                    // submitted, so the screen keeps its earlier rows.
                    e.printStackTrace()
                }

            } else {
                // A null value shows a toast and leaves the list unchanged.
                Toast.makeText(context,"Server not responding",Toast.LENGTH_SHORT).show()
            }
        }
        // Without a connection no request is made, but the observer still receives any response
        // the shared view model already holds.
        if (DetectConnection.checkInternetConnection(activity as AddBeneficiary)) {
            val apiToken = SharePrefManager.getInstance(context).mGetApiToken()
            viewModel.mGetBankList(apiToken)

        } else {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
        }

        val root = view.findViewById<LinearLayout>(R.id.root)
        val layoutParams = root.layoutParams as LinearLayout.LayoutParams
        // Sets the root to the full device screen height in pixels, taken from the system display
        // metrics, so the content fills the screen.
        layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
        root.layoutParams = layoutParams
        dialogFragment = this

        imageview_back_icon = view.findViewById(R.id.imageview_back_icon)
        imageview_back_icon.setOnClickListener {
            dismiss()
        }
        recyclerview_bank_list = view.findViewById(R.id.recyclerview_bank_list)
        recyclerview_bank_list.layoutManager = LinearLayoutManager(activity)
        list = ArrayList<BankList>()
        // Selecting a row passes the bank to the host activity's mShowBankName and then closes the
        // sheet.
        adapter = BankListAdapter(activity as AddBeneficiary, {
            (context as AddBeneficiary).mShowBankName(it)
            dismiss()
        })
        recyclerview_bank_list.adapter = adapter
        edittext_search = view.findViewById(R.id.edittext_search)
        edittext_search.visibility = View.VISIBLE
        edittext_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // A non-empty query keeps the banks whose name contains it, ignoring case with
                // Locale.ROOT. For example, typing "nat" keeps "First National" and drops "City
                // Union". The matches go into a new list so that list stays whole.
                if (!editable.toString().equals("")) {
                    val temp = ArrayList<BankList>()
                    for (d in list) {

                        if (d.bankName!!.lowercase(Locale.ROOT)
                                .contains(editable.toString().lowercase(Locale.ROOT))
                        ) {
                            temp.add(d)
                        }
                    }
                    //update recyclerview
                    adapter.submitList(temp)
                    adapter.notifyDataSetChanged()
                } else {
                    // Clearing the search shows the full list again.
                    adapter.submitList(list)
                    adapter.notifyDataSetChanged()
                }
            }

        })


        dialog.setContentView(view)
        // The behavior is read from the content's parent, which exists only after the
        // setContentView call above.
        mBehavior = BottomSheetBehavior.from((view.parent as View))
        // Back presses and taps outside do not close the sheet. The back icon and a selection
        // dismiss it explicitly.
        isCancelable = false

        dialog.getActionBar()

        return dialog
    }

    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
}
