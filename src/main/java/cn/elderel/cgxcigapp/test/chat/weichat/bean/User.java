/*
 * Maps the signed-in user's profile to the table tb_user through ORMLite annotations, and is also
 * filled from the server reply through its setters. userId is the primary key, so the table holds
 * at most one row per user. Every field is a plain value with a getter and setter, and the only
 * derived member is isSystem, which reads userType. Key strings are stored as given; nothing here
 * encodes, checks or pairs them.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The signed-in user's profile as the IM server gives it (USER_GET_URL), kept in the local DB.
 */
@DatabaseTable(tableName = "tb_user")
public class User {
    /**
     * id = true makes userId the table's primary key, and ORMLite lookups by id use it. It is not
     * generated, so it has to be set before the row is saved.
     */
    @DatabaseField(id = true)
    private String userId;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String account;
    /**
     * Stored in the row as the same string the setter receives; this class applies no hashing or
     * encoding.
     */
    @DatabaseField
    private String password;
    @DatabaseField
    private String telephone;
    @DatabaseField
    private String telephoneWithAreaCode;
    @DatabaseField
    private int sex;
    /** A member of a company: has the company cloud disk besides his own. */
    @DatabaseField
    private boolean companyUser;
    @DatabaseField
    private int hiding;
    /**
     * A double, so amounts carry binary rounding: 0.1 + 0.2 sums to 0.30000000000000004, and exact
     * equality tests on balance can fail.
     */
    @DatabaseField
    private double balance;
    @DatabaseField
    private String myInviteCode;
    @DatabaseField
    private String dhMsgPrivateKey;
    @DatabaseField
    private String rsaMsgPrivateKey;
    @DatabaseField
    private String rsaMsgPublicKey;

    /** 2: a public (system) account, followed rather than befriended. */
    @DatabaseField
    private int userType;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Only the exact value 2 counts. 0, the int default when the server omits userType, makes this
     * false, as does any other number.
     */
    public boolean isSystem() {
        return userType == 2;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephoneWithAreaCode() {
        return telephoneWithAreaCode;
    }

    public void setTelephoneWithAreaCode(String telephoneWithAreaCode) {
        this.telephoneWithAreaCode = telephoneWithAreaCode;
    }

    public boolean isCompanyUser() {
        return companyUser;
    }

    public void setCompanyUser(boolean companyUser) {
        this.companyUser = companyUser;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHiding() {
        return hiding;
    }

    public void setHiding(int hiding) {
        this.hiding = hiding;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getMyInviteCode() {
        return myInviteCode;
    }

    public void setMyInviteCode(String myInviteCode) {
        this.myInviteCode = myInviteCode;
    }

    public String getDhMsgPrivateKey() {
        return dhMsgPrivateKey;
    }

    public void setDhMsgPrivateKey(String dhMsgPrivateKey) {
        this.dhMsgPrivateKey = dhMsgPrivateKey;
    }

    public String getRsaMsgPrivateKey() {
        return rsaMsgPrivateKey;
    }

    public void setRsaMsgPrivateKey(String rsaMsgPrivateKey) {
        this.rsaMsgPrivateKey = rsaMsgPrivateKey;
    }

    public String getRsaMsgPublicKey() {
        return rsaMsgPublicKey;
    }

    public void setRsaMsgPublicKey(String rsaMsgPublicKey) {
        this.rsaMsgPublicKey = rsaMsgPublicKey;
    }
}
