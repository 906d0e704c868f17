/*
 * Shows a full-height bottom sheet where the user searches for and picks a bank for a beneficiary.
 * It shares the view model of the host AddBeneficiaryBankTransfer activity: it observes the
 * bank-list response and then, if a connection is available, asks the view model to fetch the list
 * using the stored API token. Each response is parsed from JSON into BankList items kept in list.
 * The search box filters those items by name into the adapter. Tapping a bank hands it to the
 * activity and closes the sheet, and the back icon also closes it.
 */
package com.dorromex.trade.MoneyTransferBankTransfer.bankdetails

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
import com.dorromex.trade.MoneyTransferBankTransfer.AddBeneficiaryBankTransfer
import com.dorromex.trade.MoneyTransferBankTransfer.MoneyViewModelBankTransfer
import com.dorromex.trade.R
import com.dorromex.trade.SharePrefManager
import java.util.ArrayList
import java.util.Locale
import org.json.JSONObject

class BankListBottomSheetDialogFragmentBankTransfer : BottomSheetDialogFragment() {

    lateinit var recyclerview_bank_list: RecyclerView
    /**
     * Holds the full parsed set. Search results go into a separate list, so clearing the search
     * can show every bank again from here.
     */
    lateinit var list: MutableList<BankList>
    lateinit var viewModel: MoneyViewModelBankTransfer
    lateinit var adapter: BankListAdapter
    lateinit var edittext_search: EditText
    lateinit var imageview_back_icon: ImageView

    lateinit var dialogFragment: BankListBottomSheetDialogFragmentBankTransfer

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, R.layout.bottom_sheet_layout_for_bank, null)
        // Scoping the view model to the activity lets the sheet see the activity's bank-list
        // response. The host must be an AddBeneficiaryBankTransfer, or this cast throws.
        viewModel = ViewModelProvider(activity as AddBeneficiaryBankTransfer)[MoneyViewModelBankTransfer::class.java]
        // The sheet is the owner, so this observer goes when the sheet is dismissed, and a response
        // the activity already holds comes once the sheet has started.
        viewModel.getBankListResponse().observe(this) {
            System.out.println("bank list "+it)
            if (it != null) {
                try {
                    // The response is turned into a string and parsed again. A body without
                    // "bank_list" leaves the shown rows as they were. A parse error is only
                    // printed.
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
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            } else {
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show()
            }
        }

        // The fetch starts only after the observer is registered, and its result reaches the list
        // only through that observer. When offline, only a toast is shown and the list stays
        // empty.
        if (DetectConnection.checkInternetConnection(activity as AddBeneficiaryBankTransfer)) {
            viewModel.mGetBankList(
                SharePrefManager.getInstance(context).mGetApiToken())
        } else {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
        }

        val linearLayout: LinearLayout = view.findViewById(R.id.root)
        val layoutParams = linearLayout.layoutParams as LinearLayout.LayoutParams
        // Sets the root to the full screen height in pixels, so the sheet fills the display.
        layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
        linearLayout.layoutParams = layoutParams

        // Keeps a reference to this sheet so the back icon's listener can dismiss it.
        dialogFragment = this
        imageview_back_icon = view.findViewById(R.id.imageview_back_icon)
        imageview_back_icon.setOnClickListener {
            dialogFragment.dismiss()
        }

        recyclerview_bank_list = view.findViewById(R.id.recyclerview_bank_list)
        recyclerview_bank_list.layoutManager = LinearLayoutManager(activity)
        list = mutableListOf<BankList>()
        // On selection, the chosen BankList goes to the activity's mShowBankName through the
        // context cast, and then the sheet closes.
        adapter =
            BankListAdapter(activity as AddBeneficiaryBankTransfer) {
                (context as AddBeneficiaryBankTransfer).mShowBankName(it)
                dismiss()
            }
        recyclerview_bank_list.adapter = adapter

        edittext_search = view.findViewById(R.id.edittext_search)
        edittext_search.setVisibility(View.VISIBLE)

        edittext_search.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Matching is a case-insensitive substring test on bankName; for example, typing
                // "sb" keeps an entry named "SBI" because "sbi" contains "sb". Each keystroke
                // builds a new result list from the full list.
                if (!s.toString().equals("")) {
                    val temp = ArrayList<BankList>()
                    for (d in list) {
                        if (d.bankName!!.lowercase(Locale.ROOT).contains(s.toString().lowercase())) {
                            temp.add(d)
                        }
                    }
                    adapter.submitList(temp)
                    adapter.notifyDataSetChanged()
                } else {
                    // An empty query shows the full list again.
                    adapter.submitList(list)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        bottomSheetDialog.setContentView(view)
        val parent = view.parent as View
        // The behavior comes from the view's parent, the container that BottomSheetDialog wraps
        // around the content. That parent exists only after setContentView, so this call must
        // follow it.
        mBehavior = BottomSheetBehavior.from(parent)
        // With cancelling off, the back button and taps outside the sheet do not close it. Only
        // the back icon or picking a bank does.
        isCancelable = false
        bottomSheetDialog.getActionBar()
        return bottomSheetDialog
    }

    private var mBehavior: BottomSheetBehavior<*>? = null
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // When the sheet reaches the hidden state, the fragment is dismissed as well, so
                // it does not stay open without a visible sheet.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
}
