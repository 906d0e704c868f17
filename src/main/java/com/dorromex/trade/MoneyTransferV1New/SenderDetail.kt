package com.dorromex.trade.MoneyTransferV1New

import androidx.appcompat.app.AppCompatActivity

/** Reached from its home-screen tile; its title is its manifest label. */
class SenderDetail : AppCompatActivity()
