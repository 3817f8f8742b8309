/*
 * Keeps a process-wide list of activities in the order they were added, behind a singleton that is
 * created once under a lock. The last activity added counts as the top, and getTopActivity returns
 * null when the list is empty.
 */
package oms.mmc.gmad

import android.app.Activity

class ActivityRecordManager {

    val activities = ArrayList<Activity>(1)

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun getTopActivity(): Activity? {
        if (activities.size > 0) {
            return activities[activities.size - 1]
        } else {
            return null
        }
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    companion object {

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityRecordManager() }

        fun getInstance(): ActivityRecordManager {
            return instanceLazy.value
        }

    }

}
