/*
 * Data holder for the cloud disk's management settings: an authority type plus two lists of
 * people, one of Admin entries and one of Nominator entries. The list getters create an empty list
 * on demand and keep it, so callers never get null and anything they add stays in this object.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud disk administration
 */
public class CloudManager {

    private int authorityType;
    private List<Admin> admin_list;
    private List<Nominator> nominator_list;

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    /**
     * When the field is null (never set, or set to null), an empty ArrayList is created and
     * stored, so later calls return the same list.
     */
    public List<Admin> getAdmin_list() {
        if (admin_list == null) {
            admin_list = new ArrayList<>();
        }
        return admin_list;
    }

    public void setAdmin_list(List<Admin> admin_list) {
        this.admin_list = admin_list;
    }

    /**
     * Same lazy rule as getAdmin_list: a null field is replaced by a stored empty list, so items
     * added through the returned list persist.
     */
    public List<Nominator> getNominator_list() {
        if (nominator_list == null) {
            nominator_list = new ArrayList<>();
        }
        return nominator_list;
    }

    public void setNominator_list(List<Nominator> nominator_list) {
        this.nominator_list = nominator_list;
    }

    /**
     * One administrator entry: an id, a display name and an integer manage category.
     */
    public static class Admin {

        private String adminId;
        private String adminName;
        private int manageCategory;

        public String getAdminId() {
            return adminId;
        }

        public void setAdminId(String adminId) {
            this.adminId = adminId;
        }

        public String getAdminName() {
            return adminName;
        }

        public void setAdminName(String adminName) {
            this.adminName = adminName;
        }

        public int getManageCategory() {
            return manageCategory;
        }

        public void setManageCategory(int manageCategory) {
            this.manageCategory = manageCategory;
        }
    }

    /**
     * One nominator entry: an id, a display name and an integer isInherit flag, kept as a raw int.
     */
    public static class Nominator {
        private String nominatorId;
        private String nominatorName;
        private int isInherit;

        public String getNominatorId() {
            return nominatorId;
        }

        public void setNominatorId(String nominatorId) {
            this.nominatorId = nominatorId;
        }

        public String getNominatorName() {
            return nominatorName;
        }

        public void setNominatorName(String nominatorName) {
            this.nominatorName = nominatorName;
        }

        public int getIsInherit() {
            return isInherit;
        }

        public void setIsInherit(int isInherit) {
            this.isInherit = isInherit;
        }
    }

}
