/*
 * ORMLite DAO for RoomMember rows keyed by Integer ids; all queries and updates come from
 * BaseDaoImpl.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.db.dao;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.RoomMember;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class RoomMemberDaoImpl extends BaseDaoImpl<RoomMember, Integer> {
    /**
     * Table and column mapping is supplied by the caller's config.
     */
    public RoomMemberDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<RoomMember> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}
