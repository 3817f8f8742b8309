package oms.mmc.gmad

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import e.g.b.c.a.a_2
import e.g.b.c.a.e0.b_2
import e.g.b.c.a.e0.c_2
import e.g.b.c.a.e_2
import e.g.b.c.a.j_2
import e.g.b.c.a.k_2
import e.g.b.c.a.p

class WatchGoogleVideoActivity : Activity() {
    var adUnitId = "ca-app-pub-3940256099942544/5224354917"
    var rewardedAd: b_2? = null
    /**
     * Handler() binds to the looper of the thread creating the activity, so posted runnables run
     * on the main thread.
     */
    private val handler: Handler = Handler()
    private val TAG = "WatchGoogleVideoActivity"

    /**
     * The only place RESULT_OK is set; leaving any other way gives the caller the default result.
     */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gmlib_activity_watch_reward_video)

        // An intent extra "videoUnitId" replaces the default unit id.
        if (intent.hasExtra("videoUnitId")) {
            adUnitId = intent.getStringExtra("videoUnitId").toString()
        }

        var adRequest = e_2.a_2().c();
        b_2.a(this, adUnitId, adRequest, object : c_2() {
            // This override hides the spinner, shows the load-failure text and clears rewardedAd;
            // the activity stays open.
            override fun a(adError: k_2?) {
                var progressBar = findViewById<ProgressBar>(R.id.WatchVideo_progressBar)
                progressBar.visibility = View.GONE

                var textView = findViewById<TextView>(R.id.WatchVideo_tvLoadTip)
                textView.text = resources.getString(R.string.video_load_fail)
                // error occurred while loading rewarded video.
                adError?.c()?.let { Log.d(TAG, it) }
                rewardedAd = null
            }

            // Keeps the ad, hides the spinner and tip, registers the callbacks below, then hands
            // this activity and the reward callback to it at once.
            override fun b(ad: b_2) {
                rewardedAd = ad
                var progressBar = findViewById<ProgressBar>(R.id.WatchVideo_progressBar)
                progressBar.visibility = View.GONE

                var textView = findViewById<TextView>(R.id.WatchVideo_tvLoadTip)
                textView.visibility = View.GONE

                // rewarded video is loaded.
                rewardedAd?.b(object : j_2() {
                    override fun a() {
                        Log.d(TAG, "Ad was dismissed.")
                    }

                    override fun b(adError: a_2?) {
                        Log.d(TAG, "Ad failed to show.")
                    }

                    override fun c() {

                    }

                    override fun d() {
                        Log.d(TAG, "Ad is show.")
                        // Drops the reference once this callback runs, so the ad object is not
                        // reused.
                        rewardedAd = null
                    }
                })


                if (rewardedAd != null) {
                    rewardedAd?.c(this@WatchGoogleVideoActivity,
                        object : p {
                            override fun c(rewardItem: e.g.b.c.a.e0.a_2?) {
                                // Handle the reward.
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
