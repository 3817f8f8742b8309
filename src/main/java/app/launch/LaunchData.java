/*
 * Holds one launch-screen row filled by LaunchDao.readRecord; its begin, end and hour times are in
 * seconds.
 */
package app.launch;

public class LaunchData {
    public long dataId;
    public String title;
    public int showTime;
    public long beginTime;
    public long endTime;
    public int action;
    public String actionContent;
    public String imageUrl;
    public int guideType;
    public long hourBeginTime;
    public long hourEndTime;
}
