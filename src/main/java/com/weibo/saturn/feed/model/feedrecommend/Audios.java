/*
 * Describes one audio rendition as a plain holder. Each private field has a matching setter and
 * getter that store and return the value unchanged, with no validation or conversion. Unset
 * numeric fields read as zero and unset strings as null, so callers must handle both. The fields
 * are independent, so setters may be called in any order.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

public class Audios extends BaseType{
	/**
	 * Bandwidth and bitrate are separate long fields; setting one never updates the other.
	 */
	private long bandwidth;
	private long bitrate;
    /**
     * The range fields are kept as raw strings and never parsed here, so any start-end format is
     * left to the caller to interpret.
     */
    private String first_segment_range;
    private String prefetch_range;
    /**
     * This audio type also has an fps field, stored like the others with no check.
     */
    private int fps;
    private String audio_codecs;
    private int audio_sample_rate;
    private int audio_channels;
    private String audio_sample_fmt;
    private int audio_bits_per_sample;
    private String label;
    private String url;
    private String protocol;
    /**
     * Duration is a double and size a long; neither is checked for sign or tied to the other.
     */
    private double duration;
    private long size;
    private String mime;
    private String init_range;
    private String index_range;
    
    public void setFirst_segment_range(String first_segment_range) {
		this.first_segment_range = first_segment_range;
	}
    public String getFirst_segment_range() {
		return first_segment_range;
	}
    public void setPrefetch_range(String prefetch_range) {
		this.prefetch_range = prefetch_range;
	}
    public String getPrefetch_range() {
		return prefetch_range;
	}
    public void setFps(int fps) {
		this.fps = fps;
	}
    public int getFps() {
		return fps;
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
	 * The url is stored verbatim; nothing here combines it with protocol or mime.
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
	public void setInit_range(String init_range) {
		this.init_range = init_range;
	}
	public String getInit_range() {
		return init_range;
	}
	public void setIndex_range(String index_range) {
		this.index_range = index_range;
	}
	public String getIndex_range() {
		return index_range;
	}
	public void setBandwidth(long bandwidth) {
		this.bandwidth = bandwidth;
	}
	public long getBandwidth() {
		return bandwidth;
	}
	
}
