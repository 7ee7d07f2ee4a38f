package com.miriren.softsky.server;

/**
 * A file part of a multipart body, or a file the server keeps (avatars, attachments).
 */
final class Upload {
    final String name;
    final String fileName;
    final String contentType;
    final byte[] bytes;

    Upload(String name, String fileName, String contentType, byte[] bytes) {
        this.name = name;
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
