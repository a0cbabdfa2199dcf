// Stand-in for the ad service's SDK: the reward a watched video gives.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
