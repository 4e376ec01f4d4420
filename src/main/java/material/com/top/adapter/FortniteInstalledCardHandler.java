/*
 * Builds the card from the bean only when the package named in createCard is installed, and
 * returns null otherwise.
 */
package material.com.top.adapter;

import com.garsario.data.bean.CardBean;

import material.com.base.util.AppInfo;
import material.com.top.model.CardModel;

public class FortniteInstalledCardHandler extends CardHandler {

    @Override
    public CardModel createCard(CardBean bean) {
        if (AppInfo.isInstalled(context, "com.epicgames.fortnite")) {
            return buildModel(bean);
        } else {
            return null;
        }
    }
}
