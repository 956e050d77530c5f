// Stand-in for the HN union ad SDK's custom data listener (the SDK is an ad service, not rebuilt).
package com.hn.union.ad.sdk.platform;

public interface IHNCustomListener {
    void onSuccess(String customEventParams);

    void onFail(String error);
}
