package com.zalvara.android.ui.view_contact

/** Opens a profile's contact details from a list; the matches list's cards open them themselves (CtaViewManager). */
class ViewContactHelper
