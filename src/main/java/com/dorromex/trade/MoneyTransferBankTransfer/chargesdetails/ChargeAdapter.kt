/*
 * Displays charge rows in a RecyclerView, one row per element of the given list. Each row shows
 * the amount, the charges and the total, each as the currency string resource followed by a space
 * and the number.
 */
package com.dorromex.trade.MoneyTransferBankTransfer.chargesdetails

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import kotlin.collections.List

import com.dorromex.trade.R

/**
 * Positions map one-to-one onto list indices, and the Context is used only to read the currency
 * string.
 */
class ChargeAdapter(val list: List<com.dorromex.trade.MoneyTransferBankTransfer.chargesdetails.List> , val mContext: Context): RecyclerView.Adapter<ChargeAdapter.ViewHolder>() {
    class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        val tv_amount: TextView = view.findViewById(R.id.tv_amount)
        val tv_charges: TextView = view.findViewById(R.id.tv_charges)
        val tv_total: TextView = view.findViewById(R.id.tv_total)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.charge_item_layout, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // A null field prints as the text null, because toString on a nullable Int returns that
        // text; an amount of 500 shows as the currency string, a space and 500.
        holder.tv_amount.text = mContext.resources.getString(R.string.Rs) +" "+ item.amount.toString()
        holder.tv_charges.text = mContext.resources.getString(R.string.Rs) +" "+ item.charges.toString()
        holder.tv_total.text = mContext.resources.getString(R.string.Rs) +" "+ item.totalAmount.toString()
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
