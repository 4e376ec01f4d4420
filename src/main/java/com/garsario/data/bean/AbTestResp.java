package com.garsario.data.bean;

import java.util.List;

/**
 * The A/B test server's answer, e.g. {"code":0,"msg":"ok","data":[{"campaign":"crosshair_size","tag":"30"}]}:
 * code 0 means the distribution succeeded, data lists the tag given for each campaign.
 */
public class AbTestResp {
    private int code = -1;
    private String msg;
    private List<AbTest> data;

    public boolean isOk() {
        return code == 0;
    }

    public List<AbTest> getData() {
        return data;
    }

    public static class AbTest {
        private String campaign;
        private String tag;

        public String getCampaign() {
            return campaign;
        }

        public String getTag() {
            return tag;
        }
    }
}
