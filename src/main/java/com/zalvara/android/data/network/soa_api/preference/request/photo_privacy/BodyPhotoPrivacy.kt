package com.zalvara.android.data.network.soa_api.preference.request.photo_privacy

/** Body of a privacy update. */
class BodyPhotoPrivacy(val privacy: Privacy)
