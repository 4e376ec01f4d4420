/*
 * Singleton client that reuses ContentResolverDao's resolver-backed DAO methods and adds string
 * get and put over the provider's call interface, retried through ReporterCallHelper. It is built
 * from ReporterConfig's Context, so ReporterConfig must be set up before the first getInstance.
 */
package com.oz.reporter.database.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oz.reporter.config.ReporterConfig;
import com.oz.reporter.database.entity.ReporterEntity;

import java.util.List;

public class ReporterPreferenceClient extends ContentResolverDao{

    private Uri uri;

    private static volatile ReporterPreferenceClient instance;
    public static ReporterPreferenceClient getInstance(){
        if (instance==null){
            synchronized (ReporterPreferenceClient.class){
                if (instance==null){
                    instance = new ReporterPreferenceClient(ReporterConfig.getInstance().getContext());
                }
            }
        }
        return instance;
    }
    public ReporterPreferenceClient(Context context) {
        super(context);
    }

    public List<ReporterEntity> getLessList(String createTime){
        final Cursor cursor = getBefore(createTime);
        // getBefore returns null when the provider throttles the lesslist query or an error
        // occurs, and fromCursor receives that cursor unchanged.
        return ReporterEntity.fromCursor(cursor);
    }

    public void putString(String key,String value){
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY",key);
        bundle.putString("EXTRA_VALUE1",value);
        ReporterCallHelper.callWithRetry(context, getBaseUri(), "METHOD_PUT_STRING", null, bundle);
    }
    public String getString(String key,String defaultValue){
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY",key);
        bundle.putString("EXTRA_DEFAULT_VALUE1",defaultValue);
        Bundle response =ReporterCallHelper.callWithRetry(context, getBaseUri(), "METHOD_GET_STRING1", null, bundle);
        // A null response, from a missing provider or four null answers, and an absent
        // EXTRA_VALUE1 both give defaultValue.
        if (response != null){
            return response.getString("EXTRA_VALUE1",defaultValue);
        }
        return defaultValue;
    }

    private Uri getBaseUri(){
        if (uri==null){
            uri = ReporterContentProvider.getContentUri();
        }
        return uri;
    }
}
