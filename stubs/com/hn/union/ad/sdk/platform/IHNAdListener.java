// Stand-in ad listener of the HN union ad SDK stand-in (the SDK is an ad service, not rebuilt):
// what a dialog ad reports to the game.
package com.hn.union.ad.sdk.platform;

public interface IHNAdListener {
    void onAdShow();

    void onAdClose();

    void onAdReward();
}
