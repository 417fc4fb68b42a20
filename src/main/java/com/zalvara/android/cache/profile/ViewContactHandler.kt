package com.zalvara.android.cache.profile

/** Keeps the contacts a list's member viewed in this session; the matches list only holds it. */
class ViewContactHandler
