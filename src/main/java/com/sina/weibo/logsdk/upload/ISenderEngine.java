package com.sina.weibo.logsdk.upload;

import java.io.IOException;

/**
 * Sends the text of one log file to a server.
 */
public interface ISenderEngine {

    /**
     * Throws on transport failure. Otherwise successd tells the outcome, with errorCode and
     * errorMsg describing a failure.
     */
    SendResult send(String content) throws IOException;

    class SendResult {
        public boolean successd;
        public String errorCode;
        public String errorMsg;
    }
}
