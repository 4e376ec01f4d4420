package com.oz.reporter.database.manager;

import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import com.oz.reporter.config.ReporterConfig;
import com.oz.reporter.util.Logger;

public class ReporterUris {

    private static volatile ReporterUris instance;
    private  String authority;
    private Uri baseUri;
    private volatile UriMatcher uriMatcher;

    private Object authorityLock = new Object();
    private Object uriLock = new Object();

    public static ReporterUris getInstance() {
        if (instance == null) {
            synchronized (ReporterUris.class) {
                if (instance == null) {
                    instance = new ReporterUris();
                }
            }
        }
        return instance;
    }
    public String getAuthority(){
        // Built under authorityLock on first use, and the appended suffix keeps the value
        // non-empty afterwards.
        if (TextUtils.isEmpty(authority)){
            synchronized (authorityLock){
                if (TextUtils.isEmpty(authority)){
                    authority = ReporterConfig.getInstance().getContext().getApplicationInfo().packageName + ".OZreporter";
                    Logger.logLong("AUTHORITY",authority);
                }
            }
        }
        return authority;
    }


    /**
     * uri 匹配
     * @return uriMatcher
     */
    public UriMatcher getUriMatcher() {
        if (uriMatcher == null) {
            synchronized (ReporterUris.class) {
                if (uriMatcher == null) {
                    // The matcher is filled in a local variable before it is published to the
                    // volatile field, so no thread sees a partly filled matcher. "*" matches
                    // exactly one path segment.
                    UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
                    matcher.addURI(getAuthority(), "table_reporter", QUERY_ALL);
                    matcher.addURI(getAuthority(), "table_reporter/addAll", BULK_INSERT);
                    matcher.addURI(getAuthority(), "table_reporter/insert", INSERT);
                    matcher.addURI(getAuthority(), "table_reporter/delete", DELETE);
                    // MEDIA_ID is registered, but ReporterContentProvider has no case for it, so
                    // such URIs reach its default branches.
                    matcher.addURI(getAuthority(), "table_reporter/item/*", MEDIA_ID);
                    matcher.addURI(getAuthority(), "table_reporter/del", DELETE_ALL);
                    matcher.addURI(getAuthority(), "table_reporter/update", UPDATE);
                    matcher.addURI(getAuthority(), "table_reporter/lesslist/*", CODE_REPORTER_LOAD_LIST_LESS);
                    uriMatcher = matcher;
                }
            }
        }
        return uriMatcher;
    }
    /**
     * match() returns these codes, so they must stay equal to ReporterContentProvider's constants
     * of the same names.
     */
    private static final int BULK_INSERT = 105;
    /**
     * 查询全部数据的标识
     */
    private static final int QUERY_ALL = 106;
    private static final int INSERT = 107;
    private static final int DELETE = 108;
    private static final int MEDIA_ID = 109;

    private static final int DELETE_ALL = 110;

    private static final int UPDATE = 111;

    private static final int CODE_REPORTER_LOAD_LIST_LESS = 112;

    /**
     *
     * @return table_reporter 表的 uri
     */
    public Uri getBaseUri(){
        if (baseUri == null){
            synchronized (uriLock){
                if (baseUri==null){
                    // This URI itself matches QUERY_ALL, so querying it returns every row.
                    baseUri = Uri.parse("content://" + getAuthority() + "/table_reporter");
                }
            }
        }
        return baseUri;
    }
}
