package com.garsario.data.entity;

import java.util.List;

/**
 * 语音配置 (one entry of the "voice" array of the broadcast config): a voice type, its packages
 * and each package's voices. The JSON keys are the field names.
 */
public class VoiceDataEntity {
    private String type_id;
    private String type_name;
    private String type_describe;
    private String type_switch;
    private String type_show_switch;
    private List<TypeVoiceBean> type_voice;

    public String getTypeId() {
        return type_id;
    }

    public String getTypeName() {
        return type_name;
    }

    public String getTypeDescribe() {
        return type_describe;
    }

    public String getTypeSwitch() {
        return type_switch;
    }

    public String getTypeShowSwitch() {
        return type_show_switch;
    }

    public List<TypeVoiceBean> getTypeVoice() {
        return type_voice;
    }

    /**
     * 语音包
     */
    public static class TypeVoiceBean {
        private String package_id;
        private String package_name;
        private String package_describe;
        private String package_switch;
        private String package_show_switch;
        private String package_icon;
        private List<VoiceBean> voice;

        public String getPackageId() {
            return package_id;
        }

        public String getPackageName() {
            return package_name;
        }

        public String getPackageDescribe() {
            return package_describe;
        }

        public String getPackageSwitch() {
            return package_switch;
        }

        public String getPackageShowSwitch() {
            return package_show_switch;
        }

        public String getPackageIcon() {
            return package_icon;
        }

        public List<VoiceBean> getVoice() {
            return voice;
        }

        /**
         * 单条语音 (one row of save_voices). id 0 means a row not stored yet.
         */
        public static class VoiceBean {
            private String type_id;
            private String package_id;
            private String url;
            private int type;
            private String msg;
            private int id;
            private int sort;
            private String sex;
            private String local_url;

            public String getType_id() {
                return type_id;
            }

            public String getPackage_id() {
                return package_id;
            }

            public String getUrl() {
                return url;
            }

            public int getType() {
                return type;
            }

            public String getMsg() {
                return msg;
            }

            public int getId() {
                return id;
            }

            public int getSort() {
                return sort;
            }

            public String getSex() {
                return sex;
            }

            public String getLocal_url() {
                return local_url;
            }

            public void setLocal_url(String local_url) {
                this.local_url = local_url;
            }
        }
    }
}
