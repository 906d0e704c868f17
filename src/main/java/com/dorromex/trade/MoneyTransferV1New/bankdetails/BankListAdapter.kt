/*
 * Shows BankList items in a RecyclerView using the operator_items row layout, with each bank's
 * name and its first letter as an uppercase badge in place of the icon. Tapping a row passes that
 * bank to the onClick callback given at construction, which does nothing by default. Lists arrive
 * through ListAdapter, and DiffUtill matches rows by bankId and rebinds them when any field
 * differs.
 */
package com.dorromex.trade.MoneyTransferV1New.bankdetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.trade.R

class BankListAdapter(
val context: Context,
val onClick :(BankList)->Unit={}
) :ListAdapter<BankList,BankListAdapter.ViewHolder>(DiffUtill()){
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bank=getItem(position)
        holder.textview_operator.text=bank.bankName
        holder.imageview_operator_icon.visibility=View.GONE
        holder.textview_capital_latter_operator.visibility=View.VISIBLE
        // The badge is the name's first character uppercased, e.g. "axis bank" gives "A"; an empty
        // name leaves the badge text as it was.
        if(!bank.bankName.equals("")){
            holder.textview_capital_latter_operator.text=bank.bankName!!.substring(0,1).uppercase()
        }
        holder.itemView.setOnClickListener {
            onClick(bank)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.operator_items,parent,false))
    }

    class ViewHolder(view: View):RecyclerView.ViewHolder(view){
        val textview_capital_latter_operator:TextView=view.findViewById(R.id.textview_capital_latter_operator)
        val imageview_operator_icon:ImageView=view.findViewById(R.id.imageview_operator_icon)
    val textview_operator:TextView=view.findViewById(R.id.textview_operator)
    }
    class DiffUtill:DiffUtil.ItemCallback<BankList>(){
        override fun areItemsTheSame(oldItem: BankList, newItem: BankList): Boolean {
            // Rows are matched by bankId alone, so entries sharing an id count as one row.
            return oldItem.bankId==newItem.bankId
        }

        override fun areContentsTheSame(oldItem: BankList, newItem: BankList): Boolean {
            // Data-class equality compares all three fields, so any change triggers a rebind.
            return oldItem==newItem
        }
    }
}
