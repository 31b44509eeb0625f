/*
 * Public fields for sharing: title, content, URL, cover image and synopsis.
 */
package io.dcloud.h592cfd6d.hmm.bean;

public class ReflectShareData {

    public String title;
    public String content;
    public String url;
    public String cover;
    public String synopsis;
}
