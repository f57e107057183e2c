/*
 * Holds one download as stored in the download database: its id, toolSize and completedSize
 * values, source URL, save directory, file name and status. DownloadManager builds one from a
 * DownloadJob when no row exists yet for the id, and DownloadJob.fromEntity turns a queried row
 * back into a job.
 */
package com.obtatec.gameservice.download;

public class DownloadEntity {

    /**
     * The no-argument constructor leaves every field null, for filling through the setters.
     */
    public DownloadEntity() {

    }

    @Override
    public String toString() {
        // The text is labelled DownloadDBEntity, not the class name, and lists completedSize
        // before the id.
        return "DownloadDBEntity{" +
                "completedSize=" + completedSize +
                ", downloadId='" + downloadId + '\'' +
                ", toolSize=" + toolSize +
                ", url='" + url + '\'' +
                ", saveDirPath='" + saveDirPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", downloadStatus=" + downloadStatus +
                '}';
    }

    public DownloadEntity(String downloadId, Long toolSize, Long completedSize,
                          String url, String saveDirPath, String fileName,
                          Integer downloadStatus) {
        this.downloadId = downloadId;
        this.toolSize = toolSize;
        this.completedSize = completedSize;
        this.url = url;
        this.saveDirPath = saveDirPath;
        this.fileName = fileName;
        this.downloadStatus = downloadStatus;
    }

    /**
     * All fields use boxed types, so each can be null; callers that unbox toolSize, completedSize
     * or downloadStatus must check first.
     */
    private String downloadId;
    private Long toolSize;
    private Long completedSize;
    private String url;
    private String saveDirPath;
    private String fileName;
    private Integer downloadStatus;

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public Long getToolSize() {
        return toolSize;
    }

    public void setToolSize(Long toolSize) {
        this.toolSize = toolSize;
    }

    public Long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(Long completedSize) {
        this.completedSize = completedSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

}
