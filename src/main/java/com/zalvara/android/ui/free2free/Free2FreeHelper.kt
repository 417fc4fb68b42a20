package com.zalvara.android.ui.free2free

/** What free members may do for each other, handed to the profile page's actions; it grants nothing here. */
class Free2FreeHelper
