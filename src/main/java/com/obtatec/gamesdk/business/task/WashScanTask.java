package com.obtatec.gamesdk.business.task;

import com.obtatec.gameservice.report.EventReporter;
import com.obtatec.gameservice.utils.ThreadUtils;

/**
 * Reports a scan of the given target once, in the background.
 */
public class WashScanTask {
    private final String target;

    public WashScanTask(String target) {
        this.target = target;
    }

    public void start() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                EventReporter.getInstance().report("wash scan", target);
            }
        });
    }
}
