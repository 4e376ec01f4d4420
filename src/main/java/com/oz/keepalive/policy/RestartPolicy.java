package com.oz.keepalive.policy;

import com.oz.keepalive.AliveRecord;
import com.oz.keepalive.launch.ServiceLauncher;

/** Whether the job should stop counting restarts of a process that keeps dying. */
public class RestartPolicy {

    /** True once the process was restarted as often as ServiceLauncher allows. */
    public static boolean shouldGiveUp(AliveRecord record) {
        return record.restartCount >= ServiceLauncher.maxActivateCount;
    }
}
