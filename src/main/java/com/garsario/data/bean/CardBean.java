/*
 * Carries one card's content: a type, a title and subtitle, three image sources, an action given
 * by title, type, URL and text, an on/off switch, and four share fields plus three link fields.
 * The sole constructor takes the eleven display and action values, so the share and link fields
 * start null and are filled only through their setters. Each of the eighteen fields has a getter
 * and setter that read or write it directly, and toString prints all of them.
 */
package com.garsario.data.bean;

public class CardBean {

    /**
     * Card kind as a plain int; nothing in this class checks or interprets its value.
     */
    private int type;
    private String title;
    private String sub_title;
    private String src_bg;
    private String src_icon;
    private String src_btn_icon;
    private String action_title;
    /**
     * Stored as given, with no range check; how each value is acted on is left to the code that
     * reads the card.
     */
    private int action_type;
    private String action_url;
    private String action_text;
    /**
     * Exposed through isCard_switch rather than a get method, the bean naming for boolean
     * properties.
     */
    private boolean card_switch;
    //分享标题
    private String share_title;
    //分享图片
    private String share_img;
    //分享描述
    private String share_desc;
    //分享连接
    private String share_url;
    //推特地址
    private String twitterUrl;
    //添加的whatsup地址
    private String whatsupUrl;
    //discord地址
    private String discordUrl;


    /**
     * String fields are wrapped in single quotes and the ints and boolean are not, so a null
     * string prints as 'null' and cannot be told apart from the text null.
     */
    @Override
    public String toString() {
        return "CardBean{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", src_bg='" + src_bg + '\'' +
                ", src_icon='" + src_icon + '\'' +
                ", src_btn_icon='" + src_btn_icon + '\'' +
                ", action_title='" + action_title + '\'' +
                ", action_type=" + action_type +
                ", action_url='" + action_url + '\'' +
                ", action_text='" + action_text + '\'' +
                ", card_switch=" + card_switch +
                ", share_title='" + share_title + '\'' +
                ", share_img='" + share_img + '\'' +
                ", share_desc='" + share_desc + '\'' +
                ", share_url='" + share_url + '\'' +
                ", twitterUrl='" + twitterUrl + '\'' +
                ", whatsupUrl='" + whatsupUrl + '\'' +
                ", discordUrl='" + discordUrl + '\'' +
                '}';
    }

    /**
     * Stores every argument as passed, with no null or range checks; as the only constructor, it
     * means no CardBean can be made with new without supplying these eleven values.
     */
    public CardBean(int type, String title, String sub_title, String src_bg, String src_icon, String src_btn_icon, String action_title, int action_type, String action_url, String action_text, boolean card_switch) {
        this.type = type;
        this.title = title;
        this.sub_title = sub_title;
        this.src_bg = src_bg;
        this.src_icon = src_icon;
        this.src_btn_icon = src_btn_icon;
        this.action_title = action_title;
        this.action_type = action_type;
        this.action_url = action_url;
        this.action_text = action_text;
        this.card_switch = card_switch;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getSrc_bg() {
        return src_bg;
    }

    public void setSrc_bg(String src_bg) {
        this.src_bg = src_bg;
    }

    public String getSrc_icon() {
        return src_icon;
    }

    public void setSrc_icon(String src_icon) {
        this.src_icon = src_icon;
    }

    public String getSrc_btn_icon() {
        return src_btn_icon;
    }

    public void setSrc_btn_icon(String src_btn_icon) {
        this.src_btn_icon = src_btn_icon;
    }

    public String getAction_title() {
        return action_title;
    }

    public void setAction_title(String action_title) {
        this.action_title = action_title;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }

    public String getAction_text() {
        return action_text;
    }

    public void setAction_text(String action_text) {
        this.action_text = action_text;
    }

    public boolean isCard_switch() {
        return card_switch;
    }

    public void setCard_switch(boolean card_switch) {
        this.card_switch = card_switch;
    }

    /**
     * Returns null until setShare_title is called, because the constructor never assigns the share
     * fields.
     */
    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Like the share fields, the three link fields are never set by the constructor and read as
     * null until their setters run.
     */
    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getWhatsupUrl() {
        return whatsupUrl;
    }

    public void setWhatsupUrl(String whatsupUrl) {
        this.whatsupUrl = whatsupUrl;
    }

    public String getDiscordUrl() {
        return discordUrl;
    }

    public void setDiscordUrl(String discordUrl) {
        this.discordUrl = discordUrl;
    }
}
