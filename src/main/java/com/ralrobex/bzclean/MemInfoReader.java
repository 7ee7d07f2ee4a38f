package com.ralrobex.bzclean;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the system's memory figures from /proc/meminfo. Sizes are in bytes (the file gives kB);
 * a figure the file lacks, or a file that cannot be read, counts as 0.
 */
public class MemInfoReader {

    private static final String MEMINFO = "/proc/meminfo";

    private long mTotal;
    private long mFree;
    private long mCached;

    /** Reads the file again; the getters return what this read found. */
    public void readMemInfo() {
        mTotal = 0;
        mFree = 0;
        mCached = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(MEMINFO));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    mTotal = parseKb(line);
                } else if (line.startsWith("MemFree:")) {
                    mFree = parseKb(line);
                } else if (line.startsWith("Cached:")) {
                    mCached = parseKb(line);
                }
            }
        } catch (IOException e) {
            // Unreadable: all sizes stay 0.
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** "MemFree:   123456 kB" gives 123456 * 1024. */
    private static long parseKb(String line) {
        int colon = line.indexOf(':');
        String rest = line.substring(colon + 1).trim();
        int space = rest.indexOf(' ');
        String number = space >= 0 ? rest.substring(0, space) : rest;
        try {
            return Long.parseLong(number) * 1024L;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getTotalSize() {
        return mTotal;
    }

    public long getFreeSize() {
        return mFree;
    }

    public long getCachedSize() {
        return mCached;
    }
}
