package com.zalvara.android.utils.extensions

import android.os.Bundle
import androidx.core.os.bundleOf

/** The map's entries as bundle values. */
fun Map<String, Any?>.toBundle(): Bundle = bundleOf(*toList().toTypedArray())
