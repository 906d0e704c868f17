/*
 * Turns Beneficiaries into list rows that show labeled mobile, name, account, bank and IFSC text,
 * plus a select button. A tap on the button passes that row's beneficiary to the onClick callback
 * given to the constructor. DiffUtill decides which rows match by mobileNumber.
 */
package com.dorromex.trade.MoneyTransferBankTransferselectremitterdetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.trade.MoneyTransferBankTransfer.Beneficiaries
import com.dorromex.trade.R

/**
 * onClick defaults to a no-op, so the rows still render when no callback is given.
 */
class RemitterAdapter(val onClick:(Beneficiaries)-> Unit={}):ListAdapter<Beneficiaries,RemitterAdapter.ViewHolder>(RemitterAdapter.DiffUtill()) {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       val beneficiary=getItem(position)

        holder.tv_mobile.text="Mobile ${beneficiary.mobileNumber}"
        holder.tv_name.text="Name : ${beneficiary.beneficiaryName}"
        holder.tv_account.text="A/c : ${beneficiary.accountNumber}"
        holder.tv_bank.text="Bank : ${beneficiary.bankName}"
        holder.tv_ifsc.text="IFSC : ${beneficiary.ifscCode}"

        // Set again on each bind, so a recycled row reports the beneficiary it now shows, not the
        // one it held before.
        holder.bt_select.setOnClickListener {
            onClick(beneficiary)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.select_remitter_item_layout,parent,false)
        return ViewHolder(view)
    }


    class ViewHolder(view: View):RecyclerView.ViewHolder(view){

        val tv_name=view.findViewById<TextView>(R.id.tv_name)
        val tv_mobile=view.findViewById<TextView>(R.id.tv_mobile)
        val tv_account=view.findViewById<TextView>(R.id.tv_account)
        val tv_bank=view.findViewById<TextView>(R.id.tv_bank)
        val tv_ifsc=view.findViewById<TextView>(R.id.tv_ifsc)
        val bt_select=view.findViewById<Button>(R.id.bt_select)

    }

    class DiffUtill: DiffUtil.ItemCallback<Beneficiaries>() {
        /**
         * Two entries with equal mobileNumber count as the same row. Their contents are then
         * compared with Beneficiaries' equals.
         */
        override fun areItemsTheSame(oldItem: Beneficiaries, newItem: Beneficiaries): Boolean =oldItem.mobileNumber==newItem.mobileNumber

        override fun areContentsTheSame(oldItem: Beneficiaries, newItem: Beneficiaries): Boolean =oldItem==newItem
    }

}
