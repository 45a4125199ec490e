/*
 * Serializable holder for one consultation order, bringing together order and payment data, the
 * expert and session details, and the patient's condition and vital signs. Every field is a String
 * except addTime, which is a Date. Each getter returns its field as stored and each setter assigns
 * it, with no validation, conversion or defaults, so a field never set reads as null. Being
 * Serializable lets a whole instance go into an Intent extra or a Bundle as one value.
 */
package com.gallevia.cloudplatform.doctor.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field changes it, and instances written with the old shape then fail to deserialize.
 */
public class Therapy implements Serializable{
    private String orderId;
    private String orderSn;
    /**
     * Kept as text, so any number format or rounding is left to whoever writes and reads it.
     */
    private String totalAmount;
    private String paymentName;  //支付方式
    private String paymentTime;  //支付时间
    private String orderStatus;

    private String expertId;     //专家主键id
    private String docName;      //专家名称
    private String clientId;     //在线id
    private String arrayWork;    //排班时间
    /**
     * Statuses are free-form strings; this class enforces no allowed set of values.
     */
    private String arrayStatus;
    private String meetId;
    private String hostPwd;
    private String addRoomStr;
    private String type;
    /**
     * The same title codes are what RecommendAdapter turns into display text.
     */
    private String title;    //专家职称 0-主任医生 1-教授 2-副主任医生 3-副教授  4-主治医生
    private String departmentName; //科室名称
    private String psychosis;  //病情
    private String arrayNum;


    /**
     * The vital-sign fields carry no unit or format rule, and any string, including empty, is
     * accepted.
     */
    private String breathe;      //呼吸
    private String pubse;        //脉搏
    private String heartRate;    //心率
    private String bloodPressure; //血压
    private String takeMedicine;  //是否在服当前药物
    private String note;         //备注

    /**
     * addTime is the only field whose value is a mutable object rather than an immutable String.
     */
    private Date addTime;        //添加时间

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(String bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public String getArrayNum() {
        return arrayNum;
    }

    public void setArrayNum(String arrayNum) {
        this.arrayNum = arrayNum;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getArrayStatus() {
        return arrayStatus;
    }

    public void setArrayStatus(String arrayStatus) {
        this.arrayStatus = arrayStatus;
    }


    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getHostPwd() {
        return hostPwd;
    }

    public void setHostPwd(String hostPwd) {
        this.hostPwd = hostPwd;
    }

    public String getAddRoomStr() {
        return addRoomStr;
    }

    public void setAddRoomStr(String addRoomStr) {
        this.addRoomStr = addRoomStr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPsychosis() {
        return psychosis;
    }

    public void setPsychosis(String psychosis) {
        this.psychosis = psychosis;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getArrayWork() {
        return arrayWork;
    }

    public void setArrayWork(String arrayWork) {
        this.arrayWork = arrayWork;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getTakeMedicine() {
        return takeMedicine;
    }

    public void setTakeMedicine(String takeMedicine) {
        this.takeMedicine = takeMedicine;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getBreathe() {
        return breathe;
    }

    public void setBreathe(String breathe) {
        this.breathe = breathe;
    }

    public String getPubse() {
        return pubse;
    }

    public void setPubse(String pubse) {
        this.pubse = pubse;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getMeetId() {
        return meetId;
    }

    public void setMeetId(String meetId) {
        this.meetId = meetId;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it also changes this order's
     * addTime.
     */
    public Date getAddTime() {
        return addTime;
    }

    /**
     * Stores the caller's Date reference; later changes to that object show up here.
     */
    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
