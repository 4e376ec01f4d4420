/*
 * Runs the reporting pipeline. setup prepares the local database and the config, then resends
 * cached events; send builds an event's JSON, stores it as an entity, posts it, and deletes the
 * stored copy once the server accepts it. An event whose post fails stays stored and is posted
 * again on the next setup.
 */
package com.oz.reporter.facade;

import android.content.Context;

import com.oz.reporter.config.ReporterConfig;
import com.oz.reporter.database.base.AppDatabase;
import com.oz.reporter.database.entity.ReporterEntity;
import com.oz.reporter.database.manager.ReporterPreferenceClient;
import com.oz.reporter.database.manager.ReporterSettings;
import com.oz.reporter.model.ReportModel;
import com.oz.reporter.net.ReporterApi;
import com.oz.reporter.util.DeviceIdProvider;

import java.util.HashMap;
import java.util.List;

class ReporterDispatcher {

    static void init(Context context ,String project){
        setup(new ReporterConfig(context,project));
    }

    /**
     * The database must exist and ReporterConfig.init must have run before resendCachedEvents,
     * since the resend thread reads stored entities and the singleton's serverUrl.
     */
    static void setup(ReporterConfig config) {
        AppDatabase.initialize(config.getContext());//初始化本地数据库
        ReporterConfig.init(config);
        // ReportModel.init falls back to this stored project name when the configured one is
        // empty.
        ReporterSettings.setProject(config.getProjectName());

        resendCachedEvents();
    }



    static synchronized void addGlobalParam(String key ,Object value){
        ReportModel.putGlobalParam(key,value );
        ReporterSettings.setNeedInit(true);
    }

    static synchronized void send(final String eventId, HashMap<String, Object> kvs) {
        // Before init, events are dropped silently and not stored.
        if (ReporterConfig.getInstance() == null)
            return ;

        // A fresh logid goes into the shared global map on every send, so each JSON carries its
        // own id.
        ReportModel.putGlobalParam("logid", DeviceIdProvider.newUuid());
        final String json = ReportModel.build(eventId, kvs);

        final ReporterEntity entity = new ReporterEntity();
        // The creation time in milliseconds is also the key that is later passed, as a string, to
        // deleteByCreateTime.
        entity.createTime = System.currentTimeMillis();
        entity.reporterJson = json;

        ReporterApi.postJson(ReporterConfig.getInstance().serverUrl, json, new ReporterApi.ApiCallback<String>() {
            @Override
            public void onStart() {
                // Runs on the calling thread before the post is scheduled, so the event is already
                // stored if the post later fails.
                ReporterPreferenceClient.getInstance().insert(entity);
            }

            @Override
            public void onSuccess(String s) {
                ReporterPreferenceClient.getInstance().deleteByCreateTime(entity.createTime + "");
            }

            // Leaving the entity stored here makes the failed event eligible for the next resend.
            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * 再次发送之前发送失败没来得及删除的日志列表
     */
    static void resendCachedEvents() {
        new Thread("postLastEventList") {
            @Override
            public void run() {
                // Runs on its own thread and reads stored entities through getLessList with the
                // current time as a string; each repost that succeeds deletes its entity by
                // createTime.
                List<ReporterEntity> cachedEvents = ReporterPreferenceClient.getInstance().getLessList(System.currentTimeMillis() + "");
                for (int i = 0; i < cachedEvents.size(); i++) {
                    final ReporterEntity entity = cachedEvents.get(i);
                    ReporterApi.postJsonNoDelay(ReporterConfig.getInstance().serverUrl, entity.reporterJson, new ReporterApi.ApiCallback<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String s) {
                            ReporterPreferenceClient.getInstance().deleteByCreateTime(entity.createTime + "");
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }
            }
        }.start();
    }
}
