package com.dorromex.trade.MemberDetail

import androidx.appcompat.app.AppCompatActivity

/** Reached from its home-screen tile; its title is its manifest label. */
class MemberList : AppCompatActivity()
