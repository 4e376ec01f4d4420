/*
 * Holds the display and sharing data for one card row. The item type, taken from the CARD_ and
 * DIALOG_ constants, is what a multi-item list adapter reads through getItemType to pick the row's
 * layout. The public fields carry the titles, icons, button text, links and share targets that
 * callers fill in.
 */
package material.com.top.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CardModel implements MultiItemEntity {

    /**
     * Card types use the values 0 to 8 and the dialog type uses 100. Any new constant needs a
     * value not already taken, because getItemType is the only thing that tells rows apart.
     */
    public static final int CARD_PERMISSION = 0;
    public static final int CARD_SHARE = 1;
    public static final int CARD_RATING = 2;
    public static final int CARD_JOIN = 3;
    public static final int CARD_GET = 4;
    public static final int CARD_INVITE = 5;
    public static final int CARD_RECOM = 6;
    public static final int CARD_ADVANCE = 7;
    public static final int CARD_VIEWAPP_PERMISSION = 8;

    public static final int DIALOG_INVITE = 100;

    /**
     * If setItemType is never called, this stays 0, which equals CARD_PERMISSION, so the card is
     * treated as a permission card.
     */
    private int itemType;
    public int goToType;
    public String title;
    public String subTitle;
    public String srcBg;
    public boolean isOpen;//是否展开
    public String srcIcon;
    public String btnIcon;
    public String btnText;
    public String content;
    public String nextUrl;
    public String shareImg;
    public String shareTitle;
    public String shareDesc;
    public String shareUrl;
    public String twitterUrl;
    public String whatsupUrl;
    public String discordUrl;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        // Prints every field with the strings quoted, so a null string shows as 'null' inside
        // quotes.
        return "CardModel{" +
                "itemType=" + itemType +
                ", goToType=" + goToType +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", srcBg='" + srcBg + '\'' +
                ", isOpen=" + isOpen +
                ", srcIcon='" + srcIcon + '\'' +
                ", btnIcon='" + btnIcon + '\'' +
                ", btnText='" + btnText + '\'' +
                ", content='" + content + '\'' +
                ", nextUrl='" + nextUrl + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareDesc='" + shareDesc + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", twitterUrl='" + twitterUrl + '\'' +
                ", whatsupUrl='" + whatsupUrl + '\'' +
                ", discordUrl='" + discordUrl + '\'' +
                '}';
    }
}
