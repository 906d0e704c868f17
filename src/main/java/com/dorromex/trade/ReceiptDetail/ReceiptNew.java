/*
 * Shows the receipt screen by setting activity_receipt_new as its content when created, adding no
 * behaviour of its own.
 */
package com.dorromex.trade.ReceiptDetail;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorromex.trade.R;

public class ReceiptNew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_new);
    }
}
