package com.dorromex.trade.AddMemberDetails

import androidx.appcompat.app.AppCompatActivity

/** Reached from its home-screen tile; its title is its manifest label. */
class AddMember : AppCompatActivity()
