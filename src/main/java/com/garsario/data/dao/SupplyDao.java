/*
 * Declares storage for supply groups and the supplies filed under them: single and bulk inserts,
 * updates, deletes by entity or by package, counts and lookups. Most reads return raw Cursors the
 * caller must close; getLockedGroup instead returns a group entity. Parameters named like are used
 * as SQL LIKE patterns, so callers supply any % or _ wildcards themselves.
 */
package com.garsario.data.dao;

import android.database.Cursor;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;

import java.util.List;

public interface SupplyDao {


    // 添加一个群组
    void insertGroup(SupplyGroupEntity group);

    // 添加一个物件
    void insertSupply(SupplyInfoEntity supply);

    // 添加多个物件
    void insertSupplies(List<SupplyInfoEntity> entities);

    // 获取所有分组
    Cursor getAllGroups();

    // 获取所有物件
    Cursor getAllSupplies();

    // 根据群组id获取其下所有物件
    Cursor getSuppliesByGroup(String groupId);

    // 获取锁定的群组
    SupplyGroupEntity getLockedGroup(String id);

    // 删除一个物件
    void deleteSupply(SupplyInfoEntity info);

    // 删除一个分组
    void deleteGroup(SupplyGroupEntity group);

    // 添加多个分组
    void insertGroups(List<SupplyGroupEntity> groups);

    // 计算物件数量
    Cursor countSupplies();

    // 获取锁定的群组cursor
    Cursor getLockedGroupCursor(String id);

    // 更新一个群组
    void updateGroup(SupplyGroupEntity entity);

    // 更新一个物件
    void updateSupply(SupplyInfoEntity entity);

    // 计算分组数量
    Cursor countGroups();

    // 只查询一个群组
    Cursor getGroupById(String id);

    // 只查询一个物件
    Cursor getSupplyById(String id);

    // 根据pkg获取群组
    Cursor getGroupsByPkg(String pkg);

    // 删除pkg匹配的所有物件
    void deleteSuppliesByPkg(String like);

    // 删除pkg匹配的所有群组
    void deleteGroupsByPkg(String like);

    // 按pkg模糊查询群组
    Cursor getGroupsByPkgLike(String like);

    // 按pkg模糊查询物件
    Cursor getSuppliesByPkgLike(String like);
}
