/*
 * Turns a CardBean into a CardModel for display. Subclasses decide in createCard whether a card
 * appears at all and return null to skip it; most of them delegate the field copy to buildModel.
 * Handlers that read the context need setContext first, and CardHandlerRegistry.getHandler does
 * that on each lookup.
 */
package material.com.top.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garsario.data.bean.CardBean;

import material.com.top.model.CardModel;

public abstract class CardHandler {

    /**
     * Set through setContext and null until then, so subclasses that check permissions or
     * installed packages must not run before it is set.
     */
    protected Context context;

    public abstract CardModel createCard(CardBean bean);

    /**
     * Reassigned on each buildModel call, so it only holds the last card built.
     */
    private CardModel model;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so each copied string field ends up
     * non-null; a missing title, for example, becomes "". The item type and goToType are copied as
     * they are.
     */
    protected CardModel buildModel(CardBean bean) {

            model = new CardModel();

            model.setItemType(bean.getType());
            model.goToType = bean.getAction_type();
            model.content = TextUtils.isEmpty(bean.getAction_text()) ? "" : bean.getAction_text();
            model.nextUrl = TextUtils.isEmpty(bean.getAction_url()) ? "" : bean.getAction_url();
            model.title = TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle();
            model.subTitle = TextUtils.isEmpty(bean.getSub_title()) ? "" : bean.getSub_title();
            model.srcBg = TextUtils.isEmpty(bean.getSrc_bg()) ? "" : bean.getSrc_bg();
            model.btnText = TextUtils.isEmpty(bean.getAction_title()) ? "" : bean.getAction_title();
            model.btnIcon = TextUtils.isEmpty(bean.getSrc_btn_icon()) ? "" : bean.getSrc_btn_icon();
            model.srcIcon = TextUtils.isEmpty(bean.getSrc_icon()) ? "" : bean.getSrc_icon();
            model.shareImg = TextUtils.isEmpty(bean.getShare_img()) ? "" : bean.getShare_img();
            model.shareTitle = TextUtils.isEmpty(bean.getShare_title()) ? "" : bean.getShare_title();
            model.shareDesc = TextUtils.isEmpty(bean.getShare_desc()) ? "" : bean.getShare_desc();
            model.shareUrl = TextUtils.isEmpty(bean.getShare_url()) ? "" : bean.getShare_url();
            model.twitterUrl = TextUtils.isEmpty(bean.getTwitterUrl()) ? "" : bean.getTwitterUrl();
            model.whatsupUrl = TextUtils.isEmpty(bean.getWhatsupUrl()) ? "" : bean.getWhatsupUrl();
            model.discordUrl = TextUtils.isEmpty(bean.getDiscordUrl()) ? "" : bean.getDiscordUrl();

        return model;
    }
}
