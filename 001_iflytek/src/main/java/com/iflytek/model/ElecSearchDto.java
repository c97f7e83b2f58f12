/*
 * Carries the five free-text parts of a medical record that serve as search conditions, through
 * plain getters and setters with no checks, so any field may be null or blank.
 * ElasticSearchUtilTest shows that a search adds no clause for a field left empty or blank.
 * ReciveDto reuses the same fields for diagnose requests.
 */
package com.iflytek.model;

/**
 * 病历检索条件
 */
public class ElecSearchDto {

    //主诉
    private String mainSuit;
    //体格检查
    private String checkup;
    //诊断
    private String diagnose;
    //现病史
    private String illnessHistory;
    //既往史
    private String previousHistory;

    public String getMainSuit() {
        return mainSuit;
    }

    public void setMainSuit(String mainSuit) {
        this.mainSuit = mainSuit;
    }

    public String getCheckup() {
        return checkup;
    }

    public void setCheckup(String checkup) {
        this.checkup = checkup;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getIllnessHistory() {
        return illnessHistory;
    }

    public void setIllnessHistory(String illnessHistory) {
        this.illnessHistory = illnessHistory;
    }

    public String getPreviousHistory() {
        return previousHistory;
    }

    public void setPreviousHistory(String previousHistory) {
        this.previousHistory = previousHistory;
    }
}
