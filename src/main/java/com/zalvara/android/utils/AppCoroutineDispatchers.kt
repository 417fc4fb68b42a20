package com.zalvara.android.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the app's background work runs on. */
class AppCoroutineDispatchers(val networkIO: CoroutineDispatcher = Dispatchers.IO)
