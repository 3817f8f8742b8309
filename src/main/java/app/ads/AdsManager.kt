/*
 * Starts both ad SDKs and keeps ActivityRecordManager informed of live activities. getInstance()
 * creates a single AdsManager on first use and checks again inside the lock, so two racing threads
 * don't each build one. initialize() starts Audience Network and Mobile Ads. Then, only when given
 * the Application, it registers callbacks that add each created activity and remove it when it is
 * destroyed.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import oms.mmc.gmad.ActivityRecordManager

class AdsManager {
    
    companion object {
        private var instance: AdsManager? = null
        private val lock = Any()
        
        fun getInstance(): AdsManager {
            return instance ?: synchronized(lock) {
                instance ?: AdsManager().also { instance = it }
            }
        }
    }
    
    fun initialize(context: Context) {
        AudienceNetworkAds.initialize(context)
        MobileAds.initialize(context, NoopInitListener)
        // With an Activity or another non-Application context the SDKs still start, but no
        // activity tracking is registered. Each call registers one more callbacks object.
        if (context is Application) {
            context.registerActivityLifecycleCallbacks(ActivityRecordCallbacks())
        }
    }
    
    /**
     * Initialization status is received and discarded.
     */
    private object NoopInitListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus) {}
    }
    
    private class ActivityRecordCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            ActivityRecordManager.getInstance().addActivity(activity)
        }
        
        override fun onActivityStarted(activity: Activity) {}
        
        override fun onActivityResumed(activity: Activity) {}
        
        override fun onActivityPaused(activity: Activity) {}
        
        override fun onActivityStopped(activity: Activity) {}
        
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        
        override fun onActivityDestroyed(activity: Activity) {
            ActivityRecordManager.getInstance().removeActivity(activity)
        }
    }
}
