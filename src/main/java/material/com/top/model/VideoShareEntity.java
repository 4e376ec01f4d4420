package material.com.top.model;

/**
 * One share target of the video screen: its icon and its name.
 */
public class VideoShareEntity {
    private final int resId;
    private final String title;

    public VideoShareEntity(int resId, String title) {
        this.resId = resId;
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public String getTitle() {
        return title;
    }
}
