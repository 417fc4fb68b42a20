/*
 * Presenter contract for the photo visibility setting; start comes first, and detach cancels the
 * requests still pending.
 */
package com.zalvara.android.ui.photo.setting;

import com.zalvara.android.data.network.soa_api.lookup.models.GenericLookup;

import java.util.Map;

public interface PhotoVisibilityPresenter {
    void start();

    void loadOptions();

    void showMoreOptions(int selectedIndex);

    void updateVisibility(GenericLookup<String> option, Map<String, String> headers);

    void detach();
}
