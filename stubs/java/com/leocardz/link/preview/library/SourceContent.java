// Stand-in for link-preview's SourceContent: what a crawl read from a page. Texts are never null.
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

public class SourceContent {
    private String url = "";
    private String title = "";
    private String description = "";
    private final List<String> images = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    /**
     * Null is stored as an empty string here, unlike the library's setters, which keep it.
     */
    void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public List<String> getImages() {
        return images;
    }
}
