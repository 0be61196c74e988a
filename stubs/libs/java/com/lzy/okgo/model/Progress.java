// Stand-in for OkGo's Progress (the library is served by no registry here): the state of one
// download, handed to every DownloadListener call.
package com.lzy.okgo.model;

public class Progress {
    /** The task's tag. */
    public String tag;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    /** Bytes written so far and in all (-1 when the server sends no length). */
    public long currentSize;
    public long totalSize = -1;
    /** currentSize / totalSize, 0 when the length is unknown. */
    public float fraction;
    /** Why the download failed (set before onError). */
    public Throwable exception;
}
