/*
 * Holds one product entry: a video name and link, a PDF link, a description, and language and
 * model ids. Every field starts as an empty string or 0, so a getter returns blank rather than
 * null unless a setter was handed null.
 */
package com.beltatix.cdms.models;

public class ProductFabModel {

    String videoName = "";
    String videoUrl = "";
    String pdfUrl = "";
    String description = "";
    int languageId = 0;
    int modelId = 0;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }
}
