/*
 * Carries one album entry's subtitle, video duration as a float and picture string through plain
 * accessors, and inherits JSON output from BaseType.
 */
package com.weibo.saturn.feed.model.vlog;

public class AlbumItem extends BaseType {
    private String title_sub;
    /**
     * Kept as a float, unlike the double duration in Video_info.
     */
    private float video_duration;
    private String pic;

    public String getTitle_sub() {
        return title_sub;
    }

    public void setTitle_sub(String titleSub) {
        this.title_sub = titleSub;
    }

    public float getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(float videoDuration) {
        this.video_duration = videoDuration;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

}
