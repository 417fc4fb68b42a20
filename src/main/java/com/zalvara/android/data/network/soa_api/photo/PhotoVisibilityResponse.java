package com.zalvara.android.data.network.soa_api.photo;

import com.google.gson.annotations.SerializedName;
import com.zalvara.android.data.network.soa_api.lookup.models.GenericLookup;

import java.util.List;

/** The photo-visibility choices (the usual ones, then the "more" ones) and the member's own. */
public class PhotoVisibilityResponse {
    @SerializedName("options")
    public List<GenericLookup<String>> options;
    @SerializedName("more_options")
    public List<GenericLookup<String>> moreOptions;
    @SerializedName("selected")
    public String selected;
}
