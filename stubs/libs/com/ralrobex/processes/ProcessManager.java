/*
 * Stand-in for com.ralrobex.processes.ProcessManager (a copy of jaredrummler's AndroidProcesses
 * library), written for this app: lists the running app processes by reading /proc. A process
 * counts as an app process when its uid is an application uid (app id 10000-19999 in any user) and
 * its name is a package name (with an optional ":suffix"). Processes that end or can't be read
 * while the list is made are left out.
 */
package com.ralrobex.processes;

import com.ralrobex.processes.models.AndroidAppProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class ProcessManager {

    private static final int PER_USER_RANGE = 100000;
    private static final int FIRST_APPLICATION_UID = 10000;
    private static final int LAST_APPLICATION_UID = 19999;
    private static final Pattern PROCESS_NAME =
            Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z0-9_]+)+(:[A-Za-z0-9_.]+)?");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private ProcessManager() {
    }

    /** The app processes running now, in pid order. */
    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return processes;
        }
        List<Integer> pids = new ArrayList<Integer>();
        for (File dir : dirs) {
            String n = dir.getName();
            if (n.length() > 0 && n.length() < 10 && n.matches("\\d+")) {
                pids.add(Integer.parseInt(n));
            }
        }
        Collections.sort(pids);
        for (int pid : pids) {
            try {
                int uid = readUid(pid);
                int appId = uid % PER_USER_RANGE;
                if (appId < FIRST_APPLICATION_UID || appId > LAST_APPLICATION_UID) {
                    continue;
                }
                String name = readCmdline(pid);
                if (name != null && PROCESS_NAME.matcher(name).matches()) {
                    processes.add(new AndroidAppProcess(name, pid, uid));
                }
            } catch (IOException e) {
                // The process ended or is not readable: it is not listed.
            }
        }
        return processes;
    }

    /** The first NUL-ended part of /proc/<pid>/cmdline, trimmed, or null when empty. */
    private static String readCmdline(int pid) throws IOException {
        String cmdline = read(new File("/proc/" + pid + "/cmdline"));
        int end = cmdline.indexOf('\0');
        String name = (end >= 0 ? cmdline.substring(0, end) : cmdline).trim();
        return name.length() > 0 ? name : null;
    }

    /** The real uid, the first number of the "Uid:" line of /proc/<pid>/status. */
    private static int readUid(int pid) throws IOException {
        for (String line : read(new File("/proc/" + pid + "/status")).split("\n")) {
            if (line.startsWith("Uid:")) {
                String[] parts = line.substring(4).trim().split("\\s+");
                try {
                    return Integer.parseInt(parts[0]);
                } catch (NumberFormatException e) {
                    throw new IOException("bad Uid line in /proc/" + pid + "/status: " + line);
                }
            }
        }
        throw new IOException("no Uid line in /proc/" + pid + "/status");
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }
}
