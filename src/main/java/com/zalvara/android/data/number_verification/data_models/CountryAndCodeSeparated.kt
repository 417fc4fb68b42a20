/*
 * Holds a country and its dialing code as two separate strings.
 */
package com.zalvara.android.data.number_verification.data_models

class CountryAndCodeSeparated(val country: String, val countryCode: String)
