package io.dcloud.h592cfd6d.hmm.bean;

/**
 * A document to open in the file viewer: its name without suffix, its suffix (doc, ppt, xls,
 * pdf …) and its download url. Passed to the viewer as JSON.
 */
public class FileOptionBean {

    private String title;
    private String file_path;
    private String file_suffix;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_suffix() {
        return file_suffix;
    }

    public void setFile_suffix(String file_suffix) {
        this.file_suffix = file_suffix;
    }
}
