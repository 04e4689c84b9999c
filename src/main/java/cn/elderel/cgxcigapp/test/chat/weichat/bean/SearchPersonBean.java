/*
 * Holds one reply of the OA contact search: the outer object wraps the list of people found, and
 * each person is a UserBean made only of strings. Both classes have only no-argument construction
 * and getter/setter pairs, so a JSON parser fills them by property name and callers read them
 * afterwards. Nothing here checks or converts a value.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean;

import java.util.List;

/**
 * The OA platform's contact search (officeContactData): the people found.
 */
public class SearchPersonBean {
    /**
     * Null when the reply carries no user list, so readers must check it before iterating.
     */
    private List<UserBean> user;

    public List<UserBean> getUser() {
        return user;
    }

    public void setUser(List<UserBean> user) {
        this.user = user;
    }

    /**
     * One person found: id, name, photo path, job, company, and whether the job is the main one ("Y").
     */
    public static class UserBean {
        private String id;
        private String name;
        private String photo;
        private String job;
        private String companyName;
        /**
         * Kept as the raw string rather than a boolean, so any value other than "Y", including
         * null, is left for the reader to treat as not main.
         */
        private String jobIsMain;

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

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getJobIsMain() {
            return jobIsMain;
        }

        public void setJobIsMain(String jobIsMain) {
            this.jobIsMain = jobIsMain;
        }
    }
}
