/*
 * Writes one log line to a Logger.FileLogWriter's file as a Runnable. It opens the stream if it is
 * not open, adds a bracketed timestamp and CRLF, flushes, then closes the stream, so each task
 * opens and closes the file once.
 */
package com.sina.push.util;

import java.io.IOException;

class LogWriteTask implements Runnable {
    final String line;
    final Logger.FileLogWriter logFile;

    LogWriteTask(Logger.FileLogWriter logFile, String line) {
        this.logFile = logFile;
        this.line = line;
    }

    @Override
    public void run() {
        try {
            if (logFile.outputStream == null) {
                boolean openRet = logFile.openLogFile(logFile.logFileName);
                // If the file cannot be opened the line is dropped.
                if (!openRet) {
                    return;
                }
            }

            if (logFile.outputStream != null) {
                String newLine = "[" + logFile.formatDate("yyyy-MM-dd HH:mm:ss")
                        + "] "
                        + line
                        + "\r\n";
                logFile.outputStream.write(newLine.getBytes("UTF-8"));
                logFile.outputStream.flush();
            }

            // Closing after each line means the next task has to open the file again.
            logFile.closeStream();

        } catch (IOException e) {
        }
    }
}
