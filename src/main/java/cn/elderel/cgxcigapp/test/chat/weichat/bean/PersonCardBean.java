/*
 * Data holder for one OA person, with two nested types. Each DeptStation in the list pairs a post,
 * whose Station holds its name, with its place in the organisation tree and whether it is the main
 * one. kuxin links the person to the chat Friend.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A person on the OA platform (getDetailJson): name, sex ("1" male), phones, e-mail, posts, and the chat user (kuxin) behind the person.
 */
public class PersonCardBean {
    private String id;
    private String name;
    /**
     * A string, so test it with "1".equals(sex); null does not count as male.
     */
    private String sex;
    private String mobile;
    private String phone;
    private String email;
    private String photo;
    /**
     * Null when the data carries no chat user, so check it before reading the Friend.
     */
    private Friend kuxin;
    private List<DeptStation> deptStationList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Friend getKuxin() {
        return kuxin;
    }

    public void setKuxin(Friend kuxin) {
        this.kuxin = kuxin;
    }

    public List<DeptStation> getDeptStationList() {
        // Never returns null: with no list it gives a new empty ArrayList on each call, so items
        // added to that list are lost. Use setDeptStationList to store a list.
        return deptStationList == null ? new ArrayList<>() : deptStationList;
    }

    public void setDeptStationList(List<DeptStation> deptStationList) {
        // Null is accepted and is then read back as an empty list.
        this.deptStationList = deptStationList;
    }

    /**
     * One post of the person: main ("Y") or not ("N"), its post and its place in the organisation.
     */
    public static class DeptStation {
        /**
         * Compare with "Y"; any other value, null included, means this is not the main post.
         */
        private String isMain;
        /**
         * Null when absent; check it before calling getName.
         */
        private Station station;
        private String orgTree;

        public String getIsMain() {
            return isMain;
        }

        public void setIsMain(String isMain) {
            this.isMain = isMain;
        }

        public Station getStation() {
            return station;
        }

        public void setStation(Station station) {
            this.station = station;
        }

        public String getOrgTree() {
            return orgTree;
        }

        public void setOrgTree(String orgTree) {
            this.orgTree = orgTree;
        }
    }

    /**
     * A post.
     */
    public static class Station {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
