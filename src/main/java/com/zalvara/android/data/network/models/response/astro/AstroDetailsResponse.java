/*
 * Holds the horoscope details read; status and message come from AstroResponse.
 */
package com.zalvara.android.data.network.models.response.astro;

import com.zalvara.android.data.network.models.AstroData;

import java.util.List;

/** The member's horoscope records. */
public class AstroDetailsResponse extends AstroResponse {
    public List<AstroData> data;
}
