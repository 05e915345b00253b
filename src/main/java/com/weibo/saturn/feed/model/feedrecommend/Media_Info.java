/*
 * Describes one media stream as a plain holder covering video shape, audio format, transport and
 * quality labels. Every private field has a setter that stores the value unchanged and a getter
 * that returns it, with no validation or derived values. Unset numbers read as zero and unset
 * strings as null. The type is an int code whose meaning is not defined here, and the fields are
 * independent, so setters may run in any order.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

public class Media_Info extends BaseType {
    /**
     * Type is a bare int; this class declares no constants for its values.
     */
    private int type;
    private String watermark;//水印
    private int fps;
    /**
     * Width and height are separate ints, and no ratio is computed from them; sar is kept as text
     * alongside them.
     */
    private int width;
    private int height;
    private String sar;//Sample Aspect Ratio
    private String mime;
    /**
     * Duration is a double, while bitrate and size are longs. None is derived from the others, so
     * setting one leaves the rest as they were.
     */
    private double duration;
    private long bitrate;
    private long size;
    private String url;
    private String protocol;
    /**
     * Video and audio codec names are stored as separate strings, so one object can hold both.
     */
    private String video_codecs;
    private String audio_codecs;
    private int audio_sample_rate;
    private int audio_channels;
    private String audio_sample_fmt;
    /**
     * Label, quality_label and quality_desc are three independent strings, and none is filled in
     * from another.
     */
    private String label;
    private String quality_label;
    private String quality_desc;
    private int audio_bits_per_sample;
    /**
     * prefetch_range is a raw string that is never parsed here.
     */
    private String prefetch_range;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setPrefetch_range(String prefetch_range) {
        this.prefetch_range = prefetch_range;
    }

    public String getPrefetch_range() {
        return prefetch_range;
    }

    public void setVideo_codecs(String video_codecs) {
        this.video_codecs = video_codecs;
    }

    public String getVideo_codecs() {
        return video_codecs;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getFps() {
        return fps;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setSar(String sar) {
        this.sar = sar;
    }

    public String getSar() {
        return sar;
    }

    public void setAudio_codecs(String audio_codecs) {
        this.audio_codecs = audio_codecs;
    }

    public String getAudio_codecs() {
        return audio_codecs;
    }

    public void setAudio_sample_rate(int audio_sample_rate) {
        this.audio_sample_rate = audio_sample_rate;
    }

    public int getAudio_sample_rate() {
        return audio_sample_rate;
    }

    public void setAudio_channels(int audio_channels) {
        this.audio_channels = audio_channels;
    }

    public int getAudio_channels() {
        return audio_channels;
    }

    public void setAudio_sample_fmt(String audio_sample_fmt) {
        this.audio_sample_fmt = audio_sample_fmt;
    }

    public String getAudio_sample_fmt() {
        return audio_sample_fmt;
    }

    public void setAudio_bits_per_sample(int audio_bits_per_sample) {
        this.audio_bits_per_sample = audio_bits_per_sample;
    }

    public int getAudio_bits_per_sample() {
        return audio_bits_per_sample;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The url is kept verbatim; protocol and mime are separate fields and are not checked against
     * it.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getDuration() {
        return duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void setQuality_label(String quality_label) {
        this.quality_label = quality_label;
    }

    public String getQuality_label() {
        return quality_label;
    }

    public void setQuality_desc(String quality_desc) {
        this.quality_desc = quality_desc;
    }

    public String getQuality_desc() {
        return quality_desc;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public long getBitrate() {
        return bitrate;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getMime() {
        return mime;
    }

}
