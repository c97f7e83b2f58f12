/*
 * Carries one e-book section read from Elasticsearch. ResourceViewService always sets the book
 * name, file name and raw contentDisplay string when it finds a hit. It sets title, title path and
 * section HTML only when that JSON has an Article object; otherwise they stay null.
 */
package com.iflytek.model;

/**
 * 原文数据VO
 */
public class EBookSectionOriginDataVo {

    //书名
    private String eBookName;
    //全书目录:一级标题 > 二级标题 > ……> 标题
    private String belongTitles;
    //标题名称
    private String title;
    //电子书xml文件名
    private String fileNameDisplay;
    //原文内容(xml内容)
    private String originContent;
    //章节原文(针对前端页面展示)
    private String sectionContent;

    //标题名称
    public String getTitle() {
        return title;
    }

    //标题名称
    public void setTitle(String title) {
        this.title = title;
    }

    //全书目录:一级标题 > 二级标题 > ……> 标题
    public String getBelongTitles() {
        return belongTitles;
    }

    //全书目录:一级标题 > 二级标题 > ……目录
    public void setBelongTitles(String belongTitles) {
        this.belongTitles = belongTitles;
    }

    //书名
    public String geteBookName() {
        return eBookName;
    }

    public void seteBookName(String eBookName) {
        this.eBookName = eBookName;
    }

    public String getFileNameDisplay() {
        return fileNameDisplay;
    }

    public void setFileNameDisplay(String fileNameDisplay) {
        this.fileNameDisplay = fileNameDisplay;
    }

    public String getOriginContent() {
        return originContent;
    }

    /**
     * Keeps the unmodified contentDisplay string, still containing the image placeholder.
     */
    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }

    public String getSectionContent() {
        return sectionContent;
    }

    /**
     * Set from the Article's Unit_content after every image placeholder has been replaced with the
     * image server base URL.
     */
    public void setSectionContent(String sectionContent) {
        this.sectionContent = sectionContent;
    }
}
