/*
 * Data holder for one patient's health record: identity and contact, household and habits, illness
 * history and attached pictures. Each field has a plain getter and setter, with no checks or
 * defaults. Unlike the order beans, it is not Serializable, so it cannot be passed as a
 * Serializable Intent extra the way MallReceiver is.
 */
package com.gallevia.cloudplatform.my.bean;

/**
 * 电子病历. All fields are text; imagesUrl is a comma list of picture URLs.
 */
public class Record {
    /**
     * Identity and contact fields. Nothing trims or validates them, and a field that is never set
     * stays null rather than empty.
     */
    private String name;
    private String sex;
    /**
     * Age is text, so any ordering by it is lexical: "9" sorts after "10".
     */
    private String age;
    private String phone;
    private String address;
    private String idCard;
    private String familyNumber;
    /**
     * Household and daily-habit fields, each kept as free text exactly as received.
     */
    private String marryStatus;
    private String jobStatus;
    private String foodHabit;
    private String sleep;
    private String smokeContent;
    private String sport;
    private String menstruation;
    /**
     * Illness-related fields, from nowIllness through other, kept as free text.
     */
    private String nowIllness;
    private String anamnesis;
    private String allergy;
    private String inheritedIllness;
    private String other;
    /**
     * One string holds all the picture links, so loading a single image needs a split first.
     */
    private String imagesUrl;

    /**
     * Accessors store and return the reference unchanged, with no trimming and no default for
     * null.
     */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public String getFamilyNumber() { return familyNumber; }
    public void setFamilyNumber(String familyNumber) { this.familyNumber = familyNumber; }
    public String getMarryStatus() { return marryStatus; }
    public void setMarryStatus(String marryStatus) { this.marryStatus = marryStatus; }
    public String getJobStatus() { return jobStatus; }
    public void setJobStatus(String jobStatus) { this.jobStatus = jobStatus; }
    public String getFoodHabit() { return foodHabit; }
    public void setFoodHabit(String foodHabit) { this.foodHabit = foodHabit; }
    public String getSleep() { return sleep; }
    public void setSleep(String sleep) { this.sleep = sleep; }
    public String getSmokeContent() { return smokeContent; }
    public void setSmokeContent(String smokeContent) { this.smokeContent = smokeContent; }
    public String getSport() { return sport; }
    public void setSport(String sport) { this.sport = sport; }
    public String getMenstruation() { return menstruation; }
    public void setMenstruation(String menstruation) { this.menstruation = menstruation; }
    public String getNowIllness() { return nowIllness; }
    public void setNowIllness(String nowIllness) { this.nowIllness = nowIllness; }
    public String getAnamnesis() { return anamnesis; }
    public void setAnamnesis(String anamnesis) { this.anamnesis = anamnesis; }
    public String getAllergy() { return allergy; }
    public void setAllergy(String allergy) { this.allergy = allergy; }
    public String getInheritedIllness() { return inheritedIllness; }
    public void setInheritedIllness(String inheritedIllness) { this.inheritedIllness = inheritedIllness; }
    public String getOther() { return other; }
    public void setOther(String other) { this.other = other; }
    public String getImagesUrl() { return imagesUrl; }
    public void setImagesUrl(String imagesUrl) { this.imagesUrl = imagesUrl; }
}
