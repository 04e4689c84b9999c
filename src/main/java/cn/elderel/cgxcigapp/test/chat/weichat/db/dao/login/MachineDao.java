/*
 * Keeps one row per device kind in tb_machine, with its online flag, keyed by machine name.
 * resetMachineStatus writes every name in MACHINES as offline, and updateMachineOnLineStatus later
 * sets single names as their state becomes known. Both use createOrUpdate, so a row is made the
 * first time a name is written and replaced after that.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.db.dao.login;

import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.db.SQLiteHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * The user's other devices (android, ios, pc, mac, web) and whether each is online.
 */
public class MachineDao {
    /**
     * These are the names reset writes. updateMachineOnLineStatus takes any name, so a name
     * outside this list gets a row of its own.
     */
    public static final String[] MACHINES = {"android", "ios", "pc", "mac", "web"};

    private static MachineDao instance;

    @DatabaseTable(tableName = "tb_machine")
    public static class Machine {
        /**
         * As the primary key, the name makes createOrUpdate replace the row that has the same
         * name.
         */
        @DatabaseField(id = true)
        private String machineName;
        @DatabaseField
        private boolean online;

        public String getMachineName() {
            return machineName;
        }

        public boolean isOnline() {
            return online;
        }
    }

    private Dao<Machine, String> dao() {
        try {
            return SQLiteHelper.getInstance().getDao(Machine.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized MachineDao getInstance() {
        if (instance == null) {
            instance = new MachineDao();
        }
        return instance;
    }

    /** Every device counts as offline until the connection says otherwise. */
    public void resetMachineStatus() {
        try {
            // One SQLException ends the loop, so names after the failing one keep their earlier
            // state.
            for (String name : MACHINES) {
                Machine m = new Machine();
                m.machineName = name;
                m.online = false;
                dao().createOrUpdate(m);
            }
        } catch (SQLException e) {
            Reporter.post("重置设备状态失败", e);
        }
    }

    public void updateMachineOnLineStatus(String machineName, boolean online) {
        try {
            // A new object is written instead of reading the row first, because the row holds only
            // these two columns and both are set here.
            Machine m = new Machine();
            m.machineName = machineName;
            m.online = online;
            dao().createOrUpdate(m);
        } catch (SQLException e) {
            Reporter.post("更新设备状态失败", e);
        }
    }
}
