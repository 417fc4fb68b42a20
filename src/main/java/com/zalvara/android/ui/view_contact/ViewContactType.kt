package com.zalvara.android.ui.view_contact

/** Which call to action opened the view-contact sheet. */
enum class ViewContactType { DEFAULT, VIEW_DETAILS_LISTING, CALL_NOW, CHAT_ON_WHATSAPP }
