/*
 * Mutable bean with the default constructor and plain accessors; every field stays null until its
 * setter runs, and nothing here checks, trims or joins the values.
 */
package oms.mmc.elrevan.model;

/**
 * 开运法：星曜名、标题和内容
 */
public class KaiYunInfo {
    private String name;
    private String title;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
