/*
 * Presenter for the photo visibility screen, bound to an activity that is also its view. start
 * creates the API, so it must run before loadOptions and updateVisibility. Each request goes
 * through enqueue, which keeps it in calls until it ends so that detach can cancel it. loadOptions
 * fills options and allOptions, which showMoreOptions then reuses.
 */
package com.zalvara.android.ui.photo.setting;

import com.zalvara.android.data.network.soa_api.base.BaseAPI;
import com.zalvara.android.data.network.soa_api.lookup.models.GenericLookup;
import com.zalvara.android.data.network.soa_api.photo.PhotoVisibilityAPI;
import com.zalvara.android.data.network.soa_api.photo.PhotoVisibilityResponse;
import com.zalvara.android.data.preference.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the photo-visibility choices from the server and saves the member's pick. The "more"
 * choices are shown at once (with the group hidden) when the member's own pick is one of them
 * or when there are none.
 */
public class PhotoVisibilityPresenterImpl implements PhotoVisibilityPresenter {
    private final PhotoVisibilitySettingActivity activity;
    private final PhotoVisibilityView view;
    /**
     * Null until start runs.
     */
    private PhotoVisibilityAPI api;
    private final List<Call<?>> calls = new ArrayList<>();
    private List<GenericLookup<String>> options = Collections.emptyList();
    /**
     * The usual options followed by the more options; both lists stay empty until a load succeeds.
     */
    private List<GenericLookup<String>> allOptions = Collections.emptyList();

    public PhotoVisibilityPresenterImpl(PhotoVisibilitySettingActivity activity) {
        this.activity = activity;
        this.view = activity;
        // The view gets the presenter during construction, before start.
        activity.setPresenter(this);
    }

    @Override
    public void start() {
        api = BaseAPI.create(activity, PhotoVisibilityAPI.class);
    }

    @Override
    public void loadOptions() {
        enqueue(api.getPhotoVisibility(BaseAPI.getHeader(PreferenceUtil.getInstance(activity))),
                new Callback<PhotoVisibilityResponse>() {
                    @Override
                    public void onResponse(Call<PhotoVisibilityResponse> call, Response<PhotoVisibilityResponse> response) {
                        // On an error the lists from any earlier load are kept.
                        if (!response.isSuccessful() || response.body() == null) {
                            view.showError(response);
                            return;
                        }
                        PhotoVisibilityResponse body = response.body();
                        options = body.options == null ? Collections.emptyList() : body.options;
                        // A copy, so adding the more options leaves options unchanged.
                        allOptions = new ArrayList<>(options);
                        if (body.moreOptions != null) {
                            allOptions.addAll(body.moreOptions);
                        }
                        int selected = indexOf(options, body.selected);
                        // && binds before ||. Example: with options [a, b], more [c] and c
                        // selected, selected is -1 here and 2 in the full list, so the full list
                        // shows with 2. If a is selected, options show with 0. With no or empty
                        // more options the sizes match, and the full list always shows. A
                        // selection in neither list shows options with -1.
                        if (selected == -1 && indexOf(allOptions, body.selected) != -1 || allOptions.size() == options.size()) {
                            view.showOptionsHidingGroup(allOptions, indexOf(allOptions, body.selected));
                        } else {
                            view.showOptions(options, selected);
                        }
                    }

                    @Override
                    public void onFailure(Call<PhotoVisibilityResponse> call, Throwable t) {
                        // A network failure closes the screen with a false result, unlike an HTTP
                        // error, which shows the error and keeps the screen open.
                        view.setResultAndFinish(false);
                    }
                });
    }

    /** The usual choices come first, so the selected index stays valid in the longer list. */
    @Override
    public void showMoreOptions(int selectedIndex) {
        view.showOptionsHidingGroup(allOptions, selectedIndex);
    }

    @Override
    public void updateVisibility(GenericLookup<String> option, Map<String, String> headers) {
        view.showProgress();
        // The body is {"value": option value}; the headers come from the caller.
        enqueue(api.updatePhotoVisibility(headers, Collections.singletonMap("value", option.getValue())),
                new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        view.hideProgress();
                        if (response.isSuccessful()) {
                            // Only a successful save closes the screen with true.
                            view.setResultAndFinish(true);
                        } else {
                            view.showError(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        view.hideProgress();
                        view.setResultAndFinish(false);
                    }
                });
    }

    /** Cancels the calls still running, so that none reaches the closed screen. */
    @Override
    public void detach() {
        // Cancelling makes each call fail; the wrapper in enqueue drops that failure, so no
        // callback runs.
        for (Call<?> call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    private <T> void enqueue(Call<T> call, Callback<T> callback) {
        calls.add(call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The finished call leaves the list before the callback runs.
                calls.remove(call);
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                calls.remove(call);
                if (!call.isCanceled()) {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    private static int indexOf(List<GenericLookup<String>> list, String value) {
        for (int i = 0; i < list.size(); i++) {
            // The first match wins; a null value never matches.
            if (list.get(i).getValue().equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
