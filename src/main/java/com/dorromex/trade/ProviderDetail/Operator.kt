package com.dorromex.trade.ProviderDetail

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorromex.trade.R
import com.dorromex.trade.ServiceDetailSub.SubServiceItem

/** The operators of the tile's service ("DATA"), opened from the home screen. */
class Operator : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service)
        val item = intent.getSerializableExtra("DATA") as SubServiceItem?
        findViewById<TextView>(R.id.tv_service).text = item?.service_name
    }
}
