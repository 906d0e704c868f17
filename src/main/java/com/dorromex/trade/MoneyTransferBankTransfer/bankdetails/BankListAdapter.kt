/*
 * Shows BankList entries in a RecyclerView, with each row inflated from the operator_items layout.
 * New lists go to the ListAdapter, which uses DiffUtill to compare them with the old list and
 * rebinds only the rows that changed. Each bound row hides the icon, shows the bank name and its
 * uppercase initial, and passes the tapped bank to onClick.
 */
package com.dorromex.trade.MoneyTransferBankTransfer.bankdetails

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
import java.util.Locale

class BankListAdapter(
    val context: Context,
    val onClick: (BankList) -> Unit = {}
) :
    ListAdapter<BankList, BankListAdapter.ViewHolder>(DiffUtill()) {

    class DiffUtill : DiffUtil.ItemCallback<BankList>() {
        override fun areItemsTheSame(oldItem: BankList, newItem: BankList): Boolean {
            // Rows are matched by bankId alone, so two entries with the same id count as the same
            // item.
            return oldItem.bankId == newItem.bankId
        }

        override fun areContentsTheSame(oldItem: BankList, newItem: BankList): Boolean {
            // Data class equality compares bankId, bankName and ifscCode, so a change to any of
            // them rebinds the row.
            return oldItem == newItem
        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textview_capital_latter_operator: TextView =
            view.findViewById(R.id.textview_capital_latter_operator)
        val imageview_operator_icon: ImageView = view.findViewById(R.id.imageview_operator_icon)
        val textview_operator: TextView = view.findViewById(R.id.textview_operator)
    }

    override fun onBindViewHolder(holder: BankListAdapter.ViewHolder, position: Int) {
        val bank = getItem(position)
        holder.textview_operator.text = bank.bankName
        holder.imageview_operator_icon.visibility = View.GONE
        holder.textview_capital_latter_operator.visibility = View.VISIBLE
        // Show the bank's initial in place of an icon
        if (bank.bankName != "")
            holder.textview_capital_latter_operator.text =
                bank.bankName!!.substring(0, 1).uppercase(Locale.ROOT)
        holder.itemView.setOnClickListener {
            onClick.invoke(bank)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BankListAdapter.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.operator_items, parent, false);
        return ViewHolder(itemView)
    }
}
