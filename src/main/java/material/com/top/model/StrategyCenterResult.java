package material.com.top.model;

import java.util.List;

/**
 * The strategy centre data, as parsed by Gson from {"result":[...]} (asset strategyData.txt): one
 * ResultBean per game, each with its strategies.
 */
public class StrategyCenterResult {

    public static class ResultBean {
        private long id;
        private String packageName;
        private String icon;
        private String name;
        private String downloadUrl;
        private List<StrategiesBean> strategies;

        public long getId() {
            return id;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public List<StrategiesBean> getStrategies() {
            return strategies;
        }

        /**
         * lockStatus 0 is a plain guide card; any other value is a card that is locked until
         * shared, then starts the game.
         */
        public static class StrategiesBean {
            private int lockStatus;
            private String img;
            private String fullImg;
            private String title;
            private String desc;
            private String uuid;
            private String extData;

            public int getLockStatus() {
                return lockStatus;
            }

            public String getImg() {
                return img;
            }

            public String getFullImg() {
                return fullImg;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getUuid() {
                return uuid;
            }

            public String getExtData() {
                return extData;
            }
        }
    }
}
