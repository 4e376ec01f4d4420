/*
 * Declares stored-music operations: single, bulk and update writes, delete-all, and reads
 * returning raw Cursors, including a count and an existence lookup by url.
 */
package com.garsario.data.dao;

import android.database.Cursor;

import com.garsario.data.entity.MusicInfoEntity;

import java.util.List;

public interface MusicDao {

    // 添加一个音乐
    void insertMusic(MusicInfoEntity info);

    // 更新一个音乐
    void updateMusic(MusicInfoEntity info);

    // 添加多个音乐
    void insertMusics(List<MusicInfoEntity> infos);

    // 获取所有音乐
    Cursor getAllMusics();

    // 删除所有音乐
    void deleteAllMusics();

    // 计算数量
    Cursor countMusics();

    // 根据网络路径查询该音乐是否已存在
    Cursor getMusicByUrl(String url);
}
