package com.garsario.data.bean;

/**
 * 分享配置 (one entry of the "share" array of the bigfoot config): what the share view shows for a
 * game and channel id.
 */
public class ShareBean {
    private String game;
    private String cid;
    private String title;
    private String image;
    private String desc;
    private String url;
    private String content;
    private String twitterUrl;
    private String whatsupUrl;
    private String discordUrl;

    public String getGame() {
        return game;
    }

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getWhatsupUrl() {
        return whatsupUrl;
    }

    public String getDiscordUrl() {
        return discordUrl;
    }
}
