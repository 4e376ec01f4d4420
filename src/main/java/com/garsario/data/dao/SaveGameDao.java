/*
 * Declares save-game storage: lookup by id, list all, single and bulk insert, update, delete, and
 * a query for saves whose package is not in a given list; reads return entities, not Cursors.
 */
package com.garsario.data.dao;

import com.garsario.data.entity.SaveGameEntity;

import java.util.List;

public interface SaveGameDao {

    // 根据id获取存档
    SaveGameEntity getSaveGame(String id);

    // 获取所有存档
    List<SaveGameEntity> getAllSaveGames();

    // 添加一个存档
    void insertSaveGame(SaveGameEntity entity);

    // 添加多个存档
    void insertSaveGames(List<SaveGameEntity> entities);

    // 查询包名不在列表中的存档
    List<SaveGameEntity> getSaveGamesNotIn(List<String> packageNames);

    // 更新一个存档
    void updateSaveGame(SaveGameEntity entity);

    // 删除一个存档
    void delete(SaveGameEntity entity);
}
