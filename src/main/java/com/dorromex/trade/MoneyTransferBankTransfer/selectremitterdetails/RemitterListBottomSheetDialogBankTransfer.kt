/*
 * Shows the beneficiaries from a JSON string passed in the "data" argument as a full-height
 * bottom-sheet list, and hands the one the user picks back to the host activity. onCreateDialog
 * inflates the layout, creates the empty list and the adapter, then parses the argument, so the
 * adapter exists before mShowRemitterList fills it. Choosing a row dismisses the sheet and calls
 * mGetSelectedRemitter on the activity. The back icon only dismisses.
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
import com.dorromex.trade.MoneyTransferBankTransfer.Beneficiaries
import com.dorromex.trade.MoneyTransferBankTransfer.SenderDetailBankTransfer
import com.dorromex.trade.MoneyTransferBankTransferselectremitterdetails.RemitterAdapter
import com.dorromex.trade.R
import org.json.JSONObject

class RemitterListBottomSheetDialogBankTransfer : BottomSheetDialogFragment() {

  private var mBehavior: BottomSheetBehavior<*>? = null
  private var data:String=""

  lateinit var adapter: RemitterAdapter
  lateinit var list: MutableList<Beneficiaries>

  lateinit var dialogFragment:RemitterListBottomSheetDialogBankTransfer

  lateinit var recyclerview_remitter_list: RecyclerView
  lateinit var imageview_back_icon: ImageView

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
    // get the views
    val view: View = View.inflate(context, R.layout.bottom_sheet_layout_for_remitter, null)

    val linearLayout = view.findViewById<LinearLayout>(R.id.root)
    //set the height of the dialog
    val lp = linearLayout.layoutParams as LinearLayout.LayoutParams
    val displayMetrics = Resources.getSystem().displayMetrics
    // Uses the full screen height in pixels from the system display metrics, so the sheet's root
    // fills the screen.
    lp.height = displayMetrics.heightPixels
    linearLayout.layoutParams = lp


    // Created fresh on each onCreateDialog before parsing, because mShowRemitterList only appends
    // to it.
    list= mutableListOf<Beneficiaries>()


    recyclerview_remitter_list=view.findViewById(R.id.recyclerview_remitter_list)
    // The cast requires the host activity to be SenderDetailBankTransfer, or it throws
    // ClassCastException.
    recyclerview_remitter_list.layoutManager= LinearLayoutManager(activity as SenderDetailBankTransfer)
    adapter=RemitterAdapter ( onClick={selectedRemitter->
      run {
      // The sheet is dismissed before the chosen beneficiary is passed to the activity.
      dismiss()
      (activity as SenderDetailBankTransfer).mGetSelectedRemitter(selectedRemitter)
      }
      })

    recyclerview_remitter_list.adapter=adapter
    dialogFragment=this

    imageview_back_icon=view.findViewById(R.id.imageview_back_icon)
    imageview_back_icon.setOnClickListener{
        dialogFragment.dismiss()
    }

    bottomSheetDialog.setContentView(view)
    // Read after setContentView, because the view has no parent until it is attached to the
    // dialog.
    mBehavior = BottomSheetBehavior.from((view.parent as View))
    bottomSheetDialog.actionBar

    // requireArguments throws if no bundle was set; without a "data" key the list stays empty.
    if(requireArguments().containsKey("data")){
      data= requireArguments().getString("data").toString()
      mShowRemitterList(data)
    }
    return bottomSheetDialog
  }


  /**
   * Expects an object with a "beneficiaries" array, and throws JSONException if it is missing.
   * Each field is copied only when its key is present, so
   * {"beneficiaries":[{"name":"A","ifsc":"X"}]} gives one row with a name and IFSC, and
   * Beneficiaries' defaults for the rest.
   */
  private fun mShowRemitterList(data: String) {
    var json=JSONObject(data).getJSONArray("beneficiaries")
    if(!(json.length()==0)){
    for(index in 0 until json.length()){
      var jsonData=json.getJSONObject(index)
      var beneficiary=Beneficiaries()
      if(jsonData.has("remiter_number")){
        beneficiary.mobileNumber=jsonData.getString("remiter_number")
      }
      if(jsonData.has("account_number")){
        beneficiary.accountNumber=jsonData.getString("account_number")
      }
      if(jsonData.has("ifsc")){
        beneficiary.ifscCode=jsonData.getString("ifsc")
      }
      if(jsonData.has("bank_name")){
        beneficiary.bankName=jsonData.getString("bank_name")
      }
      if(jsonData.has("name")){
        beneficiary.beneficiaryName=jsonData.getString("name")
      }
      list.add(beneficiary)
      // ListAdapter skips the diff when the same list instance is submitted again, so
      // notifyDataSetChanged is what redraws the rows.
      adapter.submitList(list)
      adapter.notifyDataSetChanged()
    }
    }
  }
}
