/*
 * Stand-in for com.ralrobex.processes.models.AndroidAppProcess (a copy of jaredrummler's
 * AndroidProcesses library), written for this app: one running app process as read from /proc:
 * its process name (from /proc/<pid>/cmdline), pid and uid (the real uid in /proc/<pid>/status).
 */
package com.ralrobex.processes.models;

public class AndroidAppProcess {

    /** The process name, e.g. "com.example.app" or "com.example.app:remote". */
    public final String name;
    public final int pid;
    public final int uid;

    public AndroidAppProcess(String name, int pid, int uid) {
        this.name = name;
        this.pid = pid;
        this.uid = uid;
    }

    /** The app's package: the process name up to any ':' suffix. */
    public String getPackageName() {
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(0, colon) : name;
    }

    @Override
    public String toString() {
        return name + " (pid " + pid + ", uid " + uid + ")";
    }
}
