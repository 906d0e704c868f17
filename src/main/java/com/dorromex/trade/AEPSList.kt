package com.dorromex.trade

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorromex.trade.ServiceDetailSub.SubServiceItem

/** The AEPS services, opened for a tile ("DATA") or for a checked outlet ("service", "remark"). */
class AEPSList : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service)
        val item = intent.getSerializableExtra("DATA") as SubServiceItem?
        findViewById<TextView>(R.id.tv_service).text = item?.service_name
            ?: listOfNotNull(intent.getStringExtra("service"), intent.getStringExtra("remark")).joinToString(" ")
    }
}
