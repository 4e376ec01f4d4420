/*
 * Builds the card only when the "rating_app" flag is unset and the "app_start_game" flag is set,
 * each defaulting to false; otherwise returns null.
 */
package material.com.top.adapter;

import com.garsario.data.bean.CardBean;
import com.oz.config.AppPrefs;

import material.com.top.model.CardModel;

public class RatingCardHandler extends CardHandler {

    @Override
    public CardModel createCard(CardBean bean) {

        if (!AppPrefs.getKeepAliveFlag("rating_app", false)
                && AppPrefs.getKeepAliveFlag("app_start_game", false)) {
            return buildModel(bean);
        }

        return null;
    }
}
