/*
 * Groups one date's VideoEntity rows with that date's totals; list starts empty rather than null,
 * so callers can add rows directly.
 */
package material.com.top.model;

import java.util.ArrayList;
import java.util.List;

//每个视频分组，对应recyclerview中的每一个header
public class VideoModel {
    public List<VideoEntity> list = new ArrayList<>();
    public String date;
    //对局时长
    public long gameTimeAll;
    //录屏时长
    public int durationAll;
    public int kills;
    public int timeRaise;
    public int killRaise;
    public boolean isFirstDay;//是否当天
}
