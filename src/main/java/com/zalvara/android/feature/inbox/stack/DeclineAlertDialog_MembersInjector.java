/*
 * Sets the tracking field of a DeclineAlertDialog from a Dagger Provider, via injectMembers or the
 * static injectTracking.
 */
package com.zalvara.android.feature.inbox.stack;

import com.zalvara.android.feature.inbox.trackings.DeclineAlertTracking;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class DeclineAlertDialog_MembersInjector implements MembersInjector<DeclineAlertDialog> {
    private final Provider<DeclineAlertTracking> trackingProvider;

    public DeclineAlertDialog_MembersInjector(Provider<DeclineAlertTracking> provider) {
        this.trackingProvider = provider;
    }

    public static MembersInjector<DeclineAlertDialog> create(Provider<DeclineAlertTracking> provider) {
        return new DeclineAlertDialog_MembersInjector(provider);
    }

    /**
     * Writes the field directly, so tracking must be non-private and visible in this package.
     */
    public static void injectTracking(DeclineAlertDialog declineAlertDialog, DeclineAlertTracking declineAlertTracking) {
        declineAlertDialog.tracking = declineAlertTracking;
    }

    @Override
    public void injectMembers(DeclineAlertDialog declineAlertDialog) {
        // Calls get() on every injection; whether dialogs share one instance depends on the
        // Provider's scope.
        injectTracking(declineAlertDialog, this.trackingProvider.get());
    }
}
