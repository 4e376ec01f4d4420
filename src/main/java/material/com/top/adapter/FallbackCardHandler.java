/*
 * Builds a card from every bean, with no condition, through CardHandler.buildModel.
 */
package material.com.top.adapter;

import com.garsario.data.bean.CardBean;

import material.com.top.model.CardModel;

public class FallbackCardHandler extends CardHandler {

    @Override
    public CardModel createCard(CardBean bean) {
        return buildModel(bean);
    }
}
