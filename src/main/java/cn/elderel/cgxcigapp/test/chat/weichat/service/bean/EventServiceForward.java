/*
 * Plain holder pairing a companyMpId with a serviceId; both fields are public and mutable.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.service.bean;

public class EventServiceForward {
    public String companyMpId;
    public String serviceId;

    public EventServiceForward(String companyMpId, String serviceId) {
        this.companyMpId = companyMpId;
        this.serviceId = serviceId;
    }
}
