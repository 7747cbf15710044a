/*
 * Declares a generic ORMLite data-access contract for entities T keyed by ID: insert, field and
 * where-clause queries, counts, delete by id, and the underlying Dao; every query can throw
 * SQLException.
 */
package com.obdevo.tv.business.file.interfaces;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public interface BaseDao<T, ID> {
    int insert(T obj) throws SQLException;
    Dao<T,ID> getDao();
    List<T> queryWhere(Where<T, ID> where) throws SQLException;
    List<T> queryByField(String fieldName, Object fieldValue) throws SQLException;
    int deleteById(ID id) throws SQLException;
    long countByField(String fieldName, Object fieldValue) throws SQLException;
    List<T> queryAll() throws SQLException;
}
