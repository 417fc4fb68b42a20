package com.zalvara.android.utils.extensions

import android.content.Intent
import android.os.Bundle

/** The bundle's entries with their values as text; empty for none. */
fun Bundle?.toMap(): Map<String, String> = this?.keySet()?.associateWith { get(it).toString() } ?: emptyMap()

/** The intent's extras with their values as text; empty for none. */
fun Intent?.toMap(): Map<String, String> = this?.extras.toMap()
