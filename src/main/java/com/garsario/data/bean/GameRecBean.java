/*
 * Wraps one recommendation's title, image, icon, action, content and position strings in a
 * non-static inner Result.
 */
package com.garsario.data.bean;

//游戏推荐bean
public class GameRecBean {

    public Result result;

    public class Result {

        public String title;
        public String img;
        public String icon;
        public String arrImg;
        public String action;
        public String content;
        public String position;
    }
}
