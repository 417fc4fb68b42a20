package com.zalvara.android.ui.inbox.stack

import androidx.appcompat.app.AppCompatActivity

/** The quick-response stack's host, which the inbox listing opens; its stack comes with the stack screen. */
class StackInboxActivity : AppCompatActivity()
