package com.sina.weibo.logsdk.upload;

/**
 * An uploader that hands stored logs to its sender engine.
 */
public abstract class BaseUploader {
    /**
     * Subclasses pass stored log content to this engine.
     */
    protected ISenderEngine engine;

    public BaseUploader(ISenderEngine engine) {
        this.engine = engine;
    }

    protected abstract void startUpload();
}
