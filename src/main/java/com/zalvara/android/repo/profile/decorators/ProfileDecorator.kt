package com.zalvara.android.repo.profile.decorators

/** What the stack hands on to its cards for decorating a profile; none of them calls on it. */
class ProfileDecorator
