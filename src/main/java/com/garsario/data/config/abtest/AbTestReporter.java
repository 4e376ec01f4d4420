/*
 * Supplies abtest values to reporting: once AbTestConfig.init registers it with ReportFacade, each
 * fillParams call adds the tag string to the event params and sets the tag array as a user
 * property.
 */
package com.garsario.data.config.abtest;

import com.garsario.data.config.AbTestConfig;
import com.oz.report.ParamsProvider;
import com.oz.report.ReportFacade;

import java.util.Map;

import org.json.JSONArray;

public class AbTestReporter implements ParamsProvider{

    /**
     * 触发事件存储abtest
     */
    @Override
    public void fillParams(Map<String, Object> params) {
        //存在params里
        attachTag(params);
        //作为用户属性上报
        reportTags();

    }


    /**
     * 只要param里面没有ａbtag就塞一个ａbtag进来
     */
    private void attachTag(Map<String, Object> params) {
        if (params == null) return;
        String tag = AbTestConfig.getInstance().getReportString();
        if (tag == null) return;
        // An abtag already in the params is kept, not overwritten.
        if (!params.containsKey("abtag")) {
            params.put("abtag", tag);
        }
    }

    //将abtag作为用户属性上报
    private void reportTags() {
        JSONArray jsonArray = AbTestConfig.getInstance().getReportArray();
        // Nothing is reported until AbTestConfig has built its array from a non-empty test list.
        if (jsonArray == null || jsonArray.equals(""))
            return;
        ReportFacade.setProperty("abtag",jsonArray);
    }
}
