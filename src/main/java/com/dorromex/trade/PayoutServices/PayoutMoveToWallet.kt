package com.dorromex.trade.PayoutServices

import androidx.appcompat.app.AppCompatActivity

/** Reached from its home-screen tile; its title is its manifest label. */
class PayoutMoveToWallet : AppCompatActivity()
