/*
 * Holds one doctor's note as plain serializable data: text fields for the note, its order
 * references and the recorded readings, plus a Date for when it was added, each with a getter and
 * setter and no validation or defaults. RecordListFragment fills a list of these from the docNote
 * entry of the server reply. It then passes the tapped one to the detail screen as an Intent
 * extra, which is why the class implements Serializable.
 */
package com.gallevia.cloudplatform.my.bean;

import java.io.Serializable;
import java.util.Date;

//医嘱
public class DoctorAdvice implements Serializable {

    private String id;
    private String eId;
    private String docName;
    private String orderSn;
    private String note;
    private String ImageUrl;
    private String orderId;
    private String mainComplaint;
    private String animalHeat;
    private String pubse;
    private String bloodPressure;
    private String heatRate;
    private String breathe;
    private String psychosis;
    private String takeMedicine;
    private String noteStatus;
    /**
     * This is the only field that is not a String. java.util.Date is itself Serializable, so every
     * field can be written when the object travels in an Intent extra. Unset fields stay null.
     */
    private Date addTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessor pair follows the field name eId literally (geteId, seteId). Any code that binds
     * by accessor name sees the property under that spelling.
     */
    public String geteId() {
        return eId;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * The field is spelled ImageUrl with a capital I, so it differs from the parameter and is
     * assigned without this. It is still reached through getImageUrl and setImageUrl.
     */
    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMainComplaint() {
        return mainComplaint;
    }

    public void setMainComplaint(String mainComplaint) {
        this.mainComplaint = mainComplaint;
    }

    public String getAnimalHeat() {
        return animalHeat;
    }

    public void setAnimalHeat(String animalHeat) {
        this.animalHeat = animalHeat;
    }

    public String getPubse() {
        return pubse;
    }

    public void setPubse(String pubse) {
        this.pubse = pubse;
    }

    public String getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(String bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public String getHeatRate() {
        return heatRate;
    }

    public void setHeatRate(String heatRate) {
        this.heatRate = heatRate;
    }

    public String getBreathe() {
        return breathe;
    }

    public void setBreathe(String breathe) {
        this.breathe = breathe;
    }

    public String getPsychosis() {
        return psychosis;
    }

    public void setPsychosis(String psychosis) {
        this.psychosis = psychosis;
    }

    public String getTakeMedicine() {
        return takeMedicine;
    }

    public void setTakeMedicine(String takeMedicine) {
        this.takeMedicine = takeMedicine;
    }

    public String getNoteStatus() {
        return noteStatus;
    }

    public void setNoteStatus(String noteStatus) {
        this.noteStatus = noteStatus;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
