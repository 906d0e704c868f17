/*
 * Shows a bottom sheet at full screen height listing beneficiaries parsed from a JSON string
 * passed in the data argument. onCreateDialog builds the view and the RemitterAdapter before
 * parsing, because mShowRemitterList submits rows to that adapter. Tapping a row dismisses the
 * sheet and hands the chosen Beneficiaries to the host activity, which must be
 * SenderDetailBankTransfer or the casts throw. The back icon only dismisses the sheet.
 */
package com.dorromex.trade.MoneyTransferBankTransfer.selectremitterdetails

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorromex.trade.R
import com.dorromex.trade.MoneyTransferBankTransfer.Beneficiaries
import com.dorromex.trade.MoneyTransferBankTransfer.SenderDetailBankTransfer
import com.dorromex.trade.MoneyTransferBankTransferselectremitterdetails.RemitterAdapter

import org.json.JSONObject

class  RemitterListBottomSheetDialog:BottomSheetDialogFragment(){
    private var mBehavior: BottomSheetBehavior<*>? = null
    lateinit var dialogFragment:RemitterListBottomSheetDialog
    lateinit var imageview_back_icon:ImageView
    lateinit var recyclerview_remitter_list:RecyclerView
    lateinit var list:MutableList<Beneficiaries>
    lateinit var adapter:RemitterAdapter
    private var data:String=""
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: BottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val contentView = View.inflate(getContext(), R.layout.bottom_sheet_layout_for_remitter, null)

        val linearLayout: LinearLayout = contentView.findViewById(R.id.root)
        val layoutParams: LinearLayout.LayoutParams = linearLayout.layoutParams as LinearLayout.LayoutParams

        // Stretches the root to the device's full pixel height, taken from the system display
        // metrics, so the sheet fills the screen.
        layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
        linearLayout.layoutParams = layoutParams

        list= ArrayList()
        recyclerview_remitter_list=contentView.findViewById(R.id.recyclerview_remitter_list)
        recyclerview_remitter_list.layoutManager= LinearLayoutManager(activity as SenderDetailBankTransfer)
        adapter= RemitterAdapter(onClick = { beneficiary ->
            dismiss()
            (activity as SenderDetailBankTransfer).mGetSelectedRemitter(beneficiary)
        })
        recyclerview_remitter_list.adapter=adapter
        dialogFragment=this
        imageview_back_icon=contentView.findViewById(R.id.imageview_back_icon)
        imageview_back_icon.setOnClickListener {
            dialogFragment.dismiss()
        }

        dialog.setContentView(contentView)
        // The content view has a parent only after setContentView, so this must follow it; any
        // earlier, the cast of a null parent would throw.
        mBehavior = BottomSheetBehavior.from(contentView.parent as View)

        // requireArguments throws if no bundle was set, and without the data key the list stays
        // empty.
        if (requireArguments().containsKey("data")) {
            data = requireArguments().getString("data").toString()
            mShowRemitterList(data)
        }



        return dialog
    }
    private fun mShowRemitterList(data: String) {
        // Malformed JSON or a missing beneficiaries array makes org.json throw JSONException here.
        val jsonObject= JSONObject(data)
        var beneficiaries=jsonObject.getJSONArray("beneficiaries")



        if(beneficiaries.length()!=0){
            for (k in 0 until beneficiaries.length()) {
                val jsonData = beneficiaries.getJSONObject(k)

                val item = Beneficiaries()
                // Each field is copied only when its key exists, so absent keys leave the
                // Beneficiaries defaults in place; the remiter_number key feeds mobileNumber.
                if (jsonData.has("remiter_number")) {
                    item.mobileNumber=jsonData.getString("remiter_number")
                }
                if (jsonData.has("account_number")) {
                    item.accountNumber=jsonData.getString("account_number")
                }
                if (jsonData.has("ifsc")) {
                    item.ifscCode=jsonData.getString("ifsc")
                }
                if (jsonData.has("bank_name")) {
                    item.bankName=jsonData.getString("bank_name")
                }
                if (jsonData.has("name")) {
                    item.beneficiaryName=jsonData.getString("name")
                }


                list.add(item)
                // The same growing list is resubmitted after every row and a full redraw is forced
                // each time, so three beneficiaries cause three submits and three refreshes.
                adapter.submitList(list)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
