/*
 * Loads a rewarded video ad and shows it as soon as it is ready, returning RESULT_OK to the caller
 * only when the user earns the reward. The load callback hides the progress bar, then either shows
 * a failure message or installs a full-screen callback and shows the ad. The rewardEarned flag
 * links the reward listener and the dismiss callback. On reward, the activity finishes with a
 * result 500 ms later. A dismissal without a reward finishes it without setting one.
 */
package oms.mmc.gmad

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class WatchGoogleVideoActivity : Activity() {
    /**
     * Ad unit used when the launching intent carries no videoUnitId extra; onCreate replaces it
     * otherwise.
     */
    var adUnitId = "ca-app-pub-3940256099942544/5224354917"
    var rewardedAd: RewardedAd? = null
    private val handler: Handler = Handler()
    private val TAG = "WatchGoogleVideoActivity"
    /**
     * Set only by the reward listener and read on dismissal, so dismissal finishes the activity
     * directly only when no reward was earned.
     */
    private var rewardEarned = false

    private fun finishWithResult() {
        // RESULT_OK is set only on this path; every other finish leaves the default canceled
        // result.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gmlib_activity_watch_reward_video)

        if (intent.hasExtra("videoUnitId")) {
            adUnitId = intent.getStringExtra("videoUnitId").toString()
        }

        var adRequest = AdRequest.Builder().build();
        RewardedAd.load(this, adUnitId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                var progressBar = findViewById<ProgressBar>(R.id.WatchVideo_progressBar)
                progressBar.visibility = View.GONE

                var textView = findViewById<TextView>(R.id.WatchVideo_tvLoadTip)
                textView.text = resources.getString(R.string.video_load_fail)
                // error occurred while loading rewarded video.
                adError?.message?.let { Log.d(TAG, it) }
                // Nothing is left to show and the activity does not finish, so the screen stays
                // open showing the failure text.
                rewardedAd = null
            }

            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                var progressBar = findViewById<ProgressBar>(R.id.WatchVideo_progressBar)
                progressBar.visibility = View.GONE

                var textView = findViewById<TextView>(R.id.WatchVideo_tvLoadTip)
                textView.visibility = View.GONE

                // rewarded video is loaded.
                rewardedAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    // If a reward was earned, this skips finishing because the delayed
                    // finishWithResult will close the activity with its result.
                    override fun onAdDismissedFullScreenContent() {
                        Log.d(TAG, "Ad was dismissed.")
                        if (!rewardEarned) {
                            finish()
                        }
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.d(TAG, "Ad failed to show.")
                    }

                    override fun onAdImpression() {

                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d(TAG, "Ad is show.")
                        // Drops the reference once the ad is on screen, so this loaded ad is not
                        // shown a second time from here.
                        rewardedAd = null
                    }
                })


                if (rewardedAd != null) {
                    rewardedAd?.show(this@WatchGoogleVideoActivity,
                        object : OnUserEarnedRewardListener {
                            override fun onUserEarnedReward(rewardItem: RewardItem) {
                                // Handle the reward.
                                rewardEarned = true
                                // Finishes 500 ms later with RESULT_OK; the dismiss callback will
                                // not finish again because rewardEarned is already true by then.
                                handler.postDelayed(Runnable {
                                    finishWithResult()

                                }, 500)
                                Log.d(TAG, "User earned the reward.")
                            }
                        })
                } else {
                    Log.d(TAG, "The rewarded ad wasn't ready yet.")
                }
            }
        })
    }
}
