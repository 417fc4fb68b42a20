/*
 * View contract the presenter drives: option lists with a selected position that can be -1, a
 * progress indicator around saving, errors from an HTTP response, and closing with a success flag.
 */
package com.zalvara.android.ui.photo.setting;

import com.zalvara.android.data.network.soa_api.lookup.models.GenericLookup;

import java.util.List;

import retrofit2.Response;

public interface PhotoVisibilityView {
    void showError(Response response);

    void hideProgress();

    void showOptions(List<GenericLookup<String>> options, int selectedPosition);

    void showOptionsHidingGroup(List<GenericLookup<String>> options, int selectedPosition);

    void showProgress();

    void setResultAndFinish(boolean success);

    void setPresenter(PhotoVisibilityPresenter presenter);
}
